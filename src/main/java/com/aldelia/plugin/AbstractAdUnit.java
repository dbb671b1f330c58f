package com.aldelia.plugin;

import android.content.Context;
import android.content.Intent;

import com.aldelia.reflect.AdActionType;

/**
 * The base of the plug-in's ad units. A unit is configured by the game with JSON, plays ads on
 * request and hands its notices to the game through the one listener the game sets.
 */
public abstract class AbstractAdUnit {

	/** What the game receives from its units; each notice names the unit by getId(). */
	public interface Listener {
		void onAvailability(String unit, boolean available, String zone);
		void onPlayAdResult(String unit, String zone, AdActionType type, Object data);
		void onRewardResult(String unit, String name, int amount, boolean success);
	}

	private static Listener _listener;

	protected Context _context;

	public AbstractAdUnit(Context context) {
		_context = context;
	}

	public static void setListener(Listener listener) {
		_listener = listener;
	}

	/** Each unit reads its own settings from parameters in its override. */
	public void configure(JSON parameters) {
	}

	public abstract void play(String name, JSON info);

	public abstract void play();

	public abstract String identify();

	public abstract String getId();

	public abstract void onResume();

	public abstract void onPause();

	public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

	protected void notifyAvailability(boolean available, String zone) {
		_listener.onAvailability(getId(), available, zone);
	}

	protected void notifyPlayAdResult(String zone, AdActionType type, Object data) {
		_listener.onPlayAdResult(getId(), zone, type, data);
	}

	protected void notifyRewardResult(String name, int amount, boolean success) {
		_listener.onRewardResult(getId(), name, amount, success);
	}
}
