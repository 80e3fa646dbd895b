package com.miveren.qixin.plugin.rxpush;

import android.os.Build;

import java.util.Locale;

/**
 * The phone's ROM family, detected once from the manufacturer (push channels depend on it).
 */
public class RomUtils {
    private static RomUtils instance;
    private final String romName;

    private RomUtils() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (maker.contains("huawei") || maker.contains("honor")) {
            romName = "EMUI";
        } else if (maker.contains("xiaomi")) {
            romName = "MIUI";
        } else if (maker.contains("oppo")) {
            romName = "ColorOS";
        } else if (maker.contains("vivo")) {
            romName = "FuntouchOS";
        } else if (maker.contains("meizu")) {
            romName = "Flyme";
        } else {
            romName = "Android";
        }
    }

    public static synchronized RomUtils getInstance() {
        if (instance == null) {
            instance = new RomUtils();
        }
        return instance;
    }
}
