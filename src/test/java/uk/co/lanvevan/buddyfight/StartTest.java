/*
 * Starts the app and checks what the main screen shows, then checks that the chosen tab, list and
 * deck come back after a restart. Tab texts read as title and count joined by '|', and each list
 * row's text begins with the card name.
 */
package uk.co.lanvevan.buddyfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void startShowsCardsTabAndListInNameOrder() throws Exception {
		start();
		assertEquals("Cards|4", texts(app._cardtab._apanel.getObject()));
		assertEquals("Lists|0", texts(app._listtab._apanel.getObject()));
		assertEquals("Decks|0", texts(app._decktab._apanel.getObject()));
		assertEquals(View.VISIBLE, app._cardpanel.getObject().getVisibility());
		java.util.List<String> rows = rows(app._cardlist);
		assertEquals(4, rows.size());
		// Rows 0, 1 and 3 follow name order: Ancient Wyvern, Cross Knight, Gargantua Punisher!.
		assertTrue(rows.get(0).startsWith("Ancient Wyvern"));
		assertTrue(rows.get(1).startsWith("Cross Knight"));
		assertTrue(rows.get(3).startsWith("Gargantua Punisher!"));
		// the ad banner stand-in fills the bottom of the screen
		View ad = app._adview.getObject(), root = (View) ad.getParent();
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(ad.getHeight() > 0);
		// The banner's bottom meets the root's bottom and it spans the full width.
		assertEquals(root.getHeight(), ad.getBottom());
		assertEquals(root.getWidth(), ad.getWidth());
	}

	@Test
	public void lastTabListAndDeckReopenAfterRestart() throws Exception {
		start();
		// The list and deck are written into the user database directly, so only loading goes
		// through the UI.
		userSql("INSERT INTO favs (name) VALUES (?)", "Wyverns");
		userSql("INSERT INTO favlists (cardname, favname, quantity) VALUES (?, ?, ?)", "Ancient Wyvern", "Wyverns", "1");
		userSql("INSERT INTO decks (name) VALUES (?)", "Knights");
		userSql("INSERT INTO decklists (cardname, deckname, quantity) VALUES (?, ?, ?)", "Cross Knight", "Knights", "3");
		click(app._listtab._apanel.getObject());
		click(app._loadlistbutton.getObject());
		choose(0);
		assertEquals("Wyverns|1", texts(app._listtab._apanel.getObject()));
		click(app._decktab._apanel.getObject());
		click(app._loaddeckbutton.getObject());
		choose(0);
		// Knights|3 is the quantity of its one row.
		assertEquals("Knights|3", texts(app._decktab._apanel.getObject()));

		restart();
		// The deck tab was the last one used, so after the restart its panel shows and the card
		// panel is gone.
		assertEquals(View.VISIBLE, app._deckpanel.getObject().getVisibility());
		assertEquals(View.GONE, app._cardpanel.getObject().getVisibility());
		assertEquals("Wyverns|1", texts(app._listtab._apanel.getObject()));
		assertEquals("Knights|3", texts(app._decktab._apanel.getObject()));
		assertTrue(rows(app._decklist).get(0).startsWith("Cross Knight"));
		// The list rows are read only after switching to the list tab.
		click(app._listtab._apanel.getObject());
		assertTrue(rows(app._favlist).get(0).startsWith("Ancient Wyvern"));
	}
}
