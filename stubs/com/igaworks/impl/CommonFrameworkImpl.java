// Stand-in for the analytics common framework (not part of this project and not served): it sends
// nothing anywhere, it writes each call to Android's log under the tag "CommonFramework".
package com.igaworks.impl;

import android.content.Context;
import android.util.Log;

public class CommonFrameworkImpl {
    public static final String TAG = "CommonFramework";

    public void startApplication(Context context) {
        Log.i(TAG, "startApplication " + context.getPackageName());
    }

    public void custom(String group, String name, String version) {
        Log.i(TAG, "custom " + group + " " + name + " " + version);
    }
}
