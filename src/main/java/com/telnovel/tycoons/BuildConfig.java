package com.telnovel.tycoons;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
