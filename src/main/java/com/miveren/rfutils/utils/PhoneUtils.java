/*
 * Looks up an installed package's version code through PackageManager.
 */
package com.miveren.rfutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    public static long getVersionCode(String pkg, Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(pkg, 0);
            // From API 28 the long code is read, which holds the major version bits; older
            // releases have only the int field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("PhoneUtils", e);
            return -1;
        }
    }
}
