/*
 * Builds one check box for each distinct world and each distinct type in the cards table. A box
 * starts ticked when the current tab's saved filter already contains its term. The ticked boxes
 * are then turned back into a SQL fragment and saved under that tab's Filter key. _activity_create
 * lays out the scroll view and calls _addchoices once per column, and each call fills _boxes,
 * _columns and _terms at the same index. Apply and Clear both end in _savefilter, which saves and
 * flushes the state and closes the screen.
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
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// Filter screen: the worlds and types that limit the list of the current tab.
public class actfiltermenu extends Activity {
	/**
	 * The live instance, which the static subs use to reach the views; it is null while paused.
	 */
	public static actfiltermenu mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	public ScrollViewWrapper _scrollview = new ScrollViewWrapper();
	public ButtonWrapper _btnapply = new ButtonWrapper();
	public ButtonWrapper _btnclear = new ButtonWrapper();
	// one check box per choice, with its column and its SQL term (column='value')
	public ArrayList<CompoundButtonWrapper.CheckBoxWrapper> _boxes = new ArrayList<>();
	/**
	 * _columns and _terms always grow together with _boxes, so index i of each describes box i.
	 */
	public ArrayList<String> _columns = new ArrayList<>();
	public ArrayList<String> _terms = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// Built only when the process has none yet, then reused by every later instance.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.actfiltermenu");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		// activity_create must not get events before its views exist, so events start paused.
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
			// The layout is not measured yet, so the check is tried again after 5 ms.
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
		activityBA = new BA(this, layout, processBA, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.actfiltermenu");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		main.initializeProcessGlobals();
		// isFirst is true only for the first creation in this process.
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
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
		int h = Common.DipToCurrent(48);
		int w = Common.PerXToCurrent(100, ba);
		// The key is the tab name plus Filter, for example cardFilter when the tab is card, so
		// each tab keeps its own filter.
		String filter = statemanager._getsaveditem(ba, main._currenttab + "Filter", "");
		mostCurrent._scrollview.Initialize(ba, 0);
		// The scroll view fills the screen except the bottom 48dip, where Apply and Clear sit.
		mostCurrent._activity.AddView((View) mostCurrent._scrollview.getObject(), 0, 0, w, Common.PerYToCurrent(100, ba) - h);
		int top = _addchoices("Worlds", "world", filter, 0);
		top = _addchoices("Types", "type", filter, top);
		// The panel takes the total height of all rows so that all of them can be scrolled to.
		mostCurrent._scrollview.getPanel().setHeight(top);
		mostCurrent._btnapply.Initialize(ba, "btnApply");
		mostCurrent._btnapply.setText(BA.ObjectToCharSequence("Apply"));
		mostCurrent._activity.AddView((View) mostCurrent._btnapply.getObject(), 0, Common.PerYToCurrent(100, ba) - h, w / 2, h);
		mostCurrent._btnclear.Initialize(ba, "btnClear");
		mostCurrent._btnclear.setText(BA.ObjectToCharSequence("Clear"));
		// Clear takes w - w/2 so an odd width is fully covered: w=1081 gives Apply 540 and Clear
		// 541.
		mostCurrent._activity.AddView((View) mostCurrent._btnclear.getObject(), w / 2, Common.PerYToCurrent(100, ba) - h, w - w / 2, h);
		return "";
	}
	// a title and a check box for each value of the column in bfcards.db; returns the next top
	public static int _addchoices(String _title, String _column, String _filter, int _top) throws Exception {
		BA ba = mostCurrent.activityBA;
		int h = Common.DipToCurrent(40);
		int w = Common.PerXToCurrent(100, ba) - Common.DipToCurrent(20);
		LabelWrapper lbl = new LabelWrapper();
		lbl.Initialize(ba, "");
		lbl.setText(BA.ObjectToCharSequence(_title));
		mostCurrent._scrollview.getPanel().AddView((View) lbl.getObject(), Common.DipToCurrent(10), _top, w, h);
		_top += h;
		SQL.CursorWrapper c = new SQL.CursorWrapper();
		// Each distinct value comes back once, sorted without regard to case.
		c.setObject(main._cards_rules_sql.ExecQuery("SELECT DISTINCT " + _column + " FROM cards ORDER BY " + _column + " COLLATE NOCASE"));
		for (int i = 0; i < c.getRowCount(); i++) {
			c.setPosition(i);
			String value = c.GetString(_column);
			// Quotes in the value are escaped by common, so the term has the same form that
			// _btnapply_click joins, such as world='Dragon World'.
			String term = _column + "='" + common.escapeSqlQuote(ba, value) + "'";
			CompoundButtonWrapper.CheckBoxWrapper chk = new CompoundButtonWrapper.CheckBoxWrapper();
			chk.Initialize(ba, "");
			chk.setText(BA.ObjectToCharSequence(value));
			// The box is ticked when its term appears anywhere in the saved string; this is a
			// plain substring test.
			chk.setChecked(_filter.contains(term));
			mostCurrent._scrollview.getPanel().AddView((View) chk.getObject(), Common.DipToCurrent(20), _top, w - Common.DipToCurrent(10), h);
			_top += h;
			mostCurrent._boxes.add(chk);
			mostCurrent._columns.add(_column);
			mostCurrent._terms.add(term);
		}
		c.Close();
		return _top;
	}
	// saves the filter: " WHERE (world=.. OR ..) AND (type=.. OR ..) ORDER BY ..." for the Cards tab,
	// " AND ..." for Lists and Decks (appended after "WHERE name IN (...)"); "" when nothing is chosen
	public static String _btnapply_click() throws Exception {
		String where = "";
		for (String column : new String[] {"world", "type"}) {
			String any = "";
			// Terms of one column are joined with OR, so a card matches when it has any of the
			// chosen values.
			for (int i = 0; i < mostCurrent._boxes.size(); i++) {
				if (mostCurrent._columns.get(i).equals(column) && mostCurrent._boxes.get(i).getChecked())
					any += (any.isEmpty() ? "" : " OR ") + mostCurrent._terms.get(i);
			}
			// Column groups are joined with AND. For example, with Dragon World ticked and Spell
			// and Item ticked, the result is (world='Dragon World') AND (type='Spell' OR
			// type='Item').
			if (!any.isEmpty())
				where += (where.isEmpty() ? "" : " AND ") + "(" + any + ")";
		}
		// The card tab gets a " WHERE " prefix and the other tabs get " AND ". When nothing is
		// ticked, where stays empty and is saved as no filter.
		if (!where.isEmpty())
			where = (main._currenttab.equals("card") ? " WHERE " : " AND ") + where + " ORDER BY name COLLATE NOCASE";
		return _savefilter(where);
	}
	public static String _btnclear_click() throws Exception {
		// An empty string removes the current tab's filter.
		return _savefilter("");
	}
	// main reloads the list of the tab when it resumes
	public static String _savefilter(String _filter) throws Exception {
		BA ba = mostCurrent.activityBA;
		statemanager._savestate(ba, main._currenttab + "Filter", _filter);
		// Flushed at once so the filter is in the file, not only in statemanager's in-memory
		// cache.
		statemanager._flushstate(ba);
		mostCurrent._activity.Finish();
		return "";
	}
}
