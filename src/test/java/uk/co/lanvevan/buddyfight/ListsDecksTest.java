/*
 * Drives the lists and decks tabs through their buttons and checks the results in the user
 * database and on the clipboard. Rows are often written straight into favlists or decklists with
 * put; a list or deck of that name is then created, copied, loaded or deleted through the UI, and
 * query reads the stored first columns back. Each prompt answer is set with answerInput before the
 * click that opens the prompt, and a confirmation is given with press after the click. DECK_CARDS
 * and LOST_CARDS are installed as the card database so that the clipboard text shows every group.
 */
package uk.co.lanvevan.buddyfight;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * In DECK_CARDS and LOST_CARDS the seventh value is the size printed in the deck text: Ancient
 * Wyvern's 1 gives SIZE 1, Tiny Wyvern's 0 still gives SIZE 0, and a '-', as on Lost Beast and
 * Lost Titan, prints no SIZE line.
 */
public class ListsDecksTest extends AppTest {
	/** Cards of every group of the deck text: monsters of two sizes, an impact monster, spell, item, impact, character, a Lost World monster. */
	static final String[][] DECK_CARDS = {
			{ "Ancient Wyvern", "H-BT01/0003", "R", "-", "Ancient World", "Monster", "1", "5000", "1", "2000", "Wyvern", "-", "-" },
			{ "Cross Knight", "H-BT01/0004", "C", "-", "Katana World", "Monster", "2", "6000", "2", "4000", "Skull Warrior", "-", "-" },
			{ "Drum Impact", "H-BT01/0005", "RRR", "-", "Dragon World", "Impact Monster", "3", "10000", "3", "5000", "Dragon", "-", "-" },
			{ "Gargantua Punisher!", "S-BT01/0001", "SECRET", "-", "Dragon World", "Spell", "-", "-", "-", "-", "Dragonic Force", "-", "-" },
			{ "Drum Bunker Dragon", "H-BT01/0002", "RR", "-", "Dragon World", "Item", "-", "3000", "2", "-", "Dragon Arms", "-", "-" },
			{ "Dragonic Destroy", "H-BT01/0006", "R", "-", "Dragon World", "Impact", "-", "-", "-", "-", "Dragonic Force", "-", "-" },
			{ "Drum", "H-BT01/0007", "C", "-", "Dragon World", "Character", "-", "-", "-", "-", "-", "-", "-" },
			{ "Lost Beast", "H-BT01/0008", "C", "-", "Lost World", "Monster", "-", "3000", "1", "1000", "Lost", "-", "-" } };
	/** A flag of the main deck, and a Lost World card of every other group. */
	static final String[][] LOST_CARDS = {
			{ "Dragon Drei", "S-BT01/0009", "C", "-", "Dragon World", "Flag", "-", "-", "-", "-", "-", "-", "-" },
			{ "Lost Titan", "H-BT01/0010", "R", "-", "Lost World", "Impact Monster", "-", "9000", "3", "9000", "Lost", "-", "-" },
			{ "Lost Call", "H-BT01/0011", "C", "-", "Lost World", "Spell", "-", "-", "-", "-", "Lost", "-", "-" },
			{ "Lost Blade", "H-BT01/0012", "C", "-", "Lost World", "Item", "-", "1000", "1", "-", "Lost", "-", "-" },
			{ "Lost End", "H-BT01/0013", "C", "-", "Lost World", "Impact", "-", "-", "-", "-", "Lost", "-", "-" },
			{ "Tiny Wyvern", "H-BT01/0014", "C", "-", "Ancient World", "Monster", "0", "1000", "1", "1000", "Wyvern", "-", "-" } };

	/**
	 * Inserts by position, so the table's columns must run card, owner name, quantity, as in
	 * favlists and decklists; the int quantity is bound as a parameter.
	 */
	static void put(String table, String card, String owner, int quantity) {
		userSql("INSERT INTO " + table + " VALUES (?, ?, ?)", card, owner, quantity);
	}

	/**
	 * Returns only the first column of each row, in cursor order, from the user database that
	 * holds favs, favlists, decks and decklists; the try block closes the cursor.
	 */
	static ArrayList<String> query(String sql) {
		ArrayList<String> out = new ArrayList<>();
		try (Cursor c = main._fav_deck_sql.ExecQuery(sql)) {
			while (c.moveToNext())
				out.add(c.getString(0));
		}
		return out;
	}

