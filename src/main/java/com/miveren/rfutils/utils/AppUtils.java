/*
 * Reads the app's package name and, through PhoneUtils, its version code from the app context; a
 * failed lookup gives -1.
 */
package com.miveren.rfutils.utils;

import com.miveren.qixin.RuixinApp;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppPackageName() {
        return RuixinApp.getContext().getPackageName();
    }

    public static long getAppVersionCode() {
        return PhoneUtils.getVersionCode(getAppPackageName(), RuixinApp.getContext());
    }
}
