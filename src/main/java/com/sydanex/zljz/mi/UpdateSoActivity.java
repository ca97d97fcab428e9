/*
 * Decides, at startup, whether the next activity loads the native game library packaged in the APK
 * or a newer copy downloaded into the app's files directory. onCreate first requires privacy
 * consent; initSome then creates a main-thread Handler, shows a progress overlay and starts
 * checkSo on a worker thread. checkSo fetches "version|md5" text from a URL read from
 * GameConfig.xml and compares it with the local version; it either finishes at once or asks the
 * user to update, and on consent downLoadSo downloads the zip (resuming where allowed), checks its
 * MD5, unzips it and records the version. Every path ends in downLoadSoOver, which starts
 * dpsg4android with a "result" extra naming where to read the library; the static fields are state
 * shared between these threads and are only valid once onCreate and initSome have run.
 */
package com.sydanex.zljz.mi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tds.tapdb.sdk.TapDB;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
*
* desc   : 更新so的上下文  
*
*/
public class UpdateSoActivity extends Activity
{
	/**
	 * Message codes posted by worker threads to sHandler, whose handleMessage applies them on the
	 * main thread.
	 */
	private static final int MSG_UPDATESOPR         = 1;
	private static final int MSG_UNZIP_SO        	= 2;
	private static final int MSG_ALL_OK        		= 3;
	private static final int MSG_MD5_WRONG        	= 4;
	private static final int MSG_NET_WRONG        	= 5;
	private static final int MSG_SHOW_NEED_UPDATE   = 6;
	
	/**
	 * Values passed as the "result" extra to dpsg4android: "1" means load the library from the
	 * APK, "2" means load libgame.so from the files directory.
	 */
	public static String READ_SO_IN_APK      = "1";
	public static String READ_SO_IN_FILES    = "2";
	
	private static String LogTag = "sg_tag_so";
	
	/**
	 * Preferences file "dpsg", holding the keys is_tip_agree, serverVersionCode (last installed
	 * download) and curUpdateVersion (download in progress).
	 */
	protected static SharedPreferences m_sPerf;
	/**
	 * Set by checkSo from the server reply; downLoadSo parses it again later, so a download must
	 * only start after checkSo has filled it.
	 */
	private static String serverVersion  = "";	//服务端最新版本号
	/**
	 * Expected digest from the server, compared case-sensitively by checkMd5 with the lowercase
	 * hex produced by getFileMD5String.
	 */
	private static String MD5 = "";
	
	//下载进度条
	private static TextView sUpdateSoPre;
	//下载进度条所在的布局
	private static RelativeLayout sUpdateSoLayout;
	//上下文
	private static UpdateSoActivity m_MainActivity;
	//线程更新用
	private static Handler sHandler;
	//更新大小
	private static float soSize;
	
	private static void LogSome(String msg)
	{
		Log.i(LogTag, msg);
	}
	
	private static void LogError(String msg)
	{
		Log.e(LogTag, msg);
	}
	
