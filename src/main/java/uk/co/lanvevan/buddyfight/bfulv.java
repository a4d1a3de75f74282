/*
 * Shows a scrolling list of card rows read from a database cursor inside a container panel, for
 * the list type checked against "card", "fav" and "deck". _initialize builds shared drawables, a
 * measuring label and the list view, and _reloadlistitems runs a query, adds one row per cursor
 * row and restores the scroll and open-text state saved under keys prefixed with the list type.
 * The list view calls Item_LayoutCreator and Item_ContentFiller for card rows, and
 * Text_LayoutCreator and Text_ContentFiller for a single expandable text row whose ID is its
 * card's row plus 10000. Clicks toggle that text row, long clicks open a card popup, and scrolling
 * shows a two-letter badge that a timer hides. Every path shares one cursor whose position each
 * method moves, so each read must follow its own setPosition.
 */
package uk.co.lanvevan.buddyfight;

import adr.stringfunctions.stringfunctions;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.agraham.richstring.RichStringBuilder;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.sql.SQL;

import flm.b4a.ultimatelistview.UltimateListViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Acts as its own sub delegator: the list view, the thumbnail button, the measuring label and the
 * timer raise events under the names ULV, btnImage, lblMeasure and DisapTimer, which reach the
 * matching lowercase underscore methods here through the shared sub table.
 */
