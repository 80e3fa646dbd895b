/*
 * Robolectric tests of HomeFragment built from a portal configuration stored as JSON in
 * preferences. They cover banners, the work and info grids, the salary toggle, the sticky
 * MineBeanEvent and opening a link in the browser screen. They also cover configs missing parts or
 * missing entirely. show stores the config under the user's key, then attaches the fragment and
 * idles the looper.
 */
package com.miveren.cnpchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miveren.cnpchr.activity.DelegationBrowserActivity;
import com.miveren.cnpchr.fragment.HomeFragment;
import com.miveren.cnpchr.model.MineBeanEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Holds two banners, one work entry, two info entries, a mine link and a salary, and the tests
     * count these. One test cuts the business item and the salary by exact string replacement, so
     * edits to those pieces must keep the replaced text identical.
     */
    static final String CONFIG = "{\"THIRD_CONFIG\":{\"all_data\":{\"protalBusiness\":[{\"data1\":\"d\"}]},"
            + "\"PORTAL_LINK_CONFIG\":{\"mine\":{\"link\":\"http://localhost:8787/mine\"},"
            + "\"banner\":[{\"url\":\"http://localhost:8787/b1.png\",\"link\":\"http://localhost:8787/b1\"},"
            + "{\"url\":\"http://localhost:8787/b2.png\",\"link\":\"http://localhost:8787/b2\"}],"
            + "\"work_tab\":[{\"title\":\"请假\",\"icon\":\"\",\"link\":\"http://localhost:8787/leave\"}],"
            + "\"info_tab\":[{\"title\":\"查工资\",\"icon\":\"\",\"link\":\"http://localhost:8787/pay\"},"
            + "{\"title\":\"查考勤\",\"icon\":\"\",\"link\":\"http://localhost:8787/att\"}],"
            + "\"salary\":{\"pay\":\"8,000.00\"}}}}";
    private AppCompatActivity activity;

    /**
     * Clears sticky events, so a MineBeanEvent left by an earlier test cannot affect the null
     * check in nothingStoredOpensEmpty.
     */
    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * The cnpc preferences are cleared each time, and the config goes under CUSTOM plus the user
     * id, CUSTOMu1 here. A null config leaves nothing stored.
     */
    private View show(String config) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("userId", "u1").commit();
        SharedPreferences.Editor e = app.getSharedPreferences("cnpc", Context.MODE_PRIVATE).edit().clear();
        if (config != null) e.putString("CUSTOMu1", config);
        e.commit();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Builds the grid cell for the position and reads its second child as the title, so it depends
     * on the cell layout's child order.
     */
    private static String title(GridView grid, int position) {
        ViewGroup item = (ViewGroup) grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.getChildAt(1)).getText().toString();
    }

    /**
     * Two banners give two indicator children, the grids hold one and two entries, and the mine
     * link arrives as a sticky MineBeanEvent. The checkbox toggles the salary text between the
     * stored value and the masked text.
     */
    @Test
    public void showsStoredPortalSettings() {
        View root = show(CONFIG);
        assertEquals(2, ((ViewGroup) root.findViewById(R.id.home_BannerIndicator)).getChildCount());
        GridView work = root.findViewById(R.id.gv_mxcloud_main_initiate);
        GridView info = root.findViewById(R.id.gv_mxcloud_main);
        assertEquals(1, work.getAdapter().getCount());
        assertEquals("请假", title(work, 0));
        assertEquals(2, info.getAdapter().getCount());
        assertEquals("查考勤", title(info, 1));
        assertEquals("http://localhost:8787/mine", EventBus.getDefault().getStickyEvent(MineBeanEvent.class).getLink());

        TextView salary = root.findViewById(R.id.txt_money_count);
        View box = root.findViewById(R.id.checkBox);
        box.performClick();
        assertEquals("8,000.00", salary.getText().toString());
        box.performClick();
        assertEquals("- -,- - -", salary.getText().toString());
    }

    /**
     * Tapping the work cell must start DelegationBrowserActivity with that cell's link in the path
     * extra.
     */
    @Test
    public void workTapOpensBrowserWithLink() {
        View root = show(CONFIG);
        GridView work = root.findViewById(R.id.gv_mxcloud_main_initiate);
        work.getAdapter().getView(0, null, work).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DelegationBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost:8787/leave", started.getStringExtra("path"));
    }

    /**
     * With the business item and salary removed, the work grid is still built, and the toggle
     * shows the masked text because no salary exists.
     */
    @Test
    public void configWithoutBusinessOrSalaryStillOpens() {
        View root = show(CONFIG.replace("{\"data1\":\"d\"}", "").replace(",\"salary\":{\"pay\":\"8,000.00\"}", ""));
        assertEquals(1, ((GridView) root.findViewById(R.id.gv_mxcloud_main_initiate)).getAdapter().getCount());
        root.findViewById(R.id.checkBox).performClick();
        assertEquals("- -,- - -", ((TextView) root.findViewById(R.id.txt_money_count)).getText().toString());
    }

    /**
     * With no config stored, there are no banner indicators, no info grid adapter and no
     * MineBeanEvent.
     */
    @Test
    public void nothingStoredOpensEmpty() {
        View root = show(null);
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.home_BannerIndicator)).getChildCount());
        assertNull(((GridView) root.findViewById(R.id.gv_mxcloud_main)).getAdapter());
        assertNull(EventBus.getDefault().getStickyEvent(MineBeanEvent.class));
    }
}
