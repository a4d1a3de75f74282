package anywheresoftware.b4a.objects.streams;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import android.os.Environment;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

/** Files and folders; the folder getDirAssets() names reads the app's assets. */
public class File {
	private static final String ASSETS = "AssetsDir";

	public static String getDirAssets() {
		return ASSETS;
	}

	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().getAbsolutePath();
	}

	public static boolean getExternalWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean getExternalReadable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/** Opens a file of a folder or of the assets for reading. */
	public static InputStream openStream(String dir, String file) throws IOException {
		if (ASSETS.equals(dir))
			return BA.applicationContext.getAssets().open(file);
		return new FileInputStream(new java.io.File(dir, file));
	}

	public static boolean Exists(String dir, String file) {
		if (!ASSETS.equals(dir))
			return new java.io.File(dir, file).exists();
		try (InputStream in = openStream(dir, file)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean Delete(String dir, String file) {
		return new java.io.File(dir, file).delete();
	}

	public static void MakeDir(String parent, String dir) {
		new java.io.File(parent, dir).mkdirs();
	}

	public static void Copy(String dirSrc, String fileSrc, String dirDst, String fileDst) throws IOException {
		Copy2(openStream(dirSrc, fileSrc), new FileOutputStream(new java.io.File(dirDst, fileDst)));
	}

	/** Copies the input to the output and closes both. */
	public static void Copy2(InputStream in, OutputStream out) throws IOException {
		// Unlike B4A, whose Copy2 closes only the input stream, this stub closes the output stream
		// too, so a caller cannot keep writing to out after the copy.
		try (in; out) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
		}
	}

	/** Names of the files and folders in the folder. */
	public static List ListFiles(String dir) throws IOException {
		String[] names = new java.io.File(dir).list();
		if (names == null)
			throw new IOException("Cannot list folder: " + dir);
		List list = new List();
		list.Initialize();
		for (String name : names)
			list.Add(name);
		return list;
	}

	public static long LastModified(String dir, String file) {
		return new java.io.File(dir, file).lastModified();
	}

	public static OutputStreamWrapper OpenOutput(String dir, String file, boolean append) throws IOException {
		OutputStreamWrapper out = new OutputStreamWrapper();
		out.setObject(new FileOutputStream(new java.io.File(dir, file), append));
		return out;
	}

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void Close() throws IOException {
			getObject().close();
		}
	}
}
