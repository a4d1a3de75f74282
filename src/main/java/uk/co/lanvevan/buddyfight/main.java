/*
 * Runs the main screen of a card-collection app. On the first create in a process it copies the
 * user and card SQLite databases out of the assets, and it swaps in a fresh cards database when
 * the stored version is too old. It then builds three tabbed panels for cards, lists and decks.
 * Each panel holds a bfulv list, and the list and deck panels also get a row of action buttons; a
 * toolbar and an ad banner sit around the panels. Android lifecycle callbacks are forwarded to BA
 * events: onCreate waits for the first layout, then raises globals, activity_create and
 * activity_resume. State that must outlive a recreated activity lives in static fields: the
 * current tab, the list and deck names, the refresh flags and the SQL handles. Widgets belong to
 * the instance and are reached through mostCurrent. Dialog flows that wait for the user run as
 * ResumableSub state machines, which return at each WaitFor and re-enter resume with the result.
 */
package uk.co.lanvevan.buddyfight;

import android.app.Activity;
import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.admobwrapper.ConsentManager;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.sql.SQL;

import b4a.util.BClipboard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity{
	/**
	 * Instance currently in front. It is set in onCreate and onResume and cleared in onPause, so
	 * the static subs below reach widgets through it and expect an active instance.
	 */
	public static main mostCurrent;
	/**
	 * Set by WaitForLayout once the layout has a size, so afterFirstLayout runs at most once per
	 * onCreate.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of this process has run; it becomes the FirstTime
	 * argument, which gates the database setup.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so every module's process globals run only once per process.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA, built on the first onCreate and kept across activity recreation; every
	 * event and hook in this class goes through it.
	 */
	public static BA processBA;
    /**
     * Per-instance BA tied to the layout, created in afterFirstLayout; it stays null until then,
     * which onResume relies on.
     */
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing, so a later onCreate can finish
     * it instead of keeping two copies alive.
     */
    public static WeakReference<Activity> previousOne;
    public Common __c = null;
public AdViewWrapper _adview = null;
/**
 * Banner height in pixels, taken from common after the ad view is created and subtracted from
 * every panel height.
 */
public static int _adheight = 0;
public tabbutton _cardtab = null;
public tabbutton _listtab = null;
public tabbutton _decktab = null;
public PanelWrapper _tabpanel = null;
public ImageViewWrapper _dotsbutton = null;
public ImageViewWrapper _helpbutton = null;
public ImageViewWrapper _searchbutton = null;
public ImageViewWrapper _statusicon = null;
public PanelWrapper _cardpanel = null;
public bfulv _cardlist = null;
public PanelWrapper _favpanel = null;
public ButtonWrapper _loadlistbutton = null;
public ButtonWrapper _newlistbutton = null;
public ButtonWrapper _deletelistbutton = null;
public ButtonWrapper _copylistbutton = null;
public ButtonWrapper _clipboardlistbutton = null;
public bfulv _favlist = null;
public PanelWrapper _deckpanel = null;
public ButtonWrapper _loaddeckbutton = null;
public ButtonWrapper _newdeckbutton = null;
public ButtonWrapper _deletedeckbutton = null;
public ButtonWrapper _copydeckbutton = null;
public ButtonWrapper _clipboarddeckbutton = null;
public bfulv _decklist = null;
public BClipboard _clipboardhelper = null;
/**
 * User database with the saved lists (favs, favlists) and decks (decks, decklists); opened once in
 * activity_create.
 */
public static SQL _fav_deck_sql = null;
/**
 * Card and rules database, checked against _requireddbversion and replaced from the assets when it
 * is older.
 */
public static SQL _cards_rules_sql = null;
/**
 * Lowest DBVersion accepted for the cards database; set in _process_globals.
 */
public static int _requireddbversion = 0;
public static CanvasWrapper.BitmapWrapper _starbitmap = null;
public static CanvasWrapper.BitmapWrapper _deckboxbitmap = null;
/**
 * Pixel spacing (2 dip) used between the tab bar, the tab strip and the toolbar icons.
 */
public static int _gap = 0;
/**
 * Width of one tab, computed in activity_create as a quarter of the screen width minus two gaps.
 */
public static int _tabwidth = 0;
/**
 * Tab bar height in pixels (36 dip); the toolbar icons are sized from it.
 */
public static int _barheight = 0;
public static CanvasWrapper.BitmapWrapper _blankbitmap = null;
public static CanvasWrapper.BitmapWrapper _listbitmap = null;
public static CanvasWrapper.BitmapWrapper _helpbitmap = null;
public static CanvasWrapper.BitmapWrapper _clipboardbitmap = null;
/**
 * Name of the loaded list; an empty string means none is loaded, and the copy, delete and
 * clipboard actions refuse to run.
 */
public static String _currentfavname = "";
/**
 * Name of the loaded deck, with the same empty-string rule as _currentfavname; saved as
 * CurrentDeckName by _updatedeck.
 */
public static String _currentdeckname = "";
/**
 * One of "card", "fav" or "deck". It picks which first-visible position _savefirstitem stores and
 * whether search is allowed.
 */
public static String _currenttab = "";
public static String _adunitid = "";
/**
 * When set, the next resume force-reloads the deck and list panels but not the card list, then
 * clears the flag.
 */
public static boolean _pendingdatarefresh = false;
/**
 * When set, and the data flag is not, the next resume force-reloads all three lists. It is raised
 * on first start after the cards database is replaced.
 */
public static boolean _pendingcardrefresh = false;
public dbutils _dbutils = null;
public statemanager _statemanager = null;
public common _common = null;
public actbackup _actbackup = null;
public acthelpscreen _acthelpscreen = null;
public actsearch _actsearch = null;
public actcardview _actcardview = null;
public actfiltermenu _actfiltermenu = null;
public starter _starter = null;
public httputils2service _httputils2service = null;

/**
 * Calls _process_globals of this module and then of each other module, in a fixed order. The flag
 * is set before the calls, so a failure is rethrown as a RuntimeException and not retried.
 */
public static void initializeProcessGlobals() {
    if (processGlobalsRun == false) {
	    processGlobalsRun = true;
		try {
		        main._process_globals();
		        dbutils._process_globals();
		        statemanager._process_globals();
		        common._process_globals();
		        actbackup._process_globals();
		        acthelpscreen._process_globals();
		        actsearch._process_globals();
		        actcardview._process_globals();
		        actfiltermenu._process_globals();
		        starter._process_globals();
		        httputils2service._process_globals();
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}

@Override
 public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // Only the first creation in a process builds processBA and records the display density. A
        // later creation instead finishes a previous instance that is still alive.
        if (processBA == null) {
		processBA = new BA(this.getApplicationContext(), null, null, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.main");
		processBA.loadHtSubs(this.getClass());
        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
        BALayout.setDeviceScale(deviceScale);
            
		}
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // Stays paused until afterFirstLayout has raised activity_create and cleared the flag.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (!includeTitle) {
            // requestFeature must run before setContentView, which comes a few lines later.
            this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
		
        // Drops the link to the previous instance's BA until afterFirstLayout sets the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
        afterFirstLayout = false;
        // The layout poll is handed to the starter helper; when the helper returns true, the poll
        // is also scheduled here after 5 ms.
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Re-posts itself every 5 ms until the layout has a nonzero width. It then pins the layout
	 * parameters to the measured size and runs afterFirstLayout once, and only for the current
	 * instance.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixes the layout to pixel sizes, so later AddView calls measure against a stable
			// parent.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Finishes creation once sizes are known. It builds activityBA, resets view ids, wraps the
	 * activity and runs process globals and then instance globals. Next it raises activity_create
	 * with isFirst and then activity_resume. The order matters: activity_create reads widgets that
	 * _globals allocates.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.main");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode the process and activity are announced to the runtime before any sub runs.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.lanvevan.buddyfight.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If another instance became current while activity_create ran, the resume step is skipped
		// for this one.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is rebuilt by reflection, so menu items added
        // during activity_create appear.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Collects menu items lazily; onCreateOptionsMenu turns them into real MenuItems.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
                // Enables the action bar home button only when an activity_actionbarhomeclick sub
                // exists; reflection keeps the call off older APIs.
                if (processBA.subExists("activity_actionbarhomeclick")) {
                    Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                        getClass().getMethod("getActionBar").invoke(this), true);
                    }
            } catch (Exception e) {
			e.printStackTrace();
		}
            // A hook that returns true takes over menu creation entirely.
            if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
                return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				java.lang.reflect.Method method = android.view.MenuItem.class.getMethod("setShowAsAction", int.class);
				// The value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, so items flagged addToBar go to
				// the action bar when there is space.
				method.invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            // The event name is lowercased, so "mnuFilter" raises "mnufilter_click", which matches
            // _mnufilter_click below.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
			
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Only the home button is handled here; every other item uses its own click listener.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // Raised only if a matching sub exists, which saves an event dispatch on each focus change.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Binds one menu item to its lowercased event name and reports each click as handled.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		@Override
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Cached lookups of whether the key subs exist; null means not yet checked.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // A hook that returns true consumes the key before the activity_keypress sub sees it.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null) 
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later a back key is posted and consumed at once, so the sub runs after
			// onKeyDown returns. Other keys are raised synchronously.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		// Reached when no keypress sub exists or the sub returned False for a key other than back.
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		/**
		 * Raises activity_keypress. A null or true result counts as handled. A false result for
		 * the back key finishes the activity; any other key falls through as unhandled.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true)
				return true;
			// the back key closes the activity when the event sub returned False
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null) 
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Same rule as keypress: a null or true result from activity_keyup consumes the key.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
            
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it and not the launch intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // No _activity means afterFirstLayout has not run yet, so there is nothing to pause.
        if (_activity == null)
            return;
		// A pause arriving for an instance that is no longer current is ignored.
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Cleared so isAnyActivityVisible and the static subs see this screen as gone.
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy(); 
		// After destruction there is no previous instance left to finish.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
		mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted to run after onResume returns, and only when creation has
        	// already completed.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds a weak reference, so a queued resume never keeps a destroyed activity alive.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
            main mc = mostCurrent;
			// Drops the message when a different instance became current between posting and
			// running.
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            if (mc != mostCurrent)
                return;
		    // Raised with _activity as sender, which reaches _activity_resume below.
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
        // Hands the result to processBA, which routes it to the caller that started the activity.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
        // Raises the globals event, which reaches _globals and allocates this instance's widget
        // wrappers.
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // One activity_permissionresult event per permission. A grant result of 0 is
        // PackageManager.PERMISSION_GRANTED, so the second value is true when granted.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
        
    }

/**
 * ORs the mostCurrent of every activity module, so any single visible screen makes the result
 * true.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);
vis = vis | (actbackup.mostCurrent != null);
vis = vis | (acthelpscreen.mostCurrent != null);
vis = vis | (actsearch.mostCurrent != null);
vis = vis | (actcardview.mostCurrent != null);
vis = vis | (actfiltermenu.mostCurrent != null);
return vis;}
/**
 * Builds the whole screen. On first run it also opens both databases, upgrades an old cards
 * database and restores the loaded list and deck names. The rest runs on every create: folders,
 * bitmaps, tabs, ad, three panels, toolbar and menu. The last step restores the saved tab without
 * saving or reloading anything.
 */
public static String  _activity_create(boolean _firstTime) throws Exception{
int _buttonheight = 0;
int _buttonwidth = 0;
int _buttonwidth2 = 0;
Reflection _r = null;
if (_firstTime) { 
// Copies the asset into storage and returns its directory; both databases are opened from there.
String _tmp = mostCurrent._dbutils._copyassettostorage(mostCurrent.activityBA,"bfuser.db",Common.True);
// The third argument of SQL.Initialize is create-if-necessary: false for the user database here,
// true for the cards database below.
_fav_deck_sql.Initialize(_tmp,"bfuser.db",Common.False);
_tmp = mostCurrent._dbutils._copyassettostorage(mostCurrent.activityBA,"bfcards.db",Common.True);
_cards_rules_sql.Initialize(_tmp,"bfcards.db",Common.True);
// an older cards database is replaced by a fresh copy from the assets
if (_carddatabaseversion()<_requireddbversion) { 
// The card list must be force-reloaded on the coming resume because its data has changed
// underneath it.
_pendingcardrefresh = Common.True;
// Saved filters are cleared only below version 78. For example, version 70 loses its filters and
// gets a new database, while version 120 keeps its filters and still gets a new database because
// 120 is below 157.
if (_carddatabaseversion()<78) { 
mostCurrent._statemanager._savestate(mostCurrent.activityBA,"cardFilter","");
mostCurrent._statemanager._savestate(mostCurrent.activityBA,"favFilter","");
mostCurrent._statemanager._savestate(mostCurrent.activityBA,"deckFilter","");
 };
// Closed before the file is deleted, then reopened after a fresh copy from the assets.
_cards_rules_sql.Close();
Common.File.Delete(_tmp,"bfcards.db");
_tmp = mostCurrent._dbutils._copyassettostorage(mostCurrent.activityBA,"bfcards.db",Common.True);
_cards_rules_sql.Initialize(_tmp,"bfcards.db",Common.False);
// Runs against the freshly copied cards database, after it is reopened.
mostCurrent._common._seeddatabase(mostCurrent.activityBA);
 };
// Restores the names saved by _updatefav and _updatedeck; an empty default means nothing is
// loaded.
_currentfavname = mostCurrent._statemanager._getsaveditem(mostCurrent.activityBA,"CurrentFavName","");
_currentdeckname = mostCurrent._statemanager._getsaveditem(mostCurrent.activityBA,"CurrentDeckName","");
mostCurrent._common.fixNullQuantities(mostCurrent.activityBA);
mostCurrent._common.loadFlagAndBackImages(mostCurrent.activityBA);
 };
// Ensures the backups and imagecache folders exist on every create.
Common.File.MakeDir(mostCurrent._common._getstoragedirectory(mostCurrent.activityBA),"backups");
Common.File.MakeDir(mostCurrent._common._getstoragedirectory(mostCurrent.activityBA),"imagecache");
// These static bitmaps are reloaded on each create from the asset files named here.
_starbitmap.Initialize(Common.File.getDirAssets(),"star.png");
_deckboxbitmap.Initialize(Common.File.getDirAssets(),"deckbox.png");
_blankbitmap.Initialize(Common.File.getDirAssets(),"blank.png");
_listbitmap.Initialize(Common.File.getDirAssets(),"list.png");
_helpbitmap.Initialize(Common.File.getDirAssets(),"help.png");
_clipboardbitmap.Initialize(Common.File.getDirAssets(),"clipboard.png");
// Three tabs share a quarter of the width each. For a width of 1080 px and a gap of 4 px, (1080 −
// 8) / 4 = 268. The tabs start at x 0, 272 and 544, and the last one ends at 812, leaving the
// right side for toolbar icons.
_tabwidth = (int) (((Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-_gap*2)/(double)4));
mostCurrent._cardtab._initialize(mostCurrent.activityBA,mostCurrent._activity,0,0,_tabwidth,_barheight);
mostCurrent._cardtab._settabicon(_listbitmap);
mostCurrent._cardtab._settext("Cards");
mostCurrent._tabpanel.Initialize(mostCurrent.activityBA,"");
mostCurrent._tabpanel.setColor(Common.Colors.RGB((int) (255),(int) (165),(int) (0)));
// A strip one gap high in orange sits directly under the tab bar.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._tabpanel.getObject()),(int) (0),_barheight,Common.PerXToCurrent((float) (100),mostCurrent.activityBA),_gap);
mostCurrent._listtab._initialize(mostCurrent.activityBA,mostCurrent._activity,_tabwidth+_gap,0,_tabwidth,_barheight);
mostCurrent._listtab._settabicon(_starbitmap);
mostCurrent._listtab._settext("Lists");
mostCurrent._decktab._initialize(mostCurrent.activityBA,mostCurrent._activity,(_tabwidth+_gap)*2,0,_tabwidth,_barheight);
mostCurrent._decktab._settabicon(_deckboxbitmap);
mostCurrent._decktab._settext("Decks");
mostCurrent._adview.Initialize2(mostCurrent.activityBA,"",_adunitid,AdViewWrapper.SIZE_SMART_BANNER);
_adheight = mostCurrent._common._getadheight(mostCurrent.activityBA);
// The banner is pinned to the bottom edge: y = 100%y − _adheight, full width.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._adview.getObject()),Common.DipToCurrent((int) (0)),Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-_adheight,Common.PerXToCurrent((float) (100),mostCurrent.activityBA),_adheight);
mostCurrent._cardpanel.Initialize(mostCurrent.activityBA,"");
// Fills the space between the strip and the banner. With a height of 1920, a bar of 72, a gap of 4
// and an ad of 100, the panel is 1744 px tall at y = 76. The list and deck panels use the same
// box.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._cardpanel.getObject()),(int) (0),_barheight+_gap,Common.PerXToCurrent((float) (100),mostCurrent.activityBA),(int) (Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-_barheight-_gap-_adheight));
// The card list takes the whole card panel; its size is read back from the panel after AddView.
mostCurrent._cardlist._initialize(mostCurrent.activityBA,mostCurrent._cardpanel,(int) (0),(int) (0),mostCurrent._cardpanel.getWidth(),mostCurrent._cardpanel.getHeight(),"card");
_buttonheight = Common.DipToCurrent((int) (50));
_buttonwidth = (int) ((Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)4));
// Five buttons share the row, so each is a fifth of the width. At 1080 px they are 216 px wide,
// placed at x 0, 216, 432, 648 and 864.
_buttonwidth2 = (int) ((Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)5));
mostCurrent._favpanel.Initialize(mostCurrent.activityBA,"");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._favpanel.getObject()),(int) (0),_barheight+_gap,Common.PerXToCurrent((float) (100),mostCurrent.activityBA),(int) (Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-_barheight-_gap-_adheight));
// The event name given here makes a click raise favload_click, which reaches _favload_click; the
// other buttons follow the same pattern.
mostCurrent._loadlistbutton.Initialize(mostCurrent.activityBA,"FavLoad");
mostCurrent._loadlistbutton.setText(BA.ObjectToCharSequence("Load"+Common.CRLF+"List"));
mostCurrent._common._applytextviewpadding(mostCurrent.activityBA,(android.widget.Button)(mostCurrent._loadlistbutton.getObject()));
// The button row sits at the bottom of the panel, at panel height minus 50 dip.
mostCurrent._favpanel.AddView((android.view.View)(mostCurrent._loadlistbutton.getObject()),(int) (0),mostCurrent._favpanel.getHeight()-_buttonheight,_buttonwidth2,_buttonheight);
mostCurrent._newlistbutton.Initialize(mostCurrent.activityBA,"FavNew");
mostCurrent._newlistbutton.setText(BA.ObjectToCharSequence("New"+Common.CRLF+"List"));
mostCurrent._common._applytextviewpadding(mostCurrent.activityBA,(android.widget.Button)(mostCurrent._newlistbutton.getObject()));
mostCurrent._favpanel.AddView((android.view.View)(mostCurrent._newlistbutton.getObject()),_buttonwidth2,mostCurrent._favpanel.getHeight()-_buttonheight,_buttonwidth2,_buttonheight);
mostCurrent._deletelistbutton.Initialize(mostCurrent.activityBA,"FavDelete");
mostCurrent._deletelistbutton.setText(BA.ObjectToCharSequence("Delete"+Common.CRLF+"List"));
mostCurrent._common._applytextviewpadding(mostCurrent.activityBA,(android.widget.Button)(mostCurrent._deletelistbutton.getObject()));
mostCurrent._favpanel.AddView((android.view.View)(mostCurrent._deletelistbutton.getObject()),_buttonwidth2*2,mostCurrent._favpanel.getHeight()-_buttonheight,_buttonwidth2,_buttonheight);
mostCurrent._copylistbutton.Initialize(mostCurrent.activityBA,"FavCopy");
mostCurrent._copylistbutton.setText(BA.ObjectToCharSequence("Copy"+Common.CRLF+"List"));
mostCurrent._common._applytextviewpadding(mostCurrent.activityBA,(android.widget.Button)(mostCurrent._copylistbutton.getObject()));
mostCurrent._favpanel.AddView((android.view.View)(mostCurrent._copylistbutton.getObject()),_buttonwidth2*3,mostCurrent._favpanel.getHeight()-_buttonheight,_buttonwidth2,_buttonheight);
mostCurrent._clipboardlistbutton.Initialize(mostCurrent.activityBA,"FavClipboard");
mostCurrent._clipboardlistbutton.SetBackgroundImageNew((Bitmap)(_clipboardbitmap.getObject())).setGravity(Common.Gravity.CENTER);
mostCurrent._common._applytextviewpadding(mostCurrent.activityBA,(android.widget.Button)(mostCurrent._clipboardlistbutton.getObject()));
mostCurrent._favpanel.AddView((android.view.View)(mostCurrent._clipboardlistbutton.getObject()),_buttonwidth2*4,mostCurrent._favpanel.getHeight()-_buttonheight,_buttonwidth2,_buttonheight);
// The list stops above the button row, so its height is the panel height minus one button height.
mostCurrent._favlist._initialize(mostCurrent.activityBA,mostCurrent._favpanel,(int) (0),(int) (0),mostCurrent._favpanel.getWidth(),mostCurrent._favpanel.getHeight()-_buttonheight,"fav");
_buttonwidth2 = (int) ((Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)5));
mostCurrent._deckpanel.Initialize(mostCurrent.activityBA,"");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._deckpanel.getObject()),(int) (0),_barheight+_gap,Common.PerXToCurrent((float) (100),mostCurrent.activityBA),(int) (Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-_barheight-_gap-_adheight));
mostCurrent._loaddeckbutton.Initialize(mostCurrent.activityBA,"DeckLoad");
mostCurrent._loaddeckbutton.setText(BA.ObjectToCharSequence("Load"+Common.CRLF+"Deck"));
mostCurrent._common._applytextviewpadding(mostCurrent.activityBA,(android.widget.Button)(mostCurrent._loaddeckbutton.getObject()));
mostCurrent._deckpanel.AddView((android.view.View)(mostCurrent._loaddeckbutton.getObject()),(int) (0),mostCurrent._deckpanel.getHeight()-_buttonheight,_buttonwidth2,_buttonheight);
mostCurrent._newdeckbutton.Initialize(mostCurrent.activityBA,"DeckNew");
mostCurrent._newdeckbutton.setText(BA.ObjectToCharSequence("New"+Common.CRLF+"Deck"));
mostCurrent._common._applytextviewpadding(mostCurrent.activityBA,(android.widget.Button)(mostCurrent._newdeckbutton.getObject()));
mostCurrent._deckpanel.AddView((android.view.View)(mostCurrent._newdeckbutton.getObject()),_buttonwidth2,mostCurrent._deckpanel.getHeight()-_buttonheight,_buttonwidth2,_buttonheight);
mostCurrent._deletedeckbutton.Initialize(mostCurrent.activityBA,"DeckDelete");
mostCurrent._deletedeckbutton.setText(BA.ObjectToCharSequence("Delete"+Common.CRLF+"Deck"));
mostCurrent._common._applytextviewpadding(mostCurrent.activityBA,(android.widget.Button)(mostCurrent._deletedeckbutton.getObject()));
mostCurrent._deckpanel.AddView((android.view.View)(mostCurrent._deletedeckbutton.getObject()),_buttonwidth2*2,mostCurrent._deckpanel.getHeight()-_buttonheight,_buttonwidth2,_buttonheight);
mostCurrent._copydeckbutton.Initialize(mostCurrent.activityBA,"DeckCopy");
mostCurrent._copydeckbutton.setText(BA.ObjectToCharSequence("Copy"+Common.CRLF+"Deck"));
mostCurrent._common._applytextviewpadding(mostCurrent.activityBA,(android.widget.Button)(mostCurrent._copydeckbutton.getObject()));
mostCurrent._deckpanel.AddView((android.view.View)(mostCurrent._copydeckbutton.getObject()),_buttonwidth2*3,mostCurrent._deckpanel.getHeight()-_buttonheight,_buttonwidth2,_buttonheight);
mostCurrent._clipboarddeckbutton.Initialize(mostCurrent.activityBA,"DeckClipboard");
mostCurrent._clipboarddeckbutton.SetBackgroundImageNew((Bitmap)(_clipboardbitmap.getObject()));
mostCurrent._common._applytextviewpadding(mostCurrent.activityBA,(android.widget.Button)(mostCurrent._clipboarddeckbutton.getObject()));
mostCurrent._deckpanel.AddView((android.view.View)(mostCurrent._clipboarddeckbutton.getObject()),_buttonwidth2*4,mostCurrent._deckpanel.getHeight()-_buttonheight,_buttonwidth2,_buttonheight);
// The deck list mirrors the list panel: full width, ending above the five deck buttons.
mostCurrent._decklist._initialize(mostCurrent.activityBA,mostCurrent._deckpanel,(int) (0),(int) (0),mostCurrent._deckpanel.getWidth(),mostCurrent._deckpanel.getHeight()-_buttonheight,"deck");
mostCurrent._dotsbutton.Initialize(mostCurrent.activityBA,"Dots");
mostCurrent._dotsbutton.setGravity(Common.Gravity.FILL);
mostCurrent._dotsbutton.setBitmap((Bitmap)(_blankbitmap.getObject()));
// Right-most toolbar icon, square with side barheight − 2·gap. For a bar of 72 and a gap of 4 it
// sits at x = 1080 − 72 + 4 = 1012 and is 64 px across.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._dotsbutton.getObject()),Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-_barheight+_gap,_gap,_barheight-_gap*2,_barheight-_gap*2);
// Menu entries and toolbar icons share their handlers: Dots and mnuFilter both open the filter
// screen.
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Filter"),"mnuFilter");
mostCurrent._helpbutton.Initialize(mostCurrent.activityBA,"Help");
mostCurrent._helpbutton.setGravity(Common.Gravity.FILL);
mostCurrent._helpbutton.setBitmap((Bitmap)(_helpbitmap.getObject()));
mostCurrent._searchbutton.Initialize(mostCurrent.activityBA,"Search");
mostCurrent._searchbutton.setGravity(Common.Gravity.FILL);
mostCurrent._searchbutton.setBackground((android.graphics.drawable.Drawable)(mostCurrent._common._loaddrawable(mostCurrent.activityBA,"ic_menu_search").getObject()));
// The search icon sits one icon left of the dots, at x = 100%x − 2·(barheight − gap), which is 944
// in the example above. The help icon uses the same spot, and the tab switchers show only one of
// the two.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._searchbutton.getObject()),Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-(_barheight-_gap)*2,_gap,_barheight-_gap*2,_barheight-_gap*2);
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Search (Cards Only)"),"mnuSearch");
// Uses the Search event name, so tapping the status overlay also starts a search.
mostCurrent._statusicon.Initialize(mostCurrent.activityBA,"Search");
mostCurrent._statusicon.setGravity(Common.Gravity.FILL);
// small status icon in the lower left corner of the search button
mostCurrent._activity.AddView((android.view.View)(mostCurrent._statusicon.getObject()),Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-(_barheight-_gap)*2,(int) (_gap+0.6666666666666666*(_barheight-_gap*2)),(int) ((0.3333333333333333)*(_barheight-_gap*2)),(int) ((0.3333333333333333)*(_barheight-_gap*2)));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._helpbutton.getObject()),Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-(_barheight-_gap)*2,_gap,_barheight-_gap*2,_barheight-_gap*2);
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Info"),"mnuHelp");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Backup"),"mnuBackup");
// creates an AsyncTask instance from the UI thread; a failure is only logged
_r = new Reflection();
try {
_r.Target = _r.CreateObject("android.os.AsyncTask");
} catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("","",0);
}
// Shows the banner through the shared helper, which also runs again on each resume and after the
// consent flow.
mostCurrent._common._showad(mostCurrent.activityBA,mostCurrent._adview);
// Restores the last tab, defaulting to "card". False skips saving positions and reloading, since
// _activity_resume reloads the lists right after. Any other saved value leaves no tab selected.
_currenttab = mostCurrent._statemanager._getsaveditem(mostCurrent.activityBA,"CurrentTab","card");
if (_currenttab.equals("card")) { 
_showcardtab(Common.False);
 }else if(_currenttab.equals("fav")) { 
_showfavtab(Common.False);
 }else if(_currenttab.equals("deck")) { 
_showdecktab(Common.False);
 };
