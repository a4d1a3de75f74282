package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import static anywheresoftware.b4a.keywords.constants.DialogResponse.CANCEL;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

/** The language's keywords. */
public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static float Density = Resources.getSystem().getDisplayMetrics().density;
	public static anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
	public static Colors Colors = new Colors();
	public static Gravity Gravity = new Gravity();
	public static Bit Bit = new Bit();
	public static DialogResponse DialogResponse = new DialogResponse();

	private static ProgressDialog progress;

	public static boolean Not(boolean value) {
		return !value;
	}

	public static double Min(double a, double b) {
		return Math.min(a, b);
	}

	public static int DipToCurrent(int dip) {
		return (int) (dip * Density);
	}

	public static int PerXToCurrent(float percent, BA ba) {
		return (int) (percent / 100 * layoutSize(ba, true));
	}

	public static int PerYToCurrent(float percent, BA ba) {
		return (int) (percent / 100 * layoutSize(ba, false));
	}

	/** Width or height of the activity's layout, else of the display. */
	private static int layoutSize(BA ba, boolean width) {
		Activity a = ba.getCurrentActivity();
		ViewGroup content = a == null ? null : (ViewGroup) a.findViewById(android.R.id.content);
		if (content != null && content.getChildCount() > 0 && content.getChildAt(0).getWidth() > 0) {
			View layout = content.getChildAt(0);
			return width ? layout.getWidth() : layout.getHeight();
		}
		DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
		return width ? dm.widthPixels : dm.heightPixels;
	}

	public static LayoutValues GetDeviceLayoutValues(BA ba) {
		DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
		LayoutValues lv = new LayoutValues();
		lv.Height = dm.heightPixels;
		lv.Scale = dm.density;
		return lv;
	}

	public static B4AException LastException(BA ba) {
		return AbsObjectWrapper.ConvertToWrapper(new B4AException(), ba.getLastException());
	}

	public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String file) throws Exception {
		CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
		b.Initialize(dir, file);
		return b;
	}

	public static Object Sender(BA ba) {
		return BA.senderHolder.get();
	}

	/** Starts the activity <package>.<name lower-case>. */
	public static void StartActivity(BA ba, Object activity) {
		Activity current = ba.getCurrentActivity();
		Context c = current != null ? current : BA.applicationContext;
		Intent i = new Intent().setClassName(c.getPackageName(), c.getPackageName() + "." + String.valueOf(activity).toLowerCase(BA.cul));
		if (current == null)
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	/** Calls sub of component (an activity's Class or a class instance) now; not an activity that is paused. */
	public static Object CallSubNew2(BA ba, Object component, String sub, Object arg) {
		return paused(component) ? null : callSub(component, sub, arg);
	}

	private static boolean paused(Object component) {
		if (!(component instanceof Class<?> c) || !Activity.class.isAssignableFrom(c))
			return false;
		try {
			BA pba = (BA) c.getField("processBA").get(null);
			return pba == null || pba.isActivityPaused();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static void CallSubDelayed(BA ba, Object component, String sub) {
		// This only posts the call, unlike B4A's CallSubDelayed, which also starts a paused
		// activity or a stopped service before calling the sub.
		BA.handler.post(() -> callSub(component, sub));
	}

	private static Object callSub(Object component, String sub, Object... args) {
		Class<?> cls = component instanceof Class ? (Class<?>) component : component.getClass();
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().equalsIgnoreCase("_" + sub) && m.getParameterCount() == args.length) {
				try {
					return m.invoke(component instanceof Class ? null : component, args);
				} catch (InvocationTargetException e) {
					throw unchecked(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return null;
	}

	private static RuntimeException unchecked(Throwable t) {
		return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void ProgressDialogShow(BA ba, CharSequence text) {
		ProgressDialogShow2(ba, text, true);
	}

	public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
		ProgressDialogHide();
		progress = new ProgressDialog(ba.getCurrentActivity());
		progress.setMessage(text);
		progress.setCancelable(cancelable);
		progress.show();
		Msgbox.track(progress);
	}

	public static void ProgressDialogHide() {
		if (progress != null && progress.isShowing())
			progress.dismiss();
		progress = null;
	}

	public static void MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
		// This raises no event and returns no sender, unlike B4A's MsgboxAsync, whose closing
		// raises Msgbox_Result for a Wait For.
		AlertDialog d = new AlertDialog.Builder(ba.getCurrentActivity()).setMessage(message).setTitle(title)
				.setPositiveButton("OK", null).show();
		Msgbox.track(d);
	}

	/**
	 * Raises msgbox_result (a DialogResponse) on ba with the returned sender when the dialog closes.
	 * A button given "" is not shown.
	 */
	public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative,
			CanvasWrapper.BitmapWrapper icon, BA ba, boolean cancelable) {
		Object sender = new Object();
		int[] result = { CANCEL };
		android.content.DialogInterface.OnClickListener click = (d, which) -> result[0] = which;
		AlertDialog.Builder b = new AlertDialog.Builder(ba.getCurrentActivity()).setMessage(message).setTitle(title)
				.setCancelable(cancelable);
		Msgbox.buttons(b, positive, cancel, negative, click);
		if (icon.IsInitialized())
			b.setIcon(new BitmapDrawable(ba.context.getResources(), icon.getObject()));
		b.setOnDismissListener(d -> ba.raiseEvent2(sender, true, "msgbox_result", false, result[0]));
		Msgbox.track(b.show());
		return sender;
	}

	/** Raises inputlist_result (the chosen index, or DialogResponse.CANCEL) on ba with the returned sender. */
	public static Object InputListAsync(List items, CharSequence title, int checkedIndex, BA ba, boolean cancelable) {
		Object sender = new Object();
		int[] result = { CANCEL };
		CharSequence[] texts = new CharSequence[items.getSize()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = BA.ObjectToCharSequence(items.Get(i));
		AlertDialog d = new AlertDialog.Builder(ba.getCurrentActivity()).setTitle(title).setCancelable(cancelable)
				.setSingleChoiceItems(texts, checkedIndex, (dialog, which) -> {
					result[0] = which;
					dialog.dismiss();
				})
				.setOnDismissListener(dialog -> ba.raiseEvent2(sender, true, "inputlist_result", false, result[0]))
				.show();
		Msgbox.track(d);
		return sender;
	}

	/** A resumable sub waiting for an event. */
	private record Waiter(String event, Object sender, BA ba, BA.ResumableSub rs) {
	}

	private static final ArrayList<Waiter> waiters = new ArrayList<>();
	/** Values of resumable subs that completed before anyone waited for them. */
	private static final WeakHashMap<BA.ResumableSub, Object> completed = new WeakHashMap<>();

	/** Parks rs until event is raised by sender (null: any sender), then resumes it with the event's parameters. */
	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
		Object key = sender instanceof ResumableSubWrapper ? ((ResumableSubWrapper) sender).getObject() : sender;
		event = event.toLowerCase(BA.cul);
		if (event.equals("complete") && key != null && completed.containsKey(key)) {
			Object[] value = { completed.remove(key) };
			BA.handler.post(() -> resume(rs, ba, value));
			return;
		}
		waiters.add(new Waiter(event, key, ba, rs));
	}

	/** Resumes the first sub waiting for event from sender; false if none waits. Called by BA.raiseEvent2. */
	public static boolean resumeWaiter(String event, Object sender, Object[] params) {
		for (Iterator<Waiter> it = waiters.iterator(); it.hasNext();) {
			Waiter w = it.next();
			if (w.event.equals(event) && (w.sender == null || w.sender == sender)) {
				it.remove();
				resume(w.rs, w.ba, params);
				return true;
			}
		}
		return false;
	}

	private static void resume(BA.ResumableSub rs, BA ba, Object[] params) {
		try {
			rs.resume(ba, params);
		} catch (Exception e) {
			throw unchecked(e);
		}
	}

	public static void Sleep(BA ba, BA.ResumableSub rs, int ms) {
		BA.handler.postDelayed(() -> resume(rs, ba, null), ms);
	}

	/** Raises "complete" with value to whoever waits for rs. */
	public static void ReturnFromResumableSub(BA.ResumableSub rs, Object value) {
		if (!resumeWaiter("complete", rs, new Object[] { value }))
			completed.put(rs, value);
	}

	/** Finishes the current activity. */
	public static void ExitApplication() {
		// This only finishes the resumed activity, unlike B4A's ExitApplication, which ends the
		// whole process.
		Activity a = BA.getResumedActivity();
		if (a != null)
			a.finish();
	}

	public static void LogImpl(String id, String message, int color) {
		Log.i("B4A", message);
	}

	/** What a resumable sub returns to its caller. */
	public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
	}
}
