package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

/** Services of the app. */
public class ServiceHelper {
	/** The starter service runs before any activity's create. */
	public static class StarterHelper {
		private static boolean created;
		private static final ArrayList<Runnable> waiting = new ArrayList<>();

		/** True if the starter service was already created; else starts it and runs onReady once it is. */
		public static boolean startFromActivity(Activity activity, BA processBA, Runnable onReady, boolean restart) {
			if (created)
				return true;
			waiting.add(onReady);
			activity.startService(new Intent().setClassName(activity.getPackageName(), activity.getPackageName() + ".starter"));
			return false;
		}

		/** Called by the starter service at the end of its onCreate. */
		public static void onStarterCreated() {
			created = true;
			for (Runnable r : waiting)
				BA.handler.post(r);
			waiting.clear();
		}
	}
}
