/*
 * Collects the app's package name, version name and code, first install time, Android SDK level
 * and device build fields into one JSON object, and reports them as a single DiagnoseResult keyed
 * "appBase". runCheck does all the work on the calling thread and makes one callback call on each
 * path. A missing context fails at once. Any exception during collection is reported as a failure
 * together with the JSON gathered so far. getData supplies the label "App info" when the parent
 * has no usable data.
 */
package app.diagnose;

import diagnose.AbstractDiagnosis;
import diagnose.DiagnoseConfig;
import diagnose.DiagnoseResult;
import diagnose.JsonObjectBuilder;
import diagnose.NetworkDiagnoser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import callbacks.DiagnoseResultCallback;

public class AppBaseDiagnose extends AbstractDiagnosis {

    @Override
    public Object getData() {
        Object data = super.getData();
        // Non-string data from the parent passes through unchanged. Null data or an empty string
        // both fall back to the fixed label.
        if(data != null && data instanceof String) {
            if(((String) data).length() > 0){
                return data;
            }else{
                return "App info";
            }
        }else if(data != null) {
            return data;
        }else{
            return "App info";
        }
    }

    @Override
    public int getCount() {
        // Matches runCheck, which reports exactly one result for each run.
        return 1;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && obj != null && obj instanceof AppBaseDiagnose;
    }

    @Override
    protected void runCheck(final Context context, DiagnoseConfig config, NetworkDiagnoser diagnoseManager, DiagnoseResultCallback cb) {
        // The result starts out failed and is only marked succeeded after every field has been
        // collected.
        final DiagnoseResult result = new DiagnoseResult()
                .setKey("appBase")
                .setTitle("Application")
                .setSucceed(false)
                .setStartTime(System.currentTimeMillis());
        if(context == null) {
            cb.onResult(result.setSucceed(false).setMessage("Android context invalid."));
            return;
        }
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        JsonObjectBuilder json = new JsonObjectBuilder();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which lands in
            // the catch below as a failed result.
            PackageInfo info = pm != null ? pm.getPackageInfo(packageName, 0) : null;
            String buildName = info != null ? info.versionName : "";
            // A buildCode of -1 marks that no package info was available.
            long buildCode = info != null ? (long)info.versionCode : -1;
            json.set("packageName", packageName != null ? packageName : "");
            json.set("versionName", buildName != null ? buildName : "");
            result.addDetail("versionName", buildName);
            json.set("firstInstallTime", info.firstInstallTime);

            json.set("versionCode", buildCode);
            result.addDetail("versionCode", Long.toString(buildCode));
            int androidVer = Build.VERSION.SDK_INT;
            json.set("androidVerInt", androidVer);
            result.addDetail("systemVersion", Integer.toString(androidVer));
            String brand = Build.BRAND;
            json.set("deviceBrand", brand);
            result.addDetail("Brand", brand);
            json.set("deviceValue", Build.DEVICE);
            json.set("deviceCpuABI", Build.CPU_ABI);
            json.set("deviceCpuABI2", Build.CPU_ABI2);
            json.set("deviceModel", Build.MODEL);
            json.set("deviceProduct", Build.PRODUCT);
            result.setSucceed(true).setEndTime(System.currentTimeMillis()).setData(json);
        } catch (Exception e) {
            // The partially filled JSON is still attached, so the fields set before the exception
            // stay visible in the report.
            result.setSucceed(false).setMessage("Exception load app base data.e=" + e).setEndTime(System.currentTimeMillis()).setData(json);
        }
        cb.onResult(result);
    }
}
