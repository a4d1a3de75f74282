/*
 * Runs first in the process. onCreate builds the service's BA, sets up the process globals and
 * raises service_create. It then tells StarterHelper that the starter exists, after which the
 * activities waiting on it can go on. service_create initializes the consent manager and queues
 * ConsentStateAvailable for main.
 */
package uk.co.lanvevan.buddyfight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.admobwrapper.ConsentManager;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

// Service module: created before the first activity; holds the ad consent manager.
public class starter extends Service {
	public static BA processBA;
	public static ConsentManager _consentmanager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		processBA = new BA(this, null, null, "uk.co.lanvevan.buddyfight", "uk.co.lanvevan.buddyfight.starter");
		processBA.loadHtSubs(starter.class);
		// _consentmanager stays null until _process_globals runs, and _service_create uses it.
		main.initializeProcessGlobals();
		processBA.raiseEvent2(null, true, "service_create", false);
		ServiceHelper.StarterHelper.onStarterCreated();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Android does not restart the service if the process is killed.
		return START_NOT_STICKY;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public static String _process_globals() throws Exception {
		_consentmanager = new ConsentManager();
		return "";
	}
	public static String _service_create() throws Exception {
		_consentmanager.Initialize(processBA, "consent");
		// A delayed call: it runs in main once main can receive it, not now.
		Common.CallSubDelayed(processBA, main.getObject(), "ConsentStateAvailable");
		return "";
	}
}
