/*
 * Startup runs in a set order: store the instance, register the route roots, then start ARouter,
 * Fresco, the crash handler and the TokenRenewer subscriber, and finally track activities through
 * lifecycle callbacks. The static instance backs getInstance and getContext, so both return null
 * before onCreate runs.
 */
package com.miveren.qixin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.miveren.cnpchr.handler.CrashHandler;
import com.miveren.qixin.service.manager.TokenRenewer;
import com.miveren.rfutils.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: registers the route tables, starts ARouter, Fresco and the crash handler, and
 * keeps the open activities so that logout can close them all.
 */
public class RuixinApp extends Application implements Configuration.Provider {
    /**
     * Fully qualified names of generated route root and provider classes, passed one at a time to
     * LogisticsCenter's register method.
     */
    private static final String[] ROUTE_ROOTS = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$qixin"};
    private static RuixinApp instance;
    private final List<Activity> activities = new ArrayList<>();

    public static RuixinApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the initializers that follow can already reach the application through
        // getInstance.
        instance = this;
        // Must run before ARouter.init, which loads whatever roots are registered at that point.
        registerRoutes();
        ARouter.init(this);
        Fresco.initialize(this);
        new CrashHandler(this).init();
        EventBus.getDefault().register(new TokenRenewer());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // An activity enters the list when created and leaves it when destroyed, so the list
            // holds every activity not yet destroyed.
            @Override public void onActivityCreated(@NonNull Activity a, Bundle b) { activities.add(a); }
            @Override public void onActivityDestroyed(@NonNull Activity a) { activities.remove(a); }
            @Override public void onActivityStarted(@NonNull Activity a) { }
            @Override public void onActivityResumed(@NonNull Activity a) { }
            @Override public void onActivityPaused(@NonNull Activity a) { }
            @Override public void onActivityStopped(@NonNull Activity a) { }
            @Override public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle b) { }
        });
    }

    /**
     * ARouter finds the route roots by scanning the APK's dex unless its build plugin registered
     * them; this does the plugin's registration at run time.
     */
    private void registerRoutes() {
        try {
            // register is a private static method of LogisticsCenter. It is therefore looked up by
            // reflection and made accessible, and invoke receives a null target.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String root : ROUTE_ROOTS) {
                register.invoke(null, root);
            }
        } catch (Exception e) {
            // A failure is only logged, and startup continues.
            LogUtils.e("RuixinApp", "route registration failed", e);
        }
    }

    /**
     * Finishes every open activity.
     */
    public void clear() {
        // Walks over a copy so that removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is emptied at once instead of waiting for each destroy callback.
        activities.clear();
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager takes its configuration from this method, here with the library's defaults.
        return new Configuration.Builder().build();
    }
}
