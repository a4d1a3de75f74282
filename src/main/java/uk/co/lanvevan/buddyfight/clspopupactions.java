/*
 * Shows a pop-up list of actions for one card and applies the chosen action to the currently
 * loaded list or deck through the common module. The list's items depend on the tab the card was
 * opened from and on whether a list and a deck are loaded. _showcardpopup starts a resumable state
 * machine that builds the item texts and an ignore list of positions that are only messages. It
 * then waits for the list dialog's inputlist_result event, and on resume it adds, removes or
 * re-counts the card, asks main to refresh through UpdateFav or UpdateDeck, and shows a toast. The
 * caller learns whether the card was removed through the by-reference boolean, which is written
 * only when the state machine finishes, and _initialize must run first because it creates the BA
 * the popup runs on.
 */
package uk.co.lanvevan.buddyfight;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.collections.List;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each instance gets its own BA from innerInitialize, while the map of subs is static and shared
 * by all instances.
 */
public class clspopupactions extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Holds one run of ShowCardPopup: the locals are kept as fields so they survive the dialog
	 * wait, and state picks the step to run each time resume is entered.
	 */
	public static class ResumableSub_ShowCardPopup extends BA.ResumableSub {
		public ResumableSub_ShowCardPopup(clspopupactions parent,
				java.lang.String _cardname, java.lang.String _tabid,
				common._byrefboolean _removedcard) {
			this.parent = parent;
			this._cardname = _cardname;
			this._tabid = _tabid;
			this._removedcard = _removedcard;
		}

		clspopupactions parent;
		java.lang.String _cardname;
		java.lang.String _tabid;
		common._byrefboolean _removedcard;
		/**
		 * Positions of items that are only messages, such as "Already In Deck"; choosing one of
		 * them changes nothing.
		 */
		List _ignore = null;
		/**
		 * Position of the CANCEL item, which moves with how many deck items were added before it.
		 */
		int _poscancel = 0;
		/**
		 * Positions of the Remove and Change Card Quantity items on the fav tab, derived from
		 * _poscancel.
		 */
		int _posremove = 0;
		int _posqty = 0;
		/**
		 * Copied into _removedcard only at the end, so it is true only when a remove action
		 * actually ran.
		 */
		boolean _cardremoved = false;
		/**
		 * Stays empty unless an action ran, and an empty message means no toast is shown.
		 */
		java.lang.String _toastmsg = "";
		List _items = null;
		int _p = 0;
		java.lang.Object _sf = null;
		InputDialog.NumberDialog _qtydialog = null;
		int _count = 0;
		int _oldcount = 0;

		@Override
		public void resume(BA ba,
				java.lang.Object[] result) throws Exception {

			// Each case sets the next state and then breaks out of the switch, so the loop runs
			// step after step until a dialog wait or the final step returns.
			while (true) {
				switch (state) {
				case -1:
					parent.__c.ReturnFromResumableSub(this, null);
					return;

				case 0:
					state = 1;
					// The lists are created new on each run, so items from an earlier popup never
					// carry over.
					_ignore = new List();
					_poscancel = 0;
					_posremove = 0;
					_posqty = 0;
					_cardremoved = parent.__c.False;
					_toastmsg = "";
					_ignore.Initialize();
					_items = new List();
					_items.Initialize();
					if (true)
						break;

				case 1:
					// the offered actions depend on the tab the card was opened from
					state = 103;
					// A tab id that matches none of the three leaves state at 103, so no menu
					// appears, no toast is shown and the removed flag ends up false.
					if ((_tabid).equals("card")) {
						state = 3;
					} else if ((_tabid).equals("fav")) {
						state = 38;
					} else if ((_tabid).equals("deck")) {
						state = 72;
					}
					if (true)
						break;

				case 3:
					state = 4;
					if (true)
						break;

				case 4:
					state = 11;
					// On this tab position 0 is the list item; when it cannot be used, 0 goes into
					// _ignore so that picking it does nothing.
					if ((parent._main._currentfavname).equals("")) {
						state = 6;
					} else if (parent._common._iscardinfavlist(ba, _cardname, parent._main._currentfavname)) {
						state = 8;
					} else {
						state = 10;
					}
					if (true)
						break;

				case 6:
					state = 11;
					_items.Add((Object) ("Can not add to List - No List is loaded"));
					_ignore.Add((Object) (0));
					if (true)
						break;

				case 8:
					state = 11;
					_items.Add((Object) ("Already In List '" + parent._main._currentfavname + "'"));
					_ignore.Add((Object) (0));
					if (true)
						break;

				case 10:
					state = 11;
					_items.Add((Object) ("Add To List '" + parent._main._currentfavname + "'"));
					if (true)
						break;

				case 11:
					state = 18;
					// Deck items start at position 1 here, so the item "Add n" sits at position n.
					if ((parent._main._currentdeckname).equals("")) {
						state = 13;
					} else if (parent._common._iscardindecklist(ba, _cardname, parent._main._currentdeckname)) {
						state = 15;
					} else {
						state = 17;
					}
					if (true)
						break;

				case 13:
					state = 18;
					_items.Add((Object) ("Can not add to Deck - No Deck is loaded"));
					_ignore.Add((Object) (1));
					// A single deck message at position 1 puts CANCEL at 2.
					_poscancel = (int) (2);
					if (true)
						break;

				case 15:
					state = 18;
					_items.Add((Object) ("Already In Deck '" + parent._main._currentdeckname + "'"));
					_ignore.Add((Object) (1));
					_poscancel = (int) (2);
					if (true)
						break;

				case 17:
					state = 18;
					_items.Add((Object) ("Add 1 To Deck '" + parent._main._currentdeckname + "'"));
					_items.Add((Object) ("Add 2 To Deck '" + parent._main._currentdeckname + "'"));
					_items.Add((Object) ("Add 3 To Deck '" + parent._main._currentdeckname + "'"));
					_items.Add((Object) ("Add 4 To Deck '" + parent._main._currentdeckname + "'"));
					// Four deck items at positions 1 to 4 put CANCEL at 5.
					_poscancel = (int) (5);
					if (true)
						break;

				case 18:
					state = 19;
					// CANCEL is always the last item, at _poscancel.
					_items.Add((Object) ("CANCEL"));
					_p = 0;
					// _poscancel is passed as the pre-checked item, and True lets the user dismiss
					// the dialog without choosing.
					_sf = parent.__c.InputListAsync(_items,
							BA.ObjectToCharSequence(_cardname), _poscancel, ba, parent.__c.True);
					// Suspends here; resume is called again with the chosen position in result[0]
					// once the dialog raises inputlist_result, and state 107 picks up from there.
					parent.__c.WaitFor("inputlist_result", ba, this, _sf);
					state = 107;
					return;
				case 107:
					state = 19;
					_p = (Integer) result[0];
					if (true)
						break;

				case 19:
					state = 36;
					// Cases are tried in order: the dismissed-dialog response and the CANCEL item
					// do nothing, 0 is the list action, and any other position is a deck amount.
					switch (BA.switchObjectToInt(_p, parent.__c.DialogResponse.CANCEL,
							_poscancel, (int) (0))) {
					case 0:
						state = 21;
						break;
					case 1:
						state = 23;
						break;
					case 2:
						state = 25;
						break;
					default:
						state = 31;
						break;
					}
					if (true)
						break;

				case 21:
					state = 36;
					if (true)
						break;

				case 23:
					state = 36;
					if (true)
						break;

				case 25:
					state = 26;
					if (true)
						break;

				case 26:
					state = 29;
					// Skips the add when position 0 was only a message.
					if (_ignore.IndexOf((Object) (0)) == -1) {
						state = 28;
					}
					if (true)
						break;

				case 28:
					state = 29;
					parent._common._addcardtocurrentfav(ba, _cardname, (int) (1));
					parent.__c.CallSubNew2(ba, (Object) (parent._main.getObject()), "UpdateFav",
							(Object) (parent.__c.True));
					_toastmsg = _cardname + " - Added to List '"
							+ parent._main._currentfavname + "'";
					if (true)
						break;

				case 29:
					state = 36;
					if (true)
						break;

				case 31:
					state = 32;
					if (true)
						break;

				case 32:
					state = 35;
					// Skips the add when the chosen deck position was only a message.
					if (_ignore.IndexOf((Object) (_p)) == -1) {
						state = 34;
					}
					if (true)
						break;

				case 34:
					state = 35;
					// The position doubles as the quantity: choosing "Add 3" at position 3 adds 3
					// copies.
					parent._common._addcardtocurrentdeck(ba, _cardname, _p);
					parent.__c.CallSubNew2(ba, (Object) (parent._main.getObject()), "UpdateDeck",
							(Object) (parent.__c.True));
					_toastmsg = _cardname + " - " + BA.NumberToString(_p)
							+ " Added to Deck '" + parent._main._currentdeckname + "'";
					if (true)
						break;

				case 35:
					state = 36;
					if (true)
						break;

				case 36:
					state = 103;
					if (true)
						break;

				case 38:
					state = 39;
					if (true)
						break;

				case 39:
					state = 46;
					// On the fav tab there is no list item, so the deck items start at position 0.
					if ((parent._main._currentdeckname).equals("")) {
						state = 41;
					} else if (parent._common._iscardindecklist(ba, _cardname, parent._main._currentdeckname)) {
						state = 43;
					} else {
						state = 45;
					}
					if (true)
						break;

				case 41:
					state = 46;
					_items.Add((Object) ("Can not add to Deck - No Deck is loaded"));
					_ignore.Add((Object) (0));
					// One deck message at 0 puts Remove at 1, Change at 2 and CANCEL at 3.
					_poscancel = (int) (3);
					if (true)
						break;

				case 43:
					state = 46;
					_items.Add((Object) ("Already In Deck '" + parent._main._currentdeckname + "'"));
					_ignore.Add((Object) (0));
					_poscancel = (int) (3);
					if (true)
						break;

				case 45:
					state = 46;
					_items.Add((Object) ("Add 1 To Deck '" + parent._main._currentdeckname + "'"));
					_items.Add((Object) ("Add 2 To Deck '" + parent._main._currentdeckname + "'"));
					_items.Add((Object) ("Add 3 To Deck '" + parent._main._currentdeckname + "'"));
					_items.Add((Object) ("Add 4 To Deck '" + parent._main._currentdeckname + "'"));
					// Four deck items at 0 to 3 push Remove to 4, Change to 5 and CANCEL to 6.
					_poscancel = (int) (6);
					if (true)
						break;

				case 46:
					state = 47;
					// Remove and Change Card Quantity always take the two positions just before
					// CANCEL; with CANCEL at 6, Remove is 4 and Change is 5.
					_posremove = (int) (_poscancel - 2);
					_posqty = (int) (_poscancel - 1);
					_items.Add((Object) ("Remove from List '" + parent._main._currentfavname + "'"));
					_items.Add((Object) ("Change Card Quantity"));
					_items.Add((Object) ("CANCEL"));
					_p = (int) (0);
					_sf = parent.__c.InputListAsync(_items,
							BA.ObjectToCharSequence(_cardname), _poscancel, ba, parent.__c.True);
					parent.__c.WaitFor("inputlist_result", ba, this, _sf);
					state = 108;
					return;
				case 108:
					state = 47;
					_p = (Integer) result[0];
					if (true)
						break;

				case 47:
					state = 70;
					// The dismissed response and CANCEL do nothing, then Remove and Change are
					// matched, and any other position is a deck amount.
					switch (BA.switchObjectToInt(_p, parent.__c.DialogResponse.CANCEL,
							_poscancel, _posremove, _posqty)) {
					case 0:
						state = 49;
						break;
					case 1:
						state = 51;
						break;
					case 2:
						state = 53;
						break;
					case 3:
						state = 55;
						break;
					default:
						state = 65;
						break;
					}
					if (true)
						break;

				case 49:
					state = 70;
					if (true)
						break;

				case 51:
					state = 70;
					if (true)
						break;

				case 53:
					state = 70;
					parent._common._removecardfromcurrentfav(ba, _cardname);
					// Reported back to the caller through _removedcard when the run finishes.
					_cardremoved = parent.__c.True;
					parent.__c.CallSubNew2(ba, (Object) (parent._main.getObject()), "UpdateFav",
							(Object) (parent.__c.True));
					_toastmsg = _cardname + " - Removed from List '"
							+ parent._main._currentfavname + "'";
					if (true)
						break;

				case 55:
					state = 56;
					// The dialog takes two digits and no sign, so the quantity entered is a whole
					// number from 0 to 99.
					_qtydialog = new InputDialog.NumberDialog();
					_qtydialog.setDigits((int) (2));
					_qtydialog.setShowSign(parent.__c.False);
					_count = 0;
					_oldcount = 0;
					// Prefilled with the current quantity, so pressing OK without a change writes
					// nothing.
					_oldcount = parent._common._getfavcardquantity(ba, _cardname);
					_qtydialog.setNumber(_oldcount);
					if (true)
						break;

				case 56:
					state = 63;
					// Show returns the response directly, so no wait step is needed; any answer
					// but OK leaves the quantity as it was.
					if (_qtydialog.Show("Quantity -" + _cardname, "OK", "Cancel", "", ba,
							(Bitmap) (parent.__c.Null)) == parent.__c.DialogResponse.POSITIVE) {
						state = 58;
					}
					if (true)
						break;

				case 58:
					state = 59;
					_count = _qtydialog.getNumber();
					if (true)
						break;

				case 59:
					state = 62;
					// An unchanged count skips the write, the refresh and the toast.
					if (_count != _oldcount) {
						state = 61;
					}
					if (true)
						break;

				case 61:
					state = 62;
					parent._common._setcurrentfavquantity(ba, _cardname, _count);
					// This call passes False to UpdateFav, while the add and remove paths pass
					// True.
					parent.__c.CallSubNew2(ba, (Object) (parent._main.getObject()), "UpdateFav",
							(Object) (parent.__c.False));
					_toastmsg = _cardname + " - Count Changed to "
							+ BA.NumberToString(_count) + " in List '"
							+ parent._main._currentfavname + "'";
					if (true)
						break;

				case 62:
					state = 63;
					if (true)
						break;

				case 63:
					state = 70;
					if (true)
						break;

				case 65:
					state = 66;
					if (true)
						break;

				case 66:
					state = 69;
					// Skips the add when the chosen position was only a message.
					if (_ignore.IndexOf((Object) (_p)) == -1) {
						state = 68;
					}
					if (true)
						break;

				case 68:
					// deck entries start at position 0 here, so the chosen amount is p + 1
					state = 69;
					parent._common._addcardtocurrentdeck(ba, _cardname, (int) (_p + 1));
					parent.__c.CallSubNew2(ba, (Object) (parent._main.getObject()), "UpdateDeck",
							(Object) (parent.__c.True));
					// For example, position 2 adds 3 copies and the toast reads "3 Added to Deck".
					_toastmsg = _cardname + " - " + BA.NumberToString(_p + 1)
							+ " Added to Deck '"
							+ parent._main._currentdeckname + "'";
					if (true)
						break;

				case 69:
					state = 70;
					if (true)
						break;

				case 70:
					state = 103;
					if (true)
						break;

				case 72:
					state = 73;
					if (true)
						break;

				case 73:
					state = 80;
					if ((parent._main._currentfavname).equals("")) {
						state = 75;
					} else if (parent._common._iscardinfavlist(ba, _cardname, parent._main._currentfavname)) {
						state = 77;
					} else {
						state = 79;
					}
					if (true)
						break;

				case 75:
					state = 80;
					_items.Add((Object) ("Can not add to List - No List is loaded"));
					_ignore.Add((Object) (0));
					if (true)
						break;

				case 77:
					state = 80;
					_items.Add((Object) ("Already In List '" + parent._main._currentfavname + "'"));
					_ignore.Add((Object) (0));
					if (true)
						break;

				case 79:
					state = 80;
					_items.Add((Object) ("Add To List '" + parent._main._currentfavname + "'"));
					if (true)
						break;

				// The positions on the deck tab are fixed: the list item at 0, Remove at 1, Change
				// at 2 and CANCEL at 3.
				case 80:
					state = 81;
					_items.Add((Object) ("Remove from Deck '" + parent._main._currentdeckname + "'"));
					_items.Add((Object) ("Change Card Quantity"));
					_items.Add((Object) ("CANCEL"));
					_p = (int) (0);
					// CANCEL is always at position 3 on this tab, so 3 is passed as the
					// pre-checked item.
					_sf = parent.__c.InputListAsync(_items,
							BA.ObjectToCharSequence(_cardname), (int) (3), ba, parent.__c.True);
					parent.__c.WaitFor("inputlist_result", ba, this, _sf);
					state = 109;
					return;
				case 109:
					state = 81;
					_p = (Integer) result[0];
					if (true)
						break;

				case 81:
					state = 102;
					// There is no default branch: choosing CANCEL at position 3 matches no case,
					// so state 102 leads straight to the toast check.
					switch (BA.switchObjectToInt(_p, parent.__c.DialogResponse.CANCEL,
							(int) (0), (int) (1), (int) (2))) {
					case 0:
						state = 83;
						break;
					case 1:
						state = 85;
						break;
					case 2:
						state = 91;
						break;
					case 3:
						state = 93;
						break;
					}
					if (true)
						break;

				case 83:
					state = 102;
					if (true)
						break;

				case 85:
					state = 86;
					if (true)
						break;

				case 86:
					state = 89;
					// Position 0 is added to the list only when it is not a message.
					if (_ignore.IndexOf((Object) (0)) == -1) {
						state = 88;
					}
					if (true)
						break;

				case 88:
					state = 89;
					parent._common._addcardtocurrentfav(ba, _cardname, (int) (1));
					parent.__c.CallSubNew2(ba, (Object) (parent._main.getObject()), "UpdateFav",
							(Object) (parent.__c.True));
					_toastmsg = _cardname + " added to List '"
							+ parent._main._currentfavname + "'";
					if (true)
						break;

				case 89:
					state = 102;
					if (true)
						break;

				case 91:
					state = 102;
					parent._common._removecardfromcurrentdeck(ba, _cardname);
					// Reported back to the caller through _removedcard when the run finishes.
					_cardremoved = parent.__c.True;
					parent.__c.CallSubNew2(ba, (Object) (parent._main.getObject()), "UpdateDeck",
							(Object) (parent.__c.True));
					_toastmsg = _cardname + " - Removed from Deck '"
							+ parent._main._currentdeckname + "'";
					if (true)
						break;

				case 93:
					state = 94;
					_qtydialog = new InputDialog.NumberDialog();
					_qtydialog.setDigits((int) (2));
					_qtydialog.setShowSign(parent.__c.False);
					_count = 0;
					_oldcount = 0;
					// Prefilled with the card's current count in the deck, so an unchanged OK
					// writes nothing.
					_oldcount = parent._common.getDeckCardQuantity(ba, _cardname);
					_qtydialog.setNumber(_oldcount);
					if (true)
						break;

				case 94:
					state = 101;
					// Like the fav path, this blocks until the dialog closes, and only OK goes on
					// to read the number.
					if (_qtydialog.Show("Quantity -" + _cardname, "OK", "Cancel", "", ba,
							(Bitmap) (parent.__c.Null)) == parent.__c.DialogResponse.POSITIVE) {
						state = 96;
					}
					if (true)
						break;

				case 96:
					state = 97;
					_count = _qtydialog.getNumber();
					if (true)
						break;

				case 97:
					state = 100;
					// An unchanged count skips the write, the refresh and the toast.
					if (_count != _oldcount) {
						state = 99;
					}
					if (true)
						break;

				case 99:
					state = 100;
					parent._common._setcurrentdeckquantity(ba, _cardname, _count);
					parent.__c.CallSubNew2(ba, (Object) (parent._main.getObject()), "UpdateDeck",
							(Object) (parent.__c.False));
					_toastmsg = _cardname + " - Count Changed to "
							+ BA.NumberToString(_count) + " in Deck '"
							+ parent._main._currentdeckname + "'";
					if (true)
						break;

				case 100:
					state = 101;
					if (true)
						break;

				case 101:
					state = 102;
					if (true)
						break;

				case 102:
					state = 103;
					if (true)
						break;

				case 103:
					state = 106;
					// A toast appears only when some action set a message, and True asks for the
					// long duration.
					if ((_toastmsg).equals("") == false) {
						state = 105;
					}
					if (true)
						break;

				case 105:
					state = 106;
					parent.__c.ToastMessageShow(
							BA.ObjectToCharSequence(_toastmsg),
							parent.__c.True);
					if (true)
						break;

				case 106:
					state = -1;
					// Written just before the sub returns, so a caller that waits for completion
					// reads the final value.
					_removedcard.val = _cardremoved;
					// Completes the resumable sub, which ends any Wait For on the returned
					// wrapper.
					parent.__c.ReturnFromResumableSub(this, parent.__c.Null);
					return;
				}
			}
		}
	}

	/**
	 * Builds a fresh state machine on each call and runs it until the list dialog suspends it; the
	 * returned wrapper lets the caller wait for completion, after which _removedcard holds the
	 * outcome. It resumes on this.ba and reads __c, _main and _common, so these must be set first.
	 */
	public Common.ResumableSubWrapper _showcardpopup(
			java.lang.String _cardname, java.lang.String _tabid,
			common._byrefboolean _removedcard)
			throws Exception {
		clspopupactions.ResumableSub_ShowCardPopup res = new clspopupactions.ResumableSub_ShowCardPopup(
				this, _cardname, _tabid, _removedcard);
		// The null result is fine because state 0 never reads result.
		res.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper
				.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
	}

	/**
	 * Static, so it is filled once by the first instance to initialize and then reused by later
	 * instances.
	 */
	private static HashMap<java.lang.String, Method> htSubs;

	private void innerInitialize(BA ba) throws Exception {
		// The guard makes a repeated initialize keep the same BA.
		if (this.ba == null) {
			this.ba = new BA(ba, this, htSubs, "uk.co.lanvevan.buddyfight.clspopupactions");
			if (htSubs == null) {
				this.ba.loadHtSubs(getClass());
				htSubs = this.ba.htSubs;
			}
		}
		// In shell mode _class_globals is called by reflection; otherwise it is raised as the
		// class_globals event.
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			getClass().getMethod("_class_globals", clspopupactions.class).invoke(this, new Object[] { null });
		} else {
			this.ba.raiseEvent2(null, true, "class_globals", false);
		}
	}

	/**
	 * Provides the dialogs, toasts, waits and sub calls that ShowCardPopup uses.
	 */
	public Common __c = null;
	public ButtonWrapper _actionbutton = null;
	/**
	 * Supplies the current list and deck names, and receives the UpdateFav and UpdateDeck calls.
	 */
	public uk.co.lanvevan.buddyfight.main _main = null;
	public uk.co.lanvevan.buddyfight.dbutils _dbutils = null;
	public uk.co.lanvevan.buddyfight.statemanager _statemanager = null;
	/**
	 * Holds the membership checks, quantity lookups and add, remove and set-quantity calls for the
	 * list and the deck.
	 */
	public uk.co.lanvevan.buddyfight.common _common = null;
	public uk.co.lanvevan.buddyfight.actbackup _actbackup = null;
	public uk.co.lanvevan.buddyfight.acthelpscreen _acthelpscreen = null;
	public uk.co.lanvevan.buddyfight.actsearch _actsearch = null;
	public uk.co.lanvevan.buddyfight.actcardview _actcardview = null;
	public uk.co.lanvevan.buddyfight.actfiltermenu _actfiltermenu = null;
	public uk.co.lanvevan.buddyfight.starter _starter = null;
	public uk.co.lanvevan.buddyfight.httputils2service _httputils2service = null;

	@Override
	public Object callSub(String sub, Object sender, Object[] args)
			throws Exception {
		// Records the sender and then reports that the sub was not found, so no sub is run through
		// this path.
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}

	/**
	 * Runs during initialization and creates the button wrapper, which is not yet bound to a view.
	 */
	public String _class_globals() throws Exception {
		_actionbutton = new ButtonWrapper();
		return "";
	}

	/**
	 * The name matches the event WaitFor listens for; the chosen position reaches the waiting
	 * ShowCardPopup through resume instead.
	 */
	public void _inputlist_result(int _p) throws Exception {
	}

	/**
	 * Must be called once before _showcardpopup, because it creates the BA the popup runs on.
	 */
	public String _initialize(BA ba) throws Exception {
		innerInitialize(ba);
		return "";
	}

}
