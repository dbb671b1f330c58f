/*
 * The SDK's version string, which the custom analytics events end with.
 */
package com.igaworks.adpopcorn.pluslock.helper;

public class SdkVersion {
    public static final String VERSION = "1.0";
}
