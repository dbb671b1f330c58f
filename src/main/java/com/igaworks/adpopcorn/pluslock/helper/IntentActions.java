package com.igaworks.adpopcorn.pluslock.helper;

public class IntentActions {
    /** The action of the broadcast that LockScreenHelper.sendActionBroadcast sends. */
    public static final String BROADCAST_ACTION = "com.igaworks.adpopcorn.pluslock.BROADCAST_ACTION";
}
