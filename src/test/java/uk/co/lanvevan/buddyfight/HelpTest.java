/*
 * Checks that the help button appears only once the list tab is chosen, and that it opens the help
 * screen, whose text is taller than the screen and scrolls down to its end. It also checks that
 * the Info menu opens the same screen, ending with the same text.
 */
package uk.co.lanvevan.buddyfight;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ScrollView;

import org.junit.Test;

public class HelpTest extends AppTest {
	@Test
	public void helpButtonAndInfoMenuShowScrollingHelpText() throws Exception {
		start();
		View help = (View) app._helpbutton.getObject();
		assertFalse(help.isShown());
		click(app._listtab._apanel.getObject());
		assertTrue(help.isShown());
		click(help);
		acthelpscreen h = opened(acthelpscreen.class);
		assertTrue(texts((View) h._lblhelp.getObject()).startsWith("Buddyfight card database\n\nTABS\nCards: every card, by name."));
		ScrollView scroll = (ScrollView) h._scrollview.getObject();
		// The scroll range is the content height less the view height. Scrolling far past it must
		// stop exactly at that range.
		int below = scroll.getChildAt(0).getHeight() - scroll.getHeight();
		assertTrue(below > 0);
		scroll.scrollTo(0, 100000);
		assertEquals(below, scroll.getScrollY());
		// Back closes the help screen before the Info menu is tried.
		h.onBackPressed();
		back(h);
		menu("Info");
		h = opened(acthelpscreen.class);
		assertTrue(texts((View) h._lblhelp.getObject()).endsWith("Restore brings a saved copy back."));
	}
}
