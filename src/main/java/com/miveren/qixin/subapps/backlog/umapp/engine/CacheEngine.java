package com.miveren.qixin.subapps.backlog.umapp.engine;

import com.miveren.qixin.subapps.backlog.umapp.vo.UserEntity;

/**
 * Keeps the signed-in user for the backlog sub-app.
 */
public class CacheEngine {
    private static volatile UserEntity userInstance;

    public static void setUserInstance(UserEntity user) {
        userInstance = user;
    }
}
