package com.miveren.qixin.ui.widget.popupdialog;

import android.content.Context;
import android.view.View;

import com.miveren.cnpchr.R;

/**
 * Message dialog with one button; it cannot be dismissed by back or an outside touch.
 */
public class RFSingleButtonDialog extends RFBaseDialog {

    public RFSingleButtonDialog(Context context) {
        super(context);
        dialog.setCancelable(false);
    }

    public RFSingleButtonDialog setContent(String content) {
        text(R.id.rf_dialog_content, content);
        return this;
    }

    public RFSingleButtonDialog setNegativeButton(String text, View.OnClickListener listener) {
        button(R.id.rf_dialog_middle, text, listener);
        return this;
    }
}