return "";
}
/**
 * Pauses the banner, stops the three lists' timers so they don't fire in the background, and saves
 * selected and first-visible positions.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
mostCurrent._adview.Pause();
mostCurrent._cardlist._disaptimer.setEnabled(Common.False);
mostCurrent._favlist._disaptimer.setEnabled(Common.False);
mostCurrent._decklist._disaptimer.setEnabled(Common.False);
_savestate();
return "";
}
public static String  _activity_resume() throws Exception{
mostCurrent._adview.Resume();
mostCurrent._common._showad(mostCurrent.activityBA,mostCurrent._adview);
// The status overlay shows the offline drawable when no search is saved and the online drawable
// when one is.
if (mostCurrent._statemanager._getsaveditem(mostCurrent.activityBA,"CurrentSearch","").equals("")) { 
mostCurrent._statusicon.setBackground((android.graphics.drawable.Drawable)(mostCurrent._common._loaddrawable(mostCurrent.activityBA,"presence_offline").getObject()));
 }else {
mostCurrent._statusicon.setBackground((android.graphics.drawable.Drawable)(mostCurrent._common._loaddrawable(mostCurrent.activityBA,"presence_online").getObject()));
 };
// The data flag wins. Deck and list reload with force, the card list is not reloaded at all, and a
// set card flag waits for the next resume. With neither flag set, all three reload only if their
// filter query changed.
if (_pendingdatarefresh==Common.True) { 
_updatedeck(Common.True);
_updatefav(Common.True);
_pendingdatarefresh = Common.False;
 }else if(_pendingcardrefresh==Common.True) { 
_updatedeck(Common.True);
_updatefav(Common.True);
_updatecardlist(Common.True);
_pendingcardrefresh = Common.False;
 }else {
_updatedeck(Common.False);
_updatefav(Common.False);
_updatecardlist(Common.False);
 };
return "";
}
public static String  _admob_adscreendismissed() throws Exception{
return "";
}
public static String  _admob_failedtoreceivead(String _message) throws Exception{
return "";
}
public static String  _admob_receivead() throws Exception{
return "";
}
/**
 * Reached from _tabselected; true also saves the selected positions before switching.
 */
