/*
 * Keeps a card app's deck and favourite lists in SQLite through the mainActivity._fav_deck_sql
 * connection. It looks up each listed card's type, size and world in the separate _cards_rules_sql
 * database, and builds card, deck and favourite SELECT strings from filters that stateManager
 * saved. The resumable sub walks the current deck twice, first the main cards and then the Lost
 * World cards, grouping names under section headings with quantities from appendCardList. Every
 * static method reaches the other modules through the mostCurrent instance, and most read the
 * current deck or favourite name from mainActivity, so those must be set first. _process_globals
 * must create the shared bitmaps before loadFlagAndBackImages fills them.
 */
package uk.co.lanvevan.buddyfight;

import adr.stringfunctions.stringfunctions;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.agraham.richstring.RichStringBuilder;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

import java.util.Arrays;

import uk.co.martinpearman.b4a.androidresources.AndroidResources;

/**
 * A static-only module: every method is static and takes the caller's BA, so callers never create
 * instances. The only instance is mostCurrent, which acts as a holder for references to the other
 * modules.
 */
public class common {
	/**
	 * Single holder whose instance fields (mainActivity, dbUtils, stateManager) are read by the
	 * static methods. Those fields start as null, so any method that touches them fails until they
	 * have been assigned.
	 */
	private static common mostCurrent = new common();

	/**
	 * The module wraps no object, so asking for one always throws instead of returning null.
	 */
	static public Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	;

	// subs
	public static String appendCardList(BA ba, List _list, StringBuilderWrapper _sb) throws Exception {
		// The step is fixed at 1, so the two-sided loop test reduces to index <= limit. The same
		// loop shape recurs throughout this module.
		int step = 1;
		int limit = (int) (_list.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			String scard = BA.ObjectToString(_list.Get((int) (index)));

			// The quantity comes from the current deck, even when the names were collected for
			// another purpose. A name with no decklists row prints as "0x".
			_sb.Append(BA.NumberToString(getDeckCardQuantity(ba, scard))).Append("x ").Append(scard + "\n");
		}
		return "";
	}

	/**
	 * Adds a row for the card to whichever deck mainActivity currently names. Nothing here checks
	 * for an existing row, so callers can test with _iscardindecklist first.
	 */
	public static String _addcardtocurrentdeck(BA ba, String _cardname, int _quantity) throws Exception {
		insertDeckCardRow(ba, _cardname, mostCurrent.mainActivity._currentdeckname, _quantity);
		return "";
	}

	/**
	 * Favourite-list counterpart of _addcardtocurrentfav's deck sibling: the new row is keyed by
	 * mainActivity's current favourite name.
	 */
	public static String _addcardtocurrentfav(BA ba, String _cardname, int _quantity) throws Exception {
		insertFavCardRow(ba, _cardname, mostCurrent.mainActivity._currentfavname, _quantity);
		return "";
	}

	/**
	 * Wraps a single column-to-value map in a list because dbUtils._insertrows takes a list of
	 * rows. The keys must match the decklists column names exactly. The quantity goes in as an
	 * int.
	 */
	public static String insertDeckCardRow(BA ba, String _cardname, String _deckname, int _quantity) throws Exception {
		List rows = new List();
		rows.Initialize();
		Map row = new Map();
		row.Initialize();
		row.Put("cardname", _cardname);
		row.Put("deckname", _deckname);
		row.Put("quantity", _quantity);
		rows.Add(row.getObject());
		mostCurrent.dbUtils._insertrows(ba, mostCurrent.mainActivity._fav_deck_sql, "decklists", rows);
		return "";
	}

	/**
	 * Same shape as insertDeckCardRow, but the favname key replaces deckname and the rows go to
	 * the favlists table.
	 */
	public static String insertFavCardRow(BA ba, String _cardname, String _favname, int _quantity) throws Exception {
		List rows = new List();
		rows.Initialize();
		Map row = new Map();
		row.Initialize();
		row.Put("cardname", _cardname);
		row.Put("favname", _favname);
		row.Put("quantity", _quantity);
		rows.Add(row.getObject());
		mostCurrent.dbUtils._insertrows(ba, mostCurrent.mainActivity._fav_deck_sql, "favlists", rows);
		return "";
	}

	/**
	 * Upgrades a favlists table that lacks a quantity column. A cursor over at most one row still
	 * reports the table's column count, even when the table is empty. Exactly 2 columns is taken
	 * to mean the quantity column is missing, so it is added as TEXT with default '1'. On later
	 * runs the count is 3 and nothing changes, so the call can repeat safely.
	 */
	public static String addQuantityColumn(BA ba) throws Exception {
		SQL.CursorWrapper mycursor = new SQL.CursorWrapper();
		mycursor.setObject(mostCurrent.mainActivity._fav_deck_sql.ExecQuery("SELECT * FROM favlists LIMIT 0,1"));
		if (mycursor.getColumnCount() == 2) {
			mostCurrent.mainActivity._fav_deck_sql.ExecNonQuery("ALTER TABLE favlists ADD COLUMN quantity TEXT DEFAULT '1'");
		}
		// The cursor is closed on both paths, after the ALTER when one was needed.
		mycursor.Close();
		return "";
	}

	/**
	 * Does two things to the list database. First it passes four name criteria, each keyed on that
	 * table's name column, to dbUtils.deleteRows for favs, favlists, decks and decklists. Then it
	 * renames card names stored in decklists and favlists, using the paired lists below.
	 */
	public static String _seeddatabase(BA ba) throws Exception {
		int step5 = 0;
		int limit5 = 0;
		Map criteria = new Map();
		Map xcriteria = new Map();
		criteria.Initialize();
		criteria.Put("name", "");
		mostCurrent.dbUtils.deleteRows(ba, mostCurrent.mainActivity._fav_deck_sql, "favs", criteria);
		xcriteria.Initialize();
		xcriteria.Put("favname", "");
		mostCurrent.dbUtils.deleteRows(ba, mostCurrent.mainActivity._fav_deck_sql, "favlists", xcriteria);
		// Re-initialising the map before each reuse means each deleteRows call sees only the
		// single key just put.
		criteria.Initialize();
		criteria.Put("name", "");
		mostCurrent.dbUtils.deleteRows(ba, mostCurrent.mainActivity._fav_deck_sql, "decks", criteria);
		xcriteria.Initialize();
		xcriteria.Put("deckname", "");
		mostCurrent.dbUtils.deleteRows(ba, mostCurrent.mainActivity._fav_deck_sql, "decklists", xcriteria);
		// old card names and the names they are renamed to
		List oldnames = new List();
		List newnames = new List();
		oldnames.Initialize();
		newnames.Initialize();
		// Crimson Fist, Dragob\uff4caze: Crimson Fist, Dragoblaze
		oldnames.Add((Object) ("Crimson Fist, Dragob\uff4caze"));
		newnames.Add((Object) ("Crimson Fist, Dragoblaze"));
		// Dragon Arms, Drago\uff4beeper: Dragon Arms, Dragokeeper
		oldnames.Add((Object) ("Dragon Arms, Drago\uff4beeper"));
		newnames.Add((Object) ("Dragon Arms, Dragokeeper"));
		// <br>INV Fifth Omni Dragon Lord, Crazed Tenbu: INV Fifth Omni Dragon Lord, Crazed Tenbu
		oldnames.Add((Object) ("<br>INV Fifth Omni Dragon Lord, Crazed Tenbu"));
		newnames.Add((Object) ("INV Fifth Omni Dragon Lord, Crazed Tenbu"));
		// Mission Card "Form a Party!": Mission Card "Party Formed!"
		oldnames.Add((Object) ("Mission Card ~Form a Party!~".replace("~", "\"")));
		newnames.Add((Object) ("Mission Card ~Party Formed!~".replace("~", "\"")));
		// Mission Card "Form a Party !": Mission Card "Party Formed!"
		oldnames.Add((Object) ("Mission Card ~Form a Party !~".replace("~", "\"")));
		newnames.Add((Object) ("Mission Card ~Party Formed!~".replace("~", "\"")));
		// Thunder Emperor's Dragon Shield: Thunder Emperor Dragon Shield
		oldnames.Add((Object) ("Thunder Emperor's Dragon Shield"));
		newnames.Add((Object) ("Thunder Emperor Dragon Shield"));
		// Lastdroid, Dra-gollum Dolmandol: Lastdroid, Dra-gollum Dolmando
		oldnames.Add((Object) ("Lastdroid, Dra-gollum Dolmandol"));
		newnames.Add((Object) ("Lastdroid, Dra-gollum Dolmando"));
		// \uff23HAOS Lament Oni: CHAOS Lament Oni
		oldnames.Add((Object) ("\uff23HAOS Lament Oni"));
		newnames.Add((Object) ("CHAOS Lament Oni"));
		// Ice Dragon Emperor, Glakies: Ice Dragon Emperor, Glacies
		oldnames.Add((Object) ("Ice Dragon Emperor, Glakies"));
		newnames.Add((Object) ("Ice Dragon Emperor, Glacies"));
		// Strength Beckoner, Kotenso: Strength Summoner, Kotenso
		oldnames.Add((Object) ("Strength Beckoner, Kotenso"));
		newnames.Add((Object) ("Strength Summoner, Kotenso"));
		// It's Here, the NEW Equipment!: It's Here, the NEW Suit!
		oldnames.Add((Object) ("It's Here, the NEW Equipment!"));
		newnames.Add((Object) ("It's Here, the NEW Suit!"));
		// Thunderblade, Dragobreaker: Thunder Knights Blade, Dragobreaker
		oldnames.Add((Object) ("Thunderblade, Dragobreaker"));
		newnames.Add((Object) ("Thunder Knights Blade, Dragobreaker"));
		// Thunder Formation!: Thunder Knights Formation!
		oldnames.Add((Object) ("Thunder Formation!"));
		newnames.Add((Object) ("Thunder Knights Formation!"));
		// Mission Complete, "Extreme Spell Apocalypse Day": Mission Complete, "Extreme Great Spell Apocalypse Day"
		oldnames.Add((Object) ("Mission Complete, ~Extreme Spell Apocalypse Day~".replace("~", "\"")));
		newnames.Add((Object) ("Mission Complete, ~Extreme Great Spell Apocalypse Day~".replace("~", "\"")));
		// Fifth Omni Super Cavalry Dragon, Aurora Spiral Ariotto: Fifth Omni Super Cavalry Dragon, Aurora Spiral Alliot
		oldnames.Add((Object) ("Fifth Omni Super Cavalry Dragon, Aurora Spiral Ariotto"));
		newnames.Add((Object) ("Fifth Omni Super Cavalry Dragon, Aurora Spiral Alliot"));
		// Knight Bridgade Leader of the Apocalypse, Gratos: Knight Brigade Leader of the Apocalypse, Gratos
		oldnames.Add((Object) ("Knight Bridgade Leader of the Apocalypse, Gratos"));
		newnames.Add((Object) ("Knight Brigade Leader of the Apocalypse, Gratos"));
		// Great Ocean Highking, Duel Jaeger  #1: Ocean Champion, Duel Jaeger
		oldnames.Add((Object) ("Great Ocean Highking, Duel Jaeger  #1"));
		newnames.Add((Object) ("Ocean Champion, Duel Jaeger"));
		// Fifth Omni Cavalry Dragon, Drunk Sword Sho: Fifth Omni Armored Dragon, Drunk Sword Sho
		oldnames.Add((Object) ("Fifth Omni Cavalry Dragon, Drunk Sword Sho"));
		newnames.Add((Object) ("Fifth Omni Armored Dragon, Drunk Sword Sho"));
		// Retainer of the Demonic Dragon,  Fallen Wing Dragon: Retainer of the Demonic Dragon, Fallen Wing Dragon
		oldnames.Add((Object) ("Retainer of the Demonic Dragon,  Fallen Wing Dragon"));
		newnames.Add((Object) ("Retainer of the Demonic Dragon, Fallen Wing Dragon"));
		// Jackarms, J Galaxion: Jackarms J Galaxion
		oldnames.Add((Object) ("Jackarms, J Galaxion"));
		newnames.Add((Object) ("Jackarms J Galaxion"));
		// Jackarms, J Holder: Jackarms J Holder
		oldnames.Add((Object) ("Jackarms, J Holder"));
		newnames.Add((Object) ("Jackarms J Holder"));
		// Super Armordragon,  Drum Breaker Dragon: Super Armordragon, Drum Breaker Dragon
		oldnames.Add((Object) ("Super Armordragon,  Drum Breaker Dragon"));
		newnames.Add((Object) ("Super Armordragon, Drum Breaker Dragon"));
		// Super Armordragon, Vajra  Blaster Dragon: Super Armordragon, Vajra Blaster Dragon
		oldnames.Add((Object) ("Super Armordragon, Vajra  Blaster Dragon"));
		newnames.Add((Object) ("Super Armordragon, Vajra Blaster Dragon"));
		// Purgatory Knights, Forever: Purgatory Knight, Forever
		oldnames.Add((Object) ("Purgatory Knights, Forever"));
		newnames.Add((Object) ("Purgatory Knight, Forever"));
		// Darkness Final Mission Card "World End!": Darkness Final Mission Card "World End"
		oldnames.Add((Object) ("Darkness Final Mission Card ~World End!~".replace("~", "\"")));
		newnames.Add((Object) ("Darkness Final Mission Card ~World End~".replace("~", "\"")));
		// Weaver of Dream and Fate, Mico: Weaver of Dream and Fate, Miko
		oldnames.Add((Object) ("Weaver of Dream and Fate, Mico"));
		newnames.Add((Object) ("Weaver of Dream and Fate, Miko"));
		// Anonymous Darkness Doctor, Grimo: Anonymous Darkness Doctor, Grimoire
		oldnames.Add((Object) ("Anonymous Darkness Doctor, Grimo"));
		newnames.Add((Object) ("Anonymous Darkness Doctor, Grimoire"));
		// Pairs are applied in list order. An old name that equals an earlier pair's new name
		// would therefore be renamed a second time in the same run.
		step5 = 1;
		limit5 = (int) (oldnames.getSize() - 1);
		for (int index5 = (int) (0);
			 (step5 > 0 && index5 <= limit5) || (step5 < 0 && index5 >= limit5);
			 index5 = ((int) (0 + index5 + step5))) {
			// A fresh criteria map per pair selects rows whose cardname equals the old name.
			// updateRow then sets cardname to the paired new name.
			Map fields = new Map();
			fields.Initialize();
			fields.Put("cardname", oldnames.Get((int) (index5)));
			// The same criteria run against both tables, so decks and favourites stay consistent.
			// Once renamed, rows no longer match the old name, so a rerun changes nothing.
			mostCurrent.dbUtils.updateRow(ba, mostCurrent.mainActivity._fav_deck_sql, "decklists", "cardname", newnames.Get((int) (index5)), fields);
			mostCurrent.dbUtils.updateRow(ba, mostCurrent.mainActivity._fav_deck_sql, "favlists", "cardname", newnames.Get((int) (index5)), fields);
		}
		return "";
	}

