/*
 * Static bridge between native game code and Android. Most device and app queries forward to
 * DeviceInfo, lifecycle and back events are posted to the game thread for native callbacks, and UI
 * work goes to the UI thread. The web view and alert helpers share one lock and the webviewDone
 * flag: the caller clears the flag, posts a task to the UI thread and waits until the task sets
 * the flag and notifies. So each returns only after its task has run, unless onDestroy ends the
 * wait. init must run before addUmengEvent, which needs the map it creates.
 */
package com.minelor.spartanwar.utils.common;

import core.AppContext;

import app.data.DataUtils;
import app.device.DeviceInfo;
import app.device.Logger;
import dialog.LuaAlertDialog;
import locale.LanguageMapper;
import webview.WebViewBridge;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.minelor.spartanwar.bugly.BuglyInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import res.StringRes;

public abstract class CommonUtils
{
  /**
   * Null until init; maps an event name to its last key.
   */
  public static HashMap umengEvents;
  /**
   * Set to true on the UI thread by sendGameIsStart.
   */
  private static boolean gameStarted;

  /**
   * Monitor held by the blocking UI helpers, their UI tasks and onDestroy.
   */
  private static String webviewLock;

  /**
   * Volatile, so a value written on the UI thread is seen by the waiting thread. The wait loops
   * re-check it, so neither a task that finishes before the caller starts waiting nor a spurious
   * wakeup causes a hang or an early return.
   */
  private static volatile boolean webviewDone;

  /**
   * Shows the exit dialog on the UI thread without waiting for it.
   */
  public static void ShowExitDialog() {
    runOnUiThread2(
      new Runnable()
    {
      public void run()
      {
        AppContext.getInstance().showExitDialog();
      }
    });
  }

  /**
   * Native callback run on the game thread when the OK button of an alert from showAlertView is
   * clicked.
   */
  private static native void callLuaOnAlertViewCanceled(int paramInt);

  public static native int callLuaOnBackClicked();

  private static native void callLuaOnPause();

  private static native void callLuaOnResume();

  public static void DoTrackNanigansEventWithValue(String eventName, String itemName, String currency, String totalPrice)
  {
  }

  public static native String getOpenUdidFromJava(String paramString1, String paramString2);

  static
  {
    webviewLock = "";
  }

  private static native void initJNI();

  private static native void releaseJNI();

  public static void UMengEventBegin(String eventName)
  {
  }

  public static void UMengEventEnd(String eventName)
  {
  }

  public static void addADXEvent(String eventName)
  {
  }

  public static void addFlurryError(String errorId, String message, String errorString)
  {
    Logger.logError("CommonUtils", String.format("addFlurryError, errorId: %s, message: %s, errorStr: %s", new Object[] { errorId, message, errorString }));
  }

  /**
   * Throws NullPointerException before init; a repeated event overwrites its key.
   */
  public static void addUmengEvent(String event, String key)
  {
    umengEvents.put(event, key);
  }

  /**
   * Forwards to BuglyInterface.BuglyLuaError, which returns at once when tag or traceback is null.
   */
  public static void buglyLog(String type, String tag, String traceback)
  {
    BuglyInterface.BuglyLuaError(type, tag, traceback);
  }

