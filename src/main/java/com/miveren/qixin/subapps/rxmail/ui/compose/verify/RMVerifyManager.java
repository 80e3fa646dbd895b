package com.miveren.qixin.subapps.rxmail.ui.compose.verify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.miveren.cnpchr.R;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.rfutils.utils.LogUtils;

/**
 * Checks that the user has a mail account and opens a new mail from it with the model's subject
 * and text, addressed to no one: the user picks the friend in the mail app. {@link #runnable} may
 * run on any thread.
 */
public class RMVerifyManager {
    private static RMVerifyManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RMVerifyModel model;

    public final Runnable runnable = () -> {
        Context context = model.getContext().getApplicationContext();
        if (TextUtils.isEmpty(model.getUserEmail())) {
            toast(context, context.getString(R.string.rf_mail_no_account, model.getUserName() == null ? "" : model.getUserName()));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, model.getMailSubject());
        intent.putExtra(Intent.EXTRA_TEXT, model.getMailContent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
            toast(context, context.getString(R.string.rf_mail_no_app));
        }
    };

    public static synchronized RMVerifyManager getInstance(RMVerifyModel model) {
        if (instance == null) {
            instance = new RMVerifyManager();
        }
        instance.model = model;
        return instance;
    }

    private void toast(Context context, String text) {
        mainHandler.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
