package anywheresoftware.b4a;

/** An activity that takes menu items. */
public interface B4AActivity {
	void addMenuItem(B4AMenuItem item);
}