  /**
   * Schedules a relaunch and closes the activity. On the UI thread it deletes the version marker,
   * builds the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP, wraps it in an immutable
   * PendingIntent and sets an RTC alarm 3000 ms ahead. It then finishes the activity so the alarm
   * starts it anew.
   */
  public static void clearCacheAndRestartGame()
  {
    Logger.logDebug("CommonUtils", "clearCacheAndRestartGame in android");
    runOnUiThread2(
      new Runnable()
    {
      public void run()
      {
        Logger.logDebug("CommonUtils", "Restart ");
        DataUtils.deleteVersionMarker();
        Intent intent = AppContext.getInstance().getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(AppContext.getInstance().getActivity().getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getInstance().getActivity().getBaseContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager)AppContext.getInstance().getActivity().getBaseContext().getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 3000L, pendingIntent);
        AppContext.getInstance().getActivity().finish();
      } } );
  }

  /**
   * Blocks the caller until the UI thread has created the web view, or until onDestroy ends the
   * wait; the result is always true.
   */
  public static boolean createWebview(final String url, final int x, final int y, final int width, final int height)
  {
    webviewDone = false;
    runOnUiThread2(
      new Runnable()
    {
      public void run()
      {
        synchronized (CommonUtils.getWebviewLock())
        {
          WebViewBridge.create(url, x, y, width, height);
          CommonUtils.webviewDone = true;
          CommonUtils.getWebviewLock().notify();
        }
      }
    });
    // wait releases this monitor, which lets the UI task enter its synchronized block; an
    // interrupt is logged and the loop keeps waiting.
    synchronized (webviewLock) {
      while (!webviewDone)
        try {
          webviewLock.wait();
        } catch (InterruptedException e) {
          Logger.logException("CommonUtils", e);
        }
    }
    return true;
  }

  public static void  destroyWebview()
  {
    webviewDone = false;
    runOnUiThread2(
      new Runnable()
    {
      public void run()
      {
        synchronized (CommonUtils.getWebviewLock())
        {
          WebViewBridge.destroy();
          CommonUtils.webviewDone = true;
          CommonUtils.getWebviewLock().notify();
        }
      }
    });
    synchronized (webviewLock) {
      while (!webviewDone)
        try {
          webviewLock.wait();
        } catch (InterruptedException e) {
          Logger.logException("CommonUtils", e);
        }
    }
  }

  /**
   * true sends message 1004 to the app handler and false sends 1005; what each does is up to the
   * handler.
   */
  public static void disableIdleTimer(boolean enable)
  {
    if (enable)
      AppContext.getInstance().getHandler().sendEmptyMessage(1004);
    else
      AppContext.getInstance().getHandler().sendEmptyMessage(1005);
  }

  public static String getAndroidId()
  {
    return DeviceInfo.getAndroidId();
  }

  public static String getAppVersion()
  {
    return DeviceInfo.getVersionName();
  }

  public static String getBundleIdentifier()
  {
    return DeviceInfo.getPackageName();
  }

  /**
   * Uses the SIM's country first, and the current locale's country when that is empty. Either is
   * trimmed and upper-cased, so "us" becomes "US".
   */
  public static String getCountryCode()
  {
    Context context = AppContext.getInstance().getActivity();
    TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    String code = "";
    if (telephony != null) {
      code = telephony.getSimCountryIso();
    }

    if (code.equals(""))
    {
      Locale locale = context.getResources().getConfiguration().locale;
      code = locale.getCountry();
    }
    code = code.trim().toUpperCase();
    Logger.logDebug("CommonUtils", String.format("android get courntry code = %s", new Object[] { code }));
    return code;
  }

  public static String getDeviceLanguage()
  {
    return DeviceInfo.getLanguage();
  }

  public static String getDeviceVersion()
  {
    return DeviceInfo.getDeviceVersion();
  }

  /**
   * Scales 6 pixels at 132 dpi to the screen's vertical density and truncates: ydpi 264 gives 12,
   * and ydpi 160 gives 7.
   */
  public static int getDragPixes()
  {
    DisplayMetrics metric = new DisplayMetrics();
    AppContext.getInstance().getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
    float ydpi = metric.ydpi;
    return (int)(6.0F * ydpi / 132.0F);
  }

  public static String getGameName()
  {
    return DeviceInfo.getChannelId();
  }

  public static String getMacAddress()
  {
    return DeviceInfo.getMacAddress();
  }

  public static String getOSVersion()
  {
    return DeviceInfo.getOsVersion();
  }

  public static String getTimeZone()
  {
    return DeviceInfo.getTimeZone();
  }

  public static String getUDID()
  {
    return DeviceInfo.getUdid();
  }

  public static int getVersionCode()
  {
    return DeviceInfo.getVersionCode();
  }

  public static void init()
  {
    initJNI();
    umengEvents = new HashMap();
  }

  /**
   * Same blocking pattern as createWebview, with hide passed to the bridge.
   */
  public static void hideWebview(final boolean hide)
  {
    webviewDone = false;
    runOnUiThread2(
      new Runnable()
    {
      public void run()
      {
        synchronized (CommonUtils.getWebviewLock()) {
          WebViewBridge.hide(hide);
          CommonUtils.webviewDone = true;
          CommonUtils.getWebviewLock().notify();
        }
      }
    });
    synchronized (webviewLock) {
      while (!webviewDone)
        try {
          webviewLock.wait();
        } catch (InterruptedException e) {
          Logger.logException("CommonUtils", e);
        }
    }
  }

  public static void exitProcess()
  {
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * Returns 1 if the mobile or the Wi-Fi network is connected, otherwise 0.
   */
  public static int isNetConnected()
  {
    int result = 0;
    // Mobile is checked first, and Wi-Fi only when mobile gave no connection; a null NetworkInfo
    // counts as not connected.
    if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE))
    {
      android.net.NetworkInfo networkInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

      if ((networkInfo != null) && (networkInfo.isConnected()))
        result = 1;
    }
    if (result == 0)
    {
      if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI))
      {
        android.net.NetworkInfo networkInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((networkInfo != null) && (networkInfo.isConnected()))
          result = 1;
      }
    }
    return result;
  }

  public static boolean isUsingReleaseKey()
  {
    return true;
  }

  /**
   * Returns 1 only when a Wi-Fi NetworkInfo exists and is connected, otherwise 0.
   */
  public static int isReachableWifi()
  {
    int result = 0;

    DeviceInfo.getConnectivityManager();
    if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI))
    {
      android.net.NetworkInfo networkInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);

      if ((networkInfo != null) && (networkInfo.isConnected()))
        result = 1;
    }
    return result;
  }

  /**
   * Always returns 0. The native back handler runs later on the game thread, so its result never
   * reaches this caller, and with no game thread nothing runs.
   */
  public static int onBackClicked()
  {
    if (AppContext.getInstance().getGameThread() == null)
    {
      return 0;
    }
    runOnGameThread(
      new Runnable()
    {
      public void run()
      {
        CommonUtils.callLuaOnBackClicked();
      }
    });
    return 0;
  }

  /**
   * Posts the native pause callback to the game thread; it is dropped when there is no game
   * thread.
   */
  public static void notifyPause()
  {
    runOnGameThread(
      new Runnable()
    {
      public void run()
      {
        CommonUtils.onPause();
      }
    });
  }

  public static void notifyResume()
  {
    runOnGameThread(
      new Runnable()
    {
      public void run()
      {
        CommonUtils.onResume();
      }
    });
  }

  /**
   * Posts native release to the game thread, in the same way as notifyPause.
   */
  public static void notifyRelease()
  {
    runOnGameThread(
      new Runnable()
    {
      public void run()
      {
        CommonUtils.releaseNative();
      }
    });
  }

  /**
   * Blocks like createWebview until the UI thread has moved the web view.
   */
  public static void moveWebview(final int x, final int y)
  {
    webviewDone = false;
    runOnUiThread2(
      new Runnable()
    {
      public void run()
      {
        synchronized (CommonUtils.getWebviewLock()) {
          WebViewBridge.move(x, y);
          CommonUtils.webviewDone = true;
          CommonUtils.getWebviewLock().notify();
        }
      }
    });
    synchronized (webviewLock) {
      while (!webviewDone)
        try {
          webviewLock.wait();
        } catch (InterruptedException e) {
          Logger.logException("CommonUtils", e);
        }
    }
  }

  /**
   * Runs the native pause callback on the calling thread; notifyPause posts it to the game thread
   * instead.
   */
  public static void onPause()
  {
    callLuaOnPause();
  }

  public static void onResume()
  {
    callLuaOnResume();
  }

  static void releaseNative()
  {
    releaseJNI();
  }

  /**
   * Posts r to the game thread's queue, or drops it silently when no game thread exists.
   */
  public static void runOnGameThread(Runnable r)
  {
    if (AppContext.getInstance().getGameThread() != null)
      AppContext.getInstance().getGameThread().post(r);
  }

  public static String newUDID()
  {
    return UUID.randomUUID().toString();
  }

  /**
   * Activity.runOnUiThread runs r at once when already on the UI thread. So the blocking helpers
   * do not deadlock when called there: the flag is set before the wait loop starts.
   */
  public static void runOnUiThread2(Runnable r)
  {
    AppContext.getInstance().getActivity().runOnUiThread(r);
  }

  /**
   * Blocks like createWebview; the web view bounds are given as left, top, right and bottom edges.
   */
  public static boolean openWebview(final String url, final int left, final int top, final int right, final int bottom)
  {
    webviewDone = false;
    runOnUiThread2(
      new Runnable()
    {
      public void run()
      {
        synchronized (CommonUtils.getWebviewLock())
        {
          WebViewBridge.open(url, left, top, right, bottom);
          CommonUtils.webviewDone = true;
          CommonUtils.getWebviewLock().notify();
        }
      }
    });
    synchronized (webviewLock) {
      while (!webviewDone)
        try {
          webviewLock.wait();
        } catch (InterruptedException e) {
          Logger.logException("CommonUtils", e);
        }
    }
    return true;
  }

  /**
   * Width and height scale independently, so the aspect ratio can change: scaling 200x100 to
   * 100x100 uses factors 0.5 and 1.0. Filtering is turned on.
   */
  public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight)
  {
    int width = bm.getWidth();
    int height = bm.getHeight();

    Matrix matrix = new Matrix();

    float scaleWidth = (float) newWidth / width;
    float scaleHeight = (float) newHeight / height;

    matrix.postScale(scaleWidth, scaleHeight);

    return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
  }

  /**
   * Overwrites the file at path with a JPEG at quality 80, scaled to the given size, whatever its
   * original format. Width and height are parsed first, so non-numeric text throws
   * NumberFormatException before the file is checked. Returns false when the file is missing,
   * cannot be decoded or opened, or closing fails; otherwise it returns the compress result.
   */
  public static boolean scaleImg(String path, String width, String height)
  {
    Logger.logDebug("CommonUtils", String.format("scaleImg=str=%s,widht=%s,height=%s", new Object[] { path, width, height }));
    int targetWidth = Integer.parseInt(width);
    int targetHeight = Integer.parseInt(height);

    File file = new File(path);
    if (!file.exists()) {
      Logger.logDebug("CommonUtils", String.format("file %s not exists", new Object[] { path }));
      return false;
    }
    Bitmap bitmap = BitmapFactory.decodeFile(path);
    Bitmap resizeBmp = null;
    if (bitmap != null) {
      resizeBmp = scaleBitmap(bitmap, targetWidth, targetHeight);
    } else {
      // A file that is no image is left as it is.
      return false;
    }

    // The output stream truncates the original file before compressing.
    BufferedOutputStream out = null;
    try {
      out = new BufferedOutputStream(
        new FileOutputStream(file));
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      return false;
    }
    boolean compressed = false;
    try {
      compressed = resizeBmp.compress(Bitmap.CompressFormat.JPEG, 80, 
        out);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // A failed flush or close returns false even after compress succeeded.
    try
    {
      out.flush();
      out.close();
    }
    catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    return compressed;
  }

  /**
   * The flag is set by a UI-thread task, so when this is called from another thread it is set
   * after this method returns.
   */
  public static void sendGameIsStart()
  {
    runOnUiThread2(
      new Runnable()
    {
      public void run()
      {
        Logger.logDebug("CommonUtils", "sendGameIsStart");
        CommonUtils.gameStarted = true;
      }
    });
  }

  /**
   * Opens a chooser for an ACTION_SEND intent with recipient, subject and body; returns true once
   * the chooser starts, whether or not mail is sent.
   */
  public static boolean sendMail(String recipient, String subject, String body)
  {
    Intent intent = new Intent(Intent.ACTION_SEND);

    intent.setType("plain/text");
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, body);

    AppContext.getInstance().getActivity().startActivity(Intent.createChooser(intent, 
      AppContext.getInstance().getActivity().getString(StringRes.SEND_MAIL)));

    return true;
  }

  /**
   * Maps the locale code through LanguageMapper before storing it.
   */
  public static void setLocale(String locale)
  {
    setLocale(AppContext.getInstance().getActivity(), LanguageMapper.convertLanguage(locale));
  }

  public static void setLocale(Activity activity, String language)
  {
    // Stores the language under KEY_USER_SET_LANGUAGE only when it differs from the saved user
    // language.
    if (language.equals(DataUtils.getUserLanguage()))
    {
      return;
    }
    DataUtils.saveString("KEY_USER_SET_LANGUAGE", language);
  }

  /**
   * Blocks until the alert is shown, not until it is answered, and shares the lock and flag of the
   * web view helpers. The dialog cannot be cancelled, so the OK button is its only way out, and a
   * null message shows as empty.
   */
  public static void showAlertView(final String message, final int alertId)
  {
    webviewDone = false;
    runOnUiThread2(
      new Runnable()
    {
      public void run()
      {
        synchronized (CommonUtils.getWebviewLock())
        {
          LuaAlertDialog alert = new LuaAlertDialog(AppContext.getInstance().getActivity());
          alert.setAlertId(alertId)
            .setMessage(message == null ? "" : message).setPositiveButton(AppContext.getInstance().getActivity().getString(StringRes.OK), 
            new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              // The id is read back from the dialog and handed to the native callback on the game
              // thread.
              final int clickedAlertId = ((LuaAlertDialog)dialog).getAlertId();
              CommonUtils.runOnGameThread(
                new Runnable() {
                public void run() {
                  CommonUtils.callLuaOnAlertViewCanceled(clickedAlertId);
                } } );
            }
          }).setCancelable(false);
          alert.show();
          CommonUtils.webviewDone = true;
          CommonUtils.getWebviewLock().notify();
        }
      }
    });
    synchronized (webviewLock) {
      while (!webviewDone)
        try {
          webviewLock.wait();
        } catch (InterruptedException e) {
          Logger.logException("CommonUtils", e);
        }
    }
  }

  public static void showInterstitial(String position)
  {
  }

  public static void showMoreApps()
  {
  }

  public static void sentUMengEvent(String eventName)
  {
  }

  /** The activity is gone: a thread still waiting for a web view or alert task stops waiting. */
  public static void onDestroy()
  {
    synchronized (webviewLock) {
      // Setting the flag under the lock before notifyAll makes every waiting loop see it as true
      // and return; without it they would wait again.
      webviewDone = true;
      webviewLock.notifyAll();
    }
  }

  /**
   * Lets the anonymous UI tasks reach the same monitor as the waiting caller.
   */
  static String getWebviewLock() {
    return webviewLock;
  }
}
