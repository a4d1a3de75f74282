package anywheresoftware.b4a.keywords;

/** Size of the display in pixels and its scale. */
public class LayoutValues {
	/**
	 * Width and ApproximateScreenSize, which B4A's LayoutValues also hold, are missing here.
	 */
	public int Height;
	public float Scale;
}
