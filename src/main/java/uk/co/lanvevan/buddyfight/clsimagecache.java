/*
 * Keeps downloaded pictures as files in a folder under the app's storage directory and reads them
 * back as bitmaps. _initialize sets the folder and the file limit. _loadcachedimage fills a
 * caller's bitmap from a file and removes any file that fails to decode. _saveimagefile writes a
 * finished job's stream into the folder, first trimming one file when the folder is over the
 * limit. Nothing is read unless external storage reports readable, and nothing is written unless
 * it reports writable.
 */
package uk.co.lanvevan.buddyfight;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class clsimagecache extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.lanvevan.buddyfight.clsimagecache");
        if (htSubs == null) {
            ba.loadHtSubs(this.getClass());
            htSubs = ba.htSubs;
        }
        
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.lanvevan.buddyfight.clsimagecache.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _cachefolder = "";
public int _cachelimit = 0;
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
_cachefolder = "";
_cachelimit = 0;
return "";
}
/**
 * The limit check runs before the new file is written, so with a limit of 100, a folder holding
 * 100 files gets no deletion and grows to 101.
 */
public String  _saveimagefile(uk.co.lanvevan.buddyfight.httpjob _job,String _imagename) throws Exception{
anywheresoftware.b4a.objects.collections.List _files = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _imagefile = null;
if (__c.File.getExternalWritable()==__c.True) { 
_files = new anywheresoftware.b4a.objects.collections.List();
_files.Initialize();
_files = common._listfilesbytime(getActivityBA(),_cachefolder);
// Over the limit: delete the first file of the listing
if (_files.getSize()>_cachelimit) { 
__c.File.Delete(_cachefolder,BA.ObjectToString(_files.Get((int) (0))));
 };
_imagefile = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// The file is opened without append, so an existing file of the same name is overwritten.
_imagefile = __c.File.OpenOutput(_cachefolder,_imagename,__c.False);
__c.File.Copy2((java.io.InputStream)(_job._getinputstream().getObject()),(java.io.OutputStream)(_imagefile.getObject()));
_imagefile.Close();
 };
return "";
}
/**
 * Returns true only when storage is readable, the file exists and the bitmap initializes from it;
 * the decoded bitmap lands in the passed-in wrapper.
 */
public boolean  _loadcachedimage(String _imagename,anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _cardbitmap) throws Exception{
boolean _ret = false;
_ret = __c.False;
if (__c.File.getExternalReadable()==__c.True) { 
if (__c.File.Exists(_cachefolder,_imagename)==__c.True) { 
try {
_cardbitmap.Initialize(_cachefolder,_imagename);
_ret = __c.True;
 } 
       catch (Exception e) {
			ba.setLastException(e);
// Unreadable cache file: remove it
__c.File.Delete(_cachefolder,_imagename);
_ret = __c.False;
 };
 };
 };
return _ret;
}
/**
 * The folder path is built even when storage is not writable; in that case the directory is not
 * created here, and later saves are skipped.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _cachename,int _limit) throws Exception{
innerInitialize(_ba);
_cachefolder = common._getstoragedirectory(getActivityBA())+"/"+_cachename;
_cachelimit = _limit;
if (__c.File.getExternalWritable()==__c.True) { 
__c.File.MakeDir(common._getstoragedirectory(getActivityBA()),_cachename);
 };
return "";
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
