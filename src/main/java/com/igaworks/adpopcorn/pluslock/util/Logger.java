package com.igaworks.adpopcorn.pluslock.util;

import android.content.Context;
import android.util.Log;

public class Logger {
    /** Writes message to Android's log at level (Log.VERBOSE 2, Log.DEBUG 3, ...). */
    public static void log(Context context, String tag, String message, int level) {
        Log.println(level, tag, message);
    }
}
