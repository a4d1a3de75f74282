/*
 * Checks the filter screen, where ticked world and type boxes narrow the card tab, the list tab
 * and the deck tab, and each tab keeps its own filter. An empty result shows a message, and a long
 * press on it opens the filter screen, where Clear shows every card again. The filter helper reads
 * every box on the open filter screen and resets it, then presses Apply and returns. It records
 * which boxes were already ticked, so tests can check that the screen kept the earlier choice.
 */
package uk.co.lanvevan.buddyfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import anywheresoftware.b4a.objects.CompoundButtonWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FilterTest extends AppTest {
	/**
	 * A fifth card, a Dragon World Item, laid out in the same columns as the entries of CARDS.
	 */
	static final String[] FANG = { "Dragon's Fang", "D-BT01/0005", "R", "-", "Dragon World", "Item", "-", "2000", "1", "-", "Dragon Arms", "-", "-" };

	static List<String> names(bfulv list) {
		List<String> names = new ArrayList<>();
		for (String row : rows(list))
			names.add(row.substring(0, row.indexOf('|')));
		return names;
	}

	List<String> ticked = new ArrayList<>();

	/** Ticks exactly these choices in the filter screen showing now (noting those it showed ticked) and presses Apply. */
	void filter(String... choices) {
		actfiltermenu f = opened(actfiltermenu.class);
		ticked.clear();
		for (CompoundButtonWrapper.CheckBoxWrapper b : f._boxes) {
			CheckBox c = (CheckBox) b.getObject();
			if (c.isChecked())
				ticked.add(c.getText().toString());
			// Every box is set, so any box not named is unticked and earlier choices are dropped.
			c.setChecked(List.of(choices).contains(c.getText().toString()));
		}
		click(f._btnapply.getObject());
		back(f);
	}

	@Test
	public void filterLimitsListShowsMessageWhenNoneAndClearShowsAll() throws Exception {
		start();
		click(app._dotsbutton.getObject());
		filter("Dragon World");
		assertEquals(List.of("Drum Bunker Dragon", "Gargantua Punisher!"), names(app._cardlist));

		menu("Filter");
		// Two worlds with Monster give only Cross Knight. Worlds widen the match while a type
		// narrows it: Drum Bunker Dragon is an Item and Gargantua Punisher! is a Spell.
		filter("Dragon World", "Katana World", "Monster");
		// The screen reopened with the last applied choice still ticked.
		assertEquals(List.of("Dragon World"), ticked);
		assertEquals(List.of("Cross Knight"), names(app._cardlist));

		menu("Filter");
		// Ancient World with Spell matches nothing, because Ancient Wyvern is a Monster.
		filter("Ancient World", "Spell");
		assertEquals(0, rows(app._cardlist).size());
		assertEquals("Cards|0", texts(app._cardtab._apanel.getObject()));
		TextView message = app._cardlist._lblmeasure.getObject();
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("NO CARDS MATCH YOUR CURRENT FILTERS", message.getText().toString());

		// A long press on the empty message opens the filter screen.
		assertTrue(message.performLongClick());
		idle();
		actfiltermenu f = opened(actfiltermenu.class);
		click(f._btnclear.getObject());
		back(f);
		assertEquals(4, rows(app._cardlist).size());
		assertEquals(View.GONE, message.getVisibility());
	}

	@Test
	public void listAndDeckFiltersLimitOnlyTheirOwnTab() throws Exception {
		String[][] cards = Arrays.copyOf(CARDS, 5);
		cards[4] = FANG;
		installCards("157", cards);
		start();
		for (String card : new String[] { "Ancient Wyvern", "Dragon's Fang", "Gargantua Punisher!" }) {
			// Seeds bfuser.db directly with the same three cards in a list and a deck, both named
			// Mix, so the two tabs start out equal.
			userSql("INSERT INTO favlists (cardname, favname, quantity) VALUES (?, 'Mix', '1')", card);
			userSql("INSERT INTO decklists (cardname, deckname, quantity) VALUES (?, 'Mix', '2')", card);
		}
		userSql("INSERT INTO favs (name) VALUES ('Mix')");
		userSql("INSERT INTO decks (name) VALUES ('Mix')");
		click(app._listtab._apanel.getObject());
		click(app._loadlistbutton.getObject());
		choose(0);
		assertEquals(List.of("Ancient Wyvern", "Dragon's Fang", "Gargantua Punisher!"), names(app._favlist));
		click(app._dotsbutton.getObject());
		// Opened from the list tab, the filter narrows only the list; Dragon World drops Ancient
		// Wyvern.
		filter("Dragon World");
		assertEquals(List.of("Dragon's Fang", "Gargantua Punisher!"), names(app._favlist));

		click(app._decktab._apanel.getObject());
		click(app._loaddeckbutton.getObject());
		choose(0);
		assertEquals(List.of("Ancient Wyvern", "Dragon's Fang", "Gargantua Punisher!"), names(app._decklist));
		click(app._dotsbutton.getObject());
		// Two types with no world keep both the Monster and the Spell and drop only the Item.
		filter("Spell", "Monster");
		assertEquals(List.of("Ancient Wyvern", "Gargantua Punisher!"), names(app._decklist));
		click(app._dotsbutton.getObject());
		// Katana World matches none of the three cards, so the deck shows its own empty message.
		filter("Katana World");
		assertEquals(0, rows(app._decklist).size());
		assertEquals("NO CARDS IN THIS DECK MATCH YOUR CURRENT FILTERS", app._decklist._lblmeasure.getObject().getText().toString());

		click(app._cardtab._apanel.getObject());
		// The card tab still counts all five cards and the list keeps its earlier filter, so each
		// tab's filter stands apart.
		assertEquals("Cards|5", texts(app._cardtab._apanel.getObject()));
		click(app._listtab._apanel.getObject());
		assertEquals(List.of("Dragon's Fang", "Gargantua Punisher!"), names(app._favlist));
	}
}
