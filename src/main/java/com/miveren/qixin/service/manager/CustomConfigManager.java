/*
 * Stores settings in two SharedPreferences files. system_config is read and written through the
 * typed getters and the batch editor; cnpc keeps the portal setting for each user.
 * downloadGlobalSetting fetches that setting with the account's user id and token and stores the
 * whole reply, and storedPortalSetting reads it back for other managers.
 */
package com.miveren.qixin.service.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.http.ServerApi;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONObject;

import java.io.IOException;

public class CustomConfigManager {

    public interface ConfigEditor {
        void edit(SharedPreferences.Editor editor);
    }

    private SharedPreferences systemConfig() {
        return RuixinApp.getContext().getSharedPreferences("system_config", Context.MODE_PRIVATE);
    }

    public int optSystemConfigInt(String key, int defaultValue) {
        return systemConfig().getInt(key, defaultValue);
    }

    public long optSystemConfigLong(String key, long defaultValue) {
        return systemConfig().getLong(key, defaultValue);
    }

    public String optSystemConfigString(String key, String defaultValue) {
        return systemConfig().getString(key, defaultValue);
    }

    /**
     * All edits the callback makes go into one editor and are applied together; apply writes to
     * disk asynchronously.
     */
    public void batchUpdateSystemConfig(ConfigEditor editor) {
        SharedPreferences.Editor edit = systemConfig().edit();
        editor.edit(edit);
        edit.apply();
    }

    public static SharedPreferences portalPrefs() {
        return RuixinApp.getContext().getSharedPreferences("cnpc", Context.MODE_PRIVATE);
    }

    public static JSONObject storedPortalSetting() {
        String userId = RuixinInstance.getInstance().getRuixinAccountManager().userId();
        try {
            // The key is CUSTOM plus the user id, e.g. CUSTOM42; a missing or malformed value
            // yields an empty object, never an exception.
            return new JSONObject(portalPrefs().getString("CUSTOM" + userId, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public boolean downloadGlobalSetting() {
        RuixinAccountManager account = RuixinInstance.getInstance().getRuixinAccountManager();
        String userId = account.userId();
        // No request is made unless both a user id and a token are stored.
        if (userId.isEmpty() || account.token().isEmpty()) {
            return false;
        }
        try {
            JSONObject setting = ServerApi.get("/config?userId=" + Uri.encode(userId) + "&token=" + Uri.encode(account.token()));
            // A reply lacking THIRD_CONFIG counts as a failure and is not stored, so any earlier
            // setting stays.
            if (!setting.has("THIRD_CONFIG")) {
                LogUtils.w("CustomConfigManager", setting.optString("cause"));
                return false;
            }
            portalPrefs().edit().putString("CUSTOM" + userId, setting.toString()).commit();
            return true;
        } catch (IOException e) {
            LogUtils.e("CustomConfigManager", e);
            return false;
        }
    }
}
