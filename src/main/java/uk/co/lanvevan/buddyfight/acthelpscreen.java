/*
 * Shows the fixed help text in a label inside a scroll view. The label is sized to the measured
 * height of the wrapped text so all of it can be scrolled. As on the other screens, the views are
 * built through activity_create only after the first layout, when the screen width used for sizing
 * is known.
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
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;

import java.lang.ref.WeakReference;

// Help screen: the help text in a scroll view.
public class acthelpscreen extends Activity {
	public static acthelpscreen mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	public ScrollViewWrapper _scrollview = new ScrollViewWrapper();
	public LabelWrapper _lblhelp = new LabelWrapper();
	/**
	 * Read only by _activity_create. Sections are separated by blank lines, and the label wraps
	 * the long lines.
	 */
	public static final String _helptext = "Buddyfight card database\n\n"
			+ "TABS\n"
			+ "Cards: every card, by name. The search button (or the menu's Search) finds cards by name; the small light on it shows that a search is on. "
			+ "The dots button (or the menu's Filter) limits the list of the current tab to the worlds and types you choose.\n"
			+ "Lists: your Lists of cards. Load, New, Delete and Copy List manage them; the clipboard button copies the loaded List as text.\n"
			+ "Decks: your Decks, with the same buttons. The tab shows the number of cards in the loaded Deck.\n\n"
			+ "CARDS\n"
			+ "Tap a card to show its text, number, rarity and Q&A rulings; tap it again to close them. "
			+ "Tap its picture to open the card viewer. Press and hold a card to add it to the loaded List or Deck, remove it or change its quantity.\n\n"
			+ "CARD VIEWER\n"
			+ "The arrows go to the next and previous card, the picture button shows the card's image and the options button offers the same card actions.\n\n"
			+ "MENU\n"
			+ "Backup opens the backup screen: Backup saves a copy of your Lists and Decks, Restore brings a saved copy back.";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// Only the first instance in a process builds processBA; later ones reuse it.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.acthelpscreen");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		// Events wait until afterFirstLayout has set up activityBA.
		processBA.setActivityPaused(true);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
			BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// Until the layout has a width there is nothing to size the views from, so this runs
			// again after 5 ms.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// The measured size is fixed into the layout params before the views are added.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.acthelpscreen");
		// Held weakly, so the shared process BA does not keep this screen alive.
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		main.initializeProcessGlobals();
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Another screen may have taken over during activity_create; if so, this one is not
		// resumed.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		// activityBA is null on the first resume, which afterFirstLayout handles.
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
		// Only the instance that raised activity_create sends activity_pause.
		if (_activity == null || this != mostCurrent)
			return;
		Msgbox.dismiss(true);
		processBA.raiseEvent2(_activity, true, "activity_pause", false, isFinishing());
		processBA.setActivityPaused(true);
		// The static subs must not reach this screen's views once it is paused.
		mostCurrent = null;
	}
	public static String _process_globals() throws Exception {
		return "";
	}
	public static String _activity_create(boolean _firsttime) throws Exception {
		BA ba = mostCurrent.activityBA;
		int gap = Common.DipToCurrent(10);
		int w = Common.PerXToCurrent(100, ba);
		mostCurrent._scrollview.Initialize(ba, 0);
		mostCurrent._activity.AddView((View) mostCurrent._scrollview.getObject(), 0, 0, w, Common.PerYToCurrent(100, ba));
		mostCurrent._lblhelp.Initialize(ba, "");
		mostCurrent._lblhelp.setText(BA.ObjectToCharSequence(_helptext));
		// Added first with a provisional 100dip height, so the label has its width when the text
		// is measured.
		mostCurrent._scrollview.getPanel().AddView((View) mostCurrent._lblhelp.getObject(), gap, gap, w - 2 * gap, Common.DipToCurrent(100));
		// The measured height of the text wrapped to the label's width replaces the provisional
		// one. The panel adds one gap above and one below so the last line can be scrolled into
		// view.
		int h = new StringUtils().MeasureMultilineTextHeight(mostCurrent._lblhelp.getObject(), BA.ObjectToCharSequence(_helptext));
		mostCurrent._lblhelp.setHeight(h);
		mostCurrent._scrollview.getPanel().setHeight(h + 2 * gap);
		return "";
	}
}
