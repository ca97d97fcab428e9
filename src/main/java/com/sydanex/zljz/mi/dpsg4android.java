/*
 * Hosts the Cocos2d-x game as the launcher activity and bridges its native code to Android and the
 * MiCommplatform SDK. onCreate picks which copy of the native game library to load by comparing a
 * stored version code with the packaged one. It then sets up the window, preferences and device
 * checks, and stores m_MainActivity, m_Ctx and m_sPerf, which every static helper afterwards
 * relies on. Native code calls the static methods for login, payment, TapDB and CrashReport
 * analytics, web and video overlays, and local alarms. Results flow back through the native
 * methods, either directly from SDK callbacks or posted to the UI or GL thread, while overlay and
 * login state live in static fields shared across calls.
 */
package com.sydanex.zljz.mi;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.tds.tapdb.sdk.TapDB;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GameLocation;
import org.json.JSONException;
import org.json.JSONObject;

public class dpsg4android extends Cocos2dxActivity {
    private static String LogTag = "sg_tag_main"; 

    private static void LogSome(String args){
       Log.i(LogTag, args); 
    }

    private static void LogError(String args) {
        Log.e(LogTag, args);
    }

    static final int PlatformCount = 1;
    static final int Platform_Facebook = 1;

    /**
     * Set only in onCreate; every static helper dereferences it, so calling them before the
     * activity is created throws NullPointerException.
     */
    public static dpsg4android m_MainActivity;
    /**
     * Regenerated with a random UUID on every onCreate, so it identifies one activity instance
     * rather than the installation.
     */
    public static String m_uuid = "";

    /**
     * Reads line by line and rejoins the lines with "\n", so "a\r\nb" becomes "a\nb\n" and any
     * non-empty input ends with a newline, while an empty stream yields "". Bytes are decoded with
     * the platform default charset.
     */
    static String readAllOf(InputStream is) throws IOException{
        BufferedReader br = new BufferedReader(new InputStreamReader(is),8096);
        String line;
        StringBuilder sb = new StringBuilder();
        while((line=br.readLine())!=null){
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }
    /**
     * Returns the app's internal cache directory, not external storage, and needs m_MainActivity
     * to be set.
     */
    static String getSDCardPath(){
        return m_MainActivity.getCacheDir().getAbsolutePath();
    }
    //如下所示方法，执行错误不会抛出异常
    static String getVersion(Context context)
    {
        // Any failure, not only a missing package, falls back to the unknown_version string
        // resource.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return context.getString(R.string.unknown_version);
        }
    }
    private AudioManager audioMgr = null;
    private Boolean m_bBuyVip = false;
    
