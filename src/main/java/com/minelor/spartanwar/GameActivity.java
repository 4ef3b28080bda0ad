/*
 * Hosts the game in one activity: it loads the native library, obtains storage access, prepares
 * data on disk, then starts the native view, SDK helpers and sensors and relays lifecycle events
 * to them. Start-up runs onCreate, readLaunchConfig and checkPermissions, and each permission path
 * that succeeds or proceeds anyway ends in onPermissionAllOK. That method shows the splash and
 * either starts the game at once or leaves the start to a later message through the static
 * handler. The handler reaches handleAppMessage only through the static instance field, so both
 * stay set until releaseResources clears them. gameCreated starts true and is cleared by the first
 * onPermissionAllOK, so later permission passes skip setup; sdkReady limits releaseResources to
 * runs where initSdkAndNative finished.
 */
package com.minelor.spartanwar;

import core.AppContext;
import core.GameHost;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.data.DataUtils;
import org.apache.commons.io.FileUtils;
import app.device.DeviceInfo;
import device.DeviceMonitor;
import app.device.Logger;

import com.minelor.GamePlatformExt.StaticGameHelper;
import com.minelor.spartanwar.bugly.BuglyInterface;
import com.minelor.spartanwar.utils.audio.AudioEngine;
import com.minelor.spartanwar.utils.chat.ChatUtils;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.gl.GL2JNILib;
import com.minelor.spartanwar.utils.input.TextInput;
import com.minelor.spartanwar.utils.network.ExtHttpConnection;
import com.minelor.spartanwar.utils.network.NetUtils;
import com.minelor.spartanwar.utils.notification.NotificationUtils;
import com.minelor.spartanwar.utils.sdk.CommonMarketSdkUtils;
import com.minelor.spartanwar.utils.sdk.HelpShift;
import com.minelor.spartanwar.utils.socail.SoCailUtils;
import com.minelor.spartanwar.utils.video.VideoEngine;
import com.minelor.spartanwar.utils.view.MyRelativeLayout;

import dialog.AlertDialogFragment;

import emoji.EmojiHistory;

import market.BillingSupport;
import market.MarketConfig;
import market.MarketType;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import res.DrawableIds;
import res.LayoutIds;
import res.ResourceIds;
import res.StringRes;
import res.ViewIds;

import sdk.UiDelegate;

import view.GameView;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Subclasses supply only createSdkHelper; its result may be null, and every use of sdkHelper here
 * checks for that.
 */
public abstract class GameActivity extends FragmentActivity implements GameHost
{
    static
    {
        // Runs when the class is first loaded, before any of the static native methods below can
        // be called; if the library cannot be found, class loading fails with an
        // UnsatisfiedLinkError.
        System.loadLibrary("kingsempire");
    }

    /**
     * True once onPermissionAllOK has run in the current start cycle; onStop resets it, so the
     * next onStart goes through notifyStartCallback's permission recheck.
     */
    private boolean permissionGranted;
    /**
     * Although it starts true, it gates first-time setup: onPermissionAllOK runs setup only while
     * it is true and then clears it, onDestroy releases resources only when it is false, and
     * message 1010 sets it back to true to rerun setup.
     */
    private boolean gameCreated;

    /**
     * Field defaults are assigned here rather than at declaration; permissionRequestCode is final
     * and gets its only value here.
     */
    public GameActivity()
    {
        permissionGranted = false;
        gameCreated = true;
        // Starting true makes the first onPermissionAllOK forward to notifyStartCallback.
        needStartCallback = true;
        debugMode = false;

        gameView = null;
        splashLayout = null;
        splashBitmap = null;

        progressDialog = null;

        screenOffReceiver = null;

        stopped = false;

        sdkReady = false;
        // One code serves both the runtime permission request and the all-files-access settings
        // screen, so onRequestPermissionsResult and onActivityResult both match on it.
        permissionRequestCode = 124;
        settingsReturned = false;

        sdkHelper = null;

        // Boxed Boolean that onResume unboxes; unboxing null would throw, so it has to keep a
        // non-null value.
        resumeBlocked = Boolean.FALSE;

        // Lets prepareGameData start the async path clearing only once per activity.
        clearPathStarted = false;
    }

    private boolean needStartCallback;
    private boolean debugMode;
    public GameView gameView;
    private MyRelativeLayout splashLayout;
    private Bitmap splashBitmap;
    private ProgressDialog progressDialog;
    private ScreenOffReceiver screenOffReceiver;
    public boolean stopped;
    private boolean sdkReady; // set once native and SDK init has run

    private final int permissionRequestCode;
    /**
     * Set when the user confirms the rationale dialog, so the next storage result in
     * onActivityResult goes on to onPermissionAllOK even if access is still missing.
     */
    private boolean settingsReturned;

