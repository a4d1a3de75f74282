package anywheresoftware.b4a.objects;

import android.view.View;

/** A wrapper of any view. */
public class ConcreteViewWrapper extends ViewWrapper<View> {
}
