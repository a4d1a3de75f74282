/*
 * Drives the Backup screen from end to end. A backup writes one file into the backups folder of
 * the storage directory. A restore, picked by name from a dialog, brings back the lists and decks
 * as they stood at that time and drops anything made afterwards. The helpers queue the name answer
 * for the New List button, read the list tab's texts and open the backup activity through its menu
 * entry.
 */
package uk.co.lanvevan.buddyfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class BackupTest extends AppTest {
	private void newList(String name) {
		// The answer is set up before the click, because the click opens the name dialog that uses
		// it.
		answerInput(name, AlertDialog.BUTTON_POSITIVE);
		click(app._newlistbutton.getObject());
	}

	private String listTab() {
		return texts(app._listtab._apanel.getObject());
	}

	private actbackup openBackup() {
		menu("Backup");
		return opened(actbackup.class);
	}

	@Test
	public void backupThenRestoreBringsBackTheListsOfThatTime() throws Exception {
		start();
		click(app._listtab._apanel.getObject());
		newList("Keep");
		click(app._cardtab._apanel.getObject());
		longPress(app._cardlist, 0);
		choose(0);
		assertEquals("Keep|1", listTab());

		actbackup b = openBackup();
		click(b._btnbackup.getObject());
		assertTrue(toast(), toast().startsWith("Backup saved: "));
		back(b);
		// Exactly one file is expected here, so each test must start with an empty backups folder.
		File backups = new File(common._getstoragedirectory(null), "backups");
		assertEquals(1, backups.list().length);

		longPress(app._cardlist, 1);
		choose(0);
		assertEquals("Keep|2", listTab());
		click(app._listtab._apanel.getObject());
		newList("After");
		assertEquals("After|0", listTab());
		click(app._decktab._apanel.getObject());
		answerInput("Later", AlertDialog.BUTTON_POSITIVE);
		click(app._newdeckbutton.getObject());
		assertEquals("Later|0", texts(app._decktab._apanel.getObject()));

		b = openBackup();
		click(b._btnrestore.getObject());
		// The restore dialog's first row must be the name of the only backup file.
		assertEquals(backups.list()[0], dialog().getListView().getAdapter().getItem(0));
		choose(0);
		assertTrue(toast().startsWith("Restored: "));
		back(b);
		// After a restore nothing is loaded, so both tabs show their default titles with zero. The
		// deck made after the backup is also gone from the database.
		assertEquals("Lists|0", listTab());
		assertEquals("Decks|0", texts(app._decktab._apanel.getObject()));
		assertEquals(0, common._getdecks(null).getSize());
		click(app._listtab._apanel.getObject());
		click(app._loadlistbutton.getObject());
		// Only 'Keep' existed at backup time, so only one list is offered. It holds the single
		// card added before the backup, not the two it had later.
		assertEquals(1, dialog().getListView().getCount());
		choose(0);
		assertEquals("Keep|1", listTab());
		assertTrue(rows(app._favlist).get(0).startsWith("Ancient Wyvern"));
	}

	@Test
	public void restoreSaysWhenThereAreNoBackupsElseListsThemNewestFirst() throws Exception {
		start();
		actbackup b = openBackup();
		click(b._btnrestore.getObject());
		assertEquals("No backups found", toast());
		// With no backups the restore only shows a toast and the activity stays open.
		assertFalse(b.isFinishing());

		File backups = new File(common._getstoragedirectory(null), "backups");
		String[] names = { "bfuser_b.db", "bfuser_c.db", "bfuser_a.db" };
		// The file times run in a different order from the names. The expected order is b, a, c,
		// that is 3,000,000 ms then 2,000,000 then 1,000,000. This shows the sort goes by modified
		// time, newest first, and not by name.
		long[] times = { 3_000_000L, 1_000_000L, 2_000_000L };
		for (int i = 0; i < names.length; i++) {
			File f = new File(backups, names[i]);
			f.createNewFile();
			f.setLastModified(times[i]);
		}
		click(b._btnrestore.getObject());
		ListView lv = dialog().getListView();
		ArrayList<Object> shown = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++)
			shown.add(lv.getAdapter().getItem(i));
		assertEquals(Arrays.asList("bfuser_b.db", "bfuser_a.db", "bfuser_c.db"), shown);
	}
}
