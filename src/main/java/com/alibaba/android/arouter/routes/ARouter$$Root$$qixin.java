/*
 * Maps three group names to the IRouteGroup classes that hold their routes. The map stores each
 * class itself, not an instance of it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$qixin implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("common", ARouter$$Group$$common.class);
    routes.put("core", ARouter$$Group$$core.class);
    routes.put("mxcloud", ARouter$$Group$$mxcloud.class);
  }
}
