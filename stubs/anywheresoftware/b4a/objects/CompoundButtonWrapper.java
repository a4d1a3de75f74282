package anywheresoftware.b4a.objects;

import android.widget.CheckBox;
import anywheresoftware.b4a.BA;

/** Buttons with a checked state. */
public class CompoundButtonWrapper {
	public static class CheckBoxWrapper extends ViewWrapper<CheckBox> {
		public void Initialize(BA ba, String eventName) {
			init(ba, eventName, new CheckBox(ba.context));
		}

		public void setText(CharSequence text) {
			getObject().setText(text);
		}

		public boolean getChecked() {
			return getObject().isChecked();
		}

		public void setChecked(boolean checked) {
			getObject().setChecked(checked);
		}
	}
}