	static String clipboard() {
		// getPrimaryClip gives null when nothing has been copied, so calling this before any copy
		// throws.
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/**
	 * The clipboard is read only after the positive button is pressed, as the list test below also
	 * does.
	 */
	String deckText() {
		click(app._clipboarddeckbutton.getObject());
		press(BUTTON_POSITIVE);
		return clipboard();
	}

	@Test
	public void listsAreCreatedLoadedCopiedAndDeleted() {
		start();
		click(app._listtab._apanel.getObject());
		// A single space is refused as empty, so names are trimmed before the empty check.
		answerInput(" ", BUTTON_POSITIVE);
		click(app._newlistbutton.getObject());
		assertEquals("List name can not be empty", message());
		answerInput("Favs", BUTTON_POSITIVE);
		click(app._newlistbutton.getObject());
		// A new list shows its name and a count of 0 on the tab.
		assertEquals("Favs|0", texts(app._listtab._apanel.getObject()));
		answerInput("Favs", BUTTON_POSITIVE);
		click(app._newlistbutton.getObject());
		assertEquals("List 'Favs' already exists", message());

		// Rows go straight into favlists so the copy has cards to carry over.
		put("favlists", "Cross Knight", "Favs", 2);
		put("favlists", "Ancient Wyvern", "Favs", 1);
		answerInput("Best", BUTTON_POSITIVE);
		click(app._copylistbutton.getObject());
		// The copy keeps each quantity; ORDER BY puts Ancient Wyvern first whatever the insert
		// order.
		assertEquals("[Ancient Wyvern 1, Cross Knight 2]", query("SELECT cardname || ' ' || quantity FROM favlists WHERE favname = 'Best' ORDER BY cardname").toString());
		click(app._loadlistbutton.getObject());
		// Index 0 gives Best, which sorts before Favs; the decks test below likewise takes index 1
		// for Side after Main.
		choose(0);
		// The 2 equals the number of rows, not the sum 1 + 2 of their quantities; the deck tab
		// below shows a sum.
		assertEquals("Best|2", texts(app._listtab._apanel.getObject()));
		assertEquals(2, rows(app._favlist).size());

		// Deleting returns the tab to its plain title and removes both Best's favs row and its
		// card rows, leaving Favs untouched.
		click(app._deletelistbutton.getObject());
		press(BUTTON_POSITIVE);
		assertEquals("Lists|0", texts(app._listtab._apanel.getObject()));
		assertEquals("[Favs]", query("SELECT name FROM favs").toString());
		assertEquals("[]", query("SELECT cardname FROM favlists WHERE favname = 'Best'").toString());
	}

	@Test
	public void decksAreCreatedLoadedCopiedAndDeleted() {
		start();
		click(app._decktab._apanel.getObject());
		// An empty answer is refused just as the blank one is for lists.
		answerInput("", BUTTON_POSITIVE);
		click(app._newdeckbutton.getObject());
		assertEquals("Deck name can not be empty", message());
		answerInput("Main", BUTTON_POSITIVE);
		click(app._newdeckbutton.getObject());
		assertEquals("Main|0", texts(app._decktab._apanel.getObject()));
		answerInput("Main", BUTTON_POSITIVE);
		click(app._newdeckbutton.getObject());
		assertEquals("Deck 'Main' already exists", message());

		put("decklists", "Cross Knight", "Main", 3);
		put("decklists", "Ancient Wyvern", "Main", 4);
		answerInput("Side", BUTTON_POSITIVE);
		click(app._copydeckbutton.getObject());
		assertEquals("[Ancient Wyvern 4, Cross Knight 3]", query("SELECT cardname || ' ' || quantity FROM decklists WHERE deckname = 'Side' ORDER BY cardname").toString());
		click(app._loaddeckbutton.getObject());
		choose(1);
		// Side|7 is the sum 4 + 3 of the copied quantities.
		assertEquals("Side|7", texts(app._decktab._apanel.getObject()));

		// Deleting Side keeps Main in decks.
		click(app._deletedeckbutton.getObject());
		press(BUTTON_POSITIVE);
		assertEquals("Decks|0", texts(app._decktab._apanel.getObject()));
		assertEquals("[Main]", query("SELECT name FROM decks").toString());
		assertEquals("[]", query("SELECT cardname FROM decklists WHERE deckname = 'Side'").toString());
	}

	@Test
	public void listAndDeckAreCopiedToTheClipboard() {
		installCards("157", DECK_CARDS);
		start();
		click(app._listtab._apanel.getObject());
		// With nothing loaded, the copy button only shows a message.
		click(app._clipboardlistbutton.getObject());
		assertEquals("No List is loaded", message());
		// These rows exist before the list is created, and creating a list named Favs picks them
		// up.
		put("favlists", "Drum", "Favs", 1);
		put("favlists", "Cross Knight", "Favs", 2);
		answerInput("Favs", BUTTON_POSITIVE);
		click(app._newlistbutton.getObject());
		click(app._clipboardlistbutton.getObject());
		press(BUTTON_POSITIVE);
		// The list text is sorted by card name, one 'name xN' line per card after the header.
		assertEquals("List Name : Favs\nCross Knight x2\nDrum x1\n", clipboard());

		click(app._decktab._apanel.getObject());
		click(app._clipboarddeckbutton.getObject());
		assertEquals("No Deck is loaded", message());
		answerInput("Main", BUTTON_POSITIVE);
		click(app._newdeckbutton.getObject());
		// q runs 1 to 8, so q++ % 4 + 1 gives 2, 3, 4, 1, 2, 3, 4, 1 in array order: Ancient
		// Wyvern gets 1 % 4 + 1 = 2 and Gargantua Punisher! gets 4 % 4 + 1 = 1.
		int q = 1;
		for (String[] card : DECK_CARDS)
			put("decklists", card[0], "Main", q++ % 4 + 1);
		// Main-deck groups come as monsters, impact monsters, spells, items, impacts, characters,
		// each line 'Nx name'; Lost World cards follow after a blank line under Lost Deck.
		assertEquals("Deck Name : Main\nMONSTERS\nSIZE 1\n2x Ancient Wyvern\nSIZE 2\n3x Cross Knight\nIMPACT MONSTERS\nSIZE 3\n4x Drum Impact\n"
				+ "SPELLS\n1x Gargantua Punisher!\nITEMS\n2x Drum Bunker Dragon\nIMPACTS\n3x Dragonic Destroy\nCHARACTERS\n4x Drum\n"
				+ "\nLost Deck\nMONSTERS\n1x Lost Beast\n", deckText());
	}

	@Test
	public void lostWorldCardsGoToTheLostDeckAndTheDeckCountsQuantities() {
		installCards("157", LOST_CARDS);
		start();
		// ++q gives quantities 1 to 6 in array order, so the deck count is 1 + 2 + 3 + 4 + 5 + 6 =
		// 21.
		int q = 0;
		for (String[] card : LOST_CARDS)
			put("decklists", card[0], "Lost", ++q);
		click(app._decktab._apanel.getObject());
		answerInput("Lost", BUTTON_POSITIVE);
		click(app._newdeckbutton.getObject());
		assertEquals("Lost|21", texts(app._decktab._apanel.getObject()));
		// Only Tiny Wyvern stays a main-deck monster, the flag prints under FLAGS after MONSTERS,
		// every other Lost World card moves to its group in the Lost Deck, and empty groups print
		// nothing.
		assertEquals("Deck Name : Lost\nMONSTERS\nSIZE 0\n6x Tiny Wyvern\nFLAGS\n1x Dragon Drei\n"
				+ "\nLost Deck\nIMPACT MONSTERS\n2x Lost Titan\nSPELLS\n3x Lost Call\nITEMS\n4x Lost Blade\nIMPACTS\n5x Lost End\n", deckText());
	}

	@Test
	public void copyNeedsALoadedListOrDeckAndANewName() {
		start();
		// Both copy buttons refuse before anything is loaded.
		click(app._copylistbutton.getObject());
		assertEquals("No List is loaded", message());
		click(app._copydeckbutton.getObject());
		assertEquals("No Deck is loaded", message());
		answerInput("Favs", BUTTON_POSITIVE);
		click(app._newlistbutton.getObject());
		answerInput("Main", BUTTON_POSITIVE);
		click(app._newdeckbutton.getObject());
		answerInput("  ", BUTTON_POSITIVE);
		click(app._copylistbutton.getObject());
		assertEquals("List name can not be empty", message());
		// Copy names are trimmed too, so ' Favs ' meets the existing Favs.
		answerInput(" Favs ", BUTTON_POSITIVE);
		click(app._copylistbutton.getObject());
		assertEquals("List 'Favs' already exists", message());
		answerInput("", BUTTON_POSITIVE);
		click(app._copydeckbutton.getObject());
		assertEquals("Deck name can not be empty", message());
		// 'Main ' collides with Main; this message has no quotes around the name, unlike the one
		// from the new-deck button.
		answerInput("Main ", BUTTON_POSITIVE);
		click(app._copydeckbutton.getObject());
		assertEquals("Deck Main already exists", message());
		// None of the refused actions left a row behind.
		assertEquals("[Favs]", query("SELECT name FROM favs").toString());
		assertEquals("[Main]", query("SELECT name FROM decks").toString());
	}
}
