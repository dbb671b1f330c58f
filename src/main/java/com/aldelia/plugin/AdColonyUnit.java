/*
 * Wraps the AdColony SDK as an ad unit that plays video ads by configured zone name and reports
 * their progress. configure reads the zones from the JSON parameters, registers their ids and this
 * object as listener with the SDK, then reports zones that are already active. play resolves a
 * zone, and __playImpl shows either a rewarded or a plain video ad after recording _current_zone
 * and the start action type. The SDK callbacks read that shared state to name the zone and pick
 * the action type. They post their notifications to the GL thread, while a pending _requested_zone
 * is replayed on the main thread once its zone becomes available.
 */
package com.aldelia.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.aldelia.reflect.AdActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdColonyUnit extends AbstractAdUnit implements AdColonyAdAvailabilityListener, AdColonyV4VCListener, AdColonyAdListener {

	public static final String TAG = "AdColonyUnit";

	/**
	 * Settings for one entry of the "ads" object: name is the entry key used to look it up in
	 * _zones, and id is the SDK zone id.
	 */
	private class AdColonyUnitZone {
		String name;
		String id;
		boolean v4vc;
		boolean show_pre_popup;
		boolean show_post_popup;
		public boolean rewarded() {
			return v4vc;
		}
	}

	/**
	 * Set by __playImpl before showing and reported later by onAdColonyAdStarted: REWARD_STARTED
	 * for rewarded zones, AD_STARTED otherwise.
	 */
	private AdActionType _adStartActionType;
	/**
	 * Callbacks dereference this without a null check, so they rely on __playImpl having run
	 * first.
	 */
	private AdColonyUnitZone _current_zone = null;
	private AdColonyUnitZone _requested_zone;
	private AdColonyUnitZone _default_zone;

	/**
	 * Keyed by configured name, not by SDK zone id.
	 */
	private HashMap<String, AdColonyUnitZone> _zones = new HashMap<String, AdColonyUnitZone>();

	public AdColonyUnit(Context context) {
		super(context);
	}

	@Override
	public void configure(JSON parameters) {
		super.configure(parameters);
		String app_id = parameters.get("id").getStringValue();
		String client_options = parameters.get("client-options").getStringValue();
		ArrayList<String> zone_ids = new ArrayList<String>();
		JSON zones = parameters.get("ads");
		for(Map.Entry<String, JSON> _zone: zones.getObjectElements().entrySet()) {
			JSON zone = _zone.getValue();
			AdColonyUnitZone z = new AdColonyUnitZone();
			z.name = _zone.getKey();
			z.id = zone.get("zone").getStringValue();
			z.v4vc = zone.get("v4vc").getBooleanValue();
			z.show_pre_popup = zone.get("pre_popup").getBooleanValue();
			z.show_post_popup = zone.get("post_popup").getBooleanValue();
			_zones.put(z.name, z);
			zone_ids.add(z.id);
			// The default zone is the first non-rewarded entry met while iterating; if every zone
			// is rewarded it stays null and play() only logs.
			if (!z.rewarded() && _default_zone == null) {
				_default_zone = z;
			}
		}
		// The context must be an Activity, or this cast throws.
		AdColony.configure((Activity)_context, client_options, app_id, zone_ids.toArray(new String[zone_ids.size()]));
		AdColony.addAdAvailabilityListener(this);
    	AdColony.addV4VCListener(this);
		// Reports zones that are already active now, not only those whose status changes later.
		this.notifyZonesIfAdsAlreadyAvailable();
	}

	protected void notifyZonesIfAdsAlreadyAvailable() {
		for (Map.Entry<String, AdColonyUnitZone> entry : _zones.entrySet()) {
			if (AdColony.statusForZone(entry.getValue().id).equals("active")) {
				// Passes the configured name here, whereas onAdColonyAdAvailabilityChange passes
				// the SDK zone id through the same path.
				notifyAdsAvailable(true, entry.getKey());
			}
		}
	}

	@Override
	public void play(String name, JSON info) {
		// With no explicit name, the zone name is taken from info's "zone_name" entry.
		if (name == null) {
			name = info.get("zone_name").getStringValue();
		}
		AdColonyUnitZone zone = _zones.get(name);
		if (zone == null) {
			Log.d(AdColonyUnit.TAG, "Requesting an ad from unknown zone: '" + name +"'");
		} else {
			// Remembered so that onAdColonyAdAvailabilityChange plays it again when its zone becomes
			// available, until its ad has played; onAdColonyAdAttemptFinished clears it.
			_requested_zone = zone;
			this.__playImpl(zone);
		}
	}

	/**
	 * _current_zone is updated even when the ad is not ready; in that case only LOAD_FAILED is
	 * reported and nothing is shown.
	 */
	protected void __playImpl(final AdColonyUnitZone zone) {
		_current_zone = zone;
		if (zone.rewarded()) {
			_adStartActionType = AdActionType.REWARD_STARTED;
			AdColonyV4VCAd ad = new AdColonyV4VCAd(zone.id);
			if(ad.isReady()) {
				ad.withConfirmationDialog(zone.show_pre_popup);
				ad.withResultsDialog(zone.show_post_popup);
				ad.withListener(this);
				ad.show();
			} else {
				notifyPlayAdResult(zone.name, AdActionType.LOAD_FAILED, null);
			}
		} else {
			_adStartActionType = AdActionType.AD_STARTED;
			AdColonyVideoAd ad = new AdColonyVideoAd(zone.id);
			if(ad.isReady()) {
				ad.withListener(this);
				ad.show();
			} else {
				notifyPlayAdResult(zone.name, AdActionType.LOAD_FAILED, null);
			}
		}
	}

	@Override
	public void play() {
		// Unlike play(name, info), this does not set _requested_zone, so an unready default zone
		// is not retried when it becomes available.
		if (_default_zone == null) {
			Log.d(AdColonyUnit.TAG, "Requesting an ad from unknown default zone.");
		} else {
			this.__playImpl(_default_zone);
		}
	}

	@Override
	public String identify() {
		return "AdColony: " + AdColony.getCustomID() + " " + AdColony.getDeviceID();
	}

	@Override
	public String getId() {
		return "AdColony";
	}

	protected void notifyAdsAvailable(final boolean available, final String zone_id) {
		this.notifyAvailability(available, zone_id);
	}

	@Override
	public void onAdColonyAdAvailabilityChange(final boolean available, final String zone_id) {
		// 1. Update availability.
		this.notifyAdsAvailable(available, zone_id);

		// 2. Map correct AdActionType
		AldeLia.runOnGLThread(new Runnable() {
		@Override
			public void run() {
				AdActionType aaType = (available?AdActionType.LOADED:AdActionType.LOAD_FAILED);
			    notifyPlayAdResult(zone_id, aaType, null);
			}
		});

		// Matches on the SDK zone id because that is what the availability callback supplies.
		if (available && _requested_zone != null && _requested_zone.id.equals(zone_id)) {
			AldeLia.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// An earlier replay may have played it already.
					if (AdColonyUnit.this._requested_zone != null) {
						AdColonyUnit.this.__playImpl(AdColonyUnit.this._requested_zone);
					}
				}
			});
		}
	}

	@Override
	public void onAdColonyAdAttemptFinished(final AdColonyAd adColonyAd) {
		// Cleared on any finish, canceled or not, which stops further replays from availability
		// changes.
		_requested_zone = null;
		AldeLia.runOnGLThread(new Runnable() {
		@Override
			public void run() {
				// For example, a rewarded zone whose ad was canceled gives REWARD_CANCELED, while
				// a plain zone that was not canceled gives AD_ENDED.
				AdActionType aaType = _current_zone.rewarded()?(adColonyAd.canceled()?AdActionType.REWARD_CANCELED:AdActionType.REWARD_ENDED):(adColonyAd.canceled()?AdActionType.AD_CANCELED:AdActionType.AD_ENDED);
				notifyPlayAdResult(_current_zone.name, aaType, adColonyAd);
			}
		});
	}

	@Override
	public void onAdColonyAdStarted(final AdColonyAd adColonyAd) {
		AldeLia.runOnGLThread(new Runnable() {
		@Override
			public void run() {
				notifyPlayAdResult(_current_zone.name, _adStartActionType, adColonyAd);
			}
		});
	}

	@Override
	public void onAdColonyV4VCReward(final AdColonyV4VCReward adColonyV4VCReward) {
		AldeLia.runOnGLThread(new Runnable() {
		@Override
			public void run() {
				try {
					// Any exception from reading the reward or from notifying is printed and not
					// propagated.
					notifyRewardResult(adColonyV4VCReward.name(), adColonyV4VCReward.amount(), adColonyV4VCReward.success());
				} catch(Exception x) { x.printStackTrace(); }
			}
		});
	}

    @Override
    public void onResume() {
        // Like configure, this requires the context to be an Activity.
        AdColony.resume((Activity)_context);
    }
    
    @Override
    public void onPause() {
        AdColony.pause();
    }
    
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // No activity results are handled, so false is always returned.
        return false;
    }

}
