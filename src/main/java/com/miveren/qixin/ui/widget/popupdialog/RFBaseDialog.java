package com.miveren.qixin.ui.widget.popupdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.miveren.cnpchr.R;

/**
 * A plain dialog over the rf_dialog layout: title, content, image and up to three buttons.
 * Outside an activity the window is an application overlay.
 */
public abstract class RFBaseDialog {
    protected final Dialog dialog;

    protected RFBaseDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.rf_dialog);
        Window window = dialog.getWindow();
        if (!(context instanceof Activity) && window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
    }

    protected void text(int id, String text) {
        TextView view = dialog.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    protected Button button(int id, String text, View.OnClickListener listener) {
        Button button = dialog.findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener == null) {
                close();
            } else {
                listener.onClick(v);
            }
        });
        return button;
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