public static String  _cardbtn_click() throws Exception{
_showcardtab(Common.True);
return "";
}
/**
 * Selects the card tab and shows only its panel. Search and the status overlay appear only on this
 * tab, and help appears on the other two. Saving stores selected positions; no reload follows,
 * unlike the list and deck tabs.
 */
public static String  _showcardtab(boolean _savestuff) throws Exception{
mostCurrent._cardtab._select();
mostCurrent._listtab._reset();
mostCurrent._decktab._reset();
mostCurrent._cardpanel.setVisible(Common.True);
mostCurrent._favpanel.setVisible(Common.False);
mostCurrent._deckpanel.setVisible(Common.False);
mostCurrent._searchbutton.setVisible(Common.True);
mostCurrent._statusicon.setVisible(Common.True);
mostCurrent._helpbutton.setVisible(Common.False);
_currenttab = "card";
mostCurrent._dotsbutton.setVisible(Common.True);
if (_savestuff) { 
_savetexteditem();
 };
return "";
}
/**
 * Like _showcardtab but for decks. When saving, it also reloads the deck list, which reloads only
 * if its filter query changed.
 */
public static String  _showdecktab(boolean _savestuff) throws Exception{
mostCurrent._cardtab._reset();
mostCurrent._listtab._reset();
mostCurrent._decktab._select();
mostCurrent._cardpanel.setVisible(Common.False);
mostCurrent._favpanel.setVisible(Common.False);
mostCurrent._deckpanel.setVisible(Common.True);
mostCurrent._searchbutton.setVisible(Common.False);
mostCurrent._statusicon.setVisible(Common.False);
mostCurrent._helpbutton.setVisible(Common.True);
_currenttab = "deck";
mostCurrent._dotsbutton.setVisible(Common.True);
if (_savestuff) { 
_savetexteditem();
_updatedeck(Common.False);
 };
return "";
}
/**
 * List counterpart of _showdecktab, calling _updatefav instead of _updatedeck.
 */
