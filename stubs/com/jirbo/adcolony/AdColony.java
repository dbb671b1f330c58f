// Stand-in for the AdColony SDK (not part of this project and not served): only the members the
// plug-in calls. Configured zones are active and their ads ready; setZoneActive, called by tests and
// the example only, switches a zone the way the ad server would and tells the availability listeners.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdColony {

	/** The reward this stand-in's server gives for a completed V4VC ad. */
	public static final String V4VC_REWARD_NAME = "credits";
	public static final int V4VC_REWARD_AMOUNT = 10;

	private static final String DEVICE_ID = UUID.randomUUID().toString();
	static final Map<String, String> zones = new HashMap<String, String>();
	static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
	static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
	static boolean paused;

	/** Starts the SDK afresh: the given zones active, no listeners, not paused. */
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		zones.clear();
		availabilityListeners.clear();
		v4vcListeners.clear();
		paused = false;
		for (String id : zoneIds) {
			zones.put(id, "active");
		}
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		availabilityListeners.add(listener);
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}

	/** "active", "off", or "unknown" for a zone that was not configured. */
	public static String statusForZone(String zoneId) {
		String status = zones.get(zoneId);
		return status == null ? "unknown" : status;
	}

	public static void setZoneActive(String zoneId, boolean active) {
		zones.put(zoneId, active ? "active" : "off");
		for (AdColonyAdAvailabilityListener listener : new ArrayList<AdColonyAdAvailabilityListener>(availabilityListeners)) {
			listener.onAdColonyAdAvailabilityChange(active, zoneId);
		}
	}

	/** No custom id is ever set through this stand-in. */
	public static String getCustomID() {
		return "";
	}

	public static String getDeviceID() {
		return DEVICE_ID;
	}

	public static void resume(Activity activity) {
		paused = false;
	}

	/** While paused, an ad that is shown is canceled right after it starts. */
	public static void pause() {
		paused = true;
	}
}