	/**
	 * Finds, by bisection between 5 and 50, the largest whole text size that keeps _text within
	 * the label's height (multi-line measure) and width (single-line measure). It sets that size
	 * on the label and returns it. When _cache is true, the size is stored in _m keyed by the text
	 * alone, so one map should serve labels of a single size. _m must be initialised whenever
	 * _cache is true.
	 */
	public static int _fittexttolabel(BA ba, CanvasWrapper _canvas, LabelWrapper _l,
									   String _text, boolean _cache, Map _m) throws Exception {
		StringUtils stringutils = new StringUtils();
		int mid = 0;
		int lowest = 5;
		int highest = 50;
		int lowestLastRun = 0;
		int bestSize = 0;
		// The text is set first because both measurements read it back from the label.
		_l.setText(BA.ObjectToCharSequence(_text));
		// A cached size is applied without re-measuring, so it is only right for a label of the
		// same dimensions as the one that produced it.
		if (_cache && _m.ContainsKey((Object) (_text))) {
			bestSize = (int) BA.ObjectToNumber(_m.Get((Object) (_text)));
			_l.setTextSize((float) (bestSize));
		} else {
			// binary search for the largest text size that still fits the label
			bestSize = lowest;
			// The loop stops when a pass produces the same mid as the pass before. Example: if
			// every size fits, mid runs 27, 38, 44, 47, 48, 49, 49, and the search ends at 49.
			while (bestSize != lowestLastRun) {
				lowestLastRun = bestSize;
				// The mid is halved in double and then truncated, so (27 + 50) / 2.0 = 38.5
				// becomes 38.
				mid = (int) ((lowest + highest) / 2.0);
				_l.setTextSize((float) (mid));
				// Either overflow counts: taller than the label when wrapped, or wider than the
				// label on one line.
				if (stringutils.MeasureMultilineTextHeight(_l.getObject(), BA.ObjectToCharSequence(_l.getText())) > _l.getHeight() || _canvas.MeasureStringWidth(_l.getText(), _l.getTypeface(), (float) (mid)) > _l.getWidth()) {
					highest = mid;
				} else {
					lowest = mid;
				}
				// bestSize follows the last mid tried, which may be a size that overflowed. That
				// is why the size is checked again below.
				bestSize = mid;
			}
			bestSize = (int) (bestSize + 0.5);

			_l.setTextSize((float) (bestSize));
			// Re-measures at the final size. If it still overflows, subtracting 0.5 and truncating
			// steps down by one, for example 27 becomes 26.
			if (_canvas.MeasureStringWidth(_l.getText(), _l.getTypeface(), (float) (bestSize)) > _l.getWidth() || stringutils.MeasureMultilineTextHeight(_l.getObject(), BA.ObjectToCharSequence(_l.getText())) > _l.getHeight()) {
				bestSize = (int) (bestSize - 0.5);
				_l.setTextSize((float) (bestSize));
			}
			if (_cache) {
				_m.Put((Object) (_text), (Object) (bestSize));
			}
		}
		return bestSize;
	}

	/**
	 * Builds the card-browser SELECT from three saved items: the search text, a flag that combines
	 * search with the filter, and cardFilter. cardFilter is appended straight after "FROM cards",
	 * so it must be empty or start with " WHERE ...", optionally followed by " ORDER BY ...". The
	 * query is saved as cardQuery and flushed before it is returned.
	 */
	public static String _buildcardquery(BA ba) throws Exception {
		String query = "";
		boolean filterSearch = false;
		String searchstring = "";
		searchstring = mostCurrent.stateManager._getsaveditem(ba, "CurrentSearch", "");
		// The flag is stored as text, so the default is the string form of false.
		filterSearch = BA.ObjectToBoolean(mostCurrent.stateManager._getsaveditem(ba, "FilterSearch", BA.ObjectToString(false)));
		query = mostCurrent.stateManager._getsaveditem(ba, "cardFilter", "");
		// With no search text, the saved filter, with its own ordering, is used as is. Otherwise
		// the listing is sorted by name, ignoring case.
		if (searchstring.equals("")) {
			if (query.length() > 0) {
				query = "SELECT * FROM cards" + query;
			} else {
				query = "SELECT * FROM cards" + " ORDER BY name COLLATE NOCASE";
			}
		} else {
			String order = "";
			if (filterSearch) {
				int idx = 0;
				// The ORDER BY tail is cut off so that the name condition can be joined to the
				// WHERE part, and is then put back at the end. Example: " WHERE type='Spell' ORDER
				// BY name" with search "Dra" gives "SELECT * FROM cards WHERE type='Spell' AND
				// name LIKE '%Dra%' ORDER BY name".
				idx = query.indexOf(" ORDER BY");
				if (idx > -1) {
					order = query.substring(idx);
					query = query.substring(0, idx);
				}
				if (query.length() > 0) {
					query = "SELECT * FROM cards" + query + " AND";
				} else {
					// A filter that held only an ORDER BY is empty after the cut, so the search
					// condition must open its own WHERE.
					query = "SELECT * FROM cards" + " WHERE";
				}
				// Only single quotes are escaped. The search text sits between % signs, so it
				// matches anywhere in the name.
				query = query + " name LIKE '%" + escapeSqlQuote(ba, searchstring) + "%'";
				query = query + order;
			} else {
				// Without the filter flag, the saved filter is ignored and only the name match
				// applies.
				query = "SELECT * FROM cards WHERE name LIKE '%" + escapeSqlQuote(ba, searchstring) + "%'";
				if (isSqliteVersionSupported(ba)) {
					// Sorts by where the search text first appears in the name, ignoring case,
					// then by name. Example: searching "dra" puts "Dragoblaze" (position 1) before
					// "Crimson Dragon" (position 9). This needs INSTR, hence the version check.
					query = query + " ORDER BY INSTR(LOWER(name),LOWER('" + escapeSqlQuote(ba, searchstring) + "')),name";
				} else {
					query = query + " ORDER BY name";
				}
			}
		}

		mostCurrent.stateManager._savestate(ba, "cardQuery", query);
		mostCurrent.stateManager._flushstate(ba);
		return query;
	}

