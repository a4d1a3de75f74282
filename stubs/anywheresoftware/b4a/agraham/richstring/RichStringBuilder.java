package anywheresoftware.b4a.agraham.richstring;

import anywheresoftware.b4a.AbsObjectWrapper;

public class RichStringBuilder {
	/** A piece of text that may carry styles. */
	public static class RichString extends AbsObjectWrapper<CharSequence> {
		public void Initialize(CharSequence text) {
			setObject(new android.text.SpannableStringBuilder(text));
		}
	}
}
