/*
 * Shows short or long Toasts with the app context from any thread.
 */
package com.miveren.qixin.utils.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.miveren.qixin.RuixinApp;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    private static void show(String text, int duration) {
        // Off the main thread, the toast is posted to the main looper rather than made on the
        // calling thread, so it appears after the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(RuixinApp.getContext(), text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(RuixinApp.getContext(), text, duration).show());
        }
    }
}
