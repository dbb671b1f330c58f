// Stand-in for the AdColony SDK's rewarded (V4VC) video ad (see AdColony.java). The stand-in shows
// no dialogs: the two dialog settings are only taken.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

	public AdColonyV4VCAd(String zoneId) {
		super(zoneId);
	}

	public AdColonyV4VCAd withConfirmationDialog(boolean show) {
		return this;
	}

	public AdColonyV4VCAd withResultsDialog(boolean show) {
		return this;
	}
}
