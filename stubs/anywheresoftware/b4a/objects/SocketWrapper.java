package anywheresoftware.b4a.objects;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Collections;
import anywheresoftware.b4a.BA;

/** Sockets. */
public class SocketWrapper {
	public static class ServerSocketWrapper {
		private ServerSocket socket;

		public void Initialize(BA ba, int port, String eventName) throws IOException {
			socket = new ServerSocket(port);
		}

		/** An IPv4 address of this device, "" when it has none. */
		public String GetMyIP() throws IOException {
			return address(false);
		}

		/** The IPv4 address of the Wi-Fi interface, "" when there is none. */
		public String GetMyWifiIP() throws IOException {
			return address(true);
		}

		private static String address(boolean wifiOnly) throws IOException {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback() || (wifiOnly && !ni.getName().startsWith("wlan")))
					continue;
				for (InetAddress a : Collections.list(ni.getInetAddresses()))
					if (a instanceof Inet4Address && !a.isLoopbackAddress() && !a.isLinkLocalAddress())
						return a.getHostAddress();
			}
			// With no address found this stub returns "", whereas B4A's ServerSocket returns the
			// loopback address 127.0.0.1.
			return "";
		}

		public void Close() throws IOException {
			if (socket != null)
				socket.close();
			socket = null;
		}
	}
}
