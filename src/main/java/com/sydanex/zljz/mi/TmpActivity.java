/*
 * Shows a titled layout, blocks the thread running onCreate for m_mscount milliseconds (500 by
 * default), then closes itself.
 */
package com.sydanex.zljz.mi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class TmpActivity extends Activity {
    private static String LogTag = "sg_tag_tmp";
    private static void LogSome(String msg) {Log.i(LogTag, msg);}
    private static void LogError(String msg) {Log.e(LogTag, msg);}

    /**
     * Public and mutable, so other code can change the pause before this activity is launched.
     */
    public static int m_mscount = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setTitle(R.string.tmpactivitytitle);
        setContentView(R.layout.tmpactivity);
        LogSome("TmpActivity:TmpActivity sleep");
        try {
            Thread.sleep(m_mscount);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Runs whether the sleep finished or was interrupted, so the activity always closes after
        // the pause.
        finish();
    }
}
