/*
 * Collects build, memory, screen, locale, package and storage-path facts into one instance and
 * serves them through static getters. init() first replaces the three sub-path defaults with
 * string resources, then builds the instance. The constructor fetches the activity and
 * connectivity services and runs collectInfo, whose loaders fill the fields in a fixed order. A
 * few values (the sub-paths, filesDirPath, externalStoragePath, udid) are static fields and
 * outlive release(). The rest sit on the instance, so most getters that read it throw
 * NullPointerException before init() or after release(). The UDID is filled separately by
 * loadUdidAsync on the game thread.
 */
package app.device;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.view.Display;

import androidx.core.content.ContextCompat;

import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.network.NetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;

import app.config.ResourceIds;
import core.AppContext;
import app.data.DataUtils;
import app.res.BoolRes;
import app.res.StringRes;

/**
 * 收集手机硬件信息
 */
public class DeviceInfo {

    /**
     * These are defaults only: init() overwrites all three from string resources before the
     * instance is built. setupPaths and getLegacyDocumentsPath therefore see the resource values
     * once init() has run.
     */
    public static String appOriginalSubPath = "/minelor/kings_empire/AppOriginalData";
    public static String documentsSubPath = "/minelor/kings_empire/Documents";
    public static String appRootSubPath = "/minelor/kings_empire";
    /**
     * Fixed channel whose code getChannelCode reports. It is separate from the channel_id resource
     * that getChannelId returns.
     */
    private static final Channel defaultChannel = Channel.GooglePlay;
    /**
     * Set by init() and cleared by release(). The null checks in getUdid, getLanguage and the
     * screen-size getters test this field.
     */
    private static DeviceInfo instance = null;
    /**
     * Starts empty and is written only by the runnable posted in loadUdidAsync, so it stays empty
     * until that runnable has run.
     */
    private static String udid = "";
    private static File externalStorageDir = null;

    /**
     * Both are set by setupPaths and left in place by release(). getExternalStoragePath treats a
     * null externalStoragePath as the signal to call init().
     */
    public static String filesDirPath = null;
    public static String externalStoragePath = null;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 屏幕高度
     */
    private int screenHeight;

    /**
     * Filled in loadPackageInfo from the signing certificates. It stays empty if the package
     * lookup or the digest fails.
     */
    private String keyHash = "";

    /**
     * 系统管理器
     */
    private ActivityManager activityManager = null;

    private ConnectivityManager connectivityManager = null;

    /**
     * 设计宽度
     */
    private float designWidth = 960;
    /**
     * 设计高度
     */
    private float designHeight = 640;

    private String osVersion = "";
    private String deviceVersion = "";
    /**
     * Read from cpu0's cpufreq file, which the kernel reports in kHz. It is 0 when the read or the
     * parse fails.
     */
    private long cpuMaxFreq = 0l;
    private String macAddress = "";
    private String androidId = "";
    private String reservedString = "";
    /**
     * Held in bytes: readTotalMemory returns kB and loadMemoryInfo multiplies by 1024.
     */
    private long totalMemory = 0l;
    /**
     * 每个应用程序的Heap Size
     */
    private int heapSizePerApp = 0;
    /**
     * Both this and memoryThreshold are copied in bytes from ActivityManager.MemoryInfo: availMem,
     * and the level at which the system considers memory low.
     */
    private long availableMemory = 0l;
    private long memoryThreshold = 0l;

    /**
     * Ratios of screen pixels to the design size chosen in loadScreenInfo. Each is computed per
     * axis, so the two can differ.
     */
    private float heightScale = 1.0f;
    private float widthScale = 1.0f;

    private String language = null;
    private String country = null;
    private String timeZone = null;

    private String packageName = "";
    private String versionName = "";
    private int versionCode = 0;
    private String channelId = "";

    private String docPath = null;
    private String appPath = null;
    private String cachePath = null;
    private String dataPath = null;

    /**
     * 获取游戏的Activity
     *
     * @param gameActivity
     */
    public DeviceInfo(Activity gameActivity) {
        // Both managers must be assigned before collectInfo runs, because loadMemoryInfo calls
        // activityManager during collection.
        activityManager = (ActivityManager) gameActivity
                .getSystemService(Context.ACTIVITY_SERVICE);
        connectivityManager = (ConnectivityManager) gameActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        this.collectInfo();
    }

    /**
     * 获取UDID
     *
     * @return 返回open UDID
     */
    public static String getUdid() {
        // Returns "NULL" until init() has created the instance, even if loadUdidAsync has already
        // written udid.
        return instance == null ? "NULL" : udid;
    }

