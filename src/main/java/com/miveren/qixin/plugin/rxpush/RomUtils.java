package com.miveren.qixin.plugin.rxpush;

/**
 * The phone's ROM helper; WelcomeActivity only creates it.
 */
public class RomUtils {
    private static RomUtils instance;

    public static synchronized RomUtils getInstance() {
        if (instance == null) {
            instance = new RomUtils();
        }
        return instance;
    }
}
