/*
 * Screen that runs the network diagnosis held by the shared DiagnoseManager, lists its items with
 * progress, and lets the user cancel, re-run or send the report. Manager status codes (10000 idle,
 * 10001 checking, 10002 finished, 10003 failed) drive updateStatus, which swaps the logo, the
 * titles and the roles of the two buttons. onDiagnoseItemChanged and updateStatus first hop to the
 * main thread when they are called from elsewhere. The result callback handed to the manager
 * uploads the report through ApiClient. The feedback button writes the report to a temp file on a
 * worker thread, uploads it and opens IMActivity with the returned URL, while the page also starts
 * and binds WebSocketService and keeps the bound service in AppState.service.
 */
package com.t4f.aics.diagnose.view;

import base.BaseActivity;

import dialog.CancelConfirmDialog;
import dialog.LoadingDialog;

import common.AppState;
import common.AppUtils;
import common.AuthManager;
import common.ResourceUtil;
import common.TaskExecutor;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.t4f.aics.ui.activity.IMActivity;
import com.t4f.aics.websocket.WebSocketService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import response.ApiResult;
import response.UploadResponse;

import diagnosis.DiagnoseItem;
import diagnosis.DiagnoseManager;
import diagnosis.DiagnoseResult;

import listener.DiagnoseListener;

import tools.Logger;
import tools.ViewUtil;

import network.ApiClient;
import network.FileUploader;

public class DiagnoseActivity extends BaseActivity implements DiagnoseListener {
    /**
     * One adapter for the page's lifetime: startCheck refills it from the manager, updateItem
     * refreshes single rows, and its stats feed updateProgress.
     */
    private final DiagnoseAdapter adapter = new DiagnoseAdapter();
    private CancelConfirmDialog cancelDialog;
    /**
     * Last status drawn by updateStatus. It starts at 0, so the first real code always redraws,
     * and repeated codes are skipped.
     */
    private int status;
    /**
     * Kept so that onBackPressed can stop the service started in bindSocketService; it stays null
     * until that method runs.
     */
    private Intent serviceIntent;
    /**
     * Set only when bindService is called, and used by onDestroy to unbind.
     */
    private ServiceConnection serviceConnection;


    /**
     * Starts a check unless one is already running, in which case the running check is kept and
     * true is reported. Either way the adapter is reloaded from the manager, so the rows and
     * progress match its current items.
     */
    private boolean startCheck() {
        boolean result;
        // 10001: a check is running
        if (DiagnoseManager.getInstance().getStatus() != 10001) {
            Logger.info("To start check.");
            result = DiagnoseManager.getInstance().start(this, null, null, this::onCheckResult);
        } else {
            Logger.info("Not need to start check again while already checking.");
            result = true;
        }

        adapter.setItems(DiagnoseManager.getInstance().getItems());
        updateProgress();

        return result;
    }

    /**
     * Clears the manager's stored result, so a later feedback upload finds none, and finishes the
     * page only when asked. It always returns true.
     */
    private boolean stopCheck(boolean closePage) {
        DiagnoseManager.getInstance().setResult(null);

        if (closePage) {
            finish();
        }

        return true;
    }

    /**
     * Binds only when the server info fetch succeeded and no shared service is held yet.
     */
    private void onSocketConnectedCheck(ApiResult res) {
        if (res.isSuccess()) {
            if (AppState.service == null) {
                bindSocketService();
            }
        }
    }

    /**
     * The fetch callback may arrive off the main thread, so binding is posted to the UI thread.
     */
    private void onServerInfoReceived(ApiResult res) {
        this.runOnUiThread(() -> onSocketConnectedCheck(res));
    }

    /**
     * Main-thread re-entry: onDiagnoseItemChanged posts this, and it calls back into that method,
     * which now passes its thread check.
     */
    private void onItemUpdated(DiagnoseItem item) {
        this.onDiagnoseItemChanged(item);
    }

    /**
     * Result callback passed to DiagnoseManager.start. The ok flag is not read, so the report is
     * uploaded either way.
     */
    private void onCheckResult(boolean ok, DiagnoseResult result) {
        this.uploadDiagnoseResult(result);
    }

