package anywheresoftware.b4a.objects;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/** Text measuring. */
public class StringUtils {
	/** Height the text takes in the label at its current width, paint and padding. */
	public int MeasureMultilineTextHeight(TextView label, CharSequence text) {
		int width = label.getWidth();
		if (label.getLayoutParams() != null && label.getLayoutParams().width >= 0)
			width = label.getLayoutParams().width;
		width = Math.max(0, width - label.getCompoundPaddingLeft() - label.getCompoundPaddingRight());
		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), label.getPaint(), width)
				.setAlignment(Layout.Alignment.ALIGN_NORMAL)
				.setLineSpacing(label.getLineSpacingExtra(), label.getLineSpacingMultiplier())
				.setIncludePad(label.getIncludeFontPadding()).build();
		return layout.getHeight() + label.getCompoundPaddingTop() + label.getCompoundPaddingBottom();
	}
}