    /**
     * @return Version code of apk. int类型
     */
    public static int getVersionCode() {
        // Like most getters below, this dereferences instance directly, so it throws
        // NullPointerException if init() has not run or release() has cleared it.
        return instance.versionCode;
    }

    /**
     * @return Version name of apk，string类型
     */
    public static String getVersionName() {
        return instance.versionName;
    }

    public static float getWidthScale() {
        return instance.widthScale;
    }
    public static void init()
    {
        // The sub-paths must be replaced before the constructor runs, because setupPaths appends
        // them to dataPath during construction. If the order were reversed, appPath and docPath
        // would keep the defaults.
        DeviceInfo.appOriginalSubPath = AppContext.getInstance().getActivity().getString(StringRes.app_sub_path);
        DeviceInfo.documentsSubPath = AppContext.getInstance().getActivity().getString(StringRes.doc_sub_path);
        DeviceInfo.appRootSubPath = AppContext.getInstance().getActivity().getString(StringRes.app_root);

        Logger.logDebug("DeviceInfo", "APP_SUB_PATH:" + appOriginalSubPath);
        Logger.logDebug("DeviceInfo", "DOC_SUB_PATH:" + documentsSubPath);
        Logger.logDebug("DeviceInfo", "APP_ROOT:" + appRootSubPath);
        // Each call builds a fresh instance, re-collects everything and replaces any earlier
        // instance.
        instance = new DeviceInfo(AppContext.getInstance().getActivity());
    }
    private void ensureDirectory(String path) {
        try {
            File dir = new File(path);
            // The boolean result of mkdirs is ignored, so an existing folder and a failed creation
            // both pass silently. Only thrown exceptions reach the log.
            dir.mkdirs();
        }
        catch (Exception e)
        {
            Logger.logException("DeviceInfo", e);
        }
    }
    private void loadPackageInfo() {
        this.channelId = AppContext.getInstance().getActivity().getString(ResourceIds.Strings.channel_id);
        this.packageName = AppContext.getInstance().getActivity().getPackageName();
        PackageManager packageManager = AppContext.getInstance().getActivity()
                .getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    this.packageName, PackageManager.GET_SIGNATURES);
            this.versionName = packInfo.versionName;// get version name.
            this.versionCode = packInfo.versionCode;// get version code.

