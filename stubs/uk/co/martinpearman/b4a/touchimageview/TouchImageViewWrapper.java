package uk.co.martinpearman.b4a.touchimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

/** An ImageView whose bitmap is placed by a matrix; when touch is enabled, a drag pans and a pinch zooms it. */
public class TouchImageViewWrapper extends ViewWrapper<ImageView> {
	public void Initialize(BA ba, String eventName) {
		init(ba, eventName, new TouchImageView(ba.context));
	}

	public void setTouchEnabled(boolean enabled) {
		((TouchImageView) getObject()).touchEnabled = enabled;
	}

	public void SetBitmap(BA ba, Bitmap bitmap) {
		getObject().setImageBitmap(bitmap);
	}

	/** Maps src (bitmap pixels) onto dest (view pixels); scaleType names a Matrix.ScaleToFit (FILL, START, CENTER, END). */
	public void ScaleSrcRectToDestRect(Rect src, Rect dest, String scaleType) {
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(src), new RectF(dest), Matrix.ScaleToFit.valueOf(scaleType));
		getObject().setImageMatrix(m);
	}

	private static class TouchImageView extends ImageView {
		boolean touchEnabled;
		private float lastX, lastY;
		private final ScaleGestureDetector scaler;

		TouchImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector d) {
					Matrix m = new Matrix(getImageMatrix());
					m.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
					setImageMatrix(m);
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (!touchEnabled)
				return super.onTouchEvent(e);
			scaler.onTouchEvent(e);
			if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !scaler.isInProgress()) {
				Matrix m = new Matrix(getImageMatrix());
				m.postTranslate(e.getX() - lastX, e.getY() - lastY);
				setImageMatrix(m);
			}
			lastX = e.getX();
			lastY = e.getY();
			return true;
		}
	}
}
