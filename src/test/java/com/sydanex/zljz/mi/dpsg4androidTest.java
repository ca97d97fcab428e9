/*
 * Tests the game activity with the native side replaced by ShadowNativeGame. Calls from Java to
 * native land in the shared calls list, while SDK calls show up as logs under tags such as
 * MiCommplatform and TapDB. setUp restores the statics that tests change (free memory, device
 * support, the held account) and clears the call list, because statics outlive a single test.
 * start builds the activity with the READ_SO_IN_APK result the launcher would pass, and any check
 * on posted work idles the main looper first.
 */
package com.sydanex.zljz.mi;

import static com.sydanex.zljz.mi.ShadowNativeGame.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.tds.tapdb.sdk.TapDB;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

/** The game screen as the launcher starts it, with the test playing the native game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = ShadowNativeGame.class)
public class dpsg4androidTest {
    Context app;
    SharedPreferences perf;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        perf = app.getSharedPreferences("dpsg", Context.MODE_PRIVATE);
        TestHost.setAvailMemMb(512);
        // m_bDeviceSupport is set back to true because one test lowers memory and makes a start
        // mark the device unsupported.
        TestHost.setStatic(dpsg4android.class, "m_bDeviceSupport", true);
        TestHost.setStatic(dpsg4android.class, "accountInfo", null);
        calls.clear();
        // Bugly is started here so the tests can read the CrashReport user id and user data back.
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false);
    }

    dpsg4android start() {
        Intent intent = new Intent(app, dpsg4android.class).putExtra("result", UpdateSoActivity.READ_SO_IN_APK);
        return Robolectric.buildActivity(dpsg4android.class, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList();
    }

    static JSONObject lastTapDB() throws Exception {
        List<String> lines = logs("TapDB");
        // TapDB traffic is logged as one JSON line per event, so the last line is the event just
        // sent.
        return new JSONObject(lines.get(lines.size() - 1));
    }

    @Test
    public void startLoadsTheApkLibraryGoesFullScreenAndChecksTheDevice() throws Exception {
        perf.edit().putBoolean("UserAgreedSecret", true).commit();
        dpsg4android game = start();
        // With READ_SO_IN_APK, the start logs that the library version is the same, and the first
        // native call sets the game location to 0.
        assertTrue(logs("sg_tag_main").contains("onCreate_8:libgame version same"));
        assertEquals("SetGameLocation:0", calls.get(0));
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue(logs("MiCommplatform").contains("onUserAgreed"));
        dpsg4android.UserLogin(0);
        // The miLogin entry shows that UserLogin reached the Mi SDK on a supported device.
        assertTrue(logs("MiCommplatform").contains("miLogin:-102"));

        ShadowLog.clear();
        // With 39 MB of free memory the next start treats the device as unsupported, so UserLogin
        // no longer reaches miLogin.
        TestHost.setAvailMemMb(39);
        start();
        dpsg4android.UserLogin(0);
        assertFalse(logs("MiCommplatform").contains("miLogin:-102"));

        TestHost.setStatic(dpsg4android.class, "m_bDeviceSupport", true);
        TestHost.setAvailMemMb(512);
        // Memory is back at 512 MB, but a 700dp-wide screen fails the support check too, while the
        // 800dp landscape screen passes it.
        RuntimeEnvironment.setQualifiers("w700dp-h480dp");
        start();
        dpsg4android.UserLogin(0);
        assertFalse(logs("MiCommplatform").contains("miLogin:-102"));
    }

    @Test
    public void callSdkMethodReachesTapDBBuglyAndThePrivacyFlag() throws Exception {
        start();
        perf.edit().putLong("gold", 12345678901L).commit();
        assertEquals("12345678901", dpsg4android.CallSDKMethod("GetUserIntStr", "gold"));
        dpsg4android.CallSDKMethod("TapDBSetUser", "u1");
        assertEquals("u1", CrashReport.getUserId());
        dpsg4android.CallSDKMethod("BuglyUserData", "role|knight");
        assertEquals("knight", CrashReport.getUserData(app, "role"));
        dpsg4android.CallSDKMethod("BuglyUserData", "broken");
        assertTrue(logs("sg_tag_main").contains("BuglyUserData Err:broken"));
        dpsg4android.CallSDKMethod("TapDBSetName", "Ann");
        dpsg4android.CallSDKMethod("TapDBSetServer", "s1");
        dpsg4android.CallSDKMethod("TapDBSetLevel", "7");
        // Properties are key:value pairs split on |. Unregistering area drops it, so the event
        // keeps vip from the static set and adds its own id and step.
        dpsg4android.CallSDKMethod("TapDBRegStaProperties", "vip:3|area:north");
        dpsg4android.CallSDKMethod("TapDBUnRegStaProperty", "area");
        dpsg4android.CallSDKMethod("TapDBEvent", "quest|id:5|step:end");
        JSONObject event = lastTapDB();
        assertEquals("quest", event.getString("name"));
        // The user object gathers what the set-user, name, server and level calls sent, with level
        // stored as a number.
        assertEquals("{\"user_id\":\"u1\",\"name\":\"Ann\",\"server\":\"s1\",\"level\":7}", event.getString("user"));
        assertEquals("{\"vip\":\"3\",\"id\":\"5\",\"step\":\"end\"}", event.getString("properties"));
        dpsg4android.CallSDKMethod("TapDBClearStaProperties", "");
        // The charge fields come in this order: order id, product, amount, currency, payment, then
        // key:value properties such as from.
        dpsg4android.CallSDKMethod("TapDBOnCharge", "o1|gem|600|CNY|mi|from:shop");
        JSONObject charge = lastTapDB().getJSONObject("properties");
        assertEquals("o1,gem,600,CNY,mi,shop", charge.getString("order_id") + "," + charge.getString("product") + "," + charge.getLong("amount")
                + "," + charge.getString("currency_type") + "," + charge.getString("payment") + "," + charge.getString("from"));
        dpsg4android.CallSDKMethod("TapDBClearUser", "");
        dpsg4android.CallSDKMethod("TapDBDeviceUpdate", "gpu:mali");
        // After TapDBClearUser the user object is empty. In org.json, put with null deletes a key,
        // so name, client_id and channel drop out and only type, user and properties are compared.
        assertEquals("{\"type\":\"device_update\",\"user\":{},\"properties\":{\"gpu\":\"mali\"}}",
                lastTapDB().put("name", null).put("client_id", null).put("channel", null).toString());
        dpsg4android.CallSDKMethod("UserAgreedSecret", "");
        // The privacy flag is stored through posted work, so the looper is idled before the
        // preference is read.
        idle();
        assertTrue(perf.getBoolean("UserAgreedSecret", false));
        assertTrue(logs("MiCommplatform").contains("onUserAgreed"));
        dpsg4android.CallSDKMethod("NoSuchMethod", "");
        assertTrue(logs("sg_tag_main").contains("CallSDKMethod Not Found:NoSuchMethod"));
    }

    @Test
    public void userLoginKeepsTheAccountOrShowsWhyNotAndAutoLoginFollowsTheFlag() throws Exception {
        start();
        // setLoginResult primes the next Mi login answer; this code is expected to toast Repeat
        // Login.
        MiCommplatform.getInstance().setLoginResult(-18006, null);
        dpsg4android.UserLogin(0);
        idle();
        assertEquals("Repeat Login", ShadowToast.getTextOfLatestToast());
        perf.edit().putBoolean("isdiffrentacount", true).commit();
        MiCommplatform.getInstance().setLoginResult(-102, null);
        dpsg4android.UserLogin(0);
        idle();
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        // A failed login resets isdiffrentacount to false.
        assertFalse(perf.getBoolean("isdiffrentacount", true));
        assertFalse(dpsg4android.autoLogin());

        MiCommplatform.getInstance().setLoginResult(0, new MiAccountInfo("42", "sess", null));
        dpsg4android.UserLogin(0);
        idle();
        assertTrue(perf.getBoolean("isdiffrentacount", false));
        // A successful login saves isdiffrentacount as true and hands native the uid, the session
        // and the name mi_ followed by the uid.
        assertEquals("SetAccountInfo:42,sess,mi_42", calls.get(calls.size() - 1));
        assertFalse(dpsg4android.autoLogin());

        TestHost.setStatic(dpsg4android.class, "accountInfo", null);
        calls.clear();
        // With the static account cleared, autoLogin restores the saved account and passes it to
        // native again once the looper runs.
        assertTrue(dpsg4android.autoLogin());
        idle();
        assertEquals("SetAccountInfo:42,sess,mi_42", calls.get(0));
    }

    @Test
    public void onBuyPaysOneOfTheProductAndReportsEachAnswer() throws Exception {
        start();
        dpsg4android.OnBuy("order7", "gem60", 6);
        idle();
        // Whatever amount is passed, the log shows the order, the product and a count of 1, then
        // the answer code; that answer brings the failure toast and no native report.
        assertTrue(logs("MiCommplatform").contains("miUniPay:order7|gem60|1,-18003"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.stream().noneMatch(call -> call.startsWith("payResultXM")));
        // Each primed answer code is paired by index with the toast it should bring.
        int[] codes = {0, -12, -102, -18006, -18005};
        String[] texts = {"支付成功", "取消支付", "未登录", "重复操作", "订单已支付，不能重复付款"};
        for (int i = 0; i < codes.length; i++) {
            MiCommplatform.getInstance().setPayResult(codes[i]);
            dpsg4android.OnBuy("order7", "gem60", 6);
            idle();
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
        }
        // Only the success answer reports to native, once, with money 60 for a call that passed 6.
        assertEquals(List.of("payResultXM:order7,60"), calls.stream().filter(call -> call.startsWith("payResultXM")).toList());
    }

    @Test
    public void webBrowserShowsClosesAndHandsOffToTheDefaultBrowser() throws Exception {
        dpsg4android game = start();
        // After the URL come a close-button flag, then the left and top margins, width and height,
        // all of which end up on the WebView's layout params.
        dpsg4android.ShowWebBrowser("http://localhost/notice", true, 10, 20, 400, 300);
        idle();
        ViewGroup container = dpsg4android.m_WebContainer;
        WebView web = (WebView) container.getChildAt(0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) web.getLayoutParams();
        assertEquals("10,20,400,300", lp.leftMargin + "," + lp.topMargin + "," + lp.width + "," + lp.height);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("http://localhost/notice", shadowOf(web).getLastLoadedUrl());
        ((ImageButton) container.getChildAt(1)).performClick();
        idle();
        assertNull(dpsg4android.m_WebContainer);
        assertEquals(0, container.getChildCount());

        dpsg4android.ShowWebBrowser("http://localhost/login", false, 0, 0, 0, 0);
        idle();
        container = dpsg4android.m_WebContainer;
        web = (WebView) container.getChildAt(0);
        // A zero size falls back to the display width, and with the false flag no close button is
        // added.
        assertEquals(game.getWindowManager().getDefaultDisplay().getWidth(), web.getLayoutParams().width);
        assertEquals(1, container.getChildCount());
        // A page starting at an AuthResult URL closes the browser by itself.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost/AuthResult?a=1&b=2&c=3", null);
        idle();
        assertNull(dpsg4android.m_WebContainer);

        // The URL is handed to another app as an ACTION_VIEW intent.
        dpsg4android.ViewWebDefaultBrowser("http://localhost/forum");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://localhost/forum"), view.getData());
    }

    @Test
    public void playVideoShowsTheVideoAndEndsInTheGuideOrTheLoginAnimation() throws Exception {
        start();
        // With true no VideoView is kept, and native is told to play the login animation.
        dpsg4android.PlayVideo("res/login.mp4", true);
        idle();
        assertNull(TestHost.getStatic(dpsg4android.class, "m_clVideoView"));
        assertEquals(List.of("SetGameLocation:0", "PlayLoginAnim"), calls);

        dpsg4android.PlayVideo("res/cg.mp4", false);
        idle();
        VideoView video = (VideoView) TestHost.getStatic(dpsg4android.class, "m_clVideoView");
        ShadowVideoView shadowVideo = shadowOf(video);
        // The path is the game's resource root plus the relative name, and playback starts at
        // once.
        assertEquals(Cocos2dxHelper.getRealPath() + "res/cg.mp4", shadowVideo.getVideoPath());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        ViewGroup container = (ViewGroup) video.getParent();
        Button jump = container.findViewById(R.id.jumpbtn);
        assertEquals(View.VISIBLE, jump.getVisibility());
        // The jump button removes the video views and sends native StartGuide; completion, tested
        // below, ends the same way.
        jump.performClick();
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals("StartGuide", calls.get(2));

        dpsg4android.PlayVideo("res/cg.mp4", false);
        idle();
        video = (VideoView) TestHost.getStatic(dpsg4android.class, "m_clVideoView");
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        idle();
        assertNull(TestHost.getStatic(dpsg4android.class, "m_clVideoView"));
        assertEquals("StartGuide", calls.get(3));
    }

    @Test
    public void volumeKeysMoveMusicByATenthWithinRangeAndBackExitsThroughMi() throws Exception {
        dpsg4android game = start();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // One step below the maximum, volume up stops at the maximum instead of passing it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Volume down lowers the volume by a tenth of the maximum, using integer division; a
        // maximum of 15, for example, gives 15 - 1 = 14.
        assertEquals(max - max / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Back goes through the Mi exit flow: miAppExit is logged, native notifications are
        // destroyed, the activity finishes and the process is killed.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(logs("MiCommplatform").contains("miAppExit"));
        assertTrue(calls.contains("Destorynotification"));
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void userStringsPermissionsAndDigests() throws Exception {
        dpsg4android game = start();
        dpsg4android.SetUserString("name", "Ann", false);
        assertEquals("Ann", dpsg4android.GetUserString("name"));
        game.onRequestPermissionsResult(1, new String[] {"android.permission.CAMERA"}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("权限android.permission.CAMERA申请成功", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        game.onRequestPermissionsResult(1, new String[] {"android.permission.CAMERA"}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(game.isFinishing());
        assertEquals("900150983CD24FB0D6963F7D28E17F72", dpsg4android.md5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", dpsg4android.md5Summary("abc"));
        // intToIp reads the int low byte first, so 0xC0, 0xA8, 0x01 and 0x14 give 192.168.1.20.
        assertEquals("192.168.1.20", dpsg4android.intToIp(0x1401A8C0));
    }
}
