/*
 * Reacts to any broadcast routed here by logging the receiving context and showing a long toast
 * with a fixed message. The intent's action and extras are never read.
 */
package com.sydanex.zljz.mi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {
    private static String LogTag = "sg_tag_main";
    private static void LogSome(String msg) {Log.i(LogTag, msg);}
    private static void LogError(String msg) {Log.e(LogTag, msg);}

    @Override
    public void onReceive(Context context, Intent intent) {
        LogSome("AlarmReceiver:"+context.toString());
        String content = "你设置的闹铃时间到了";
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }
}
