package com.miveren.qixin.utils;

import android.net.Uri;

public class FileUtils {

    /** Fresco's URI of an app resource: res://package/id. */
    public static Uri getResourceUri(int resId, String packageName) {
        return Uri.parse("res://" + packageName + "/" + resId);
    }
}
