/*
 * Gives the server base address, read from the cnpchr.server system property with a local default,
 * and the security address under it.
 */
package com.miveren.qixin.utils.global;

import android.content.Context;

public final class Eviroment {
    private Eviroment() {
    }

    public static String getEviroment(Context context) {
        return System.getProperty("cnpchr.server", "http://localhost:8787");
    }

    public static String getSecurityUrl(Context context) {
        return getEviroment(context) + "/security";
    }
}
