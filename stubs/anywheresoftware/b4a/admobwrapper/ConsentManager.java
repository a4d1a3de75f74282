// Stand-in for the ad consent service (no consent server is rebuilt).
package anywheresoftware.b4a.admobwrapper;

import anywheresoftware.b4a.BA;

/**
 * Stand-in for the ad consent service: there is no consent server here. It holds a consent state
 * (unknown until the form has been "shown") and answers that the user's location is unknown.
 * ShowConsentForm shows nothing: it records a non-personalized choice and raises
 * <eventName>_FormResult(success = true, userPrefersAdFree = false).
 */
public class ConsentManager {
	public final String STATE_UNKNOWN = "UNKNOWN";
	public final String STATE_NON_PERSONALIZED = "NON_PERSONALIZED";
	private String state = STATE_UNKNOWN;
	private String eventName = "";

	public void Initialize(BA ba, String eventName) {
		this.eventName = eventName;
	}

	public String getConsentState() {
		return state;
	}

	public boolean getIsRequestLocationInEeaOrUnknown() {
		return true;
	}

	/** The result is raised from the message queue, after the caller has started waiting for it. */
	public void ShowConsentForm(BA ba, String privacyUrl, boolean personalized, boolean nonPersonalized, boolean adFree) {
		// privacyUrl and the three choice flags are ignored, whereas the real consent form uses
		// them to decide what it shows.
		state = STATE_NON_PERSONALIZED;
		BA.handler.post(() -> ba.raiseEvent2(this, false, eventName + "_FormResult", false, true, false));
	}
}
