/*
 * Drives the local-notification path under Robolectric. The game activity schedules an alarm
 * through a static call, the test fires the alarm's pending intent itself, and the notification
 * that results is read back from the shadow NotificationManager. The receivers are reached by
 * explicit broadcasts, and TmpActivity is built only through its create step. The fields take
 * their system services from the one application context, so each test sees only the alarms and
 * notifications its own calls produced.
 */
package com.sydanex.zljz.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

/** Local notifications from the game screen, the receivers, and TmpActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * PushMessageReceiver answers only this action; sent here with no text extra, it must post a
     * notification whose content text is null.
     */
    static final String ACTION = "com.wangcheng.dpsg.ALAMERNOTIFICATION_OPENED";
    Context app = RuntimeEnvironment.getApplication();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Broadcasts and posted work run on the main looper, so it is drained first; without idle()
     * the list could still be empty.
     */
    List<Notification> posted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void registeredAlarmFiresIntoTheNotification() throws Exception {
        Robolectric.buildActivity(dpsg4android.class).setup();
        dpsg4android.RegistLocalNotificationAndroid(3600, "体力已恢复");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The delay argument is in seconds, so 3600 is expected as 3,600,000 ms after the shadow
        // clock's current time.
        assertEquals(ShadowSystem.currentTimeMillis() + 3600_000, alarm.getTriggerAtMs());
        // Sending the pending intent stands in for the alarm going off and reaches the receiver
        // that posts the notification.
        alarm.operation.send();
        Notification notification = posted().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("体力已恢复", shadowOf(notification).getContentText());
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(dpsg4android.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void clearAlarmmanagerLeavesNoAlarm() {
        Robolectric.buildActivity(dpsg4android.class).setup();
        dpsg4android.RegistLocalNotificationAndroid(60, "msg");
        dpsg4android.clearAlarmmanager();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void pushMessageReceiverPostsOnlyForItsActionWithOrWithoutText() {
        // An explicit component with a foreign action checks that the receiver filters on the
        // action itself, not on being addressed.
        app.sendBroadcast(new Intent("some.other.ACTION").setClass(app, PushMessageReceiver.class));
        assertTrue(posted().isEmpty());
        app.sendBroadcast(new Intent(ACTION).setClass(app, PushMessageReceiver.class));
        assertNull(shadowOf(posted().get(0)).getContentText());
    }

    @Test
    public void alarmReceiverShowsItsToast() {
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你设置的闹铃时间到了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tmpActivityShowsItsTitleAndLayoutThenFinishes() {
        // m_mscount is static and is set before create; the check below expects create to block
        // for at least that many real milliseconds, 300 here.
        TmpActivity.m_mscount = 300;
        long start = System.currentTimeMillis();
        TmpActivity tmp = Robolectric.buildActivity(TmpActivity.class).create().get();
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertEquals(app.getString(R.string.tmpactivitytitle), tmp.getTitle());
        assertEquals(1, ((ViewGroup) tmp.findViewById(android.R.id.content)).getChildCount());
        assertTrue(tmp.isFinishing());
    }
}
