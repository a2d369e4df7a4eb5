/*
 * Schedules, records and cancels alarm-driven local notifications that broadcast to
 * LocalNotificationReceiver after a delay given in seconds. Each notification is identified by an
 * integer tag, which is both the PendingIntent request code and a key in the "LocalNotification"
 * shared preferences. Those stored keys let cancelLocalNotificationAll find and cancel every
 * scheduled tag. Scheduling a tag first cancels any alarm under it, then stores the tag and sets
 * the alarm. Cancelling rebuilds an equivalent PendingIntent so AlarmManager can match and remove
 * the alarm.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

import bramelin.beauty.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocalNotification {

    /**
     * Below API level O nothing is created, since notification channels only exist from O onward;
     * the channel id comes from the notif_channel_id resource.
     */
    public static void setLocalNotificationChannelId(Context context) {
        Log.d("LocalNotification", "setLocalNotificationChannelId");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelId = context.getString(R.string.notif_channel_id);
            String channelName = context.getString(R.string.app_name);

            NotificationChannel notifChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notifManager = context.getSystemService(NotificationManager.class);
            notifManager.createNotificationChannel(notifChannel);
        }
    }

    public static void setLocalNotification(String message, int interval, int tag) {
        Log.d("LocalNotification", "setLocalNotification message=[" + message + "] interval=[" + interval + "] tag=[" + tag + "]");
        // Cancelling first clears any earlier alarm and stored key for the same tag, so
        // rescheduling a tag replaces the old notification rather than adding a second one.
        cancelLocalNotification(tag);
        PendingIntent pendingIntent = getPendingIntent(message, tag);
        getTags().edit().putBoolean(String.valueOf(tag), true).apply();

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());
        // The interval counts seconds from now; for example, 3600 sets the trigger time one hour
        // ahead.
        time.add(Calendar.SECOND, interval);
        AlarmManager alarmManager = (AlarmManager) Cocos2dxActivity.getContext().getSystemService(Context.ALARM_SERVICE);
        // Uses the most exact API available: setExactAndAllowWhileIdle from M so idle mode does
        // not defer it, setExact from KitKat, and plain set before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("LocalNotification", "setExactAndAllowWhileIdle");
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d("LocalNotification", "setExact");
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
        } else {
            Log.d("LocalNotification", "set");
            alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
        }
    }

    public static void cancelLocalNotification(int tag)
    {
        Log.d("LocalNotification", "cancelLocalNotification tag=[" + tag + "]");
        Context context = Cocos2dxActivity.getContext();
        // The message can be null here because PendingIntent matching ignores extras; only the
        // receiver class and the tag used as request code must match the scheduled one.
        PendingIntent pendingIntent = getPendingIntent(null, tag);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        getTags().edit().remove(String.valueOf(tag)).apply();
    }

    public static void cancelLocalNotificationAll()
    {
        Log.d("LocalNotification", "cancelLocalNotificationAll");
        // Keys are only written as String.valueOf(tag), so parseInt recovers the original integer
        // tag.
        for (String tag : getTags().getAll().keySet()) {
            cancelLocalNotification(Integer.parseInt(tag));
        }
    }

    private static SharedPreferences getTags()
    {
        return Cocos2dxActivity.getContext().getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
    }

    private static PendingIntent getPendingIntent(String message, int tag)
    {
        Context context = Cocos2dxActivity.getContext();
        Intent intent = new Intent(context.getApplicationContext(), LocalNotificationReceiver.class);
        intent.putExtra("notification_id", tag);
        intent.putExtra("message", message);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent for this tag and replaces its
        // extras with the new message and id.
        return PendingIntent.getBroadcast(context, tag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
