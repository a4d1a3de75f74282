package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/** Base of the view wrappers: the view, its BA and event name. */
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public static int lastId;
	protected BA ba;
	protected String eventName;

	/** Stores the new view and hooks the click events the subs handle. */
	protected void init(BA ba, String eventName, T view) {
		this.ba = ba;
		this.eventName = eventName.toLowerCase(BA.cul);
		setObject(view);
		if (this.eventName.length() == 0)
			return;
		final String click = this.eventName + "_click", longClick = this.eventName + "_longclick";
		if (ba.subExists(click))
			view.setOnClickListener(v -> ba.raiseEvent(v, click));
		if (ba.subExists(longClick))
			view.setOnLongClickListener(v -> {
				ba.raiseEvent(v, longClick);
				return true;
			});
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// sizes come from the layout params when set, as the view may not be laid out yet
	public int getWidth() {
		ViewGroup.LayoutParams lp = getObject().getLayoutParams();
		return lp != null && lp.width >= 0 ? lp.width : getObject().getWidth();
	}

	public int getHeight() {
		ViewGroup.LayoutParams lp = getObject().getLayoutParams();
		return lp != null && lp.height >= 0 ? lp.height : getObject().getHeight();
	}

	public void setHeight(int height) {
		ViewGroup.LayoutParams lp = getObject().getLayoutParams();
		lp.height = height;
		getObject().setLayoutParams(lp);
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}

	public void setBackground(android.graphics.drawable.Drawable background) {
		getObject().setBackground(background);
	}

	/** Sets the bitmap (null clears) as background and returns its drawable. */
	public anywheresoftware.b4a.objects.drawable.BitmapDrawable SetBackgroundImageNew(Bitmap bitmap) {
		anywheresoftware.b4a.objects.drawable.BitmapDrawable d = new anywheresoftware.b4a.objects.drawable.BitmapDrawable();
		if (bitmap != null)
			d.Initialize(bitmap);
		getObject().setBackground(d.getObject());
		return d;
	}

	public void BringToFront() {
		getObject().bringToFront();
	}

	public void SendToBack() {
		ViewGroup parent = (ViewGroup) getObject().getParent();
		parent.removeView(getObject());
		parent.addView(getObject(), 0);
	}

	public Object getTag() {
		return getObject().getTag();
	}

	public void setTag(Object tag) {
		getObject().setTag(tag);
	}
}
