/*
 * Holds the address of the error page bundled in the app's assets.
 */
package com.miveren.qixin.utils.global;

public class GlobalConfig {
    public static final String LOCAL_ERROR_PAGE_URL = "file:///android_asset/error.html";
}
