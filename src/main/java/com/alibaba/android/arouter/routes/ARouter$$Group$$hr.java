/*
 * Fills the route table for the "hr" group by mapping each path string to a RouteMeta that names
 * an activity class. ARouter$$Root$$app registers this class under the "hr" group name, so the
 * router hands loadInto a map it owns and resolves later lookups against the filled entries. All
 * seven entries are activity routes that share the same trailing arguments.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.miveren.cnpchr.activity.DelegationBrowserActivity;
import com.miveren.cnpchr.activity.HrSettingsActivity;
import com.miveren.cnpchr.activity.MainActivity;
import com.miveren.cnpchr.activity.RegisterActivity;
import com.miveren.cnpchr.activity.RegisterTypeChooseActivity;
import com.miveren.cnpchr.activity.RuixinLoginActivity;
import com.miveren.cnpchr.activity.RuixinNonFreindUserInfoActivity;

import java.util.Map;

public class ARouter$$Group$$hr implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys keep their mixed case, but the path stored in the RouteMeta is lowercased, so
    // "/hr/BrowserActivity" holds "/hr/browseractivity". Every key starts with "/hr/", which
    // matches the group argument.
    atlas.put("/hr/BrowserActivity", RouteMeta.build(RouteType.ACTIVITY, DelegationBrowserActivity.class, "/hr/browseractivity", "hr", null, -1, Integer.MIN_VALUE));
    atlas.put("/hr/HRLoginActivity", RouteMeta.build(RouteType.ACTIVITY, RuixinLoginActivity.class, "/hr/hrloginactivity", "hr", null, -1, Integer.MIN_VALUE));
    atlas.put("/hr/HRMainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/hr/hrmainactivity", "hr", null, -1, Integer.MIN_VALUE));
    atlas.put("/hr/HRNonFreindUserInfoActivity", RouteMeta.build(RouteType.ACTIVITY, RuixinNonFreindUserInfoActivity.class, "/hr/hrnonfreinduserinfoactivity", "hr", null, -1, Integer.MIN_VALUE));
    atlas.put("/hr/HRSettingActivity", RouteMeta.build(RouteType.ACTIVITY, HrSettingsActivity.class, "/hr/hrsettingactivity", "hr", null, -1, Integer.MIN_VALUE));
    atlas.put("/hr/login/forget_pwd_with_type", RouteMeta.build(RouteType.ACTIVITY, RegisterTypeChooseActivity.class, "/hr/login/forget_pwd_with_type", "hr", null, -1, Integer.MIN_VALUE));
    atlas.put("/hr/login/register", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/hr/login/register", "hr", null, -1, Integer.MIN_VALUE));
  }
}
