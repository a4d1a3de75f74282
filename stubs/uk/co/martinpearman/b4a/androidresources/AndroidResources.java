package uk.co.martinpearman.b4a.androidresources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import anywheresoftware.b4a.BA;

/** The Android framework's own resources. */
public class AndroidResources {
	/** The framework drawable of that name as a BitmapDrawable (others are drawn into a bitmap), or null when there is none. */
	public Object GetAndroidDrawable(String name) {
		Resources res = BA.applicationContext.getResources();
		int id = res.getIdentifier(name, "drawable", "android");
		if (id == 0)
			return null;
		Drawable d = res.getDrawable(id, null);
		if (d instanceof BitmapDrawable)
			return d;
		int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bmp));
		return new BitmapDrawable(res, bmp);
	}
}
