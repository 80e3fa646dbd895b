/*
 * Shows a text as a short-duration Toast in one static call.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.content.Context;
import android.widget.Toast;

public class RFToast {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
