package com.igaworks.adpopcorn.pluslock.helper;

import android.content.Context;

import com.igaworks.adpopcorn.pluslock.net.ApiResponseHandler;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the server's answer to turning the lock screen on or off. On success the app's flag and
 * package are stored as isLockScreenActive reads them, or cleared as deactivateLockScreen does;
 * then, and on any failure, the app's callback is told.
 */
public class ActivationResponseHandler implements ApiResponseHandler {

    private final Context context;
    private final boolean isActive;
    private final IPlusLockResultCallback callback;

    public ActivationResponseHandler(Context context, boolean isActive, IPlusLockResultCallback callback) {
        this.context = context;
        this.isActive = isActive;
        this.callback = callback;
    }

    @Override
    public void onResponse(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            boolean result = json.getBoolean("result");
            if (result) {
                if (isActive) {
                    LockScreenHelper.saveBooleanData(context, "activate_lockcreen", true);
                    LockScreenHelper.saveData(context, "activate_package_name", context.getPackageName());
                } else {
                    LockScreenHelper.deactivateLockScreen(context);
                }
            }
            callback.onResult(result, json.optString("message"));
        } catch (JSONException e) {
            onFailure(e.toString());
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onResult(false, error);
    }
}