    /**
     * Main-thread re-entry point that updateStatus posts to itself.
     */
    private void onStatusChanged(int status) {
        this.updateStatus(status);
    }

    /**
     * Built once in onCreate and shown only while a check runs. Confirm stops the check and closes
     * the page, while cancel just hides the dialog.
     */
    private void initCancelDialog() {
        cancelDialog = new CancelConfirmDialog(this);
        cancelDialog.setTitle(ResourceUtil.getString(this, "t4f_aics_diagnose_cancel_check_tips_title"));
        cancelDialog.setMessage(ResourceUtil.getString(this, "t4f_aics_diagnose_cancel_check_tips"));
        cancelDialog.setGravity(Gravity.CENTER);
        cancelDialog.setNegativeButton(ResourceUtil.getString(this, "t4f_aics_cancel"), this::onCancelDialogNo);
        cancelDialog.setPositiveButton(ResourceUtil.getString(this, "t4f_aics_confirm"), this::onCancelDialogConfirm);
    }

    /**
     * Bound to the main button while checking (status 10001).
     */
    private void onCheckClick(View v) {
        this.showCancelDialog();
    }

    /**
     * Bottom button after a finished check: unselects every row, drops the old result and runs a
     * fresh check.
     */
    private void onResetClick(View v) {
        for (DiagnoseItem item : DiagnoseManager.getInstance().getItems()) {
            item.setSelected(false);
            adapter.updateItem(item);
        }
        DiagnoseManager.getInstance().setResult(null);
        this.startCheck();
    }

    /**
     * Main button after success; onFailFeedbackClick is the bottom button after failure, and both
     * send the same feedback.
     */
    private void onFeedbackClick(View v) {
        this.sendFeedback();
    }

    private void onFailFeedbackClick(View v) {
        this.sendFeedback();
    }

    /**
     * Shows a loading dialog and uploads on TaskExecutor to keep the UI thread free. The dialog is
     * also dismissed after 6000 ms in case the upload takes longer, so it may be dismissed twice.
     */
    private void sendFeedback() {
        Logger.info("On click feedback to developer.");
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        new Handler().postDelayed(() -> dismissQuietly(dialog), 1000 * 6);

        TaskExecutor.getInstance().execute(() -> uploadFeedback(dialog));
    }

