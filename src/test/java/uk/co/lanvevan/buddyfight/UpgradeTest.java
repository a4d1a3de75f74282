/*
 * Lays down the files of an earlier install before start: a card database of a given version, an
 * old bfuser.db and a saved state file, then checks what start-up did with them. By the asserts, a
 * card database older than "157" is replaced by version "157", the saved filters are emptied only
 * when the old version is below "78", and old card names in lists and decks are renamed along with
 * the replacement. A further test calls common._seeddatabase directly to check the renames and the
 * removal of nameless rows.
 */
package uk.co.lanvevan.buddyfight;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Test;

public class UpgradeTest extends AppTest {
	/**
	 * A card filter has the ' WHERE ... ORDER BY' shape, while the list and deck filters saved
	 * below are ' AND ...' fragments.
	 */
	static final String DRAGON_ONLY = " WHERE world = 'Dragon World' ORDER BY name COLLATE NOCASE";

	/** Saves state as statemanager does, before the app starts. */
	static void saveState(String... keyValues) throws Exception {
		Properties p = new Properties();
		// Takes key, value pairs; an odd count makes keyValues[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2)
			p.setProperty(keyValues[i], keyValues[i + 1]);
		try (FileOutputStream out = new FileOutputStream(new File(filesDir(), "state.properties"))) {
			p.store(out, null);
		}
	}

	/** A bfuser.db of an earlier install: SQL statements run on the asset's schema. */
	static void installUserDb(String... sql) {
		// openOrCreateDatabase makes the file if absent; quantity is stored as TEXT in these
		// tables.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(filesDir(), "bfuser.db"), null);
		db.execSQL("CREATE TABLE favs (name TEXT)");
		db.execSQL("CREATE TABLE favlists (cardname TEXT, favname TEXT, quantity TEXT)");
		db.execSQL("CREATE TABLE decks (name TEXT)");
		db.execSQL("CREATE TABLE decklists (cardname TEXT, deckname TEXT, quantity TEXT)");
		for (String s : sql)
			db.execSQL(s);
		db.close();
	}

	static String query(String sql) {
		ArrayList<String> rows = new ArrayList<>();
		try (Cursor c = main._fav_deck_sql.ExecQuery(sql)) {
			while (c.moveToNext()) {
				ArrayList<String> cols = new ArrayList<>();
				for (int i = 0; i < c.getColumnCount(); i++)
					cols.add(c.getString(i));
				// Columns are joined by ',' and rows by '; ', so 'Ice Dragon Emperor, Glacies,3'
				// is a two-column row whose name has its own comma.
				rows.add(String.join(",", cols));
			}
		}
		return String.join("; ", rows);
	}

	String tab(tabbutton t) {
		return texts(t._apanel.getObject());
	}

	static String cardsVersion() {
		return main._cards_rules_sql.ExecQuerySingleResult("SELECT version FROM DBVersion");
	}

	@Test
	public void olderCardsAreReplacedFiltersResetAndOldNamesRenamed() throws Exception {
		// Version "77" is older than "157" and below "78", so both the replacement and the filter
		// reset apply.
		installCards("77", CARDS);
		installUserDb("INSERT INTO favs VALUES ('Old')",
				"INSERT INTO favlists VALUES ('Ice Dragon Emperor, Glakies', 'Old', '1')",
				"INSERT INTO decks VALUES ('D')",
				"INSERT INTO decklists VALUES ('Ice Dragon Emperor, Glakies', 'D', '3'), ('Cross Knight', 'D', '1')");
		saveState("CurrentFavName", "Old", "CurrentDeckName", "D", "cardFilter", DRAGON_ONLY, "favFilter", " AND type = 'Spell'", "deckFilter", " AND type = 'Item'");
		start();
		assertEquals("157", cardsVersion());
		// The replacement database gives 0 cards here.
		assertEquals("Cards|0", tab(app._cardtab));
		// Old|0 although its one row is kept and renamed, while D|4 sums 3 + 1 over both rows.
		assertEquals("Old|0", tab(app._listtab));
		assertEquals("D|4", tab(app._decktab));
		// Each filter is read with the fallback 'unset' and comes back as the empty string.
		for (String filter : new String[] { "cardFilter", "favFilter", "deckFilter" })
			assertEquals("", statemanager._getsaveditem(null, filter, "unset"));
		// Glakies became Glacies in both tables, with the other row and all quantities unchanged.
		assertEquals("Ice Dragon Emperor, Glacies,Old", query("SELECT cardname, favname FROM favlists"));
		assertEquals("Ice Dragon Emperor, Glacies,3; Cross Knight,1", query("SELECT cardname, quantity FROM decklists"));
	}

