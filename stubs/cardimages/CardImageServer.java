// Replacement of the card-image server: serves the image files of a folder over HTTP on this machine.
package cardimages;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the card-image server: serves the files of one folder over HTTP on this machine.
 * Used as the HTTP proxy (http.proxyHost / http.proxyPort), it answers a request for any URL with
 * the file named by the URL's last path segment, or 404 when the folder has no such file.
 * Credentials sent with a request are ignored.
 */
public class CardImageServer {
	private final File folder;
	private final HttpServer server;

	/** Port 0 picks a free port; getPort() tells which. */
	public CardImageServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
	}

	public CardImageServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File file = new File(folder, path == null ? "" : path.substring(path.lastIndexOf('/') + 1));
		if (file.isFile()) {
			byte[] data = Files.readAllBytes(file.toPath());
			ex.sendResponseHeaders(200, data.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	/** Arguments: folder, port. */
	public static void main(String[] args) throws IOException {
		CardImageServer s = new CardImageServer(new File(args[0]), Integer.parseInt(args[1])).start();
		System.out.println("Serving " + args[0] + " on 127.0.0.1:" + s.getPort());
	}
}