	/**
	 * Builds a SELECT over cards restricted to the names in the current deck. The saved deckFilter
	 * is appended straight after the closing parenthesis, so it must carry its own leading space
	 * and continue the WHERE clause or add an ORDER BY. The query is saved as deckQuery and
	 * flushed.
	 */
	public static String _builddeckquery(BA ba) throws Exception {
		List deckcardlist = new List();
		String query = "";
		// An empty order string leaves the deck's names in whatever order the database returns
		// them.
		deckcardlist = getDeckCardNames(ba, "");
		String where = " name IN (";
		int step = 1;
		int limit = (int) (deckcardlist.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			String currentcardname = BA.ObjectToString(deckcardlist.Get((int) (index)));
			where = where + "'" + escapeSqlQuote(ba, currentcardname) + "'";
			// A comma is added after every name but the last. Example: ["A", "B's"] gives " name
			// IN ('A','B''s')". An empty deck gives " name IN ()".
			if (index < deckcardlist.getSize() - 1) {
				where = where + ",";
			}
		}
		where = where + ")";
		query = "SELECT * FROM cards WHERE" + where;
		String filter = "";
		filter = mostCurrent.stateManager._getsaveditem(ba, "deckFilter", "");
		if (filter.length() > 0) {
			query = query + filter;
		} else {
			query = query + " ORDER BY name COLLATE NOCASE";
		}

		mostCurrent.stateManager._savestate(ba, "deckQuery", query);
		mostCurrent.stateManager._flushstate(ba);
		return query;
	}

	/**
	 * Favourite-list twin of _builddeckquery: the names come from the current favourite list, the
	 * filter from favFilter, and the result is saved as favQuery.
	 */
	public static String _buildfavquery(BA ba) throws Exception {
		List favcardlist = new List();
		String query = "";
		favcardlist = getFavCardNames(ba);
		String where = " name IN (";
		int step = 1;
		int limit = (int) (favcardlist.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			String currentcardname = BA.ObjectToString(favcardlist.Get((int) (index)));
			where = where + "'" + escapeSqlQuote(ba, currentcardname) + "'";
			if (index < favcardlist.getSize() - 1) {
				where = where + ",";
			}
		}
		where = where + ")";
		query = "SELECT * FROM cards WHERE" + where;
		String filter = "";
		filter = mostCurrent.stateManager._getsaveditem(ba, "favFilter", "");
		if (filter.length() > 0) {
			query = query + filter;
		} else {
			query = query + " ORDER BY name COLLATE NOCASE";
		}

		mostCurrent.stateManager._savestate(ba, "favQuery", query);
		mostCurrent.stateManager._flushstate(ba);
		return query;
	}

	/**
	 * Adds up the quantities of every card row in the current deck. Example: Alpha x3 and Beta x1
	 * give 4, and an empty deck gives 0. It runs one query for the names and then one per card.
	 */
	public static int _getdeckcardcount(BA ba) throws Exception {
		int _totquantity = 0;
		List deckcardlist = new List();
		deckcardlist = getDeckCardNames(ba, "");
		int step = 1;
		int limit = (int) (deckcardlist.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			String cardname = BA.ObjectToString(deckcardlist.Get((int) (index)));
			_totquantity = (int) (_totquantity + getDeckCardQuantity(ba, cardname));
		}
		return _totquantity;
	}

	/**
	 * Returns true when at least one decklists row pairs the card with the named deck. LIMIT 1 and
	 * a row limit of 1 mean existence is all that is fetched.
	 */
	public static boolean _iscardindecklist(BA ba, String _cardname, String _deckname) throws Exception {
		String query = "";
		List rows = new List();
		query = "SELECT cardname FROM decklists WHERE (cardname='" + escapeSqlQuote(ba, _cardname) + "')" + " AND (deckname='" + escapeSqlQuote(ba, _deckname) + "') LIMIT 1";
		rows = mostCurrent.dbUtils.queryRows(ba, mostCurrent.mainActivity._fav_deck_sql, query, (String[]) (Common.Null), 1);
		return rows.getSize() > 0;
	}

	/**
	 * Same existence test against favlists, keyed by favname.
	 */
	public static boolean _iscardinfavlist(BA ba, String _cardname, String _favname) throws Exception {
		String query = "";
		List rows = new List();
		query = "SELECT cardname FROM favlists WHERE (cardname='" + escapeSqlQuote(ba, _cardname) + "')" + " AND (favname='" + escapeSqlQuote(ba, _favname) + "') LIMIT 1";
		rows = mostCurrent.dbUtils.queryRows(ba, mostCurrent.mainActivity._fav_deck_sql, query, (String[]) (Common.Null), 1);
		return rows.getSize() > 0;
	}

