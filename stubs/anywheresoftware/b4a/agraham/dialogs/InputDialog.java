package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;

import java.lang.reflect.Method;

/** A modal dialog with an edit box: Show returns once a button closes it. */
public class InputDialog {
	private String input = "";

	public String getInput() {
		return input;
	}

	public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
		EditText edit = new EditText(ba.getCurrentActivity());
		edit.setText(input);
		int result = showModal(ba, edit, message, title, positive, cancel, negative, icon);
		input = edit.getText().toString();
		return result;
	}

	/** A modal dialog asking for a whole number. */
	public static class NumberDialog {
		private int number, digits = 9;
		private boolean showSign;

		public void setNumber(int number) {
			this.number = number;
		}

		public int getNumber() {
			return number;
		}

		public void setDigits(int digits) {
			this.digits = digits;
		}

		public void setShowSign(boolean showSign) {
			this.showSign = showSign;
		}

		public int Show(String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
			EditText edit = new EditText(ba.getCurrentActivity());
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | (showSign ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(digits + (showSign ? 1 : 0)) });
			edit.setText(String.valueOf(number));
			int result = showModal(ba, edit, "", title, positive, cancel, negative, icon);
			try {
				number = Integer.parseInt(edit.getText().toString());
			} catch (NumberFormatException e) {
				// an empty box keeps the number
			}
			return result;
		}
	}

	/** Shows the dialog and runs the main thread's messages until it closes; returns the DialogResponse. */
	static int showModal(BA ba, EditText edit, String message, String title, String positive, String cancel, String negative, Bitmap icon) {
		int[] result = { DialogResponse.CANCEL };
		boolean[] done = { false };
		DialogInterface.OnClickListener click = (d, which) -> result[0] = which;
		AlertDialog.Builder b = new AlertDialog.Builder(ba.getCurrentActivity()).setTitle(title).setView(edit)
				.setOnDismissListener(d -> done[0] = true);
		if (message.length() > 0)
			b.setMessage(message);
		Msgbox.buttons(b, positive, cancel, negative, click);
		if (icon != null)
			b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
		AlertDialog dialog = b.show();
		Msgbox.track(dialog);
		try {
			MessageQueue queue = Looper.myQueue();
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			Method recycle = Message.class.getDeclaredMethod("recycleUnchecked");
			recycle.setAccessible(true);
			while (!done[0]) {
				Message msg = (Message) next.invoke(queue);
				if (msg == null)
					break;
				msg.getTarget().dispatchMessage(msg);
				recycle.invoke(msg);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return result[0];
	}
}
