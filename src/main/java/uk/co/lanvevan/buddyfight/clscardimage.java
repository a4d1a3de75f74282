/*
 * Shows one card picture inside a zoomable touch image view placed on a caller's panel.
 * _initialize must run first: it adds the view to the panel and sets up a clsimagecache folder
 * capped at 100 files. _loadimage then runs ResumableSub_LoadImage, which tries the cache first
 * and otherwise downloads the picture over HTTP with the stored credentials, shows it, saves it to
 * the cache and returns whether a picture was shown. Both display paths put the bitmap into the
 * shared _cardbitmap field and call _scaleimagetoview to fit it to the view.
 */
package uk.co.lanvevan.buddyfight;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import uk.co.martinpearman.b4a.touchimageview.TouchImageViewWrapper;

public class clscardimage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates this instance's BA only once and fills the static sub table only for the first
     * instance, then runs _class_globals, so every call, including each _initialize, resets the
     * fields to fresh objects.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.lanvevan.buddyfight.clscardimage");
        if (htSubs == null) {
            ba.loadHtSubs(this.getClass());
            htSubs = ba.htSubs;
        }
        
        }
        // In shell mode _class_globals is called by reflection; otherwise it is raised as the
        // "class_globals" event.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.lanvevan.buddyfight.clscardimage.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public uk.co.martinpearman.b4a.touchimageview.TouchImageViewWrapper _imageview = null;
