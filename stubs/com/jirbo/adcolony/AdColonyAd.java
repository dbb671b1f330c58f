// Stand-in for the AdColony SDK's ad (see AdColony.java). show() plays at once: started, for a
// V4VC ad the reward to the V4VC listeners, then attempt finished.
package com.jirbo.adcolony;

public abstract class AdColonyAd {

	final String zoneId;
	private AdColonyAdListener listener;
	private boolean canceled;

	AdColonyAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isReady() {
		return "active".equals(AdColony.statusForZone(zoneId));
	}

	public boolean canceled() {
		return canceled;
	}

	public void show() {
		listener.onAdColonyAdStarted(this);
		canceled = AdColony.paused;
		if (!canceled && this instanceof AdColonyV4VCAd) {
			AdColonyV4VCReward reward = new AdColonyV4VCReward(true, AdColony.V4VC_REWARD_NAME, AdColony.V4VC_REWARD_AMOUNT);
			for (AdColonyV4VCListener v4vc : AdColony.v4vcListeners) {
				v4vc.onAdColonyV4VCReward(reward);
			}
		}
		listener.onAdColonyAdAttemptFinished(this);
	}
}
