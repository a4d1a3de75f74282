package uk.co.lanvevan.buddyfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void startShowsCardsTabAndListInNameOrder() throws Exception {
		start();
		assertEquals("Cards|4", texts(app._cardtab._apanel.getObject()));
		assertEquals("Lists|0", texts(app._listtab._apanel.getObject()));
		assertEquals("Decks|0", texts(app._decktab._apanel.getObject()));
		List<String> rows = rows(app._cardlist);
		System.out.println(rows);
		assertTrue(rows.get(0).startsWith("Ancient Wyvern"));
		assertTrue(rows.get(3).startsWith("Gargantua Punisher!"));
	}
}
