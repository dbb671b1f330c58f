package com.igaworks.adpopcorn.pluslock.net;

import org.json.JSONArray;

/** The app's callback for the reward history: its entries, or null and the failure. */
public interface IPlusLockRewardHistoryCallback {
    void onResult(boolean isSuccess, String message, JSONArray history);
}
