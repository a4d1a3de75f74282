package anywheresoftware.b4a;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** Keeps the shown dialogs so that they close when their activity pauses. */
public class Msgbox {
	public static boolean isDismissing;
	private static final ArrayList<WeakReference<Dialog>> dialogs = new ArrayList<>();

	/** Remembers a shown dialog. */
	public static void track(Dialog d) {
		dialogs.removeIf(w -> w.get() == null || !w.get().isShowing());
		dialogs.add(new WeakReference<>(d));
	}

	public static void dismiss(boolean onPause) {
		isDismissing = true;
		for (WeakReference<Dialog> w : new ArrayList<>(dialogs)) {
			Dialog d = w.get();
			if (d != null && d.isShowing())
				d.dismiss();
		}
		dialogs.clear();
	}
}