	//防止二次create
	private static int tempForCreateAgainBug = 1;
	/**
	 * The static flag outlives the activity instance within a process, so a second onCreate
	 * finishes at once instead of starting another check thread and overlay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (tempForCreateAgainBug == 2) 
		{
			finish();
			return;
		}
		tempForCreateAgainBug = 2;
		
		m_MainActivity = this;
		// Kept in a static so the consent dialog's callback can write to it after onCreate
		// returns.
		m_sPerf = getSharedPreferences("dpsg", MODE_PRIVATE);
        //显示隐私声明提示
        boolean agree = m_sPerf.getBoolean("is_tip_agree", false);
        // Until consent is stored, initSome (crash reporting, analytics and the network check)
        // does not run; refusing kills the process.
        if(!agree)
        {
            //用户未同意隐私声明，弹出隐私声明对话框
            AlertDialog.Builder confirm = new AlertDialog.Builder(UpdateSoActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            confirm.setTitle(R.string.app_tip);
            TextView messageText = new TextView(UpdateSoActivity.this);
            messageText.setText(R.string.txt_tip);
            messageText.setTextSize(16);
            messageText.setTextColor(Color.BLACK);
            // Makes links inside the txt_tip text clickable.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            confirm.setView(messageText);
            // Not cancelable, so back or an outside tap cannot dismiss it without a choice.
            confirm.setCancelable(false);
            confirm.setNegativeButton(R.string.txt_refuse, (dialog, which) -> {
                forceExitGame();
            });
            confirm.setPositiveButton(R.string.txt_agree, (dialog, which) -> {
                // Persisted asynchronously; later launches skip the dialog and go straight to
                // initSome.
                m_sPerf.edit().putBoolean("is_tip_agree", true).apply();
                //初始化一些
                initSome();
            });
            confirm.show();
        }
        else
        {
            //初始化一些
            initSome();
        }	
	}

    //初始化一些
    private void initSome()
    {
        //bugly初始化
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //线程更新用
        sHandler = new Handler()
        {
            // The no-argument Handler binds to the looper of the thread that built it; initSome
            // runs on the main thread, so these UI updates are safe to post from the download
            // threads.
            @Override
            public void handleMessage(Message msg) 
            {
                switch (msg.what) 
                {
                    //下载so
                    case MSG_UPDATESOPR:
                    {
                        if(sUpdateSoPre == null)
                            return;
                        
                        // msg.obj is the Float megabyte count boxed in downLoadSo; for 3.5 of 12
                        // MB the text ends with "3.50 M/12.00 M".
                        float soNow = Float.parseFloat(msg.obj.toString());
                        
                        String updateText = String.format(m_MainActivity.getResources().getString(R.string.updateso) + "%.2f M/%.2f M", soNow, soSize);
                        sUpdateSoPre.setText(updateText);
                        break;
                    }
                    //解压so
                    case MSG_UNZIP_SO:
                    {
                        if(sUpdateSoPre == null)
                            return;
                        
                        String unzipText = m_MainActivity.getResources().getString(R.string.unzipupdateso);
                        sUpdateSoPre.setText(unzipText);
                        break;
                    }
                    //完成之后，启动程序
                    case MSG_ALL_OK:
                    {
                        // msg.obj is READ_SO_IN_APK or READ_SO_IN_FILES; finishing afterwards
                        // removes this screen so back does not return to it.
                        Intent intent = new Intent(m_MainActivity, dpsg4android.class);
                        intent.putExtra("result", msg.obj.toString());
                        m_MainActivity.startActivity(intent);
                        m_MainActivity.finish();
                        break;
                    }
                    //md5校验错误
                    case MSG_MD5_WRONG:
                    {
                        if(sUpdateSoPre == null)
                            return;
                        
                        String md5Text = m_MainActivity.getResources().getString(R.string.md5wrong);
                        sUpdateSoPre.setText(md5Text);
                        break;
                    }
                    //网络错误
                    case MSG_NET_WRONG:
                    {
                        if(sUpdateSoPre == null)
                            return;
                        
                        String netText = m_MainActivity.getResources().getString(R.string.netwrong);
                        sUpdateSoPre.setText(netText);
                        break;
                    }
                    //检测到需要升级so
                    case MSG_SHOW_NEED_UPDATE:
                    {
                        // true only when the server version is newer than the local one; it
                        // becomes downLoadSo's isResume, so false (bad MD5 or missing zip) forces
                        // a download from scratch that overwrites the zip.
                        boolean isPrompt = Boolean.parseBoolean(msg.obj.toString());
                        showNeedUpdateAlert(isPrompt);
                        break;
                    }
                	
                }
            }
        };

        //UI更新部分
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Becomes the child of android.R.id.content; showCheckSo then stacks its overlay on top of
		// it.
		FrameLayout layout = new FrameLayout(this);
		layout.setLayoutParams(params);
		setContentView(layout);
		
		//显示下载so界面
		showCheckSo();
		 
		//检测so版本的动作
		checkSo();
		
		// TapDB
		String channel = "";
		try
		{
			// If the package lookup fails, channel stays empty and analytics is initialised with
			// it anyway.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("TAPDB_CHANNEL");
		} catch (PackageManager.NameNotFoundException e)
		{
		}
		TapDB.init(this, "YOUR_TAPDB_CLIENT_ID", channel, "", new JSONObject());
		LogSome("CallSDKMethod:init,YOUR_TAPDB_CLIENT_ID," + channel + ",");
    }
	
	/**
	 * 检查so的更新
	 */
	private static void checkSo()
	{
		//so下载线程
		new Thread(() -> 
		{
			HttpURLConnection connection = null;
			try 
			{
				// Waits one second on the worker thread; an interruption here falls back to the
				// APK library.
				Thread.sleep(1000);
				try 
				{
					// Picks the URL by process bitness so 32- and 64-bit processes read their own
					// version file.
					String vcUrlKey = is64BitImpl() ? "VcUrl64" : "VcUrl32";
					LogSome("checkSo_0:" + vcUrlKey);
					String vcUrl = parseXmlForURL(vcUrlKey);
					connection = (HttpURLConnection) new URL(vcUrl).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					
					int code = connection.getResponseCode();
					
					//当服务器的网络状态良好时，进行获取服务端版本号的操作
					if(code == 200 || code == 206)
					{
						// Reply must be "version|md5"; for "105|<digest>" serverVersion is "105".
						// A reply without "|" or with a non-numeric version throws and the generic
						// catch falls back to the APK library.
						String result = inputStream2String(connection.getInputStream());
						//拆分信息
						String[] split = result.split("\\|");
						//服务端最新版本号
						serverVersion = split[0].trim();
						//MD5
						MD5 = split[1].trim();
						//带xml的更新号
						long serverVersionCode = Long.parseLong(serverVersion);
						//最终的版本号
						long realVersionCode = getRealVersionCode(m_MainActivity);
						// realVersionCode is the larger of the stored downloaded version and the
						// APK versionCode.
						LogSome("checkSo_2:" + realVersionCode + "->" + serverVersionCode);
						//本地版本不低于服务端版本
						if (realVersionCode >= serverVersionCode)
						{
							// Example: APK 100, nothing stored, server 100 gives real 100, equal
							// to the APK, so the packaged library is used. With 105 stored and
							// server 105, the zip is MD5-checked; with server 104, the files copy
							// is used without a check.
							if (isAPKSoCanUse())
							{
								downLoadSoOver(READ_SO_IN_APK);
							}
							else
							{
								//查看内存中zip包是否存在，如果存在zip包就去解压zip，MD5失败就提示重新下载，不存在也提示下载
								if (new File(m_MainActivity.getFilesDir().getAbsolutePath() + "/libgame.so.zip").exists())
								{
									//当内存中有最新的zip压缩包时，从内存中解压，并且使用
									if(realVersionCode == serverVersionCode)
									{
										//md5校验，比较md5值是否相符
										if(checkMd5())
										{
											//直接在files中拿so,检查下so还在不，没在了那就解压吧
											if (new File(m_MainActivity.getFilesDir().getAbsolutePath() + "/libgame.so").exists())
											{
												// Zip and unpacked library both present and the zip
												// matches the server digest, so no unzip is needed.
												downLoadSoOver(READ_SO_IN_FILES);
											}
											else
											{
												// The unzip message is posted first so the text
												// changes while unzipSo runs; if it throws, the
												// outer catch sends the APK fallback instead.
												Message msg = new Message();
												msg.what = MSG_UNZIP_SO;
												sHandler.sendMessage(msg);
												unzipSo();
												downLoadSoOver(READ_SO_IN_FILES);
											}
										}
										else
										{
											//md5校验失败，提示重新下载
	                                        Message msg = new Message();
	                                        // Digest mismatch on a local zip of the current
	                                        // version: prompt a full redownload.
	                                        msg.what = MSG_SHOW_NEED_UPDATE;
	                                        msg.obj = false;
	                                        sHandler.sendMessage(msg);
										}
									}
									//本地版本比服务端新时，直接使用files中的so
									else
									{
										//直接在files中拿so,检查下so还在不，没在了那就解压吧
										if (new File(m_MainActivity.getFilesDir().getAbsolutePath() + "/libgame.so").exists())
										{
											// Local copy is newer than the server's, so there is
											// no digest to compare and the files copy is used
											// directly.
											downLoadSoOver(READ_SO_IN_FILES);
										}
										else
										{
											Message msg = new Message();
											msg.what = MSG_UNZIP_SO;
											sHandler.sendMessage(msg);
											unzipSo();
											downLoadSoOver(READ_SO_IN_FILES);
										}
									}
								}
								else
								{
									// A newer version is recorded but its zip is gone: prompt a
									// full download.
									Message msg = new Message();
									msg.what = MSG_SHOW_NEED_UPDATE;
									msg.obj = false;
									sHandler.sendMessage(msg);
								}
							}
						}
						//当前版本比较小，需要进行更新
						else
						{
						    // Server newer than anything local: prompt, allowing a resumed
						    // download.
						    Message msg = new Message();
                            msg.what = MSG_SHOW_NEED_UPDATE;
                            msg.obj = true;
                            sHandler.sendMessage(msg);
						}
					}
					//服务的网络状态有异常，直接使用APK拿来的so
					else
					{
						// Any status other than 200/206 starts the game with the APK library,
						// without a prompt.
						LogError("checkSo_1:" + connection.getResponseCode());
						downLoadSoOver(READ_SO_IN_APK);
						return;
					}
				} 
				catch (FileNotFoundException e) 
				{
					// Both catches, like the status branch, fall back to the APK library so
					// startup always proceeds.
					downLoadSoOver(READ_SO_IN_APK);
					e.printStackTrace();
				}
				catch (Exception e)
				{
					downLoadSoOver(READ_SO_IN_APK);
					e.printStackTrace();
				}
				finally
				{
					// Runs on every path, including the early return above.
					if (connection != null)
						connection.disconnect();
				}
				
			} 
			catch (InterruptedException e) 
			{
				downLoadSoOver(READ_SO_IN_APK);
				e.printStackTrace();
			}
		}).start();
	}
	
