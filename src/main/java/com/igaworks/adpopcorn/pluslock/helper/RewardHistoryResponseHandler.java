/*
 * Parses a reply from the lock-screen API as a JSON object and passes its result flag, message and
 * history array to the app's callback. A reply that fails to parse becomes a failure carrying the
 * parse error's text and a null history.
 */
package com.igaworks.adpopcorn.pluslock.helper;

import com.igaworks.adpopcorn.pluslock.net.ApiResponseHandler;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockRewardHistoryCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands the server's reward history entries, or the failure, to the app's callback. */
public class RewardHistoryResponseHandler implements ApiResponseHandler {

    private final IPlusLockRewardHistoryCallback callback;

    public RewardHistoryResponseHandler(IPlusLockRewardHistoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            // getBoolean throws when result is absent or not a boolean, which lands in onFailure.
            // A missing message gives "" and a missing history gives null.
            callback.onResult(json.getBoolean("result"), json.optString("message"), json.optJSONArray("history"));
        } catch (JSONException e) {
            onFailure(e.toString());
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onResult(false, error, null);
    }
}
