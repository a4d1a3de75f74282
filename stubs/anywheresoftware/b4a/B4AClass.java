package anywheresoftware.b4a;

import java.lang.ref.WeakReference;

/** Base of the project's classes. */
public abstract class B4AClass {
	public abstract static class ImplB4AClass {
		protected BA ba;

		/** The BA of the activity this instance belongs to. */
		public BA getActivityBA() {
			WeakReference<BA> w = ba.sharedProcessBA.activityBA;
			return w == null ? null : w.get();
		}
	}
}