public String _baseurl = "";
public String _httpuser = "";
public String _httppassword = "";
public uk.co.lanvevan.buddyfight.clsimagecache _imagecache = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _cardbitmap = null;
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
public String  _class_globals() throws Exception{
_imageview = new uk.co.martinpearman.b4a.touchimageview.TouchImageViewWrapper();
_baseurl = "http://cardimages.example/";
_httpuser = "HTTP_USER_PLACEHOLDER";
_httppassword = "HTTP_PASSWORD_PLACEHOLDER";
_imagecache = new uk.co.lanvevan.buddyfight.clsimagecache();
_cardbitmap = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
return "";
}
// Empty handler for the "jobdone" event.
public void  _jobdone(uk.co.lanvevan.buddyfight.httpjob _job) throws Exception{
}
/**
 * Creates the image view, enables touch, and places it in _panel at left _l and top _t with size
 * _w by _h. It must run before _loadimage, which depends on ba, _imageview and _imagecache being
 * set up here.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.PanelWrapper _panel,int _l,int _t,int _w,int _h) throws Exception{
innerInitialize(_ba);
_imageview.Initialize(ba,"");
_imageview.setTouchEnabled(__c.True);
_panel.AddView((android.view.View)(_imageview.getObject()),_l,_t,_w,_h);
_imagecache._initialize(ba,"imagecache",(int) (100));
return "";
}
public TouchImageViewWrapper  _getimageview() throws Exception{
return _imageview;
}
/**
 * Runs the state machine at once until it either waits for the download or finishes; the returned
 * wrapper lets the caller wait for the boolean result.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _loadimage(String _imagename) throws Exception{
ResumableSub_LoadImage rsub = new ResumableSub_LoadImage(this,_imagename);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_LoadImage extends BA.ResumableSub {
public ResumableSub_LoadImage(uk.co.lanvevan.buddyfight.clscardimage parent,String _imagename) {
this.parent = parent;
this._imagename = _imagename;
}
uk.co.lanvevan.buddyfight.clscardimage parent;
String _imagename;
boolean _ret = false;
uk.co.lanvevan.buddyfight.httpjob _job = null;
String _url = "";

@Override
public void resume(final BA ba, Object[] result) throws Exception{

    // Uses the cached bitmap if there is one, otherwise downloads the image (when online) and caches it.
    while (true) {
        // Each case sets the next state before breaking out of the switch: -1 ends the sub, 18
        // returns _ret, and 20 is where execution resumes after the download.
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this,null);return;}
case 0:
this.state = 1;
_ret = parent.__c.False;
if (true) break;

case 1:
this.state = 18;
// A hit fills parent._cardbitmap in place and goes straight to display, skipping the network.
if (parent._imagecache._loadcachedimage(_imagename,parent._cardbitmap)) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 18;
parent._imageview.SetBitmap(ba,(android.graphics.Bitmap)(parent._cardbitmap.getObject()));
parent._scaleimagetoview();
_ret = parent.__c.True;
if (true) break;

case 5:
this.state = 6;
if (true) break;

case 6:
this.state = 17;
// With no cached copy and no connection, control goes to state 16, which shows the failure toast
// and returns false.
if (common._isonline(ba)) { 
this.state = 8;
}else {
this.state = 16;
}if (true) break;

case 8:
this.state = 9;
parent.__c.ProgressDialogShow(ba,BA.ObjectToCharSequence("Loading Image..."));
_job = new uk.co.lanvevan.buddyfight.httpjob();
_job._initialize(ba,"",parent);
_url = "";
_url = parent._baseurl+_imagename;
_job._initialize(ba,"job",parent);
_job.httpUser = parent._httpuser;
_job.httpPassword = parent._httppassword;
// Spaces in the name are escaped, so "Card A.png" is requested as _baseurl followed by
// "Card%20A.png".
_url = _url.replace(" ","%20");
_job._download(_url);
// Suspends this sub until the "jobdone" event for _job is raised; resume is then called again in
// state 20.
parent.__c.WaitFor("jobdone", ba, this, _job);
this.state = 20;
return;
case 20:
this.state = 9;
// The finished job arrives as result[0], and the progress dialog shown in state 8 is closed
// whatever the outcome.
_job = (uk.co.lanvevan.buddyfight.httpjob) result[0];
parent.__c.ProgressDialogHide();
if (true) break;

case 9:
this.state = 14;
if (_job._success ==parent.__c.True) { 
this.state = 11;
}else {
this.state = 13;
}if (true) break;

case 11:
this.state = 14;
parent._cardbitmap = _job._getbitmap();
parent._imageview.SetBitmap(ba,(android.graphics.Bitmap)(parent._cardbitmap.getObject()));
parent._scaleimagetoview();
// The job is saved to the cache only after its bitmap is shown, and before state 14 releases it.
parent._imagecache._saveimagefile(_job,_imagename);
_ret = parent.__c.True;
if (true) break;

case 13:
this.state = 14;
parent.__c.ToastMessageShow(BA.ObjectToCharSequence("Unable to load card image from Internet"),parent.__c.True);
_ret = parent.__c.False;
 if (true) break;

case 14:
this.state = 17;
// Reached after both a successful and a failed download, so the job is released once either way.
_job._release();
 if (true) break;

case 16:
this.state = 17;
parent.__c.ToastMessageShow(BA.ObjectToCharSequence("Unable to load card image from Internet"),parent.__c.True);
_ret = parent.__c.False;
 if (true) break;

case 17:
this.state = 18;
 if (true) break;

case 18:
this.state = -1;
// _ret is true only on the cache-hit path or the successful-download path.
Common.ReturnFromResumableSub(this,_ret);return;

            }
        }
    
}
}
public String  _setimagevisible(boolean _visible) throws Exception{
_imageview.setVisible(_visible);
return "";
}
/**
 * Fits the whole bitmap into the view's current width and height, centred; it does nothing when no
 * bitmap has been loaded yet.
 */
public String  _scaleimagetoview() throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper _src = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper _dest = null;
if (_cardbitmap.IsInitialized()==__c.True) { 
_src = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper();
_dest = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper();
_src.Initialize((int) (0),(int) (0),_cardbitmap.getWidth(),_cardbitmap.getHeight());
_dest.Initialize((int) (0),(int) (0),_imageview.getWidth(),_imageview.getHeight());
_imageview.ScaleSrcRectToDestRect(_src.getObject(),_dest.getObject(),"CENTER");
 }else {
return "";
 };
return "";
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
