/*
 * Lets the user enter text to look for in card names, and choose whether the search also applies
 * the current filters. The text box and check box start from the saved CurrentSearch and
 * FilterSearch values. The Search button writes both back, flushes the state file and closes the
 * screen, leaving the query itself to the card list. The lifecycle methods only wait for the first
 * layout and raise the create and resume events.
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
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.ref.WeakReference;

// Search screen: the card name to look for, optionally within the current filters.
public class actsearch extends Activity {
	public static actsearch mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	public LabelWrapper _lblname = new LabelWrapper();
	public EditTextWrapper _txtsearch = new EditTextWrapper();
	public CompoundButtonWrapper.CheckBoxWrapper _chkfilters = new CompoundButtonWrapper.CheckBoxWrapper();
	public ButtonWrapper _btnsearch = new ButtonWrapper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static subs read the views through this field.
		mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.actsearch");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		// No events until activity_create has run after layout.
		processBA.setActivityPaused(true);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		// If this returns false, wl is not posted here.
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
			BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// Still unmeasured, so it is polled again in 5 ms.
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
		activityBA = new BA(this, layout, processBA, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.actsearch");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		main.initializeProcessGlobals();
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can lead to this screen being replaced; only the current instance
		// resumes.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		// The first resume is left to afterFirstLayout, which raises activity_resume itself.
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
		// There is no pause event for an instance that never got activity_create or is no longer
		// current.
		if (_activity == null || this != mostCurrent)
			return;
		Msgbox.dismiss(true);
		processBA.raiseEvent2(_activity, true, "activity_pause", false, isFinishing());
		processBA.setActivityPaused(true);
		mostCurrent = null;
	}
	public static String _process_globals() throws Exception {
		return "";
	}
	public static String _activity_create(boolean _firsttime) throws Exception {
		BA ba = mostCurrent.activityBA;
		int gap = Common.DipToCurrent(10);
		// Rows are 50dip tall and stacked with a 10dip margin. The label is at 10, the text box at
		// 60 and the check box at 110. The button is at 170, with one extra gap above it.
		int h = Common.DipToCurrent(50);
		int w = Common.PerXToCurrent(100, ba) - 2 * gap;
		mostCurrent._lblname.Initialize(ba, "");
		mostCurrent._lblname.setText(BA.ObjectToCharSequence("Card name contains:"));
		mostCurrent._activity.AddView((View) mostCurrent._lblname.getObject(), gap, gap, w, h);
		mostCurrent._txtsearch.Initialize(ba, "");
		// Shows the last saved search, or nothing when there is none.
		mostCurrent._txtsearch.setText(BA.ObjectToCharSequence(statemanager._getsaveditem(ba, "CurrentSearch", "")));
		mostCurrent._activity.AddView((View) mostCurrent._txtsearch.getObject(), gap, gap + h, w, h);
		mostCurrent._chkfilters.Initialize(ba, "");
		mostCurrent._chkfilters.setText(BA.ObjectToCharSequence("Search within current filters"));
		// FilterSearch is stored as the string form of a boolean. The default is the string for
		// false, so a missing key leaves the box unticked.
		mostCurrent._chkfilters.setChecked(BA.ObjectToBoolean(statemanager._getsaveditem(ba, "FilterSearch", BA.ObjectToString(false))));
		mostCurrent._activity.AddView((View) mostCurrent._chkfilters.getObject(), gap, gap + 2 * h, w, h);
		mostCurrent._btnsearch.Initialize(ba, "btnSearch");
		mostCurrent._btnsearch.setText(BA.ObjectToCharSequence("Search"));
		mostCurrent._activity.AddView((View) mostCurrent._btnsearch.getObject(), gap, 2 * gap + 3 * h, w, h);
		return "";
	}
	// saves the search (empty text: no search) for common's card query; main reloads on resume
	public static String _btnsearch_click() throws Exception {
		BA ba = mostCurrent.activityBA;
		// Leading and trailing spaces are dropped, so text of only spaces is saved as empty.
		statemanager._savestate(ba, "CurrentSearch", mostCurrent._txtsearch.getText().trim());
		statemanager._savestate(ba, "FilterSearch", BA.ObjectToString(mostCurrent._chkfilters.getChecked()));
		statemanager._flushstate(ba);
		mostCurrent._activity.Finish();
		return "";
	}
}