public static String  _showfavtab(boolean _savestuff) throws Exception{
mostCurrent._cardtab._reset();
mostCurrent._listtab._select();
mostCurrent._decktab._reset();
mostCurrent._cardpanel.setVisible(Common.False);
mostCurrent._favpanel.setVisible(Common.True);
mostCurrent._deckpanel.setVisible(Common.False);
mostCurrent._searchbutton.setVisible(Common.False);
mostCurrent._statusicon.setVisible(Common.False);
mostCurrent._helpbutton.setVisible(Common.True);
_currenttab = "fav";
mostCurrent._dotsbutton.setVisible(Common.True);
if (_savestuff) { 
_savetexteditem();
_updatefav(Common.False);
 };
return "";
}
/**
 * Starts the consent flow. Passing null as the result means resume begins at state 0.
 */
public static void  _consentstateavailable() throws Exception{
new ResumableSub_ConsentStateAvailable(null).resume(processBA, null);
}
/**
 * The form appears only when consent is unknown and the request is in the EEA or its location is
 * unknown. State 3 shows the form and waits for consent_formresult, and state 5 reads the two
 * booleans. Every path ends in state 4, which shows the ad.
 */
public static class ResumableSub_ConsentStateAvailable extends BA.ResumableSub {
public ResumableSub_ConsentStateAvailable(uk.co.lanvevan.buddyfight.main parent) {
this.parent = parent;
}
uk.co.lanvevan.buddyfight.main parent;
ConsentManager _consent = null;
boolean _success = false;
boolean _userprefersadfreeoption = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The consent manager belongs to the starter service and is read at each run.
_consent = mostCurrent._starter._consentmanager;
if (true) break;

case 1:
this.state = 4;
if (_consent.getConsentState().equals(_consent.STATE_UNKNOWN) && _consent.getIsRequestLocationInEeaOrUnknown()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_consent.ShowConsentForm(processBA,"http://www.appmaker.example/PrivacyPolicy.html",Common.True,Common.True,Common.False);
// Returns here; the next resume call arrives with the form result and continues at state 5.
Common.WaitFor("consent_formresult", processBA, this, null);
this.state = 5;
return;
case 5:
this.state = 4;
_success = (Boolean) result[0];
_userprefersadfreeoption = (Boolean) result[1];
if (true) break;

case 4:
this.state = -1;
mostCurrent._common._showad(mostCurrent.activityBA,mostCurrent._adview);
if (true) break;

            }
        }
    }
}
/**
 * Empty body; the waiting flow receives the form result through WaitFor.
 */
