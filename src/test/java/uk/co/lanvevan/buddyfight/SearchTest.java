/*
 * Checks the card search two ways: through the search screen, where the text and the 'within
 * filters' box are set and Search is pressed, and straight through common._buildcardquery after
 * writing the three saved-state keys it is built from. The first path is seen in the card list,
 * the cards tab count and the status icon; the second returns the matching names in query order
 * from the card database.
 */
package uk.co.lanvevan.buddyfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppTest {
	/**
	 * The drawable resource the status icon's background was made from, read through Robolectric's
	 * shadow; it tells online from offline.
	 */
	int statusIcon() {
		return shadowOf(app._statusicon.getObject().getBackground()).getCreatedFromResId();
	}

	/** Types the text into the search screen, sets "within filters" and presses Search. */
	void search(String text, boolean withinFilters) {
		actsearch s = opened(actsearch.class);
		((EditText) s._txtsearch.getObject()).setText(text);
		((CheckBox) s._chkfilters.getObject()).setChecked(withinFilters);
		click(s._btnsearch.getObject());
		// Leaving the screen with back returns to the main screen, whose list the caller then
		// reads.
		back(s);
	}

	/** The names the card query finds for this search, "within filters" or not, under this card filter. */
	static List<String> search(String text, boolean withinFilters, String cardFilter) throws Exception {
		statemanager._savestate(null, "CurrentSearch", text);
		statemanager._savestate(null, "FilterSearch", String.valueOf(withinFilters));
		statemanager._savestate(null, "cardFilter", cardFilter);
		List<String> names = new ArrayList<>();
		// Names are read by the column 'name', so the built query must select a column of that
		// name.
		try (Cursor c = main._cards_rules_sql.ExecQuery(common._buildcardquery(main.processBA))) {
			while (c.moveToNext())
				names.add(c.getString(c.getColumnIndexOrThrow("name")));
		}
		return names;
	}

	@Test
	public void searchLimitsCardsAndEmptySearchShowsAll() throws Exception {
		start();
		// Offline while no search is active, online once one is.
		assertEquals(android.R.drawable.presence_offline, statusIcon());
		click(app._searchbutton.getObject());
		search("dragon", false);
		// Of the four start-up cards only Drum Bunker Dragon contains 'dragon', matched regardless
		// of case.
		assertEquals(List.of("Drum Bunker Dragon"), FilterTest.names(app._cardlist));
		assertEquals("Cards|1", texts(app._cardtab._apanel.getObject()));
		assertEquals(android.R.drawable.presence_online, statusIcon());

		menu("Search (Cards Only)");
		// An empty search drops the search: all four rows return and the icon goes offline.
		search("", false);
		assertEquals(4, rows(app._cardlist).size());
		assertEquals(android.R.drawable.presence_offline, statusIcon());

		// within filters: only the cards of the filter whose names contain the text
		statemanager._savestate(null, "cardFilter", " WHERE (world='Katana World' OR world='Ancient World') ORDER BY name COLLATE NOCASE");
		menu("Search (Cards Only)");
		search("n", true);
		assertEquals(List.of("Ancient Wyvern", "Cross Knight"), FilterTest.names(app._cardlist));

		// the menu item searches cards only
		click(app._listtab._apanel.getObject());
		menu("Search (Cards Only)");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void searchIgnoresFilterUnlessWithinFilters() throws Exception {
		// copyOf pads the array to five with a null at index 4, which FANG then fills.
		String[][] cards = Arrays.copyOf(CARDS, 5);
		cards[4] = FilterTest.FANG;
		installCards("157", cards);
		start();
		// Without 'within filters' this filter is ignored, and the first 'n' sits at index 1 in
		// Ancient Wyvern, 5 in Dragon's Fang and Gargantua Punisher!, and 7 in Cross Knight and
		// Drum Bunker Dragon, ties falling in name order.
		String katanaOrAncient = " WHERE (world='Katana World' OR world='Ancient World') ORDER BY name COLLATE NOCASE";
		// without "within filters": every name with the text, the earliest match first
		assertEquals(List.of("Ancient Wyvern", "Dragon's Fang", "Gargantua Punisher!", "Cross Knight", "Drum Bunker Dragon"), search("n", false, katanaOrAncient));
		// within filters but no filter: every name with the text
		assertEquals(5, search("n", true, "").size());
		// The apostrophe in the text does not break the query, and 'N'S' below shows matching
		// ignores case.
		assertEquals(List.of("Dragon's Fang"), search("n's", false, katanaOrAncient));
		assertEquals(List.of("Dragon's Fang"), search("N'S", true, " WHERE (type='Item') ORDER BY name COLLATE NOCASE"));
		// Dragon's Fang is in neither world, so within filters nothing remains.
		assertEquals(List.of(), search("n's", true, katanaOrAncient));
	}
}
