// Stand-in for the cocos2d-x engine's Java layer (the engine is not rebuilt here).
// There is no GL thread: runOnGLThread runs the task on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only records the files folder here; the cocos2d-x activity's onCreate also sets up the
        // engine and its GL view.
        Cocos2dxHelper.init(this);
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
