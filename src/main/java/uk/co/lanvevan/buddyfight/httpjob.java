/*
 * Holds one download: the url it fetches, the bytes it got and whether it succeeded. _download
 * hands the job to httputils2service, which fills _data and _success on another thread and raises
 * JobDone on ba. The getters read _data, which is null before a successful JobDone and after
 * _release.
 */
package uk.co.lanvevan.buddyfight;

import android.graphics.BitmapFactory;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.ByteArrayInputStream;

// Class module: one HTTP download; raises JobDone(job) when it ends.
public class httpjob {
	public boolean _success = false;
	public String httpUser = "";
	public String httpPassword = "";
	String _url = "";
	byte[] _data = null;
	// the BA of the target, which gets the JobDone event
	BA ba = null;

	/**
	 * Only the BA is kept; the name and target arguments are not used.
	 */
	public String _initialize(BA _ba, String _name, Object _target) throws Exception {
		ba = _ba;
		return "";
	}
	public String _download(String _link) throws Exception {
		_url = _link;
		httputils2service._submitjob(this);
		return "";
	}
	public CanvasWrapper.BitmapWrapper _getbitmap() throws Exception {
		// Decodes the downloaded bytes as an image.
		return (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), BitmapFactory.decodeByteArray(_data, 0, _data.length));
	}
	public File.InputStreamWrapper _getinputstream() throws Exception {
		return (File.InputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new File.InputStreamWrapper(), new ByteArrayInputStream(_data));
	}
	public String _release() throws Exception {
		// Drops the downloaded bytes, which the getters need.
		_data = null;
		return "";
	}
}