            // Each signature is hashed with SHA, the digest bytes are turned into a UTF-8 string,
            // and that string goes through NetUtils.md5Encode. Each pass overwrites keyHash, so
            // with several signatures the last one decides.
            for (Signature signature : packInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String data = new String(messageDigest.digest(), "UTF-8");
                this.keyHash = NetUtils.md5Encode(data);
            }

        } catch (Exception e) {
            // On any failure, fields assigned before the throw keep their new values and the rest
            // keep their defaults ("" or 0).
            Logger.logException("DeviceInfo", e);
        }

        Logger.logVerbose("DeviceInfo", String.format(
                "VersionName: %s, versionCode: %d", this.versionName,
                this.versionCode));
        Logger.logVerbose("DeviceInfo", String.format("KEY Hash: %s",
                keyHash));
    }

    private void loadMemoryInfo() {
        // readTotalMemory yields kB, so multiplying by 1024 stores bytes: 2048000 kB becomes
        // 2097152000. A failed read stores 0.
        this.totalMemory = this.readTotalMemory() * 1024;
        // getMemoryClass returns the per-app heap limit in megabytes, which matches the MB in the
        // log format.
        this.heapSizePerApp = this.activityManager.getMemoryClass();

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        this.activityManager.getMemoryInfo(memoryInfo);
        this.availableMemory = memoryInfo.availMem;
        this.memoryThreshold = memoryInfo.threshold;

        Logger.logVerbose("DeviceInfo",
                String.format("Total memory: %s", DataUtils
                        .formatSize(this.totalMemory)));
        Logger.logVerbose("DeviceInfo", String.format(
                "Heapsize per app: %dMB", this.heapSizePerApp));
        Logger.logVerbose(
                "DeviceInfo",
                String.format("Current available memory: %s", DataUtils
                        .formatSize(this.availableMemory)));
        Logger.logVerbose(
                "DeviceInfo",
                String.format("Threshold of available memory: %s", DataUtils
                        .formatSize(this.memoryThreshold)));
        Logger.logVerbose("DeviceInfo",
                "Is current state low memory: " + memoryInfo.lowMemory);
    }

    private void setupPaths() {

        // The shared storage root is kept in static fields so that getExternalStoragePath and
        // getLegacyDocumentsPath can use it without an instance.
        externalStorageDir = Environment.getExternalStorageDirectory();
        externalStoragePath = externalStorageDir.getAbsolutePath();

        // These two strings are only written to the log. The paths actually used are built from
        // dataPath below, and packageName must already be loaded here.
        String invalidAppPath = "/Android/data/" + this.packageName + "/AppOriginalData";
        String invalidDocPath = "/Android/data/" + this.packageName + "/Documents";

        Logger.logInfo("DeviceInfo", String.format("app path: %s", invalidAppPath));
        Logger.logInfo("DeviceInfo", String.format("doc path: %s", invalidDocPath));

        // filesDirPath is static, and loadUdidAsync reads it together with dataPath.
        filesDirPath = AppContext.getInstance().getActivity().getFilesDir().getAbsolutePath();
        cachePath = AppContext.getInstance().getActivity().getCacheDir().getAbsolutePath();// data/package-name/cache

        {
            try {
                // getExternalFilesDir("") returns the app's own external files folder, or null
                // when shared storage is unavailable. Both that null and any exception fall back
                // to the private files directory.
                File externalFileDir =  AppContext.getInstance().getActivity().getExternalFilesDir("");
                if(externalFileDir != null){
                    dataPath = externalFileDir.getAbsolutePath();
                }
                else{
                    dataPath = filesDirPath;
                }
            }
            catch (Exception e)
            {
                Logger.logException("DeviceInfo", e);
                dataPath = filesDirPath;
            }
        }


            // With the default sub-path and external files at /storage/x, appPath becomes
            // /storage/x/minelor/kings_empire/AppOriginalData.
            appPath = dataPath + DeviceInfo.appOriginalSubPath;
            // Both paths are plain concatenations, so each sub-path must start with a separator.
            // With dataPath "/a" and sub-path "/b/Documents", docPath becomes "/a/b/Documents".
            docPath = dataPath + DeviceInfo.documentsSubPath;

        // Creates every folder the getters report ahead of time, including ones that normally
        // exist already.
        ensureDirectory(appPath);
        ensureDirectory(docPath);
        ensureDirectory(filesDirPath);
        ensureDirectory(cachePath);
        ensureDirectory(externalStoragePath);
        ensureDirectory(dataPath);


        Logger.logInfo(
                "DeviceInfo",
                String.format(
                        "appPath: %s\ndocPath: %s\nhomePath: %s\ntempPath: %s\ndataPath: %s",
                        appPath, docPath, filesDirPath, cachePath, dataPath));

    }

    private void loadBuildInfo() {
        this.osVersion = android.os.Build.VERSION.RELEASE;
        this.deviceVersion = String.format("%s_%s_%s",
                android.os.Build.BRAND,
                android.os.Build.MODEL,
                android.os.Build.PRODUCT);
        this.cpuMaxFreq = this.readCpuMaxFreq();
        this.macAddress = this.readMacAddress();
        this.loadAndroidId();

        Logger.logVerbose("DeviceInfo",
                String.format("osVersion: %s", this.osVersion));
        Logger.logVerbose("DeviceInfo",
                String.format("deviceVersion: %s", this.deviceVersion));
        Logger.logVerbose("DeviceInfo",
                String.format("CPU max frequence: %d", this.cpuMaxFreq));
        Logger.logVerbose("DeviceInfo",
                String.format("Mac Address: %s", this.macAddress));

        Logger.logVerbose("DeviceInfo", String.format("UDID: %s", udid));

        Logger.logVerbose("DeviceInfo",
                String.format("CPU_ABI: %s", android.os.Build.CPU_ABI));
        Logger.logVerbose("DeviceInfo",
                String.format("CPU_ABI2: %s", android.os.Build.CPU_ABI2));

    }

    private void loadScreenInfo() {

        Display display = AppContext.getInstance().getActivity().getWindowManager()
                .getDefaultDisplay();
        // Orientation is judged from raw pixel size: only width greater than height counts as
        // landscape, so a square display is treated as portrait.
        boolean isLandscape = display.getWidth() > display.getHeight() ? true
                : false;
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
        // The ratio is long side over short side in both orientations, so one pair of thresholds
        // serves both. For 1920 x 1080 it is 1920 / 1080 ≈ 1.778.
        float currentAspectRatio = isLandscape ? (float) this.screenWidth
                / this.screenHeight : (float) this.screenHeight
                / this.screenWidth;

        // Above the upper threshold the design is 1136 x 640, as for 1.778. Below the lower one it
        // is 1024 x 768, as for 1024 x 768 at 1.333. In between, as for 960 x 640 at 1.5, it is
        // 960 x 640. The sides are swapped for portrait.
        if (currentAspectRatio > 1.638888888f) {
            this.designWidth = isLandscape ? 1136 : 640;
            this.designHeight = isLandscape ? 640 : 1136;
        } else if (currentAspectRatio < 1.416666667f) {
            this.designWidth = isLandscape ? 1024 : 768;
            this.designHeight = isLandscape ? 768 : 1024;
        } else {
            this.designWidth = isLandscape ? 960 : 640;
            this.designHeight = isLandscape ? 640 : 960;
        }

        // Each axis is scaled on its own, so aspect is not preserved: 1920 x 1080 against 1136 x
        // 640 gives widthScale ≈ 1.690 and heightScale 1.6875.
        this.widthScale = this.screenWidth / this.designWidth;
        this.heightScale = this.screenHeight / this.designHeight;

        Logger.logVerbose("DeviceInfo", String.format(
                "Screen size: %d x %d, widthScale: %f, heightScale: %f",
                this.screenWidth, this.screenHeight, this.widthScale,
                this.heightScale));

    }

    /**
     * setupPaths runs last because it reads packageName, which loadPackageInfo sets.
     */
    private void collectInfo() {
        this.loadBuildInfo();
        this.loadMemoryInfo();
        this.loadScreenInfo();
        this.loadLocaleInfo();
        this.loadPackageInfo();
        this.setupPaths();
    }

    private void loadLocaleInfo() {
        // Language comes from DataUtils.getDefaultLanguage. Country and time zone are read
        // straight from the default Locale and TimeZone; the time zone is an ID such as
        // "Europe/London".
        this.language = DataUtils.getDefaultLanguage();
        this.country = Locale.getDefault().getCountry();
        this.timeZone = TimeZone.getDefault().getID();
        Logger.logVerbose("DeviceInfo", "Language: " + this.language);
        Logger.logVerbose("DeviceInfo", "Country: " + this.country);
        Logger.logVerbose("DeviceInfo", "TimeZone: " + this.timeZone);
    }

    public static boolean hasStoragePermission() {
        final Activity activity = AppContext.getInstance().getActivity();
        try {
            // From API level R (30) on, this returns false without checking. Below that, it
            // reports whether WRITE_EXTERNAL_STORAGE is granted. An exception also yields false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return false;
            } else {
                return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            Logger.logException("DeviceInfo", e);
        }
        return false;
    }
    public static boolean isFlagEnabled() {
        // Reads a boolean resource on every call and needs only the activity, not an instance.
        return AppContext.getInstance().getActivity().getResources().getBoolean(BoolRes.flag_enabled);
    }

    public static void release() {
        if (instance != null) {
            // Only the instance and its activityManager reference are dropped. Static paths and
            // udid survive, so getExternalStoragePath will not call init() again afterwards.
            instance.activityManager = null;
            instance = null;
        }
    }

    private void loadAndroidId() {
        this.androidId = "";
        Logger.logDebug(
                "DeviceInfo",
                "androidId1:"
                        + this.androidId
                        + "");
    }
    public static void loadUdidAsync(){
        CommonUtils.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // The runnable calls getDataPath(), which dereferences instance, so init() must
                // have finished before it runs on the game thread.
                udid = CommonUtils.getOpenUdidFromJava(filesDirPath, getDataPath());

                Logger.logDebug("DeviceInfo", "SetUDIDXXL: mDeviceInfo303.udid:"
                        + getUdidInternal());
            }
        });
    }
    /**
     * Package-private accessor that returns udid without the instance check that getUdid applies.
     */
    static String getUdidInternal() {
        return udid;
    }
    public static String getAndroidId() {
        return instance.androidId;
    }

    public static String getChannelId() {
        return instance.channelId;
    }

    public static String getAppPath(){
        return instance.appPath;
    }
    public static String getChannelCode() {
        // Reports the code of defaultChannel through Channel.getChannelCode, not a code derived
        // from channelId.
        return defaultChannel.getChannelCode();
    }

    /**
     * 获取当前的网络连接管理器，用于获取当前的网络状态
     *
     * @return ConnectivityManager
     */
    public static ConnectivityManager getConnectivityManager() {
        return instance.connectivityManager;
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq as a child process and parses its output. An I/O error,
     * an empty result or an unparseable value gives 0.
     */
    private long readCpuMaxFreq() {
        String result = "";
        InputStream input = null;
        try {
            ProcessBuilder processBuilder = null;
            String[] command = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            processBuilder = new ProcessBuilder(command);

            Process process = processBuilder.start();
            input = process.getInputStream();
            byte[] bytes = new byte[24];
            // Reads into a 24-byte buffer and appends the buffer as a string after each read,
            // until the stream ends.
            while (input.read(bytes) != -1) {
                result += new String(bytes);
            }
            input.close();
        } catch (IOException e) {
            Logger.logException("DeviceInfo", e);
            result = "";
        }

        if (result.equals("")) {
            return 0l;
        }

        try {
            // trim removes the trailing newline and padding before parsing, so "1800000\n" becomes
            // 1800000 kHz.
            return Long.valueOf(result.trim());
        } catch (Exception ex) {
            Logger.logException("DeviceInfo", ex);
        }

        return 0l;
    }

    /**
     * 取得应用程序外部Files目录的绝对路径，不可用时为私有Files目录
     *
     * @return Files目录的绝对路径
     */
    public static String getDataPath() {
        return instance.dataPath;
    }

    /**
     * 获取手机硬件版本信息，格式：品牌_型号_产品
     *
     * @return String
     */
    public static String getDeviceVersion() {
        return instance.deviceVersion;
    }

    /**
     * 取得Documents文件目录
     *
     * @return String
     */
    public static String getDocPath() {
        return instance.docPath;
    }

    /**
     * 获取sdcard存储位置
     */
    public static String getExternalStoragePath() {
        if (externalStoragePath == null)
        {
            // A null static path triggers a full init(), which requires AppContext to hold the
            // activity already.
            init();
        }
        return externalStoragePath;
    }

    /** The Documents folder of older versions: under the external storage root rather than the app's own folder. */
    public static String getLegacyDocumentsPath() {
        // Joins the storage root with documentsSubPath; the call to getExternalStoragePath may
        // itself run init().
        return getExternalStoragePath() + documentsSubPath;
    }

    public static float getHeightScale() {
        return instance.heightScale;
    }
    /**
     * Static, so it works without an instance, but it stays null until setupPaths has run.
     */
    public static String getFilesDirPath() { return filesDirPath;}
    /**
     * 获取当前语言选项
     *
     * @return 语言代码
     */
    public static String getLanguage() {
        // Falls back to "en" when there is no instance, just as the screen-size getters fall back
        // to 0.
        return instance != null ? instance.language : "en";
    }


    /**
     * 获取手机MAC地址
     *
     * @return MAC地址
     */
    public static String getMacAddress() {
        return instance.macAddress;
    }

    private String readMacAddress() {
        // Fetches WifiManager through the application context, and returns "" when there is no
        // connection info or its MAC is null.
        WifiManager wifiManager = (WifiManager) AppContext.getInstance().getActivity()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getMacAddress() == null) {
            Logger.logDebug(
                    "DeviceInfo",
                    String.format(
                            "wifiInfo == null? %s, wifiInfo.getMacAddress() == null? %s",
                            wifiInfo == null, wifiInfo == null || wifiInfo.getMacAddress() == null));
            return "";
        }

        return wifiInfo.getMacAddress();
    }

    /**
     * 获得手机系统的版本号
     *
     * @return 版本号字符串
     */
    public static String getOsVersion() {
        return instance.osVersion;
    }

    /**
     * @return Package name
     */
    public static String getPackageName() {
        return instance.packageName;
    }

    /**
     * 屏幕高度
     *
     * @return height
     */
    public static int getScreenHeight() {
        return instance != null ? instance.screenHeight : 0;
    }

    /**
     * 屏幕宽度
     *
     * @return width
     */
    public static int getScreenWidth() {
        return instance != null ? instance.screenWidth : 0;
    }

    /**
     * 获取时区名称
     *
     * @return String
     */
    public static String getTimeZone() {
        return instance.timeZone;
    }

    /**
     * 获取手机总内存
     *
     * @return 总内存（kB）
     */
    private long readTotalMemory() {
        long result = 0l;
        try {
            // Only the first line of /proc/meminfo is read. The text between ':' and " kB" is
            // parsed, so "MemTotal:  2048000 kB" yields 2048000. An IOException leaves the result
            // at 0.
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            String memory = bufferedReader.readLine();
            memory = memory.substring(memory.indexOf(":") + 1).trim();
            memory = memory.substring(0, memory.indexOf(" kB"));
            result = Long.valueOf(memory);
            bufferedReader.close();
        } catch (IOException e) {
            Logger.logException("DeviceInfo", e);
        }

        return result;
    }


}
