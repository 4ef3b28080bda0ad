/*
 * Entry points that open the network diagnosis screen from an activity, either directly or through
 * a login-failure dialog first. In that dialog, the right button closes the dialog and starts the
 * screen, and the left button only closes it. showLoginFailDialog and startDiagnoseActivity return
 * false when nothing could be shown.
 */
package diagnose;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import callbacks.DiagnoseFinishCallback;
import callbacks.DiagnoseProgressCallback;

import com.renrovan.aics.diagnose.view.DiagnoseActivity;

import aics.ResourceUtils;

import logging.Logger;

import dialog.ConfirmDialog;

public abstract class DiagnoseLauncher {
    public static void dismissAndStart(ConfirmDialog dialog, Activity activity, DiagnoseProgressCallback progressCallback, DiagnoseFinishCallback finishCallback, View it) {
        dialog.dismiss();
        DiagnoseLauncher.startDiagnoseActivity(activity, progressCallback, finishCallback);
    }

    public static final boolean showLoginFailDialog(Activity activity, DiagnoseProgressCallback progressCallback, DiagnoseFinishCallback finishCallback) {
        // 显示网络诊断窗口。
        if (activity == null || activity.isFinishing() ||activity.isDestroyed()) {
            return false;
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(ResourceUtils.getStringRes(activity, "tgs_aics_diagnose_loginFail"));
        dialog.setMessage(ResourceUtils.getStringRes(activity, "tgs_aics_diagnose_loginFailMessage"));
        dialog.setLeftButton(ResourceUtils.getStringRes(activity, "tgs_aics_diagnose_justTakeALook"), new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(ResourceUtils.getStringRes(activity, "tgs_aics_diagnose_checkNetwork"),
                new DiagnoseDialogClickListener(dialog, activity, progressCallback, finishCallback));
        dialog.show();

        return true;
    }

    public static final boolean startDiagnoseActivity(Activity activity, DiagnoseProgressCallback progressCallback, DiagnoseFinishCallback finishCallback) {
        // Any exception while starting the screen, such as an activity that is not declared, is
        // logged and turned into a false result rather than thrown.
        try {
            Intent intent = new Intent(activity, DiagnoseActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error("Fail start diagnose activity.e=" + e);
            return false;
        }

        return true;
    }

    public static final boolean launchDiagnose(Activity activity, boolean loginFailDialog) {
        // When loginFailDialog is true, the user first sees the dialog and starts diagnosis from
        // it; otherwise the screen opens at once. Neither path passes callbacks.
        if (loginFailDialog) {
            return showLoginFailDialog(activity, null, null);
        } else {
            return startDiagnoseActivity(activity, null, null);
        }
    }
}