	/**
	 * Reports only whether the device currently has a Wi-Fi or other local network address, not
	 * whether any remote host can be reached. A server socket on port 21341 is opened only to read
	 * those addresses, and is closed before the result is decided.
	 */
	public static boolean _isonline(BA ba) throws Exception {
		SocketWrapper.ServerSocketWrapper serversocket = new SocketWrapper.ServerSocketWrapper();
		// Uses the process-level BA when one exists, as the other socket and resumable calls here
		// also do.
		serversocket.Initialize(ba.processBA != null ? ba.processBA : ba, 21341, "Net");
		String IP = serversocket.GetMyIP();//Return empty string if no network available
		String WiFiIP = serversocket.GetMyWifiIP(); // will return an empty string if no WiFi
		serversocket.Close();
		if (!WiFiIP.equals("") || !IP.equals("")) { // a WiFi or other network address is available
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Prefers the app's own folder on external storage when that storage is writable, and falls
	 * back to the internal files folder otherwise.
	 */
	public static String _getstoragedirectory(BA ba) throws Exception {
		String storagedir = "";
		RuntimePermissions rp = new RuntimePermissions();
		storagedir = Common.File.getExternalWritable() ? rp.GetSafeDirDefaultExternal("") : Common.File.getDirInternal();
		return storagedir;
	}

	/**
	 * The column is ensured first because the UPDATE names quantity and would fail on a table that
	 * still lacks it. Afterwards, every favlists row holds a quantity that queryFavCardQuantity
	 * can parse.
	 */
	public static String fixNullQuantities(BA ba) throws Exception {
		addQuantityColumn(ba);
		mostCurrent.mainActivity._fav_deck_sql.ExecNonQuery("UPDATE favlists set quantity='1' where quantity IS NULL");
		return "";
	}

	/**
	 * Builds the detail text for a card. Tildes in the card text become line breaks, and "-"
	 * stands for no text. The cursor's number and rarity follow, and then each referenced ruling's
	 * question and answer. _mydbcursor must already be positioned on the card's row. The result is
	 * plain text wrapped in a RichString with no styling applied.
	 */
	public static RichStringBuilder.RichString _buildcarddetailtext(BA ba, String _cardtext, SQL.CursorWrapper _mydbcursor) throws Exception {
		String detailtext = "";
		detailtext = _cardtext.replace("~", "\n");
		if (detailtext.equals("-")) {
			detailtext = "(This card has no text)\n";
		} else {
			detailtext = detailtext + "\n";
		}
		detailtext = detailtext + "\n" + _mydbcursor.GetString("number") + "\n" + _mydbcursor.GetString("rarity");
		// A rulings value of "-" means there are none. Otherwise it is a list of ruling ids
		// separated by spaces.
		if (Common.Not(_mydbcursor.GetString("rulings").equals("-"))) {
			detailtext = detailtext + "\n";
			SQL.CursorWrapper rawcursor = new SQL.CursorWrapper();
			String rawstring = _mydbcursor.GetString("rulings").trim();
			int nextspace = 0;
			// Peels one id off the front on each pass. Example: "12 45" looks up qnum '12' and
			// then '45'. The last id has no following space, so it takes the rest of the string.
			while (rawstring.length() > 0) {
				nextspace = rawstring.indexOf(" ");
				String rid = "";
				if (nextspace == -1) {
					rid = rawstring;
					rawstring = "";
				} else {
					rid = rawstring.substring(0, nextspace);
					rawstring = rawstring.substring(nextspace + 1);
				}
				String query = "SELECT question, answer FROM BuddyfightQARules WHERE qnum='" + rid + "' LIMIT 1";
				// One query per id against the rules database. The shared cursor is moved to row 0
				// before reading and closed after each lookup.
				rawcursor.setObject(mostCurrent.mainActivity._cards_rules_sql.ExecQuery(query));
				rawcursor.setPosition(0);
				detailtext = detailtext + "\n" + rawcursor.GetString("question") + "\n" + rawcursor.GetString("answer") + "\n";

				rawcursor.Close();
			}
		}
		RichStringBuilder.RichString rs = new RichStringBuilder.RichString();
		rs.Initialize(BA.ObjectToCharSequence(detailtext));
		return rs;
	}

	/**
	 * Chooses an ad height from the screen height in dip, which is pixels divided by scale. Up to
	 * 400 dip gives 32, above 400 and up to 720 gives 50, and above that 90, each converted back
	 * to pixels. Example: 1920 px at scale 3 is 640 dip, which falls in the 50 dip band.
	 */
	public static int _getadheight(BA ba) throws Exception {
		int adheight = 0;
		float phone_h = 0f;
		phone_h = (float) (Common.GetDeviceLayoutValues(ba).Height / (double) Common.GetDeviceLayoutValues(ba).Scale);
		if (phone_h <= 400) {
			adheight = Common.DipToCurrent(32);
		} else if (phone_h > 400 && phone_h <= 720) {
			adheight = Common.DipToCurrent(50);
		} else if (phone_h > 720) {
			adheight = Common.DipToCurrent(90);
		}
		return adheight;
	}

	/**
	 * Returns current-deck cards whose type is exactly "Character", leaving out Lost World ones.
	 */
	public static List getCharacterCards(BA ba) throws Exception {
		List cardlist = new List();
		cardlist = getCardsOfType(ba, "Character", false);
		return cardlist;
	}

	/**
	 * Looks the card up in whichever deck mainActivity currently names; a card not in that deck
	 * gives 0.
	 */
	public static int getDeckCardQuantity(BA ba, String _cardname) throws Exception {
		int deckquantity = 0;
		deckquantity = queryDeckCardQuantity(ba, _cardname, mostCurrent.mainActivity._currentdeckname);
		return deckquantity;
	}

	/**
	 * Favourite-list version: the quantity comes from the current favourite list, and 0 is
	 * returned when the card is absent.
	 */
	public static int _getfavcardquantity(BA ba, String _cardname) throws Exception {
		int favquantity = 0;
		favquantity = queryFavCardQuantity(ba, _cardname, mostCurrent.mainActivity._currentfavname);
		return favquantity;
	}

	/**
	 * Reads the quantity of one card in a named deck. Each row from queryRows is a String array,
	 * so the first column of the first row is parsed. Parsing goes through double and then
	 * truncates, so text such as "2" or "2.0" yields 2. If several rows match, only the first
	 * counts.
	 */
	public static int queryDeckCardQuantity(BA ba, String _cardname, String _deckname) throws Exception {
		int deckquantity = 0;
		String query = "";
		List rows = new List();
		String[] argstring = new String[0];
		Arrays.fill(argstring, "");

		query = "SELECT quantity FROM decklists WHERE cardname = '" + escapeSqlQuote(ba, _cardname) + "' AND deckname= '" + escapeSqlQuote(ba, _deckname) + "'";
		rows = new List();
		rows = mostCurrent.dbUtils.queryRows(ba, mostCurrent.mainActivity._fav_deck_sql, query, (String[]) (Common.Null), 1);
		if (rows.getSize() > 0) {
			argstring = (String[]) rows.Get((int) (0));
			deckquantity = (int) ((Double.parseDouble(argstring[(int) (0)])));
		} else {
			deckquantity = 0;
		}
		return deckquantity;
	}

	/**
	 * Same lookup against favlists, keyed by favname.
	 */
	public static int queryFavCardQuantity(BA ba, String _cardname, String _favname) throws Exception {
		int favquantity = 0;
		String query = "";
		List rows = new List();
		String[] argstring = new String[0];
		Arrays.fill(argstring, "");

		query = "SELECT quantity FROM favlists WHERE cardname = '" + escapeSqlQuote(ba, _cardname) + "' AND favname= '" + escapeSqlQuote(ba, _favname) + "'";
		rows = new List();
		rows = mostCurrent.dbUtils.queryRows(ba, mostCurrent.mainActivity._fav_deck_sql, query, (String[]) (Common.Null), 1);
		if (rows.getSize() > 0) {
			argstring = (String[]) rows.Get((int) (0));
			favquantity = (int) ((Double.parseDouble(argstring[(int) (0)])));
		} else {
			favquantity = 0;
		}
		return favquantity;
	}

	/**
	 * Scans the current deck, sorted by card name, and keeps the names whose type is exactly
	 * "Impact Monster", whose trimmed size equals _size as text, and whose world is "Lost World"
	 * when _is_lostworld is true, or anything else when it is false. Each card costs three
	 * single-value queries on the card database. Example: _size "2" with false keeps an impact
	 * monster of size "2" from any world but Lost World.
	 */
	public static List getImpactMonstersOfWorld(BA ba, String _size, boolean _is_lostworld) throws Exception {
		List monsterlist = new List();
		List resultlist = new List();
		String currentsize = "";
		String currenttype = "";
		String currentworld = "";
		String query = "";
		resultlist.Initialize();
		monsterlist.Initialize();
		monsterlist = getDeckCardNames(ba, "cardname");
		int step = 1;
		int limit = (int) (monsterlist.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			String currentcardname = BA.ObjectToString(monsterlist.Get((int) (index)));
			query = "SELECT size FROM cards WHERE name = '" + escapeSqlQuote(ba, currentcardname) + "'";
			// Size is compared as trimmed text, so callers pass "0" to "4", or "-" for the Lost
			// World pass.
			currentsize = mostCurrent.mainActivity._cards_rules_sql.ExecQuerySingleResult(query).trim();

			query = "SELECT type FROM cards WHERE name = '" + escapeSqlQuote(ba, currentcardname) + "'";
			currenttype = mostCurrent.mainActivity._cards_rules_sql.ExecQuerySingleResult(query).trim();

			query = "SELECT world FROM cards WHERE name = '" + escapeSqlQuote(ba, currentcardname) + "'";
			currentworld = mostCurrent.mainActivity._cards_rules_sql.ExecQuerySingleResult(query).trim();

			if (currenttype.equals("Impact Monster") && currentsize.equals(_size)) {
				if (_is_lostworld) {
					if (currentworld.equals("Lost World")) {
						resultlist.Add((Object) (currentcardname));
					}
				} else {
					if (!currentworld.equals("Lost World")) {
						resultlist.Add((Object) (currentcardname));
					}
				}
			}
		}
		return resultlist;
	}

	/**
	 * Returns the card names of the current deck, one per row, in row order. _order is appended
	 * raw after ORDER BY, so it must be a column expression from code, never user text. An empty
	 * _order adds no ORDER BY.
	 */
	public static List getDeckCardNames(BA ba, String _order) throws Exception {
		List cardnames = new List();
		List rows = new List();
		String[] argstring = new String[0];
		Arrays.fill(argstring, "");

		String query = "";
		query = "SELECT cardname FROM decklists WHERE deckname='" + escapeSqlQuote(ba, mostCurrent.mainActivity._currentdeckname) + "'";
		if (!_order.equals("")) {
			query = query + " ORDER BY " + _order;
		}
		rows = mostCurrent.dbUtils.queryRows(ba, mostCurrent.mainActivity._fav_deck_sql, query, (String[]) (Common.Null), 0);
		cardnames.Initialize();
		int step = 1;
		int limit = (int) (rows.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			// queryRows yields a String array per row, and the query selects one column, so
			// element 0 is the card name.
			argstring = (String[]) rows.Get((int) (index));
			cardnames.Add((Object) (argstring[(int) (0)]));
		}
		return cardnames;
	}

	/**
	 * Returns the card names of the current favourite list, in the order the database returns
	 * them.
	 */
	public static List getFavCardNames(BA ba) throws Exception {
		List cardnames = new List();
		List rows = new List();
		String[] argstring = new String[0];
		Arrays.fill(argstring, "");

		String query = "";
		query = "SELECT cardname FROM favlists WHERE favname='" + escapeSqlQuote(ba, mostCurrent.mainActivity._currentfavname) + "'";
		rows = mostCurrent.dbUtils.queryRows(ba, mostCurrent.mainActivity._fav_deck_sql, query, (String[]) (Common.Null), 0);
		cardnames.Initialize();
		int step = 1;
		int limit = (int) (rows.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			argstring = (String[]) rows.Get((int) (index));
			cardnames.Add((Object) (argstring[(int) (0)]));
		}
		return cardnames;
	}

	/**
	 * Deck names come from the decks table, not from decklists, so a deck with no cards can still
	 * be listed. DISTINCT drops repeated names.
	 */
	public static List _getdecks(BA ba) throws Exception {
		List decknames = new List();
		List rows = new List();
		String[] argstring = new String[0];
		Arrays.fill(argstring, "");

		String query = "";
		query = "SELECT DISTINCT name FROM decks ORDER BY name";
		rows = mostCurrent.dbUtils.queryRows(ba, mostCurrent.mainActivity._fav_deck_sql, query, (String[]) (Common.Null), 0);
		decknames.Initialize();
		int step = 1;
		int limit = (int) (rows.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			argstring = (String[]) rows.Get((int) (index));
			decknames.Add((Object) (argstring[(int) (0)]));
		}
		return decknames;
	}

	/**
	 * Returns current-deck cards of type "Event", leaving out Lost World ones.
	 */
	public static List getEventCards(BA ba) throws Exception {
		List cardlist = new List();
		cardlist = getCardsOfType(ba, "Event", false);
		return cardlist;
	}

	/**
	 * Favourite-list names from the favs table, de-duplicated and sorted by name.
	 */
	public static List _getfavs(BA ba) throws Exception {
		List favnames = new List();
		List rows = new List();
		String[] argstring = new String[0];
		Arrays.fill(argstring, "");

		String query = "";
		query = "SELECT DISTINCT name FROM favs ORDER BY name";
		rows = mostCurrent.dbUtils.queryRows(ba, mostCurrent.mainActivity._fav_deck_sql, query, (String[]) (Common.Null), 0);
		favnames.Initialize();
		int step = 1;
		int limit = (int) (rows.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			argstring = (String[]) rows.Get((int) (index));
			favnames.Add((Object) (argstring[(int) (0)]));
		}
		return favnames;
	}

	/**
	 * Reduces the deck's non-Lost World flag cards to at most two known names, "Dragon Drei" then
	 * "Lost World" in that fixed order. Each appears once even if the deck holds it several times,
	 * and any other flag name is dropped.
	 */
	public static List getFlagNames(BA ba) throws Exception {
		List flagcards = new List();
		List flagnames = new List();
		flagcards.Initialize();
		flagnames.Initialize();
		flagcards = getCardsOfType(ba, "Flag", false);
		if (flagcards.IndexOf((Object) ("Dragon Drei")) > -1) {
			flagnames.Add((Object) ("Dragon Drei"));
		}
		if (flagcards.IndexOf((Object) ("Lost World")) > -1) {
			flagnames.Add((Object) ("Lost World"));
		}
		return flagnames;
	}

	/**
	 * Turns a card name into an image file name. It removes question marks, cuts at the first "
	 * -", replaces slashes with underscores, and trims. Example: "Card/Name? - Alt" becomes
	 * "Card/Name - Alt", then "Card/Name", then "Card_Name".
	 */
	public static String _getimagename(BA ba, String _name) throws Exception {
		String name = "";
		name = _name;
		name = name.replace("?", "");
		if (name.contains(" -")) {
			name = name.substring(0, name.indexOf(" -"));
		}
		name = name.replace("/", "_");
		name = name.trim();
		return name;
	}

	/**
	 * Returns current-deck cards of type "Special", leaving out Lost World ones.
	 */
	public static List getSpecials(BA ba) throws Exception {
		List cardlist = new List();
		cardlist = getCardsOfType(ba, "Special", false);
		return cardlist;
	}

	/**
	 * Impact cards of the current deck, limited to Lost World ones when the flag is true and to
	 * all others when it is false.
	 */
	public static List getImpacts(BA ba, boolean _is_lostworld) throws Exception {
		List _impactlist = new List();
		_impactlist = getCardsOfType(ba, "Impact", _is_lostworld);
		return _impactlist;
	}

	/**
	 * Item cards of the current deck, split on the Lost World flag the same way as getImpacts.
	 */
	public static List getItems(BA ba, boolean _is_lostworld) throws Exception {
		List _itemlist = new List();
		_itemlist = getCardsOfType(ba, "Item", _is_lostworld);
		return _itemlist;
	}

	/**
	 * Starts the deck-list builder and returns a wrapper the caller can wait on for the finished
	 * text. resume runs at once, up to the first Sleep or to the end. The parent passed is null;
	 * every member the sub reaches through parent is static, and Java resolves those by type, so
	 * no null dereference occurs.
	 */
	public static Common.ResumableSubWrapper _builddecklist(BA ba, boolean doEvents) throws Exception {
		ResumableSub_GetListOfCurrentDeck rsub = new ResumableSub_GetListOfCurrentDeck(null, ba, doEvents);
		rsub.resume(ba.processBA != null ? ba.processBA : ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	/**
	 * Same scan as getImpactMonstersOfWorld, but keeps type "Monster". Each deck entry costs three
	 * queries, and the deck-list builder calls this once per size.
	 */
	public static List getMonstersOfSize(BA ba, String _size, boolean _is_lostworld) throws Exception {
		List monsterlist = new List();
		List resultlist = new List();
		String currentsize = "";
		String currenttype = "";
		String currentworld = "";
		String query = "";
		resultlist.Initialize();
		monsterlist.Initialize();
		monsterlist = getDeckCardNames(ba, "cardname");
		int step = 1;
		int limit = (int) (monsterlist.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			String currentcardname = BA.ObjectToString(monsterlist.Get((int) (index)));
			query = "SELECT size FROM cards WHERE name = '" + escapeSqlQuote(ba, currentcardname) + "'";
			currentsize = mostCurrent.mainActivity._cards_rules_sql.ExecQuerySingleResult(query).trim();

			query = "SELECT type FROM cards WHERE name = '" + escapeSqlQuote(ba, currentcardname) + "'";
			currenttype = mostCurrent.mainActivity._cards_rules_sql.ExecQuerySingleResult(query).trim();

			query = "SELECT world FROM cards WHERE name = '" + escapeSqlQuote(ba, currentcardname) + "'";
			currentworld = mostCurrent.mainActivity._cards_rules_sql.ExecQuerySingleResult(query).trim();

			if (currenttype.equals("Monster") && currentsize.equals(_size)) {
				if (_is_lostworld) {
					if (currentworld.equals("Lost World")) {
						resultlist.Add((Object) (currentcardname));
					}
				} else {
					if (!currentworld.equals("Lost World")) {
						resultlist.Add((Object) (currentcardname));
					}
				}
			}
		}
		return resultlist;
	}

	/**
	 * Looks a drawable up by resource name. The wrapper holds null when none is found, so callers
	 * must check it before drawing. A found resource that is not a bitmap drawable fails the cast.
	 */
	public static BitmapDrawable _loaddrawable(BA ba, String _resourcename) throws Exception {
		BitmapDrawable myDrawable = new BitmapDrawable();
		Object image = new Object();
		image = common.androidResources.GetAndroidDrawable(_resourcename);

		if (image == null) {
			myDrawable.setObject((android.graphics.drawable.BitmapDrawable) (Common.Null));

		} else {
			myDrawable.setObject((android.graphics.drawable.BitmapDrawable) (image));

		}
		return myDrawable;
	}

	/**
	 * Loads a drawable by resource id through Phone. The result is cast the same way, so the id
	 * must name a bitmap.
	 */
	public static BitmapDrawable getDrawableById(BA ba, int _resourceid) throws Exception {
		BitmapDrawable myDrawable = new BitmapDrawable();
		myDrawable.setObject((android.graphics.drawable.BitmapDrawable) ((Phone) new Phone())
				.GetResourceDrawable((int) (_resourceid)));
		return myDrawable;
	}

	/**
	 * Returns current-deck cards of type "Special Character", leaving out Lost World ones.
	 */
	public static List getSpecialCharacters(BA ba) throws Exception {
		List cardlist = new List();
		cardlist = getCardsOfType(ba, "Special Character", false);
		return cardlist;
	}

	/**
	 * Spell cards of the current deck, split on the Lost World flag like the other typed getters.
	 */
	public static List getSpells(BA ba, boolean _is_lostworld) throws Exception {
		List _spelllist = new List();
		_spelllist = getCardsOfType(ba, "Spell", _is_lostworld);
		return _spelllist;
	}

	/**
	 * Core filter behind the typed getters. It scans the current deck sorted by name and keeps
	 * cards whose trimmed type equals _type exactly and whose world matches the flag: only "Lost
	 * World" when true, everything else when false. Two queries per deck entry, for type and then
	 * world.
	 */
	public static List getCardsOfType(BA ba, String _type, boolean _is_lostworld) throws Exception {
		List monsterlist = new List();
		List resultlist = new List();
		String currenttype = "";
		String currentworld = "";
		String query = "";
		resultlist.Initialize();
		monsterlist.Initialize();
		monsterlist = getDeckCardNames(ba, "cardname");
		int step = 1;
		int limit = (int) (monsterlist.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			String currentcardname = BA.ObjectToString(monsterlist.Get((int) (index)));
			query = "SELECT type FROM cards WHERE name = '" + escapeSqlQuote(ba, currentcardname) + "'";
			currenttype = mostCurrent.mainActivity._cards_rules_sql.ExecQuerySingleResult(query).trim();

			query = "SELECT world FROM cards WHERE name = '" + escapeSqlQuote(ba, currentcardname) + "'";
			currentworld = mostCurrent.mainActivity._cards_rules_sql.ExecQuerySingleResult(query).trim();

			// Type matching is exact and case-sensitive, so "Special" does not pick up "Special
			// Character" cards.
			if (currenttype.equals(_type)) {
				if (_is_lostworld) {
					if (currentworld.equals("Lost World")) {
						resultlist.Add((Object) (currentcardname));
					}
				} else {
					if (!currentworld.equals("Lost World")) {
						resultlist.Add((Object) (currentcardname));
					}
				}
			}
		}
		return resultlist;
	}

	/**
	 * Decodes each flag and card-back image from the app assets into the shared wrappers. The
	 * wrappers must already exist, which _process_globals ensures, and every named asset file must
	 * be present.
	 */
	public static String loadFlagAndBackImages(BA ba) throws Exception {
		dragonFlag.Initialize(Common.File.getDirAssets(), "flag_dragon.png");
		dungeonFlag.Initialize(Common.File.getDirAssets(), "flag_dungeon.png");
		ancientFlag.Initialize(Common.File.getDirAssets(), "flag_ancient.png");
		dangerFlag.Initialize(Common.File.getDirAssets(), "flag_danger.png");
		heroFlag.Initialize(Common.File.getDirAssets(), "flag_hero.png");
		katanaFlag.Initialize(Common.File.getDirAssets(), "flag_katana.png");
		magicFlag.Initialize(Common.File.getDirAssets(), "flag_magic.png");
		starDragonFlag.Initialize(Common.File.getDirAssets(), "flag_stardragon.png");
		darknessDragonFlag.Initialize(Common.File.getDirAssets(), "flag_darknessdragon.png");
		legendFlag.Initialize(Common.File.getDirAssets(), "flag_legend.png");
		lostFlag.Initialize(Common.File.getDirAssets(), "flag_lost.png");
		conanFlag.Initialize(Common.File.getDirAssets(), "flag_conan.png");
		dragonBack.Initialize(Common.File.getDirAssets(), "back_dragon.jpg");
		ancientBack.Initialize(Common.File.getDirAssets(), "back_ancient.jpg");
		dungeonBack.Initialize(Common.File.getDirAssets(), "back_dungeon.jpg");
		dangerBack.Initialize(Common.File.getDirAssets(), "back_danger.jpg");
		heroBack.Initialize(Common.File.getDirAssets(), "back_hero.jpg");
		katanaBack.Initialize(Common.File.getDirAssets(), "back_katana.jpg");
		magicBack.Initialize(Common.File.getDirAssets(), "back_magic.jpg");
		starDragonBack.Initialize(Common.File.getDirAssets(), "back_stardragon.jpg");
		darknessDragonBack.Initialize(Common.File.getDirAssets(), "back_darknessdragon.jpg");
		legendBack.Initialize(Common.File.getDirAssets(), "back_legend.jpg");
		genericBack.Initialize(Common.File.getDirAssets(), "back_generic.jpg");
		dualBack.Initialize(Common.File.getDirAssets(), "back_dual.jpg");
		lostBack.Initialize(Common.File.getDirAssets(), "back_lost.jpg");
		conanBack.Initialize(Common.File.getDirAssets(), "back_conan.jpg");
		return "";
	}

	/**
	 * Returns the file names in _directory ordered by last-modified time, oldest first. Example:
	 * a.txt modified at 200 and b.txt at 100 come back as [b.txt, a.txt].
	 */
	public static List _listfilesbytime(BA ba, String _directory) throws Exception {
		List filelist = new List();
		filelist = Common.File.ListFiles(_directory);
		// Sorting based on mod time.
		List fat = new List();
		fat.Initialize();
		int step = 1;
		int limit = (int) (filelist.getSize() - 1);
		for (int index = (int) (0);
			 (step > 0 && index <= limit) || (step < 0 && index >= limit);
			 index = ((int) (0 + index + step))) {
			// Names are paired with their times in _fileandtime records because SortType can only
			// sort on a field of the list's items.
			_fileandtime fat0 = new _fileandtime();

			fat0.Name = BA.ObjectToString(filelist.Get((int) (index)));
			fat0.Time = Common.File.LastModified(_directory, fat0.Name);
			fat.Add((Object) (fat0));
		}
		// The field is named as a string, so renaming _fileandtime.Time would break this sort.
		// true means ascending.
		fat.SortType("Time", true);
		List result = new List();
		result.Initialize();
		int sortedStep = 1;
		int sortedLimit = (int) (fat.getSize() - 1);
		for (int sortedIndex = (int) (0);
			 (sortedStep > 0 && sortedIndex <= sortedLimit) || (sortedStep < 0 && sortedIndex >= sortedLimit);
			 sortedIndex = ((int) (0 + sortedIndex + sortedStep))) {
			_fileandtime fat1 = new _fileandtime();

			fat1 = (_fileandtime) (fat.Get((int) (sortedIndex)));
			result.Add((Object) (fat1.Name));
		}
		return result;
	}

	/**
	 * Loads an ad into _a. The request asks for non-personalised ads when the consent manager puts
	 * the user in the EEA or an unknown location and consent is non-personalised or unknown. The
	 * starter's consent manager must already be set up before this is called.
	 */
	public static String _showad(BA ba, AdViewWrapper _a) throws Exception {
		AdViewWrapper.AdRequestBuilderWrapper arb = new AdViewWrapper.AdRequestBuilderWrapper();

		arb.Initialize();
		if (starter._consentmanager.getIsRequestLocationInEeaOrUnknown() && (starter._consentmanager.getConsentState().equals(starter._consentmanager.STATE_NON_PERSONALIZED) || starter._consentmanager.getConsentState().equals(starter._consentmanager.STATE_UNKNOWN))) {

			arb.NonPersonalizedAds();
		}
		_a.LoadAdWithBuilder(arb);
		return "";
	}

	/**
	 * Creates the AndroidResources helper and every bitmap wrapper as empty objects. Both
	 * loadFlagAndBackImages and _loaddrawable depend on this running first.
	 */
	public static String _process_globals() throws Exception {
		androidResources = new AndroidResources();
		_defaultcardquery = BA.__b(new byte[]{}, 984478);
		_defaultlistquery = BA.__b(new byte[]{}, 114137);
		dragonFlag = new CanvasWrapper.BitmapWrapper();
		dungeonFlag = new CanvasWrapper.BitmapWrapper();
		ancientFlag = new CanvasWrapper.BitmapWrapper();
		dangerFlag = new CanvasWrapper.BitmapWrapper();
		heroFlag = new CanvasWrapper.BitmapWrapper();
		katanaFlag = new CanvasWrapper.BitmapWrapper();
		magicFlag = new CanvasWrapper.BitmapWrapper();
		starDragonFlag = new CanvasWrapper.BitmapWrapper();
		darknessDragonFlag = new CanvasWrapper.BitmapWrapper();
		legendFlag = new CanvasWrapper.BitmapWrapper();
		lostFlag = new CanvasWrapper.BitmapWrapper();
		dragonBack = new CanvasWrapper.BitmapWrapper();
		ancientBack = new CanvasWrapper.BitmapWrapper();
		dungeonBack = new CanvasWrapper.BitmapWrapper();
		dangerBack = new CanvasWrapper.BitmapWrapper();
		heroBack = new CanvasWrapper.BitmapWrapper();
		katanaBack = new CanvasWrapper.BitmapWrapper();
		magicBack = new CanvasWrapper.BitmapWrapper();
		starDragonBack = new CanvasWrapper.BitmapWrapper();
		darknessDragonBack = new CanvasWrapper.BitmapWrapper();
		genericBack = new CanvasWrapper.BitmapWrapper();
		legendBack = new CanvasWrapper.BitmapWrapper();
		dualBack = new CanvasWrapper.BitmapWrapper();
		lostBack = new CanvasWrapper.BitmapWrapper();
		conanFlag = new CanvasWrapper.BitmapWrapper();
		conanBack = new CanvasWrapper.BitmapWrapper();
		return "";
	}

	/**
	 * Deletes every decklists row for the card in the current deck, so duplicate rows go together.
	 */
	public static String _removecardfromcurrentdeck(BA ba, String _cardname) throws Exception {
		deleteDeckCardRow(ba, _cardname, mostCurrent.mainActivity._currentdeckname);
		return "";
	}

	/**
	 * Deletes the card's rows from the current favourite list.
	 */
	public static String _removecardfromcurrentfav(BA ba, String _cardname) throws Exception {
		deleteFavCardRow(ba, _cardname, mostCurrent.mainActivity._currentfavname);
		return "";
	}

	/**
	 * Removes the card from the named deck by matching both cardname and deckname, so the same
	 * card in other decks stays.
	 */
	public static String deleteDeckCardRow(BA ba, String _cardname, String _deckname) throws Exception {
		Map criteria = new Map();
		criteria.Initialize();
		criteria.Put("cardname", _cardname);
		criteria.Put("deckname", _deckname);
		mostCurrent.dbUtils.deleteRows(ba, mostCurrent.mainActivity._fav_deck_sql, "decklists", criteria);
		return "";
	}

	/**
	 * Removes the card from the named favourite list, matching cardname and favname.
	 */
	public static String deleteFavCardRow(BA ba, String _cardname, String _favname) throws Exception {
		Map criteria = new Map();
		criteria.Initialize();
		criteria.Put("cardname", _cardname);
		criteria.Put("favname", _favname);
		mostCurrent.dbUtils.deleteRows(ba, mostCurrent.mainActivity._fav_deck_sql, "favlists", criteria);
		return "";
	}

	/**
	 * Doubles each single quote so the text can sit inside a single-quoted SQL literal. Example:
	 * "Emperor's" becomes "Emperor''s". It does not touch LIKE wildcards.
	 */
	public static String escapeSqlQuote(BA ba, String _text) throws Exception {
		return _text.replace("'", "''");
	}

	/**
	 * Saves the current favourite, deck and tab, then flushes once so the three values are written
	 * together.
	 */
	public static String saveCurrentState(BA ba) throws Exception {
		mostCurrent.stateManager._savestate(ba, "CurrentFavName", mostCurrent.mainActivity._currentfavname);
		mostCurrent.stateManager._savestate(ba, "CurrentDeckName", mostCurrent.mainActivity._currentdeckname);
		mostCurrent.stateManager._savestate(ba, "CurrentTab", mostCurrent.mainActivity._currenttab);
		mostCurrent.stateManager._flushstate(ba);
		return "";
	}

	/**
	 * Sets the quantity for the card in the current deck.
	 */
	public static String _setcurrentdeckquantity(BA ba, String _cardname, int _quantity) throws Exception {
		updateDeckCardQuantity(ba, _cardname, mostCurrent.mainActivity._currentdeckname, _quantity);
		return "";
	}

	/**
	 * Sets the quantity for the card in the current favourite list.
	 */
	public static String _setcurrentfavquantity(BA ba, String _cardname, int _quantity) throws Exception {
		updateFavCardQuantity(ba, _cardname, mostCurrent.mainActivity._currentfavname, _quantity);
		return "";
	}

	/**
	 * Sets quantity on every decklists row matching both the card and the deck; a card with no row
	 * is left absent rather than added.
	 */
	public static String updateDeckCardQuantity(BA ba, String _cardname, String _deckname, int _quantity) throws Exception {
		Map criteria = new Map();
		criteria.Initialize();
		criteria.Put("cardname", _cardname);
		criteria.Put("deckname", _deckname);
		mostCurrent.dbUtils.updateRow(ba, mostCurrent.mainActivity._fav_deck_sql, "decklists", "quantity", _quantity, criteria);
		return "";
	}

	/**
	 * Sets quantity on every favlists row matching both the card and the favourite name.
	 */
	public static String updateFavCardQuantity(BA ba, String _cardname, String _favname, int _quantity) throws Exception {
		Map criteria = new Map();
		criteria.Initialize();
		criteria.Put("cardname", _cardname);
		criteria.Put("favname", _favname);
		mostCurrent.dbUtils.updateRow(ba, mostCurrent.mainActivity._fav_deck_sql, "favlists", "quantity", _quantity, criteria);
		return "";
	}

	/**
	 * Uses reflection to zero the view's padding on all four sides and turn off extra font
	 * padding. The view must expose both methods, such as a TextView, and each type-name array
	 * must match its argument count.
	 */
	public static String _applytextviewpadding(BA ba, Object _view) throws Exception {
		Reflection reflection = new Reflection();
		reflection.Target = _view;
		reflection.RunMethod4("setPadding", new Object[]{0, 0, 0, 0},
				new String[]{"java.lang.int", "java.lang.int", "java.lang.int", "java.lang.int"});
		reflection.RunMethod4("setIncludeFontPadding", new Object[]{false}, new String[]{"java.lang.boolean"});
		return "";
	}

	// true when the SQLite version is 3.7.15 or later (needed for ordering with INSTR)
	public static boolean isSqliteVersionSupported(BA ba) throws Exception {
		boolean supported = true;
		String version = getSqliteVersion(ba);
		stringfunctions sf = new stringfunctions();
		// The splitter library needs initialising with a BA before use. The split pattern escapes
		// the dot.
		sf._initialize(ba.processBA != null ? ba.processBA : ba);
		List parts = sf._split(version, "\\.");
		if (!(BA.ObjectToNumber(parts.Get(0)) > 3.0)) {
			if (BA.ObjectToNumber(parts.Get(0)) < 3.0) {
				supported = false;
			} else if (!(BA.ObjectToNumber(parts.Get(1)) > 7.0)) {
				if (BA.ObjectToNumber(parts.Get(1)) < 7.0) {
					supported = false;
				} else if (BA.ObjectToNumber(parts.Get(2)) < 15.0) {
					supported = false;
				}
			}
		}
		return supported;
	}

	/**
	 * Opens a throwaway SQL connection just to ask for its SQLite version string. The cursor and
	 * the connection are both closed before returning.
	 */
	public static String getSqliteVersion(BA ba) throws Exception {
		SQL sql = new SQL();
		SQL.CursorWrapper versioncursor = new SQL.CursorWrapper();
		sql.Initialize("", "", false);
		versioncursor.setObject(sql.ExecQuery("SELECT SQLite_version() as sqliteversion"));
		// The cursor starts before its first row, so it is moved onto row 0 before the column is
		// read.
		versioncursor.setPosition(0);
		String version = versioncursor.GetString("sqliteversion");
		versioncursor.Close();
		sql.Close();
		return version;
	}

	// globals
	public static AndroidResources androidResources = null;
	public static String _defaultcardquery = "";
	public static String _defaultlistquery = "";
	public Common __c = null;
	/**
	 * Supplies both SQL connections plus the current deck name, favourite name and tab that most
	 * methods here read.
	 */
	public main mainActivity = null;
	/**
	 * Supplies the row insert, update, delete and query helpers used against the list database.
	 */
	public dbutils dbUtils = null;
	/**
	 * Key-value store for saved state. Values written with _savestate are followed by _flushstate
	 * in each method here.
	 */
	public statemanager stateManager = null;
	public actbackup backupActivity = null;
	public acthelpscreen helpActivity = null;
	public actsearch searchActivity = null;
	public actcardview cardViewActivity = null;
	public actfiltermenu filterMenuActivity = null;
	public starter starterModule = null;
	public httputils2service httpUtilsService = null;
	/**
	 * Shared flag and card-back bitmaps. Each is created empty by _process_globals and filled from
	 * assets by loadFlagAndBackImages.
	 */
	public static CanvasWrapper.BitmapWrapper dragonFlag = null;
	public static CanvasWrapper.BitmapWrapper dungeonFlag = null;
	public static CanvasWrapper.BitmapWrapper ancientFlag = null;
	public static CanvasWrapper.BitmapWrapper dangerFlag = null;
	public static CanvasWrapper.BitmapWrapper heroFlag = null;
	public static CanvasWrapper.BitmapWrapper katanaFlag = null;
	public static CanvasWrapper.BitmapWrapper magicFlag = null;
	public static CanvasWrapper.BitmapWrapper starDragonFlag = null;
	public static CanvasWrapper.BitmapWrapper darknessDragonFlag = null;
	public static CanvasWrapper.BitmapWrapper legendFlag = null;
	public static CanvasWrapper.BitmapWrapper lostFlag = null;
	public static CanvasWrapper.BitmapWrapper dragonBack = null;
	public static CanvasWrapper.BitmapWrapper ancientBack = null;
	public static CanvasWrapper.BitmapWrapper dungeonBack = null;
	public static CanvasWrapper.BitmapWrapper dangerBack = null;
	public static CanvasWrapper.BitmapWrapper heroBack = null;
	public static CanvasWrapper.BitmapWrapper katanaBack = null;
	public static CanvasWrapper.BitmapWrapper magicBack = null;
	public static CanvasWrapper.BitmapWrapper starDragonBack = null;
	public static CanvasWrapper.BitmapWrapper darknessDragonBack = null;
	public static CanvasWrapper.BitmapWrapper legendBack = null;
	public static CanvasWrapper.BitmapWrapper genericBack = null;
	public static CanvasWrapper.BitmapWrapper dualBack = null;
	public static CanvasWrapper.BitmapWrapper lostBack = null;
	public static CanvasWrapper.BitmapWrapper conanBack = null;
	public static CanvasWrapper.BitmapWrapper conanFlag = null;
	/**
	 * A resumable routine written as a state machine, which builds the text deck list for the
	 * current deck. resume loops over the switch, and each case sets the next state and breaks. A
	 * Sleep case stores a 200-range state and returns; when it is resumed, that state jumps back
	 * to the point after the pause. Fields hold every value that must survive those returns.
	 */
	public static class ResumableSub_GetListOfCurrentDeck extends BA.ResumableSub {
		/**
		 * parent may be null, as _builddecklist passes it, because only static members are reached
		 * through it.
		 */
		public ResumableSub_GetListOfCurrentDeck(common parent, BA _ba, boolean doEvents) {
			this.parent = parent;
			this._ba = _ba;
			_doevts = doEvents;
		}

		common parent;
		BA _ba;
		/**
		 * When true, the routine yields with Sleep(0) after each non-empty section, so the
		 * caller's thread can handle other events during a long build.
		 */
		boolean _doevts;
		/**
		 * Accumulates the whole output and becomes the routine's result.
		 */
		StringBuilderWrapper _decklist = null;
		List _cardlist = null;
		int _size = 0;
		String _ssize = "";
		/**
		 * Per-deck flags: the MONSTERS and IMPACT MONSTERS headings print once per deck, before
		 * the first non-empty size group.
		 */
		boolean _monstersdone = false;
		boolean _impactmonstersdone = false;
		/**
		 * Outer loop counter: 1 is the main deck and 2 is the Lost World deck.
		 */
		int _deck = 0;
		boolean _doinglost = false;
		/**
		 * Ensures the "Lost Deck" heading is printed only once, before the first non-empty Lost
		 * World section, whichever section that turns out to be.
		 */
		boolean _startedlost = false;
		/**
		 * Loop bounds live in fields, not locals, because locals would be lost each time the
		 * routine returns at a Sleep.
		 */
		int deckStep;
		int deckLimit;
		int monsterSizeStep;
		int monsterSizeLimit;
		int impactSizeStep;
		int impactSizeLimit;

		/**
		 * Each call continues from the saved state. Example output: "Deck Name : X", then
		 * MONSTERS, "SIZE 0" with its "2x ..." lines, then SPELLS and the others; later "Lost
		 * Deck" and that deck's sections.
		 */
		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
					case -1: {
						// Completes the resumable with a null result. The normal path finishes at
						// state 197 instead.
						Common.ReturnFromResumableSub(this, null);

						return;
					}
					case 0: {
						// First run: resets every field and writes the deck-name heading.
						state = 1;
						this._decklist = new StringBuilderWrapper();
						this._decklist.Initialize();
						this._cardlist = new List();
						this._cardlist.Initialize();
						this._size = 0;
						this._ssize = "";
						this._monstersdone = false;
						this._impactmonstersdone = false;
						this._decklist.Append("Deck Name : ").Append(parent.mostCurrent.mainActivity._currentdeckname).Append("\n");
						this._deck = 0;
						this._doinglost = false;
						this._startedlost = false;
						if (true) break;
					}
					case 1: {
						state = 197;
						// The deck loop runs _deck from 1 to 2. State 198 tests the bound and
						// state 199 increments it.
						this.deckStep = 1;
						this.deckLimit = (int) (2);
						this._deck = (int) (1);

						state = 198;
						if (true) break;
					}
					case 3: {
						// Both heading flags reset at the start of each deck pass.
						state = 4;
						this._monstersdone = false;
						this._impactmonstersdone = false;
						if (true) break;
					}
					case 4: {
						state = 9;
						// The second pass lists Lost World cards. Clearing _startedlost there lets
						// the first non-empty Lost World section print the "Lost Deck" heading.
						if (this._deck == 2) {
							state = 6;
						} else
							state = 8;
						if (true) break;
					}
					case 6: {
						state = 9;
						this._doinglost = true;
						this._startedlost = false;
						if (true) break;
					}
					case 8: {
						state = 9;
						this._doinglost = false;
						if (true) break;
					}
					case 9: {
						state = 49;
						// The Lost World pass takes monsters whose size is "-" in one group. The
						// main pass takes sizes 0 to 4 in turn.
						if (this._doinglost) {
							state = 11;
						} else
							state = 30;
						if (true) break;
					}
					case 11: {
						state = 12;
						// Lost World monsters are matched with the size text "-", and no SIZE line
						// is printed for them.
						this._ssize = ("-");

						this._cardlist = (List) (parent.getMonstersOfSize(_ba, this._ssize, this._doinglost));

						if (true) break;
					}
					case 12: {
						state = 28;
						// An empty group prints nothing, not even its heading, and skips the
						// pause.
						if (this._cardlist.getSize() > 0) {
							state = 14;
						}

						if (true) break;
					}
					case 14: {
						state = 15;

						if (true) break;
					}
					case 15: {
						state = 18;
						if (Common.Not(this._startedlost)) {
							state = 17;
						}

						if (true) break;
					}
					case 17: {
						state = 18;

						this._decklist.Append("\n").Append("Lost Deck").Append("\n");
						this._startedlost = true;
						if (true) break;
					}
					case 18: {
						state = 21;
						if (Common.Not(this._monstersdone)) {
							state = 20;
						}

						if (true) break;
					}
					case 20: {
						state = 21;

						this._decklist.Append("MONSTERS").Append("\n");
						this._monstersdone = true;
						if (true) break;
					}
					case 21: {
						state = 22;

						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 22: {
						state = 27;
						if (this._doevts) {
							state = 24;
						}

						if (true) break;
					}
					case 24: {
						state = 27;

						// Yields, and sets the resume point to 200, which rejoins at state 27.
						Common.Sleep(_ba, this, 0);
						this.state = 200;
						return;
					}
					case 27: {
						state = 28;

						if (true) break;
					}
					case 28: {
						state = 49;

						if (true) break;
					}
					case 30: {
						state = 31;

						if (true) break;
					}
					case 31: {
						state = 48;

						this.monsterSizeStep = 1;
						// Monster sizes run 0 to 4 inclusive. State 201 tests the bound and state
						// 202 increments it.
						this.monsterSizeLimit = (int) (4);
						this._size = (int) (0);

						state = 201;
						if (true) break;
					}
					case 33: {
						state = 34;

						// Size is passed as text, for example "3", because getMonstersOfSize
						// compares it against the stored size as a string.
						this._ssize = BA.NumberToString(this._size);

						this._cardlist = (List) (parent.getMonstersOfSize(_ba, this._ssize, this._doinglost));

						if (true) break;
					}
					case 34: {
						state = 47;
						if (this._cardlist.getSize() > 0) {
							state = 36;
						}

						if (true) break;
					}
					case 36: {
						state = 37;

						if (true) break;
					}
					case 37: {
						state = 40;
						if (Common.Not(this._monstersdone)) {
							state = 39;
						}

						if (true) break;
					}
					case 39: {
						state = 40;

						this._decklist.Append("MONSTERS").Append("\n");
						this._monstersdone = true;
						if (true) break;
					}
					case 40: {
						state = 41;

						// Each non-empty main-deck size gets its own "SIZE n" line under the
						// single MONSTERS heading.
						this._decklist.Append("SIZE ").Append(this._ssize).Append("\n");
						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 41: {
						state = 46;
						if (this._doevts) {
							state = 43;
						}

						if (true) break;
					}
					case 43: {
						state = 46;

						Common.Sleep(_ba, this, 0);
						this.state = 203;
						return;
					}
					case 46: {
						state = 47;

						if (true) break;
					}
					case 47: {
						state = 202;

						if (true) break;
					}
					case 48: {
						state = 49;

						if (true) break;
					}
					case 49: {
						// Impact monsters follow the same split as monsters: "-" on the Lost World
						// pass, sizes 0 to 4 on the main pass.
						state = 89;
						if (this._doinglost) {
							state = 51;
						} else
							state = 70;
						if (true) break;
					}
					case 51: {
						state = 52;
						this._ssize = ("-");

						this._cardlist = (List) (parent.getImpactMonstersOfWorld(_ba, this._ssize, this._doinglost));

						if (true) break;
					}
					case 52: {
						state = 68;
						if (this._cardlist.getSize() > 0) {
							state = 54;
						}

						if (true) break;
					}
					case 54: {
						state = 55;

						if (true) break;
					}
					case 55: {
						state = 58;
						if (Common.Not(this._startedlost)) {
							state = 57;
						}

						if (true) break;
					}
					case 57: {
						state = 58;

						this._decklist.Append("\n").Append("Lost Deck").Append("\n");
						this._startedlost = true;
						if (true) break;
					}
					case 58: {
						state = 61;
						if (Common.Not(this._impactmonstersdone)) {
							state = 60;
						}

						if (true) break;
					}
					case 60: {
						state = 61;

						this._decklist.Append("IMPACT MONSTERS").Append("\n");
						this._impactmonstersdone = true;
						if (true) break;
					}
					case 61: {
						state = 62;

						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 62: {
						state = 67;
						if (this._doevts) {
							state = 64;
						}

						if (true) break;
					}
					case 64: {
						state = 67;

						Common.Sleep(_ba, this, 0);
						this.state = 204;
						return;
					}
					case 67: {
						state = 68;

						if (true) break;
					}
					case 68: {
						state = 89;

						if (true) break;
					}
					case 70: {
						state = 71;

						if (true) break;
					}
					case 71: {
						state = 88;

						this.impactSizeStep = 1;
						// Reuses _size for the impact-size loop. That is safe because the monster
						// loop has finished by the time this starts.
						this.impactSizeLimit = (int) (4);
						this._size = (int) (0);

						state = 205;
						if (true) break;
					}
					case 73: {
						state = 74;

						this._ssize = BA.NumberToString(this._size);

						this._cardlist = (List) (parent.getImpactMonstersOfWorld(_ba, this._ssize, this._doinglost));

						if (true) break;
					}
					case 74: {
						state = 87;
						if (this._cardlist.getSize() > 0) {
							state = 76;
						}

						if (true) break;
					}
					case 76: {
						state = 77;

						if (true) break;
					}
					case 77: {
						state = 80;
						if (Common.Not(this._impactmonstersdone)) {
							state = 79;
						}

						if (true) break;
					}
					case 79: {
						state = 80;

						this._decklist.Append("IMPACT MONSTERS").Append("\n");
						this._impactmonstersdone = true;
						if (true) break;
					}
					case 80: {
						state = 81;

						this._decklist.Append("SIZE ").Append(this._ssize).Append("\n");
						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 81: {
						state = 86;
						if (this._doevts) {
							state = 83;
						}

						if (true) break;
					}
					case 83: {
						state = 86;

						Common.Sleep(_ba, this, 0);
						this.state = 207;
						return;
					}
					case 86: {
						state = 87;

						if (true) break;
					}
					case 87: {
						state = 206;

						if (true) break;
					}
					case 88: {
						state = 89;

						if (true) break;
					}
					case 89: {
						state = 90;

						// Spells, items and impacts are listed on both passes, filtered to the
						// pass's world.
						this._cardlist = (List) (parent.getSpells(_ba, this._doinglost));

						if (true) break;
					}
					case 90: {
						state = 107;
						if (this._cardlist.getSize() > 0) {
							state = 92;
						}

						if (true) break;
					}
					case 92: {
						state = 93;

						if (true) break;
					}
					case 93: {
						state = 100;
						// On the Lost World pass, the "Lost Deck" heading is printed first if no
						// earlier Lost World section has printed it.
						if (this._doinglost) {
							state = 95;
						}

						if (true) break;
					}
					case 95: {
						state = 96;

						if (true) break;
					}
					case 96: {
						state = 99;
						if (Common.Not(this._startedlost)) {
							state = 98;
						}

						if (true) break;
					}
					case 98: {
						state = 99;

						this._decklist.Append("\n").Append("Lost Deck").Append("\n");
						this._startedlost = true;
						if (true) break;
					}
					case 99: {
						state = 100;

						if (true) break;
					}
					case 100: {
						state = 101;

						this._decklist.Append("SPELLS").Append("\n");
						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 101: {
						state = 106;
						if (this._doevts) {
							state = 103;
						}

						if (true) break;
					}
					case 103: {
						state = 106;

						Common.Sleep(_ba, this, 0);
						this.state = 208;
						return;
					}
					case 106: {
						state = 107;

						if (true) break;
					}
					case 107: {
						state = 108;

						this._cardlist = (List) (parent.getItems(_ba, this._doinglost));

						if (true) break;
					}
					case 108: {
						state = 125;
						if (this._cardlist.getSize() > 0) {
							state = 110;
						}

						if (true) break;
					}
					case 110: {
						state = 111;

						if (true) break;
					}
					case 111: {
						state = 118;
						if (this._doinglost) {
							state = 113;
						}

						if (true) break;
					}
					case 113: {
						state = 114;

						if (true) break;
					}
					case 114: {
						state = 117;
						if (Common.Not(this._startedlost)) {
							state = 116;
						}

						if (true) break;
					}
					case 116: {
						state = 117;

						this._decklist.Append("\n").Append("Lost Deck").Append("\n");
						this._startedlost = true;
						if (true) break;
					}
					case 117: {
						state = 118;

						if (true) break;
					}
					case 118: {
						state = 119;

						this._decklist.Append("ITEMS").Append("\n");
						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 119: {
						state = 124;
						if (this._doevts) {
							state = 121;
						}

						if (true) break;
					}
					case 121: {
						state = 124;

						Common.Sleep(_ba, this, 0);
						this.state = 209;
						return;
					}
					case 124: {
						state = 125;

						if (true) break;
					}
					case 125: {
						state = 126;

						this._cardlist = (List) (parent.getImpacts(_ba, this._doinglost));

						if (true) break;
					}
					case 126: {
						state = 143;
						if (this._cardlist.getSize() > 0) {
							state = 128;
						}

						if (true) break;
					}
					case 128: {
						state = 129;

						if (true) break;
					}
					case 129: {
						state = 136;
						if (this._doinglost) {
							state = 131;
						}

						if (true) break;
					}
					case 131: {
						state = 132;

						if (true) break;
					}
					case 132: {
						state = 135;
						if (Common.Not(this._startedlost)) {
							state = 134;
						}

						if (true) break;
					}
					case 134: {
						state = 135;

						this._decklist.Append("\n").Append("Lost Deck").Append("\n");
						this._startedlost = true;
						if (true) break;
					}
					case 135: {
						state = 136;

						if (true) break;
					}
					case 136: {
						state = 137;

						this._decklist.Append("IMPACTS").Append("\n");
						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 137: {
						state = 142;
						if (this._doevts) {
							state = 139;
						}

						if (true) break;
					}
					case 139: {
						state = 142;

						Common.Sleep(_ba, this, 0);
						this.state = 210;
						return;
					}
					case 142: {
						state = 143;

						if (true) break;
					}
					case 143: {
						state = 196;
						// Characters, special characters, events, specials and flags are listed
						// only on the main pass. The Lost World pass goes straight to state 196.
						if (Common.Not(this._doinglost)) {
							state = 145;
						}

						if (true) break;
					}
					case 145: {
						state = 146;

						this._cardlist = (List) (parent.getCharacterCards(_ba));

						if (true) break;
					}
					case 146: {
						state = 155;
						if (this._cardlist.getSize() > 0) {
							state = 148;
						}

						if (true) break;
					}
					case 148: {
						state = 149;

						this._decklist.Append("CHARACTERS").Append("\n");
						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 149: {
						state = 154;
						if (this._doevts) {
							state = 151;
						}

						if (true) break;
					}
					case 151: {
						state = 154;

						Common.Sleep(_ba, this, 0);
						this.state = 211;
						return;
					}
					case 154: {
						state = 155;

						if (true) break;
					}
					case 155: {
						state = 156;

						this._cardlist = (List) (parent.getSpecialCharacters(_ba));

						if (true) break;
					}
					case 156: {
						state = 165;
						if (this._cardlist.getSize() > 0) {
							state = 158;
						}

						if (true) break;
					}
					case 158: {
						state = 159;

						this._decklist.Append("SPECIAL CHARACTERS").Append("\n");
						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 159: {
						state = 164;
						if (this._doevts) {
							state = 161;
						}

						if (true) break;
					}
					case 161: {
						state = 164;

						Common.Sleep(_ba, this, 0);
						this.state = 212;
						return;
					}
					case 164: {
						state = 165;

						if (true) break;
					}
					case 165: {
						state = 166;

						this._cardlist = (List) (parent.getEventCards(_ba));

						if (true) break;
					}
					case 166: {
						state = 175;
						if (this._cardlist.getSize() > 0) {
							state = 168;
						}

						if (true) break;
					}
					case 168: {
						state = 169;

						this._decklist.Append("EVENTS").Append("\n");
						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 169: {
						state = 174;
						if (this._doevts) {
							state = 171;
						}

						if (true) break;
					}
					case 171: {
						state = 174;

						Common.Sleep(_ba, this, 0);
						this.state = 213;
						return;
					}
					case 174: {
						state = 175;

						if (true) break;
					}
					case 175: {
						state = 176;

						this._cardlist = (List) (parent.getSpecials(_ba));

						if (true) break;
					}
					case 176: {
						state = 185;
						if (this._cardlist.getSize() > 0) {
							state = 178;
						}

						if (true) break;
					}
					case 178: {
						state = 179;

						this._decklist.Append("SPECIALS").Append("\n");
						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 179: {
						state = 184;
						if (this._doevts) {
							state = 181;
						}

						if (true) break;
					}
					case 181: {
						state = 184;

						Common.Sleep(_ba, this, 0);
						this.state = 214;
						return;
					}
					case 184: {
						state = 185;

						if (true) break;
					}
					case 185: {
						state = 186;

						// Flags come back as names of at most two known flag cards, not as a
						// general type scan.
						this._cardlist = (List) (parent.getFlagNames(_ba));

						if (true) break;
					}
					case 186: {
						state = 195;
						if (this._cardlist.getSize() > 0) {
							state = 188;
						}

						if (true) break;
					}
					case 188: {
						state = 189;

						this._decklist.Append("FLAGS").Append("\n");
						parent.appendCardList(_ba, this._cardlist, this._decklist);

						if (true) break;
					}
					case 189: {
						state = 194;
						if (this._doevts) {
							state = 191;
						}

						if (true) break;
					}
					case 191: {
						state = 194;

						Common.Sleep(_ba, this, 0);
						this.state = 215;
						return;
					}
					case 194: {
						state = 195;

						if (true) break;
					}
					case 195: {
						state = 196;

						if (true) break;
					}
					case 196: {
						// Ends a deck pass; state 199 moves on to the next deck or, after deck 2,
						// to state 197.
						state = 199;

						if (true) break;
					}

					case 197: {
						state = -1;

						// Completes the resumable with the accumulated text as its result.
						Common.ReturnFromResumableSub(this, this._decklist.ToString());
						return;
					}
					case 198: {
						state = 197;

						// The loop continues while _deck is within its bound, going to state 3 to
						// start the next pass; otherwise state 197 finishes.
						if ((this.deckStep > 0 && _deck <= deckLimit) || (this.deckStep < 0 && _deck >= deckLimit)) {
							state = 3;
						}

						if (true) break;
					}
					case 199: {
						state = 198;

						_deck = (int) (0 + _deck + this.deckStep);

						if (true) break;
					}
					case 200: {
						// Resume point after a pause in the Lost World monster section.
						state = 27;

						if (true) break;
					}
					case 201: {
						state = 48;

						// While _size is within 0 to 4, go to state 33 for that size; otherwise
						// leave the monster block at state 48.
						if ((this.monsterSizeStep > 0 && _size <= monsterSizeLimit) || (this.monsterSizeStep < 0 && _size >= monsterSizeLimit)) {
							state = 33;
						}

						if (true) break;
					}
					case 202: {
						state = 201;
						_size = (int) (0 + _size + this.monsterSizeStep);

						if (true) break;
					}
					case 203: {
						state = 46;

						if (true) break;
					}
					case 204: {
						state = 67;

						if (true) break;
					}
					case 205: {
						state = 88;

						// While _size is within 0 to 4, go to state 73 for that impact size;
						// otherwise leave at state 88.
						if ((this.impactSizeStep > 0 && _size <= impactSizeLimit) || (this.impactSizeStep < 0 && _size >= impactSizeLimit)) {
							state = 73;
						}

						if (true) break;
					}
					case 206: {
						state = 205;
						_size = (int) (0 + _size + this.impactSizeStep);

						if (true) break;
					}
					case 207: {
						state = 86;

						if (true) break;
					}
					case 208: {
						state = 106;

						if (true) break;
					}
					case 209: {
						state = 124;

						if (true) break;
					}
					case 210: {
						state = 142;

						if (true) break;
					}
					case 211: {
						state = 154;

						if (true) break;
					}
					case 212: {
						state = 164;

						if (true) break;
					}
					case 213: {
						state = 174;

						if (true) break;
					}
					case 214: {
						state = 184;

						if (true) break;
					}
					case 215: {
						state = 194;

						if (true) break;
					}
				}
			}
		}
	}

	/**
	 * Mutable holder for one boolean, so a value can be changed by a callee and read back by the
	 * caller. Initialize marks it ready and sets val to false.
	 */
	public static class _byrefboolean {
		public boolean IsInitialized;

		public void Initialize() {
			IsInitialized = true;
			val = false;
		}

		@Override
		public String toString() {
			// Text form of the record's fields, produced by the runtime helper.
			return BA.TypeToString(this, false);
		}

		public boolean val;
	}

	/**
	 * One file name paired with its last-modified time in milliseconds, used by _listfilesbytime.
	 * Sorting refers to the Time field by its name.
	 */
	public static class _fileandtime {
		public boolean IsInitialized;

		public void Initialize() {
			IsInitialized = true;
			Name = "";
			// Time starts at 0 and is filled from File.LastModified when each record is built.
			Time = 0L;
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}

		public String Name;
		public long Time;
	}
}
