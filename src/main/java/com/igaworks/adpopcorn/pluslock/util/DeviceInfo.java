package com.igaworks.adpopcorn.pluslock.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.igaworks.adpopcorn.pluslock.helper.LockScreenHelper;

/**
 * What the lock-screen API is told about this app and user: the media key from the app's manifest,
 * and the usn and Google ad id the app saved with LockScreenHelper.saveData. A missing value is "".
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    public DeviceInfo(Context context) {
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public String getMediaKey(Context context) {
        return getMetaData(context, "pluslock_media_key");
    }

    public String getUsn(Context context) {
        return LockScreenHelper.loadData(context, "usn", "");
    }

    public String getGoogleAdId(Context context) {
        return LockScreenHelper.loadData(context, "google_ad_id", "");
    }

    /** A meta-data value of the app's manifest, or "". */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
