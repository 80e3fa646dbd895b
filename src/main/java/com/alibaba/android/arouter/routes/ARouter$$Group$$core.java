/*
 * Fills ARouter's route map for the group core with one activity route, so that navigating to
 * /core/LoginActivity opens RuixinLoginActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.miveren.cnpchr.activity.RuixinLoginActivity;

import java.util.Map;

/**
 * Routes of group "core".
 */
public class ARouter$$Group$$core implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key is the path used for lookups, and null means the route declares no parameters to
    // inject.
    atlas.put("/core/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, RuixinLoginActivity.class, "/core/loginactivity", "core", null, -1, Integer.MIN_VALUE));
  }
}
