/*
 * Backs up and restores the user database of Lists and Decks. The lifecycle methods wait for the
 * first layout and then raise activity_create, which places the two buttons. Backup writes a copy
 * with a timestamp in its name and closes the screen. Restore shows the saved copies in a dialog
 * through a resumable sub and copies the chosen one over the live file. Both paths go through
 * _copyuserdb, which closes main's database connection around the copy. A restore also clears
 * main's loaded List or Deck name when the backup lacks it, and flags main to reload.
 */
package uk.co.lanvevan.buddyfight;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Backup screen: copies bfuser.db (Lists and Decks) into the backups folder and back.
public class actbackup extends Activity {
	/**
	 * The instance now showing. It is set on create and resume and cleared on pause, so the static
	 * event subs reach the live views through it and must expect it to be null.
	 */
	public static actbackup mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	public ButtonWrapper _btnbackup = new ButtonWrapper();
	public ButtonWrapper _btnrestore = new ButtonWrapper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// processBA is built once per process and then kept across later instances of this screen.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.actbackup");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		// Events stay paused until afterFirstLayout has built activityBA and raised
		// activity_create.
		processBA.setActivityPaused(true);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		// When this returns true, the layout wait is posted now; otherwise wl is not posted here.
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
			BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// A width of 0 means the layout has not been measured yet, so the check posts itself
			// again every 5 ms until it has.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.actbackup");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		main.initializeProcessGlobals();
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Handlers of activity_create may have opened another screen or paused this one; in that
		// case activity_resume is not raised here.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		// On the first resume activityBA is still null, and activity_resume comes from
		// afterFirstLayout instead.
		if (activityBA != null) {
			BA.handler.post(() -> {
				if (mostCurrent != this)
					return;
				processBA.setActivityPaused(false);
				processBA.raiseEvent(_activity, "activity_resume");
			});
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// There is nothing to pause if activity_create never ran, or if another instance has
		// already taken over.
		if (_activity == null || this != mostCurrent)
			return;
		Msgbox.dismiss(true);
		processBA.raiseEvent2(_activity, true, "activity_pause", false, isFinishing());
		processBA.setActivityPaused(true);
		// From here on, the static subs see no live screen until the next resume.
		mostCurrent = null;
	}
	public static String _process_globals() throws Exception {
		return "";
	}
	public static String _activity_create(boolean _firsttime) throws Exception {
		BA ba = mostCurrent.activityBA;
		int gap = Common.DipToCurrent(10);
		int h = Common.DipToCurrent(50);
		// Both buttons span the width less 10dip on each side. Restore sits one button height plus
		// one gap below Backup, so its top is at 70dip.
		int w = Common.PerXToCurrent(100, ba) - 2 * gap;
		mostCurrent._btnbackup.Initialize(ba, "btnBackup");
		mostCurrent._btnbackup.setText(BA.ObjectToCharSequence("Backup"));
		mostCurrent._activity.AddView((View) mostCurrent._btnbackup.getObject(), gap, gap, w, h);
		mostCurrent._btnrestore.Initialize(ba, "btnRestore");
		mostCurrent._btnrestore.setText(BA.ObjectToCharSequence("Restore"));
		mostCurrent._activity.AddView((View) mostCurrent._btnrestore.getObject(), gap, 2 * gap + h, w, h);
		return "";
	}
	public static String _backupfolder(BA _ba) throws Exception {
		return common._getstoragedirectory(_ba) + "/backups";
	}
	// copies bfuser.db into the backups folder, or a backup over it, with main's connection closed meanwhile
	public static String _copyuserdb(BA _ba, String _backupname, boolean _restore) throws Exception {
		// Both the backup and the restore copy to or from the folder returned here.
		String dbdir = dbutils._copyassettostorage(_ba, "bfuser.db", Common.True);
		// main's connection is closed so the file is not in use while it is copied or overwritten.
		// The finally block reopens it even when the copy throws, so main is not left without a
		// connection.
		main._fav_deck_sql.Close();
		try {
			if (_restore)
				Common.File.Copy(_backupfolder(_ba), _backupname, dbdir, "bfuser.db");
			else
				Common.File.Copy(dbdir, "bfuser.db", _backupfolder(_ba), _backupname);
		} finally {
			main._fav_deck_sql.Initialize(dbdir, "bfuser.db", Common.False);
		}
		return "";
	}
	public static String _btnbackup_click() throws Exception {
		BA ba = mostCurrent.activityBA;
		// Locale.US keeps the digits ASCII on any device. The yyyyMMdd_HHmmss stamp makes the
		// names sort by time, and two backups made in the same second get the same name.
		String name = "bfuser_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".db";
		_copyuserdb(ba, name, Common.False);
		Common.ToastMessageShow(BA.ObjectToCharSequence("Backup saved: " + name), Common.False);
		mostCurrent._activity.Finish();
		return "";
	}
	public static void _btnrestore_click() throws Exception {
		// The click returns at once; the sub goes on running after the dialog is answered.
		new ResumableSub_Restore().resume(processBA, null);
	}
	// lists the backups, newest first, and restores the chosen one; Lists and Decks reload when main resumes
	public static class ResumableSub_Restore extends BA.ResumableSub {
		/**
		 * Kept as a field so the names survive between the sub's first run and its resume.
		 */
		List _names = new List();

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			// State 0 is the first run, from the click; a later call is the resume that carries
			// the dialog's result.
			if (state == 0) {
				List files = common._listfilesbytime(ba, _backupfolder(ba));
				_names.Initialize();
				// Reverses the order _listfilesbytime gives, so [a, b, c] becomes [c, b, a].
				for (int i = files.getSize() - 1; i >= 0; i--)
					_names.Add(files.Get(i));
				if (_names.getSize() == 0) {
					Common.ToastMessageShow(BA.ObjectToCharSequence("No backups found"), Common.False);
					return;
				}
				state = 1;
				// Parks the sub until inputlist_result arrives; resume is then called again with
				// state 1.
				Common.WaitFor("inputlist_result", processBA, this, Common.InputListAsync(_names, BA.ObjectToCharSequence("Restore"), -1, processBA, Common.True));
				return;
			}
			int choice = (Integer) result[0];
			// A negative index means the dialog closed without a choice, and nothing is copied.
			if (choice < 0)
				return;
			String name = BA.ObjectToString(_names.Get(choice));
			_copyuserdb(ba, name, Common.True);
			// a List or Deck loaded now that the backup doesn't hold is loaded no more
			if (common._getfavs(ba).IndexOf(main._currentfavname) < 0)
				main._currentfavname = "";
			if (common._getdecks(ba).IndexOf(main._currentdeckname) < 0)
				main._currentdeckname = "";
			// main only reads this flag when it resumes; nothing reloads here.
			main._pendingdatarefresh = Common.True;
			Common.ToastMessageShow(BA.ObjectToCharSequence("Restored: " + name), Common.False);
			// The user may have left the screen while the dialog was open, so mostCurrent can be
			// null here.
			if (mostCurrent != null)
				mostCurrent._activity.Finish();
		}
	}
}
