package anywheresoftware.b4a.keywords.constants;

/** Results of dialogs: the buttons' DialogInterface values. */
public class DialogResponse {
	public static final int POSITIVE = -1;
	public static final int CANCEL = -3;
}