public static void  _consent_formresult(boolean _success,boolean _userprefersadfreeoption) throws Exception{
}
public static String  _deckbtn_click() throws Exception{
_showdecktab(Common.True);
return "";
}
/**
 * Starts the deck clipboard flow at state 0.
 */
public static void  _deckclipboard_click() throws Exception{
new ResumableSub_DeckClipboard_Click(null).resume(processBA, null);
}
/**
 * With no deck loaded, a message is shown and the flow ends. Otherwise a dialog with only a Yes
 * button asks for confirmation. On a positive answer a progress dialog stays up while common
 * builds the deck text, and state 12 puts the text on the clipboard.
 */
public static class ResumableSub_DeckClipboard_Click extends BA.ResumableSub {
public ResumableSub_DeckClipboard_Click(uk.co.lanvevan.buddyfight.main parent) {
this.parent = parent;
}
uk.co.lanvevan.buddyfight.main parent;
Object _sf = null;
int _result = 0;
String _decklist = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 10;
if (_currentdeckname.equals("")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 10;
Common.MsgboxAsync(BA.ObjectToCharSequence("No Deck is loaded"),BA.ObjectToCharSequence("Unable to copy to clipboard"),processBA);
 if (true) break;

case 5:
this.state = 6;
_sf = new Object();
// The sender object returned here is passed to WaitFor, so only this dialog's msgbox_result
// resumes the flow.
_sf = Common.Msgbox2Async(BA.ObjectToCharSequence("Do you want to copy a list of the deck '"+_currentdeckname+"' to the clipboard?"+Common.CRLF+"You can then Paste this list into Facebook, Hangouts and other apps."+Common.CRLF+"(Paste is usually accessed by Pressing and Holding where you normally type)"),BA.ObjectToCharSequence("Copy Deck To Clipboard?"),"Yes","","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),processBA,Common.True);
Common.WaitFor("msgbox_result", processBA, this, (_sf));
this.state = 11;
return;
case 11:
this.state = 6;
_result = (Integer) result[0];
if (true) break;

case 6:
this.state = 9;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("Building Deck List..."),Common.False);
_decklist = "";
// _builddecklist returns an object that later raises complete with the text; state 12 takes it
// from result[0].
Common.WaitFor("complete", processBA, this, mostCurrent._common._builddecklist(mostCurrent.activityBA,Common.True));
this.state = 12;
return;
case 12:
this.state = 9;
_decklist = (String) result[0];
Common.ProgressDialogHide();
mostCurrent._clipboardhelper.setText(mostCurrent.activityBA,_decklist);
Common.MsgboxAsync(BA.ObjectToCharSequence("Deck list copied to clipboard"),BA.ObjectToCharSequence("Success"),processBA);
 if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Empty target for msgbox_result; the dialogs deliver their answers to the waiting flows.
 */
public static void  _msgbox_result(int _result) throws Exception{
}
public static void  _complete(String _value) throws Exception{
}
/**
 * Copies the loaded deck under a new name. The name is trimmed, and an empty or existing name is
 * rejected; IndexOf is an exact, case-sensitive match. The new deck row is inserted first, then
 * every decklists row of the source is copied with its card name and quantity. The loaded deck
 * stays the source deck.
 */
public static String  _deckcopy_click() throws Exception{
InputDialog _i = null;
int _ret = 0;
String _newdeckname = "";
List _lstdecks = null;
List _maplist = null;
Map _amap2 = null;
String _query = "";
SQL.CursorWrapper _clists = null;
int _row = 0;
if (_currentdeckname.equals("")) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("No Deck is loaded"),BA.ObjectToCharSequence("Unable to copy Deck"),processBA);
 }else {
_i = new InputDialog();
// InputDialog.Show returns only after the user answers, so its result is checked on the next line.
_ret = _i.Show("","Copy Deck "+_currentdeckname+"","OK","Cancel","",mostCurrent.activityBA,(Bitmap)(_starbitmap.getObject()));
if (_ret==Common.DialogResponse.POSITIVE) { 
_newdeckname = _i.getInput().trim();
if (_newdeckname.length()==0) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("Deck name can not be empty"),BA.ObjectToCharSequence("Error"),processBA);
 }else {
_lstdecks = new List();
_lstdecks = mostCurrent._common._getdecks(mostCurrent.activityBA);
if (_lstdecks.IndexOf((Object)(_newdeckname))>-1) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("Deck "+_newdeckname+" already exists"),BA.ObjectToCharSequence("Unable to copy Deck"),processBA);
 }else {
_maplist = new List();
_maplist.Initialize();
_amap2 = new Map();
_amap2.Initialize();
_amap2.Put((Object)("name"),(Object)(_newdeckname));
_maplist.Add((Object)(_amap2.getObject()));
mostCurrent._dbutils._insertrows(mostCurrent.activityBA,_fav_deck_sql,"decks",_maplist);
// The deck name's quotes are escaped through common before it is placed in the SQL text.
_query = "SELECT cardname,deckname,quantity FROM decklists WHERE deckname='"+mostCurrent._common.escapeSqlQuote(mostCurrent.activityBA,_currentdeckname)+"'";
_clists = new SQL.CursorWrapper();
_clists.setObject(_fav_deck_sql.ExecQuery(_query));
_maplist.Clear();
{
// With zero rows the limit is −1, so the loop is skipped and an empty list is passed to
// _insertrows.
final int limit = (int) (_clists.getRowCount()-1);
for (_row = 0; _row <= limit; _row++) {
_amap2 = new Map();
_amap2.Initialize();
_clists.setPosition(_row);
_amap2.Put((Object)("cardname"),(Object)(_clists.GetString("cardname")));
// Each copied row points to the new deck, keeping its card name and quantity.
_amap2.Put((Object)("deckname"),(Object)(_newdeckname));
_amap2.Put((Object)("quantity"),(Object)(_clists.GetInt("quantity")));
_maplist.Add((Object)(_amap2.getObject()));
 }
};
mostCurrent._dbutils._insertrows(mostCurrent.activityBA,_fav_deck_sql,"decklists",_maplist);
_clists.Close();
 };
 };
 };
 };
return "";
}
/**
 * Starts the deck delete flow at state 0.
 */
public static void  _deckdelete_click() throws Exception{
new ResumableSub_DeckDelete_Click(null).resume(processBA, null);
}
/**
 * Asks for confirmation; a positive answer deletes the deck row by name and all its decklists rows
 * by deckname. It then clears the loaded name and force-reloads, which also saves the empty
 * CurrentDeckName.
 */
