/*
 * Turns one specific broadcast action into a status-bar notification whose tap opens the
 * dpsg4android activity, with the text taken from the "two" extra. Each matching broadcast bumps a
 * per-instance counter that serves as both the pending-intent request code and the notification
 * id.
 */
package com.sydanex.zljz.mi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushMessageReceiver extends BroadcastReceiver {
    private static String LogTag = "sg_tag_push";
    private static void LogSome(String msg) {Log.i(LogTag, msg);}
    private static void LogError(String msg) {Log.e(LogTag, msg);}

    private int m_Num = 0;

    @Override
    public void onReceive(Context context, Intent intent){
        // Any other action, or a null action, does nothing. Calling equals on the constant means a
        // null action doesn't throw.
        if("com.wangcheng.dpsg.ALAMERNOTIFICATION_OPENED".equals(intent.getAction())) {
            m_Num += 1;
            // If the "two" extra is absent, msg is null and the log shows "null".
            String msg = intent.getStringExtra("two");
            LogSome("AnotherAlarmReceiver: "+msg+","+m_Num+","+System.currentTimeMillis());

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent i = new Intent(context, dpsg4android.class);
            // NEW_TASK is needed because the activity is started from a receiver's context, not
            // from an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Using m_Num as the request code gives each notification its own PendingIntent.
            // FLAG_UPDATE_CURRENT only takes effect when a code repeats, for example when a fresh
            // receiver instance starts counting at 1 again.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, m_Num, i, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(msg)
                    .setContentIntent(pendingIntent) //放入pendingIntent以便点击后出现预定的动作
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
            // Reusing an id replaces the earlier notification with that id instead of adding a new
            // one.
            manager.notify(m_Num, notification);
        }
    }
}
