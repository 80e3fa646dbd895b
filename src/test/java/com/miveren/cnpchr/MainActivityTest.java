/*
 * Checks the main screen's tabs and web tabs under Robolectric. setUp clears sticky EventBus
 * events and stores a signed-in account. start writes a per-user custom config built from
 * HomeFragmentTest.CONFIG, inserting home and notification links ahead of the mine entry and
 * appending a FRAME_TYPE. It then builds MainActivity and drains the main looper. Tabs are found
 * by the fragment tags tab0 to tab3, and a tab's loaded page is read from the WebView inside its
 * rl_webview container.
 */
package com.miveren.cnpchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.miveren.cnpchr.activity.DelegationBrowserActivity;
import com.miveren.cnpchr.activity.MainActivity;
import com.miveren.cnpchr.fragment.*;
import com.miveren.qixin.utils.global.GlobalConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("userId", "u1")
                .putString("token", "tk1").putLong("tokenOutDate", System.currentTimeMillis() + 3600_000).commit();
    }

    private MainActivity start(String frameType) {
        // The insertion depends on CONFIG containing a "mine": key. The new entries go in front of
        // it, so the JSON remains a single object.
        String config = HomeFragmentTest.CONFIG.replace("\"mine\":", "\"home\":{\"link\":\"http://localhost:8787/home\"},"
                + "\"notification\":{\"link\":\"http://localhost:8787/notice\"},\"mine\":");
        // Strips the closing brace, appends FRAME_TYPE and closes the object again. With "0" the
        // tests expect the native tab fragments, and with "1" they expect the web fragments.
        config = config.substring(0, config.length() - 1) + ",\"FRAME_TYPE\":\"" + frameType + "\"}";
        // The key is CUSTOM followed by the user id from setUp, giving CUSTOMu1.
        app.getSharedPreferences("cnpc", Context.MODE_PRIVATE).edit().putString("CUSTOMu1", config).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Fragment tab(FragmentActivity a, int i) {
        // Returns null for a tab that has never been opened, which is why the visibility check
        // below skips nulls.
        return a.getSupportFragmentManager().findFragmentByTag("tab" + i);
    }

    private static String loaded(Fragment f) {
        WebView web = (WebView) ((ViewGroup) f.getView().findViewById(R.id.rl_webview)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void fourTabsSwitch() {
        MainActivity a = start("0");
        int[] ids = {R.id.main_tab_home, R.id.main_tab_msg, R.id.main_tab_notice, R.id.main_tab_mine};
        Class<?>[] types = {HomeFragment.class, RuixinChatListFragment.class, NotificationFragment.class, MineFragment.class};
        // Clicks from the last tab back to the first, so each tab is created by its own click.
        // After each click, only the clicked tab may be visible among the tabs that exist.
        for (int i = 3; i >= 0; i--) {
            a.findViewById(ids[i]).performClick();
            assertTrue(types[i].isInstance(tab(a, i)));
            for (int j = 0; j < 4; j++) {
                if (tab(a, j) != null) assertEquals(i == j, tab(a, j).isVisible());
            }
        }
        // The mine tab loads its link even in frame type 0.
        assertEquals("http://localhost:8787/mine", loaded(tab(a, 3)));
    }

    @Test
    public void webTabsLoadTheirLinks() {
        MainActivity a = start("1");
        assertTrue(tab(a, 0) instanceof HomeWebFragment);
        assertEquals("http://localhost:8787/home", loaded(tab(a, 0)));
        a.findViewById(R.id.main_tab_notice).performClick();
        assertTrue(tab(a, 2) instanceof NotificationWebFragment);
        assertEquals("http://localhost:8787/notice", loaded(tab(a, 2)));
        a.findViewById(R.id.main_tab_mine).performClick();
        assertEquals("http://localhost:8787/mine", loaded(tab(a, 3)));
    }

    @Test
    public void webTabsStayRegisteredAfterStopAndNewView() {
        start("1");
        // A second MainActivity reuses the config stored by the first start. It is taken through
        // pause, stop, start and resume, so its fragments must register again after coming back.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().start().resume().get();
        a.findViewById(R.id.main_tab_notice).performClick();
        a.findViewById(R.id.main_tab_mine).performClick();
        FragmentManager fm = a.getSupportFragmentManager();
        for (int i : new int[]{2, 3}) {
            // Detaching and reattaching recreates each tab's view. Tabs 0, 2 and 3 must still be
            // registered with EventBus afterwards.
            fm.beginTransaction().detach(tab(a, i)).commitNow();
            fm.beginTransaction().attach(tab(a, i)).commitNow();
        }
        for (int i : new int[]{0, 2, 3}) assertTrue(EventBus.getDefault().isRegistered(tab(a, i)));
    }

    @Test
    public void offlineShowsErrorPage() {
        // With no active network, the home web tab must load the local error page instead of its
        // link.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(GlobalConfig.LOCAL_ERROR_PAGE_URL, loaded(tab(start("1"), 0)));
    }

    @Test
    public void browserAddsToken() {
        Intent i = new Intent(app, DelegationBrowserActivity.class)
                .putExtra("path", "http://localhost:8787/page?a=1");
        DelegationBrowserActivity a = Robolectric.buildActivity(DelegationBrowserActivity.class, i).setup().get();
        // The token is appended with & because the path already carries a query string.
        assertEquals("http://localhost:8787/page?a=1&token=tk1", loaded(a.getSupportFragmentManager().getFragments().get(0)));
    }
}
