/*
 * Fills ARouter's route map for the group common with one activity route, so that navigating to
 * /common/SettingActivity opens SettingActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.miveren.qixin.ui.activity.SettingActivity;

import java.util.Map;

/**
 * Routes of group "common".
 */
public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key is the path used for lookups, and null means the route declares no parameters to
    // inject.
    atlas.put("/common/SettingActivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/common/settingactivity", "common", null, -1, Integer.MIN_VALUE));
  }
}
