// Stand-in for Xiaomi's game-center SDK (sign-in and billing are not rebuilt here).
// Sign-in fails and payment answers unpaid unless a test's own call sets another answer;
// the exit dialog is always confirmed (10001).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform sInstance = new MiCommplatform();

    private int mLoginCode = -102;
    private MiAccountInfo mAccount = null;
    private int mPayCode = -18003;

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    public void setLoginResult(int code, MiAccountInfo account) {
        mLoginCode = code;
        mAccount = account;
    }

    public void setPayResult(int code) {
        mPayCode = code;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.i(TAG, "miLogin:" + mLoginCode);
        // Answers at once with the preset code and shows no sign-in screen, unlike the Xiaomi SDK,
        // which shows its own sign-in screen to the user.
        activity.runOnUiThread(() -> listener.finishLoginProcess(mLoginCode, mLoginCode == 0 ? mAccount : null));
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay:" + info + "," + mPayCode);
        // Shows no payment screen and never looks at the order beyond logging it, so the preset
        // code comes back for any purchase.
        activity.runOnUiThread(() -> listener.finishPayProcess(mPayCode));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "miAppExit");
        activity.runOnUiThread(() -> listener.onExit(10001));
    }
}
