/*
 * Robolectric tests that start AppActivity, schedule and cancel local notifications, then fire the
 * shadow alarms and read back the posted notifications. The shadow alarm and notification managers
 * stand in for the system services.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * JUnit builds a new instance for each test, so every test starts a fresh activity with empty
     * managers.
     */
    private final AppActivity activity = Robolectric.setupActivity(AppActivity.class);
    private final NotificationManager notifications = activity.getSystemService(NotificationManager.class);
    private final ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

    /**
     * Sends the next alarm's pending intent, then idles the main looper so the broadcast reaches
     * the receiver before the posted notification is looked up.
     */
    private Notification fireNext(int tag) throws Exception {
        alarms.getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(notifications).getNotification(tag);
    }

    @Test
    public void startCreatesChannel() {
        assertEquals("Beauty", notifications.getNotificationChannel("beauty_notification").getName());
    }

    @Test
    public void firedAlarmShowsNewestMessageUnderTagOnChannel() throws Exception {
        LocalNotification.setLocalNotification("Old", 30, 3);
        LocalNotification.setLocalNotification("Come back", 60, 3);
        LocalNotification.setLocalNotification("Later", 600, 4);
        // Tag 3 was reset to 60 s, so it fires about 60000 ms from now, with a tolerance of 2000
        // ms. The 600 s alarm on tag 4 comes later.
        assertEquals(System.currentTimeMillis() + 60000, alarms.peekNextScheduledAlarm().triggerAtTime, 2000);
        Notification notification = fireNext(3);
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("beauty_notification", notification.getChannelId());
    }

    @Test
    public void cancelLeavesOtherTags() throws Exception {
        LocalNotification.setLocalNotification("A", 60, 3);
        LocalNotification.setLocalNotification("B", 60, 4);
        LocalNotification.cancelLocalNotification(3);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNotNull(fireNext(4));
    }

    @Test
    public void cancelAllClearsAlarmsSetBeforeRestart() {
        LocalNotification.setLocalNotification("A", 60, 3);
        // A second start stands for an app restart, and cancel-all must still reach the alarm
        // scheduled before it.
        Robolectric.setupActivity(AppActivity.class);
        LocalNotification.setLocalNotification("B", 60, 4);
        LocalNotification.cancelLocalNotificationAll();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
