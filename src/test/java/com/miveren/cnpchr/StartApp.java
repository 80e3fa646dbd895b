/*
 * Grants the storage and phone-state permissions and swaps in a WorkManager that runs each task
 * immediately on the calling thread. It then builds WelcomeActivity, waits three seconds and
 * prints the visible texts. When a token is given, it clicks sign-on, waits again and searches the
 * started intents for MainActivity. It builds and prints MainActivity if found, and otherwise
 * prints the latest toast.
 */
package com.miveren.cnpchr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.miveren.cnpchr.activity.MainActivity;
import com.miveren.cnpchr.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (build/start.sh): launches WelcomeActivity in Robolectric and prints what its
 * screen shows; with -Dsso.token it also signs in and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Runnable::run), true));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(3000);
        print("WelcomeActivity", welcome);
        // An unset property counts as empty, so only the welcome screen is printed.
        if (System.getProperty("sso.token", "").isEmpty()) return;
        welcome.findViewById(R.id.btn_sso_login).performClick();
        idle(3000);
        Intent next;
        // Started intents are popped in order, and any that come before MainActivity are
        // discarded. If none matches, the loop ends and the latest toast is printed instead, which
        // may be null.
        while ((next = shadowOf(welcome).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                // MainActivity is built from the intent WelcomeActivity started, so it receives
                // the same extras.
                print("MainActivity", Robolectric.buildActivity(MainActivity.class, next).setup().get());
                return;
            }
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void idle(long millis) throws InterruptedException {
        // Drains the main looper every 50 ms until the full time has passed, with no early exit.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(String title, Activity activity) throws InterruptedException {
        // Waits one more second before printing so late work has settled.
        idle(1000);
        System.out.println("== " + title + " ==");
        texts(activity.getWindow().getDecorView());
        // Only the most recent dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            texts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void texts(View view) {
        // Hidden views and all their children are skipped, since isShown also requires every
        // ancestor to be visible.
        if (!view.isShown()) return;
        // Empty texts are skipped. Each printed line gives the widget's simple class name followed
        // by its text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
