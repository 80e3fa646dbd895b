/*
 * Robolectric tests of HrSettingsActivity covering the header name, the settings entry, and the
 * three ways to recommend the app: SMS, email and QR code. They also cover a failed card lookup
 * and logout. setUp stores an account with a token that expires an hour ahead, starts the
 * activity, and waits until the user's real name shows.
 */
package com.miveren.cnpchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.cnpchr.activity.HrSettingsActivity;
import com.miveren.qixin.service.manager.RuixinInstance;
import com.miveren.qixin.ui.activity.SettingActivity;
import com.miveren.qixin.utils.global.Eviroment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HrSettingsActivityTest {
    private HrSettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("userId", "lisi")
                .putString("token", "t-lisi")
                .putLong("tokenOutDate", System.currentTimeMillis() + 3600_000L)
                .putString("loginAccount", "lisi____mxy")
                .commit();
        activity = Robolectric.buildActivity(HrSettingsActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.user_name);
        // The name arrives asynchronously, so the loop sleeps and idles the main looper up to 100
        // times, about five seconds, until it appears.
        for (int i = 0; i < 100 && !"李四".contentEquals(name.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Opens the recommend menu from its entry and returns the newest dialog, failing unless it is
     * showing.
     */
    private Dialog recommendDialog() {
        activity.findViewById(R.id.recommend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void headerShowsRealNameOnceTheCardLoads() {
        assertEquals("李四", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
    }

    /**
     * The setting entry must start SettingActivity with a JSON array extra whose first item has
     * the user id as im_id and domain_id 3.
     */
    @Test
    public void settingOpensSettingScreenWithDefaultLoginInfo() {
        activity.findViewById(R.id.setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        JSONObject info = JSON.parseArray(next.getStringExtra("login_info_list")).getJSONObject(0);
        assertEquals("lisi", info.getString("im_id"));
        assertEquals(3, info.getIntValue("domain_id"));
    }

    /**
     * The menu's left button must start an sms view intent whose body holds the server address
     * from Eviroment.
     */
    @Test
    public void recommendBySmsSendsTheLink() {
        recommendDialog().findViewById(R.id.rf_dialog_left).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertTrue(sms.getStringExtra("sms_body").contains(Eviroment.getEviroment(activity)));
    }

    /**
     * Without RMail in the user's sub-apps, the middle button starts a mailto send intent. The
     * test then lists RMail in the CUSTOM config and repeats.
     */
    @Test
    public void recommendByEmailOpensMailApp() throws Exception {
        recommendDialog().findViewById(R.id.rf_dialog_middle).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Eviroment.getEviroment(activity)));

        // With RMail registered, RMVerifyManager opens the mail, addressed to the friend the user picks.
        activity.getSharedPreferences("cnpc", Context.MODE_PRIVATE).edit()
                .putString("CUSTOMlisi", "{\"SUB_APPS\":[\"system:RMail\"]}").commit();
        recommendDialog().findViewById(R.id.rf_dialog_middle).performClick();
        // On the RMail path the intent starts later, so the loop polls up to 100 times with 50 ms
        // sleeps.
        for (int i = 0; i < 100 && (mail = shadowOf(activity).getNextStartedActivity()) == null; i++) Thread.sleep(50);
        // The data is a bare mailto: with no recipient, and the text still carries the server
        // address.
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Eviroment.getEviroment(activity)));
    }

    /**
     * Switching to an unknown user id and rebuilding the activity makes the card lookup fail,
     * which shows a toast polled for as in setUp. The middle button then still starts a send
     * intent, even though RMail is listed.
     */
    @Test
    public void unknownCardToastsAndEmailGoesToMailApp() throws Exception {
        activity.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("userId", "nobody").commit();
        activity.getSharedPreferences("cnpc", Context.MODE_PRIVATE).edit()
                .putString("CUSTOMnobody", "{\"SUB_APPS\":[\"system:RMail\"]}").commit();
        activity = Robolectric.buildActivity(HrSettingsActivity.class).setup().get();
        String failed = activity.getString(R.string.hqgrxxsb);
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        recommendDialog().findViewById(R.id.rf_dialog_middle).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * The right button closes the menu and opens a second dialog whose image view holds a
     * drawable.
     */
    @Test
    public void recommendByQrCodeShowsTheCode() {
        Dialog menu = recommendDialog();
        menu.findViewById(R.id.rf_dialog_right).performClick();
        assertFalse(menu.isShowing());
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertNotNull(((ImageView) qr.findViewById(R.id.rf_dialog_image)).getDrawable());
    }

    /**
     * Confirming exit with the left button must store logout as loginStatus in default
     * preferences, empty the account manager's user id and finish the activity.
     */
    @Test
    public void logoutMarksStatusAndClearsAccount() {
        activity.findViewById(R.id.exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rf_dialog_left).performClick();
        assertEquals("logout", PreferenceManager.getDefaultSharedPreferences(activity).getString("loginStatus", null));
        assertEquals("", RuixinInstance.getInstance().getRuixinAccountManager().userId());
        assertTrue(activity.isFinishing());
    }
}
