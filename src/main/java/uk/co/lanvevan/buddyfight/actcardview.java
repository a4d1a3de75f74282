/*
 * Shows the rows of a shared SQL cursor one card at a time in a full-screen activity, either as a
 * full card image or as a grid of labels drawn over a background picked by the card's world. Prev
 * and next wrap around the cursor and step over positions removed through the options popup. The
 * Android lifecycle methods hand off to the BA runtime, which raises activity_create,
 * activity_resume and activity_pause; creation waits until WaitForLayout sees a laid-out root with
 * nonzero width. _activity_create builds every view once, and _activity_resume either closes the
 * activity (cursor not initialized) or restores the display mode and calls _showcard. ShowCard and
 * the options popup run as resumable state machines that share skippedIndexes and cardCursor.
 */
package uk.co.lanvevan.buddyfight;

import adr.stringfunctions.stringfunctions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.agraham.richstring.RichStringBuilder;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class actcardview extends Activity implements B4AActivity{
	/**
	 * The instance now in the foreground: set in onCreate and onResume, cleared in onPause; every
	 * static underscore method reaches views and activityBA through it.
	 */
	public static actcardview mostCurrent;
	/**
	 * Set once WaitForLayout has called afterFirstLayout for the current creation; onCreate resets
	 * it so the next instance polls again.
	 */
	static boolean afterFirstLayout;
	/**
	 * Passed to activity_create as its first-time flag, then cleared, so it is true only for the
	 * first create in this process.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide runtime object, created by the first onCreate and reused by later instances; it
	 * raises the events and runs the hooks.
	 */
	public static BA processBA;
    /**
     * Per-instance runtime bound to this layout; null until afterFirstLayout, which is how
     * onResume tells that creation has not finished yet.
     */
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance paused without finishing; a later onCreate finishes it so two
     * viewers do not stack, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;

	//Cursor over the cards being viewed
	public static SQL.CursorWrapper cardCursor = null;
	public static String optionsTag = "";					//Tag passed to the options popup
	public static String adUnitId = "";
	/**
	 * True shows the full card image, false shows the label layout; saved under "ShowImage" on
	 * pause and read back, with true as default, on resume.
	 */
	public static boolean showImage = false;
	/**
	 * Pixel height kept free at the bottom for the ad banner; it is subtracted from the root panel
	 * height and sets the banner's y position.
	 */
	public static int adHeight = 0;

	public Common __c = null;
	public CanvasWrapper canvas = null;
	public stringfunctions stringHelper = null;
	public PanelWrapper rootPanel = null;
	public clscardimage cardImageHelper = null;
	public PanelWrapper topPanel = null;
	public PanelWrapper cardPanel = null;
	public ImageViewWrapper flagImage = null;
	public LabelWrapper nameLabel = null;
	public ImageViewWrapper iconImage = null;
	public LabelWrapper typeLabel = null;
	public LabelWrapper sizeLabel = null;
	public LabelWrapper powerLabel = null;
	public LabelWrapper criticalLabel = null;
	public LabelWrapper defenseLabel = null;
	public LabelWrapper attributesLabel = null;
	public LabelWrapper worldLabel = null;
	public LabelWrapper abilityLabel1 = null;
	public LabelWrapper abilityLabel2 = null;
	public LabelWrapper abilityLabel3 = null;
	public LabelWrapper abilityLabel4 = null;
	public LabelWrapper textLabel = null;
	public ScrollViewWrapper scrollView = null;
	public LabelWrapper iconQuantityLabel = null;
	public LabelWrapper quantityLabel = null;

    //nav buttons
	public ButtonWrapper nextButton = null;
	public ButtonWrapper prevButton = null;
	public LabelWrapper pageCounter = null;
	public ButtonWrapper toggleButton = null;
	public ButtonWrapper exitButton = null;
	public ButtonWrapper optionsButton = null;
	/**
	 * Cursor positions of cards reported as removed by the options popup; navigation steps over
	 * them and the page counter subtracts their count from the row total.
	 */
	public List skippedIndexes = null;
	public AdViewWrapper adView = null;
	/**
	 * This drawable and the world frames below are rounded rectangles with a 20dip radius and a
	 * 2dip border, set up in _activity_create; _fillcardviews picks one of the frames as the
	 * attributes label background.
	 */
	public ColorDrawable cardBorderGray = null;
	public ColorDrawable dragonFrame = null;
	public ColorDrawable ancientFrame = null;
	public ColorDrawable dungeonFrame = null;
	public ColorDrawable dangerFrame = null;
	public ColorDrawable darknessFrame = null;
	public ColorDrawable katanaFrame = null;
	public ColorDrawable magicFrame = null;
	public ColorDrawable heroFrame = null;
	public ColorDrawable legendFrame = null;
	public ColorDrawable starDragonFrame = null;
	public ColorDrawable genericFrame = null;
	public ColorDrawable defaultFrame = null;
	public main _main = null;
	public dbutils _dbutils = null;
	public statemanager _statemanager = null;
	public common _common = null;
	public actbackup _actbackup = null;
	public acthelpscreen _acthelpscreen = null;
	public actsearch _actsearch = null;
	public actfiltermenu _actfiltermenu = null;
	public starter _starter = null;
	public httputils2service _httputils2service = null;
	/**
	 * Cached result of subExists("activity_keypress"), looked up on the first key press only.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;

/**
 * Calls initializeProcessGlobals on the main class by reflection, so process globals exist before
 * this activity's globals; any reflective failure is rethrown unchecked and stops creation.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
        // First creation in the process: build the process runtime, load its table of subs and
        // record the screen density used for dip conversion.
        if (processBA == null) {
		    processBA = new BA(this.getApplicationContext(), null, null, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.actcardview");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (actcardview).");
				p.finish();
			}
		}
        // The runtime counts as paused until afterFirstLayout raises activity_resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Window features must be requested before setContentView, so the title removal and
		// full-screen flags come first.
		if (!includeTitle) {
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
        			android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Drops the runtime's link to any older activity runtime; afterFirstLayout stores the new
        // one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When startFromActivity returns true, the layout poll is scheduled here 5 ms later;
        // afterFirstLayout is reached only from that poll.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Runs once the layout has a real size: creates the activity runtime, the globals and then
	 * raises activity_create and activity_resume, in that order.
	 */
	private void afterFirstLayout() {
        // Another instance may have been created during the wait; only the current one continues.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.actcardview");

        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Restarts view id numbering for this activity's views.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.lanvevan.buddyfight.actcardview", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals first, then per-instance globals (the view wrappers), since
        // activity_create uses both.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (actcardview) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Event code in activity_create can start or finish activities, so currency is checked
		// again before resuming.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (actcardview) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is rebuilt by reflection so items added during
        // create show up.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        if (menuItems == null)
			return false;
        for (final B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    if (bmi.addToBar) {
				        // Value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, applied only to items
				        // flagged addToBar.
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each click raises the item's event name in lower case with "_click" appended.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }

		return true;
	}
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item);
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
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
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
}
	/**
	 * Click listener holding the lower-cased event name; it raises eventName + "_click" with the
	 * item title as sender and consumes the click.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return actcardview.class;
	}
	/**
	 * Raises activity_keypress for one key code; it can run at once or be posted to the handler.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode){
			// A null or true result means the sub consumed the key; a false result on Back
			// finishes the activity; any other false result lets the platform handle the key.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
	            return true;
	        }
	        else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
	            return true;
			}
	        return false;
		}

	}
    @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override
	public void onPause() {
		super.onPause();
        if (_activity == null || this != mostCurrent)
            return;
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (actcardview) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        // After this the static methods have no current instance until onResume sets it again.
        mostCurrent = null;
        // A pause without finishing is remembered so a later onCreate can finish this instance.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
         processBA.onActivityResult(requestCode, resultCode, data);
         processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }
	/**
	 * Raises the globals event, which builds fresh view wrappers in _globals.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }

    }

/**
 * Posted from onResume; holds the activity weakly and raises activity_resume only if that activity
 * is still the current one when it runs.
 */
private static class ResumeMessage implements Runnable {
    private final WeakReference<Activity> activity;
    public ResumeMessage(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }
    @Override
    public void run() {
        actcardview mc = mostCurrent;
        if (mc == null || mc != activity.get())
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (actcardview) Resume **");
		// Currency is checked again after the log line, just before the event is raised.
		if (mc != mostCurrent)
			return;
        processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
    }
}

/**
 * Polls every 5 ms until the layout has nonzero width, pins the layout params to the measured
 * size, then runs afterFirstLayout once.
 */
static class WaitForLayout implements Runnable {
    @Override
    public void run() {
        if (afterFirstLayout)
            return;
        if (mostCurrent == null)
            return;
        // Width 0 means no layout pass yet, so the check is retried 5 ms later.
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

/**
 * Builds the whole screen: ad banner at the bottom, a row of 42dip buttons above it, and a root
 * panel above those holding two overlaid panels, one for the card image and one for the label
 * layout. The label layout is a five-row grid beside an 80x112dip icon: row height is 112 / 5 =
 * 22.4dip, and the column width is (top panel width - 80dip) / 4, e.g. 70dip on a 360dip-wide
 * panel at density 1.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
int iconWidth = Common.DipToCurrent(80);
int iconHeight = Common.DipToCurrent(112);
mostCurrent._activity.setColor(Colors.Black);
mostCurrent.stringHelper._initialize(processBA);
mostCurrent.cardBorderGray.Initialize2(Colors.RGB(128,128,128),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.Black);
mostCurrent.dragonFrame.Initialize2(Colors.RGB(55,65,75),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.RGB(115,135,150));
mostCurrent.ancientFrame.Initialize2(Colors.RGB(150,140,160),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.RGB(192,192,192));
mostCurrent.dungeonFrame.Initialize2(Colors.RGB(220,215,220),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.Black);
mostCurrent.dangerFrame.Initialize2(Colors.RGB(235,230,235),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.Black);
mostCurrent.darknessFrame.Initialize2(Colors.RGB(165,55,60),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.Black);
mostCurrent.katanaFrame.Initialize2(Colors.RGB(250,185,25),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.RGB(245,240,220));
mostCurrent.magicFrame.Initialize2(Colors.RGB(120,80,120),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.White);
mostCurrent.heroFrame.Initialize2(Colors.RGB(25,60,130),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.RGB(180,100,80));
mostCurrent.legendFrame.Initialize2(Colors.RGB(230,190,15),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.RGB(190,170,35));
mostCurrent.starDragonFrame.Initialize2(Colors.RGB(45,150,165),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.White);
mostCurrent.genericFrame.Initialize2(Colors.RGB(224,224,224),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.RGB(192,192,192));
mostCurrent.defaultFrame.Initialize2(Colors.RGB(225,185,80),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.White);
CanvasWrapper.BitmapWrapper _a2bmp = new CanvasWrapper.BitmapWrapper();
_a2bmp.InitializeMutable(Common.DipToCurrent(2),Common.DipToCurrent(2));
// Canvas over a tiny 2x2dip bitmap; it is handed to common._fittexttolabel when text is fitted to
// labels.
mostCurrent.canvas.Initialize2(_a2bmp.getObject());
int buttonSize = Common.DipToCurrent(42);
mostCurrent.adView.Initialize2(mostCurrent.activityBA,"",adUnitId,AdViewWrapper.SIZE_SMART_BANNER);
adHeight = common._getadheight(mostCurrent.activityBA);
// Banner spans the full width at y = 100%y - adHeight.
mostCurrent._activity.AddView(mostCurrent.adView.getObject(),Common.DipToCurrent(0),Common.PerYToCurrent(100.0F,mostCurrent.activityBA)-adHeight,Common.PerXToCurrent(100.0F,mostCurrent.activityBA),adHeight);
mostCurrent.rootPanel.Initialize(mostCurrent.activityBA,"");
mostCurrent.rootPanel.setColor(Colors.Black);
// Root panel height is 100%y - 42dip - adHeight, so the button row sits directly below it and
// above the banner.
mostCurrent._activity.AddView(mostCurrent.rootPanel.getObject(),0,0,Common.PerXToCurrent(100.0F,mostCurrent.activityBA),Common.PerYToCurrent(100.0F,mostCurrent.activityBA)-buttonSize-adHeight);
mostCurrent.topPanel.Initialize(mostCurrent.activityBA,"");
mostCurrent.topPanel.setColor(Colors.Black);
// topPanel and cardPanel both fill the root panel; ShowCard makes one visible and hides the other.
mostCurrent.rootPanel.AddView(mostCurrent.topPanel.getObject(),0,0,mostCurrent.rootPanel.getWidth(),mostCurrent.rootPanel.getHeight());
float rowHeight = (float) ((double) iconHeight / 5.0F);
mostCurrent.iconImage.Initialize(mostCurrent.activityBA,"");
mostCurrent.iconImage.setGravity(Gravity.FILL);
mostCurrent.topPanel.AddView(mostCurrent.iconImage.getObject(),0,0,iconWidth,iconHeight);
TypefaceWrapper cardFont = new TypefaceWrapper();
cardFont.setObject(TypefaceWrapper.CreateNew(TypefaceWrapper.SANS_SERIF,Typeface.BOLD));
float columnWidth = (float) ((mostCurrent.topPanel.getWidth()-iconWidth)/4.0);
int labelMargin = Common.DipToCurrent(2);
ColorDrawable grayLabel = new ColorDrawable();
// Label backgrounds share a translucent gray fill and differ only in border colour; the red one,
// with a 5dip radius, backs the ability labels.
grayLabel.Initialize2(Colors.ARGB(192,192,192,192),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.Red);
ColorDrawable whiteLabel = new ColorDrawable();
whiteLabel.Initialize2(Colors.ARGB(192,192,192,192),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.White);
ColorDrawable blueLabel = new ColorDrawable();
blueLabel.Initialize2(Colors.ARGB(192,192,192,192),Common.DipToCurrent(20),Common.DipToCurrent(2),Colors.Blue);
ColorDrawable redLabel = new ColorDrawable();
redLabel.Initialize2(Colors.RGB(200,0,0),Common.DipToCurrent(5),Common.DipToCurrent(2),Colors.White);
// The flag square is two rows tall: 112 - 3 x 22.4 = 44.8dip.
float flagSize = iconHeight - 3.0F * rowHeight;
mostCurrent.flagImage.Initialize(mostCurrent.activityBA,"");
mostCurrent.flagImage.setGravity(Gravity.FILL);
// Centers the flag in the fourth column from row 3 down: with 70dip columns the x offset is 80 +
// 210 + (70 - 44.8) / 2 = 302.6dip.
mostCurrent.topPanel.AddView(mostCurrent.flagImage.getObject(),(int) (iconWidth+3.0F*columnWidth+(columnWidth-flagSize)/2.0),(int) (3.0F*rowHeight),(int) flagSize,(int) flagSize);
mostCurrent.nameLabel.Initialize(mostCurrent.activityBA,"");
mostCurrent.nameLabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.nameLabel.setTextColor(Colors.Black);
mostCurrent.nameLabel.setTypeface(cardFont.getObject());
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.nameLabel.getObject());
// Row 0: card name across all four columns to the right of the icon.
mostCurrent.topPanel.AddView(mostCurrent.nameLabel.getObject(),iconWidth,0,mostCurrent.topPanel.getWidth()-iconWidth,(int) rowHeight);
mostCurrent.iconImage.Initialize(mostCurrent.activityBA,"");
mostCurrent.iconImage.setGravity(Gravity.FILL);
mostCurrent.topPanel.AddView(mostCurrent.iconImage.getObject(),0,0,iconWidth,iconHeight);
mostCurrent.typeLabel.Initialize(mostCurrent.activityBA,"");
mostCurrent.typeLabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.typeLabel.setTextColor(Colors.White);
mostCurrent.typeLabel.setColor(Colors.ARGB(128,128,128,128));
mostCurrent.typeLabel.setTypeface(cardFont.getObject());
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.typeLabel.getObject());
// Fourth column, rows 1 and 2: type and size labels, each 2dip narrower than the column.
mostCurrent.topPanel.AddView(mostCurrent.typeLabel.getObject(),(int) (iconWidth+3.0F*columnWidth),(int) rowHeight,(int) (columnWidth-labelMargin),(int) rowHeight);
mostCurrent.sizeLabel.Initialize(mostCurrent.activityBA,"");
mostCurrent.sizeLabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.sizeLabel.setTextColor(Colors.Yellow);
mostCurrent.sizeLabel.setColor(Colors.ARGB(128,128,128,128));
mostCurrent.sizeLabel.setTypeface(cardFont.getObject());
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.sizeLabel.getObject());
mostCurrent.topPanel.AddView(mostCurrent.sizeLabel.getObject(),(int) (iconWidth+3.0F*columnWidth),(int) (2.0F*rowHeight),(int) (columnWidth-labelMargin),(int) rowHeight);
mostCurrent.powerLabel.Initialize(mostCurrent.activityBA,"");
mostCurrent.powerLabel.setBackground(grayLabel.getObject());
mostCurrent.powerLabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.powerLabel.setTextColor(Colors.Red);
mostCurrent.powerLabel.setTypeface(cardFont.getObject());
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.powerLabel.getObject());
// Row 1, columns one to three: power, critical and defense, each offset by half the 2dip margin.
mostCurrent.topPanel.AddView(mostCurrent.powerLabel.getObject(),(int) (iconWidth+labelMargin/2.0),(int) rowHeight,(int) (columnWidth-labelMargin),(int) rowHeight);
mostCurrent.criticalLabel.Initialize(mostCurrent.activityBA,"");
mostCurrent.criticalLabel.setBackground(whiteLabel.getObject());
mostCurrent.criticalLabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.criticalLabel.setTextColor(Colors.White);
mostCurrent.criticalLabel.setTypeface(cardFont.getObject());
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.criticalLabel.getObject());
mostCurrent.topPanel.AddView(mostCurrent.criticalLabel.getObject(),(int) (iconWidth+columnWidth+labelMargin/2.0),(int) rowHeight,(int) (columnWidth-labelMargin),(int) rowHeight);
mostCurrent.defenseLabel.Initialize(mostCurrent.activityBA,"");
mostCurrent.defenseLabel.setBackground(blueLabel.getObject());
mostCurrent.defenseLabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.defenseLabel.setTextColor(Colors.Blue);
mostCurrent.defenseLabel.setTypeface(cardFont.getObject());
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.defenseLabel.getObject());
mostCurrent.topPanel.AddView(mostCurrent.defenseLabel.getObject(),(int) (iconWidth+2.0F*columnWidth+labelMargin/2.0),(int) rowHeight,(int) (columnWidth-labelMargin),(int) rowHeight);
mostCurrent.attributesLabel.Initialize(mostCurrent.activityBA,"");
mostCurrent.attributesLabel.setBackground(mostCurrent.cardBorderGray.getObject());
mostCurrent.attributesLabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.attributesLabel.setTextColor(Colors.Black);
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.attributesLabel.getObject());
// Row 3: attributes across three columns; row 2 holds the world name across the same width.
mostCurrent.topPanel.AddView(mostCurrent.attributesLabel.getObject(),(int) (iconWidth+labelMargin/2.0),(int) (3.0F*rowHeight),(int) (3.0F*columnWidth-labelMargin),(int) rowHeight);
mostCurrent.worldLabel.Initialize(mostCurrent.activityBA,"");
mostCurrent.worldLabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.worldLabel.setTextColor(Colors.Black);
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.worldLabel.getObject());
mostCurrent.topPanel.AddView(mostCurrent.worldLabel.getObject(),iconWidth,(int) (2.0F*rowHeight),(int) (3.0F*columnWidth),(int) rowHeight);
mostCurrent.abilityLabel1.Initialize(mostCurrent.activityBA,"");
mostCurrent.abilityLabel1.setBackground(redLabel.getObject());
mostCurrent.abilityLabel1.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.abilityLabel1.setTextColor(Colors.White);
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.abilityLabel1.getObject());
// Row 4: up to four ability labels, one per column.
mostCurrent.topPanel.AddView(mostCurrent.abilityLabel1.getObject(),(int) (iconWidth+labelMargin/2.0),(int) (4.0F*rowHeight),(int) (columnWidth-labelMargin),(int) rowHeight);
mostCurrent.abilityLabel2.Initialize(mostCurrent.activityBA,"");
mostCurrent.abilityLabel2.setBackground(redLabel.getObject());
mostCurrent.abilityLabel2.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.abilityLabel2.setTextColor(Colors.White);
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.abilityLabel2.getObject());
mostCurrent.topPanel.AddView(mostCurrent.abilityLabel2.getObject(),(int) (iconWidth+columnWidth+labelMargin/2.0),(int) (4.0F*rowHeight),(int) (columnWidth-labelMargin),(int) rowHeight);
mostCurrent.abilityLabel3.Initialize(mostCurrent.activityBA,"");
mostCurrent.abilityLabel3.setBackground(redLabel.getObject());
mostCurrent.abilityLabel3.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.abilityLabel3.setTextColor(Colors.White);
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.abilityLabel3.getObject());
mostCurrent.topPanel.AddView(mostCurrent.abilityLabel3.getObject(),(int) (iconWidth+2.0F*columnWidth+labelMargin/2.0),(int) (4.0F*rowHeight),(int) (columnWidth-labelMargin),(int) rowHeight);
mostCurrent.abilityLabel4.Initialize(mostCurrent.activityBA,"");
mostCurrent.abilityLabel4.setBackground(redLabel.getObject());
mostCurrent.abilityLabel4.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.abilityLabel4.setTextColor(Colors.White);
common._applytextviewpadding(mostCurrent.activityBA,mostCurrent.abilityLabel4.getObject());
mostCurrent.topPanel.AddView(mostCurrent.abilityLabel4.getObject(),(int) (iconWidth+3.0F*columnWidth+labelMargin/2.0),(int) (4.0F*rowHeight),(int) (columnWidth-labelMargin),(int) rowHeight);
mostCurrent.iconQuantityLabel.Initialize(mostCurrent.activityBA,"");
mostCurrent.iconQuantityLabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.iconQuantityLabel.setColor(Colors.ARGB(128,128,128,128));
mostCurrent.iconQuantityLabel.setTextColor(Colors.Black);
// Quantity overlay covering the icon.
mostCurrent.topPanel.AddView(mostCurrent.iconQuantityLabel.getObject(),0,0,iconWidth,iconHeight);
// Quantity labels are hidden on the "card" tab and shown on every other tab.
if (!main._currenttab.equals("card")) {
mostCurrent.iconQuantityLabel.setVisible(true);
}else {
mostCurrent.iconQuantityLabel.setVisible(false);
}
mostCurrent.scrollView.Initialize(mostCurrent.activityBA,Common.DipToCurrent(1));
mostCurrent.scrollView.setColor(Colors.Black);
// The scroll view takes the rest of the top panel below the icon; its inner height is set later to
// the measured card text.
mostCurrent.topPanel.AddView(mostCurrent.scrollView.getObject(),0,iconHeight,mostCurrent.topPanel.getWidth(),mostCurrent.topPanel.getHeight()-iconHeight);
mostCurrent.textLabel.Initialize(mostCurrent.activityBA,"");
mostCurrent.textLabel.setTextColor(Colors.White);
mostCurrent.textLabel.setColor(Colors.Black);
mostCurrent.scrollView.getPanel().AddView(mostCurrent.textLabel.getObject(),0,0,Common.PerXToCurrent(100.0F,mostCurrent.activityBA),Common.PerYToCurrent(100.0F,mostCurrent.activityBA));
mostCurrent.cardPanel.Initialize(mostCurrent.activityBA,"");
mostCurrent.rootPanel.AddView(mostCurrent.cardPanel.getObject(),0,0,mostCurrent.rootPanel.getWidth(),mostCurrent.rootPanel.getHeight());
// The image helper draws into the card panel at its full size.
mostCurrent.cardImageHelper._initialize(mostCurrent.activityBA,mostCurrent.cardPanel,0,0,mostCurrent.cardPanel.getWidth(),mostCurrent.cardPanel.getHeight());
mostCurrent.quantityLabel.Initialize(mostCurrent.activityBA,"");
mostCurrent.quantityLabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.CENTER_HORIZONTAL));
mostCurrent.quantityLabel.setColor(Colors.ARGB(128,128,128,128));
mostCurrent.quantityLabel.setTextColor(Colors.Black);
// Centered square of iconWidth per side on the card image; the y offset also uses iconWidth.
mostCurrent.cardPanel.AddView(mostCurrent.quantityLabel.getObject(),(int) ((mostCurrent.rootPanel.getWidth()-iconWidth)/2.0),(int) ((mostCurrent.rootPanel.getHeight()-iconWidth)/2.0),iconWidth,iconWidth);
if (!main._currenttab.equals("card")) {
mostCurrent.quantityLabel.setVisible(true);
}else {
mostCurrent.quantityLabel.setVisible(false);
}
// Each button's event name routes its clicks to the matching _btn..._click method; the bottom row
// is prev at 0, next at 42dip, options, toggle and exit at three, two and one button widths from
// the right edge.
mostCurrent.nextButton.Initialize(mostCurrent.activityBA,"btnNext");
mostCurrent.nextButton.setBackground(common._loaddrawable(mostCurrent.activityBA,"ic_menu_forward").getObject());
mostCurrent._activity.AddView(mostCurrent.nextButton.getObject(),buttonSize,mostCurrent.rootPanel.getHeight(),buttonSize,buttonSize);
mostCurrent.prevButton.Initialize(mostCurrent.activityBA,"btnPrev");
mostCurrent.prevButton.setBackground(common._loaddrawable(mostCurrent.activityBA,"ic_menu_back").getObject());
mostCurrent._activity.AddView(mostCurrent.prevButton.getObject(),0,mostCurrent.rootPanel.getHeight(),buttonSize,buttonSize);
int pageWidth = Common.DipToCurrent(100);
mostCurrent.pageCounter.Initialize(mostCurrent.activityBA,"");
mostCurrent.pageCounter.setTextColor(Colors.White);
mostCurrent.pageCounter.setGravity(Gravity.CENTER);
// Page counter is 100dip wide, centered, half a button tall.
mostCurrent._activity.AddView(mostCurrent.pageCounter.getObject(),(int) ((Common.PerXToCurrent(100.0F,mostCurrent.activityBA)-pageWidth)/2.0),mostCurrent.rootPanel.getHeight(),pageWidth,(int) (buttonSize/2.0));
mostCurrent.toggleButton.Initialize(mostCurrent.activityBA,"btnToggle");
mostCurrent._activity.AddView(mostCurrent.toggleButton.getObject(),Common.PerXToCurrent(100.0F,mostCurrent.activityBA)-buttonSize*2,mostCurrent.rootPanel.getHeight(),buttonSize,buttonSize);
mostCurrent.exitButton.Initialize(mostCurrent.activityBA,"btnExit");
mostCurrent.exitButton.setBackground(common._loaddrawable(mostCurrent.activityBA,"ic_menu_revert").getObject());
mostCurrent._activity.AddView(mostCurrent.exitButton.getObject(),Common.PerXToCurrent(100.0F,mostCurrent.activityBA)-buttonSize,mostCurrent.rootPanel.getHeight(),buttonSize,buttonSize);
mostCurrent.optionsButton.Initialize(mostCurrent.activityBA,"btnOptions");
mostCurrent.optionsButton.setBackground(common._loaddrawable(mostCurrent.activityBA,"ic_menu_add").getObject());
mostCurrent._activity.AddView(mostCurrent.optionsButton.getObject(),Common.PerXToCurrent(100.0F,mostCurrent.activityBA)-buttonSize*3,mostCurrent.rootPanel.getHeight(),buttonSize,buttonSize);
// Starts empty for each creation, so removed cards are only skipped during this visit.
mostCurrent.skippedIndexes.Initialize();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Pauses the banner and writes showImage to saved state, flushed at once so a later resume reads
// it back.
mostCurrent.adView.Pause();
statemanager._savestate(mostCurrent.activityBA,"ShowImage",BA.ObjectToString(showImage));
statemanager._flushstate(mostCurrent.activityBA);
return "";
}
public static String  _activity_resume() throws Exception{
// An uninitialized cursor means there is nothing to show, so the activity closes; otherwise the ad
// resumes and the saved mode is restored before the card is drawn.
if (cardCursor != null && cardCursor.IsInitialized()) {
mostCurrent.adView.Resume();
common._showad(mostCurrent.activityBA,mostCurrent.adView);
// Default "true" when nothing was saved, so a first visit opens in image mode even though _globals
// sets showImage to false.
showImage = BA.ObjectToBoolean(statemanager._getsaveditem(mostCurrent.activityBA,"ShowImage",BA.ObjectToString(true)));
if (showImage) {
// Same icon pair as _btntoggle_click, chosen from showImage.
mostCurrent.toggleButton.setBackground(common._loaddrawable(mostCurrent.activityBA,"ic_menu_agenda").getObject());
}else {
mostCurrent.toggleButton.setBackground(common._loaddrawable(mostCurrent.activityBA,"ic_menu_gallery").getObject());
}
_showcard();
}else {
mostCurrent._activity.Finish();
}
return "";
}
public static int  _fitlabel(LabelWrapper _labelbox,String _originaltext) throws Exception{
// Fits the text into the label through common._fittexttolabel with the shared canvas and an
// uninitialized Map, and returns that call's int.
return common._fittexttolabel(mostCurrent.activityBA,mostCurrent.canvas,_labelbox,_originaltext,false,(Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) Common.Null));
}
public static int  _fitlabeltext(LabelWrapper _labelbox,String _originaltext,boolean _donotchangesize) throws Exception{
// Passes the label and text to common._fittexttolabel in the same way as _fitlabel.
return common._fittexttolabel(mostCurrent.activityBA,mostCurrent.canvas,_labelbox,_originaltext,false,(Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) Common.Null));
}
public static String  _btnexit_click() throws Exception{
mostCurrent._activity.Finish();
return "";
}
public static String  _btnnext_click() throws Exception{
// Steps forward, wrapping after the last row: with 5 rows, position 4 becomes 5, which is past 4,
// so it resets to 0; removed positions are then skipped.
cardCursor.setPosition(cardCursor.getPosition()+1);
if (cardCursor.getPosition()>cardCursor.getRowCount()-1) {
cardCursor.setPosition(0);
}
_skipforwardindexes();
_showcard();
return "";
}
public static void  _btnoptions_click() throws Exception{
// Starts the options state machine; the parent is null because it uses only static members.
ResumableSub_btnOptions_Click rsub = new ResumableSub_btnOptions_Click(null);
rsub.resume(processBA, null);
}
/**
 * Shows the action popup for the current card, waits for it, and if the popup flags the card as
 * removed, adds its position to skippedIndexes before redrawing.
 */
public static class ResumableSub_btnOptions_Click extends BA.ResumableSub {
public ResumableSub_btnOptions_Click(actcardview parent) {
this.parent = parent;
}
actcardview parent;
common._byrefboolean _cardremoved = null;
String _name = "";
clspopupactions _popup = null;
Object _result = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // States run in the order 0, then 5 when the popup completes, then 1, 3 if removed, 4; break
    // plus return leaves the loop while the wait is pending.
    while (true) {
        switch (state) {
            case -1:
                break;
            case 0:
                state = 1;
                // By-reference flag the popup can set to report that the card was removed.
                _cardremoved = new common._byrefboolean();
                _cardremoved.val = false;
                _name = cardCursor.GetString("name");
                _popup = new clspopupactions();
                _popup._initialize(mostCurrent.activityBA);
                // Waits on the popup's "complete" event; resume is called again with its result,
                // which enters state 5.
                Common.WaitFor("complete", processBA, this, _popup._showcardpopup(_name,optionsTag,_cardremoved));
                state = 5;
                break;
            case 1:
                state = 4;
                if (_cardremoved.val) {
                    state = 3;
                }
                continue;
            case 3:
                state = 4;
                // The current position is stored; the redraw in state 4 moves forward past it.
                mostCurrent.skippedIndexes.Add(cardCursor.getPosition());
                continue;
            case 4:
                state = -1;
                _showcard();
                continue;
            case 5:
                state = 1;
                _result = result[0];
                continue;
            default:
                continue;
        }
        return;
    }
}
}
/**
 * Named target for the WaitFor "complete" calls; it does no work itself.
 */
public static void  _complete(Object _result) throws Exception{
}
public static String  _btnprev_click() throws Exception{
// Steps back, wrapping before the first row: position 0 becomes -1, so it resets to rowCount - 1,
// then removed positions are skipped backwards.
cardCursor.setPosition(cardCursor.getPosition()-1);
if (cardCursor.getPosition()<0) {
cardCursor.setPosition(cardCursor.getRowCount()-1);
}
_skipbackindexes();
_showcard();
return "";
}
public static String  _btntoggle_click() throws Exception{
// Flips the display mode and redraws; the new mode is saved only on pause.
showImage = Common.Not(showImage);
if (showImage) {
mostCurrent.toggleButton.setBackground(common._loaddrawable(mostCurrent.activityBA,"ic_menu_agenda").getObject());
}else {
mostCurrent.toggleButton.setBackground(common._loaddrawable(mostCurrent.activityBA,"ic_menu_gallery").getObject());
}
_showcard();
return "";
}
// Hides the label for "-", otherwise shows it with the given text.
public static String  _setlabelorhide(LabelWrapper _labelbox,String _displaytext) throws Exception{
if ((_displaytext).equals("-")) {
_labelbox.setVisible(false);
}else {
_labelbox.setText(BA.ObjectToCharSequence(_displaytext));
_labelbox.setVisible(true);
}
return "";
}
public static String  _globals() throws Exception{
// Fresh wrapper for every view and drawable of this instance; runs from afterFirstLayout before
// activity_create initializes them.
mostCurrent.canvas = new CanvasWrapper();
mostCurrent.stringHelper = new stringfunctions();
mostCurrent.rootPanel = new PanelWrapper();
mostCurrent.cardImageHelper = new clscardimage();
mostCurrent.topPanel = new PanelWrapper();
mostCurrent.cardPanel = new PanelWrapper();
mostCurrent.flagImage = new ImageViewWrapper();
mostCurrent.nameLabel = new LabelWrapper();
mostCurrent.iconImage = new ImageViewWrapper();
mostCurrent.typeLabel = new LabelWrapper();
mostCurrent.sizeLabel = new LabelWrapper();
mostCurrent.powerLabel = new LabelWrapper();
mostCurrent.criticalLabel = new LabelWrapper();
mostCurrent.defenseLabel = new LabelWrapper();
mostCurrent.attributesLabel = new LabelWrapper();
mostCurrent.worldLabel = new LabelWrapper();
mostCurrent.abilityLabel1 = new LabelWrapper();
mostCurrent.abilityLabel2 = new LabelWrapper();
mostCurrent.abilityLabel3 = new LabelWrapper();
mostCurrent.abilityLabel4 = new LabelWrapper();
mostCurrent.textLabel = new LabelWrapper();
mostCurrent.scrollView = new ScrollViewWrapper();
mostCurrent.iconQuantityLabel = new LabelWrapper();
mostCurrent.quantityLabel = new LabelWrapper();
mostCurrent.nextButton = new ButtonWrapper();
mostCurrent.prevButton = new ButtonWrapper();
mostCurrent.pageCounter = new LabelWrapper();
// Reset here but replaced by the saved value in _activity_resume.
showImage = false;
mostCurrent.toggleButton = new ButtonWrapper();
mostCurrent.exitButton = new ButtonWrapper();
mostCurrent.optionsButton = new ButtonWrapper();
mostCurrent.skippedIndexes = new List();
mostCurrent.adView = new AdViewWrapper();
adHeight = 0;
mostCurrent.cardBorderGray = new ColorDrawable();
mostCurrent.dragonFrame = new ColorDrawable();
mostCurrent.ancientFrame = new ColorDrawable();
mostCurrent.dungeonFrame = new ColorDrawable();
mostCurrent.dangerFrame = new ColorDrawable();
mostCurrent.darknessFrame = new ColorDrawable();
mostCurrent.katanaFrame = new ColorDrawable();
mostCurrent.magicFrame = new ColorDrawable();
mostCurrent.heroFrame = new ColorDrawable();
mostCurrent.legendFrame = new ColorDrawable();
mostCurrent.starDragonFrame = new ColorDrawable();
mostCurrent.genericFrame = new ColorDrawable();
mostCurrent.defaultFrame = new ColorDrawable();
return "";
}
public static String  _process_globals() throws Exception{
// A new, uninitialized cursor wrapper; until an initialized cursor is assigned, _activity_resume
// closes the activity.
cardCursor = new SQL.CursorWrapper();
optionsTag = "";
adUnitId = BA.__b(new byte[] {}, 783681);
return "";
}
// Moves the cursor forward past removed cards, wrapping to the first row.
public static String  _skipforwardindexes() throws Exception{
// The loop ends only at a position not in skippedIndexes, so at least one row must be left
// unskipped; e.g. 4 rows with 3 and 0 skipped starting at 3 goes 3 to 0 (wrap) to 1.
while (mostCurrent.skippedIndexes.IndexOf(cardCursor.getPosition())>-1) {
cardCursor.setPosition(cardCursor.getPosition()+1);
if (cardCursor.getPosition()>cardCursor.getRowCount()-1) {
cardCursor.setPosition(0);
}
}
return "";
}
// Moves the cursor back past removed cards, wrapping to the last row.
public static String  _skipbackindexes() throws Exception{
// Same stopping rule as the forward skip, moving down and wrapping from -1 to the last row.
while (mostCurrent.skippedIndexes.IndexOf(cardCursor.getPosition())>-1) {
cardCursor.setPosition(cardCursor.getPosition()-1);
if (cardCursor.getPosition()<0) {
cardCursor.setPosition(cardCursor.getRowCount()-1);
}
}
return "";
}
public static void  _showcard() throws Exception{
// Starts the draw state machine; it can pause while the card image loads.
ResumableSub_ShowCard rsub = new ResumableSub_ShowCard(null);
rsub.resume(processBA, null);
}
/**
 * Draws the current row: closes the viewer if every row was removed, else skips removed positions,
 * shows the image or the label layout, and sets the page counter and quantity.
 */
public static class ResumableSub_ShowCard extends BA.ResumableSub {
public ResumableSub_ShowCard(actcardview parent) {
this.parent = parent;
}
actcardview parent;
String _imgfile = "";
String _cardnumber = "";
String _cardname = "";
boolean _imageloadedok = false;
int _curpos = 0;
int _pos = 0;
int _i = 0;
int _qty = 0;
int step26;
int limit26;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                break;
            case 0:
                state = 1;
                continue;
            case 1:
                state = 6;
                // When the removed count equals the row count nothing is left to show; otherwise
                // state 5 skips forward past removed positions.
                if (mostCurrent.skippedIndexes.getSize()==cardCursor.getRowCount()) {
                    state = 3;
                    continue;
                }
                state = 5;
                continue;
            case 3:
                state = 6;
                // The message box is asynchronous, and Finish is requested right after it.
                Common.MsgboxAsync(BA.ObjectToCharSequence("Leaving the Card Viewer"), BA.ObjectToCharSequence("All Cards have been Removed"), processBA);
                mostCurrent._activity.Finish();
                continue;
            case 5:
                state = 6;
                _skipforwardindexes();
                continue;
            case 6:
                state = 7;
                _imgfile = "";
                _cardnumber = "";
                _cardname = "";
                _cardnumber = cardCursor.GetString("number");
                _cardname = cardCursor.GetString("name");
                _imgfile = common._getimagename(mostCurrent.activityBA,_cardnumber);
                // The image file name is the name common._getimagename derives from the card
                // number, plus ".jpg".
                _imgfile = _imgfile+".jpg";
                _imageloadedok = false;
                continue;
            case 7:
                state = 10;
                // In image mode the card panel is shown and ShowCard waits for the load; state 30
                // records success from result[0].
                if (showImage) {
                    state = 9;
                }
                continue;
            case 9:
                state = 10;
                mostCurrent.cardPanel.setVisible(true);
                mostCurrent.topPanel.setVisible(false);
                Common.WaitFor("complete", processBA, this, mostCurrent.cardImageHelper._loadimage(_imgfile));
                state = 30;
                break;
            case 10:
                state = 13;
                // Text mode, or a failed image load, falls back to the label layout filled by
                // _fillcardviews.
                if (Common.Not(_imageloadedok)) {
                    state = 12;
                }
                continue;
            case 12:
                state = 13;
                mostCurrent.cardPanel.setVisible(false);
                mostCurrent.topPanel.setVisible(true);
                _fillcardviews();
                continue;
            case 13:
                state = 14;
                _curpos = cardCursor.getPosition();
                _pos = _curpos;
                _i = 0;
                continue;
            // Loop setup for i from 0 to size - 1 in steps of 1; with no removed cards the limit
            // is -1 and the body never runs.
            case 14:
                state = 21;
                step26 = 1;
                limit26 = mostCurrent.skippedIndexes.getSize()-1;
                _i = 0;
                state = 31;
                continue;
            case 16:
                state = 17;
                continue;
            case 17:
                state = 20;
                // Only removed positions strictly below the current one lower the displayed index;
                // e.g. position 4 with {1, 6} removed gives 4 - 1 = 3.
                if (BA.ObjectToNumber(mostCurrent.skippedIndexes.Get(_i))<_curpos) {
                    state = 19;
                }
                continue;
            case 19:
                state = 20;
                _pos--;
                continue;
            case 20:
                state = 32;
                continue;
            case 21:
                state = 22;
                _pos++;
                // Display is 1-based over the remaining cards: continuing the example with 8 rows,
                // the counter reads "4/6".
                mostCurrent.pageCounter.setText(BA.ObjectToCharSequence(BA.NumberToString(_pos)+"/"+BA.NumberToString(cardCursor.getRowCount()-mostCurrent.skippedIndexes.getSize())));
                _qty = 0;
                continue;
            case 22:
                state = 29;
                // The quantity comes from the deck count on the "deck" tab, the favourites count
                // on "fav", and is 1 on any other tab.
                if (main._currenttab.equals("deck")) {
                    state = 24;
                    continue;
                }
                if (main._currenttab.equals("fav")) {
                    state = 26;
                    continue;
                }
                state = 28;
                continue;
            case 24:
                state = 29;
                _qty = common.getDeckCardQuantity(mostCurrent.activityBA,_cardname);
                continue;
            case 26:
                state = 29;
                _qty = common._getfavcardquantity(mostCurrent.activityBA,_cardname);
                continue;
            case 28:
                state = 29;
                _qty = 1;
                continue;
            case 29:
                state = -1;
                // The quantity shown over the card image; the icon overlay is set in
                // _fillcardviews.
                _fitlabel(mostCurrent.quantityLabel,BA.NumberToString(_qty)+"");
                continue;
            case 30:
                state = 10;
                _imageloadedok = (Boolean) result[0];
                continue;
            case 31:
                state = 21;
                if ((step26 > 0 && _i <= limit26) || (step26 < 0 && _i >= limit26)) {
                    state = 16;
                }
                continue;
            case 32:
                state = 31;
                _i = _i + 0 + step26;
                continue;
            default:
                continue;
        }
        return;
    }
}
}
public static String  _fillcardviews() throws Exception{
// Fills the label layout from the current row: world-specific background, flag and colours, then
// name, type, stats, attributes, abilities, text and quantity.
String _full_name = cardCursor.GetString("name");
String _world = cardCursor.GetString("world");
// The display name is cut at two spaces followed by "#": "Foo  #2" shows as "Foo", while the full
// name is used for quantity lookups.
int nameEnd = _full_name.indexOf("  #");
String _name = nameEnd > -1 ? _full_name.substring(0, nameEnd) : _full_name;
CanvasWrapper.BitmapWrapper _flag = new CanvasWrapper.BitmapWrapper();
CanvasWrapper.BitmapWrapper _cardbk = new CanvasWrapper.BitmapWrapper();
ColorDrawable attributesFrame = new ColorDrawable();
int _textcolour;
int _boxbackcolour;
// switchObjectToInt gives the index of the matching world string, or -1 for anything else, which
// takes the default case.
switch (BA.switchObjectToInt(_world,"Ancient World","Danger World","Darkness Dragon World","Dragon World","Dungeon World","Hero World","Katana World","Legend World","Magic World","Star Dragon World","Generic","-")) {
case 0:
_flag = common.ancientFlag;
_cardbk = common.ancientBack;
attributesFrame = mostCurrent.ancientFrame;
_boxbackcolour = Colors.White;
_textcolour = Colors.White;
break;
case 1:
_flag = common.dangerFlag;
_cardbk = common.dangerBack;
attributesFrame = mostCurrent.dangerFrame;
_textcolour = Colors.Red;
_boxbackcolour = Colors.Black;
break;
case 2:
_flag = common.darknessDragonFlag;
_cardbk = common.darknessDragonBack;
attributesFrame = mostCurrent.darknessFrame;
_boxbackcolour = Colors.White;
_textcolour = Colors.White;
break;
case 3:
_flag = common.dragonFlag;
_cardbk = common.dragonBack;
attributesFrame = mostCurrent.dragonFrame;
_boxbackcolour = Colors.White;
_textcolour = Colors.White;
break;
case 4:
_flag = common.dungeonFlag;
_cardbk = common.dungeonBack;
attributesFrame = mostCurrent.dungeonFrame;
_textcolour = Colors.Black;
_boxbackcolour = Colors.White;
break;
case 5:
_flag = common.heroFlag;
_cardbk = common.heroBack;
attributesFrame = mostCurrent.heroFrame;
_textcolour = Colors.Yellow;
_boxbackcolour = Colors.White;
break;
case 6:
_flag = common.katanaFlag;
_cardbk = common.katanaBack;
attributesFrame = mostCurrent.katanaFrame;
_textcolour = Colors.Black;
_boxbackcolour = Colors.White;
break;
case 7:
_flag = common.legendFlag;
_cardbk = common.legendBack;
attributesFrame = mostCurrent.legendFrame;
_textcolour = Colors.Black;
_boxbackcolour = Colors.White;
break;
case 8:
_flag = common.magicFlag;
_cardbk = common.magicBack;
attributesFrame = mostCurrent.magicFrame;
_boxbackcolour = Colors.White;
_textcolour = Colors.White;
break;
case 9:
_flag = common.starDragonFlag;
_cardbk = common.starDragonBack;
attributesFrame = mostCurrent.starDragonFrame;
_boxbackcolour = Colors.White;
_textcolour = Colors.White;
break;
// "Generic" gets a background but no flag; "-" gets neither; an unlisted world gets the dual
// background and no flag.
case 10:
_cardbk = common.genericBack;
attributesFrame = mostCurrent.genericFrame;
_textcolour = Colors.Black;
_boxbackcolour = Colors.White;
break;
case 11:
_textcolour = Colors.Black;
attributesFrame = mostCurrent.defaultFrame;
_boxbackcolour = Colors.White;
break;
default:
_textcolour = Colors.Black;
_cardbk = common.dualBack;
attributesFrame = mostCurrent.defaultFrame;
_boxbackcolour = Colors.White;
break;
}
// Attribute text uses the text colour when the box background is white, else the box colour: Hero
// World gives yellow, Danger World gives black.
int attributesColour = _boxbackcolour == Colors.White ? _textcolour : _boxbackcolour;
mostCurrent.nameLabel.setTextColor(_textcolour);
// Worlds without a background or flag leave those bitmaps uninitialized, so the panel background
// and flag are cleared rather than kept from the previous card.
if (_cardbk.IsInitialized()) {
mostCurrent.topPanel.SetBackgroundImageNew(_cardbk.getObject());
}else {
mostCurrent.topPanel.SetBackgroundImageNew((Bitmap) Common.Null);
}
if (_flag.IsInitialized()) {
mostCurrent.flagImage.setBitmap(_flag.getObject());
}else {
mostCurrent.flagImage.setBitmap((Bitmap) Common.Null);
}
_fitlabeltext(mostCurrent.nameLabel,_name,false);
String _number = cardCursor.GetString("number");
CanvasWrapper.BitmapWrapper _cardicon = new CanvasWrapper.BitmapWrapper();
String _imagefile = common._getimagename(mostCurrent.activityBA,_number)+".jpg";
try {
// The icon is loaded from assets, sampled to the icon view's size; a missing or unreadable file is
// recorded as the last exception and the icon is cleared.
_cardicon.InitializeSample(File.getDirAssets(),_imagefile,mostCurrent.iconImage.getWidth(),mostCurrent.iconImage.getHeight());
mostCurrent.iconImage.setBitmap(_cardicon.getObject());
}
catch (Exception e) {
processBA.setLastException(e);
mostCurrent.iconImage.setBitmap((Bitmap) Common.Null);
}
String _type = cardCursor.GetString("type");
// Two type names are shortened to fit the narrow type column; other types are shown as stored.
if ((_type).equals("Impact Monster")) {
mostCurrent.typeLabel.setText(BA.ObjectToCharSequence("ImpMon"));
}else if((_type).equals("Special Character")) {
mostCurrent.typeLabel.setText(BA.ObjectToCharSequence("SpecChar"));
}else {
mostCurrent.typeLabel.setText(BA.ObjectToCharSequence(_type));
}
String _size = cardCursor.GetString("size");
_setlabelorhide(mostCurrent.sizeLabel,_size);
String _power = cardCursor.GetString("power");
_setlabelorhide(mostCurrent.powerLabel,_power);
String _critical = cardCursor.GetString("critical");
_setlabelorhide(mostCurrent.criticalLabel,_critical);
String _defense = cardCursor.GetString("defense");
_setlabelorhide(mostCurrent.defenseLabel,_defense);
// Hidden first, shown again below only when the row has attributes.
mostCurrent.attributesLabel.setVisible(false);
String _attrs = cardCursor.GetString("attributes");
mostCurrent.attributesLabel.setTextColor(attributesColour);
// Bracketed lists become slash-separated text: "[A],[B]" becomes "A / B".
_attrs = _attrs.replace("],["," / ").replace("[","").replace("]","");
if ((_attrs).equals("-")) {
mostCurrent.attributesLabel.setVisible(false);
}else {
mostCurrent.attributesLabel.setBackground(attributesFrame.getObject());
_fitlabeltext(mostCurrent.attributesLabel,_attrs,false);
mostCurrent.attributesLabel.setVisible(true);
}
String _worldname = cardCursor.GetString("world");
mostCurrent.worldLabel.setTextColor(_textcolour);
_fitlabeltext(mostCurrent.worldLabel,_worldname,true);
List _abl = new List();
_abl.Initialize();
String _abilities = cardCursor.GetString("abilities");
// Abilities are split on commas and padded with "-" to four entries; entries past the fourth are
// not shown, and "-" hides its label.
_abl.AddAll(mostCurrent.stringHelper._split(_abilities,","));
for (int count = _abl.getSize(); count < 4; count++) {
_abl.Add("-");
}
String _a1 = BA.ObjectToString(_abl.Get(0)).replace("[","").replace("]","");
if ((_a1).equals("-")) {
mostCurrent.abilityLabel1.setVisible(false);
}else {
_fitlabeltext(mostCurrent.abilityLabel1,_a1,true);
mostCurrent.abilityLabel1.setVisible(true);
}
String _a2 = BA.ObjectToString(_abl.Get(1)).replace("[","").replace("]","");
if ((_a2).equals("-")) {
mostCurrent.abilityLabel2.setVisible(false);
}else {
_fitlabeltext(mostCurrent.abilityLabel2,_a2,true);
mostCurrent.abilityLabel2.setVisible(true);
}
String _a3 = BA.ObjectToString(_abl.Get(2)).replace("[","").replace("]","");
if ((_a3).equals("-")) {
mostCurrent.abilityLabel3.setVisible(false);
}else {
_fitlabeltext(mostCurrent.abilityLabel3,_a3,true);
mostCurrent.abilityLabel3.setVisible(true);
}
String _a4 = BA.ObjectToString(_abl.Get(3)).replace("[","").replace("]","");
if ((_a4).equals("-")) {
mostCurrent.abilityLabel4.setVisible(false);
}else {
_fitlabeltext(mostCurrent.abilityLabel4,_a4,true);
mostCurrent.abilityLabel4.setVisible(true);
}
String _txt = cardCursor.GetString("text");
RichStringBuilder.RichString _cardtext = new RichStringBuilder.RichString();
_cardtext = common._buildcarddetailtext(mostCurrent.activityBA,_txt,cardCursor);
mostCurrent.textLabel.setText(BA.ObjectToCharSequence(_cardtext.getObject()));
// The label and scroll panel are set to the measured text height so the whole text can be
// scrolled.
int _height = new StringUtils().MeasureMultilineTextHeight(mostCurrent.textLabel.getObject(),BA.ObjectToCharSequence(mostCurrent.textLabel.getText()));
mostCurrent.scrollView.getPanel().setHeight(_height);
mostCurrent.textLabel.setHeight(_height);
int _qty;
// Same tab rule as ShowCard, keyed by the full name, for the overlay on the icon.
if (main._currenttab.equals("deck")) {
_qty = common.getDeckCardQuantity(mostCurrent.activityBA,_full_name);
}else if (main._currenttab.equals("fav")) {
_qty = common._getfavcardquantity(mostCurrent.activityBA,_full_name);
}else {
_qty = 1;
}
_fitlabel(mostCurrent.iconQuantityLabel,BA.NumberToString(_qty)+"");
return "";
}
}
