/*
 * Checks that tapping a card row on the card tab opens a text row under it. That row holds the
 * card's text, code and rarity, followed by its questions and answers, and tapping again closes
 * it. The test also checks the letter badge: it shows the first two letters of the top card while
 * the list scrolls and hides when scrolling stops. The tap helper clicks the on-screen child for a
 * list position, then idles so the list has refreshed before the next assertion.
 */
package uk.co.lanvevan.buddyfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class CardDetailsTest extends AppTest {
	/** Taps the row at this list position. */
	static void tap(bfulv list, int position) {
		ListView lv = (ListView) list._ulv.getObject();
		// getChildAt takes an index among the visible children, so the first visible position is
		// subtracted from the list position.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, lv.getItemIdAtPosition(position));
		idle();
	}

	@Test
	public void tapOpensAndClosesTextRowAndScrollShowsLetters() throws Exception {
		// Adds four filler Knight cards after the four in CARDS, giving eight cards in all.
		String[][] cards = Arrays.copyOf(CARDS, 8);
		for (int i = 4; i < 8; i++)
			cards[i] = new String[] { "Knight " + i, "H-BT01/001" + i, "C", "-", "Katana World", "Monster", "1", "1000", "1", "1000", "-", "-", "-" };
		installCards("157", cards);
		start();
		assertTrue(rows(app._cardlist).get(2).startsWith("Drum Bunker Dragon"));
		tap(app._cardlist, 3);
		java.util.List<String> rows = rows(app._cardlist);
		assertTrue(rows.get(0).startsWith("Gargantua Punisher!"));
		assertEquals("Destroy a monster.\n\nS-BT01/0001\nSECRET\n\nCan it be cast twice?\nYes.\n\nIs it a counter?\nNo.\n", rows.get(1));
		ListView lv = (ListView) app._cardlist._ulv.getObject();
		// Eight cards plus the open text row make nine items.
		assertEquals(9, lv.getCount());
		// the text row on top: the badge shows its card's letters and hides once scrolling stops
		TextView badge = app._cardlist._lblletterbadge.getObject();
		// The tap brought Gargantua Punisher! to the top with its text row at position 4.
		// Scrolling one row, one divider and one more pixel makes the text row the first visible
		// item, and the badge shows the letters of the card that owns that row.
		lv.scrollListBy(lv.getChildAt(0).getHeight() + lv.getDividerHeight() + 1);
		assertEquals(4, lv.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("GA", badge.getText().toString());
		idle();
		assertEquals(View.GONE, badge.getVisibility());
		// Selecting position 3 brings the open card back to the top, so the second tap lands on it
		// and closes the text row, leaving eight items.
		lv.setSelection(3);
		idle();
		tap(app._cardlist, 3);
		assertEquals(8, lv.getCount());
		assertTrue(rows(app._cardlist).get(1).startsWith("Knight 4"));

		lv.setSelection(0);
		idle();
		// From the top, the same scroll leaves Cross Knight first, so the badge shows CR.
		lv.scrollListBy(lv.getChildAt(0).getHeight() + lv.getDividerHeight() + 1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("CR", badge.getText().toString());
		idle();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void savedTextRowPastTheLastCardLeavesTapsWorking() throws Exception {
		start();
		tap(app._cardlist, 3);
		// Four cards plus the open text row make five items.
		assertEquals(5, app._cardlist._ulv.NumberOfItems());
		// the last card leaves the cards database before the next launch
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(filesDir(), "bfcards.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("DELETE FROM cards WHERE name = ?", new Object[] { "Gargantua Punisher!" });
		db.close();
		restart();
		assertEquals(3, app._cardlist._ulv.NumberOfItems());
		// A tap on the first card must still open its own text row, giving four items.
		tap(app._cardlist, 0);
		assertEquals(4, app._cardlist._ulv.NumberOfItems());
		assertTrue(rows(app._cardlist).get(1).startsWith("A wyvern."));
	}
}
