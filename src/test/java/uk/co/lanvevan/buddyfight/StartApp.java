/*
 * Runs the app in Robolectric the way Android starts it and prints the visible texts of the main
 * screen, optionally over a given bfcards.db. The card file is copied in before the activity is
 * built so the app finds it at start-up; the starter service is created after the activity, and
 * the main looper runs for one simulated second so posted work finishes before print walks the
 * view tree.
 */
package uk.co.lanvevan.buddyfight;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app as Android does and prints what the main screen shows.
// mvn -q test -Dtest=StartApp [-Dcards=<path to a bfcards.db>]
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		String cards = System.getProperty("cards", "");
		if (!cards.isEmpty())
			Files.copy(new File(cards).toPath(), new File(RuntimeEnvironment.getApplication().getFilesDir(), "bfcards.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
		main m = Robolectric.buildActivity(main.class).setup().get();
		Robolectric.buildService(starter.class).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		print(m.getWindow().getDecorView());
	}

	// one line for each group of texts on screen: a tab's title and count, a row of the list, the buttons
	static void print(View v) {
		// A hidden group is skipped with its whole subtree; a TextView counts only when shown,
		// non-empty and partly on screen, and its newlines become spaces to keep one line per
		// group.
		if (!(v instanceof ViewGroup g) || !v.isShown())
			return;
		ArrayList<String> texts = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c instanceof TextView t && t.isShown() && t.length() > 0 && t.getGlobalVisibleRect(new Rect()))
				texts.add(t.getText().toString().replace('\n', ' '));
		}
		if (!texts.isEmpty())
			System.out.println(String.join(" | ", texts));
		for (int i = 0; i < g.getChildCount(); i++)
			print(g.getChildAt(i));
	}
}
