/*
 * Reads FRAME_TYPE from the stored portal setting, returning "0" when absent.
 */
package com.miveren.qixin.service.manager;

public class HomePageCusomManager {

    public String getFrameType() {
        return CustomConfigManager.storedPortalSetting().optString("FRAME_TYPE", "0");
    }
}
