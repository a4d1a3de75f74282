package anywheresoftware.b4a.objects;

import android.widget.Button;
import anywheresoftware.b4a.BA;

/** A button. */
public class ButtonWrapper extends ViewWrapper<Button> {
	public void Initialize(BA ba, String eventName) {
		init(ba, eventName, new Button(ba.context));
	}

	public void setText(CharSequence text) {
		getObject().setText(text);
	}
}
