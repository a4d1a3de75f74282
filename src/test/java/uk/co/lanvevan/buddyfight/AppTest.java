/*
 * Base class for Robolectric tests of the app. Before each test, freshProcess resets the statics
 * of the activities and services by reflection, so the test begins as a fresh process. start
 * installs a small card database when none exists, launches main and creates the starter. The
 * other helpers press menus, buttons and dialogs, follow the activities main opens, and read back
 * toasts, dialog messages and list rows. Each helper idles the main looper after acting, so posted
 * work such as the layout wait has run before the test checks anything.
 */
package uk.co.lanvevan.buddyfight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as Android does, with cards of the test's own, and drives it through its views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** name, number, rarity, rulings, world, type, size, power, critical, defense, attributes, abilities, text */
	static final String[][] CARDS = {
			{ "Gargantua Punisher!", "S-BT01/0001", "SECRET", "1 2", "Dragon World", "Spell", "-", "-", "-", "-", "Dragonic Force", "-", "Destroy a monster." },
			{ "Drum Bunker Dragon", "H-BT01/0002", "RR", "-", "Dragon World", "Item", "-", "3000", "2", "-", "Dragon Arms", "-", "Equip." },
			{ "Ancient Wyvern", "H-BT01/0003", "R", "-", "Ancient World", "Monster", "1", "5000", "1", "2000", "Wyvern", "Move", "A wyvern." },
			{ "Cross Knight", "H-BT01/0004", "C", "-", "Katana World", "Monster", "2", "6000", "2", "4000", "Skull Warrior", "-", "A knight." } };

	protected ActivityController<main> controller;
	protected main app;

	/**
	 * set skips a field a class lacks, so one list of names serves all seven classes.
	 * StarterHelper's created flag and waiting list, and Common's waiters, are also cleared so
	 * nothing queued in one test runs in the next.
	 */
	@Before
	public void freshProcess() throws Exception {
		// the app's statics outlive a test in Robolectric's sandbox: each test starts a new process
		for (Class<?> c : new Class<?>[] { main.class, actcardview.class, actsearch.class, actfiltermenu.class, acthelpscreen.class, actbackup.class, starter.class }) {
			set(c, "processBA", null);
			set(c, "mostCurrent", null);
			set(c, "isFirst", true);
			set(c, "afterFirstLayout", false);
			set(c, "processGlobalsRun", false);
		}
		set(ServiceHelper.StarterHelper.class, "created", false);
		((Collection<?>) get(ServiceHelper.StarterHelper.class, "waiting")).clear();
		((Collection<?>) get(Common.class, "waiters")).clear();
		set(BA.class, "applicationContext", null);
	}

	/**
	 * Looks only at fields declared on c itself, not inherited ones, and returns null when there
	 * is no match.
	 */
	private static Field field(Class<?> c, String name) {
		for (Field f : c.getDeclaredFields())
			if (f.getName().equals(name)) {
				f.setAccessible(true);
				return f;
			}
		return null;
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = field(c, name);
		if (f != null)
			f.set(null, value);
	}

	private static Object get(Class<?> c, String name) throws Exception {
		// Unlike set, this expects the field to exist.
		return field(c, name).get(null);
	}

	static File filesDir() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	/** Installs bfcards.db with these cards, as a copy of the given version would be. */
	static void installCards(String version, String[]... cards) {
		String[] columns = { "name", "number", "rarity", "rulings", "world", "type", "size", "power", "critical", "defense", "attributes", "abilities", "text" };
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(filesDir(), "bfcards.db"), null);
		// Every column is TEXT: the join gives name TEXT, number TEXT and so on up to text, and
		// the last TEXT is added after the join.
		db.execSQL("CREATE TABLE cards (" + String.join(" TEXT, ", columns) + " TEXT)");
		db.execSQL("CREATE TABLE BuddyfightQARules (qnum TEXT, question TEXT, answer TEXT)");
		db.execSQL("CREATE TABLE DBVersion (version TEXT)");
		db.execSQL("INSERT INTO DBVersion VALUES (?)", new Object[] { version });
		for (String[] card : cards) {
			ContentValues v = new ContentValues();
			for (int i = 0; i < columns.length; i++)
				v.put(columns[i], card[i]);
			db.insert("cards", null, v);
		}
		// The same two rulings are inserted whatever cards are passed.
		db.execSQL("INSERT INTO BuddyfightQARules VALUES ('1', 'Can it be cast twice?', 'Yes.'), ('2', 'Is it a counter?', 'No.')");
		db.close();
	}

	/** Launches the app: main is created and shown, the starter service it waits for is created. */
	protected main start() {
		// A test may install its own cards first; otherwise the CARDS set is used.
		if (!new File(filesDir(), "bfcards.db").exists())
			installCards("157", CARDS);
		controller = Robolectric.buildActivity(main.class).setup();
		app = controller.get();
		// main is set up before the starter exists, so the starter is created afterwards, and idle
		// lets the waiting main go on.
		Robolectric.buildService(starter.class).create();
		idle();
		return app;
	}

	/** The app is closed and its process ends; then it is launched again. */
	protected main restart() throws Exception {
		// The files directory is kept, so databases and state survive the restart while the
		// statics do not.
		controller.pause().stop().destroy();
		freshProcess();
		return start();
	}

	static void idle() {
		// Runs everything due on the main looper within the next second of simulated time,
		// including the 5 ms layout polls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void click(Object view) {
		((View) view).performClick();
		idle();
	}

	/** Presses the main activity's menu item with this title. */
	protected void menu(String title) {
		RoboMenu m = new RoboMenu(app);
		app.onCreateOptionsMenu(m);
		m.findMenuItem(title).click();
		idle();
	}

	/** Opens the activity main started, as Android does: main pauses while it shows. */
	protected <T extends Activity> T opened(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// main is paused before the new activity is built; back later resumes it.
		controller.pause();
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	/** Back in main after the other activity finished. */
	protected void back(Activity other) {
		assertTrue(other.isFinishing());
		controller.resume();
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button (AlertDialog.BUTTON_*) of the dialog showing now. */
	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** Answers the next modal input dialog with text and its button: posted before the click that opens it. */
	static void answerInput(String text, int button) {
		answerInput(text, button, 5);
	}

	/** Waits a few messages for the input dialog (a list dialog's choice opens it only after the list closed). */
	private static void answerInput(String text, int button, int tries) {
		BA.handler.post(() -> {
			AlertDialog d = dialog();
			EditText edit = d.isShowing() ? findEdit(d.getWindow().getDecorView()) : null;
			// While no shown dialog has an EditText, the lookup posts itself again, at most five
			// more times.
			if (edit == null && tries > 0) {
				answerInput(text, button, tries - 1);
				return;
			}
			edit.setText(text);
			d.getButton(button).performClick();
		});
	}

	private static EditText findEdit(View v) {
		if (v instanceof EditText e)
			return e;
		if (v instanceof android.view.ViewGroup g)
			for (int i = 0; i < g.getChildCount(); i++) {
				EditText e = findEdit(g.getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	/** Long-presses row i of a list and returns the rows the action dialog offers. */
	static java.util.List<String> longPress(bfulv list, int i) {
		ListView lv = (ListView) list._ulv.getObject();
		// The long-click listener is called directly, with the row's view, position and id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(i), i, lv.getItemIdAtPosition(i));
		idle();
		ListView items = dialog().getListView();
		ArrayList<String> texts = new ArrayList<>();
		for (int k = 0; k < items.getCount(); k++)
			texts.add(items.getItemAtPosition(k).toString());
		return texts;
	}

	/** The first Button in a view, such as a card row's image button. */
	static Button button(View v) {
		// Depth-first search: the view itself first, then each child in order until one is found.
		Button found = v instanceof Button b ? b : null;
		if (v instanceof android.view.ViewGroup g)
			for (int i = 0; found == null && i < g.getChildCount(); i++)
				found = button(g.getChildAt(i));
		return found;
	}

	/** Runs SQL on bfuser.db, with the values as parameters. */
	static void userSql(String statement, Object... args) {
		anywheresoftware.b4a.objects.collections.List l = new anywheresoftware.b4a.objects.collections.List();
		l.Initialize();
		for (Object a : args)
			l.Add(a);
		// ExecNonQuery2 binds the list items to the ? placeholders in order.
		main._fav_deck_sql.ExecNonQuery2(statement, l);
	}

	/** Taps the card image of a list row and waits until the viewer shows the card. */
	protected actcardview view(bfulv list, int row) throws Exception {
		click(button(((ListView) list._ulv.getObject()).getChildAt(row)));
		actcardview v = opened(actcardview.class);
		settle();
		return v;
	}

	/** Idles the looper until a download the viewer started (on a background thread) has come back. */
	static void settle() throws Exception {
		// Loops while a ProgressDialog is showing, sleeping 20 ms between idles and giving up
		// after 10 seconds of real time, because the download runs on a real thread.
		for (long end = System.currentTimeMillis() + 10000; ShadowDialog.getLatestDialog() instanceof ProgressDialog p && p.isShowing()
				&& System.currentTimeMillis() < end; Thread.sleep(20))
			idle();
		idle();
	}

	/** Chooses an item of the list dialog showing now. */
	static void choose(int index) {
		ListView list = dialog().getListView();
		list.performItemClick(list.getChildAt(index), index, list.getItemIdAtPosition(index));
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** The texts of a list's rows, top to bottom. */
	static ArrayList<String> rows(bfulv list) {
		ListView lv = (ListView) list._ulv.getObject();
		ArrayList<String> texts = new ArrayList<>();
		// Only child views are read, which are the rows currently laid out, not every item of the
		// adapter.
		for (int i = 0; i < lv.getChildCount(); i++)
			texts.add(texts(lv.getChildAt(i)));
		return texts;
	}

	/** The shown texts of a view and its children, joined by "|". */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty TextViews add nothing, so a row with a blank field reads A|B, not A||B.
		if (v instanceof TextView t && t.length() > 0)
			sb.append(sb.length() > 0 ? "|" : "").append(t.getText());
		if (v instanceof android.view.ViewGroup g)
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), sb);
	}
}
