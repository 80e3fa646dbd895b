/*
 * Tests the welcome screen's start-up paths under Robolectric: a normal launch, a locked device,
 * storage refused for good, a forced update and no network. The helpers grant the storage and
 * phone-state permissions, set the installed version code and read numbers from the system config.
 * Most tests start the activity and then wait with idleUntil for an outcome produced by background
 * work. That outcome may be a config value, a notification, a dialog or a toast.
 */
package com.miveren.cnpchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miveren.cnpchr.activity.WelcomeActivity;
import com.miveren.qixin.service.manager.RuixinInstance;
import com.miveren.qixin.storage.db.manager.PermissionInfoDBManager;
import com.miveren.qixin.subapps.version.VersionDownloadIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Drains the looper every 50 ms until done holds or 15 seconds pass, then asserts done. A
     * timeout therefore fails the calling test here.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private void installedVersion(int code) {
        // Changes the version code the package manager reports for this app. The forced-update
        // test sets it to 0 so that an update is offered.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    private static long systemLong(String key) {
        // Returns -1 when the key is absent, which the locked-device test uses to show that no
        // version code was stored.
        return RuixinInstance.getInstance().getCustomConfigManager().optSystemConfigLong(key, -1);
    }

    @Test
    public void launchRunsToAutoLogin() throws Exception {
        grant();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits until the system config holds versioncode 3. By then the launch counter must read
        // 0, the push flag must be false, and no notification may have been posted.
        idleUntil(() -> systemLong("versioncode") == 3);
        assertEquals(0, RuixinInstance.getInstance().getCustomConfigManager().optSystemConfigInt("lunchTimes", -1));
        assertFalse(app.getSharedPreferences("rong.push", Context.MODE_PRIVATE).getBoolean("isFromPush", true));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // The first back press must leave the screen open; only the second one finishes it.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedDevicePostsTheMdmNotification() throws Exception {
        grant();
        // With this device id, the launch must post notification 0 under the mdm tag and must
        // never store a version code.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-locked-01");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(nm).getNotification("mdm", 0) != null);
        assertEquals(-1, systemLong("versioncode"));
    }

    @Test
    public void storageRefusedForGoodShowsTheSettingsDialog() {
        // Records an earlier request for the storage permission without granting it. The launch
        // must then show a dialog carrying the permission_setting text.
        PermissionInfoDBManager.getInstance(app).addRequestTime(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), app.getString(R.string.permission_setting)));
    }

    @Test
    public void forcedUpdateDownloadsWithProgressAndInstalls() throws Exception {
        grant();
        // With version 0 installed, an update is offered, and its dialog must hide the left button
        // so the update cannot be declined.
        installedVersion(0);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.rf_dialog_left).getVisibility());
        // Accepting the update must show the progress bar and start the download service.
        dialog.findViewById(R.id.rf_dialog_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.version_pb).getVisibility());
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(VersionDownloadIntentService.class.getName(), download.getComponent().getClassName());
        // The download service is run by hand on the test thread. Afterwards the bar must be full
        // and the label must read 100 percent.
        Robolectric.buildIntentService(VersionDownloadIntentService.class, download).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar progress = activity.findViewById(R.id.version_pb);
        assertTrue(progress.getProgress() > 0 && progress.getProgress() == progress.getMax());
        assertEquals("正在下载 100%", ((TextView) activity.findViewById(R.id.version_show_tv)).getText().toString());
        // The finished download must start an install intent for an APK, given as a content URI
        // under this app's fileprovider authority.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
    }

    @Test
    public void noNetworkToastsAtAutoLogin() throws Exception {
        grant();
        // With no active network, auto-login must show the network_not_available toast, and
        // idleUntil fails the test if it never appears.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        String text = app.getString(R.string.network_not_available);
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Searches the view tree depth-first for a TextView whose text exactly equals the given text.
     * It also searches hidden views.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
