// Stand-in for the cocos2d-x engine's Java helper (the engine is not rebuilt here).
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
    private static String sRealPath = "";

    static void init(Context context) {
        sRealPath = context.getFilesDir().getAbsolutePath() + "/";
    }

    // The folder the game reads its files from.
    public static String getRealPath() {
        return sRealPath;
    }
}
