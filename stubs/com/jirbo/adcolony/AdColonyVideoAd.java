// Stand-in for the AdColony SDK's plain video ad (see AdColony.java).
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {

	public AdColonyVideoAd(String zoneId) {
		super(zoneId);
	}
}
