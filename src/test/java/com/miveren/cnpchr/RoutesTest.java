/*
 * Loads the route tables of four router groups into one map and checks that each path opens its
 * destination activity. AboutActivity serves only as the activity that navigation starts from. The
 * count of 11 fixes the total number of routes across these groups, so adding or removing a route
 * changes it.
 */
package com.miveren.cnpchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$common;
import com.alibaba.android.arouter.routes.ARouter$$Group$$core;
import com.alibaba.android.arouter.routes.ARouter$$Group$$hr;
import com.alibaba.android.arouter.routes.ARouter$$Group$$mxcloud;
import com.miveren.qixin.ui.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    @Test
    public void everyRouteOpensItsActivityAndAnUnknownOneNothing() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Map<String, RouteMeta> routes = new HashMap<>();
        for (IRouteGroup group : new IRouteGroup[]{new ARouter$$Group$$hr(), new ARouter$$Group$$mxcloud(),
                new ARouter$$Group$$common(), new ARouter$$Group$$core()}) {
            group.loadInto(routes);
        }
        assertEquals(11, routes.size());
        for (Map.Entry<String, RouteMeta> route : routes.entrySet()) {
            // Each navigation is read back immediately as the next started activity, so a route
            // that starts nothing fails on a null intent.
            ARouter.getInstance().build(route.getKey()).navigation(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The route path is used as the assertion message, so a failure names the route.
            assertEquals(route.getKey(), route.getValue().getDestination().getName(), next.getComponent().getClassName());
        }
        // An unregistered path in a known group must start no activity at all.
        ARouter.getInstance().build("/hr/NoSuchActivity").navigation(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
