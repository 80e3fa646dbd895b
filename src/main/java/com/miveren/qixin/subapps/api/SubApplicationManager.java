/*
 * Reports whether an app id is an entry of the SUB_APPS array in the current user's stored portal
 * setting; a missing array or no match gives false.
 */
package com.miveren.qixin.subapps.api;

import android.content.Context;

import com.miveren.qixin.service.manager.CustomConfigManager;

import org.json.JSONArray;

public class SubApplicationManager {
    private static final SubApplicationManager INSTANCE = new SubApplicationManager();

    public static SubApplicationManager getInstance() {
        return INSTANCE;
    }

    public boolean isAppRegisted(String appId, Context context) {
        JSONArray apps = CustomConfigManager.storedPortalSetting().optJSONArray("SUB_APPS");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            if (appId.equals(apps.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
