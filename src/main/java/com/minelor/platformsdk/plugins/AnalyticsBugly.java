/*
 * Starts Bugly crash reporting in onCreate. It passes the AppID from the plugin info and the
 * plugin's debug flag, along with a UserStrategy that carries the channel, app version and package
 * name.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;

import com.minelor.platformsdk.AnalyticsPlugin;
import com.minelor.platformsdk.PlatformUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class AnalyticsBugly extends AnalyticsPlugin {

  // AnalyticsPlugin Override Methods
  @Override
  public void onCreate(Activity activity) {
    super.onCreate(activity);

    // 获取平台参数中所设置的渠道名称
    String packageName = activity.getPackageName();
    String appID = getInfo().optString("AppID");
    // The channel comes from getChannel() on the base class, not from this plugin's info.
    String channelID = getChannel();
    String version = PlatformUtils.getAppVersion();
    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(activity.getApplicationContext()); //获取自定义 策略 实例
    strategy.setAppChannel(channelID);
    strategy.setAppVersion(version); //App 的版本号
    strategy.setAppPackageName(packageName); //App包名
    // 设置用于保存本地日志的最大空间，单位为KB
    BuglyLog.setCache(15 * 1024);

    boolean debugMode = _debugMode;
    CrashReport.initCrashReport(activity.getApplicationContext(), appID, debugMode, strategy);
  }
}
