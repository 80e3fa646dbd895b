package com.miveren.qixin.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks a runtime permission and asks for it when it is missing.
 */
public class PermissionManage {
    private final Activity activity;

    public PermissionManage(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true when granted; otherwise the request is made (answer to onRequestPermissionsResult
     * with requestCode) and false is returned
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
