/*
 * A tab-like control built from a dark grey panel that holds a square icon at the top left, a
 * count label beside it and a title label across the bottom half. initialize must run before any
 * other method: it sets up the runtime, creates the wrappers through class_globals, and then
 * builds and places the views. Tapping the panel tells the main activity which tab was chosen.
 * select and reset swap the colour scheme, and setcount, adjustcount and decrementcount rewrite
 * the count label's text.
 */
package uk.co.lanvevan.buddyfight;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class tabbutton extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	/**
	 * Static, so every instance shares it: the first instance fills it by reflection and later
	 * instances pass the cached map to their BA.
	 */
	private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
		// The BA is built only once per instance, so a second initialize call reuses the existing
		// one.
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "uk.co.lanvevan.buddyfight.tabbutton");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			
		}
		// Either branch runs class_globals, which must happen before initialize touches the
		// wrappers, or they stay null.
		if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", uk.co.lanvevan.buddyfight.tabbutton.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.PanelWrapper _apanel = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _aicon = null;
public anywheresoftware.b4a.objects.LabelWrapper _alabel_title = null;
public anywheresoftware.b4a.objects.LabelWrapper _alabel_count = null;
public uk.co.lanvevan.buddyfight.main _main = null;
public uk.co.lanvevan.buddyfight.dbutils _dbutils = null;
public uk.co.lanvevan.buddyfight.statemanager _statemanager = null;
public uk.co.lanvevan.buddyfight.common _common = null;
public uk.co.lanvevan.buddyfight.actbackup _actbackup = null;
public uk.co.lanvevan.buddyfight.acthelpscreen _acthelpscreen = null;
public uk.co.lanvevan.buddyfight.actsearch _actsearch = null;
public uk.co.lanvevan.buddyfight.actcardview _actcardview = null;
public uk.co.lanvevan.buddyfight.actfiltermenu _actfiltermenu = null;
public uk.co.lanvevan.buddyfight.starter _starter = null;
public uk.co.lanvevan.buddyfight.httputils2service _httputils2service = null;
public String  _apanel_click() throws Exception{
// notify the main activity that this tab was tapped
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(_main.getObject()),"TabSelected",this);
return "";
}
public String  _class_globals() throws Exception{
_apanel = new anywheresoftware.b4a.objects.PanelWrapper();
_aicon = new anywheresoftware.b4a.objects.ImageViewWrapper();
_alabel_title = new anywheresoftware.b4a.objects.LabelWrapper();
_alabel_count = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
public String  _decrementcount() throws Exception{
int _tempcount = 0;
// The label text is parsed as a number, so text that is empty or not numeric throws
// NumberFormatException. For example "3" becomes 2, and "0" becomes -1 and is then clamped.
_tempcount = (int)(Double.parseDouble(_alabel_count.getText())-1);
// the count never goes below zero
if (_tempcount<0) { 
_tempcount = (int) (0);
 };
_alabel_count.setText(BA.ObjectToCharSequence(_tempcount));
return "";
}
public String  _adjustcount(int _number) throws Exception{
int _tempcount = 0;
// Unlike decrementcount there is no clamp, so text "2" with number -5 gives -3. The cast truncates
// toward zero, so "2.7" plus 1 gives 3.
_tempcount = (int)(Double.parseDouble(_alabel_count.getText())+_number);
_alabel_count.setText(BA.ObjectToCharSequence(_tempcount));
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.ActivityWrapper _activity,int _x,int _y,int _defaultwidth,int _defaultheight) throws Exception{
innerInitialize(_ba);
// The event prefix "aPanel" is what routes taps to _apanel_click.
_apanel.Initialize(ba,"aPanel");
_apanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
_activity.AddView((android.view.View)(_apanel.getObject()),_x,_y,_defaultwidth,_defaultheight);
// title along the bottom half
_alabel_title.Initialize(ba,"");
_alabel_title.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_alabel_title.setTextSize((float) (12));
_alabel_title.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL));
// With width 200 and height 80, the title sits at y=40 and is 200 wide and 40 high.
_apanel.AddView((android.view.View)(_alabel_title.getObject()),(int) (0),(int) ((_defaultheight/(double)2)),_defaultwidth,(int) ((_defaultheight/(double)2)));
// square icon in the top-left corner
_aicon.Initialize(ba,"");
// The icon's side equals half the height, for example 40x40 at 0,0 when the height is 80.
_apanel.AddView((android.view.View)(_aicon.getObject()),(int) (0),(int) (0),(int) ((_defaultheight/(double)2)),(int) ((_defaultheight/(double)2)));
_aicon.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
// count to the right of the icon
_alabel_count.Initialize(ba,"");
_alabel_count.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_alabel_count.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL));
// Continuing that example, the count starts at x=40 and is 160 wide and 40 high, filling the rest
// of the top half.
_apanel.AddView((android.view.View)(_alabel_count.getObject()),(int) ((_defaultheight/(double)2)),(int) (0),(int) (_defaultwidth-(_defaultheight/(double)2)),(int) ((_defaultheight/(double)2)));
return "";
}
public String  _setcount(int _number) throws Exception{
// An int is written, so the text stays parseable by adjustcount and decrementcount.
_alabel_count.setText(BA.ObjectToCharSequence(_number));
return "";
}
public String  _settabicon(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bitmap) throws Exception{
_aicon.setBitmap((android.graphics.Bitmap)(_bitmap.getObject()));
return "";
}
public String  _select() throws Exception{
// Selected tabs are orange with a black title, and reset restores the colours set in
// initialize.
_apanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (255),(int) (165),(int) (0)));
_alabel_title.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
return "";
}
public String  _reset() throws Exception{
_apanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
_alabel_title.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
return "";
}
public String  _settext(String _title) throws Exception{
_alabel_title.setText(BA.ObjectToCharSequence(_title));
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
