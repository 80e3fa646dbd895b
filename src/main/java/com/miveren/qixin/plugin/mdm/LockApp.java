/*
 * Posts an ongoing notification built from the lock title and text strings, on its own
 * high-importance channel.
 */
package com.miveren.qixin.plugin.mdm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.miveren.cnpchr.R;

public class LockApp {
    private static final String CHANNEL = "mdm";
    private final Context context;

    public LockApp(Context context) {
        this.context = context;
    }

    public void lock() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 onwards, and older versions ignore the channel id
        // given to the builder. Creating the same channel again on a later call does not add a
        // second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.mdm_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.mdm_lock_title))
                .setContentText(context.getString(R.string.mdm_lock_text))
                .setOngoing(true)
                .build();
        // The tag mdm with id 0 names a single slot, so each call replaces the earlier
        // notification instead of adding another.
        nm.notify("mdm", 0, notification);
    }
}
