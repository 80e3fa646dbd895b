/*
 * Drives the JavaScript bridge of the delegation browser screen under Robolectric. setUp stores a
 * token, opens the browser on a local page and takes the bridge plugin from the WebView's
 * registered interfaces. Each test calls the plugin the way page script would, passing a method
 * name, a JSON parameter string and a callback id. It then reads the reply from the last script
 * the WebView evaluated, which is an onResult call carrying the callback id, a success flag and a
 * payload.
 */
package com.miveren.cnpchr;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.miveren.cnpchr.activity.DelegationBrowserActivity;
import com.miveren.qixin.subapps.pubsub.js.X5RXOpenAPIPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private DelegationBrowserActivity activity;
    private WebView web;
    private X5RXOpenAPIPlugin plugin;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The expiry is one hour (3,600,000 ms) ahead, so the token is still valid while the
        // activity starts.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("token", "tk1")
                .putLong("tokenOutDate", System.currentTimeMillis() + 3600_000).commit();
        Intent i = new Intent(app, DelegationBrowserActivity.class).putExtra("path", "http://localhost:8787/page");
        activity = Robolectric.buildActivity(DelegationBrowserActivity.class, i).setup().get();
        // The WebView is taken as the first child of the rl_webview container, not by an id of its
        // own.
        web = (WebView) ((ViewGroup) activity.findViewById(R.id.rl_webview)).getChildAt(0);
        plugin = (X5RXOpenAPIPlugin) shadowOf(web).getJavascriptInterface(X5RXOpenAPIPlugin.JS_NAME);
    }

    /**
     * Runs the pending main-looper tasks first, so a reply posted to the UI thread has been
     * evaluated. Returns null while no script has been evaluated yet.
     */
    private String js() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void uploadAnswersTheStoredUrl() throws Exception {
        File f = File.createTempFile("clip", ".mp4");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        plugin.call("callUpNativeVideoUpload", "{\"path\":\"" + f.getPath() + "\"}", "cb1");
        // The upload completes off the main thread, so this polls up to 500 times at 20 ms each,
        // about ten seconds in all.
        for (int i = 0; i < 500 && js() == null; i++) Thread.sleep(20);
        // Only the start of the payload is checked: a url field whose value begins with http.
        assertTrue(js(), js().contains("onResult(\"cb1\",true,{\"url\":\"http"));
    }

    @Test
    public void cancelledCaptureFails() {
        plugin.call("callUpNativeVideoCapture", "{}", "cb2");
        // Flushes the looper so the capture request has been started before it is read back.
        js();
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(MediaStore.ACTION_VIDEO_CAPTURE.equals(r.intent.getAction()));
        // Cancelling with no data must make the plugin report failure, with its failure message,
        // to cb2.
        shadowOf(activity).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertTrue(js(), js().contains("onResult(\"cb2\",false,\"视频录制失败\")"));
    }

    @Test
    public void callWithoutParamDoesNothing() {
        // An empty parameter string must produce neither a script reply nor a started activity.
        plugin.call("callUpNativeVideoUpload", "", "cb3");
        assertNull(js());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
