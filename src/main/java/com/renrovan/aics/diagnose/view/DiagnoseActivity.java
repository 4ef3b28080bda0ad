/*
 * Runs the shared NetworkDiagnoser from a screen and listens to it as its DiagnoseCallback. It
 * redraws a result list, a progress bar, an estimated time, and a state-dependent set of logo,
 * titles and two buttons. Diagnoser callbacks may arrive off the main thread, so
 * onCheckItemUpdated and updateStatusView repost themselves to the UI thread before touching
 * views. A completed run is uploaded at once through AicsHttpApi. The feedback button writes the
 * last result to a temporary file, uploads it as a multipart file and opens IMActivity with the
 * returned URL. The activity also starts and binds WebSocketService, publishes the bound service
 * in AicsState and unbinds in onDestroy.
 */
package com.renrovan.aics.diagnose.view;

import app.api.FileInfo;
import app.http.AicsHttpApi;
import app.http.MultipartUploader;
import app.ui.BaseActivity;
import app.ui.util.StatusBarHelper;

import aics.AicsDetailHelper;
import aics.AicsState;
import aics.AicsUtils;
import aics.BackgroundExecutor;
import aics.ResourceUtils;
import aics.StreamUtils;

import callbacks.DiagnoseCallback;

import logging.Logger;
import ui.ViewUtils;

import diagnose.DiagnoseConfig;
import diagnose.DiagnoseResult;
import diagnose.Diagnosis;
import diagnose.NetworkDiagnoser;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrovan.aics.ui.activity.IMActivity;
import com.renrovan.aics.websocket.WebSocketService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

/**
 * Registered with the diagnoser in onCreate and removed in onDestroy, so callbacks reach this
 * instance only between those two points.
 */
public class DiagnoseActivity extends BaseActivity implements DiagnoseCallback {

    /**
     * Holds the rows for the diagnoser's diagnoses. startCheck hands it the diagnoser's list, and
     * updateCheckProgress reads the finished count and estimated time from it.
     */
    private final DiagnoseAdapter resultAdapter = new DiagnoseAdapter();
    /**
     * Set only by bindSocketService. onBackPressed stops the service through it, and it stays null
     * if this screen never bound the socket service.
     */
    private Intent serviceIntent;
    /**
     * Non-null once bindService was called from this activity; onDestroy unbinds only in that
     * case.
     */
    private ServiceConnection serviceConnection;
    /**
     * The diagnoser state last drawn by updateStatusView. It starts at 0, which differs from the
     * 10000 passed in initViews, so the first call draws the default layout.
     */
    private int statusCode;
    /**
     * The logo translation recorded by LogoAnimationStarter just before the orbit starts and
     * restored by LogoAnimationCancelListener on cancel. These fields are package-private so those
     * helpers can write and read them.
     */
    float logoTranslationX;
    float logoTranslationY;
    /**
     * Created by the first LogoAnimationStarter and reused by later ones. stopLogoAnimation
     * cancels it and does nothing while it is still null.
     */
    ObjectAnimator logoAnimator;

    /**
     * Asks before stopping a running check. It is built once in onCreate and shown from both the
     * check button and the back key.
     */
    private ConfirmDialog stopDialog;

    @Override
    protected String getLayoutName() {
        return "tgs_aics_activity_diagnose";
    }

    @Override
    protected void initViews() {
        LinearLayout rootView = findViewByName("tgs_aics_activity_diagnose_root_layout");
        // On API 35 and later, with a target SDK of 35 or more, the background waits for the
        // navigation bar inset to be known. That only happens when neither reverseLandscape nor
        // landscape is set; otherwise no background is set here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                && insetsReady == false) {
            if (!AicsState.reverseLandscape && !AicsState.landscape) {
                rootView.setOnApplyWindowInsetsListener((v, insets) -> {
                    // The navigation bar's bottom inset is stored before the background is drawn.
                    // Once insetsReady is true, a later initViews call skips the listener and sets
                    // the background directly through the else branch.
                    bottomInset = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                    insetsReady = true;
                    setBackgroundImage(rootView, true);
                    return insets;
                });
            }
        } else {
            setBackgroundImage(rootView, true);
        }

        refreshTitle();

        // 10000 matches no case, so it lands in the default branch: progress and result buttons
        // stay hidden until the diagnoser reports a state.
        updateStatusView(10000);

