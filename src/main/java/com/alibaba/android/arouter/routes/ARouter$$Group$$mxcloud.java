/*
 * Adds the two "mxcloud" group routes to the supplied map, each pointing a path at an activity
 * class. ARouter$$Root$$qixin registers this class under the "mxcloud" group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.miveren.qixin.ui.activity.CreateChatActivity;
import com.miveren.qixin.ui.activity.PubSubInfoActivity;

import java.util.Map;

public class ARouter$$Group$$mxcloud implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The stored path is the key in lowercase, and the group argument repeats the key's first
    // segment.
    atlas.put("/mxcloud/activity/CreateChatActivity", RouteMeta.build(RouteType.ACTIVITY, CreateChatActivity.class, "/mxcloud/activity/createchatactivity", "mxcloud", null, -1, Integer.MIN_VALUE));
    atlas.put("/mxcloud/activity/PubSubInfoActivity", RouteMeta.build(RouteType.ACTIVITY, PubSubInfoActivity.class, "/mxcloud/activity/pubsubinfoactivity", "mxcloud", null, -1, Integer.MIN_VALUE));
  }
}
