package com.miveren.qixin.utils.global;

/**
 * Route paths of screens that callers open without naming their class.
 */
public class ARouterConfig {

    public static String getSettingActivityRouter() {
        return "/common/SettingActivity";
    }

    public static String getLoginActivityRouter() {
        return "/core/LoginActivity";
    }
}
