package anywheresoftware.b4a.keywords.constants;

import android.view.KeyEvent;

/** Key codes. */
public class KeyCodes {
	public static final int KEYCODE_BACK = KeyEvent.KEYCODE_BACK;
}
