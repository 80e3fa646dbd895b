package com.miveren.qixin.ui.widget.popupdialog;

import android.content.Context;
import android.view.View;

import com.miveren.cnpchr.R;

/**
 * Message dialog with a left and a right button; a button without a listener closes the dialog.
 */
public class RFDialog extends RFBaseDialog {

    public RFDialog(Context context) {
        super(context);
    }

    public RFDialog setContent(String content) {
        text(R.id.rf_dialog_content, content);
        return this;
    }

    public RFDialog setLeftButton(String text, View.OnClickListener listener) {
        button(R.id.rf_dialog_left, text, listener);
        return this;
    }

    public RFDialog setRightButton(String text, View.OnClickListener listener) {
        button(R.id.rf_dialog_right, text, listener);
        return this;
    }
}
