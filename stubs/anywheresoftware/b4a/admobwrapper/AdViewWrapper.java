// Stand-in for the AdMob banner (no ad service is rebuilt).
package anywheresoftware.b4a.admobwrapper;

import android.graphics.Color;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/** Stand-in for the AdMob banner: no ad service here, the banner is a plain grey View that loads nothing. */
public class AdViewWrapper extends AbsObjectWrapper<View> {
	public static final Object SIZE_SMART_BANNER = "SMART_BANNER";

	/**
	 * adUnitId, adSize and eventName are ignored, so this banner never raises the ad events that
	 * the AdMob banner does.
	 */
	public void Initialize2(BA ba, String eventName, String adUnitId, Object adSize) {
		View v = new View(ba.context);
		v.setBackgroundColor(Color.LTGRAY);
		setObject(v);
	}

	public void LoadAdWithBuilder(AdRequestBuilderWrapper builder) {
	}

	public void Pause() {
	}

	public void Resume() {
	}

	/** Stand-in for an ad request: there is nothing to request. */
	public static class AdRequestBuilderWrapper {
		public void Initialize() {
		}

		public void NonPersonalizedAds() {
		}
	}
}
