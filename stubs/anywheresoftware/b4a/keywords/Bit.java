package anywheresoftware.b4a.keywords;

/** Bitwise operations. */
public class Bit {
	public static int Or(int a, int b) {
		return a | b;
	}
}
