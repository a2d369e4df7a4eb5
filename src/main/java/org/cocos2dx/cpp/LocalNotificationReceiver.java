/*
 * Turns a fired alarm broadcast into a shown notification, using the intent's "message" extra as
 * text and its "notification_id" extra as the id, so a newer post with the same id replaces the
 * older one.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import bramelin.beauty.R;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Channels exist only from Android O on, so notif_channel_id must name the channel created
        // when the activity starts.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, context.getString(R.string.notif_channel_id))
                : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("message"));
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An intent without an id posts under 0.
        notifManager.notify(intent.getIntExtra("notification_id", 0), builder.build());
    }
}