        // The view is looked up by name and type-checked, so a layout without a RecyclerView under
        // that name leaves the list unattached rather than throwing a cast error.
        View recycleView = findViewByName("tgs_aics_diagnose_listRecycleView");
        if (recycleView instanceof RecyclerView) {
            RecyclerView listView = (RecyclerView) recycleView;
            listView.setLayoutManager(new LinearLayoutManager(this,
                    RecyclerView.VERTICAL, false));
            listView.setAdapter(resultAdapter);
        }


        // With no server URL yet, the socket service is bound only after checkLogin reports a
        // logged-in user. The binding runs on the UI thread.
        if (TextUtils.isEmpty(AicsState.UserInfo.serverUrl)) {
            AicsDetailHelper.checkLogin(welcome -> {
                runOnUiThread(() -> {
                    // The null check runs on the UI thread when the login result arrives, not when
                    // checkLogin was called.
                    if(welcome.isSuccess()
                            && AicsState.webSocketService == null) {
                        bindSocketService();
                    }
                });
            });
        } else {
            // With a server URL already known, the service is bound immediately unless a binding
            // has already published it in AicsState.
            if(AicsState.webSocketService == null) {
                bindSocketService();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("Diagnose activity onCreate." + hashCode());

        // The listener is added before super.onCreate and before startCheck, so updates from the
        // run started below reach this activity.
        NetworkDiagnoser.getInstance().addListener(this);
        super.onCreate(savedInstanceState);
        // A check starts on every creation unless the diagnoser is already running one; in that
        // case this screen only shows that run's list.
        startCheck();

        initCancelDialog();

        StatusBarHelper.setStatusBarColor(this, 0xFFFFFFFF, false, true);
    }

    /**
     * Cancel only closes the dialog and leaves the check running. Confirm closes it and then stops
     * the check and finishes the screen through stopCheck(true).
     */
    private void initCancelDialog(){
        stopDialog = new ConfirmDialog(this);
        stopDialog.setTitle(ResourceUtils.getStringRes(this,"tgs_aics_diagnose_cancel_check_tips_title"));
        stopDialog.setMessage(ResourceUtils.getStringRes(this,"tgs_aics_diagnose_cancel_check_tips"));
        stopDialog.setGravity(Gravity.CENTER);
        stopDialog.setLeftButton(ResourceUtils.getStringRes(this,"tgs_aics_cancel"), v -> stopDialog.dismiss());
        stopDialog.setRightButton(ResourceUtils.getStringRes(this,"tgs_aics_confirm"), v -> {
            stopDialog.dismiss();
            stopCheck(true);
        });
    }

    /**
     * The service is both started and bound, so unbinding in onDestroy does not stop it.
     * onBackPressed calls stopService when the user leaves while no check is running.
     */
    private void bindSocketService() {
        serviceIntent = new Intent(this, WebSocketService.class);
        startService(serviceIntent);
        Logger.info("Binding diagnose activity socket service.");
        // The connection is kept in a field so onDestroy can unbind the same object.
        bindService(serviceIntent, serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.info("Succeed bind diagnose activity socket service.");
                // The binder is stored in shared state, so other screens see this connection. It
                // is cleared again when the service disconnects or is destroyed.
                AicsState.webSocketService = ((WebSocketService.WebSocketBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                AicsState.webSocketService = null;
            }

        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * The orbit path is built from the logo's laid-out position, so starting is deferred to a
     * global layout listener instead of running now. The listener removes itself after its first
     * call.
     */
    private void startLogoAnimation(ImageView imageView) {
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new LogoAnimationStarter(this, imageView));
    }

    /**
     * Starts a run unless the diagnoser reports 10001, the state its log message treats as already
     * checking. It then points the list at the diagnoser's diagnoses and refreshes progress.
     * Returns startDiagnose's result, or true when a run was already going.
     */
    private boolean startCheck() {
        boolean succeed = true;
        if (NetworkDiagnoser.getInstance().getState() != 10001) {
            Logger.info("To start check.");
            // The completion callback uploads the result through autoUploadResult, with no user
            // action needed.
            succeed = NetworkDiagnoser.getInstance().startDiagnose(this, loadConfig(), null, (e, result) -> {
                autoUploadResult(result);
            });
        } else {
            Logger.info("Not need to start check again while already checking.");
        }

        // The list is set even when no new run started, so a screen reopened during a check shows
        // the run in progress.
        resultAdapter.setItems(NetworkDiagnoser.getInstance().getDiagnoses());
        updateCheckProgress();
        return succeed;
    }

    /**
     * The checks and their targets, from the settings file res/raw/tgs_aics_diagnose_config.json,
     * where %1$s stands for the customer-service server (its resolved address, else the locator's)
     * and %2$s for its host. Without a server nothing is checked.
     */
    private DiagnoseConfig loadConfig() {
        String server = TextUtils.isEmpty(AicsState.UserInfo.serverUrl) ? AicsState.UserInfo.nameAddress : AicsState.UserInfo.serverUrl;
        String host = Uri.parse(server).getHost();
        DiagnoseConfig config = new DiagnoseConfig();
        // A server string without a host, for example one with no scheme, yields a null host; no
        // file is read and the config stays as constructed.
        if (host != null) {
            try (InputStream in = getResources().openRawResource(ResourceUtils.getResourceId(this, "tgs_aics_diagnose_config", "raw"))) {
                // The raw file is read fully, turned into a string, and filled in with
                // String.format before merging. A read failure is only logged and leaves the
                // config unmerged.
                config.merge(String.format(StreamUtils.bytesToString(StreamUtils.readBytes(in)), server, host));
            } catch (IOException e) {
                Logger.error("Fail read diagnose config.e=" + e);
            }
        }
        return config;
    }

    /**
     * fillStatistics fills slot 0 with the number of finished checks and slot 1 with an estimated
     * time, which updateIntendTime treats as milliseconds. The label and bar are both derived from
     * these two values and the adapter's item count.
     */
    private boolean updateCheckProgress() {
        final DiagnoseAdapter adapter = resultAdapter;
        final long[] statArray = new long[2];
        adapter.fillStatistics(statArray);
        final long doneCount = statArray[0];
        int doneProgress = 0;
        // A negative or zero count leaves the progress at 0.
        if (doneCount > 0) {
            doneProgress = (int) doneCount;
        }

        final long intendTimeLong = statArray[1];
        updateIntendTime(intendTimeLong);

        int totalCount = adapter.getItemCount();
        final View checkCountProgressTV = findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkCountProgress"));
        // The label shows one past the finished count: with 3 of 8 done it is formatted with 4 and
        // 8.
        ViewUtils.setText(checkCountProgressTV, ResourceUtils.getFormattedString(this, "tgs_aics_diagnose_checkCountProgress", doneProgress + 1, totalCount));

        final View progressBarView = findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkProgress"));
        if (progressBarView != null && progressBarView instanceof ProgressBar) {
            int progress = 0;
            if (totalCount > 0 && doneProgress >= 0) {
                // The percentage is finished over total, truncated: 3 of 8 gives 37.5, shown as
                // 37. An empty list keeps it at 0 and avoids dividing by zero.
                progress = (int) (doneProgress * 100.0F / totalCount);
            }
            // Animated setProgress exists from API 24 (N); older versions jump straight to the
            // value.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((ProgressBar) progressBarView).setProgress(progress, true);
            } else {
                ((ProgressBar) progressBarView).setProgress(progress);
            }
        }
        return true;
    }


    private boolean updateIntendTime(final long intendTimeLong) {
        // Converts milliseconds to whole minutes, rounding down, with a floor of 1. For example,
        // 150000 ms shows 2 minutes, while 30000 ms, or any value of 0 or below, shows 1.
        long intendTimeNew = intendTimeLong <= 0 ? 0 : intendTimeLong / 1000 / 60;
        if (intendTimeNew <= 0) {
            intendTimeNew = 1;
        }

        final View intendMinuteTimeTV = findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkIntendTime"));
        ViewUtils.setText(intendMinuteTimeTV, ResourceUtils.getFormattedString(this, "tgs_aics_diagnose_intendMinuteTime", intendTimeNew));
        return true;
    }

    /**
     * Callable from any thread. Off the main thread it reposts itself and returns at once.
     */
    private void updateStatusView(final int stateNew) {
        if(ViewUtils.isMainThread() == false) {
            runOnUiThread(() -> {
                updateStatusView(stateNew);
            });
            return;
        }

        // Progress is refreshed before the unchanged-state return, so repeated calls with the same
        // state still update the counts and the time.
        updateCheckProgress();

        if(this.statusCode == stateNew){
            return;
        }

        final View rootLayout = findViewById(ResourceUtils.getId(this, "tgs_aics_activity_diagnose_root_layout"));
        // Without the root view nothing is drawn and statusCode keeps its old value, so the same
        // state is applied again on the next call.
        if(rootLayout == null){
            return;
        }

        Logger.info("Update diagnose status." + stateNew);
        this.statusCode = stateNew;

        // The stable-network notice is visible only while the state is 10001.
        ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_pleaseCheckWithStableNetwork")),
                stateNew == 10001 ? View.VISIBLE : View.GONE);
        switch (stateNew) {
            // The logo orbits and the progress block shows. The result button hides, and the check
            // button becomes a framed button labelled as cancel that routes through
            // onCheckButtonClick.
            case 10001: {
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logoSubTitle")), "");
                ViewUtils.setImageResource(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logo")), ResourceUtils.getDrawableByName(this, "tgs_aics_diagnose_logo"));
                startLogoAnimation((ImageView) findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logo")));
                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logoTitle")), View.GONE);
                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkingProgressLL")), View.VISIBLE);
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkNetwork")), ResourceUtils.getStringRes(this, "tgs_aics_diagnose_checkNetwork"));

                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkResultBottomBt")), View.GONE);

                ViewUtils.setOnClickListener(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), view -> onCheckButtonClick());
                ViewUtils.setTextColor(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), 0xFF000000);
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), ResourceUtils.getStringRes(this, "tgs_aics_diagnose_cancelCheck"));
                ViewUtils.setBackground(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), ResourceUtils.getDrawableByName(this, "tgs_aics_diagnose_selector_button_frame"));
            }
            break;

