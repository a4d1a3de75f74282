package anywheresoftware.b4a;

/** Base of every wrapper: holds the wrapped object. */
public abstract class AbsObjectWrapper<T> {
	private T object;

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public boolean IsInitialized() {
		return object != null;
	}

	/** Puts value into the wrapper and returns the wrapper. */
	@SuppressWarnings("unchecked")
	public static <W> W ConvertToWrapper(W wrapper, Object value) {
		((AbsObjectWrapper<Object>) wrapper).setObject(value);
		return wrapper;
	}
}
