package com.aldelia.reflect;

/**
 * The notices an ad unit sends to the game about loading and playing its ads.
 */
public enum AdActionType {
	LOADED,
	LOAD_FAILED,
	AD_STARTED,
	AD_ENDED,
	AD_CANCELED,
	REWARD_STARTED,
	REWARD_ENDED,
	REWARD_CANCELED
}