    /**
     * Only request code 1 is handled. Each granted permission gets a toast, but the first denied
     * one finishes the activity and kills the process, so the game never keeps running with part
     * of that request refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT).show();
                    } else {
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * Returns the larger of the code saved under serverVersionCode in the dpsg preferences (0 if
     * never saved) and the APK's own code; saved 105 with APK 100 gives 105, and nothing saved
     * gives the APK's value.
     */
    public static long getRealVersionCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("dpsg", Context.MODE_PRIVATE);
        long serverVersionCode = sp.getLong("serverVersionCode",0);
        long apkVersionCode = getVersionCode(context);
        return Math.max(serverVersionCode, apkVersionCode);
    }
    public static long getVersionCode(Context context){
        // Stays 0 when the package lookup fails; the int versionCode field is widened to long.
        long versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        m_uuid = UUID.randomUUID().toString();

        File libFile = new File(getFilesDir().getAbsolutePath() + "/libgame.so");

        // The library in the files directory is loaded only when the real version code differs
        // from the APK's and that file exists; APK 100 with a stored 105 picks files/libgame.so,
        // while equal codes always use the packaged libgame. A library has to be loaded here,
        // before SetGameLocation, because that is the first native method called.
        long realVN = getRealVersionCode(this);
        long codeVN = getVersionCode(this);
        if( realVN == codeVN) {
            LogSome("onCreate_8:libgame version same");
            System.loadLibrary("game");
        }else {
            if (libFile.exists()) {
                LogSome("onCreate_9:use updated so");
                System.load(getFilesDir().getAbsolutePath() + "/libgame.so");
            } else {
                LogSome("onCreate_10:use apk so");
                System.loadLibrary("game");
            }
        }

        // The location reaches native code before the Cocos2dxActivity setup in super.onCreate
        // runs.
        SetGameLocation(m_GameLocation.value());
        super.onCreate(savedInstanceState);

        // Hides the status and navigation bars in sticky immersive mode; onResume applies the same
        // flags again whenever the activity comes back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // From Android 9 the layout may extend into display cutouts on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // Removes any shown notification with id 0.
        clearNotification();
        m_Ctx = getApplicationContext();
        // The static references are published here, after the library is loaded and the base
        // activity is set up.
        m_MainActivity = this;

        m_sPerf = getSharedPreferences("dpsg", MODE_PRIVATE);
        // Records which version code this launch was resolved against; commit writes
        // synchronously.
        m_sPerf.edit().putLong("useCodeVersion", realVN).commit();
        audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // screens smaller than 720x480 are not supported
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int wh = dm.widthPixels, hi = dm.heightPixels;
        // The longer side is compared with 720 and the shorter with 480, so orientation does not
        // matter: 2340x1080 passes either way, while 800x400 fails on its short side.
        int w = wh > hi ? wh : hi, h = wh < hi ? wh : hi;
        if(w < 720 || h < 480)
            m_bDeviceSupport = false;

        // less than 40 MB of available memory is not supported
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mem);
        // availMem is in bytes and the division truncates, so 41,000,000 bytes is 39 MB and marks
        // the device unsupported. An unsupported device keeps running, but UserLogin then returns
        // without logging in.
        long availMemMB = mem.availMem/1048576;
        if(availMemMB < 40){
            m_bDeviceSupport = false;
        }
        // Once the user has accepted the agreement (the flag is stored by CallSDKMethod's
        // UserAgreedSecret case), the SDK is told again on every launch, on the UI thread.
        if(m_sPerf.getBoolean("UserAgreedSecret", false)){
            runOnUiThread(this::alertUserAgreement);
        }
    }

    /**
     * The dpsg preferences file, the same one getRealVersionCode reads, assigned in onCreate;
     * every preference-backed helper needs it non-null.
     */
    static protected SharedPreferences m_sPerf;
    static private String m_OrderString;

    /**
     * Session id of the last successful login, set by both login callbacks.
     */
    private static String session;
    private static Boolean m_isSend = false;
    /**
     * Starts true and is only ever set to false, in onCreate; being static, the result carries
     * over to later activity instances in the same process.
     */
    private static Boolean m_bDeviceSupport = true;

    /**
     * Application context, used by the alarm and resource helpers.
     */
    protected static Context m_Ctx = null;
    protected static ImageButton m_pCloseBtn = null;
    /**
     * Web overlay state shared by ShowWebBrowser and CloseWebWindow; the WebView is added first,
     * so it is the container's child 0.
     */
    public static ViewGroup m_WebContainer = null;

    private static native void PlayLoginAnim();

    private static native void setIpAddress(String ipa);
    private static native void SetGameLocation(int type);
    private static native void SetAccountInfo(
            int login_type,
            String uid,
            String token,
            int token_flag,
            String name,
            String enc_name,
            String country);
    // call this before SetAccountInfo
    private static native void SetAccountExtraInfo(
            String client_version,
            String model,
            String device_name,
            String country,
            int language,
            int location);

    /**
     * Tells the MiCommplatform SDK that the user agreed to the terms; it is called on the UI
     * thread from onCreate and CallSDKMethod.
     */
    private void alertUserAgreement() {
        MiCommplatform.getInstance().onUserAgreed(this);
    }
    /**
     * Looks up the version name, then sends device details and account details to native code in
     * that order; if the package lookup fails, it returns without sending either. Arguments are
     * reordered on the way, with token_flag moved ahead of the names. The language and location
     * slots both get the GameLocation value, and device name and country are fixed as Unknown.
     */
    public static void LetUserLogin(
            int         login_type,
            String      uid,
            String      token,  // user token
            String      encrypted_name,
            int         token_flag,
            String      nick_name,
            String      country
    ){
        PackageInfo packageinfo = null;
        try {
            packageinfo = m_Ctx.getPackageManager().getPackageInfo(m_Ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        SetAccountExtraInfo(packageinfo != null ? packageinfo.versionName : "Unknown", Build.MODEL, "Unknown", "Unknown", m_GameLocation.value(), m_GameLocation.value());
        SetAccountInfo(login_type, uid, token, token_flag, encrypted_name, nick_name, country);
    }

    /**
     * Only normalizes the token, turning every dash into an underscore, and logs it.
     */
    public static void RegisterXGPush(String token)
    {
        token = token.replace("-", "_");
        LogSome("RegisterXGPush_1:" + token);
    }

    public native static String getAppID();

    public static void SetUserString(String key, String value, boolean bInExternalStorage) throws FileNotFoundException
    {
        if (bInExternalStorage)
        {
            Environment.getExternalStorageDirectory().toString();
        }
        else
        {
            // Values go to the dpsg preferences with commit, which writes synchronously, so
            // GetUserString reads them back at once.
            m_sPerf.edit().putString(key, value).commit();
        }
    }

    public static String GetUserString(String key)
    {
        // Returns null when the key was never stored.
        return m_sPerf.getString(key, null);
    }

    /**
     * Routes a named call from native code to TapDB, CrashReport or the SDK. Multi-value params
     * are separated by '|' and properties are written 'key:value'; TapDBEvent with
     * "login|lv:5|srv:2" tracks event login with {lv:"5", srv:"2"}, and values always stay
     * strings. Unknown names are logged and, like most cases, return an empty string; only
     * GetUserIntStr returns data.
     */
    public static String CallSDKMethod(String method_name, String params) throws JSONException {
        LogSome("CallSDKMethod:" + method_name + "," + params);
        switch (method_name){

            case "GetUserIntStr":
                // A stored long comes back as decimal text, with 0 for a missing key.
                return  ""+m_sPerf.getLong(params, 0);
            case "TapDBSetUser":{
                TapDB.setUser(params);
                // One id is set on both TapDB and crash reports.
                CrashReport.setUserId(params);
                break;
            }
            case "BuglyUserData":{
                // Needs exactly one '|', as in "key|value"; any other shape is only logged.
                String[] data = params.split("\\|");
                if(data.length == 2)
                    CrashReport.putUserData(CrashReport.getContext(), data[0], data[1]);
                else
                    LogError("BuglyUserData Err:" + params);
                break;
            }
            case "TapDBEvent":{
                String[] data = params.split("\\|");
                JSONObject jobj = new JSONObject();
                for(int i = 1; i < data.length; i++){
                    String[] subv = data[i].split(":");
                    jobj.put(subv[0], subv[1]);
                }
                TapDB.trackEvent(data[0], jobj);
                break;
            }
            case "TapDBOnCharge":{
                String[] data = params.split("\\|");
                JSONObject jobj = new JSONObject();
                // The first five fields are positional, and field 2 must parse as an int or
                // NumberFormatException is thrown. Properties start at index 5, so
                // "o1|gem|600|CNY|mi|ch:a" adds {ch:"a"}.
                for(int i = 5; i < data.length; i++){
                    String[] subv = data[i].split(":");
                    jobj.put(subv[0], subv[1]);
                }
                TapDB.onCharge(data[0], data[1], Integer.parseInt(data[2]), data[3], data[4], jobj);
                break;
            }
            case "TapDBRegDynProperties":{
                break;
            }
            case "TapDBRegStaProperties":{
                String[] data = params.split("\\|");
                JSONObject jobj = new JSONObject();
                // Every field here is a key:value pair, starting at index 0.
                for(int i = 0; i < data.length; i++){
                    String[] subv = data[i].split(":");
                    jobj.put(subv[0], subv[1]);
                }
                TapDB.registerStaticProperties(jobj);
                break;
            }
            case "TapDBUnRegStaProperty":{
                TapDB.unregisterStaticProperty(params);
                break;
            }
            case "TapDBClearStaProperties":{
                TapDB.clearStaticProperties();
                break;
            }
            case "TapDBDeviceUpdate":{
                String[] data = params.split("\\|");
                JSONObject jobj = new JSONObject();
                for(int i = 0; i < data.length; i++){
                    String[] subv = data[i].split(":");
                    jobj.put(subv[0], subv[1]);
                }
                TapDB.deviceUpdate(jobj);
                break;
            }
            case "TapDBSetName":{
                TapDB.setName(params);
                break;
            }
            case "TapDBSetServer":{
                TapDB.setServer(params);
                break;
            }
            case "TapDBClearUser":{
                TapDB.clearUser();
                break;
            }
            case "TapDBSetLevel":{
                // Throws NumberFormatException for a non-numeric level.
                TapDB.setLevel(Integer.parseInt(params));
                break;
            }
            case "UserAgreedSecret":{
                // Notifies the SDK now and persists the flag so onCreate repeats the notification
                // on later launches; apply writes asynchronously.
                m_MainActivity.runOnUiThread(m_MainActivity::alertUserAgreement);
                m_sPerf.edit().putBoolean("UserAgreedSecret", true).apply();
                return "";
            }
            default:
                LogError("CallSDKMethod Not Found:" + method_name);
        }
        return "";
    }

    /**
     * Reports a successful payment to native code with the order number and the scaled price from
     * OnBuy.
     */
    private static native void payResultXM(String obj, int money);
    public static String GetUserIntStr(String key){
        return ""+m_sPerf.getLong(key, 0);
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW and does nothing before the activity
     * exists; with no matching app, startActivity throws ActivityNotFoundException.
     */
    public static void ViewWebDefaultBrowser(final String web_url) {
        if (m_MainActivity != null){
            Uri uri = Uri.parse(web_url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            m_MainActivity.startActivity(it);
        }
    }

    /**
     * Builds the overlay on the UI thread: a LinearLayout added on top of the game content,
     * holding a JavaScript-enabled WebView with caching off. A non-zero width and height place it
     * at left/top with that size; if either is 0, it fills the display from the origin.
     */
    public static void ShowWebBrowser(final String web_url, final boolean show_close, final int left, final int top, final int width, final int height){
        m_MainActivity.runOnUiThread(new Runnable(){

            @Override
            public void run(){
                m_WebContainer = new LinearLayout(m_MainActivity);
                m_MainActivity.addContentView(m_WebContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                final WebView ui = new WebView(m_MainActivity);

                m_WebContainer.addView(ui);
                // Reads the params the LinearLayout assigned to the WebView in addView, so margins
                // and size can be set on them.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ui.getLayoutParams();
                if(width != 0 && height != 0){
                    lp.leftMargin = left;
                    lp.topMargin = top;
                    lp.width = width;
                    lp.height = height;
                } else {
                    Display dis = m_MainActivity.getWindowManager().getDefaultDisplay();
                    lp.leftMargin = 0;
                    lp.topMargin = 0;
                    lp.width = dis.getWidth();
                    lp.height= dis.getHeight();
                }
                ui.setLayoutParams(lp);

                WebSettings webSettings = ui.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setAppCacheEnabled(false);

                ui.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onPageStarted(WebView view, final String url, Bitmap favicon)
                    {
                        // Matches when the URL splits into exactly two pieces around AuthResult,
                        // meaning one occurrence with text after it. The query is then split on
                        // '&' and '=', which expects at least three parameters each containing
                        // '=', and the overlay is closed.
                        if(url.split("AuthResult").length == 2){
                            String[] paramstr = url.split("\\?"),
                                    paramstrs = paramstr[1].split("&");
                            String args1 = paramstrs[0].split("=")[1],
                                    args2 = paramstrs[1].split("=")[1],
                                    arg3 = paramstrs[2].split("=")[1];
                            dpsg4android.CloseWebWindow();
                        }
                        super.onPageStarted(view, url, favicon);
                    }
                });
                ui.loadUrl(web_url);
                if(show_close){
                    // The close button is created once per overlay, 80x80 at the top right of the
                    // requested width; CloseWebWindow resets the field, so the next overlay builds
                    // a new one.
                    if(m_pCloseBtn == null){
                        LinearLayout.LayoutParams lpbtn = new LinearLayout.LayoutParams(80,80);
                        lpbtn.leftMargin = width - 80;
                        lpbtn.topMargin = 0;
                        lpbtn.width = 80;
                        lpbtn.height = 80;
                        m_pCloseBtn = new ImageButton(m_MainActivity);
                        m_pCloseBtn.setImageDrawable(m_Ctx.getResources().getDrawable(R.drawable.webclose));
                        m_pCloseBtn.setBackgroundColor(Color.TRANSPARENT);
                        m_WebContainer.addView(m_pCloseBtn, lpbtn);
                    }
                    // The listener is set on every call, including when the button already exists.
                    m_pCloseBtn.setOnClickListener(v -> {
                        CloseWebWindow();
                    });
                }
            }
        });
    }

    /**
     * On the UI thread, destroys the WebView at child 0, detaches the container from its parent
     * and clears both static references; with no overlay shown, it only clears the button field.
     */
    public static void CloseWebWindow(){
        m_MainActivity.runOnUiThread(() -> {
            if(m_WebContainer != null) {
                WebView web = (WebView) m_WebContainer.getChildAt(0);
                m_WebContainer.removeAllViews();
                web.destroy();
                ((ViewGroup) m_WebContainer.getParent()).removeView(m_WebContainer);
                m_WebContainer = null;
            }
            m_pCloseBtn = null;
        });
    }

    /**
     * Hashes the bytes in the platform default charset and prints them as uppercase hex, whereas
     * md5Summary uses UTF-8 and lowercase.
     */
    public static String md5(String content) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        return printHexBinary(digest.digest(content.getBytes()));
    }

    private final static char[] hexCode = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two characters per byte, high nibble first: byte 0xAB (-85) gives 'A' from (b >> 4) &
     * 0xF and 'B' from b & 0xF, and the mask drops the sign-extension bits.
     */
    public static String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length*2);
        for (byte b : data) {
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        return r.toString();
    }

    /**
     * Returns the external storage root with exactly one trailing slash.
     */
    private static String getSavePath() {
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!sdPath.endsWith("/")) {
            sdPath += "/";
        }
        LogSome("getSavePath_1 sdPath:" + sdPath);
        return sdPath;
    }

    /**
     * Fixed location value sent to native code in onCreate and LetUserLogin.
     */
    static private GameLocation m_GameLocation = GameLocation.Xiaomi_Android;
    /**
     * Set by the successful login callbacks; autoLogin treats non-null as already logged in.
     */
    static private MiAccountInfo accountInfo = null;
    private static Boolean m_bInitMidas = false;

    /**
     * Always requests a count of 1, with the game's order id as the CP order id. The price handed
     * to the listener is amount times 10, so 6 becomes 60, and that is what payResultXM receives
     * on success. Exceptions from starting the payment are printed and swallowed, so native code
     * gets no result.
     */
    public static void OnBuy(String orderId, String productId, int amount)
    {
        MiBuyInfo miBuyInfo = createMiBuyInfo(orderId, productId, 1);
        try {
            XiaomiPayProcessListener listener = new XiaomiPayProcessListener(orderId, amount * 10);
            MiCommplatform.getInstance().miUniPay(m_MainActivity, miBuyInfo, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the order number and price from OnBuy, so the asynchronous result is reported for the
     * right order.
     */
    public static class XiaomiPayProcessListener implements OnPayProcessListener {
        String cpOrderNumber;
        int price;

        XiaomiPayProcessListener(String cpOrderNumber,int price){
            this.cpOrderNumber=cpOrderNumber;
            this.price=price;
        }

        @Override
        public void finishPayProcess(int code) {
            // Only code 0 reaches native code; every other code only shows a toast. -12 and -18004
            // count as cancelled, -102 as not logged in, -18006 as a repeated action and -18005 as
            // already paid, while -18003 and any unknown code count as failure.
            switch (code) {
                case 0:
                    dpsg4android.payResultXM(cpOrderNumber,this.price);
                    Toast.makeText(m_MainActivity, "支付成功", Toast.LENGTH_LONG).show();
                    break;

                case -12:
                case -18004:
                    Toast.makeText(m_MainActivity, "取消支付", Toast.LENGTH_LONG).show();
                    break;

                case -102:
                    Toast.makeText(m_MainActivity, "未登录", Toast.LENGTH_LONG).show();
                    break;

                case -18006:
                    Toast.makeText(m_MainActivity, "重复操作", Toast.LENGTH_SHORT).show();
                    break;

                case -18005:
                    Toast.makeText(m_MainActivity, "订单已支付，不能重复付款", Toast.LENGTH_LONG).show();
                    break;
                case -18003:
                default:
                    Toast.makeText(m_MainActivity, "支付失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }
    public static void BuyGems(String productId1, String productId2, String productId3, int i, int amount) {
    }

    /**
     * Fixed answer; the device is not queried.
     */
    public static String QueryWeChatInstalled()
    {
        return "TRUE";
    }

    public static void UserLogout(){
    }
    public static void CreateCharacter(String role_id, String level){
    }
    public static void submitCharacter(String role_id, String level, String role_name, String role_level, String vip_level, String balance){
    }
    public static void checkUnfinishedOrder(){
    }
    /**
     * Every call targets PushMessageReceiver with the same action and request code 0, so all
     * alarms share one PendingIntent, and FLAG_UPDATE_CURRENT replaces the "two" extra with the
     * latest message.
     */
    private static PendingIntent alarmIntent(String msg){
        Intent intent = new Intent("com.wangcheng.dpsg.ALAMERNOTIFICATION_OPENED", null, m_Ctx, PushMessageReceiver.class).putExtra("two", msg);
        return PendingIntent.getBroadcast(m_Ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * Schedules a one-shot wakeup alarm range seconds from now; because the PendingIntent is
     * shared, a new registration replaces the pending one. The 1000L keeps the product in long,
     * since range 3,000,000 would overflow int milliseconds.
     */
    public static void RegistLocalNotificationAndroid(int range, String msg){
        AlarmManager alarmManager = (AlarmManager) m_Ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + range * 1000L, alarmIntent(msg));
    }
    /**
     * Passing null still matches the scheduled alarm, because PendingIntent matching ignores
     * extras.
     */
    public static void clearAlarmmanager()
    {
        ((AlarmManager) m_Ctx.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(null));
    }
    /**
     * Cancels only the notification with id 0.
     */
    private void clearNotification(){
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }

    /**
     * Called from the exit callback just before the process is killed.
     */
    private static native void Destorynotification();
    /**
     * Fixed answer FALSE; the device is not queried.
     */
    public static String QueryQQInstalled()
    {
        return "FALSE";
    }

    public static void SendTracker(final String level, final String playerID, final String sessionID, final long totalRecharge)
    {

    }

    public static void SendTransaction(final String level, final String playerID, final double cash, final double coins, final double spend, final String sessionID)
    {

    }

    /**
     * Does nothing on devices marked unsupported in onCreate. On success it stores the account and
     * session, falls back to "mi_" plus the uid when there is no nickname, and sets
     * isdiffrentacount so autoLogin can log in on later launches. It then passes the session id as
     * the token with token_flag 2 and uses the nickname for name, encrypted name and country. A
     * repeated login (-18006) only shows a toast, and any other failure clears the flag.
     */
    public static void UserLogin(int login_type){
        if (!m_bDeviceSupport){
            return;
        }

        MiCommplatform.getInstance().miLogin(m_MainActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                if (code == 0) {
                    dpsg4android.accountInfo = miAccountInfo;
                    session = miAccountInfo.getSessionId();
                    String nickName = miAccountInfo.getNikename();
                    if (nickName == null) {
                        nickName = "mi_" + miAccountInfo.getUid();
                    }
                    m_sPerf.edit().putBoolean("isdiffrentacount",true).apply();
                    dpsg4android.LetUserLogin(0, miAccountInfo.getUid(),
                            miAccountInfo.getSessionId(),
                            nickName,
                            2,
                            nickName, nickName);
                } else if (-18006 == code) {
                    dpsg4android.m_MainActivity.runOnUiThread(new Runnable(){
                        public void run(){
                            Toast.makeText(dpsg4android.m_MainActivity, "Repeat Login", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else
                {
                    m_sPerf.edit().putBoolean("isdiffrentacount",false).apply();
                    dpsg4android.m_MainActivity.runOnUiThread(new Runnable(){
                        public void run(){
                            Toast.makeText(dpsg4android.m_MainActivity, "Login Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns false when an account is already held or no earlier login succeeded; otherwise it
     * starts a login and returns true before the result arrives. The callback matches UserLogin's,
     * except that it does not set the flag again, and there is no device-support check here.
     */
    public static boolean autoLogin() {
        if( accountInfo != null )
        {
            return false;
        }
        if(m_sPerf.getBoolean("isdiffrentacount",false))
        {
            OnLoginProcessListener onLoginProcessListener = new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                    if (code == 0) {
                        dpsg4android.accountInfo = miAccountInfo;
                        session = miAccountInfo.getSessionId();
                        String nickName = miAccountInfo.getNikename();
                        if (nickName == null) {
                            nickName = "mi_" + miAccountInfo.getUid();
                        }
                        dpsg4android.LetUserLogin(0, miAccountInfo.getUid(),
                                miAccountInfo.getSessionId(),
                                nickName,
                                2,
                                nickName, nickName);
                    } else if (-18006 == code) {
                        dpsg4android.m_MainActivity.runOnUiThread(new Runnable(){
                            public void run(){
                                Toast.makeText(dpsg4android.m_MainActivity, "Repeat Login", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                    else
                    {
                        m_sPerf.edit().putBoolean("isdiffrentacount",false).apply();
                        dpsg4android.m_MainActivity.runOnUiThread(new Runnable(){
                            public void run(){
                                Toast.makeText(dpsg4android.m_MainActivity, "Login Failed", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            };

            MiCommplatform.getInstance().miLogin(m_MainActivity, onLoginProcessListener);
            return true;
        }
        return false;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
     * there is none or enumeration fails.
     */
    public static String getLocalIpAddress()
    {
        try
        {
            Iterator<NetworkInterface> net = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (net.hasNext()) {
                NetworkInterface ni = net.next();
                for (InetAddress ip : Collections.list(ni.getInetAddresses())) {
                    // 排除loopback类型地址
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException e)
        {
            LogError("getLocalIpAddress_1 localip"+e.toString());
        }
        return null;
    }
    /**
     * Reads the int least significant byte first, so 0x0100A8C0 gives 192.168.0.1.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    private static MiBuyInfo createMiBuyInfo(String orderId, String productId, int count) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setProductCode(productId);

        miBuyInfo.setCount(count);
        miBuyInfo.setCpOrderId(orderId);
        return miBuyInfo;
    }

    /**
     * Returns null for null input, and the input unchanged if MD5 or UTF-8 is unavailable.
     */
    public static String md5Summary(String string) {
        byte[] hash;

        if (string == null) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(string.getBytes("utf-8"));
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return string;
        } catch (UnsupportedEncodingException e) {
            return string;

        }
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // toHexString drops leading zeros, so a one-digit result is padded: 0x0A becomes "0a",
            // and every byte ends up as two lowercase digits.
            if (Integer.toHexString(0xFF & hash[i]).length() == 1)
                hex.append("0").append(Integer.toHexString(0xFF & hash[i]));
            else
                hex.append(Integer.toHexString(0xFF & hash[i]));
        }
        return hex.toString();
    }

    /**
     * Each time the activity becomes visible, the shown notification and any pending alarm are
     * cleared.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The activity is about to become visible.
        clearNotification();
        clearAlarmmanager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Volume keys are consumed on both down and up, so the system does not also change the volume;
     * only the down event moves the music stream by one step. Back opens the SDK exit dialog once
     * per press, ignoring auto-repeat.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    addMediaVolume(getMediaVolume());
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    cutMediaVolume(getMediaVolume());
                }
                return true;
            case KeyEvent.KEYCODE_BACK://处理实体返回键
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    showExitGameAlert(R.string.ExitGameTitle);
                }
                return true;
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Steps by a tenth of the maximum and clamps at the maximum: max 15 gives step 1, so 14
     * becomes 15 and 15 stays 15. A maximum below 10 gives a step of 0.
     */
    private void addMediaVolume(int volume) {
        int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int addValue = maxVolume / 10;
        volume += addValue;
        if (volume >= maxVolume) {
            volume = maxVolume;
        }
        setMediaVolume(volume);
    }

    /**
     * Same step downward, clamped at 0.
     */
    private void cutMediaVolume(int volume) {
        int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int cutValue = maxVolume / 10;
        volume -= cutValue;
        if (volume <= 0) {
            volume = 0;
        }
        setMediaVolume(volume);
    }
    /**
     * FLAG_SHOW_UI brings up the system volume panel.
     */
    private void setMediaVolume(int volumeIndex) {
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volumeIndex, AudioManager.FLAG_SHOW_UI);
    }

    private int getMediaVolume() {
        return audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    /**
     * Hands exit over to the SDK dialog. Only result code 10001 tears down notifications, finishes
     * the activity and kills the process; any other code leaves the game running.
     */
    private void showExitGameAlert(int strId) {
        MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    Destorynotification();
                    dpsg4android.m_MainActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    private static ViewGroup m_clVideoContainer = null;
    private static VideoView m_clVideoView = null;
    private static Button m_clJumpBtn = null;
    private static LayoutInflater m_clInflater = null;
    private static RelativeLayout m_clLayout = null;
    /**
     * Lets CloseVideo's native follow-up run once per video; PlayVideo sets it back to false after
     * it sets up a video.
     */
    private static Boolean m_bUserGuide = false;
    /**
     * Chooses CloseVideo's native call: PlayLoginAnim when true, StartGuide otherwise.
     */
    private static Boolean m_bForFirst = false;

    private static native void StartGuide();

    /**
     * With bForFirst true, no video is shown, and the UI thread goes straight to CloseVideo, which
     * starts the login animation. Otherwise it inflates the videoview layout centred over the game
     * on a black background and plays szPath relative to Cocos2dxHelper.getRealPath(). It closes
     * on completion, on error or when the skip button is pressed.
     */
    public static void PlayVideo(final String szPath, final boolean bForFirst)
    {
        // Assigned before the runnable is posted, so the GL-thread part of CloseVideo reads the
        // value for this call.
        m_bForFirst = bForFirst;
        m_MainActivity.runOnUiThread(() -> {
            LogSome("PlayVideo_1:play video");
            if(bForFirst) {
                CloseVideo();
                return;
            }
            m_clInflater = (LayoutInflater) m_MainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(m_clInflater == null)
            {
                LogSome("PlayVideo_2:inflater null");
                CloseVideo();
                return;
            }

            View view = m_clInflater.inflate(R.layout.videoview, null);
            if(view == null)
            {
                LogSome("PlayVideo_3:view null");

                CloseVideo();
                return;
            }

            m_clVideoContainer = (RelativeLayout) view;
            if(m_clVideoContainer == null)
            {
                LogSome("PlayVideo_4:layout null");
                CloseVideo();
                return;
            }

            RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams0.addRule(RelativeLayout.CENTER_IN_PARENT);

            m_MainActivity.addContentView(m_clVideoContainer, layoutParams0);
            m_clVideoContainer.setBackgroundColor(Color.BLACK);

            m_clVideoView = m_clVideoContainer.findViewById(R.id.VideoView01);
            m_clVideoView.setZOrderMediaOverlay(true);
            LogSome("PlayVideo_41:" + m_clVideoView.getWidth());

            if(m_clVideoView == null)
            {
                LogSome("PlayVideo_5:videoview null");
                CloseVideo();
                return;
            }
            m_clVideoView.setVideoPath(Cocos2dxHelper.getRealPath() + szPath);
            m_clVideoView.start();

            LogSome("PlayVideo_6:"+ szPath);
            m_clVideoView.setOnCompletionListener(mp ->{
                LogSome("PlayVideo_7:play complete");
                CloseVideo();
            });

            // Returning false makes MediaPlayer also call the completion listener, so CloseVideo
            // can run twice; the m_bUserGuide check keeps the native call to one.
            m_clVideoView.setOnErrorListener((mp, what, extra) -> {
                CloseVideo();
                return false;
            });

            m_clJumpBtn = m_clVideoContainer.findViewById(R.id.jumpbtn);
            if(!m_bForFirst) {
                m_clJumpBtn.setVisibility(View.VISIBLE);
                m_clJumpBtn.setOnClickListener(v -> {
                    if(m_clJumpBtn == null)
                        return;
                    // Disabled and hidden before closing, so a second tap does nothing.
                    m_clJumpBtn.setClickable(false);
                    m_clJumpBtn.setVisibility(View.INVISIBLE);
                    CloseVideo();
                });
            }else{
                m_clJumpBtn.setVisibility(View.INVISIBLE);
            }

            // Re-arms CloseVideo's one-time native call for this video.
            m_bUserGuide = false;
        });
    }

    /**
     * Empties the video container and drops the view references on the UI thread, then makes the
     * one-time native follow-up on the GL thread. Both parts are posted, so they run after this
     * method returns.
     */
    public static void CloseVideo()
    {
        m_MainActivity.runOnUiThread(() -> {
            if(m_clVideoContainer != null)
            {
                m_clVideoContainer.removeAllViews();
                m_clVideoContainer = null;
            }
            m_clJumpBtn = null;
            m_clVideoView = null;
        });
        LogSome("CloseVideo_17:play over");
        m_MainActivity.runOnGLThread(() -> {
            if(!m_bUserGuide){
                m_bUserGuide = true;
                // From here on, the volume keys target the music stream.
                m_MainActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                if(m_bForFirst)
                {
                    PlayLoginAnim();
                }
                else {
                    StartGuide();
                }
            }
        });
    }
}
