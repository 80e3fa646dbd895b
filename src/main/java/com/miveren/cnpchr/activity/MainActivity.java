/*
 * Main screen with four bottom tabs. Each tab's fragment is created on its first selection and
 * afterwards hidden and shown instead of being rebuilt. On creation the screen posts the stored
 * portal links as sticky events and then shows the first tab. It also opens the two settings
 * screens and passes activity results on to web fragments.
 */
package com.miveren.cnpchr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.cnpchr.R;
import com.miveren.cnpchr.fragment.HomeFragment;
import com.miveren.cnpchr.fragment.HomeWebFragment;
import com.miveren.cnpchr.fragment.MineFragment;
import com.miveren.cnpchr.fragment.NotificationFragment;
import com.miveren.cnpchr.fragment.NotificationWebFragment;
import com.miveren.cnpchr.fragment.RuixinChatListFragment;
import com.miveren.cnpchr.model.HomeBeanEvent;
import com.miveren.cnpchr.model.MineBeanEvent;
import com.miveren.cnpchr.model.NotificationBeanEvent;
import com.miveren.qixin.ui.base.BaseAgentWebFragment;
import com.miveren.qixin.service.manager.CustomConfigManager;
import com.miveren.qixin.service.manager.RuixinInstance;
import com.miveren.qixin.utils.global.ARouterConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public final int SIDESLIP_USER_TYPE = 1;
    public final int SIDESLIP_SET_TYPE = 2;
    /**
     * An index into this array is also the tab index for showTab and the suffix of the fragment
     * tags tab0 to tab3.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_msg, R.id.main_tab_notice, R.id.main_tab_mine};
    /**
     * The value -1 means no tab is shown yet, so the first showTab(0) is never skipped.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // EventBus keeps sticky events, so tab fragments created later still receive the latest
        // link events when they register.
        postPortalLinks();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A copy made for each loop pass, because the lambda needs an effectively final index.
            int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showTab(index));
        }
        showTab(0);
    }

    private void postPortalLinks() {
        JSONObject third = CustomConfigManager.storedPortalSetting().optJSONObject("THIRD_CONFIG");
        JSONObject links = third == null ? null : third.optJSONObject("PORTAL_LINK_CONFIG");
        // When the link configuration is missing, no event is posted. When only one tab's entry is
        // missing, its event is still posted, with an empty link.
        if (links != null) {
            EventBus.getDefault().postSticky(new HomeBeanEvent(link(links, "home")));
            EventBus.getDefault().postSticky(new NotificationBeanEvent(link(links, "notification")));
            EventBus.getDefault().postSticky(new MineBeanEvent(link(links, "mine")));
        }
    }

    private static String link(JSONObject links, String name) {
        JSONObject o = links.optJSONObject(name);
        // optString returns an empty string when the link key is absent.
        return o == null ? "" : o.optString("link");
    }

    private Fragment newTab(int index) {
        // Frame type "1" selects the web versions of the home and notification tabs, and the chat
        // and mine tabs are the same in both modes. Any index other than 0 to 2 gives the mine
        // tab.
        boolean web = "1".equals(RuixinInstance.getInstance().getHomePageCusomManager().getFrameType());
        switch (index) {
            case 0: return web ? new HomeWebFragment() : new HomeFragment();
            case 1: return new RuixinChatListFragment();
            case 2: return web ? new NotificationWebFragment() : new NotificationFragment();
            default: return new MineFragment();
        }
    }

    public void showTab(int index) {
        if (index == current) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Fragments are looked up by tag instead of being held in fields, so after a
            // re-creation the restored fragments are reused.
            Fragment f = fm.findFragmentByTag("tab" + i);
            if (i == index) {
                if (f == null) ft.add(R.id.main_container, newTab(i), "tab" + i);
                else ft.show(f);
            } else if (f != null) {
                ft.hide(f);
            }
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.main_tab_selected : R.color.main_tab_normal));
        }
        // commitNow applies the change at once, so a quick second call already finds the newly
        // added fragment by its tag.
        ft.commitNow();
        current = index;
    }

    /**
     * SIDESLIP_USER_TYPE opens HrSettingsActivity directly, and SIDESLIP_SET_TYPE navigates
     * through ARouter by route path. Any other value does nothing.
     */
    public void toggleSlide(int type) {
        if (type == SIDESLIP_USER_TYPE) {
            startActivity(new Intent(this, HrSettingsActivity.class));
        } else if (type == SIDESLIP_SET_TYPE) {
            ARouter.getInstance().build(ARouterConfig.getSettingActivityRouter()).navigation(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every web fragment in the manager receives the result, including hidden ones.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseAgentWebFragment) f.onActivityResult(requestCode, resultCode, data);
        }
    }
}
