package anywheresoftware.b4a.objects.collections;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import anywheresoftware.b4a.AbsObjectWrapper;

/** A list of objects. */
public class List extends AbsObjectWrapper<java.util.List<Object>> {
	public void Initialize() {
		setObject(new ArrayList<>());
	}

	public void Add(Object item) {
		getObject().add(item);
	}

	public void AddAll(List items) {
		getObject().addAll(items.getObject());
	}

	public Object Get(int index) {
		return getObject().get(index);
	}

	public int getSize() {
		return getObject().size();
	}

	public int IndexOf(Object item) {
		return getObject().indexOf(item);
	}

	public void Clear() {
		getObject().clear();
	}

	/** Sorts items of one type by the value of their public field. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void SortType(String fieldName, boolean ascending) throws Exception {
		if (getSize() == 0)
			return;
		Field field = Get(0).getClass().getField(fieldName);
		Comparator<Object> byField = (a, b) -> {
			try {
				return ((Comparable) field.get(a)).compareTo(field.get(b));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		};
		getObject().sort(ascending ? byField : byField.reversed());
	}
}
