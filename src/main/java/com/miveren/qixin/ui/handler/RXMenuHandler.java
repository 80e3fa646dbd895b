package com.miveren.qixin.ui.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler for menu commands of a screen.
 */
public class RXMenuHandler extends Handler {
    public RXMenuHandler(Activity activity, Object menu, Object target, Object extra) {
        super(Looper.getMainLooper());
    }
}