    /**
     * Opens the system screen for all-files access for this package; the outcome comes back in
     * onActivityResult under permissionRequestCode.
     */
    private void openStorageSettings()
    {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, permissionRequestCode);
    }
    //
    // Regarding storage..
    // Android requires user to grant permission before processing
    //
    private void checkPermissions()
    {
        Logger.logDebug("GameActivity", "CheckPermissionForAndroid_M Start");
        List<String> missingPermissions = new ArrayList<String>();
        // The list holds at most this one permission; it is only passed to requestPermissions in
        // the branch where the permission is not granted, so that array is never empty there.
        addMissingPermission(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String[] permissions = new String[missingPermissions.size()];
        permissions = missingPermissions.toArray(permissions);
        // Three paths by OS level: on API 33 and up no storage access is asked for; on API 30 to
        // 32 with DeviceInfo.isFlagEnabled() all-files access is checked and the settings screen
        // opened if missing; otherwise the WRITE_EXTERNAL_STORAGE runtime permission is checked
        // and requested. Each path reaches onPermissionAllOK directly or through a result
        // callback.
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.TIRAMISU)
        {
            onPermissionAllOK();
        }
        else if (DeviceInfo.isFlagEnabled() && sdkVersion >= Build.VERSION_CODES.R)
        {
            if(Environment.isExternalStorageManager())
                onPermissionAllOK();
            else
            {
                openStorageSettings();
            }
        }
        else
        {
            if (ContextCompat.checkSelfPermission(instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED)
            {
                onPermissionAllOK();
            }
            else
            {
                ActivityCompat.requestPermissions(instance, permissions, permissionRequestCode);
            }
        }
    }

    /**
     * Adds the permission only when it is not yet granted, so the list names just what is missing.
     */
    private void addMissingPermission(List<String> missingPermissions, String permission)
    {
        if (ContextCompat.checkSelfPermission(this, permission) != PERMISSION_GRANTED)
        {
            Logger.logDebug("GameActivity", "permission:" + permission + " not Granted!");
            missingPermissions.add(permission);
        }
    }

    /**
     * Returns true only when the game can start right now. False means an error dialog was shown
     * because storage is not mounted, or async path clearing or unzipping was started, or start is
     * deferred by a resource flag; startGame then has to come from handleAppMessage, whose cases
     * 1003 and 1006 call it.
     */
    private boolean prepareGameData()
    {
        if (!DataUtils.isExternalStorageMounted())
        {
            if (!isFinishing())
                showGameDialog(2);
            return false;
        }
        {
            // use internal storage
            if (!useSdCardData() && !clearPathStarted && DataUtils.needClearPath())
            {
                clearPathStarted = true;
                DataUtils.clearPathAsync();
                return false;
            }
        }

        // Documents are copied before the defer and unzip checks, so they are in place on every
        // path that gets past the storage and clearing checks.
        copyDocuments();
        if (isGameStartDeferred())
            return false;

        // For asset builds this is true at once; for sd-card builds it may start an unzip and
        // return false.
        return checkUnzipDone();
    }

    /**
     * Copies .raw files from the legacy documents folder into the current one only when the target
     * lacks UserDefaults.raw and the legacy folder exists. Copy errors are logged and swallowed,
     * so start-up continues with whatever was copied.
     */
    private void copyDocuments()
    {
        Logger.logDebug("GameActivity", "Start CheckNeedCopyDocuments ");
        try
        {
            File documentsDir = new File(DeviceInfo.getDataPath() + DeviceInfo.documentsSubPath);
            File userDefaults = new File(DeviceInfo.getDataPath() + DeviceInfo.documentsSubPath + File.separator
                    + "UserDefaults.raw");
            File legacyDir = new File(DeviceInfo.getLegacyDocumentsPath());
            // copy the .raw documents over when the target folder or its UserDefaults.raw is missing
            if ((!documentsDir.exists() || documentsDir.exists() && !userDefaults.exists()) && legacyDir.exists())
            {
                Logger.logDebug("GameActivity", "Start CheckNeedCopyDocuments, Start Copy: from:" + legacyDir
                        + ", to->:" + documentsDir);
                // The filter is also applied to subfolders, so a folder is descended into only if
                // its path ends in .raw; the final false means copied files do not keep their
                // original dates.
                FileUtils.copyDirectory(legacyDir, documentsDir, new FileFilter()
                {
                    @Override
                    public boolean accept(File file)
                    {
                        return file.getAbsolutePath().endsWith(".raw");
                    }
                }, false);
            }
        } catch (IOException e)
        {
            Logger.logDebug("GameActivity", "Start CheckNeedCopyDocuments, Exception:" + e);
        }
    }

    /**
     * Frees the splash bitmap before third-party start; startGame has already swapped
     * splashLayout's background to plain black, so the recycled bitmap is no longer drawn.
     */
    private void releaseSplashAndStartThirdparty()
    {
        if (splashBitmap != null)
        {
            splashBitmap.recycle();
            splashBitmap = null;
        }
        System.gc();

        startThirdparty();
    }

    /**
     * Does nothing when no dialog is open; clearing the field makes later progress updates no-ops.
     */
    private void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The stopped guard means screen-off followed by onStop notifies NotificationUtils only once,
     * until onGameResume clears the flag.
     */
    private void onStopGame()
    {
        if (stopped)
            return;
        stopped = true;

        NotificationUtils.onGameStop();
        NotificationUtils.onGameStopCompleted();
    }

    /**
     * Clears stopped so the next screen-off or onStop runs onStopGame again, and restores the
     * accelerometer to whatever enableAccelerometer last requested.
     */
    private void onGameResume()
    {
        stopped = false;

        NotificationUtils.onGameResume();
        VideoEngine.resumeMovie();
        AudioEngine.resumeAudio();

        gameView.resumeView();

        CommonUtils.onResume();
        updateAccelerometer(true);
    }

    /**
     * Looks up FLAG_HARDWARE_ACCELERATED by reflection; if the lookup throws, the value stays -1
     * and the window flags are left unchanged.
     */
    private void enableHardwareAcceleration()
    {
        int acceleratedFlag = -1;
        try
        {
            Field field = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED");
            acceleratedFlag = field.getInt(null);
        } catch (Exception e)
        {
            Logger.logException("GameActivity", e);
        }
        if (acceleratedFlag != -1)
        {
            Logger.logDebug("GameActivity", "Enabled Hardware Acceleration, acceleratedFlag: " + acceleratedFlag);
            getWindow().setFlags(acceleratedFlag, acceleratedFlag);
        }
    }

    /**
     * Resource flag choosing sd-card data over packaged assets; it decides path clearing, the
     * unzip check and the setUseSDCardData call.
     */
    private boolean useSdCardData()
    {
        return getResources().getBoolean(ResourceIds.useSdCardData);
    }

    /**
     * Maps a permission to the text used in the permission dialog; any other permission gives an
     * empty string.
     */
    private String permissionLabel(String permission)
    {
        if (permission == Manifest.permission.GET_ACCOUNTS)
            return "Google account";
        else if (permission == Manifest.permission.READ_PHONE_STATE)
            return "phone state";
        else if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return "external storage";

        return "";
    }

    private boolean clearPathStarted;

    /**
     * When this resource flag is true, prepareGameData returns false right after copying
     * documents, so the start waits for a message such as 1006.
     */
    private boolean isGameStartDeferred()
    {
        return getResources().getBoolean(ResourceIds.deferGameStart);
    }

    /**
     * Shows the scaled splash, then starts device monitoring and initialises DataUtils before
     * prepareGameData relies on it.
     */
    private void showSplash()
    {
        replaceSplashLogo(DrawableIds.splash);

        // monitor...
        DeviceMonitor.init(this);
        DeviceMonitor.start();

        DataUtils.init();
    }

    /**
     * Writes native config keys from the release flag and the launch intent extras. debugMode
     * starts as the inverse of the release flag; a DebugGateWay extra forces it on and sets the
     * address pool, a ForceDev extra replaces it, and only if it is still off can a DebugMode
     * extra turn the debug flags on. Example: a release build launched with DebugMode=true keeps
     * debugMode false but calls applyDebugFlags(true).
     */
    private void readLaunchConfig()
    {
        // launch config
        boolean releaseBuild = getResources().getBoolean(ResourceIds.releaseBuild);

        debugMode = !releaseBuild;
        StaticGameHelper.nativeSetConfigure("ForceDev", (!releaseBuild) ? "True" : "False");
        StaticGameHelper.nativeSetConfigure("SkipUpdate", (debugMode) ? "True" : "False");
        Intent intent = getIntent();

        String value = intent.getStringExtra("DebugGateWay");
        // Values must be longer than one character; a one-character extra sets neither this pool
        // nor the fallback below, which is written only when the extra is missing or empty and
        // debugMode is on.
        if (value != null && value.length() > 1)
        {
            debugMode = true;
            StaticGameHelper.nativeSetConfigure("TestIpAddrPool", value);
        }
        else
        {
            if (debugMode && (value == null || value.length() == 0))
            {
                StaticGameHelper.nativeSetConfigure("TestIpAddrPool",
                        "[\"dev-gateway.example/ke/url_get/dev/ios_dev1/\"]");
            }
        }

        String bundleValue = intent.getStringExtra("ForceDev");
        if (bundleValue != null && bundleValue.length() > 1)
        {
            // ForceDev is compared case-sensitively, unlike the DebugMode extra below.
            debugMode = bundleValue.equals("True");
            StaticGameHelper.nativeSetConfigure("ForceDev", bundleValue);
        }

        boolean isDebugMode = debugMode;
        if (isDebugMode == false)
        {
            bundleValue = intent.getStringExtra("DebugMode");
            if (bundleValue != null && bundleValue.length() > 1)
            {
                isDebugMode = bundleValue.equalsIgnoreCase("True");
                StaticGameHelper.nativeSetConfigure("DebugMode", bundleValue);

                Log.w("GameActivity", "DebugMode = " + bundleValue + ", isDebugMode = "
                        + ((isDebugMode) ? "True" : "False"));
            }
        }

        applyDebugFlags(isDebugMode);
    }

    /**
     * Configures the native layer with the asset manager, data mode and app path, sets
     * crash-report keys, then initialises each helper in turn. sdkReady is set after all but
     * HelpShift, so releaseResources returns early if an earlier step threw.
     */
    private void initSdkAndNative()
    {
        setAssetManager(getAssets());
        if (!useSdCardData())
        {
            Logger.logDebug("GameActivity", "USE assets");
        }
        else
        {
            Logger.logDebug("GameActivity", "USE SDCardData");
            setUseSDCardData(true);
        }

        {
            com.google.firebase.crashlytics.FirebaseCrashlytics crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("DeviceID", DeviceInfo.getAndroidId());
            crashlytics.setCustomKey("DeviceModel", DeviceInfo.getDeviceVersion());
        }

        BuglyInterface.start(this.getApplicationContext());

        Logger.logDebug("GameActivity", "setAndroidAppPath APP_SUB_PATH :: " + DeviceInfo.getDataPath()
                + DeviceInfo.appOriginalSubPath + ", resPath:" + getPackageResourcePath());
        // Native code receives the APK path from getPackageResourcePath, not the data path logged
        // beside it.
        setAndroidAppPath(getPackageResourcePath());

        // init common sdk
        CommonUtils.init();

        // init net
        ExtHttpConnection.init();

        // init
        NotificationUtils.init();
        NetUtils.init();
        VideoEngine.init();
        AudioEngine.init(this);
        TextInput.initSystemServices();

        // sdkHelper comes from ensureSdkHelper; when it is still null here, initialize is skipped
        // for this run.
        if (sdkHelper != null)
            sdkHelper.initialize(this);

        SoCailUtils.refreshSession();
        ChatUtils.init();

        sdkReady = true;

        // init help shift
        HelpShift.init(this);
    }

    /**
     * Runs when storage access is still missing after a request. On API 30 and up it shows the
     * confirm-or-cancel dialog when DeviceInfo.isFlagEnabled() and otherwise proceeds anyway;
     * below that it builds the label list and asks the OS whether a rationale applies.
     */
    private void handlePermissionDenied()
    {
        HashMap<String, Integer> permissions = new HashMap<String, Integer>();
        String labels = "";
        permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_GRANTED);
        boolean showRationale = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            if(DeviceInfo.isFlagEnabled())
            {
                showRationale = true;
                String label = permissionLabel(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                showPermissionDialog(label, showRationale);
            }
            else
                onPermissionAllOK();
            return;
        }

        for (Map.Entry<String, Integer> entry : permissions.entrySet())
        {
            String permission = entry.getKey();
            Integer state = entry.getValue();
            labels += String.format(" %s ,", permissionLabel(permission));

            if (state != PERMISSION_GRANTED)
                showRationale = (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) ? true : showRationale;

        }

        // Cuts at the last comma: with the single entry labels is " external storage ," and the
        // dialog receives " external storage ".
        showPermissionDialog(labels.substring(0, labels.lastIndexOf(',')), showRationale);
    }

    /**
     * Kept in a field so unregisterScreenOffReceiver can remove the same instance.
     */
    private void registerScreenOffReceiver()
    {
        // Screen Off
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, intentFilter);
    }

    /**
     * Each helper release sits in its own try, so one failure does not stop the rest. Returns at
     * once if initSdkAndNative never set sdkReady.
     */
    private void releaseResources()
    {
        if (!sdkReady)
            return;

        MarketConfig.getMarketType().equals(MarketType.GooglePlay);

        // unregister receiver
        try
        {
            unregisterScreenOffReceiver();
        } catch (Exception e)
        {
        }

        accelerometerListener = null;
        sensorManager = null;
        accelerometer = null;

        DeviceMonitor.release();
        try
        {
            ExtHttpConnection.release();
        } catch (Exception e)
        {
        }
        try
        {
            VideoEngine.destroy();
        } catch (Exception e)
        {
        }
        try
        {
            AudioEngine.destroy();
        } catch (Exception e)
        {
        }
        try
        {
            TextInput.releaseAll();
        } catch (Exception e)
        {
        }

        try
        {
            DeviceInfo.release();
        } catch (Exception e)
        {
        }

        try
        {
            DataUtils.resetPreferences();
        } catch (Exception e)
        {
        }

        try
        {
            CommonUtils.notifyRelease();
        } catch (Exception e)
        {
        }

        try
        {
            NetUtils.release();
        } catch (Exception e)
        {
        }

        try
        {
            NotificationUtils.release();
        } catch (Exception e)
        {}

        if (sdkHelper != null)
            sdkHelper.release();

        try
        {
            ChatUtils.purge();
        } catch (Exception e)
        {
        }

        try
        {
            HelpShift.release();
        } catch (Exception e)
        {
        }

        // With instance null the static handler falls back to default handling, and removing
        // callbacks drops pending posts such as the delayed ensureSdkHelper and flashBackground
        // runnables.
        instance = null;
        gameView = null;
        handler.removeCallbacksAndMessages(null);
        splashLayout = null;

        // The decor view's first child is treated as the game root; removing its views detaches
        // the splash layout and the game view.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

        ViewGroup gameRoot = (ViewGroup) decorView.getChildAt(0);

        gameRoot.destroyDrawingCache();
        gameRoot.removeAllViews();

        System.gc();
    }

    /**
     * Ignored when no dialog is open, so a 1002 message arriving before 1000 or after dismissal
     * does nothing.
     */
    private void updateProgress(int progress)
    {
        if (progressDialog != null)
            progressDialog.setProgress(progress);
    }

    /**
     * Creates the helper through the subclass and calls its onCreate only when none exists yet;
     * the key hash is printed on every call.
     */
    private void ensureSdkHelper()
    {
        if (sdkHelper == null)
        {
            sdkHelper = createSdkHelper();
            if (sdkHelper != null)
                sdkHelper.onCreate(this);
        }
        SoCailUtils.printKeyHash(this);
    }

    /**
     * Always closes any open dialog first; with false nothing new is shown, so message 1007 only
     * closes an existing dialog. The maximum of 100 puts progress from message 1002 on a 0 to 100
     * scale.
     */
    private void showProgressDialog(boolean isUnzipInternal)
    {
        dismissProgressDialog();

        if (isUnzipInternal)
        {
            progressDialog = new ProgressDialog(this);
            if (isUnzipInternal)
            {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            else
            {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            }
            progressDialog.setTitle(StringRes.progressTitle);
            progressDialog.setMax(100);
            updateProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    /**
     * With setting true, confirm sets settingsReturned and reruns checkPermissions while cancel
     * finishes the activity; with setting false the only button finishes the activity. Neither
     * dialog can be dismissed by back or an outside touch.
     */
    private void showPermissionDialog(String labels, boolean setting)
    {
        String message = (!setting) ? getResources().getString(StringRes.permissionMessage) : getResources()
                .getString(StringRes.permissionMessage);

        if (setting)
        {
            new AlertDialog.Builder(instance)
                    .setTitle(StringRes.permissionTitle)
                    .setMessage(message)
                    .setPositiveButton(StringRes.confirm,
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    settingsReturned = true;
                                    instance.checkPermissions();
                                }
                            })
                    .setNegativeButton(StringRes.cancel,
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    instance.finish();
                                }
                            }).setCancelable(false).create().show();
        }
        else
        {
            new AlertDialog.Builder(instance).setTitle(StringRes.permissionTitle)
                    .setMessage(message).setPositiveButton(StringRes.confirm, new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            instance.finish();
                        }
                    }).setCancelable(false).create().show();
        }
    }

    /**
     * Shows the drawable behind the game view for 2000 ms, then clears it; the runnable is posted
     * on the static handler, which releaseResources empties.
     */
    private void flashBackground(int resId)
    {
        gameView.setBackgroundResource(resId);
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                gameView.setBackgroundResource(0);
                System.gc();
            }
        }, 2000);
    }

    /**
     * Must run only when data is ready. It initialises helpers and native code, creates the native
     * GL view, prepares the accelerometer without registering it, registers the screen-off
     * receiver and stops the splash-phase device monitor.
     */
    private void startGame()
    {
        Logger.logDebug("GameActivity", "startGame");

        initSdkAndNative();

        GL2JNILib.createView(); // native create view

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        enableHardwareAcceleration();

        // setAccelerometerEnabled dereferences sensorManager, so it depends on this line having
        // run.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        accelerometerListener = new AccelerometerListener();

        // Screen Off
        registerScreenOffReceiver();

        // monitor
        DeviceMonitor.stop();

        // Removing the bitmap background first means the layout no longer draws the splash bitmap
        // when it is recycled next.
        splashLayout.setBackgroundDrawable(null);
        splashLayout.setBackgroundColor(Color.BLACK);

        releaseSplashAndStartThirdparty();
    }

    private void startThirdparty()
    {
        Logger.logDebug("GameActivity", "startThirdparty");

        DeviceInfo.loadUdidAsync();

        // Briefly shows the splash image again, now as the game view's background.
        flashBackground(DrawableIds.splash);
    }

    private void unregisterScreenOffReceiver()
    {
        if (screenOffReceiver != null)
        {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    /**
     * Screen-off is handled like onStop: the game is marked stopped and NotificationUtils is told.
     */
    private class ScreenOffReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            GameActivity.this.onStopGame();
        }
    }

    class AccelerometerListener implements SensorEventListener
    {
        @Override
        public void onSensorChanged(SensorEvent event)
        {
            float accX = event.values[0];
            float accY = event.values[1];
            float accZ = event.values[2];

            // m/s^2 to g, sign inverted
            float scale = -0.101936795f;
            // Example: a device lying flat reports about 9.81 on Z, which becomes about -1.0 after
            // scaling.
            GL2JNILib.accelerometerEvent(accX * scale, accY * scale, accZ
                    * scale);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
        }
    }

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private boolean accelerometerEnabled;
    private SensorEventListener accelerometerListener;

    /**
     * Static native entry points resolved from the library loaded in the static block.
     */
    static native void setAssetManager(AssetManager assetManager);

    static native void setEnableJNIDebug(boolean bEnable);

    static native void setEnableFrameShow(boolean bEnable);

    static native void setEnableNativeLog(boolean flag);

    static native void SetGrantedExternalStorage(boolean flag);

    static native void setUseSDCardData(boolean flag);

    static native void setAndroidAppPath(String path);

    /**
     * Checked in onResume; while it is true the game-side resume work is skipped.
     */
    private Boolean resumeBlocked;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Logger.logDebug("GameActivity", "GameActivity onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * instance must be set before checkPermissions, because the permission checks, requests and
     * dialogs go through the static instance rather than this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.logDebug("GameActivity", "GameActivity onCreate");
        Log.d("GameActivity", String.format("android os version = %d ", Build.VERSION.SDK_INT));
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityGame);
        instance = this;

        readLaunchConfig();
        AppContext.attach(this);
        BillingSupport.init();

        checkPermissions();
    }

    /**
     * Resources are released only after setup ran, that is when gameCreated is false; the market
     * SDK and CommonUtils are notified either way, CommonUtils after the superclass call.
     */
    @Override
    protected void onDestroy()
    {
        Logger.logDebug("GameActivity", "GameActivity onDestroy");
        if (!gameCreated)
            releaseResources();

        CommonMarketSdkUtils.getInstance().onDestroy(this);
        super.onDestroy();

        CommonUtils.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        CommonMarketSdkUtils.getInstance().onNewIntent(this, intent);
    }

    /**
     * Media, UI and the game view are paused only when a game view exists, each in its own try so
     * one failure does not skip the rest. The accelerometer is turned off without changing the
     * requested state, so onGameResume can restore it.
     */
    @Override
    protected void onPause()
    {
        Logger.logDebug("GameActivity", "GameActivity onPause");
        DeviceMonitor.onPause();
        if (gameView != null)
        {
            try
            {
                VideoEngine.pauseMovie();
            } catch (Exception e)
            {
            }
            try
            {
                AudioEngine.stopAllAudio();
            } catch (Exception e)
            {
            }
            try
            {
                CommonUtils.onPause();
            } catch (Exception e)
            {
            }
            try
            {
                gameView.pauseView();
            } catch (Exception e)
            {
            }
            updateAccelerometer(false);
        }
        EmojiHistory.save();
        CommonMarketSdkUtils.getInstance().onPause(this);
        super.onPause();
    }

    /**
     * Asset builds never need unzipping. For sd-card builds the data counts as ready only when no
     * version upgrade is reported, KEY_HAS_UNZIP_DATA is true and the data root exists;
     * checkVersionUpgrade is evaluated first, so it runs on every sd-card check. Otherwise an
     * unzip starts and false is returned.
     */
    private boolean checkUnzipDone()
    {
        if (!useSdCardData())
        {
            return true;
        }
        else
        {
            Logger.logDebug("GameActivity", "Start CheckNoNeedUnzipGameData ");
            File file = new File(DataUtils.dataRoot);
            if ((DataUtils.checkVersionUpgrade(true)) == false
                    && DataUtils.getPreferences().getBoolean("KEY_HAS_UNZIP_DATA", false) == true
                    && file.exists())
            {
                Logger.logDebug("GameActivity", "xxxx 1");
                return true;
            }
            else
            {
                Logger.logDebug("GameActivity", "xxxx 2");
                DataUtils.unzipGameData();
                Logger.logDebug("GameActivity", "Start return False ");
                return false;
            }
        }
    }

    /**
     * Dispatch order: market SDK codes first, then the storage request code, then social results,
     * and only then the subclass helper and the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.logDebug("GameActivity", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);

        // request codes handled by the market sdk
        if (requestCode == 9001 || requestCode == 9002 || requestCode == 9003 || requestCode == 9005
                || requestCode == 9006)
        {
            Logger.logDebug("GameActivity", "CommonMarketSDKUtils.getInstance().handleActivityResult");
            CommonMarketSdkUtils.getInstance().onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Missing access without a just-confirmed dialog goes back to the denial handling;
        // otherwise the game proceeds even without access, and settingsReturned is cleared for the
        // next round.
        if (requestCode == permissionRequestCode)
        {
            boolean granted = DeviceInfo.hasStoragePermission();
            if (!granted && !settingsReturned)
            {
                handlePermissionDenied();
                return;
            }
            settingsReturned = false;
            Logger.logWarning("GameActivity", "YOU MAY PASS, but YOU MAY NOT GRANTED:" + granted);
            onPermissionAllOK();
            return;
        }

        if (SoCailUtils.forwardActivityResult(requestCode, resultCode, data))
        {
            Logger.logDebug("GameActivity", "SoCailUtils.onActivityResult");
            return;
        }

        if (sdkHelper != null)
            sdkHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The market SDK may consume the press first; when the gameRealStart resource is true the game
     * handles back itself, otherwise the exit flow runs.
     */
    @Override
    public void onBackPressed()
    {
        if (CommonMarketSdkUtils.getInstance().handleBackPressed(this))
            return;

        if (getResources().getBoolean(ResourceIds.gameRealStart))
        {
            Logger.logDebug("GameActivity", "Game Is Real Start!!!");
            CommonUtils.onBackClicked();
            return;
        }
        requestExit();
    }

    /**
     * Rechecks the permission directly instead of reading grantResults, so the result reflects
     * current state even when the arrays are empty, as happens when the request is interrupted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logDebug("GameActivity", "onRequestPermissionsResult called !");

        if (requestCode == permissionRequestCode)
        {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED)
                onPermissionAllOK();
            else
                handlePermissionDenied();
        }
    }

    @Override
    protected void onRestart()
    {
        Logger.logDebug("GameActivity", "GameActivity onRestart");
        super.onRestart();
    }

    /**
     * Game resume runs only once a game view exists and resume is not blocked; the market SDK is
     * told on every resume.
     */
    @Override
    protected void onResume()
    {
        Logger.logDebug("GameActivity", "GameActivity onResume");
        DeviceMonitor.onResume();

        if (gameView != null && !resumeBlocked)
            onGameResume();

        CommonMarketSdkUtils.getInstance().onResume(this);
        super.onResume();
    }

    /**
     * notifyStartCallback runs before super.onStart; after a restart permissionGranted is false
     * again, so it goes back through checkPermissions.
     */
    @Override
    protected void onStart()
    {
        Logger.logDebug("GameActivity", "GameActivity onStart"
                + " --> PermissionOK:" + permissionGranted);

        notifyStartCallback();
        super.onStart();
    }

    /**
     * Clearing permissionGranted forces the next onStart through a fresh permission check.
     */
    @Override
    protected void onStop()
    {
        Logger.logDebug("GameActivity", "GameActivity onStop");

        CommonMarketSdkUtils.getInstance().onStop(this);

        onStopGame();

        permissionGranted = false;

        super.onStop();
    }

    /**
     * With access granted it runs the social and market start hooks and clears needStartCallback.
     * Without it, it marks the callback pending and, once first setup is done, reruns
     * checkPermissions, whose success reaches onPermissionAllOK and then this method again.
     */
    protected void notifyStartCallback()
    {
        Logger.logDebug("GameActivity", "onStartCallBack");
        if (permissionGranted)
        {
            needStartCallback = false;

            SoCailUtils.activate();

            CommonMarketSdkUtils.getInstance().onStart(this);
        }
        else
        {
            needStartCallback = true;
            if (!gameCreated)
                checkPermissions();
        }
    }

    /**
     * May return null; ensureSdkHelper calls it each time sdkHelper is still null.
     */
    protected abstract UiDelegate createSdkHelper();

    UiDelegate sdkHelper;

    /**
     * Ignored while finishing; the helper may take over the exit, otherwise dialog 1 is shown.
     */
    @Override
    public void requestExit()
    {
        Logger.logDebug("GameActivity", "Need Exit Game!!!");
        if (isFinishing())
            return;

        if (sdkHelper != null && sdkHelper.handleExit())
            return;
        showGameDialog(1);
    }

    /**
     * Switches native logging, JNI debug, the frame display and Java-side debug logging together.
     */
    public void applyDebugFlags(boolean enable)
    {
        setEnableNativeLog(enable);
        setEnableJNIDebug(enable);
        setEnableFrameShow(enable);
        Logger.setDebugEnabled(enable);
    }

    @Override
    public MyRelativeLayout getSplashLayout()
    {
        return splashLayout;
    }

    @Override
    public GameView getGameView()
    {
        return gameView;
    }

    /**
     * Relies on instance and on splashLayout already set by replaceSplashLogo; the game view is
     * added as a child of the splash layout.
     */
    @Override
    public void setGameView(GameView view)
    {
        gameView = view;
        instance.getSplashLayout().addView(gameView);
    }

    /**
     * splashLayout is looked up only on the first call. The drawable is scaled to the full display
     * size regardless of aspect ratio, so a 720x1280 image on a 1080x1920 display becomes
     * 1080x1920; the unscaled decode is only dropped from the field, not recycled.
     */
    public void replaceSplashLogo(int resId)
    {
        Logger.logDebug("GameActivity", "ReplaceSplashLogo:" + resId);
        if (splashLayout == null)
        {
            splashLayout = (MyRelativeLayout) findViewById(ViewIds.splashLayout);
        }

        Display display = instance.getWindowManager().getDefaultDisplay();
        Resources res = getResources();

        splashBitmap = BitmapFactory.decodeResource(res, resId);
        splashBitmap = Bitmap.createScaledBitmap(splashBitmap, display.getWidth(),
                display.getHeight(), true);

        splashLayout.setBackgroundDrawable(new BitmapDrawable(res, splashBitmap));
    }

    /**
     * Finds an existing fragment by tag Dialog_<id> and shows it only if it is neither added nor
     * being removed, so one id never shows twice; any exception is logged instead of thrown.
     */
    @Override
    public void showGameDialog(int id)
    {
        try
        {
            String tag = String.format("Dialog_%d", id);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null)
            {
                fragment = AlertDialogFragment.newInstance(id);
            }
            if (fragment.isAdded() == false && fragment.isRemoving() == false)
            {
                Logger.logDebug("GameActivity", "show dialog--->");
                ((AlertDialogFragment) fragment).show(getSupportFragmentManager(), tag);
            }
        }
        catch (Exception ex)
        {
            Logger.logException("GameActivity", ex);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that loads the class. Messages go
     * to the current instance and fall back to default handling when there is none or the ID is
     * not handled.
     */
    public static Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (instance == null || !instance.handleAppMessage(msg.what, msg.arg1))
                super.handleMessage(msg);
        }
    };

    /**
     * arg1 carries the progress value for 1002. Both 1003 and 1006 lead to startGame, 1006 only
     * after checkUnzipDone confirms the data; 1010 sets gameCreated again before rerunning
     * onPermissionAllOK. Unknown IDs return false.
     */
    public boolean handleAppMessage(int messageID, int progress)
    {
        boolean consumed = true;
        switch (messageID)
        {
            case 1000:
                if (isFinishing())
                    break;
                showProgressDialog(true);
                break;

            case 1001:
                dismissProgressDialog();
                if (isFinishing())
                    break;
                showGameDialog(4);
                break;

            case 1002:
                updateProgress(progress);
                break;

            case 1003:
                Logger.logDebug("GameActivity", "Unzip data succeed !!");
                dismissProgressDialog();

                startGame();
                break;

            case 1004:
                DeviceMonitor.start();
                break;

            case 1005:
                DeviceMonitor.stop();
                break;

            case 1006:
                Logger.logDebug("GameActivity", "Sdk gameload finish!!");
                // checkUnzipDone may itself start an unzip and return false, leaving the start to
                // a later message.
                if (checkUnzipDone())
                {
                    Logger.logDebug("GameActivity", "Sdk gameload finish -->startGame ");
                    startGame();
                }
                break;

            case 1010:
                gameCreated = true;
                onPermissionAllOK();
                break;

            case 1007:
                if (isFinishing())
                    break;
                showProgressDialog(false);
                break;

            default:
                consumed = false;
        }

        return consumed;
    }

    /**
     * The frequency is only logged; registration always uses SENSOR_DELAY_GAME. The requested
     * state is stored so updateAccelerometer can restore it after a pause.
     */
    @Override
    public void enableAccelerometer(boolean enable, float frequencyHz)
    {
        Logger.logDebug("GameActivity", "enableAccelerometer " + enable + ": " + frequencyHz + " Hz");
        setAccelerometerEnabled(enable);
        accelerometerEnabled = enable;
    }

    @Override
    public boolean isStopped()
    {
        return stopped;
    }

    /**
     * Pausing turns the sensor off without touching the stored request; resuming reapplies it.
     */
    protected void updateAccelerometer(boolean on)
    {
        if (on)
            setAccelerometerEnabled(accelerometerEnabled);
        else
            setAccelerometerEnabled(false);
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public Handler getHandler()
    {
        return handler;
    }

    /**
     * Unregisters first so the listener is registered at most once after each call, and disabling
     * needs no separate branch.
     */
    public void setAccelerometerEnabled(boolean enable)
    {
        sensorManager.unregisterListener(accelerometerListener);
        if (enable)
            sensorManager.registerListener(accelerometerListener,
                    accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Passes actual storage access to native code even when the game goes ahead without it. On the
     * first call it shows the splash and, if data is ready, creates the helper, starts the game
     * and notifies the market SDK; otherwise helper creation is posted 200 ms later and the start
     * is left to handler messages. A pending start callback is then delivered.
     */
    public void onPermissionAllOK()
    {
        Logger.logDebug("GameActivity", "onPermissionAllOK");

        SetGrantedExternalStorage(DeviceInfo.hasStoragePermission());
        permissionGranted = true;

        if (gameCreated)
        {
            Logger.logDebug("GameActivity", "g_GameIsCreateState == true");
            gameCreated = false;

            showSplash();
            if (prepareGameData())
            {
                ensureSdkHelper();

                startGame();

                CommonMarketSdkUtils.getInstance().onCreate(this);
            }
            else
            {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        ensureSdkHelper();
                    }
                }, 200);
            }
        }

        if (needStartCallback)
        {
            Logger.logDebug("GameActivity", "g_bNeedOnStartCallback == true");
            notifyStartCallback();
        }
    }

    /**
     * Static handle to the live activity, set in onCreate and cleared in releaseResources; the
     * handler, dialogs and permission code reach the activity through it.
     */
    public static GameActivity instance = null;
}
