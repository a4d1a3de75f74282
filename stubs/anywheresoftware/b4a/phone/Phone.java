package anywheresoftware.b4a.phone;

import android.graphics.drawable.Drawable;
import anywheresoftware.b4a.BA;

/** Device services. */
public class Phone {
	public Drawable GetResourceDrawable(int resId) {
		return BA.applicationContext.getResources().getDrawable(resId, null);
	}
}