	@Test
	public void seedDatabaseRenamesOldNamesInListsAndDecksAndDropsNamelessRows() throws Exception {
		start();
		// Each old name maps to its new one; Cross Knight maps to itself, so an unchanged row is
		// checked too.
		String[][] renames = { { "Crimson Fist, Dragob\uff4caze", "Crimson Fist, Dragoblaze" },
				{ "Mission Card \"Form a Party !\"", "Mission Card \"Party Formed!\"" },
				{ "Thunder Emperor's Dragon Shield", "Thunder Emperor Dragon Shield" },
				{ "Great Ocean Highking, Duel Jaeger  #1", "Ocean Champion, Duel Jaeger" },
				{ "Anonymous Darkness Doctor, Grimo", "Anonymous Darkness Doctor, Grimoire" },
				{ "Cross Knight", "Cross Knight" } };
		// The app's own bfuser.db is opened separately and closed again before seeding runs.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(filesDir(), "bfuser.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO favs VALUES ('L'), ('')");
		db.execSQL("INSERT INTO decks VALUES ('D'), ('')");
		for (String[] r : renames) {
			// Every name goes in twice, once owned by L or D and once with an empty owner, beside
			// the empty-named favs and decks rows.
			db.execSQL("INSERT INTO favlists VALUES (?, 'L', '1'), (?, '', '1')", new Object[] { r[0], r[0] });
			db.execSQL("INSERT INTO decklists VALUES (?, 'D', '2'), (?, '', '2')", new Object[] { r[0], r[0] });
		}
		db.close();
		common._seeddatabase(null);
		ArrayList<String> favs = new ArrayList<>(), decks = new ArrayList<>();
		for (String[] r : renames) {
			favs.add(r[1] + ",L");
			decks.add(r[1] + ",D");
		}
		// Only the owned rows remain, renamed, in the order inserted; the empty owners and empty
		// names are gone.
		assertEquals(String.join("; ", favs), query("SELECT cardname, favname FROM favlists"));
		assertEquals(String.join("; ", decks), query("SELECT cardname, deckname FROM decklists"));
		assertEquals("L", query("SELECT name FROM favs"));
		assertEquals("D", query("SELECT name FROM decks"));
	}

	@Test
	public void onlyOlderCardsAreReplacedAndOnlyBelow78AreFiltersReset() throws Exception {
		// At version "157" nothing is replaced: the Dragon filter still leaves 2 cards, and
		// Glakies keeps its old spelling.
		installCards("157", CARDS);
		installUserDb("INSERT INTO decks VALUES ('D')", "INSERT INTO decklists VALUES ('Ice Dragon Emperor, Glakies', 'D', '1')");
		saveState("cardFilter", DRAGON_ONLY);
		start();
		assertEquals("Cards|2", tab(app._cardtab));
		assertEquals("Ice Dragon Emperor, Glakies", query("SELECT cardname FROM decklists"));

		// The first activity goes through pause, stop and destroy, and freshProcess runs, before
		// the card file is swapped for a version-"78" one and the app starts again.
		controller.pause().stop().destroy();
		freshProcess();
		new File(filesDir(), "bfcards.db").delete();
		installCards("78", CARDS);
		start();
		// "78" is older than "157", so the cards are replaced and the name renamed, but the filter
		// is kept because only versions below "78" reset it.
		assertEquals("157", cardsVersion());
		assertEquals("Cards|0", tab(app._cardtab));
		assertEquals(DRAGON_ONLY, statemanager._getsaveditem(null, "cardFilter", ""));
		assertEquals("Ice Dragon Emperor, Glacies", query("SELECT cardname FROM decklists"));
	}
}
