/*
 * Stores strings in SharedPreferences files, one per name and each named cache_ plus that name.
 * One instance per name is handed out from a shared map.
 */
package com.miveren.rfutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miveren.qixin.RuixinApp;

import java.util.HashMap;
import java.util.Map;

public final class CacheUtils {
    /**
     * Filled only by the synchronized getInstance and never emptied, so each name keeps one
     * instance for the process.
     */
    private static final Map<String, CacheUtils> INSTANCES = new HashMap<>();
    private final String name;

    private CacheUtils(String name) {
        this.name = name;
    }

    public static CacheUtils getInstance() {
        return getInstance("default");
    }

    /**
     * The first request for a name creates and registers its instance; for example, default maps
     * to the file cache_default.
     */
    public static synchronized CacheUtils getInstance(String name) {
        CacheUtils cache = INSTANCES.get(name);
        if (cache == null) {
            cache = new CacheUtils(name);
            INSTANCES.put(name, cache);
        }
        return cache;
    }

    private SharedPreferences prefs() {
        return RuixinApp.getContext().getSharedPreferences("cache_" + name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, while reads in this process see the value at
        // once.
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Null when the key is missing.
        return prefs().getString(key, null);
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