    /**
     * Swallows any exception, so dismissing a dialog that is already gone or whose window has
     * closed cannot crash the page.
     */
    private static void dismissQuietly(LoadingDialog dlg) {
        try {
            if (dlg.isShowing()) {
                dlg.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Main button after a failed check; it does the same reset and restart as onResetClick.
     */
    private void onRetryClick(View v) {
        for (DiagnoseItem item : DiagnoseManager.getInstance().getItems()) {
            item.setSelected(false);
            adapter.updateItem(item);
        }
        DiagnoseManager.getInstance().setResult(null);
        this.startCheck();
    }

    private void showSendFailToast() {
        AppUtils.showToast(this, this.getStringByName("t4f_aics_send_fail_try_again_later"));
    }

    /**
     * Hides the dialog after the toast; the delayed dismiss posted in sendFeedback may already
     * have run.
     */
    private void showSendFailAndShow(LoadingDialog dialog) {
        AppUtils.showToast(this, this.getStringByName("t4f_aics_send_fail_try_again_later"));
        dismissQuietly(dialog);
    }

    /**
     * Sends the text form of the result through ApiClient and does not touch the UI. It runs on
     * whatever thread the manager invokes the callback on.
     */
    private void uploadDiagnoseResult(DiagnoseResult result) {
        Logger.info("autoUploadNetDiagnoseResult");

        String report = result.toString();

        ApiClient.getInstance().uploadDiagnoseResult(this, report);
    }

    /**
     * Runs on a TaskExecutor thread. Writes the stored result to a new temp file and uploads it
     * under the form field name file. On success it opens IMActivity with the URL in the
     * DiagnoseUploadUrl extra and closes this page; toasts and dialog dismissal are posted to the
     * main thread.
     */
    private void uploadFeedback(LoadingDialog dialog) {
        try {
            File file = File.createTempFile("diagnose", ".txt");

            DiagnoseResult result = DiagnoseManager.getInstance().getResult();
            // With no result yet, for example after stopCheck cleared it, the report is null, and
            // writeResultToFile then deletes the temp file instead of writing to it.
            String report = result == null ? null : result.toString();
            this.writeResultToFile(file, report);

            FileUploader uploader = new FileUploader(null);
            uploader.addFile("file", file);

            UploadResponse res = uploader.upload();
            if (res != null && res.isSuccess()) {
                String url = res.getUrl();
                Logger.info("Finish upload feedback result: " + (url == null ? "" : url));

                try {
                    // Logs the URL length, or -1 when the server returned no URL.
                    Logger.info("Finish diagnose activity after upload diagnose feedback result." + (url == null ? -1 : url.length()));
                    Intent intent = new Intent(this, IMActivity.class);
                    intent.putExtra("DiagnoseUploadUrl", url);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Logger.error("Exception start im activity after diagnose upload succeed.e=" + e);
                }
            } else {
                Logger.error("Fail upload diagnose file. errMsg: " + (res == null ? null : res.getMessage()));
                this.runOnUiThread(this::showSendFailToast);
            }

            // Reached after both the success and the failure branch; the delayed dismiss from
            // sendFeedback may still fire later, and dismissQuietly tolerates that.
            this.runOnUiThread(dialog::dismiss);
        } catch (Exception e) {
            Logger.error("Exception feedback to developer." + e);
            // Any thrown failure, including temp file creation, ends with the fail toast and a
            // quiet dismiss.
            this.runOnUiThread(() -> {
                showSendFailAndShow(dialog);
            });
        }
    }

    @Override
    public void onBackPressed() {
        // While a check runs, back only opens the cancel dialog. Otherwise it stops the socket
        // service started here and leaves as usual.
        boolean back = false;
        if (DiagnoseManager.getInstance().getStatus() == 10001) {
            if (cancelDialog != null && !cancelDialog.isShowing()) {
                cancelDialog.show();
            }
        } else {
            back = true;
        }

        if (back) {
            try {
                if (serviceIntent != null) {
                    stopService(serviceIntent);
                }
            } catch (Exception e) {
            }

            super.onBackPressed();
        }
    }

    /**
     * Shared with LogoLayoutListener, which creates it on the first layout and then reuses it. It
     * is null until the logo is first animated.
     */
    ObjectAnimator logoAnimator;
    /**
     * Logo translation saved before animating and restored by LogoCancelListener when the
     * animation is cancelled.
     */
    float logoTranslationX;
    float logoTranslationY;

    /**
     * Deferred to the next global layout, so the logo's X and Y are settled when the circle path
     * is built.
     */
    private void startLogoAnimation(ImageView logo) {
        logo.getViewTreeObserver().addOnGlobalLayoutListener(new LogoLayoutListener(this, logo));
    }

    /**
     * Cancelling triggers LogoCancelListener, which puts the logo back at its saved translation;
     * this does nothing before the first animation.
     */
    private void stopLogoAnimation(ImageView logo) {
        if (logoAnimator != null) {
            logoAnimator.cancel();
        }
    }

    /**
     * Redraws the page for a status code. Progress refreshes on every call, but the layout changes
     * only when the code differs from the last one drawn. If the root view is missing it returns
     * without recording the status, so the next call tries again.
     */
    private void updateStatus(int status) {
        if (!ViewUtil.isMainThread()) {
            this.runOnUiThread(() -> onStatusChanged(status));
            return;
        }

        updateProgress();

        if (this.status == status) {
            return;
        }

        View root = findViewById(ResourceUtil.getId(this, "t4f_aics_activity_diagnose_root_layout"));
        if (root == null) {
            return;
        }

        Logger.info("Update diagnose status." + status);
        this.status = status;

        View pleaseCheckWithStableNetworkTV = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_pleaseCheckWithStableNetwork"));
        // The stable-network hint is visible only while checking.
        ViewUtil.setVisibility(pleaseCheckWithStableNetworkTV, status == 10001 ? View.VISIBLE : View.GONE);

        // Each branch sets the main button's click handler, so its action follows the status:
        // cancel while checking, recheck after failure, feedback after success.
        switch (status) {
            case 10001: { // checking
                View logoSubTitle = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logoSubTitle"));
                ViewUtil.setText(logoSubTitle, "");

                View logo = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logo"));
                ViewUtil.setImageResource(logo, ResourceUtil.getDrawable(this, "t4f_aics_diagnose_logo"));
                startLogoAnimation((ImageView) logo);

                View logoTitle = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logoTitle"));
                ViewUtil.setVisibility(logoTitle, View.GONE);

                View progressLL = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkingProgressLL"));
                ViewUtil.setVisibility(progressLL, View.VISIBLE);

                View checkNetwork = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkNetwork"));
                ViewUtil.setText(checkNetwork, ResourceUtil.getString(this, "t4f_aics_diagnose_checkNetwork"));

                View bottomBt = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkResultBottomBt"));
                ViewUtil.setVisibility(bottomBt, View.GONE);

                View checkButton = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkButton"));
                ViewUtil.setOnClickListener(checkButton, this::onCheckClick);
                ViewUtil.setTextColor(checkButton, Color.BLACK);
                ViewUtil.setText(checkButton, ResourceUtil.getString(this, "t4f_aics_diagnose_cancelCheck"));
                ViewUtil.setBackground(checkButton, ResourceUtil.getDrawable(this, "tgs_aics_diagnose_selector_button_frame"));

                break;
            }
            case 10003: { // check failed
                View logoSubTitle = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logoSubTitle"));
                ViewUtil.setText(logoSubTitle, ResourceUtil.getString(this, "t4f_aics_diagnose_check_fail_retry"));

                View logo = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logo"));
                ViewUtil.setImageResource(logo, ResourceUtil.getDrawable(this, "t4f_aics_diagnose_icon_failed"));

                View logoTitle = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logoTitle"));
                ViewUtil.setVisibility(logoTitle, View.VISIBLE);
                ViewUtil.setText(logoTitle, ResourceUtil.getString(this, "t4f_aics_diagnose_check_failed"));

                View progressLL = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkingProgressLL"));
                ViewUtil.setVisibility(progressLL, View.GONE);

                View checkNetwork = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkNetwork"));
                ViewUtil.setText(checkNetwork, "");

                // After a failure the bottom button sends feedback and the main button rechecks;
                // after success these roles swap.
                View bottomBt = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkResultBottomBt"));
                ViewUtil.setVisibility(bottomBt, View.VISIBLE);
                ViewUtil.setOnClickListener(bottomBt, this::onFailFeedbackClick);
                ViewUtil.setText(bottomBt, ResourceUtil.getString(this, "t4f_aics_diagnose_feedbackToDeveloper"));

                View checkButton = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkButton"));
                ViewUtil.setOnClickListener(checkButton, this::onRetryClick);
                ViewUtil.setTextColor(checkButton, Color.WHITE);
                ViewUtil.setBackground(checkButton, ResourceUtil.getDrawable(this, "tgs_aics_diagnose_selector_button"));
                ViewUtil.setText(checkButton, ResourceUtil.getString(this, "t4f_aics_diagnose_recheck"));

                stopLogoAnimation((ImageView) logo);
                break;
            }
            case 10002: { // check finished
                View logoSubTitle = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logoSubTitle"));
                ViewUtil.setText(logoSubTitle, "");

                View logo = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logo"));
                ViewUtil.setImageResource(logo, ResourceUtil.getDrawable(this, "t4f_aics_diagnose_icon_succeed"));

                View logoTitle = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logoTitle"));
                ViewUtil.setVisibility(logoTitle, View.VISIBLE);
                ViewUtil.setText(logoTitle, ResourceUtil.getString(this, "t4f_aics_diagnose_check_finish"));

                View progressLL = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkingProgressLL"));
                ViewUtil.setVisibility(progressLL, View.GONE);

                View checkNetwork = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkNetwork"));
                ViewUtil.setText(checkNetwork, "");

                View bottomBt = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkResultBottomBt"));
                ViewUtil.setOnClickListener(bottomBt, this::onResetClick);
                ViewUtil.setText(bottomBt, ResourceUtil.getString(this, "t4f_aics_diagnose_recheck"));
                ViewUtil.setVisibility(bottomBt, View.VISIBLE);

                View checkButton = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkButton"));
                ViewUtil.setOnClickListener(checkButton, this::onFeedbackClick);
                ViewUtil.setTextColor(checkButton, Color.WHITE);
                ViewUtil.setBackground(checkButton, ResourceUtil.getDrawable(this, "tgs_aics_diagnose_selector_button"));
                ViewUtil.setText(checkButton, ResourceUtil.getString(this, "t4f_aics_diagnose_feedbackToDeveloper"));

                stopLogoAnimation((ImageView) logo);
                break;
            }
            // Covers 10000 and any other code: resting logo, no progress, and a main button with
            // empty text and no background.
            default:
                View logoSubTitle = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logoSubTitle"));
                ViewUtil.setText(logoSubTitle, "");

                View logo = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logo"));
                ViewUtil.setImageResource(logo, ResourceUtil.getDrawable(this, "t4f_aics_diagnose_logo"));

                View logoTitle = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logoTitle"));
                ViewUtil.setVisibility(logoTitle, View.GONE);

                View progressLL = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkingProgressLL"));
                ViewUtil.setVisibility(progressLL, View.GONE);

                View checkNetwork = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkNetwork"));
                ViewUtil.setText(checkNetwork, ResourceUtil.getString(this, "t4f_aics_diagnose_checkNetwork"));

                View bottomBt = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkResultBottomBt"));
                ViewUtil.setVisibility(bottomBt, View.GONE);

                View checkButton = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkButton"));
                ViewUtil.setText(checkButton, "");
                ViewUtil.setBackground(checkButton, null);
                ViewUtil.setTextColor(checkButton, ResourceUtil.getColor(this, "t4f_aics_diagnose_textMain"));

                stopLogoAnimation((ImageView) logo);
                break;
        }
    }

    private void onCancelDialogNo(View v) {
        cancelDialog.dismiss();
    }

    /**
     * Hides the dialog, then stopCheck(true) clears the result and finishes the page.
     */
    private void onCancelDialogConfirm(View v) {
        cancelDialog.dismiss();
        stopCheck(true);
    }

    /**
     * Starts the service first, so it can outlive this binding, then binds with BIND_AUTO_CREATE.
     * The binder yields the service object, which is stored in the shared AppState.service and
     * cleared when the connection drops.
     */
    private void bindSocketService() {
        serviceIntent = new Intent(this, WebSocketService.class);
        startService(serviceIntent);

        Logger.info("Binding diagnose activity socket service.");

        this.bindService(serviceIntent, serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.info("Succeed bind diagnose activity socket service.");
                WebSocketService.WebSocketBinder binder = (WebSocketService.WebSocketBinder) service;
                AppState.service = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                AppState.service = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * While checking, asks before cancelling; in any other state it closes the page at once.
     */
    private void showCancelDialog() {
        if (DiagnoseManager.getInstance().getStatus() == 10001) {
            if (cancelDialog != null && !cancelDialog.isShowing()) {
                cancelDialog.show();
            }
        } else {
            stopCheck(true);
        }
    }

    /**
     * Reads two stats from the adapter: counts[0] as rows already checked and counts[1] as the
     * estimated time. The shown index is one past the checked count, and the bar shows the checked
     * share in percent; for example, 3 of 10 checked shows index 4 of 10 with the bar at 30.
     * Always returns true.
     */
    private boolean updateProgress() {
        long[] counts = new long[2];
        adapter.fillStats(counts);

        // Negative checked counts are clamped to 0.
        int checkedCount = counts[0] <= 0 ? 0 : (int) counts[0];
        long intendTime = counts[1];
        this.updateIntendTime(intendTime);

        int totalCount = adapter.getTotalCount();
        int checkingIndex = checkedCount + 1;

        View checkCountProgress = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkCountProgress"));
        ViewUtil.setText(checkCountProgress, ResourceUtil.getFormattedString(this, "t4f_aics_diagnose_checkCountProgress", checkingIndex, totalCount));

        View checkProgress = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkProgress"));
        if (checkProgress != null && (checkProgress instanceof ProgressBar)) {
            // A total of 0 gives 0 rather than dividing by zero.
            int progress = totalCount <= 0 || checkedCount < 0 ? 0 : (int) ((100.0f * checkedCount) / totalCount);
            // setProgress with animation exists only from API 24, so older devices jump straight
            // to the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((ProgressBar) checkProgress).setProgress(progress, true);
            } else {
                ((ProgressBar) checkProgress).setProgress(progress);
            }
        }

        return true;
    }

    /**
     * Converts milliseconds to whole minutes, rounding down, and never shows less than 1. For
     * example, 150000 gives 2, while 30000 gives 0 and is raised to 1, as is any negative value.
     */
    private boolean updateIntendTime(long intendTime) {
        long time = intendTime <= 0 ? 0 : (intendTime / (1000 * 60));
        if (time <= 0) {
            time = 1;
        }

        View checkIntendTime = findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_checkIntendTime"));
        ViewUtil.setText(checkIntendTime, ResourceUtil.getFormattedString(this, "t4f_aics_diagnose_intendMinuteTime", time));

        return true;
    }

    /**
     * A null result deletes the file instead of writing to it. Otherwise the file is created if
     * missing and overwritten with the UTF-8 bytes of the text, since FileOutputStream truncates.
     * Errors are only logged, and the stream is closed in finally.
     */
    private void writeResultToFile(File file, String result) {
        if (file == null) {
            Logger.error("Fail write diagnose result into file while file invalid.");
            return;
        }

        Logger.info("Prepare write diagnose result into file.");

        FileOutputStream stream = null;
        try {
            boolean fileExists = file.exists();
            if (result == null) {
                if (fileExists) {
                    file.delete();
                }
                return;
            } else if (!fileExists) {
                file.createNewFile();
            }
            stream = new FileOutputStream(file);
            stream.write(result.getBytes("utf-8"));
            stream.flush();

            Logger.info("Finish write diagnose result into file." + file.length());
        } catch (Exception e) {
            Logger.info("Exception write diagnose result into file.e=" + e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected String getLayoutResName() {
        return "t4f_aics_activity_diagnose";
    }

    /**
     * Applies insets to the root, draws the idle state and attaches the adapter as a vertical
     * list. It then obtains a socket service: without a session token it fetches server info first
     * and binding waits for that callback; with a token it binds now unless a service is already
     * held.
     */
    @Override
    protected void initViews() {
        View root = findViewByName("t4f_aics_activity_diagnose_root_layout");
        if (root != null && root instanceof ViewGroup) {
            applyInsets((ViewGroup) root, true);
        }

        initBaseViews();

        // 10000: not checked yet
        updateStatus(10000);

        View listViewContainer = findViewByName("t4f_aics_diagnose_listRecycleView");
        if (listViewContainer != null && listViewContainer instanceof RecyclerView) {
            ((RecyclerView) listViewContainer).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ((RecyclerView) listViewContainer).setAdapter(adapter);
        }

        if (TextUtils.isEmpty(AppState.Session.token)) {
            AuthManager.fetchServerInfo(this::onServerInfoReceived);
        } else if (AppState.service == null) {
            bindSocketService();
        }
    }

    /**
     * May be called from a worker thread, in which case it reposts itself to the UI thread. On the
     * main thread it refreshes progress, redraws for the manager's current status and updates the
     * changed row; a null item only refreshes progress and status.
     */
    @Override
    public void onDiagnoseItemChanged(DiagnoseItem item) {
        if (!ViewUtil.isMainThread()) {
            this.runOnUiThread(() -> onItemUpdated(item));
            return;
        }

        updateProgress();

        int status = DiagnoseManager.getInstance().getStatus();
        this.updateStatus(status);

        if (item != null) {
            adapter.updateItem(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("Diagnose activity onCreate." + this.hashCode());

        // Registered before the check starts, so changes reported during it reach
        // onDiagnoseItemChanged; it is removed in onDestroy.
        DiagnoseManager.getInstance().addListener(this);

        super.onCreate(savedInstanceState);

        // Each time the page is created, a check either starts or the running one is reused.
        this.startCheck();
        this.initCancelDialog();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // white status bar background
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info("Diagnose activity onDestroy." + this.hashCode());

        // Unregisters first, so this page stops receiving item changes. stopCheck(false) then
        // clears the stored result without finishing again, and the socket binding is released if
        // one was made.
        DiagnoseManager.getInstance().removeListener(this);

        this.stopCheck(false);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }

        super.onDestroy();
    }
}
