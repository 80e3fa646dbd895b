/*
 * Answers connectivity questions from the active network that the app context's
 * ConnectivityManager reports.
 */
package com.miveren.qixin.utils.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miveren.qixin.RuixinApp;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * Null when there is no connectivity service or no active network; each check treats null as
     * not connected.
     */
    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) RuixinApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    /**
     * A mobile or other non-Wi-Fi connection returns false.
     */
    public static boolean isWifiConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Unlike isConnected, also requires isAvailable.
     */
    public static boolean networkConnection() {
        NetworkInfo info = active();
        return info != null && info.isAvailable() && info.isConnected();
    }
}
