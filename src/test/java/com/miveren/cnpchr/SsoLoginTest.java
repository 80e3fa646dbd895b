/*
 * Tests the single sign-on button of the welcome screen. Each test passes its token in the
 * sso.token system property, and tearDown clears it. setUp swaps in a WorkManager whose task
 * executor runs each task immediately on the calling thread, so background work completes during
 * the test. Each test clicks the button and drains the main looper until its outcome appears. The
 * outcomes are the main screen with the account stored, a toast saying the token is invalid, or
 * the security page opened in a viewer.
 */
package com.miveren.cnpchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.miveren.cnpchr.activity.MainActivity;
import com.miveren.cnpchr.activity.WelcomeActivity;
import com.miveren.qixin.service.manager.RuixinAccountManager;
import com.miveren.qixin.service.manager.RuixinInstance;
import com.miveren.qixin.utils.global.Eviroment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Runnable::run), true));
    }

    @After
    public void tearDown() {
        System.clearProperty("sso.token");
    }

    /**
     * Drains the looper every 50 ms for at most 15 seconds and returns as soon as done holds. It
     * asserts nothing itself, so callers must check the result.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
    }

    /**
     * Pops started intents until one matches the predicate. Intents that do not match are
     * consumed, so later calls never see them.
     */
    private static Intent started(WelcomeActivity activity, Predicate<Intent> wanted) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (wanted.test(intent)) return intent;
        }
        return null;
    }

    private static boolean startedMain(WelcomeActivity activity) {
        return started(activity, i -> i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) != null;
    }

    @Test
    public void knownTokenReachesMainWithAccountStored() throws Exception {
        System.setProperty("sso.token", "sso-zhangsan-001");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.findViewById(R.id.btn_sso_login).performClick();
        boolean[] reached = {false};
        // Because started consumes intents, the flag keeps a MainActivity start found on one poll
        // from being lost on the next.
        idleUntil(() -> reached[0] = reached[0] || startedMain(activity));

        assertTrue(reached[0]);
        assertTrue(activity.isFinishing());
        RuixinAccountManager account = RuixinInstance.getInstance().getRuixinAccountManager();
        assertEquals("zhangsan", account.userId());
        assertEquals("zhangsan____mxy", account.loginAccount());
        // For the token, only non-emptiness is checked, and the expiry must be in the future.
        assertFalse(account.token().isEmpty());
        assertTrue(account.tokenOutDate() > System.currentTimeMillis());
        assertEquals("zs-pass-1", account.selfAccount().getPassword());
    }

    @Test
    public void unknownTokenToastsCauseAndStays() throws Exception {
        System.setProperty("sso.token", "no-such-token");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.findViewById(R.id.btn_sso_login).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("安全令token无效"));

        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("安全令token无效"));
        assertFalse(startedMain(activity));
        assertFalse(activity.isFinishing());
        // A failed sign-on must leave the stored user id empty.
        assertEquals("", RuixinInstance.getInstance().getRuixinAccountManager().userId());
    }

    @Test
    public void expiredTokenEndsOnTheSecurityPage() throws Exception {
        System.setProperty("sso.token", "sso-wangwu-old");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.findViewById(R.id.btn_sso_login).performClick();
        Intent[] view = {null};
        // The security page is opened as an ACTION_VIEW intent whose data must be this
        // environment's security URL. The user must stay signed out and the welcome screen must
        // stay open.
        idleUntil(() -> (view[0] = started(activity, i -> Intent.ACTION_VIEW.equals(i.getAction()))) != null);

        assertNotNull(view[0]);
        assertEquals(Eviroment.getSecurityUrl(activity), view[0].getDataString());
        assertFalse(activity.isFinishing());
        assertEquals("", RuixinInstance.getInstance().getRuixinAccountManager().userId());
    }
}
