/*
 * Robolectric tests of CrashHandler and InfoDialog. They check that CrashHandler is the installed
 * default handler and logs crashes per process, and that a newly made handler passes crashes to
 * the one it replaced. They also check that InfoDialog reports image taps and closes. Crashes come
 * from throwing on a new thread and joining it, so the handler has finished before the assertions
 * run.
 */
package com.miveren.cnpchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.widget.ImageView;

import com.miveren.cnpchr.handler.CrashHandler;
import com.miveren.cnpchr.utils.InfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Searches every captured log message for the text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    private static void crashOnThread() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
    }

    @Test
    public void uncaughtExceptionReachesTheInstalledHandler() throws Exception {
        // This test calls no init, so the handler found here was installed before the test ran.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        crashOnThread();
        assertTrue(logged("uncaughtException main process"));
        // Bugly without init answers the post with this log line.
        assertTrue(ShadowLog.getLogsForTag("CrashReport").stream().anyMatch(l -> l.msg.contains("not been initialed")));

        // Reporting a process under this pid with the push name makes the handler take its
        // non-main path and log that name.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.miveren.cnpchr:push", Process.myPid(), null);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        crashOnThread();
        assertTrue(logged("uncaughtException process name=com.miveren.cnpchr:push"));
    }

    @Test
    public void mainProcessCrashReachesThePreviousHandler() throws Exception {
        // The current default is saved and put back in finally, so the test's lambda does not stay
        // installed for other tests.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passed = new Throwable[1];
        // This lambda becomes the previous handler that the new CrashHandler's init keeps, and the
        // crash must reach it with its message.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
        new CrashHandler(RuntimeEnvironment.getApplication()).init();
        try {
            crashOnThread();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        assertEquals("boom", passed[0].getMessage());
    }

    /**
     * A tap on the image must reach the listener with that same ImageView, and the close icon must
     * dismiss the dialog.
     */
    @Test
    public void infoDialogClosesAndReportsImageTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView[] tapped = new ImageView[1];
        InfoDialog.Builder builder = new InfoDialog.Builder(activity);
        builder.setImgUrl("http://localhost:8787/files/banner1.png");
        builder.setImageClick(img -> tapped[0] = img);
        InfoDialog dialog = builder.create();
        dialog.show();
        ImageView image = dialog.findViewById(R.id.img);
        image.performClick();
        assertSame(image, tapped[0]);
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
