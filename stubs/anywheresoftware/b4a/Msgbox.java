package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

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

	/** Adds the dialog's buttons; a button given "" is not shown. */
	public static AlertDialog.Builder buttons(AlertDialog.Builder b, String positive, String cancel, String negative, DialogInterface.OnClickListener click) {
		if (positive.length() > 0)
			b.setPositiveButton(positive, click);
		if (cancel.length() > 0)
			b.setNeutralButton(cancel, click);
		if (negative.length() > 0)
			b.setNegativeButton(negative, click);
		return b;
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