public class bfulv extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Method table loaded once by reflection from this class and then shared by every instance, so
     * later instances skip the lookup.
     */
    private static HashMap<String, Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
        // The BA context is created only on the first call, and the sub table is filled only when
        // no earlier instance has filled it.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.lanvevan.buddyfight.bfulv");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Runs _class_globals on every call, repeats included, so all fields are reset to fresh
        // objects before _initialize uses them; in shell mode it is called by reflection,
        // otherwise through the event mechanism.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", bfulv.class).invoke(this, new Object[] {null});
        } else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    public Common __c = null;
    public UltimateListViewWrapper _ulv = null;
    public ColorDrawable _greydrawable = null;
    public ColorDrawable _slatedrawable = null;
    public ColorDrawable _mauvedrawable = null;
    public ColorDrawable _ivorydrawable = null;
    public ColorDrawable _paledrawable = null;
    public ColorDrawable _reddrawable = null;
    public ColorDrawable _golddrawable = null;
    public ColorDrawable _purpledrawable = null;
    public ColorDrawable _bluedrawable = null;
    public ColorDrawable _yellowdrawable = null;
    public ColorDrawable _tealdrawable = null;
    public ColorDrawable _lightgreydrawable = null;
    public ColorDrawable _tandrawable = null;
    public ColorDrawable _greendrawable = null;
    public ColorDrawable _blackdrawable = null;
    /**
     * Card thumbnail size in pixels, set in _initialize from 80 by 112 dip scaled by _scale / 6;
     * the height also fixes the height of every card row.
     */
    public int _cardwidth = 0;
    public int _cardheight = 0;
    /**
     * Left offset of the quantity overlay in deck and list rows.
     */
    public int _listmargin = 0;
    public LabelWrapper _lblmeasure = null;
    public LabelWrapper _lblletterbadge = null;
    /**
     * First visible index last handled by _ulv_scrolled, so repeated scroll events for the same
     * index do not re-read the cursor.
     */
    public int _lastscrollindex = 0;
    /**
     * Set by an item click so that the next scroll event, caused by the list changing, neither
     * shows the badge nor restarts its timer; that event clears it again.
     */
    public boolean _ignorescroll = false;
    /**
     * Single cursor shared by every filler, the click handlers and the card view activity; each
     * reader sets its position before reading.
     */
    public SQL.CursorWrapper _cursor = null;
    /**
     * List position of the card whose text row is open, or -1 when none is open; since no text row
     * sits above it, this is also that card's cursor row.
     */
    public int _selectedposition = 0;
    public Timer _disaptimer = null;
    /**
     * Chooses the empty-list message and whether rows carry a quantity label, and prefixes the
     * saved-state keys FirstItem and TextedItem.
     */
    public String _listtype = "";
    /**
     * Cache handed to common._fittexttolabel; it is initialized in _initialize and kept across
     * reloads.
     */
    public Map _textsizecache = null;
    /**
     * Canvas on a tiny bitmap, used only to measure text when labels are fitted.
     */
    public CanvasWrapper _measurecanvas = null;
    /**
     * Splits each card row into this many equal height units and scales the card thumbnail; see
     * _initialize and Item_LayoutCreator.
     */
    public float _scale = 0f;
    public stringfunctions _stringhelper = null;
    /**
     * Rulings and text icons loaded once from assets and shared by every row that shows them.
     */
    public CanvasWrapper.BitmapWrapper _qabitmap = null;
    public CanvasWrapper.BitmapWrapper _textbitmap = null;
    /**
     * When true, card rows show no world flag image; nothing else in the row changes.
     */
    public boolean _hideimages = false;
    public main _main = null;
    public dbutils _dbutils = null;
    public statemanager _statemanager = null;
    public common _common = null;
    public actbackup _actbackup = null;
    public acthelpscreen _acthelpscreen = null;
    public actsearch _actsearch = null;
    public actcardview _actcardview = null;
    public actfiltermenu _actfiltermenu = null;
    public starter _starter = null;
    public httputils2service _httputils2service = null;

    /**
     * Every call shares the same measuring canvas and _textsizecache.
     */
    public int _fitlabeltext(LabelWrapper _lbl, String _text, boolean _cache) throws Exception {
        // The cache flag is true for values that repeat across many rows (world, abilities,
        // quantity) and false for per-card text such as names and attributes.
        return common._fittexttolabel(ba, _measurecanvas, _lbl, _text, _cache, _textsizecache);
    }

    public String _btnimage_click() throws Exception {
        // The card view activity reads these static fields, so they are set before it starts; it
        // then works on the same cursor, left at the clicked card's row.
        actcardview.cardCursor = _cursor;
        actcardview.optionsTag = _listtype;
        ButtonWrapper _b = new ButtonWrapper();
        _b.Initialize(ba, "");
        // The sender is the transparent button laid over the card thumbnail; its tag holds the
        // row's item ID, which is the cursor row.
        _b.setObject((Button) __c.Sender(ba));
        // This cursor position is the card the card view opens on, and it stays there afterwards.
        _cursor.setPosition((int) BA.ObjectToNumber(_b.getTag()));
        __c.StartActivity(ba, "actCardView");
        return "";
    }

    public int _reloadlistitems(String _query, boolean _resetposition) throws Exception {
        // The list is stopped, emptied and its cache reset before the cursor is replaced, so no
        // row still refers to the old result.
        _ulv.StopAsyncLoading();
        _ulv.ClearContent(ba);
        _ulv.CloseCache(__c.True);
        _ulv.ReopenDiskCache(ba);
        // The first reload finds the cursor wrapper uninitialized and has nothing to close.
        if (_cursor.IsInitialized()) {
            _cursor.Close();
        }
        // An empty result is valid here: a row count of 0 selects the message branch below.
        _cursor.setObject(main._cards_rules_sql.ExecQuery(_query));
        // A reset sends the list back to the top and drops the open text row, and writes FirstItem
        // 0 to state at once so the jump below also lands at the top.
        if (_resetposition) {
            _cursor.setPosition(0);
            _selectedposition = -1;
            statemanager._savestate(ba, _listtype + "FirstItem", BA.NumberToString(0));
            statemanager._flushstate(ba);
        }
        int _rowcount = _cursor.getRowCount();
        if (_rowcount > 0) {
            // Hides any message left from an earlier empty result.
            _lblmeasure.setVisible(__c.False);
            _lblmeasure.SendToBack();
            // Adds one card row per cursor row, with IDs starting at 0 so that each item ID equals
            // its cursor row, as Item_ContentFiller and _btnimage_click assume.
            _ulv.BulkAddItems(_rowcount, "CardListLayout", 0);
            // Reopens the text row kept from before the reload or read from saved state;
            // _inserttextitem drops it if the new result is too short to hold that row.
            if (_selectedposition > -1) {
                _inserttextitem(_selectedposition, __c.False);
            }
            // Saved state holds strings, so the stored index is parsed as a double and truncated,
            // for example "12" becomes 12.
            int _firstitem = (int) Double.parseDouble(statemanager._getsaveditem(ba, _listtype + "FirstItem", BA.NumberToString(0)));
            _ulv.JumpTo(_firstitem, __c.False);
        } else {
            // With no rows, the measuring label doubles as an explanatory message
            if (_listtype.equals("card")) {
                _lblmeasure.setText(BA.ObjectToCharSequence("NO CARDS MATCH YOUR CURRENT FILTERS"));
            } else if (_listtype.equals("fav")) {
                // An empty current list name means no list is loaded, so the message depends on
                // whether any list exists at all.
                if (main._currentfavname.equals("")) {
                    if (common._getfavs(ba).getSize() == 0) {
                        _lblmeasure.setText(BA.ObjectToCharSequence("NO LISTS FOUND" + "\n"
                                + "Use 'New List' to create a new List"));
                    } else {
                        _lblmeasure.setText(BA.ObjectToCharSequence("NO LIST LOADED" + "\n"
                                + "Use 'Load List' to load an existing List" + "\n"
                                + "Use 'New List' to create a new List"));
                    }
                } else {
                    // With a list loaded, an empty list gets instructions, while a non-empty one
                    // means the filters excluded every card.
                    if (common.getFavCardNames(ba).getSize() == 0) {
                        _lblmeasure.setText(BA.ObjectToCharSequence("NO CARDS IN THIS LIST" + "\n"
                                + "To add a card to this List 'Press and Hold' on a card from the main Cards or from a Deck and select 'Add to List'"
                                + "\n" + "To modify a card when it is in this List 'Press and Hold' on the card"));
                    } else {
                        _lblmeasure.setText(BA.ObjectToCharSequence("NO CARDS IN THIS LIST MATCH YOUR CURRENT FILTERS"));
                    }
                }
            } else if (_listtype.equals("deck")) {
                // Decks follow the same three cases as lists, using the deck names and the loaded
                // deck's card names.
                if (main._currentdeckname.equals("")) {
                    if (common._getdecks(ba).getSize() == 0) {
                        _lblmeasure.setText(BA.ObjectToCharSequence("NO DECKS FOUND" + "\n"
                                + "Use 'New Deck' to create a new Deck"));
                    } else {
                        _lblmeasure.setText(BA.ObjectToCharSequence("NO DECK LOADED" + "\n"
                                + "Use 'Load Deck' to load an existing Deck" + "\n"
                                + "Use 'New Deck' to create a new Deck"));
                    }
                } else {
                    if (common.getDeckCardNames(ba, "").getSize() == 0) {
                        _lblmeasure.setText(BA.ObjectToCharSequence("NO CARDS IN THIS DECK" + "\n"
                                + "To add a card to this Deck 'Press and Hold' on a card from the main Cards or from a List and select 'Add to Deck'"
                                + "\n" + "To modify a card when it is in this Deck 'Press and Hold' on the card"));
                    } else {
                        _lblmeasure.setText(BA.ObjectToCharSequence("NO CARDS IN THIS DECK MATCH YOUR CURRENT FILTERS"));
                    }
                }
            }
            // Brought in front so the message covers the empty list; a list type outside the three
            // checked leaves the label's earlier text.
            _lblmeasure.setVisible(__c.True);
            _lblmeasure.BringToFront();
        }
        // Callers get the number of rows, which is 0 when the message is showing.
        return _rowcount;
    }

    /**
     * Field defaults, run from innerInitialize on each _initialize call; the drawables and bitmaps
     * are created empty and are set up in _initialize.
     */
    public String _class_globals() throws Exception {
        _ulv = new UltimateListViewWrapper();
        _greydrawable = new ColorDrawable();
        _slatedrawable = new ColorDrawable();
        _mauvedrawable = new ColorDrawable();
        _ivorydrawable = new ColorDrawable();
        _paledrawable = new ColorDrawable();
        _reddrawable = new ColorDrawable();
        _golddrawable = new ColorDrawable();
        _purpledrawable = new ColorDrawable();
        _bluedrawable = new ColorDrawable();
        _yellowdrawable = new ColorDrawable();
        _tealdrawable = new ColorDrawable();
        _lightgreydrawable = new ColorDrawable();
        _tandrawable = new ColorDrawable();
        _greendrawable = new ColorDrawable();
        _blackdrawable = new ColorDrawable();
        _cardwidth = 0;
        _cardheight = 0;
        _listmargin = 0;
        _lblmeasure = new LabelWrapper();
        _lblletterbadge = new LabelWrapper();
        // Starting at -1 means the first scroll event, index 0 included, updates the badge.
        _lastscrollindex = -1;
        _ignorescroll = __c.False;
        _cursor = new SQL.CursorWrapper();
        _selectedposition = -1;
        _disaptimer = new Timer();
        _listtype = "";
        _textsizecache = new Map();
        _measurecanvas = new CanvasWrapper();
        // Five height units per card row; the thumbnail takes 5/6 of its dip size.
        _scale = 5f;
        _stringhelper = new stringfunctions();
        _qabitmap = new CanvasWrapper.BitmapWrapper();
        _textbitmap = new CanvasWrapper.BitmapWrapper();
        _hideimages = __c.False;
        return "";
    }

    public String _disaptimer_tick() throws Exception {
        // One-shot: the timer turns itself off, and _ulv_scrolled enables it again on the next
        // scroll.
        _disaptimer.setEnabled(__c.False);
        _lblletterbadge.setVisible(__c.False);
        return "";
    }

    public String _setlabeltextorhide(LabelWrapper _lbl, String _text) throws Exception {
        // A "-" marks an empty database field, so the label is hidden rather than showing a dash.
        if (_text.equals("-")) {
            _lbl.setVisible(__c.False);
        } else {
            _lbl.setText(BA.ObjectToCharSequence(_text));
            _lbl.setVisible(__c.True);
        }
        return "";
    }

    public int _getfirstvisibleposition() throws Exception {
        return _ulv.GetFirstVisiblePosition();
    }

    public Common.ResumableSubWrapper _getlistastext(boolean _doevts) throws Exception {
        // Starts the resumable sub at once; it runs until its first Sleep or its end, and callers
        // wait on the returned wrapper for the finished text.
        ResumableSub_GetListAsText rsub = new ResumableSub_GetListAsText(this, _doevts);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public String _initialize(BA _ba, PanelWrapper _container, int _x, int _y, int _width, int _height, String _list) throws Exception {
        // Must run first: it creates ba and resets every field, which all later lines rely on.
        innerInitialize(_ba);
        _stringhelper._initialize(ba);
        // The cache map must be initialized before any label is fitted.
        _textsizecache.Initialize();
        CanvasWrapper.BitmapWrapper _bmp = new CanvasWrapper.BitmapWrapper();
        // A 2 by 2 dip bitmap is enough, as this canvas only measures text and is never shown.
        _bmp.InitializeMutable(__c.DipToCurrent(2), __c.DipToCurrent(2));
        _measurecanvas.Initialize2(_bmp.getObject());
        // The event name lblMeasure routes a long press on the empty-list message to
        // _lblmeasure_longclick, which opens the filter menu.
        _lblmeasure.Initialize(ba, "lblMeasure");
        // Size 15, bold sans serif and the shared padding match Text_LayoutCreator, because
        // _inserttextitem measures text row heights with this label; changing one without the
        // other gives text rows the wrong height.
        _lblmeasure.setTextSize(15f);
        TypefaceWrapper _boldtypeface = new TypefaceWrapper();
        _boldtypeface.setObject(TypefaceWrapper.CreateNew(TypefaceWrapper.SANS_SERIF, TypefaceWrapper.STYLE_BOLD));
        _lblmeasure.setTypeface(_boldtypeface.getObject());
        _lblmeasure.setColor(__c.Colors.Black);
        _lblmeasure.setTextColor(__c.Colors.White);
        _lblmeasure.setVisible(__c.False);
        _lblmeasure.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        common._applytextviewpadding(ba, _lblmeasure.getObject());
        _listtype = _list;
        // The open text row is kept in saved state under the list type's key, with -1 meaning
        // none.
        _selectedposition = (int) Double.parseDouble(statemanager._getsaveditem(ba, _listtype + "TextedItem", BA.NumberToString(-1)));
        _listmargin = 5;
        _cardwidth = __c.DipToCurrent(80);
        _cardheight = __c.DipToCurrent(112);
        // Scales by _scale / 6: where DipToCurrent(80) is 80 and _scale is 5, the width is 80 * 5
        // / 6 = 66 after truncation and the height 112 * 5 / 6 = 93.
        _cardwidth = (int) (_cardwidth * _scale / 6.0);
        _cardheight = (int) (_cardheight * _scale / 6.0);
        // Each drawable is a fill with 20 dip rounded corners and a 2 dip border; only the fill
        // and border colours differ, and Item_ContentFiller picks one per world as the attributes
        // background.
        _greydrawable.Initialize2(__c.Colors.RGB(128, 128, 128), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.Black);
        _slatedrawable.Initialize2(__c.Colors.RGB(55, 65, 75), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.RGB(115, 135, 150));
        _mauvedrawable.Initialize2(__c.Colors.RGB(150, 140, 160), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.RGB(192, 192, 192));
        _ivorydrawable.Initialize2(__c.Colors.RGB(220, 215, 220), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.Black);
        _paledrawable.Initialize2(__c.Colors.RGB(235, 230, 235), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.Black);
        _reddrawable.Initialize2(__c.Colors.RGB(165, 55, 60), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.Black);
        _golddrawable.Initialize2(__c.Colors.RGB(250, 185, 25), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.RGB(245, 240, 220));
        _purpledrawable.Initialize2(__c.Colors.RGB(120, 80, 120), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.White);
        _bluedrawable.Initialize2(__c.Colors.RGB(25, 60, 130), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.RGB(180, 100, 80));
        _yellowdrawable.Initialize2(__c.Colors.RGB(230, 190, 15), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.RGB(190, 170, 35));
        _tealdrawable.Initialize2(__c.Colors.RGB(45, 150, 165), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.White);
        _lightgreydrawable.Initialize2(__c.Colors.RGB(224, 224, 224), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.RGB(192, 192, 192));
        _tandrawable.Initialize2(__c.Colors.RGB(225, 185, 80), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.White);
        _greendrawable.Initialize2(__c.Colors.RGB(0, 128, 0), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.Red);
        _blackdrawable.Initialize2(__c.Colors.RGB(0, 0, 0), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.White);
        _qabitmap.Initialize(__c.File.getDirAssets(), "q_a.png");
        _textbitmap.Initialize(__c.File.getDirAssets(), "text.png");
        // The event name ULV routes the list view's events to the _ulv_ methods below.
        _ulv.Initialize(ba, (byte) 0, 0, "", "ULV");
        _ulv.FastScroller(__c.True);
        // Card rows get the fixed height _cardheight; the list view calls the two named subs to
        // build and to fill each row.
        _ulv.AddLayout("CardListLayout", "Item_LayoutCreator", "Item_ContentFiller", _cardheight, __c.True);
        _ulv.setDividerHeight(__c.DipToCurrent(4));
        _ulv.setColor(__c.Colors.White);
        _ulv.FadingEdges(__c.False);
        BitmapDrawable _mybitmap = new BitmapDrawable();
        _mybitmap.Initialize(__c.LoadBitmap(__c.File.getDirAssets(), "splitter.jpg").getObject());
        _ulv.setDividerDrawable(_mybitmap.getObject());
        ColorDrawable _lblbackground = new ColorDrawable();
        _lblbackground.Initialize(__c.Colors.LightGray, __c.DipToCurrent(20));
        _lblletterbadge.Initialize(ba, "");
        _lblletterbadge.setBackground(_lblbackground.getObject());
        _lblletterbadge.setColor(__c.Colors.ARGB(192, 192, 192, 192));
        _lblletterbadge.setGravity(__c.Gravity.CENTER);
        _lblletterbadge.setTextColor(__c.Colors.Black);
        _lblletterbadge.setTextSize(24f);
        _lblletterbadge.setTypeface(TypefaceWrapper.DEFAULT_BOLD);
        _lblletterbadge.setVisible(__c.False);
        // The message label and the badge are added after the list so they draw above it; the
        // message label covers the whole area from the container's origin.
        _container.AddView(_ulv.getObject(), _x, _y, _width, _height);
        _container.AddView(_lblmeasure.getObject(), 0, 0, _width, _height);
        // Centres the 70 by 60 dip badge: for a 400 by 600 area at density 1 its corner sits at
        // 165, 270.
        _container.AddView(_lblletterbadge.getObject(), (int) (_width / 2.0 - __c.DipToCurrent(35)),
                (int) (_height / 2.0 - __c.DipToCurrent(30)), __c.DipToCurrent(70), __c.DipToCurrent(60));
        // The badge hides after the system's scroll delay
        Reflection _r = new Reflection();
        // Calls ViewConfiguration.get(context) by reflection so that getScrollDefaultDelay, in
        // milliseconds, can be read on that object below.
        _r.Target = _r.RunStaticMethod("android.view.ViewConfiguration", "get",
                new Object[] {_r.GetContext(ba)}, new String[] {"android.content.Context"});
        if (__c.Not(_disaptimer.IsInitialized())) {
            _disaptimer.Initialize(ba, "DisapTimer", BA.ObjectToLongNumber(_r.RunMethod("getScrollDefaultDelay")));
        }
        return "";
    }

    public String _item_contentfiller(long _itemid, String _layoutname, PanelWrapper _panel, int _index) throws Exception {
        // Card row IDs equal cursor rows, so this puts the cursor on the row's card for every
        // GetString below.
        _cursor.setPosition((int) _itemid);
        String _fullname = _cursor.GetString("name");
        String _world = _cursor.GetString("world");
        // Names may end in two spaces and a '#' suffix; the label shows only the part before it,
        // so "Blade  #2" shows "Blade", while the quantity lookup later uses the full name.
        int _suffixpos = _fullname.indexOf("  #");
        String _cardname = _suffixpos > -1 ? _fullname.substring(0, _suffixpos) : _fullname;
        ImageViewWrapper _imgworld = new ImageViewWrapper();
        _imgworld.Initialize(ba, "");
        // Views are fetched by the index at which Item_LayoutCreator added them, so both methods
        // must keep the same order.
        _imgworld.setObject((ImageView) _panel.GetView(0).getObject());
        LabelWrapper _lblcardname = new LabelWrapper();
        _lblcardname.Initialize(ba, "");
        _lblcardname.setObject((TextView) _panel.GetView(1).getObject());
        int _cardtextcolour;
        int _attributescolour;
        CanvasWrapper.BitmapWrapper _colourforegroundimage = new CanvasWrapper.BitmapWrapper();
        CanvasWrapper.BitmapWrapper _colourbackgroundimage = new CanvasWrapper.BitmapWrapper();
        ColorDrawable _bfcolourback = new ColorDrawable();
        // The case number follows the order of these strings; any world not listed takes the
        // default case with the dual background.
        switch (BA.switchObjectToInt(_world, "Ancient World", "Danger World", "Darkness Dragon World", "Dragon World",
                "Dungeon World", "Hero World", "Katana World", "Legend World", "Magic World", "Star Dragon World",
                "Lost World", "Generic", "Detective Conan", "-")) {
            case 0:
                _colourforegroundimage = common.ancientFlag;
                _colourbackgroundimage = common.ancientBack;
                _bfcolourback = _mauvedrawable;
                _cardtextcolour = __c.Colors.White;
                _attributescolour = __c.Colors.White;
                break;
            case 1:
                _colourforegroundimage = common.dangerFlag;
                _colourbackgroundimage = common.dangerBack;
                _bfcolourback = _paledrawable;
                _cardtextcolour = __c.Colors.Red;
                _attributescolour = __c.Colors.Black;
                break;
            case 2:
                _colourforegroundimage = common.darknessDragonFlag;
                _colourbackgroundimage = common.darknessDragonBack;
                _bfcolourback = _reddrawable;
                _cardtextcolour = __c.Colors.White;
                _attributescolour = __c.Colors.White;
                break;
            case 3:
                _colourforegroundimage = common.dragonFlag;
                _colourbackgroundimage = common.dragonBack;
                _bfcolourback = _slatedrawable;
                _cardtextcolour = __c.Colors.White;
                _attributescolour = __c.Colors.White;
                break;
            case 4:
                _colourforegroundimage = common.dungeonFlag;
                _colourbackgroundimage = common.dungeonBack;
                _bfcolourback = _ivorydrawable;
                _cardtextcolour = __c.Colors.Black;
                _attributescolour = __c.Colors.White;
                break;
            case 5:
                _colourforegroundimage = common.heroFlag;
                _colourbackgroundimage = common.heroBack;
                _bfcolourback = _bluedrawable;
                _cardtextcolour = __c.Colors.Yellow;
                _attributescolour = __c.Colors.White;
                break;
            case 6:
                _colourforegroundimage = common.katanaFlag;
                _colourbackgroundimage = common.katanaBack;
                _bfcolourback = _golddrawable;
                _cardtextcolour = __c.Colors.Black;
                _attributescolour = __c.Colors.White;
                break;
            case 7:
                _colourforegroundimage = common.legendFlag;
                _colourbackgroundimage = common.legendBack;
                _bfcolourback = _yellowdrawable;
                _cardtextcolour = __c.Colors.Black;
                _attributescolour = __c.Colors.White;
                break;
            case 8:
                _colourforegroundimage = common.magicFlag;
                _colourbackgroundimage = common.magicBack;
                _bfcolourback = _purpledrawable;
                _cardtextcolour = __c.Colors.White;
                _attributescolour = __c.Colors.White;
                break;
            case 9:
                _colourforegroundimage = common.starDragonFlag;
                _colourbackgroundimage = common.starDragonBack;
                _bfcolourback = _tealdrawable;
                _cardtextcolour = __c.Colors.White;
                _attributescolour = __c.Colors.White;
                break;
            case 10:
                _colourforegroundimage = common.lostFlag;
                _colourbackgroundimage = common.lostBack;
                _bfcolourback = _greendrawable;
                _cardtextcolour = __c.Colors.White;
                _attributescolour = __c.Colors.White;
                break;
            // Generic has a background image but no flag.
            case 11:
                _colourbackgroundimage = common.genericBack;
                _bfcolourback = _lightgreydrawable;
                _cardtextcolour = __c.Colors.Black;
                _attributescolour = __c.Colors.White;
                break;
            case 12:
                _colourforegroundimage = common.conanFlag;
                _colourbackgroundimage = common.conanBack;
                _bfcolourback = _blackdrawable;
                _cardtextcolour = __c.Colors.White;
                _attributescolour = __c.Colors.White;
                break;
            // A "-" world has neither flag nor background image, so both bitmaps stay
            // uninitialized.
            case 13:
                _cardtextcolour = __c.Colors.Black;
                _bfcolourback = _tandrawable;
                _attributescolour = __c.Colors.White;
                break;
            default:
                _cardtextcolour = __c.Colors.Black;
                _colourbackgroundimage = common.dualBack;
                _bfcolourback = _tandrawable;
                _attributescolour = __c.Colors.White;
                break;
        }
        // White here means the attributes use the card text colour
        if (_attributescolour == __c.Colors.White) {
            _attributescolour = _cardtextcolour;
        }
        _lblcardname.setTextColor(_cardtextcolour);
        // A fresh BitmapWrapper that no case assigned is uninitialized, which clears the
        // background; each path sets the background so nothing from an earlier fill of this panel
        // remains.
        if (_colourbackgroundimage.IsInitialized()) {
            _panel.SetBackgroundImageNew(_colourbackgroundimage.getObject());
        } else {
            _panel.SetBackgroundImageNew((Bitmap) __c.Null);
        }
        if (_colourforegroundimage.IsInitialized()) {
            // _hideimages suppresses only the world flag.
            if (__c.Not(_hideimages)) {
                _imgworld.setBitmap(_colourforegroundimage.getObject());
            } else {
                _imgworld.setBitmap((Bitmap) __c.Null);
            }
        } else {
            _imgworld.setBitmap((Bitmap) __c.Null);
        }
        _fitlabeltext(_lblcardname, _cardname, __c.False);

        String _cardnumber = _cursor.GetString("number");
        ImageViewWrapper _imgcard = new ImageViewWrapper();
        _imgcard.Initialize(ba, "");
        _imgcard.setObject((ImageView) _panel.GetView(2).getObject());
        CanvasWrapper.BitmapWrapper _cardbitmap = new CanvasWrapper.BitmapWrapper();
        // The card art is an asset named from the card number plus ".jpg".
        String _imagefile = common._getimagename(ba, _cardnumber) + ".jpg";
        try {
            // Loads the bitmap sampled down toward the view's size; a missing or unreadable file
            // is recorded as the last exception and leaves the thumbnail empty instead of failing
            // the row.
            _cardbitmap.InitializeSample(__c.File.getDirAssets(), _imagefile, _imgcard.getWidth(), _imgcard.getHeight());
            _imgcard.setBitmap(_cardbitmap.getObject());
        } catch (Exception e) {
            ba.setLastException(e);
            _imgcard.setBitmap((Bitmap) __c.Null);
        }

        String _typestr = _cursor.GetString("type");
        LabelWrapper _lblcardtype = new LabelWrapper();
        _lblcardtype.Initialize(ba, "");
        _lblcardtype.setObject((TextView) _panel.GetView(3).getObject());
        // Two long type names are shortened to fit the narrow type label; other types show as
        // stored.
        if (_typestr.equals("Impact Monster")) {
            _lblcardtype.setText(BA.ObjectToCharSequence("ImpMon"));
        } else if (_typestr.equals("Special Character")) {
            _lblcardtype.setText(BA.ObjectToCharSequence("SpecChar"));
        } else {
            _lblcardtype.setText(BA.ObjectToCharSequence(_typestr));
        }

        String _cardsize = _cursor.GetString("size");
        LabelWrapper _lblcardsize = new LabelWrapper();
        _lblcardsize.Initialize(ba, "");
        _lblcardsize.setObject((TextView) _panel.GetView(4).getObject());
        _setlabeltextorhide(_lblcardsize, _cardsize);

        String _cardpower = _cursor.GetString("power");
        LabelWrapper _lblcardpower = new LabelWrapper();
        _lblcardpower.Initialize(ba, "");
        _lblcardpower.setObject((TextView) _panel.GetView(5).getObject());
        _setlabeltextorhide(_lblcardpower, _cardpower);

        String _cardcritical = _cursor.GetString("critical");
        LabelWrapper _lblcardcritical = new LabelWrapper();
        _lblcardcritical.Initialize(ba, "");
        _lblcardcritical.setObject((TextView) _panel.GetView(6).getObject());
        _setlabeltextorhide(_lblcardcritical, _cardcritical);

        String _carddefense = _cursor.GetString("defense");
        LabelWrapper _lblcarddefense = new LabelWrapper();
        _lblcarddefense.Initialize(ba, "");
        _lblcarddefense.setObject((TextView) _panel.GetView(7).getObject());
        _setlabeltextorhide(_lblcarddefense, _carddefense);

        LabelWrapper _lblabilitiestitle = new LabelWrapper();
        _lblabilitiestitle.Initialize(ba, "");
        _lblabilitiestitle.setObject((TextView) _panel.GetView(8).getObject());
        _lblabilitiestitle.setVisible(__c.False);

        String _attributes = _cursor.GetString("attributes");
        LabelWrapper _lblcardattributes = new LabelWrapper();
        _lblcardattributes.Initialize(ba, "");
        _lblcardattributes.setObject((TextView) _panel.GetView(8).getObject());
        _lblcardattributes.setTextColor(_attributescolour);
        // Bracketed groups become slash-separated text, so "[A],[B]" becomes "A / B".
        _attributes = _attributes.replace("],[", " / ").replace("[", "").replace("]", "");
        if (_attributes.equals("-")) {
            _lblcardattributes.setVisible(__c.False);
        } else {
            // The background follows the world chosen in the switch.
            _lblcardattributes.setBackground(_bfcolourback.getObject());
            _fitlabeltext(_lblcardattributes, _attributes, __c.False);
            _lblcardattributes.setVisible(__c.True);
        }

        String _cardworld = _cursor.GetString("world");
        LabelWrapper _lblcardworld = new LabelWrapper();
        _lblcardworld.Initialize(ba, "");
        _lblcardworld.setObject((TextView) _panel.GetView(9).getObject());
        _lblcardworld.setTextColor(_cardtextcolour);
        _fitlabeltext(_lblcardworld, _cardworld, __c.True);

        List _abilities = new List();
        _abilities.Initialize();
        String _ablttext = _cursor.GetString("abilities");
        // Splits on commas; entries past the fourth are never shown.
        _abilities.AddAll(_stringhelper._split(_ablttext, ","));
        // Pad to the four ability labels
        for (int _i = _abilities.getSize(); _i < 4; _i++) {
            _abilities.Add("-");
        }

        // Brackets are stripped per ability, so "[Move]" becomes "Move"; the padded "-" entries
        // hide their labels.
        String _ablt1text = BA.ObjectToString(_abilities.Get(0)).replace("[", "").replace("]", "");
        LabelWrapper _lblcardability1 = new LabelWrapper();
        _lblcardability1.Initialize(ba, "");
        _lblcardability1.setObject((TextView) _panel.GetView(10).getObject());
        if (_ablt1text.equals("-")) {
            _lblcardability1.setVisible(__c.False);
        } else {
            _fitlabeltext(_lblcardability1, _ablt1text, __c.True);
            _lblcardability1.setVisible(__c.True);
        }

        String _ablt2text = BA.ObjectToString(_abilities.Get(1)).replace("[", "").replace("]", "");
        LabelWrapper _lblcardability2 = new LabelWrapper();
        _lblcardability2.Initialize(ba, "");
        _lblcardability2.setObject((TextView) _panel.GetView(11).getObject());
        if (_ablt2text.equals("-")) {
            _lblcardability2.setVisible(__c.False);
        } else {
            _fitlabeltext(_lblcardability2, _ablt2text, __c.True);
            _lblcardability2.setVisible(__c.True);
        }

        String _ablt3text = BA.ObjectToString(_abilities.Get(2)).replace("[", "").replace("]", "");
        LabelWrapper _lblcardability3 = new LabelWrapper();
        _lblcardability3.Initialize(ba, "");
        _lblcardability3.setObject((TextView) _panel.GetView(12).getObject());
        if (_ablt3text.equals("-")) {
            _lblcardability3.setVisible(__c.False);
        } else {
            _fitlabeltext(_lblcardability3, _ablt3text, __c.True);
            _lblcardability3.setVisible(__c.True);
        }

        String _ablt4text = BA.ObjectToString(_abilities.Get(3)).replace("[", "").replace("]", "");
        LabelWrapper _lblcardability4 = new LabelWrapper();
        _lblcardability4.Initialize(ba, "");
        _lblcardability4.setObject((TextView) _panel.GetView(13).getObject());
        if (_ablt4text.equals("-")) {
            _lblcardability4.setVisible(__c.False);
        } else {
            _fitlabeltext(_lblcardability4, _ablt4text, __c.True);
            _lblcardability4.setVisible(__c.True);
        }

        ButtonWrapper _btnimage = new ButtonWrapper();
        _btnimage.Initialize(ba, "");
        _btnimage.setObject((Button) _panel.GetView(14).getObject());
        // The item ID in the tag lets _btnimage_click put the cursor on this card.
        _btnimage.setTag(_itemid);

        ImageViewWrapper _imgrulings = new ImageViewWrapper();
        _imgrulings.Initialize(ba, "");
        _imgrulings.setObject((ImageView) _panel.GetView(15).getObject());
        // The rulings icon appears only when the card has rulings; otherwise the bitmap is
        // cleared.
        if (_cursor.GetString("rulings").equals("-")) {
            _imgrulings.setBitmap((Bitmap) __c.Null);
        } else {
            _imgrulings.setBitmap(_qabitmap.getObject());
        }

        ImageViewWrapper _imgtext = new ImageViewWrapper();
        _imgtext.Initialize(ba, "");
        _imgtext.setObject((ImageView) _panel.GetView(16).getObject());
        if (_cursor.GetString("text").equals("-")) {
            _imgtext.setBitmap((Bitmap) __c.Null);
        } else {
            _imgtext.setBitmap(_textbitmap.getObject());
        }

        // Only deck and list rows have view 17, created under the same check in
        // Item_LayoutCreator, so the two checks must stay alike.
        if (!_listtype.equals("card")) {
            LabelWrapper _lblquantity = new LabelWrapper();
            _lblquantity.Initialize(ba, "");
            _lblquantity.setObject((TextView) _panel.GetView(17).getObject());
            int _quantity;
            // Deck rows count copies in the deck, any other non-card type counts them in the
            // favourites list; a count of 3 shows as "3x".
            if (_listtype.equals("deck")) {
                _quantity = common.getDeckCardQuantity(ba, _fullname);
            } else {
                _quantity = common._getfavcardquantity(ba, _fullname);
            }
            String _quantitytext = BA.NumberToString(_quantity) + "x";
            _fitlabeltext(_lblquantity, _quantitytext, __c.True);
        }
        return "";
    }

    public String _item_layoutcreator(String _layoutname, PanelWrapper _panel) throws Exception {
        TypefaceWrapper _boldtypeface = new TypefaceWrapper();
        _boldtypeface.setObject(TypefaceWrapper.CreateNew(TypefaceWrapper.SANS_SERIF, TypefaceWrapper.STYLE_BOLD));
        // Five equal height units per row with _scale at 5; for a 93 pixel row each unit is 18.6.
        float _heightunit = (float) ((double) _panel.getHeight() / _scale);
        // Four equal columns right of the thumbnail: a 400 pixel row with a 66 pixel card gives
        // columns of 83.5.
        float _w = (float) ((_panel.getWidth() - _cardwidth) / 4.0);
        // A 2 dip gap is trimmed from label widths, half of it used as a left inset.
        int _spacer = __c.DipToCurrent(2);
        ColorDrawable _powerdrawable = new ColorDrawable();
        // Stat backgrounds are translucent grey with a border in the stat's text colour; these
        // four are made per layout, unlike the shared world drawables.
        _powerdrawable.Initialize2(__c.Colors.ARGB(192, 192, 192, 192), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.Red);
        ColorDrawable _criticaldrawable = new ColorDrawable();
        _criticaldrawable.Initialize2(__c.Colors.ARGB(192, 192, 192, 192), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.White);
        ColorDrawable _defensedrawable = new ColorDrawable();
        _defensedrawable.Initialize2(__c.Colors.ARGB(192, 192, 192, 192), __c.DipToCurrent(20), __c.DipToCurrent(2), __c.Colors.Blue);
        ColorDrawable _abilitydrawable = new ColorDrawable();
        _abilitydrawable.Initialize2(__c.Colors.RGB(200, 0, 0), __c.DipToCurrent(5), __c.DipToCurrent(2), __c.Colors.White);

        // View order here must match the GetView indexes used in Item_ContentFiller
        ImageViewWrapper _imgworld = new ImageViewWrapper();
        // The flag is two units square, 93 - 3 * 18.6 = 37.2, centred in the fourth column from
        // the start of the fourth unit.
        float _iconsize = _panel.getHeight() - 3f * _heightunit;
        _imgworld.Initialize(ba, "");
        _imgworld.setGravity(__c.Gravity.FILL);
        _panel.AddView(_imgworld.getObject(), (int) (_cardwidth + 3f * _w + (_w - _iconsize) / 2.0),
                (int) (3f * _heightunit), (int) _iconsize, (int) _iconsize);

        LabelWrapper _lblcardname = new LabelWrapper();
        _lblcardname.Initialize(ba, "");
        _lblcardname.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcardname.setTextColor(__c.Colors.Black);
        _lblcardname.setTypeface(_boldtypeface.getObject());
        common._applytextviewpadding(ba, _lblcardname.getObject());
        // The name spans the full width right of the card in the top unit.
        _panel.AddView(_lblcardname.getObject(), _cardwidth, 0, _panel.getWidth() - _cardwidth, (int) _heightunit);

        ImageViewWrapper _imgcard = new ImageViewWrapper();
        _imgcard.Initialize(ba, "");
        _imgcard.setGravity(__c.Gravity.FILL);
        // The thumbnail fills the card area on the left; the btnImage button is laid over it
        // later.
        _panel.AddView(_imgcard.getObject(), 0, 0, _cardwidth, _cardheight);

        LabelWrapper _lblcardtype = new LabelWrapper();
        _lblcardtype.Initialize(ba, "");
        _lblcardtype.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcardtype.setTextColor(__c.Colors.White);
        _lblcardtype.setColor(__c.Colors.ARGB(128, 128, 128, 128));
        _lblcardtype.setTypeface(_boldtypeface.getObject());
        common._applytextviewpadding(ba, _lblcardtype.getObject());
        // The type sits in the fourth column of the second unit, beside power, critical and
        // defense in columns one to three.
        _panel.AddView(_lblcardtype.getObject(), (int) (_cardwidth + 3f * _w), (int) _heightunit, (int) (_w - _spacer),
                (int) _heightunit);

        LabelWrapper _lblcardsize = new LabelWrapper();
        _lblcardsize.Initialize(ba, "");
        _lblcardsize.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcardsize.setTextColor(__c.Colors.Yellow);
        _lblcardsize.setColor(__c.Colors.ARGB(128, 128, 128, 128));
        _lblcardsize.setTypeface(_boldtypeface.getObject());
        common._applytextviewpadding(ba, _lblcardsize.getObject());
        // Size takes the fourth column of the third unit.
        _panel.AddView(_lblcardsize.getObject(), (int) (_cardwidth + 3f * _w), (int) (2f * _heightunit),
                (int) (_w - _spacer), (int) _heightunit);

        LabelWrapper _lblcardpower = new LabelWrapper();
        _lblcardpower.Initialize(ba, "");
        _lblcardpower.setBackground(_powerdrawable.getObject());
        _lblcardpower.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcardpower.setTextColor(__c.Colors.Red);
        _lblcardpower.setTypeface(_boldtypeface.getObject());
        common._applytextviewpadding(ba, _lblcardpower.getObject());
        _panel.AddView(_lblcardpower.getObject(), (int) (_cardwidth + _spacer / 2.0), (int) _heightunit,
                (int) (_w - _spacer), (int) _heightunit);

        LabelWrapper _lblcardcritical = new LabelWrapper();
        _lblcardcritical.Initialize(ba, "");
        _lblcardcritical.setBackground(_criticaldrawable.getObject());
        _lblcardcritical.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcardcritical.setTextColor(__c.Colors.White);
        _lblcardcritical.setTypeface(_boldtypeface.getObject());
        common._applytextviewpadding(ba, _lblcardcritical.getObject());
        _panel.AddView(_lblcardcritical.getObject(), (int) (_cardwidth + _w + _spacer / 2.0), (int) _heightunit,
                (int) (_w - _spacer), (int) _heightunit);

        LabelWrapper _lblcarddefense = new LabelWrapper();
        _lblcarddefense.Initialize(ba, "");
        _lblcarddefense.setBackground(_defensedrawable.getObject());
        _lblcarddefense.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcarddefense.setTextColor(__c.Colors.Blue);
        _lblcarddefense.setTypeface(_boldtypeface.getObject());
        common._applytextviewpadding(ba, _lblcarddefense.getObject());
        _panel.AddView(_lblcarddefense.getObject(), (int) (_cardwidth + 2f * _w + _spacer / 2.0), (int) _heightunit,
                (int) (_w - _spacer), (int) _heightunit);

        LabelWrapper _lblcardattributes = new LabelWrapper();
        _lblcardattributes.Initialize(ba, "");
        _lblcardattributes.setBackground(_greydrawable.getObject());
        _lblcardattributes.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcardattributes.setTextColor(__c.Colors.Black);
        common._applytextviewpadding(ba, _lblcardattributes.getObject());
        // Attributes span three columns in the fourth unit; the grey background is replaced per
        // world in Item_ContentFiller.
        _panel.AddView(_lblcardattributes.getObject(), (int) (_cardwidth + _spacer / 2.0), (int) (3f * _heightunit),
                (int) (3f * _w - _spacer), (int) _heightunit);

        LabelWrapper _lblcardworld = new LabelWrapper();
        _lblcardworld.Initialize(ba, "");
        _lblcardworld.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcardworld.setTextColor(__c.Colors.Black);
        common._applytextviewpadding(ba, _lblcardworld.getObject());
        // The world name spans three columns in the third unit.
        _panel.AddView(_lblcardworld.getObject(), _cardwidth, (int) (2f * _heightunit), (int) (3f * _w),
                (int) _heightunit);

        LabelWrapper _lblcardability1 = new LabelWrapper();
        _lblcardability1.Initialize(ba, "");
        _lblcardability1.setBackground(_abilitydrawable.getObject());
        _lblcardability1.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcardability1.setTextColor(__c.Colors.White);
        common._applytextviewpadding(ba, _lblcardability1.getObject());
        // The four ability labels fill the fifth unit, one per column.
        _panel.AddView(_lblcardability1.getObject(), (int) (_cardwidth + _spacer / 2.0), (int) (4f * _heightunit),
                (int) (_w - _spacer), (int) _heightunit);

        LabelWrapper _lblcardability2 = new LabelWrapper();
        _lblcardability2.Initialize(ba, "");
        _lblcardability2.setBackground(_abilitydrawable.getObject());
        _lblcardability2.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcardability2.setTextColor(__c.Colors.White);
        common._applytextviewpadding(ba, _lblcardability2.getObject());
        _panel.AddView(_lblcardability2.getObject(), (int) (_cardwidth + _w + _spacer / 2.0), (int) (4f * _heightunit),
                (int) (_w - _spacer), (int) _heightunit);

        LabelWrapper _lblcardability3 = new LabelWrapper();
        _lblcardability3.Initialize(ba, "");
        _lblcardability3.setBackground(_abilitydrawable.getObject());
        _lblcardability3.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcardability3.setTextColor(__c.Colors.White);
        common._applytextviewpadding(ba, _lblcardability3.getObject());
        _panel.AddView(_lblcardability3.getObject(), (int) (_cardwidth + 2f * _w + _spacer / 2.0),
                (int) (4f * _heightunit), (int) (_w - _spacer), (int) _heightunit);

        LabelWrapper _lblcardability4 = new LabelWrapper();
        _lblcardability4.Initialize(ba, "");
        _lblcardability4.setBackground(_abilitydrawable.getObject());
        _lblcardability4.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
        _lblcardability4.setTextColor(__c.Colors.White);
        common._applytextviewpadding(ba, _lblcardability4.getObject());
        _panel.AddView(_lblcardability4.getObject(), (int) (_cardwidth + 3f * _w + _spacer / 2.0),
                (int) (4f * _heightunit), (int) (_w - _spacer), (int) _heightunit);

        ButtonWrapper _btnimage = new ButtonWrapper();
        // The event name btnImage sends taps on the thumbnail to _btnimage_click; the button is
        // transparent so the art shows through.
        _btnimage.Initialize(ba, "btnImage");
        _btnimage.setColor(__c.Colors.Transparent);
        _panel.AddView(_btnimage.getObject(), 0, 0, _cardwidth, _cardheight);

        ImageViewWrapper _imgrulings = new ImageViewWrapper();
        _imgrulings.Initialize(ba, "");
        _imgrulings.setGravity(__c.Gravity.FILL);
        // The rulings icon is one unit square at the right edge of the third unit.
        _panel.AddView(_imgrulings.getObject(), (int) (_panel.getWidth() - _heightunit - _spacer),
                (int) (2f * _heightunit), (int) _heightunit, (int) _heightunit);

        ImageViewWrapper _imgtext = new ImageViewWrapper();
        _imgtext.Initialize(ba, "");
        _imgtext.setGravity(__c.Gravity.FILL);
        _panel.AddView(_imgtext.getObject(), (int) (_cardwidth + 3f * _w), (int) (2f * _heightunit),
                (int) _heightunit, (int) _heightunit);

        // The quantity overlay covers the thumbnail, shifted right by _listmargin; it must stay
        // the eighteenth view added, index 17.
        if (!_listtype.equals("card")) {
            LabelWrapper _lblquantitylabel = new LabelWrapper();
            _lblquantitylabel.Initialize(ba, "");
            _lblquantitylabel.setGravity(__c.Bit.Or(__c.Gravity.CENTER_VERTICAL, __c.Gravity.CENTER_HORIZONTAL));
            _lblquantitylabel.setColor(__c.Colors.ARGB(128, 128, 128, 128));
            _lblquantitylabel.setTextColor(__c.Colors.Black);
            _panel.AddView(_lblquantitylabel.getObject(), _listmargin, 0, _cardwidth, _cardheight);
        }
        return "";
    }

    /**
     * Long-pressing the empty-list message opens the same filter menu as the menu item.
     */
    public String _lblmeasure_longclick() throws Exception {
        _mnufilter_click();
        return "";
    }

    public String _mnufilter_click() throws Exception {
        __c.StartActivity(ba, "actFilterMenu");
        return "";
    }

    public String _inserttextitem(long _pos, boolean _jumpto) throws Exception {
        // Only one text row exists at a time; its layout is removed and added again because its
        // height depends on each card's text.
        if (_ulv.LayoutExists("TEXT")) {
            _ulv.RemoveLayout("TEXT");
        }
        // A position past the last row inserts nothing and leaves no text row open. This happens,
        // for example, with a saved TextedItem left over from a longer earlier result.
        if (_pos < _cursor.getRowCount()) {
            _cursor.setPosition((int) _pos);
            String _thetext = _cursor.GetString("text");
            RichStringBuilder.RichString _ritext = new RichStringBuilder.RichString();
            _ritext = common._buildcarddetailtext(ba, _thetext, _cursor);
            // Measured with _lblmeasure, which shares the text label's size, typeface and padding,
            // so the row fits the rendered text.
            int _newheight = new StringUtils().MeasureMultilineTextHeight(_lblmeasure.getObject(),
                    BA.ObjectToCharSequence(_ritext.getObject()));
            _ulv.AddLayout("TEXT", "Text_LayoutCreator", "Text_ContentFiller", _newheight, __c.True);
            // Text rows use the card row's ID offset by 10000
            _ulv.InsertItemAt("TEXT", 10000L + _pos, (int) (1L + _pos));
            // With _jumpto the list scrolls to the card; the reload passes false and applies its
            // own saved position.
            if (_jumpto) {
                _ulv.JumpTo((int) _pos, __c.False);
            }
        } else {
            // Clearing the selection keeps later clicks from removing a text row that does not
            // exist.
            _selectedposition = -1;
        }
        return "";
    }

    public String _text_contentfiller(long _itemid, String _layoutname, PanelWrapper _panel, int _index) throws Exception {
        // The text row's ID minus 10000 is its card's cursor row.
        _cursor.setPosition((int) (_itemid - 10000L));
        String _thetext = _cursor.GetString("text");
        LabelWrapper _lblcardtext = new LabelWrapper();
        _lblcardtext.Initialize(ba, "");
        _lblcardtext.setObject((TextView) _panel.GetView(0).getObject());
        RichStringBuilder.RichString _ritext = new RichStringBuilder.RichString();
        // Rebuilds the same rich text that _inserttextitem measured, so the label matches the row
        // height.
        _ritext = common._buildcarddetailtext(ba, _thetext, _cursor);
        _lblcardtext.setText(BA.ObjectToCharSequence(_ritext.getObject()));
        return "";
    }

    public String _text_layoutcreator(String _layoutname, PanelWrapper _panel) throws Exception {
        LabelWrapper _lbl = new LabelWrapper();
        _lbl.Initialize(ba, "");
        _lbl.setColor(__c.Colors.Black);
        _lbl.setTextColor(__c.Colors.White);
        _lbl.setTextSize(15f);
        TypefaceWrapper _boldtypeface = new TypefaceWrapper();
        _boldtypeface.setObject(TypefaceWrapper.CreateNew(TypefaceWrapper.SANS_SERIF, TypefaceWrapper.STYLE_BOLD));
        _lbl.setTypeface(_boldtypeface.getObject());
        common._applytextviewpadding(ba, _lbl.getObject());
        // The label fills the whole row, whose height was set from the measured text.
        _panel.AddView(_lbl.getObject(), 0, 0, _panel.getWidth(), _panel.getHeight());
        return "";
    }

    public String _ulv_itemclick(long _itemid, int _position, PanelWrapper _panel) throws Exception {
        // Removing or inserting rows can fire a scroll event; this flag swallows the next one.
        _ignorescroll = __c.True;
        _lblletterbadge.setVisible(__c.False);
        String _nextlayoutname = "";
        // Looks past the clicked row only if one exists, since the last row has no next layout.
        if (_position + 1 < _ulv.NumberOfItems()) {
            _nextlayoutname = _ulv.GetItemLayoutName(_position + 1);
        }
        // First case: the clicked row is a text row, so it closes itself.
        if (_itemid >= 10000L) {
            _ulv.RemoveItemAt(_position);
            _ulv.RemoveLayout("TEXT");
            _selectedposition = -1;
        } else if (_nextlayoutname.equals("TEXT")) {
            _ulv.RemoveItemAt(_position + 1);
            _ulv.RemoveLayout("TEXT");
            _selectedposition = -1;
        } else {
            // Third case, another card: an open text row is closed first, and if it lay above the
            // click the rows shift up by one. With text open under card 2 at position 3 and a
            // click at position 5, position 3 is removed, the position becomes 4, which is that
            // card's cursor row, and its text goes in at 5.
            if (_selectedposition > -1) {
                _ulv.RemoveItemAt(_selectedposition + 1);
                _ulv.RemoveLayout("TEXT");
                if (_selectedposition < _position) {
                    _position--;
                }
            }
            _selectedposition = _position;
            _inserttextitem(_selectedposition, __c.True);
        }
        return "";
    }

    public void _ulv_itemlongclick(long _itemid, int _position, PanelWrapper _panel) throws Exception {
        // Runs the long-click flow as a resumable sub so the popup can be awaited without
        // blocking.
        new ResumableSub_ULV_ItemLongClick(this, _itemid, _position, _panel).resume(ba, null);
    }

    public void _complete(Object _success) throws Exception {
    }

    public String _ulv_outofmemoryerror() throws Exception {
        // The message box does not block, so the app exits straight after showing it.
        __c.MsgboxAsync(BA.ObjectToCharSequence("FC Buddyfight Database has received an Out Of Memory error from your device, and will now close down."
                + "\n" + "Try re-booting your device"), BA.ObjectToCharSequence("Out of Memory"), ba);
        __c.ExitApplication();
        return "";
    }

    public String _ulv_scrolled(int _firstvisibleindex, int _lastvisibleindex, int _visiblecount, boolean _scrollingup,
            boolean _scrollingdown) throws Exception {
        // Consumes the single scroll event that follows an item click.
        if (_ignorescroll) {
            _ignorescroll = __c.False;
        } else if (_cursor.IsInitialized() && _cursor.getRowCount() != 0) {
            // Stops the hide timer while scrolling and restarts it at the end, so the badge hides
            // one scroll delay after the last event.
            _disaptimer.setEnabled(__c.False);
            if (_firstvisibleindex != _lastscrollindex) {
                _lastscrollindex = _firstvisibleindex;
                int _id = (int) _ulv.GetItemID(_firstvisibleindex);
                if (_ulv.GetItemLayoutName(_firstvisibleindex).equals("TEXT")) {
                    // A text row's ID is 10000 plus its card row.
                    _id -= 10000;
                }
                // IDs outside the cursor return early with the timer still off; a text row ID of
                // 10003 becomes 3 and passes when there are at least 4 rows.
                if (_id < 0 || _id > _cursor.getRowCount() - 1) {
                    return "";
                }
                _cursor.setPosition(_id);
                // The badge shows the first two characters of the name in upper case, so "dragon"
                // gives "DR".
                String _leading = _cursor.GetString("name").substring(0, 2).toUpperCase();
                _lblletterbadge.setText(BA.ObjectToCharSequence(_leading));
                _lblletterbadge.setVisible(__c.True);
            }
            _disaptimer.setEnabled(__c.True);
        }
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Keeps the sender in BA.senderHolder and reports SubNotFound for every sub name.
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    /**
     * Long-click flow as a state machine: each case is one step, state picks the next, and
     * returning suspends until BA calls resume again.
     */
    public static class ResumableSub_ULV_ItemLongClick extends BA.ResumableSub {
        String _cardname = "";
        List _populate = null;
        common._byrefboolean _confirmed = null;
        clspopupactions _popup = null;
        Object _strresult = null;
        bfulv parent;
        long _itemid;
        int _position;
        PanelWrapper _panel;

        public ResumableSub_ULV_ItemLongClick(bfulv parent, long _itemid, int _position, PanelWrapper _panel) {
            this.parent = parent;
            this._itemid = _itemid;
            this._position = _position;
            this._panel = _panel;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _cardname = "";
                        _populate = new List();
                        _populate.Initialize();
                        continue;
                    case 1:
                        state = 6;
                        // Text row IDs start at 10000, so this chooses how the card's cursor row
                        // is found.
                        if (_itemid >= 10000L) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        // A text row belongs to the card row just above it
                        state = 6;
                        // _position - 1 is the list position of that card. It equals the card's
                        // cursor row because the text row sits right below it.
                        parent._cursor.setPosition(_position - 1);
                        continue;
                    case 5:
                        state = 6;
                        // A card row's ID is its cursor row.
                        parent._cursor.setPosition((int) _itemid);
                        continue;
                    case 6:
                        state = -1;
                        // The popup gets the full name, suffix included, together with the list
                        // type.
                        _cardname = parent._cursor.GetString("name");
                        _confirmed = new common._byrefboolean();
                        _popup = new clspopupactions();
                        _popup._initialize(ba);
                        // Waits for the popup's complete event; resume continues in state 7 with
                        // its result.
                        Common.WaitFor("complete", ba, this,
                                _popup._showcardpopup(_cardname, parent._listtype, _confirmed));
                        state = 7;
                        return;
                    case 7:
                        state = -1;
                        // Stores the popup result, and the flow then ends.
                        _strresult = result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Builds plain text of the rows: a "List Name : " header with the current list name, then one
     * "name xN" line per cursor row, with quantities taken from the favourites list.
     */
    public static class ResumableSub_GetListAsText extends BA.ResumableSub {
        int limit10;
        int step10;
        int _curpos = 0;
        StringBuilderWrapper _textlist = null;
        List _cardlist = null;
        String _cardname = "";
        int _cardqty = 0;
        int _i = 0;
        bfulv parent;
        boolean _doevts;

        public ResumableSub_GetListAsText(bfulv parent, boolean _doevts) {
            this.parent = parent;
            this._doevts = _doevts;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        // Saves the cursor position, restored in state 10, because the loop moves
                        // the shared cursor.
                        _curpos = parent._cursor.getPosition();
                        _textlist = new StringBuilderWrapper();
                        _textlist.Initialize();
                        _cardlist = new List();
                        _cardlist.Initialize();
                        _cardname = "";
                        _cardqty = 0;
                        _i = 0;
                        _textlist.Append("List Name : ").Append(main._currentfavname).Append("\n");
                        continue;
                    case 1:
                        state = 10;
                        step10 = 1;
                        // The loop runs _i from 0 to rowCount - 1; with no rows the limit is -1
                        // and only the header is returned.
                        limit10 = parent._cursor.getRowCount() - 1;
                        _i = 0;
                        state = 11;
                        continue;
                    case 3:
                        state = 4;
                        parent._cursor.setPosition(_i);
                        _cardname = parent._cursor.GetString("name");
                        _cardqty = common._getfavcardquantity(ba, _cardname);
                        // A card named Blade held twice appends "Blade x2" and a newline.
                        _textlist.Append(_cardname).Append(" x").Append(BA.NumberToString(_cardqty)).Append("\n");
                        continue;
                    case 4:
                        state = 9;
                        // With _doevts the loop yields once per row; otherwise it runs through in
                        // a single resume.
                        if (_doevts) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        // Yield so the UI stays responsive on long lists
                        state = 9;
                        Common.Sleep(ba, this, 0);
                        state = 13;
                        return;
                    case 9:
                        state = 12;
                        continue;
                    case 10:
                        state = -1;
                        // Restores the cursor and hands the text to the caller waiting on the
                        // wrapper.
                        parent._cursor.setPosition(_curpos);
                        Common.ReturnFromResumableSub(this, _textlist.ToString());
                        return;
                    case 11:
                        state = 10;
                        // Loop test: with step 1 it keeps going while _i is at most the limit.
                        if (step10 > 0 && _i <= limit10 || step10 < 0 && _i >= limit10) {
                            state = 3;
                        }
                        continue;
                    case 12:
                        state = 11;
                        // Advances to the next row and returns to the loop test.
                        _i = _i + 0 + step10;
                        continue;
                    case 13:
                        state = 9;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
