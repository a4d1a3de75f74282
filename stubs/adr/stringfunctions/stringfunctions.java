package adr.stringfunctions;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

/** String helpers. */
public class stringfunctions {
	public String _initialize(BA ba) {
		return "";
	}

	/** Splits text around matches of the regular expression delimiter. */
	public List _split(String text, String delimiter) {
		List list = new List();
		list.Initialize();
		for (String part : text.split(delimiter))
			list.Add(part);
		return list;
	}
}
