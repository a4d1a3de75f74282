/*
 * Caches the state file in one Properties object that is loaded on first access. _savestate
 * changes only the cache, and nothing reaches the file until _flushstate writes the whole set. A
 * missing file starts the cache empty.
 */
package uk.co.lanvevan.buddyfight;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

// Code module: the saved state (current tab, List, Deck, filters, search, list positions),
// kept as key/value pairs in a file in File.DirInternal.
public class statemanager {
	private static final String stateFile = "state.properties";
	private static Properties _state = null;

	public static String _process_globals() throws Exception {
		// Dropping the cache makes the next access read the file again.
		_state = null;
		return "";
	}
	// reads the file on first use
	private static Properties _load() throws Exception {
		if (_state == null) {
			_state = new Properties();
			java.io.File f = new java.io.File(Common.File.getDirInternal(), stateFile);
			if (f.exists()) {
				try (FileInputStream in = new FileInputStream(f)) {
					_state.load(in);
				}
			}
		}
		return _state;
	}
	public static String _savestate(BA _ba, String _key, String _value) throws Exception {
		_load().setProperty(_key, _value);
		return "";
	}
	public static String _getsaveditem(BA _ba, String _key, String _default) throws Exception {
		// The default is returned for a key that was never saved; all values are strings.
		return _load().getProperty(_key, _default);
	}
	public static String _flushstate(BA _ba) throws Exception {
		Properties p = _load();
		// Rewrites the whole file from the cache, including keys changed by other screens.
		try (FileOutputStream out = new FileOutputStream(new java.io.File(Common.File.getDirInternal(), stateFile))) {
			p.store(out, null);
		}
		return "";
	}
}