	// 是否是64位实现
	private static boolean is64BitImpl()
	{
		try
		{
			// Below Lollipop the process is treated as 32-bit.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				return false;
			// Reads VMRuntime.is64Bit by reflection; any Throwable on the way, or a non-Boolean
			// result, yields false, which selects the 32-bit URLs.
			Class<?> vmClz = Class.forName("dalvik.system.VMRuntime");
			if (vmClz == null)
				return false;
			Method getRuntimeMethod = vmClz.getDeclaredMethod("getRuntime");
			if (getRuntimeMethod == null)
				return false;
			Object vmRuntime = getRuntimeMethod.invoke(null);
			if (vmRuntime == null)
				return false;
			Method is64BitMethod = vmClz.getDeclaredMethod("is64Bit");
			if (is64BitMethod == null)
				return false;
			Object is64Bit = is64BitMethod.invoke(vmRuntime);
			if (is64Bit instanceof Boolean)
			{
				return (Boolean) is64Bit;
			}
		} catch (Throwable t)
		{
			t.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 读取远程so的方法
	 */
	public static void downLoadSo(boolean isResume)
	{
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection connection = null;
		
		try 
		{
			SharedPreferences perf = m_MainActivity.getSharedPreferences("dpsg", Context.MODE_PRIVATE);
			
			String soUrlKey = is64BitImpl() ? "SoUrl64" : "SoUrl32";
			LogSome("downLoadSo_0:" + soUrlKey);
			String soUrl = parseXmlForURL(soUrlKey);
			URL url = new URL(soUrl);
			// This first connection only reads the status and the full file length, then is
			// closed; the real transfer uses a second connection.
			connection = (HttpURLConnection) url.openConnection();	//1:临时使用
			int resposeCode = connection.getResponseCode();
			if(resposeCode == 200 || resposeCode == 206)
			{
				// Full size of the file, used below to tell whether a local zip is incomplete.
				int contentLength = connection.getContentLength();
				connection.disconnect();	//1:临时使用之后，关掉
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				//当本地zip包存在、小于服务端文件，且是同一版本的未完成下载时，需要断点续传
				long localFileSize = 0;
				boolean isHadFile = false;
				// Resume only when allowed, the zip exists, it is smaller than the full file and
				// curUpdateVersion equals serverVersion, meaning the partial file belongs to this
				// same version. Example: 4194304 of 10485760 bytes present sends "bytes=4194304-".
				if(isResume)
				{
					File file = new File(m_MainActivity.getFilesDir().getAbsolutePath() + "/libgame.so.zip");
					if(file.exists())
					{
						localFileSize = file.length();
						if(localFileSize < contentLength)
						{
						    if(perf.getLong("curUpdateVersion", 0) == Long.parseLong(serverVersion))
						    {
	                            //断点续传
	                            connection.setRequestProperty("RANGE", "bytes=" + Long.toString(localFileSize) + "-");
	                            isHadFile = true;
						    }
						}
					}
				}
				// Opening this connection sends the Range header set above, if any.
				resposeCode = connection.getResponseCode();
				if(resposeCode== 200 || resposeCode == 206)
				{
					// For a 206 this is the remaining length, so soSize and the progress count
					// cover only this session's bytes.
					int fileDownLoadSize = connection.getContentLength();
					soSize = fileDownLoadSize / 1024f / 1024f;
					// Marks the version being downloaded; it is reset to 0 once the stream is read
					// to its end, so a non-zero value on a later run means an interrupted download
					// of that version.
					perf.edit().putLong("curUpdateVersion", Long.parseLong(serverVersion)).apply();
					//存放到内存中的文件
					is = connection.getInputStream();
					// Appends only when a resume was requested and the server answered 206; a 200
					// means the whole file was sent, so the zip is overwritten.
					fos = new FileOutputStream(m_MainActivity.getFilesDir().getAbsolutePath() + "/libgame.so.zip",isHadFile && resposeCode == 206);
					byte[] buffer = new byte[fileDownLoadSize + 1024];
					int lenght = 0;
					//总长度
					int totalCount = 0;
					while((lenght = is.read(buffer)) != -1)
					{
						totalCount +=lenght;
						fos.write(buffer, 0, lenght);	//直接到了zip压缩文件
						//更新百分比
						Message msg = new Message();
						msg.what = MSG_UPDATESOPR;
						// Progress in megabytes: 1572864 bytes gives 1.5.
						msg.obj = (float) totalCount/(float) (1024*1024);
						sHandler.sendMessage(msg);
					}
					perf.edit().putLong("curUpdateVersion", 0).apply();
					
					//md5校验
					if(checkMd5())
					{
						//解压so动作，存放读取的so库
						Message msg = new Message();
						msg.what = MSG_UNZIP_SO;
						sHandler.sendMessage(msg);
						
						// serverVersionCode is stored only after a successful unzip, so
						// getRealVersionCode rises only once the library is in place; an unzip
						// failure throws to the catch and the APK library is used.
						unzipSo();
						perf.edit().putLong("serverVersionCode", Long.parseLong(serverVersion)).apply();
						downLoadSoOver(READ_SO_IN_FILES);
					}
					else
					{
						//md5文件错误，提示错误
						Message msg = new Message();
						// Only the error text is shown; downLoadSoOver is not called, so this
						// screen stays up.
						msg.what = MSG_MD5_WRONG;
						sHandler.sendMessage(msg);
					}
				}
				else
				{
					LogError("downLoadSo_2:" + connection.getResponseCode());
					downLoadSoOver(READ_SO_IN_APK);
					return;
				}
			}
			else
			{
				LogError("downLoadSo_1:" + connection.getResponseCode());
				downLoadSoOver(READ_SO_IN_APK);
				return;
			}
		} 
		catch (Exception e) 
		{
			downLoadSoOver(READ_SO_IN_APK);
			e.printStackTrace();
		}
		finally
		{
			// Close errors are ignored; the connection is disconnected afterwards in every case.
			try
			{
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e)
			{
			}
			if (connection != null)
				connection.disconnect();
		}
	}
	
	/**
	 * 校验so的md5
	 * @return
	 */
	public static boolean checkMd5()
	{
	    // Hashes the downloaded zip; an exception leaves md5 null and the check fails.
	    File file = new File(m_MainActivity.getFilesDir().getAbsolutePath() + "/libgame.so.zip");
        String md5 = null;
		try
        {
            md5 = getFileMD5String(file);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		
		if(md5 != null && md5.equals(MD5))
			return true;

		LogError("checkMd5:" + md5 + "|" + MD5);
		return false;
	}
	
	/**
	 * 直接使用APK内的so
	 * @return
	 */
	public static boolean isAPKSoCanUse()
	{
		// True when no downloaded version newer than the APK is recorded, so the packaged library
		// is current.
		long realVersionCode = getRealVersionCode(m_MainActivity);
		long apkVersionCode = getVersionCode(m_MainActivity);
		return realVersionCode == apkVersionCode;
	}
	
	/**
	 * Reads one byte at a time until end of stream, closes the stream and decodes with the
	 * platform default charset.
	 */
	public static String inputStream2String(InputStream inputStream) throws IOException
	{
		int read = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while((read = inputStream.read()) != -1)
		{
			baos.write(read);
		}
		inputStream.close();
		return baos.toString();
	}
	
	/**
	 * 获得当前版本号
	 * @return
	 */
	public static long getRealVersionCode(Context context)
	{
		// Example: stored 105 and APK 100 gives 105; after the APK is upgraded to 110 it gives 110
		// and the packaged library wins again.
		SharedPreferences perf = context.getSharedPreferences("dpsg", Context.MODE_PRIVATE);
		long serverVersionCode = perf.getLong("serverVersionCode", 0);
		long apkVersionCode = getVersionCode(context);
		return Math.max(serverVersionCode, apkVersionCode);
	}
	
	/**
	 * 获得apk内的版本号
	 * @return
	 */
	public static long getVersionCode(Context context)
	{
		// Stays 0 if the own package cannot be found.
		long version = 0;
		try 
		{
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * 下载so结束
	 */
	public static void downLoadSoOver(String which)
	{
		// Callable from any thread because it only posts to sHandler, which initSome must have
		// created first.
		Message msg = new Message();
		msg.what = MSG_ALL_OK;
		msg.obj = which;
		sHandler.sendMessage(msg);
	}
	
	/**
	 * 显示需要更新so的界面
	 */
	public static void showCheckSo()
	{
	    //取得activity的父容器
	    ViewGroup decorView = m_MainActivity.findViewById(android.R.id.content);

	    //更新进度和更新界面
	    sUpdateSoLayout = new RelativeLayout(m_MainActivity);
	    // Black, full-screen overlay with the spinner and status text centred in it.
	    sUpdateSoLayout.setBackgroundColor(m_MainActivity.getResources().getColor(android.R.color.black));

	    LinearLayout contentLayout = new LinearLayout(m_MainActivity);
	    contentLayout.setOrientation(LinearLayout.VERTICAL);
	    
	    //进度条布局属性
	    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	    sUpdateSoLayout.addView(contentLayout, contentParams);
	    
	    //更新进度界面布局属性
	    FrameLayout.LayoutParams updateSoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	    updateSoParams.gravity = Gravity.CENTER;
	    // Added to the content view above the FrameLayout set in initSome.
	    decorView.addView(sUpdateSoLayout, updateSoParams);
	    
	    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    linearLayoutParams.gravity = Gravity.CENTER;
	    
	    ProgressBar progressBar = new ProgressBar(m_MainActivity);
	    progressBar.setVisibility(View.VISIBLE);
	    
	    sUpdateSoPre = new TextView(m_MainActivity);
	    
	    String updateSoText = m_MainActivity.getResources().getString(R.string.updatesocheck);
	    sUpdateSoPre.setText(updateSoText);

	    contentLayout.addView(progressBar, linearLayoutParams);
	    contentLayout.addView(sUpdateSoPre, linearLayoutParams);
	}
	
	/**
	 * 解压so
	 */
	public static void unzipSo() throws IOException
	{
		// Every entry is written to the same libgame.so path, so the archive is expected to hold
		// the library as its single entry.
		OutputStream os = null;
		ZipFile zipEntryFile = null;
		try 
		{
			String zipPath = m_MainActivity.getFilesDir().getAbsolutePath() + "/libgame.so.zip";
			String soPath = m_MainActivity.getFilesDir().getAbsolutePath() + "/libgame.so";
			
			File zipFile = new File(zipPath);
			File soFile = new File(soPath);
			
			//需要用到的流
			InputStream is = null;
			//判断目录是否存在
			if(!soFile.getParentFile().exists())
				soFile.getParentFile().mkdirs();
			
			//具体的模块
			ZipEntry zipEntry = null;
			zipEntryFile = new ZipFile(zipFile);
			
			byte[] b = new byte[1024];
			
			int len = 0;
			Enumeration<? extends ZipEntry> enumFiles = zipEntryFile.entries();

			while(enumFiles.hasMoreElements())
			{
				zipEntry = enumFiles.nextElement();
				File createSo = new File(soPath);
				//已经存在则删除
				if(createSo.exists())
				{
					createSo.delete();
				}
				//重新创建
				os = new BufferedOutputStream(new FileOutputStream(createSo));
				//输入流
				is = new BufferedInputStream(zipEntryFile.getInputStream(zipEntry));
				//输出流写入
				while((len = is.read(b,0,1024)) != -1)
					os.write(b, 0, len);
				os.flush();
				os.close();
				is.close();
			}
			zipEntryFile.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			//解压失败，不留下残缺的so
			new File(m_MainActivity.getFilesDir().getAbsolutePath() + "/libgame.so").delete();
			if(zipEntryFile != null)
				zipEntryFile.close();
			if(os != null)
				os.close();
			throw e;
		}
	}
	
	/**
	 * 解析xml获取主要的url
	 */
	public static String parseXmlForURL(String tagName)
	{
		// Returns the text of the first element with this tag in the asset GameConfig.xml, or ""
		// if it is absent or parsing fails; callers then fail in new URL and use the APK library.
		String url = "";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		InputStream is = null;
		try
		{
			builder = factory.newDocumentBuilder();
			is = m_MainActivity.getResources().getAssets().open("GameConfig.xml");
			Document document = builder.parse(is);
			Element element = document.getDocumentElement();
			NodeList nodeList = element.getElementsByTagName(tagName);
			if (nodeList.getLength() > 0)
				url = ((Element) nodeList.item(0)).getTextContent();
		} catch (IOException | SAXException | ParserConfigurationException e)
		{
		} finally
		{
			try
			{
				is.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return url;
	}
	
	/**
     ** 显示需要更新so的提示
	 */
	private static void showNeedUpdateAlert(boolean isPrompt)
	{
		AlertDialog.Builder confirm = new AlertDialog.Builder(m_MainActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
		confirm.setMessage(R.string.isupdate);
		confirm.setCancelable(false);
		confirm.setNegativeButton(R.string.CancelText, (dialog, which) -> forceExitGame());
		// Download runs on a new thread because downLoadSo does blocking network and file I/O;
		// Cancel ends the process.
		confirm.setPositiveButton(R.string.OKText, (dialog, which) -> new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				downLoadSo(isPrompt);
			}
		}).start());
		confirm.show();
	}
	
	private static void forceExitGame()
	{
		// Finishes the activity and then kills the own process so nothing keeps running.
		m_MainActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 退出游戏对话框
	 */
	private void showExitGameAlert(int messageId) 
	{
		AlertDialog.Builder confirm = new AlertDialog.Builder(this);
		confirm.setMessage(messageId);
		confirm.setCancelable(false);
		confirm.setPositiveButton(R.string.OKText, (dialog, which) ->
		{
			m_MainActivity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		});
		// For ResolutionLimit and MemoryLimit only OK is offered, so the user can only exit.
		if(messageId != R.string.ResolutionLimit && messageId != R.string.MemoryLimit)
			confirm.setNegativeButton(R.string.CancelText, (dialog, which) -> dialog.cancel());
		confirm.show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event ) 
	{
		// Back is always consumed; only the first key-down, not repeats, opens the exit dialog, so
		// holding back does not stack dialogs.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) 
			{				
				//显示是否退出游戏
				showExitGameAlert(R.string.ExitGameTitle);
			}
			return true;
		}
		// 反之，执行其他的按键事件，没有必要再列出来了
		return super.dispatchKeyEvent(event);
	}
	
	public static String getFileMD5String(File file) throws IOException 
	{  
        MappedByteBuffer in = null;
        MessageDigest messagedigest = null;
		try
		{
			messagedigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
        // Maps the whole file read-only; a mapped buffer stays valid after its channel is closed,
        // so hashing after the try block is sound.
        try (FileInputStream fis = new FileInputStream(file))
        {
            in = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,  
                    file.length());  
        }
        messagedigest.update(in);  
        return bufferToHex(messagedigest.digest());  
    }  
  
    private static String bufferToHex(byte bytes[]) 
    {  
        return bufferToHex(bytes, 0, bytes.length);  
    }  
  
    private static String bufferToHex(byte bytes[], int m, int n) 
    {  
        // Two hex characters per byte over bytes m to m+n-1, so 16 digest bytes give 32
        // characters.
        StringBuffer stringbuffer = new StringBuffer(2 * n);  
        int k = m + n;  
        for (int l = m; l < k; l++) 
        {  
            appendHexPair(bytes[l], stringbuffer);  
        }  
        return stringbuffer.toString();  
    }  
  
    private static void appendHexPair(byte bt, StringBuffer stringbuffer) 
    {  
        // Masks keep negative bytes from sign-extending: 0xA3 gives high nibble 10, 'a', and low
        // nibble 3, '3', so "a3".
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }
    
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',  
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
		}
		else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{
		}
	}
}