public static class ResumableSub_DeckDelete_Click extends BA.ResumableSub {
public ResumableSub_DeckDelete_Click(uk.co.lanvevan.buddyfight.main parent) {
this.parent = parent;
}
uk.co.lanvevan.buddyfight.main parent;
Object _sf = null;
int _result = 0;
Map _amap = null;
Map _amap2 = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 10;
if (_currentdeckname.equals("")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 10;
Common.MsgboxAsync(BA.ObjectToCharSequence("No Deck is loaded"),BA.ObjectToCharSequence("Unable to delete Deck"),processBA);
 if (true) break;

case 5:
this.state = 6;
_sf = new Object();
_sf = Common.Msgbox2Async(BA.ObjectToCharSequence("Are You Sure?"),BA.ObjectToCharSequence("Delete Deck "+_currentdeckname),"Yes","Cancel","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),processBA,Common.True);
Common.WaitFor("msgbox_result", processBA, this, (_sf));
this.state = 11;
return;
case 11:
this.state = 6;
_result = (Integer) result[0];
if (true) break;

case 6:
this.state = 9;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
_amap = new Map();
_amap2 = new Map();
_amap.Initialize();
_amap.Put((Object)("name"),(Object)(_currentdeckname));
mostCurrent._dbutils.deleteRows(mostCurrent.activityBA,_fav_deck_sql,"decks",_amap);
_amap2.Initialize();
_amap2.Put((Object)("deckname"),(Object)(_currentdeckname));
mostCurrent._dbutils.deleteRows(mostCurrent.activityBA,_fav_deck_sql,"decklists",_amap2);
_currentdeckname = "";
_updatedeck(Common.True);
 if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Starts the deck picker flow at state 0.
 */
public static void  _deckload_click() throws Exception{
new ResumableSub_DeckLoad_Click(null).resume(processBA, null);
}
/**
 * Loads the list of decks; with none it explains how to create one. Otherwise it shows a picker
 * with the loaded deck preselected and loads the chosen deck only if it differs from the loaded
 * one.
 */
public static class ResumableSub_DeckLoad_Click extends BA.ResumableSub {
public ResumableSub_DeckLoad_Click(uk.co.lanvevan.buddyfight.main parent) {
this.parent = parent;
}
uk.co.lanvevan.buddyfight.main parent;
List _lstdecks = null;
int _current = 0;
int _choice = 0;
Object _sf = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_lstdecks = new List();
_lstdecks = mostCurrent._common._getdecks(mostCurrent.activityBA);
if (true) break;

case 1:
this.state = 10;
if (_lstdecks.getSize()==0) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 10;
Common.MsgboxAsync(BA.ObjectToCharSequence("Use 'New Deck' to create a Deck"),BA.ObjectToCharSequence("No Decks found"),processBA);
 if (true) break;

case 5:
this.state = 6;
_current = (int) (0);
// −1 when the loaded name is empty or not among the decks, so nothing is preselected.
_current = _lstdecks.IndexOf((Object)(_currentdeckname));
_choice = (int) (0);
_sf = Common.InputListAsync(_lstdecks,BA.ObjectToCharSequence("Load Deck"),_current,processBA,Common.True);
Common.WaitFor("inputlist_result", processBA, this, (_sf));
this.state = 11;
return;
case 11:
this.state = 6;
_choice = (Integer) result[0];
if (true) break;

case 6:
this.state = 9;
// For decks [A, B, C] with B loaded, _current is 1: choosing 1 does nothing, choosing 2 loads C,
// and a cancelled picker changes nothing.
if (_choice>-1 && _choice!=_current && _choice!=Common.DialogResponse.CANCEL) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
_currentdeckname = BA.ObjectToString(_lstdecks.Get(_choice));
_updatedeck(Common.True);
 if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = -1;
if (true) break;

            }
        }
    }
}
public static void  _inputlist_result(int _result) throws Exception{
}
/**
 * Asks for a name, trims it and rejects an empty or existing one. It then inserts one decks row
 * and makes the new, empty deck the loaded one with a forced reload.
 */
public static String  _decknew_click() throws Exception{
InputDialog _i = null;
int _ret = 0;
String _newdeckname = "";
List _lstdecks = null;
List _maplist = null;
Map _amap2 = null;
_i = new InputDialog();
_ret = _i.Show("","New Deck","OK","Cancel","",mostCurrent.activityBA,(Bitmap)(_deckboxbitmap.getObject()));
if (_ret==Common.DialogResponse.POSITIVE) { 
_newdeckname = _i.getInput().trim();
if (_newdeckname.length()==0) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("Deck name can not be empty"),BA.ObjectToCharSequence("Error"),processBA);
 }else {
_lstdecks = new List();
_lstdecks = mostCurrent._common._getdecks(mostCurrent.activityBA);
if (_lstdecks.IndexOf((Object)(_newdeckname))>-1) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("Deck '"+_newdeckname+"' already exists"),BA.ObjectToCharSequence(""),processBA);
 }else {
_maplist = new List();
_maplist.Initialize();
_amap2 = new Map();
_amap2.Initialize();
_amap2.Put((Object)("name"),(Object)(_newdeckname));
_maplist.Add((Object)(_amap2.getObject()));
mostCurrent._dbutils._insertrows(mostCurrent.activityBA,_fav_deck_sql,"decks",_maplist);
_currentdeckname = _newdeckname;
_updatedeck(Common.True);
 };
 };
 };
return "";
}
/**
 * The dots icon opens the same filter screen as the Filter menu item.
 */
public static String  _dots_click() throws Exception{
_mnufilter_click();
return "";
}
public static String  _favbtn_click() throws Exception{
_showfavtab(Common.True);
return "";
}
/**
 * Starts the list clipboard flow at state 0.
 */
public static void  _favclipboard_click() throws Exception{
new ResumableSub_FavClipboard_Click(null).resume(processBA, null);
}
/**
 * Same states as the deck clipboard flow, but the text comes from the list view's _getlistastext
 * and the check is on _currentfavname.
 */
public static class ResumableSub_FavClipboard_Click extends BA.ResumableSub {
public ResumableSub_FavClipboard_Click(uk.co.lanvevan.buddyfight.main parent) {
this.parent = parent;
}
uk.co.lanvevan.buddyfight.main parent;
Object _sf = null;
int _result = 0;
String _favlist = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 10;
if (_currentfavname.equals("")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 10;
Common.MsgboxAsync(BA.ObjectToCharSequence("No List is loaded"),BA.ObjectToCharSequence("Unable to copy to clipboard"),processBA);
 if (true) break;

case 5:
this.state = 6;
_sf = new Object();
_sf = Common.Msgbox2Async(BA.ObjectToCharSequence("Do you want to copy the List '"+_currentfavname+"' to the clipboard?"+Common.CRLF+"You can then Paste this list into Facebook, Hangouts and other apps."+Common.CRLF+"(Paste is usually accessed by Pressing and Holding where you normally type)"),BA.ObjectToCharSequence("Copy List To Clipboard?"),"Yes","","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),processBA,Common.True);
Common.WaitFor("msgbox_result", processBA, this, (_sf));
this.state = 11;
return;
case 11:
this.state = 6;
_result = (Integer) result[0];
if (true) break;

case 6:
this.state = 9;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("Building List..."),Common.False);
_favlist = "";
Common.WaitFor("complete", processBA, this, mostCurrent._favlist._getlistastext(Common.True));
this.state = 12;
return;
case 12:
this.state = 9;
_favlist = (String) result[0];
Common.ProgressDialogHide();
mostCurrent._clipboardhelper.setText(mostCurrent.activityBA,_favlist);
Common.MsgboxAsync(BA.ObjectToCharSequence("List copied to clipboard"),BA.ObjectToCharSequence("Success"),processBA);
 if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * List counterpart of _deckcopy_click, using the favs and favlists tables and the favname column.
 * The loaded list is unchanged, and the copy is not shown until it is loaded.
 */
public static String  _favcopy_click() throws Exception{
InputDialog _i = null;
int _ret = 0;
String _newfavname = "";
List _lstfavs = null;
List _maplist = null;
Map _amap2 = null;
String _query = "";
SQL.CursorWrapper _clists = null;
int _row = 0;
if (_currentfavname.equals("")) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("No List is loaded"),BA.ObjectToCharSequence("Unable to copy List"),processBA);
 }else {
_i = new InputDialog();
_ret = _i.Show("","Copy List '"+_currentfavname+"","OK","Cancel","",mostCurrent.activityBA,(Bitmap)(_starbitmap.getObject()));
if (_ret==Common.DialogResponse.POSITIVE) { 
_newfavname = _i.getInput().trim();
if (_newfavname.length()==0) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("List name can not be empty"),BA.ObjectToCharSequence("Error"),processBA);
 }else {
_lstfavs = new List();
_lstfavs = mostCurrent._common._getfavs(mostCurrent.activityBA);
if (_lstfavs.IndexOf((Object)(_newfavname))>-1) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("List '"+_newfavname+"' already exists"),BA.ObjectToCharSequence("Unable to copy List"),processBA);
 }else {
_maplist = new List();
_maplist.Initialize();
_amap2 = new Map();
_amap2.Initialize();
_amap2.Put((Object)("name"),(Object)(_newfavname));
_maplist.Add((Object)(_amap2.getObject()));
mostCurrent._dbutils._insertrows(mostCurrent.activityBA,_fav_deck_sql,"favs",_maplist);
_query = "SELECT cardname,favname,quantity FROM favlists WHERE favname='"+mostCurrent._common.escapeSqlQuote(mostCurrent.activityBA,_currentfavname)+"'";
_clists = new SQL.CursorWrapper();
_clists.setObject(_fav_deck_sql.ExecQuery(_query));
_maplist.Clear();
{
// Zero matching rows make the limit −1, so only the favs row of the new name is added.
final int limit = (int) (_clists.getRowCount()-1);
for (_row = 0; _row <= limit; _row++) {
_amap2 = new Map();
_amap2.Initialize();
_clists.setPosition(_row);
_amap2.Put((Object)("cardname"),(Object)(_clists.GetString("cardname")));
_amap2.Put((Object)("favname"),(Object)(_newfavname));
_amap2.Put((Object)("quantity"),(Object)(_clists.GetInt("quantity")));
_maplist.Add((Object)(_amap2.getObject()));
 }
};
mostCurrent._dbutils._insertrows(mostCurrent.activityBA,_fav_deck_sql,"favlists",_maplist);
_clists.Close();
 };
 };
 };
 };
