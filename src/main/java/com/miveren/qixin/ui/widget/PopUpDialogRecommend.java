package com.miveren.qixin.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.miveren.cnpchr.R;
import com.miveren.qixin.ui.widget.popupdialog.RFBaseDialog;

/**
 * "Recommend to a friend" chooser: by SMS, by e-mail or by QR code.
 */
public class PopUpDialogRecommend extends RFBaseDialog {

    public PopUpDialogRecommend(Activity activity) {
        super(activity);
        text(R.id.rf_dialog_title, activity.getString(R.string.rf_recommend_title));
    }

    private PopUpDialogRecommend add(int id, String text, int defaultText, View.OnClickListener listener) {
        button(id, TextUtils.isEmpty(text) ? dialog.getContext().getString(defaultText) : text, listener);
        return this;
    }

    public PopUpDialogRecommend setSmsButton(String text, View.OnClickListener listener) {
        return add(R.id.rf_dialog_left, text, R.string.rf_recommend_sms, listener);
    }

    public PopUpDialogRecommend setEmailButton(String text, View.OnClickListener listener) {
        return add(R.id.rf_dialog_middle, text, R.string.rf_recommend_email, listener);
    }

    public PopUpDialogRecommend setQRCodeButton(String text, View.OnClickListener listener) {
        return add(R.id.rf_dialog_right, text, R.string.rf_recommend_qrcode, listener);
    }
}
