package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

/** Folders the app may use without asking for permissions. */
public class RuntimePermissions {
	/** The app's own folder on the external storage, else its files folder. */
	public String GetSafeDirDefaultExternal(String subFolder) {
		java.io.File dir = BA.applicationContext.getExternalFilesDir(subFolder.length() == 0 ? null : subFolder);
		if (dir == null) {
			dir = new java.io.File(BA.applicationContext.getFilesDir(), subFolder);
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
