/*
 * Handles the server's answer to a code verification on the UI thread, using the activity and the
 * loading dialog that redeemCode passed in.
 */
package com.renrovan.aics.ui.activity;

import android.text.TextUtils;

import app.api.ApiResponse2;
import app.callback.ApiCallback;
import dialog.LoadingDialog;

import aics.AicsUtils;

class RedemptionResultCallback implements ApiCallback {
    final RedemptionCodeActivity activity;
    final LoadingDialog loadingDialog;

    RedemptionResultCallback(RedemptionCodeActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResult(ApiResponse2 result) {
        activity.runOnUiThread(() -> {
            // Once the activity is finishing or destroyed, nothing is dismissed or shown.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                loadingDialog.dismiss();
                if (result == null) {
                    AicsUtils.showToast(activity, activity.getStringByName("tgs_aics_network_error_retry_later"));
                } else if (result.isSuccess()) {
                    AicsUtils.showToast(activity, activity.getStringByName("tgs_aics_redemption_succeed"));
                    activity.finish();
                } else {
                    // The server's message is preferred, and errorMsg is used when message is
                    // empty.
                    AicsUtils.showToast(activity, TextUtils.isEmpty(result.message) ? result.errorMsg : result.message);
                }
            }
        });
    }
}
