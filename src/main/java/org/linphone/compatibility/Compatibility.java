/*
 * Builds notifications with NotificationCompat on one shared channel. Both builders first call
 * channel, which on Android 8 and later creates the channel once if the system does not have it
 * yet. On older versions channel only returns the id, which NotificationCompat ignores there.
 */
package org.linphone.compatibility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calvodor.R;

/** Builds the service's notifications so that they show on every API level (a channel from API 26). */
public class Compatibility {
    /** The channel UbiMainService also uses for its foreground notification. */
    private static final String CHANNEL_ID = "1";

    public static Notification createNotification(Context context, String title, String text, int icon, int level,
            Bitmap largeIcon, PendingIntent intent, boolean isOngoing, int priority) {
        // The priority applies only below Android 8; from there on the channel's importance
        // decides how the notification is shown.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channel(context))
                .setContentTitle(title).setContentText(text).setSmallIcon(icon, level).setOngoing(isOngoing)
                .setContentIntent(intent).setPriority(priority);
        if (largeIcon != null) {
            b.setLargeIcon(largeIcon);
        }
        return b.build();
    }

    public static Notification createMessageNotification(Context context, int msgCount, String msgSender, String msg,
            Bitmap contactIcon, PendingIntent intent) {
        // With one message, the sender is the title and the text stands alone. With more, a count
        // is the title and the text gets the sender in front: msgCount 3 gives the count title and
        // "sender: text".
        String title = msgCount == 1 ? msgSender : msgCount + " 条新消息";
        // Auto-cancel removes the notification when it is tapped, and DEFAULT_ALL asks for the
        // system's sound, vibration and lights.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channel(context))
                .setContentTitle(title).setContentText(msgCount == 1 ? msg : msgSender + ": " + msg)
                .setSmallIcon(R.mipmap.logo2).setNumber(msgCount).setAutoCancel(true)
                .setContentIntent(intent).setDefaults(Notification.DEFAULT_ALL);
        if (contactIcon != null) {
            b.setLargeIcon(contactIcon);
        }
        return b.build();
    }

    private static String channel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                // An app cannot change a channel's importance once the channel exists, so a change
                // to IMPORTANCE_DEFAULT here reaches only devices where the channel is created
                // fresh.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "UbiMainService", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return CHANNEL_ID;
    }
}
