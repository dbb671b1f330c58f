package com.igaworks.adpopcorn.pluslock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.igaworks.adpopcorn.pluslock.util.Logger;

/**
 * The lock-screen service that LockScreenHelper.startLockScreenService starts. It keeps running
 * once started; it is not bound.
 */
public class IgawPlusLockService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(this, "PlusLockSDK", "IgawPlusLockService started", Log.VERBOSE);
        return START_STICKY;
    }
}