            // The success icon and finish title replace the progress block. The lower button
            // restarts the check and the main button sends feedback.
            case 10002: {
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logoSubTitle")), "");
                ViewUtils.setImageResource(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logo")), ResourceUtils.getDrawableByName(this, "tgs_aics_diagnose_icon_succeed"));
                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logoTitle")), View.VISIBLE);
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logoTitle")), ResourceUtils.getStringRes(this, "tgs_aics_diagnose_check_finish"));
                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkingProgressLL")), View.GONE);
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkNetwork")), "");

                // A restart marks each listed diagnosis as not running and drops it from the
                // adapter. It then passes null to removeDiagnosis and calls startCheck, which sets
                // the list again.
                ViewUtils.setOnClickListener(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkResultBottomBt")), view -> {
                    final List<Diagnosis> list = NetworkDiagnoser.getInstance().getDiagnoses();
                    for (final Diagnosis diagosis : list) {
                        diagosis.setRunning(false);
                        resultAdapter.removeItem(diagosis);
                    }
                    NetworkDiagnoser.getInstance().removeDiagnosis(null);
                    startCheck();
                });
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkResultBottomBt")), ResourceUtils.getStringRes(this, "tgs_aics_diagnose_recheck"));
                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkResultBottomBt")), View.VISIBLE);

                ViewUtils.setOnClickListener(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), view -> sendFeedbackToDeveloper());

