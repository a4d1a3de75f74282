package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import anywheresoftware.b4a.keywords.Common;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

/** Event dispatch of a process, an activity or a class instance. */
public class BA {
	public static Context applicationContext;
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static Locale cul = Locale.US;
	public static ThreadLocal<Object> senderHolder = new ThreadLocal<>();
	private static WeakReference<BA> resumed;

	public final Context context;
	public Activity activity;
	public HashMap<String, Method> htSubs;
	public BA processBA;
	public SharedProcessBA sharedProcessBA;
	private final Object eventTarget;
	private boolean paused;
	private Exception lastException;

	/** A process BA (processBA == null, subs are static methods) or an activity BA. */
	public BA(Context context, BALayout layout, BA processBA, String pkg, String className) {
		this.context = context;
		if (applicationContext == null)
			applicationContext = context.getApplicationContext();
		this.processBA = processBA;
		this.eventTarget = null;
		if (processBA == null) {
			sharedProcessBA = new SharedProcessBA();
		} else {
			activity = (Activity) context;
			sharedProcessBA = processBA.sharedProcessBA;
		}
	}

	/** The BA of a class instance: subs are instance methods of eventTarget. */
	public BA(BA parent, Object eventTarget, HashMap<String, Method> htSubs, String className) {
		this.context = parent.context;
		this.activity = parent.activity;
		this.processBA = parent.processBA != null ? parent.processBA : parent;
		this.sharedProcessBA = parent.sharedProcessBA;
		this.eventTarget = eventTarget;
		this.htSubs = htSubs;
	}

	public void loadHtSubs(Class<?> cls) {
		htSubs = new HashMap<>();
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
		}
	}

	private boolean isActivityBA() {
		return eventTarget == null && processBA != null;
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwIfMissing, Object... params) {
		if (isActivityBA())
			return processBA.raiseEvent2(sender, allowDuringPause, event, throwIfMissing, params);
		event = event.toLowerCase(cul);
		if (Common.resumeWaiter(event, sender, params))
			return null;
		if (!allowDuringPause && (processBA != null ? processBA : this).paused)
			return null;
		senderHolder.set(sender);
		try {
			if (eventTarget instanceof SubDelegator) {
				Object r = ((SubDelegator) eventTarget).callSub(event, sender, params);
				if (r != SubDelegator.SubNotFound)
					return r;
			}
			Method m = htSubs == null ? null : htSubs.get(event);
			if (m == null) {
				if (throwIfMissing)
					throw new RuntimeException("Sub not found: " + event);
				return null;
			}
			return m.invoke(eventTarget, params);
		} catch (InvocationTargetException e) {
			throw rethrow(e.getCause());
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	private static RuntimeException rethrow(Throwable t) {
		return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	public boolean raiseEventFromUI(Object sender, String event, Object... params) {
		raiseEvent2(sender, false, event, false, params);
		return true;
	}

	public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event, boolean throwIfMissing, Object[] params) {
		handler.post(() -> raiseEvent2(sender, false, event, throwIfMissing, params));
	}

	public boolean subExists(String sub) {
		if (isActivityBA())
			return processBA.subExists(sub);
		return htSubs != null && htSubs.containsKey(sub.toLowerCase(cul));
	}

	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	/** Events not allowed during pause are dropped while paused. */
	public void setActivityPaused(boolean value) {
		paused = value;
		if (!value)
			resumed = new WeakReference<>(this);
	}

	public boolean isActivityPaused() {
		return paused;
	}

	/**
	 * Empty in this stub, so activity results are dropped; B4A's BA passes each result to the
	 * handler registered for its request code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	/** Set by setLastException on this BA or on its process BA. */
	public Exception getLastException() {
		return lastException != null || processBA == null ? lastException : processBA.lastException;
	}

	/** The activity of this BA, else the current activity of its process. */
	public Activity getCurrentActivity() {
		if (activity != null)
			return activity;
		BA a = sharedProcessBA == null || sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
		return a == null ? null : a.activity;
	}

	/** The activity of the process that was resumed last. */
	public static Activity getResumedActivity() {
		BA b = resumed == null ? null : resumed.get();
		return b == null ? null : b.getCurrentActivity();
	}

	/**
	 * Always false in this stub; B4A's check reports whether the app is running in shell mode.
	 */
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static void LogInfo(String msg) {
		Log.i("B4A", msg);
	}

	public static String NumberToString(int value) {
		return String.valueOf(value);
	}

	public static String ObjectToString(Object o) {
		if ((o instanceof Double || o instanceof Float) && ((Number) o).doubleValue() == Math.rint(((Number) o).doubleValue())
				&& !Double.isInfinite(((Number) o).doubleValue()))
			return String.valueOf(((Number) o).longValue());
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
	}

	public static double ObjectToNumber(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o).trim());
	}

	public static long ObjectToLongNumber(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
	}

	public static boolean ObjectToBoolean(Object o) {
		return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o).trim());
	}

	/** Index of the first value equal to test, -1 if none. */
	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++)
			if (values[i].equals(test))
				return i;
		return -1;
	}

	/** "[field=value, ...]" of the public fields of a Type. */
	public static String TypeToString(Object o, boolean isClass) {
		StringBuilder sb = new StringBuilder("[");
		try {
			for (Field f : o.getClass().getFields())
				sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return sb.append(']').toString();
	}

	/** Hidden-string call: decodes nothing. */
	public static String __b(byte[] data, int key) {
		return "";
	}

	public interface SubDelegator {
		Object SubNotFound = new Object();

		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	/** A sub that can wait: resume continues it from state. */
	public abstract static class ResumableSub {
		public int state;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
	}
}
