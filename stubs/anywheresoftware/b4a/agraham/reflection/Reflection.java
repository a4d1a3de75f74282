package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.Method;

import anywheresoftware.b4a.BA;

/** Calls methods by name on Target or on a class, through java.lang.reflect. */
public class Reflection {
	public Object Target;

	public Object CreateObject(String className) throws Exception {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	public Object GetContext(BA ba) {
		return ba.context;
	}

	public Object RunMethod(String method) throws Exception {
		return RunMethod4(method, new Object[0], new String[0]);
	}

	public Object RunMethod4(String method, Object[] args, String[] types) throws Exception {
		return invoke(Target.getClass(), Target, method, args, types);
	}

	public Object RunStaticMethod(String className, String method, Object[] args, String[] types) throws Exception {
		return invoke(Class.forName(className), null, method, args, types);
	}

	private static Object invoke(Class<?> cls, Object target, String name, Object[] args, String[] types) throws Exception {
		Class<?>[] classes = new Class<?>[types.length];
		for (int i = 0; i < types.length; i++)
			classes[i] = typeOf(types[i]);
		Method m = cls.getMethod(name, classes);
		m.setAccessible(true);
		return m.invoke(target, args);
	}

	/** Type names such as "java.lang.int" stand for the primitive types. */
	private static Class<?> typeOf(String name) throws ClassNotFoundException {
		switch (name) {
			case "java.lang.int": return int.class;
			case "java.lang.long": return long.class;
			case "java.lang.boolean": return boolean.class;
			case "java.lang.float": return float.class;
			case "java.lang.double": return double.class;
			case "java.lang.short": return short.class;
			case "java.lang.byte": return byte.class;
			case "java.lang.char": return char.class;
			default: return Class.forName(name);
		}
	}
}