                ViewUtils.setTextColor(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), 0xFFFFFFFF);
                ViewUtils.setBackground(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), ResourceUtils.getDrawableByName(this, "tgs_aics_diagnose_selector_button"));
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), ResourceUtils.getStringRes(this, "tgs_aics_diagnose_feedbackToDeveloper"));

                stopLogoAnimation((ImageView) findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logo")));
            }break;

            // Shows the failure icon and retry subtitle. Compared with 10002 the two buttons swap
            // jobs: the lower one sends feedback and the main one restarts the same way.
            case 10003:{
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logoSubTitle")), ResourceUtils.getStringRes(this, "tgs_aics_diagnose_check_fail_retry"));
                ViewUtils.setImageResource(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logo")), ResourceUtils.getDrawableByName(this, "tgs_aics_diagnose_icon_failed"));
                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logoTitle")), View.VISIBLE);
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logoTitle")), ResourceUtils.getStringRes(this, "tgs_aics_diagnose_check_failed"));
                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkingProgressLL")), View.GONE);
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkNetwork")), "");


                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkResultBottomBt")), View.VISIBLE);
                ViewUtils.setOnClickListener(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkResultBottomBt")),view -> sendFeedbackToDeveloper());
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkResultBottomBt")), ResourceUtils.getStringRes(this, "tgs_aics_diagnose_feedbackToDeveloper"));

                ViewUtils.setOnClickListener(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), view -> {
                    final List<Diagnosis> list = NetworkDiagnoser.getInstance().getDiagnoses();
                    for (final Diagnosis diagosis : list) {
                        diagosis.setRunning(false);
                        resultAdapter.removeItem(diagosis);
                    }
                    NetworkDiagnoser.getInstance().removeDiagnosis(null);
                    startCheck();
                });
                ViewUtils.setTextColor(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), 0xFFFFFFFF);
                ViewUtils.setBackground(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), ResourceUtils.getDrawableByName(this, "tgs_aics_diagnose_selector_button"));
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), ResourceUtils.getStringRes(this, "tgs_aics_diagnose_recheck"));

                stopLogoAnimation((ImageView) findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logo")));
            }break;

            // Any other state, including the 10000 from initViews, hides progress and the result
            // button. It blanks the main button's text and background, resets its text colour and
            // stops the orbit.
            default: {
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logoSubTitle")), "");

                ViewUtils.setImageResource(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logo")), ResourceUtils.getDrawableByName(this, "tgs_aics_diagnose_logo"));
                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logoTitle")), View.GONE);
                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkingProgressLL")), View.GONE);
                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkNetwork")), ResourceUtils.getStringRes(this, "tgs_aics_diagnose_checkNetwork"));

                ViewUtils.setVisibility(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkResultBottomBt")), View.GONE);

                ViewUtils.setText(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), "");
                ViewUtils.setBackground(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), null);
                ViewUtils.setTextColor(findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_checkButton")), getColor(ResourceUtils.getColorId(this, "tgs_aics_diagnose_textMain")));

                stopLogoAnimation((ImageView) findViewById(ResourceUtils.getId(this, "tgs_aics_diagnose_logo")));
            }
            break;
        }
    }

    /**
     * Cancelling triggers LogoAnimationCancelListener, which puts the logo back at its recorded
     * translation.
     */
    private void stopLogoAnimation(ImageView imageview) {
        if (logoAnimator != null) {
            logoAnimator.cancel();
        }
    }

    /**
     * A null result deletes an existing target instead of writing. Otherwise the file is created
     * if needed and overwritten with the UTF-8 bytes, since FileOutputStream truncates by default.
     * Failures are only logged, so the caller cannot tell whether the write succeeded.
     */
    private void writeResultToFile(File target, String result) {
        if(target == null) {
            Logger.error("Fail write diagnose result into file while file invalid.");
            return;
        }

        Logger.info("Prepare write diagnose result into file.");
        FileOutputStream output = null;
        try {
            boolean exist = target.exists();
            if(result == null) {
                if(exist) {
                    target.delete();
                }

                return;
            }

            if(!exist) {
                target.createNewFile();
            }

            output = new FileOutputStream(target);
            output.write(result.getBytes("utf-8"));
            output.flush();

            Logger.info("Finish write diagnose result into file." + target.length());
        }catch (Exception e){
            Logger.info("Exception write diagnose result into file.e=" + e);
        }finally {
            try {
                if (output != null) {
                    output.close();
                    output = null;
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Sends the result's text form through AicsHttpApi. It is called from the diagnoser's
     * completion callback, on whatever thread that callback runs.
     */
    private void autoUploadResult(DiagnoseResult result) {
        Logger.info("autoUploadNetDiagnoseResult");
        AicsHttpApi.getInstance().uploadNetDiagnose(result.toString());
    }

    /**
     * Shows a loading dialog, then on a background thread writes the last result to a temp file
     * and uploads it. On success it opens IMActivity with the file URL; on failure it shows a
     * retry-later toast.
     */
    private void sendFeedbackToDeveloper() {
        Logger.info("On click feedback to developer.");
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The dialog is dismissed after 6000 ms even if the upload is still running. The isShowing
        // check and the caught exception cover the case where it was already dismissed or the
        // screen is gone.
        new Handler().postDelayed(() -> {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }, 6000);

        // File and network work runs on BackgroundExecutor. Toasts and dialog dismissal are posted
        // back with runOnUiThread.
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                // createTempFile makes a new, uniquely named file in the default temp directory on
                // each tap.
                final File output = File.createTempFile("diagnose", ".txt");

                DiagnoseResult result = NetworkDiagnoser.getInstance().getLastResult();
                String resultContent = result == null ? null : result.toString();
                writeResultToFile(output, resultContent);

                final MultipartUploader uploader = new MultipartUploader(null);
                uploader.addFile("file", output);
                FileInfo uploadInfo = uploader.finish();
                // Success needs a non-null FileInfo whose isSuccess is true; anything else shows
                // the retry-later toast.
                if(uploadInfo == null || !uploadInfo.isSuccess()) {
                    Logger.error("Fail upload diagnose file. errMsg: " + (uploadInfo == null ? null : uploadInfo.getMessage()));

                    runOnUiThread(() -> {
                        AicsUtils.showToast(this,
                                getStringByName("tgs_aics_send_fail_try_again_later"));
                    });
                } else {
                    String uploadUrl = uploadInfo.getFileUrlCn();
                    Logger.info("Finish upload feedback result: " + (uploadUrl == null ? "" : uploadUrl));

                    // 跳转到IM聊天界面
                    try {
                        Logger.info("Finish diagnose activity after upload diagnose feedback result." + (uploadUrl == null ? -1 : uploadUrl.length()));
                        // The upload URL, which may be null, is passed to IMActivity under the
                        // DiagnoseUploadUrl extra, and this screen is finished.
                        Intent intent = new Intent(this, IMActivity.class);
                        intent.putExtra("DiagnoseUploadUrl", uploadUrl);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        Logger.error("Exception start im activity after diagnose upload succeed." + "e=" + e);
                    }
                }

                // The dialog is dismissed here on both outcomes, whether or not the 6000 ms timer
                // has already closed it.
                runOnUiThread(() -> loadingDialog.dismiss());
            } catch (Exception e) {
                Logger.error("Exception feedback to developer." + e);

                runOnUiThread(() -> {
                    AicsUtils.showToast(this,
                            getStringByName("tgs_aics_send_fail_try_again_later"));
                    loadingDialog.dismiss();
                });
            }
        });
    }

    /**
     * Passes null to removeDiagnosis, as the restart handlers do, and finishes the activity only
     * when asked. onDestroy passes false because the activity is already going away. Always
     * returns true.
     */
    private boolean stopCheck(boolean finish) {
        NetworkDiagnoser.getInstance().removeDiagnosis(null);
        if(finish){
            finish();
        }

        return true;
    }

    private void onCheckButtonClick(){
        //end check
        if (NetworkDiagnoser.getInstance().getState() == 10001) {
            if(stopDialog != null && !stopDialog.isShowing()){
                stopDialog.show();
            }
        } else {
            stopCheck(true);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info("Diagnose activity onDestroy." + hashCode());

        // The listener is removed first, so updates caused by stopping the run do not reach a
        // destroyed activity.
        NetworkDiagnoser.getInstance().removeListener(this);
        stopCheck(false);
        // The socket service is only unbound here, not stopped.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onCheckItemUpdated(Diagnosis diagnosis) {
        if(ViewUtils.isMainThread() == false) {
            runOnUiThread(() -> {
                onCheckItemUpdated(diagnosis);
            });
            return;
        }

        //update progress
        updateCheckProgress();
        //update status view
        updateStatusView(NetworkDiagnoser.getInstance().getState());
        // The row of the diagnosis that reports an update is drawn again; the item stays listed.
        if (diagnosis != null) {
            resultAdapter.removeItem(diagnosis);
        }

    }

    @Override
    public void onBackPressed() {
        // Back during a check asks for confirmation, as the cancel button does. Otherwise the
        // socket service started by this screen is stopped, ignoring any exception, before normal
        // back handling; the check itself is stopped later in onDestroy.
        if(NetworkDiagnoser.getInstance().getState() == 10001){
            if(stopDialog != null && !stopDialog.isShowing()){
                stopDialog.show();
            }
        } else {
            try {
                if(serviceIntent != null) {
                    stopService(serviceIntent);
                }
            } catch (Exception e) {
            }
            super.onBackPressed();
        }
    }

}
