/*
 * Asks the server for a device policy and runs the lock or clean action it names, and separately
 * reports the device's model, OS and app version. Both calls identify the device through deviceId
 * and go through ServerApi. Neither method throws: network and parse failures are logged or turned
 * into false.
 */
package com.miveren.qixin.plugin.security.mdm;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.miveren.qixin.plugin.mdm.CleanApp;
import com.miveren.qixin.plugin.mdm.LockApp;
import com.miveren.qixin.service.http.ServerApi;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class MdmManager {
    private final Context context;
    private final LockApp lockApp;
    private final CleanApp cleanApp;

    public MdmManager(Context context, LockApp lockApp, CleanApp cleanApp) {
        this.context = context;
        this.lockApp = lockApp;
        this.cleanApp = cleanApp;
    }

    /**
     * Falls back to an empty string when ANDROID_ID is null, so neither the query nor the JSON
     * ever carries null.
     */
    private String deviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Returns true only when the policy action is "lock" or "clean" and the matching helper is
     * non-null; a missing action counts as "none".
     */
    public boolean checkAndLockOrClean() {
        String action;
        try {
            action = ServerApi.get("/mdm/policy?device=" + Uri.encode(deviceId())).optString("action", "none");
        } catch (IOException e) {
            LogUtils.w("MdmManager", e);
            return false;
        }
        if ("lock".equals(action) && lockApp != null) {
            lockApp.lock();
            return true;
        }
        if ("clean".equals(action) && cleanApp != null) {
            cleanApp.clean();
            return true;
        }
        return false;
    }

    public void syncDiviceInfoAnonymous() {
        try {
            JSONObject info = new JSONObject()
                    .put("device", deviceId())
                    .put("model", Build.MODEL)
                    .put("brand", Build.BRAND)
                    .put("os", Build.VERSION.RELEASE)
                    .put("sdk", Build.VERSION.SDK_INT)
                    .put("appVersion", AppUtils.getAppVersionCode());
            // The server's answer is ignored; only the send is attempted.
            ServerApi.post("/mdm/device", info);
        } catch (IOException | JSONException e) {
            LogUtils.w("MdmManager", e);
        }
    }
}
