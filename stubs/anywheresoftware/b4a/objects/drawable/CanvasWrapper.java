package anywheresoftware.b4a.objects.drawable;

import java.io.IOException;
import java.io.InputStream;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

/** A canvas drawing on a bitmap. */
public class CanvasWrapper extends AbsObjectWrapper<Canvas> {
	public void Initialize2(Bitmap bitmap) {
		setObject(new Canvas(bitmap));
	}

	/** Width of the text drawn with the typeface at the size in sp, as labels take it. */
	public float MeasureStringWidth(String text, Typeface typeface, float size) {
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				BA.applicationContext.getResources().getDisplayMetrics()));
		return paint.measureText(text);
	}

	public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
		/** Loads the image from the folder (or the assets). */
		public void Initialize(String dir, String file) throws IOException {
			setObject(decode(dir, file, null));
		}

		/** Loads the image scaled down by a power of two while it stays at least maxWidth x maxHeight. */
		public void InitializeSample(String dir, String file, int maxWidth, int maxHeight) throws IOException {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			try (InputStream in = File.openStream(dir, file)) {
				BitmapFactory.decodeStream(in, null, opts);
			}
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= Math.max(1, maxWidth) && opts.outHeight / (sample * 2) >= Math.max(1, maxHeight))
				sample *= 2;
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			setObject(decode(dir, file, opts));
		}

		private static Bitmap decode(String dir, String file, BitmapFactory.Options opts) throws IOException {
			try (InputStream in = File.openStream(dir, file)) {
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				if (bitmap == null)
					throw new IOException("Cannot decode image: " + file);
				return bitmap;
			}
		}

		public void InitializeMutable(int width, int height) {
			setObject(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		}

		public int getWidth() {
			return getObject().getWidth();
		}

		public int getHeight() {
			return getObject().getHeight();
		}
	}

	public static class RectWrapper extends AbsObjectWrapper<Rect> {
		public void Initialize(int left, int top, int right, int bottom) {
			setObject(new Rect(left, top, right, bottom));
		}
	}
}