return "";
}
/**
 * Starts the list delete flow at state 0.
 */
public static void  _favdelete_click() throws Exception{
new ResumableSub_FavDelete_Click(null).resume(processBA, null);
}
/**
 * Deletes the loaded list's favs row and its favlists rows after a Yes. It then clears
 * _currentfavname, and _updatefav saves the empty name.
 */
public static class ResumableSub_FavDelete_Click extends BA.ResumableSub {
public ResumableSub_FavDelete_Click(uk.co.lanvevan.buddyfight.main parent) {
this.parent = parent;
}
uk.co.lanvevan.buddyfight.main parent;
Object _sf = null;
int _result = 0;
Map _amap = null;
Map _amap2 = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 10;
if (_currentfavname.equals("")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 10;
Common.MsgboxAsync(BA.ObjectToCharSequence("No List is loaded"),BA.ObjectToCharSequence("Unable to delete List"),processBA);
 if (true) break;

case 5:
this.state = 6;
_sf = new Object();
_sf = Common.Msgbox2Async(BA.ObjectToCharSequence("Are You Sure?"),BA.ObjectToCharSequence("Delete List '"+_currentfavname+"'"),"Yes","Cancel","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),processBA,Common.True);
Common.WaitFor("msgbox_result", processBA, this, (_sf));
this.state = 11;
return;
case 11:
this.state = 6;
_result = (Integer) result[0];
if (true) break;

case 6:
this.state = 9;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
_amap = new Map();
_amap2 = new Map();
_amap.Initialize();
_amap.Put((Object)("name"),(Object)(_currentfavname));
mostCurrent._dbutils.deleteRows(mostCurrent.activityBA,_fav_deck_sql,"favs",_amap);
_amap2.Initialize();
_amap2.Put((Object)("favname"),(Object)(_currentfavname));
mostCurrent._dbutils.deleteRows(mostCurrent.activityBA,_fav_deck_sql,"favlists",_amap2);
_currentfavname = "";
_updatefav(Common.True);
 if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Starts the list picker flow at state 0.
 */
public static void  _favload_click() throws Exception{
new ResumableSub_FavLoad_Click(null).resume(processBA, null);
}
/**
 * Same picker rules as the deck flow: −1 preselects nothing, and reselecting the loaded list or
 * cancelling changes nothing.
 */
public static class ResumableSub_FavLoad_Click extends BA.ResumableSub {
public ResumableSub_FavLoad_Click(uk.co.lanvevan.buddyfight.main parent) {
this.parent = parent;
}
uk.co.lanvevan.buddyfight.main parent;
List _lstfavs = null;
int _current = 0;
int _choice = 0;
Object _sf = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_lstfavs = new List();
_lstfavs = mostCurrent._common._getfavs(mostCurrent.activityBA);
if (true) break;

case 1:
this.state = 10;
if (_lstfavs.getSize()==0) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 10;
Common.MsgboxAsync(BA.ObjectToCharSequence("Use 'New List' to create a List"),BA.ObjectToCharSequence("No Lists found"),processBA);
 if (true) break;

case 5:
this.state = 6;
_current = (int) (0);
_current = _lstfavs.IndexOf((Object)(_currentfavname));
_choice = (int) (0);
_sf = Common.InputListAsync(_lstfavs,BA.ObjectToCharSequence("Load List"),_current,processBA,Common.True);
Common.WaitFor("inputlist_result", processBA, this, (_sf));
this.state = 11;
return;
case 11:
this.state = 6;
_choice = (Integer) result[0];
if (true) break;

case 6:
this.state = 9;
if (_choice>-1 && _choice!=_current && _choice!=Common.DialogResponse.CANCEL) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
_currentfavname = BA.ObjectToString(_lstfavs.Get(_choice));
_updatefav(Common.True);
 if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Creates an empty list after the same trim, empty and duplicate checks as a new deck, makes it
 * loaded and force-reloads it.
 */
public static String  _favnew_click() throws Exception{
InputDialog _i = null;
int _ret = 0;
String _newlistname = "";
List _lstfavs = null;
List _maplist = null;
Map _amap2 = null;
_i = new InputDialog();
_ret = _i.Show("","New List","OK","Cancel","",mostCurrent.activityBA,(Bitmap)(_starbitmap.getObject()));
if (_ret==Common.DialogResponse.POSITIVE) { 
_newlistname = _i.getInput().trim();
if (_newlistname.length()==0) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("List name can not be empty"),BA.ObjectToCharSequence("Error"),processBA);
 }else {
_lstfavs = new List();
_lstfavs = mostCurrent._common._getfavs(mostCurrent.activityBA);
if (_lstfavs.IndexOf((Object)(_newlistname))>-1) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("List '"+_newlistname+"' already exists"),BA.ObjectToCharSequence(""),processBA);
 }else {
_maplist = new List();
_maplist.Initialize();
_amap2 = new Map();
_amap2.Initialize();
_amap2.Put((Object)("name"),(Object)(_newlistname));
_maplist.Add((Object)(_amap2.getObject()));
mostCurrent._dbutils._insertrows(mostCurrent.activityBA,_fav_deck_sql,"favs",_maplist);
_currentfavname = _newlistname;
_updatefav(Common.True);
 };
 };
 };
return "";
}
/**
 * Allocates a fresh set of widget wrappers for each new instance, before activity_create
 * initializes and places them. _adheight is static but reset here too, so each create measures it
 * again.
 */
public static String  _globals() throws Exception{
mostCurrent._adview = new AdViewWrapper();
_adheight = 0;
mostCurrent._cardtab = new tabbutton();
mostCurrent._listtab = new tabbutton();
mostCurrent._decktab = new tabbutton();
mostCurrent._tabpanel = new PanelWrapper();
mostCurrent._dotsbutton = new ImageViewWrapper();
mostCurrent._helpbutton = new ImageViewWrapper();
mostCurrent._searchbutton = new ImageViewWrapper();
mostCurrent._statusicon = new ImageViewWrapper();
mostCurrent._cardpanel = new PanelWrapper();
mostCurrent._cardlist = new bfulv();
mostCurrent._favpanel = new PanelWrapper();
mostCurrent._loadlistbutton = new ButtonWrapper();
mostCurrent._newlistbutton = new ButtonWrapper();
mostCurrent._deletelistbutton = new ButtonWrapper();
mostCurrent._copylistbutton = new ButtonWrapper();
mostCurrent._clipboardlistbutton = new ButtonWrapper();
mostCurrent._favlist = new bfulv();
mostCurrent._deckpanel = new PanelWrapper();
mostCurrent._loaddeckbutton = new ButtonWrapper();
mostCurrent._newdeckbutton = new ButtonWrapper();
mostCurrent._deletedeckbutton = new ButtonWrapper();
mostCurrent._copydeckbutton = new ButtonWrapper();
mostCurrent._clipboarddeckbutton = new ButtonWrapper();
mostCurrent._decklist = new bfulv();
mostCurrent._clipboardhelper = new BClipboard();
return "";
}
public static String  _help_click() throws Exception{
_mnuhelp_click();
return "";
}
/**
 * Each menu handler opens one other activity by module name.
 */
