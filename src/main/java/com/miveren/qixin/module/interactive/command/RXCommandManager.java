/*
 * Creates command plugins by reflection and keeps one instance for each class. A plugin class
 * needs a public constructor that takes just an RXMenuHandler, and the manager passes its own
 * handler to it.
 */
package com.miveren.qixin.module.interactive.command;

import android.content.Context;

import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.rfutils.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the command plugins of a screen, each built with the screen's menu handler.
 */
public class RXCommandManager {
    private final RXMenuHandler handler;
    private final Map<Class<?>, Object> plugins = new HashMap<>();

    public RXCommandManager(Context context, RXMenuHandler handler) {
        this.handler = handler;
    }

    public void registerPlugin(Class<?> pluginClass) {
        try {
            // Registering the same class again replaces the earlier instance with a new one.
            plugins.put(pluginClass, pluginClass.getConstructor(RXMenuHandler.class).newInstance(handler));
        } catch (ReflectiveOperationException e) {
            // A class without that constructor, or one whose constructor throws, is logged and
            // skipped.
            LogUtils.e("RXCommandManager", "cannot register " + pluginClass.getName(), e);
        }
    }
}
