/*
 * Checks the long-press action dialogs of the card, list and deck tabs, and of the card viewer's
 * options button. For each it checks which rows are offered, which row starts checked, and what
 * choosing a row writes to the favlists and decklists tables of bfuser.db. Each test makes its
 * list and deck through newListAndDeck, then reads back toasts, tab titles and rows. It also uses
 * saved and preselected to look straight at the database and the dialog. Every index passed to
 * choose depends on the row list asserted just before it, so a change to the menus moves these
 * indexes.
 */
package uk.co.lanvevan.buddyfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CardActionsTest extends AppTest {
	/** Creates a List and a Deck through the New List / New Deck buttons. */
	void newListAndDeck() {
		// Each answer is queued before the click whose name dialog it fills. The List 'Favs' and
		// the Deck 'Main' are the targets named in every menu row below.
		answerInput("Favs", AlertDialog.BUTTON_POSITIVE);
		click(app._newlistbutton.getObject());
		answerInput("Main", AlertDialog.BUTTON_POSITIVE);
		click(app._newdeckbutton.getObject());
	}

	@Test
	public void longPressAddsToListAndDeck() throws Exception {
		start();
		newListAndDeck();
		// With both a list and a deck loaded, the card tab offers one list row, then four deck
		// rows adding 1 to 4 copies, then CANCEL.
		assertEquals(List.of("Add To List 'Favs'", "Add 1 To Deck 'Main'", "Add 2 To Deck 'Main'", "Add 3 To Deck 'Main'",
				"Add 4 To Deck 'Main'", "CANCEL"), longPress(app._cardlist, 0));
		choose(0);
		assertEquals("Ancient Wyvern - Added to List 'Favs'", toast());
		assertEquals("Favs|1", texts(app._listtab._apanel.getObject()));
		// Once the card is in the list, the first row turns into a message row instead of an add
		// row.
		assertEquals("Already In List 'Favs'", longPress(app._cardlist, 0).get(0));
		// Row 3 is 'Add 3 To Deck', so the deck title shows 3 and the row ends in 3x.
		choose(3);
		assertEquals("Ancient Wyvern - 3 Added to Deck 'Main'", toast());
		assertEquals("Main|3", texts(app._decktab._apanel.getObject()));
		click(app._decktab._apanel.getObject());
		assertEquals(List.of("Ancient Wyvern|Monster|1|5000|1|2000|Wyvern|Ancient World|Move|3x"), rows(app._decklist));
		// the viewer's options button, opened from the Deck: rows as on the deck tab
		actcardview viewer = view(app._decklist, 0);
		click(viewer.optionsButton.getObject());
		// The quantity is queued before choosing row 2, Change Card Quantity, in the viewer's
		// options menu, whose rows match the deck tab's rows.
		answerInput("2", AlertDialog.BUTTON_POSITIVE);
		choose(2);
		settle(); // the viewer shows the card again, after its image download
		assertTrue(ShadowToast.showedToast("Ancient Wyvern - Count Changed to 2 in Deck 'Main'"));
		assertTrue(texts(viewer.getWindow().getDecorView()).startsWith("Ancient Wyvern|Monster|1|5000|1|2000|Wyvern|Ancient World|Move|2|"));
		viewer.finish();
		back(viewer);
		assertEquals("Main|2", texts(app._decktab._apanel.getObject()));
		// Removes everything up to the last bar, which leaves only the quantity column.
		assertEquals("2x", rows(app._decklist).get(0).replaceAll(".*\\|", ""));
	}

	/** The rows of a table of bfuser.db as "card xN", in the order added. */
	static String saved(String table) {
		// group_concat yields null for a table with no rows, and the removal checks below rely on
		// this.
		return main._fav_deck_sql.ExecQuerySingleResult("SELECT group_concat(cardname || ' x' || quantity, ', ') FROM " + table);
	}

	/** The row the action dialog shows checked: its CANCEL row. */
	static int preselected() {
		return dialog().getListView().getCheckedItemPosition();
	}

	@Test
	public void cardTabMessageRowsChangeNothing() throws Exception {
		start();
		assertEquals(List.of("Can not add to List - No List is loaded", "Can not add to Deck - No Deck is loaded", "CANCEL"),
				longPress(app._cardlist, 0));
		// With nothing loaded, both rows are messages and CANCEL at index 2 starts checked.
		// Choosing either message row must change nothing.
		assertEquals(2, preselected());
		choose(0);
		longPress(app._cardlist, 0);
		choose(1);
		assertEquals(null, toast());
		newListAndDeck();
		longPress(app._cardlist, 1);
		choose(0);
		longPress(app._cardlist, 1);
		// Row 4 adds four copies of Cross Knight to the deck.
		choose(4);
		// With the card in both the list and the deck, the dialog shrinks to two message rows and
		// CANCEL.
		assertEquals(List.of("Already In List 'Favs'", "Already In Deck 'Main'", "CANCEL"), longPress(app._cardlist, 1));
		assertEquals(2, preselected());
		choose(1);
		longPress(app._cardlist, 1);
		choose(0);
		// The latest toast is still the one from adding four copies, so the message rows chosen
		// since then showed no toast. The saved rows confirm one list copy and four deck copies.
		assertEquals("Cross Knight - 4 Added to Deck 'Main'", toast());
		assertEquals("Cross Knight x1", saved("favlists"));
		assertEquals("Cross Knight x4", saved("decklists"));
	}

	@Test
	public void listTabRows() throws Exception {
		start();
		newListAndDeck();
		longPress(app._cardlist, 2);
		choose(0);
		click(app._listtab._apanel.getObject());
		assertEquals(List.of("Add 1 To Deck 'Main'", "Add 2 To Deck 'Main'", "Add 3 To Deck 'Main'", "Add 4 To Deck 'Main'",
				"Remove from List 'Favs'", "Change Card Quantity", "CANCEL"), longPress(app._favlist, 0));
		// The list tab has no add-to-list row, so CANCEL falls at index 6.
		assertEquals(6, preselected());
		choose(1);
		assertEquals("Drum Bunker Dragon - 2 Added to Deck 'Main'", toast());
		assertEquals("Main|2", texts(app._decktab._apanel.getObject()));
		// Once the card is in the deck, the four add rows collapse into one message row and CANCEL
		// moves to index 3.
		assertEquals(List.of("Already In Deck 'Main'", "Remove from List 'Favs'", "Change Card Quantity", "CANCEL"), longPress(app._favlist, 0));
		assertEquals(3, preselected());
		choose(0);
		assertEquals("Drum Bunker Dragon x2", saved("decklists"));
		longPress(app._favlist, 0);
		// This answer is for Change Card Quantity, which is index 2 in this shorter menu.
		answerInput("5", AlertDialog.BUTTON_POSITIVE);
		choose(2);
		assertEquals("Drum Bunker Dragon - Count Changed to 5 in List 'Favs'", toast());
		assertEquals("Drum Bunker Dragon x5", saved("favlists"));
		assertEquals(List.of("Drum Bunker Dragon|Item|3000|2|Dragon Arms|Dragon World|5x"), rows(app._favlist));
		longPress(app._favlist, 0);
		choose(1);
		assertEquals("Drum Bunker Dragon - Removed from List 'Favs'", toast());
		// The emptied table makes group_concat give null.
		assertEquals(null, saved("favlists"));
		assertEquals("Favs|0", texts(app._listtab._apanel.getObject()));
		assertEquals(List.of(), rows(app._favlist));
	}

	@Test
	public void deckTabRows() throws Exception {
		start();
		newListAndDeck();
		longPress(app._cardlist, 3);
		choose(2);
		click(app._decktab._apanel.getObject());
		// The deck tab offers one add-to-list row, then Remove, then Change Card Quantity, with
		// CANCEL at index 3.
		assertEquals(List.of("Add To List 'Favs'", "Remove from Deck 'Main'", "Change Card Quantity", "CANCEL"), longPress(app._decklist, 0));
		assertEquals(3, preselected());
		choose(0);
		assertEquals("Gargantua Punisher! added to List 'Favs'", toast());
		assertEquals("Favs|1", texts(app._listtab._apanel.getObject()));
		assertEquals("Already In List 'Favs'", longPress(app._decklist, 0).get(0));
		choose(0);
		longPress(app._decklist, 0);
		// A quantity of 0 is accepted. The card stays in the deck shown as 0x and the deck total
		// drops to 0; only Remove takes the row away.
		answerInput("0", AlertDialog.BUTTON_POSITIVE);
		choose(2);
		assertEquals("Gargantua Punisher! - Count Changed to 0 in Deck 'Main'", toast());
		assertEquals("Main|0", texts(app._decktab._apanel.getObject()));
		assertEquals(List.of("Gargantua Punisher!|Spell|Dragonic Force|Dragon World|0x"), rows(app._decklist));
		longPress(app._decklist, 0);
		choose(1);
		assertEquals("Gargantua Punisher! - Removed from Deck 'Main'", toast());
		assertEquals(null, saved("decklists"));
		assertEquals(List.of(), rows(app._decklist));
		// Removing the card from the deck leaves the list row added earlier untouched.
		assertEquals("Gargantua Punisher! x1", saved("favlists"));
	}
}
