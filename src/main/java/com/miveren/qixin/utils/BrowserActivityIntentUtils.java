/*
 * Opens the browser screen through ARouter by its route path, passing the bundle as extras and
 * starting it from the given activity.
 */
package com.miveren.qixin.utils;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public class BrowserActivityIntentUtils {
    public static final String BROWSER_PATH = "/hr/BrowserActivity";

    public static void intent(Activity activity, Bundle bundle) {
        ARouter.getInstance().build(BROWSER_PATH).with(bundle).navigation(activity);
    }
}
