/*
 * Requests a runtime permission and keeps a stored count of earlier requests in
 * PermissionInfoDBManager. The count rises on each real request. Together with the system's
 * rationale flag, it lets the caller tell whether to wait for onRequestPermissionsResult or to
 * send the user to the app's settings through jumpAppSetting.
 */
package com.miveren.qixin.utils.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miveren.qixin.storage.db.manager.PermissionInfoDBManager;

/**
 * Runtime permission requests that remember how often each permission was asked for.
 */
public class DynamicPermissionsUtils {
    public static final int GRANTED = 0;
    public static final int REFUSED_FOR_GOOD = 1;
    public static final int REQUESTED = 2;

    /**
     * Static holder, so callers write DynamicPermissionsUtils.Companion.requestPermissions.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * @return GRANTED, REFUSED_FOR_GOOD (asked before and the system no longer shows the prompt),
         * or REQUESTED (asked now; the answer comes to the activity's onRequestPermissionsResult)
         */
        public int requestPermissions(Activity activity, Object unused, String permission, int requestCode) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return GRANTED;
            }
            PermissionInfoDBManager db = PermissionInfoDBManager.getInstance(activity);
            // The rationale flag is false both before any request and after a permanent refusal.
            // The stored count tells these apart, since only the second case has a count above
            // zero; no request is made then.
            if (db.getPermissionInfoWithName(permission).getRequestTime() > 0
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return REFUSED_FOR_GOOD;
            }
            // The count rises before asking, so the next call after a denial can reach the check
            // above.
            db.addRequestTime(permission);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return REQUESTED;
        }

        /**
         * Opens the system details screen for this app's package, where the user can grant the
         * permission by hand.
         */
        public void jumpAppSetting(Activity activity) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
