package com.igaworks.adpopcorn.pluslock.net;

/** The app's callback for turning the lock screen on or off: the server's answer, or the failure. */
public interface IPlusLockResultCallback {
    void onResult(boolean isSuccess, String message);
}
