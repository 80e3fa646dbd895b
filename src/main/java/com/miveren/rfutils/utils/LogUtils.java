/*
 * Logs any number of values under one tag at debug, info, warning or error level, joined into one
 * message.
 */
package com.miveren.rfutils.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "cnpchr";

    private LogUtils() {
    }

    public static void d(Object... contents) {
        Log.d(TAG, text(contents));
    }

    public static void i(Object... contents) {
        Log.i(TAG, text(contents));
    }

    public static void w(Object... contents) {
        Log.w(TAG, text(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, text(contents));
    }

    /**
     * Values are joined by single spaces, null items print as null, and a Throwable becomes its
     * stack trace; ("PhoneUtils", e) gives the name, a space, then the trace.
     */
    private static String text(Object... contents) {
        StringBuilder b = new StringBuilder();
        // A null array logs the text null.
        if (contents == null) return "null";
        for (Object o : contents) {
            if (b.length() > 0) b.append(' ');
            b.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return b.toString();
    }
}
