/*
 * Checks the card viewer activity. It covers stepping through cards with wrap-around, toggling
 * between the image and the details, downloading an image into a cache and reusing it later, the
 * toast shown when no image can be had, and removing cards from the deck while viewing. Before
 * each test a CardImageServer is started on port 0 over a temporary folder, and its actual port is
 * set as the HTTP proxy, so image requests reach files the test writes there. After each test the
 * proxy properties are cleared, the server is stopped and the folder is deleted.
 */
package uk.co.lanvevan.buddyfight;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cardimages.CardImageServer;

public class CardViewerTest extends AppTest {
	File served;
	CardImageServer server;

	@Before
	public void imageServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the cache is kept on external storage
		served = Files.createTempDirectory("cardimages").toFile();
		server = new CardImageServer(served, 0).start();
		// Plain HTTP requests go through this proxy, which is how they reach the local server and
		// not the network.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
		// The folder is emptied first, because File.delete does not remove a non-empty directory.
		for (File f : served.listFiles())
			f.delete();
		served.delete();
	}

	static String shown(actcardview v) {
		// Puts the page counter, such as 1/4, in front of the root panel's texts.
		return v.pageCounter.getText() + " " + texts((View) v.rootPanel.getObject());
	}

	static File cached(String image) throws Exception {
		// Cached images are kept by file name under imagecache in the storage directory.
		return new File(common._getstoragedirectory(null) + "/imagecache", image);
	}

	static void jpeg(File file) throws Exception {
		// Writes a 40 by 56 image; the tests recognise it on screen by its width of 40.
		ImageIO.write(new BufferedImage(40, 56, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	@Test
	public void viewerShowsCardDetailsAndStepsRound() throws Exception {
		start();
		actcardview v = view(app._cardlist, 0);
		click(v.toggleButton.getObject());
		// Toggling switches from the image to the details for the first of four cards.
		assertEquals("1/4 Ancient Wyvern|Monster|1|5000|1|2000|Wyvern|Ancient World|Move|A wyvern.\n\nH-BT01/0003\nR", shown(v));
		click(v.prevButton.getObject());
		// Prev from the first card wraps round to 4/4, and two Nexts from there wrap on to 2/4.
		assertTrue(shown(v).startsWith("4/4 Gargantua Punisher!|Spell|Dragonic Force|Dragon World|Destroy a monster."));
		click(v.nextButton.getObject());
		click(v.nextButton.getObject());
		assertTrue(shown(v).startsWith("2/4 Cross Knight|Monster|2|6000|2|4000|Skull Warrior|Katana World|A knight."));
		click(v.exitButton.getObject());
		back(v);
	}

	@Test
	public void toggleShowsImageDownloadedOnceThenFromCache() throws Exception {
		// The served name is the card code H-BT01/0003 with its slash changed to an underscore.
		jpeg(new File(served, "H-BT01_0003.jpg"));
		start();
		actcardview v = view(app._cardlist, 0);
		ImageView image = (ImageView) v.cardImageHelper._getimageview().getObject();
		assertTrue(((View) v.cardPanel.getObject()).isShown());
		// The viewer opens on the image, and the downloaded bytes are saved to the cache
		// unchanged.
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertArrayEquals(Files.readAllBytes(new File(served, "H-BT01_0003.jpg").toPath()), Files.readAllBytes(cached("H-BT01_0003.jpg").toPath()));
		click(v.toggleButton.getObject());
		assertTrue(((View) v.topPanel.getObject()).isShown());
		assertFalse(((View) v.cardPanel.getObject()).isShown());
		// The served file is gone and the drawable has been cleared. A bitmap of width 40 on the
		// next toggle can therefore only come from the cache, and no failure toast may appear.
		new File(served, "H-BT01_0003.jpg").delete();
		image.setImageDrawable(null);
		click(v.toggleButton.getObject());
		assertTrue(((View) v.cardPanel.getObject()).isShown());
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertNull(toast());
	}

	@Test
	public void imageNotCachedNorServedGivesToastAndDetails() throws Exception {
		start();
		actcardview v = view(app._cardlist, 1);
		// Nothing is served for Cross Knight, so the viewer shows a toast, still shows the
		// details, and caches nothing.
		assertEquals("Unable to load card image from Internet", toast());
		assertTrue(shown(v).startsWith("2/4 Cross Knight|Monster"));
		assertFalse(cached("H-BT01_0004.jpg").exists());
	}

	@Test
	public void removedCardsAreSkippedAndCounted() throws Exception {
		start();
		click(app._decktab._apanel.getObject());
		answerInput("Mine", AlertDialog.BUTTON_POSITIVE);
		click(app._newdeckbutton.getObject());
		click(app._cardtab._apanel.getObject());
		// Adds 1 Ancient Wyvern, 2 Cross Knight and 1 Drum Bunker Dragon to the deck 'Mine'.
		for (int row = 0; row < 3; row++) {
			longPress(app._cardlist, row);
			choose(row == 1 ? 2 : 1); // Add 2 / Add 1 To Deck
		}
		click(app._decktab._apanel.getObject());
		actcardview v = view(app._decklist, 1);
		click(v.toggleButton.getObject());
		assertEquals("2", v.quantityLabel.getText());
		assertTrue(shown(v).startsWith("2/3 Cross Knight"));
		click(v.optionsButton.getObject());
		// Removing the shown card drops the count to two. The next card takes the removed card's
		// place as 2/2.
		choose(1); // Remove from Deck
		assertEquals("Cross Knight - Removed from Deck 'Mine'", toast());
		assertTrue(shown(v).startsWith("2/2 Drum Bunker Dragon"));
		// Next and Prev now wrap over only the two cards that are left.
		click(v.nextButton.getObject());
		assertTrue(shown(v).startsWith("1/2 Ancient Wyvern"));
		click(v.nextButton.getObject());
		assertTrue(shown(v).startsWith("2/2 Drum Bunker Dragon"));
		click(v.prevButton.getObject());
		assertTrue(shown(v).startsWith("1/2 Ancient Wyvern"));
		click(v.prevButton.getObject());
		assertTrue(shown(v).startsWith("2/2 Drum Bunker Dragon"));
		click(v.optionsButton.getObject());
		// Removing Drum Bunker Dragon leaves Ancient Wyvern as 1/1. Removing that last card shows
		// a message and closes the viewer, and the deck is left empty.
		choose(1);
		assertTrue(shown(v).startsWith("1/1 Ancient Wyvern"));
		click(v.optionsButton.getObject());
		choose(1);
		assertEquals("Leaving the Card Viewer", message());
		back(v);
		assertEquals("Mine|0", texts((View) app._decktab._apanel.getObject()));
		assertEquals(0, rows(app._decklist).size());
	}
}
