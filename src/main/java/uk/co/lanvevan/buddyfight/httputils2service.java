/*
 * Performs HTTP GETs for httpjob, with a new thread for each job, and reports back on the main
 * thread. The service itself binds to nothing and has no globals.
 */
package uk.co.lanvevan.buddyfight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

// Service module: runs the downloads of httpjob.
public class httputils2service extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public static String _process_globals() throws Exception {
		return "";
	}
	// GETs the job's url on a background thread, then raises JobDone on the main thread
	public static void _submitjob(final httpjob _job) {
		new Thread(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(_job._url).openConnection();
				c.setConnectTimeout(30000);
				c.setReadTimeout(30000);
				// Basic authentication is added only when a user is set: user:password is encoded
				// as UTF-8 and then Base64.
				if (!_job.httpUser.isEmpty())
					c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
							(_job.httpUser + ":" + _job.httpPassword).getBytes(StandardCharsets.UTF_8)));
				// Integer division keeps only the status class. 200 and 206 give 2 and count as
				// success; 304 or 404 do not, and _data stays null.
				if (c.getResponseCode() / 100 == 2) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					Common.File.Copy2(c.getInputStream(), out);
					_job._data = out.toByteArray();
					_job._success = true;
				}
				c.disconnect();
			} catch (Exception e) {
				// _success stays false
			}
			// Posted to the main thread in every case, so JobDone always follows, with _success
			// telling the outcome.
			BA.handler.post(() -> _job.ba.raiseEvent2(_job, true, "jobdone", true, _job));
		}).start();
	}
}
