package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.miveren.cnpchr.R;
import com.miveren.qixin.ui.widget.popupdialog.RFBaseDialog;

/**
 * New-version dialog: title, release notes, an update button and, unless the update is forced,
 * a close button.
 */
public class DownloadVersionDialog extends RFBaseDialog {
    private boolean force;

    public DownloadVersionDialog(Context context) {
        super(context);
        dialog.setCancelable(false);
    }

    public DownloadVersionDialog setUpdateVersionButton(String content, String title, boolean force, View.OnClickListener listener) {
        this.force = force;
        text(R.id.rf_dialog_title, title);
        text(R.id.rf_dialog_content, content);
        button(R.id.rf_dialog_right, dialog.getContext().getString(R.string.rf_update_now), listener);
        return this;
    }

    public DownloadVersionDialog setCloseButton(View.OnClickListener listener) {
        button(R.id.rf_dialog_left, dialog.getContext().getString(R.string.rf_update_later), listener)
                .setVisibility(force ? View.GONE : View.VISIBLE);
        return this;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }
}