public static String  _mnubackup_click() throws Exception{
Common.StartActivity(processBA,"actBackup");
return "";
}
public static String  _mnufilter_click() throws Exception{
Common.StartActivity(processBA,"actFilterMenu");
return "";
}
public static String  _mnuhelp_click() throws Exception{
Common.StartActivity(processBA,"actHelpScreen");
return "";
}
/**
 * The menu entry exists on every tab, but search starts only while the card tab is shown.
 */
public static String  _mnusearch_click() throws Exception{
if (_currenttab.equals("card")) { 
Common.StartActivity(processBA,"actSearch");
 };
return "";
}
/**
 * Runs once per process from initializeProcessGlobals. It sets up the SQL objects, bitmaps and
 * sizes that survive activity recreation; dip values become pixels at the current density.
 */
public static String  _process_globals() throws Exception{
_fav_deck_sql = new SQL();
_cards_rules_sql = new SQL();
_requireddbversion = (int) (157);
_starbitmap = new CanvasWrapper.BitmapWrapper();
_deckboxbitmap = new CanvasWrapper.BitmapWrapper();
_gap = Common.DipToCurrent((int) (2));
_tabwidth = 0;
_barheight = Common.DipToCurrent((int) (36));
_blankbitmap = new CanvasWrapper.BitmapWrapper();
_listbitmap = new CanvasWrapper.BitmapWrapper();
_helpbitmap = new CanvasWrapper.BitmapWrapper();
_clipboardbitmap = new CanvasWrapper.BitmapWrapper();
_currentfavname = "";
_currentdeckname = "";
_currenttab = "";
_adunitid = BA.__b(new byte[]{}, 29293);
_pendingdatarefresh = Common.False;
_pendingcardrefresh = Common.False;
return "";
}
/**
 * Reads DBVersion and parses it as a double before truncating, so "157" and "157.0" both give 157.
 * An empty result gives null, which Double.parseDouble rejects with an exception.
 */
public static int  _carddatabaseversion() throws Exception{
return (int) (Double.parseDouble(_cards_rules_sql.ExecQuerySingleResult("SELECT version FROM DBVersion")));
}
/**
 * Called on pause. It saves common's state, every list's selected position and the first visible
 * row of the current tab.
 */
public static String  _savestate() throws Exception{
mostCurrent._common.saveCurrentState(mostCurrent.activityBA);
_savetexteditem();
_savefirstitem();
return "";
}
/**
 * Stores the selected row of all three lists, whichever tab is shown, then flushes to storage.
 */
public static String  _savetexteditem() throws Exception{
mostCurrent._statemanager._savestate(mostCurrent.activityBA,"cardTextedItem",BA.NumberToString(mostCurrent._cardlist._selectedposition));
mostCurrent._statemanager._savestate(mostCurrent.activityBA,"favTextedItem",BA.NumberToString(mostCurrent._favlist._selectedposition));
mostCurrent._statemanager._savestate(mostCurrent.activityBA,"deckTextedItem",BA.NumberToString(mostCurrent._decklist._selectedposition));
mostCurrent._statemanager._flushstate(mostCurrent.activityBA);
return "";
}
/**
 * Only the current tab's first visible row is saved; the other lists keep the value stored when
 * they were last left.
 */
public static String  _savefirstitem() throws Exception{
if (_currenttab.equals("card")) { 
mostCurrent._statemanager._savestate(mostCurrent.activityBA,"cardFirstItem",BA.NumberToString(mostCurrent._cardlist._getfirstvisibleposition()));
 }else if(_currenttab.equals("fav")) { 
mostCurrent._statemanager._savestate(mostCurrent.activityBA,"favFirstItem",BA.NumberToString(mostCurrent._favlist._getfirstvisibleposition()));
 }else if(_currenttab.equals("deck")) { 
mostCurrent._statemanager._savestate(mostCurrent.activityBA,"deckFirstItem",BA.NumberToString(mostCurrent._decklist._getfirstvisibleposition()));
 };
mostCurrent._statemanager._flushstate(mostCurrent.activityBA);
return "";
}
public static String  _search_click() throws Exception{
_mnusearch_click();
return "";
}
/**
 * Saves the first visible row before switching, while _currenttab still names the tab being left,
 * then selects the tab that matches the tapped wrapper.
 */
public static String  _tabselected(tabbutton _selectedtab) throws Exception{
_savefirstitem();
if (_selectedtab.equals((Object)(mostCurrent._cardtab))) { 
_cardbtn_click();
 }else if(_selectedtab.equals((Object)(mostCurrent._listtab))) { 
_favbtn_click();
 }else if(_selectedtab.equals((Object)(mostCurrent._decktab))) { 
_deckbtn_click();
 };
return "";
}
/**
 * Forces a reload when asked, or when the query built from the current filters differs from the
 * stored cardQuery. The reload's row count becomes the card tab's badge.
 */
public static String  _updatecardlist(boolean _forcerefresh) throws Exception{
String _query = "";
String _txtfilt = "";
_query = mostCurrent._statemanager._getsaveditem(mostCurrent.activityBA,"cardQuery",mostCurrent._common._defaultcardquery);
_txtfilt = mostCurrent._common._buildcardquery(mostCurrent.activityBA);
// Example: a stored query with no filter against a new one that adds a card-type condition differ,
// so the list reloads even with False.
_forcerefresh = (_forcerefresh || !_txtfilt.equals(_query));
mostCurrent._cardtab._setcount(mostCurrent._cardlist._reloadlistitems(_txtfilt,_forcerefresh));
return "";
}
/**
 * Reloads the deck list by the same query-change rule. The badge shows common's deck card count,
 * not the reload result. The tab title is the deck name, or "Decks" when none is loaded. The name
 * is saved and flushed so a restart restores it.
 */
public static String  _updatedeck(boolean _forcereload) throws Exception{
String _query = "";
String _txtfilt = "";
_query = mostCurrent._statemanager._getsaveditem(mostCurrent.activityBA,"deckQuery",mostCurrent._common._defaultlistquery);
_txtfilt = mostCurrent._common._builddeckquery(mostCurrent.activityBA);
_forcereload = (_forcereload || !_txtfilt.equals(_query));
mostCurrent._decklist._reloadlistitems(_txtfilt,_forcereload);
mostCurrent._decktab._setcount(mostCurrent._common._getdeckcardcount(mostCurrent.activityBA));
if (_currentdeckname.equals("")) { 
mostCurrent._decktab._settext("Decks");
 }else {
mostCurrent._decktab._settext(_currentdeckname);
 };
mostCurrent._statemanager._savestate(mostCurrent.activityBA,"CurrentDeckName",_currentdeckname);
mostCurrent._statemanager._flushstate(mostCurrent.activityBA);
return "";
}
/**
 * List counterpart of _updatedeck. Here the badge is the reload's return value, and the title
 * falls back to "Lists".
 */
public static String  _updatefav(boolean _forcereload) throws Exception{
String _query = "";
String _txtfilt = "";
_query = mostCurrent._statemanager._getsaveditem(mostCurrent.activityBA,"favQuery",mostCurrent._common._defaultlistquery);
_txtfilt = mostCurrent._common._buildfavquery(mostCurrent.activityBA);
_forcereload = (_forcereload || !_txtfilt.equals(_query));
mostCurrent._listtab._setcount(mostCurrent._favlist._reloadlistitems(_txtfilt,_forcereload));
if (_currentfavname.equals("")) { 
mostCurrent._listtab._settext("Lists");
 }else {
mostCurrent._listtab._settext(_currentfavname);
 };
// Persists the loaded list name; activity_create reads it back as CurrentFavName on the next first
// run.
mostCurrent._statemanager._savestate(mostCurrent.activityBA,"CurrentFavName",_currentfavname);
mostCurrent._statemanager._flushstate(mostCurrent.activityBA);
return "";
}
}
