/*
 * Shows a questionnaire fetched from the server in a RecyclerView, lets the user answer it, and
 * keeps unfinished answers between visits. initViews reads the questionnaire and distribute ids
 * from the intent, builds the adapter and its listener, then calls loadConfig, either directly or
 * after a login check when no server URL is known. loadConfig fills the adapter with the
 * questions, offers to restore saved answers, or shows an error panel. Going back saves the
 * current answers unless the submitted field is set, and QuestionnaireListener sets it after a
 * successful submit.
 */
package com.renrovan.aics.ui.activity;

import app.questionnaire.QuestionnaireAdapter;

import app.model.QuestionPage;

import app.http.AicsHttpApi;

import app.ui.BaseActivity;

import dialog.ConfirmDialog;

import app.ui.util.ScreenUtils;

import aics.AicsDetailHelper;

import aics.AicsState;

import aics.AicsUtils;

import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fields without private are package-private so that QuestionnaireListener, in the same package,
 * can read the ids and views and set submitted.
 */
public class QuestionnaireActivity extends BaseActivity {

    /**
     * Once both required ids are present, serverId, playerId and regionId hold an empty string
     * when the intent lacks them, so the submit request receives no null for them.
     */
    String questionnaireId;
    String distributeId;
    String questionnaireVersion;
    String questionnaireLanguage;
    String serverId;
    String playerId;
    String regionId;
    /**
     * Assigned only when a successful response is a QuestionPage; the continue-dialog buttons read
     * it afterwards.
     */
    private QuestionPage config;
    private LinearLayout configErrorLayout;
    private TextView configErrorMsgView;
    private TextView configErrorCodeView;
    LinearLayout submitSuccessLayout;
    QuestionnaireAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Once true, onBackPressed no longer saves answers, so a submitted questionnaire is not
     * offered for resuming.
     */
    boolean submitted = false;

    /**
     * Fetches the page for the two ids and handles the reply on the UI thread. A null response
     * shows error code 1000, an unsuccessful one shows its own error code, and a successful
     * QuestionPage either fills the list or shows a reason-specific error. A successful response
     * that is not a QuestionPage only hides the loader.
     */
    private void loadConfig() {
        AicsHttpApi.getInstance().getQuestionnaire(
                this.questionnaireId,
                this.distributeId,
                response -> runOnUiThread(() -> {
                    // The loader is hidden first, on every path.
                    hideLoading();
                    // This is a resource name that showConfigError resolves, while errorMessage
                    // holds text that is already resolved.
                    String errorTitle = "tgs_aics_questionnaire_config_default_error";
                    String errorMessage = "";
                    if (response != null) {
                        if (response.isSuccess()) {
                            if (response instanceof QuestionPage) {
                                config = (QuestionPage) response;
                                // canCommit decides whether the page can be answered. When it is
                                // false, reason selects the message: "1" shows the expired message
                                // and "2" the already-submitted one. Any other value keeps the
                                // default title with an empty message.
                                if (config.canCommit) {
                                    // The version and language code are kept, since the submit
                                    // request sends them back. They are only set on this branch,
                                    // so they stay null if the page cannot be answered.
                                    questionnaireVersion = config.version;
                                    questionnaireLanguage = config.languageCode;

                                    // Answers saved by onBackPressed are looked up by
                                    // questionnaire and distribute id. An empty or null result
                                    // means a fresh start, so no dialog is shown.
                                    String saved = AicsUtils.getSavedQuestionnaireData(
                                            QuestionnaireActivity.this,
                                            questionnaireId,
                                            distributeId);
                                    if (TextUtils.isEmpty(saved)) {
                                        adapter.setItems(
                                                config.questions,
                                                config.showQuestionNumber,
                                                config.showQuestionTag);
                                    } else {
                                        showContinueDialog(saved);
                                    }
                                } else {
                                    // A null reason would throw here inside the UI-thread
                                    // callback.
                                    if (config.reason.equals("1")) {
                                        errorTitle = "tgs_aics_questionnaire_config_error_expired";
                                        errorMessage = getStringByName("tgs_aics_questionnaire_come_earlier_next_time");
                                    } else if (config.reason.equals("2")) {
                                        errorTitle = "tgs_aics_questionnaire_config_error_has_submit";
                                        errorMessage = getStringByName("tgs_aics_questionnaire_each_role_only_one_reward");
                                    }
                                    showConfigError(errorTitle, errorMessage);
                                }
                            }
                        } else {
                            // The server's error code is formatted into the localized error text.
                            errorMessage = String.format(
                                    getStringByName("tgs_aics_questionnaire_error_code"),
                                    response.getErrorCode());
                            showConfigError(errorTitle, errorMessage);
                        }
                    } else {
                        // With no response at all, the fixed code 1000 is formatted in its place.
                        errorMessage = String.format(
                                getStringByName("tgs_aics_questionnaire_error_code"),
                                1000);
                        showConfigError(errorTitle, errorMessage);
                    }
                })
        );
    }

    /**
     * Asks whether to resume or start over. Restart clears the stored draft by saving an empty
     * string, then loads the questions blank. Continue loads the questions and then applies the
     * saved answers, so setItems runs before loadAnswers. The dialog is skipped when the activity
     * is finishing or destroyed, since the reply arrives asynchronously. An exception here is
     * swallowed and leaves the list empty.
     */
    private void showContinueDialog(String answers) {
        try {
            if (!QuestionnaireActivity.this.isFinishing() && !QuestionnaireActivity.this.isDestroyed()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setTitle("");
                confirmDialog.setMessage(getStringByName("tgs_aics_questionnaire_continue_answer_questions_tip"));

                String btnText = getStringByName("tgs_aics_questionnaire_restart_answer");
                confirmDialog.setLeftButton(btnText, v -> {
                    confirmDialog.dismiss();
                    AicsUtils.saveQuestionnaireData(
                            QuestionnaireActivity.this,
                            "",
                            questionnaireId,
                            distributeId);
                    adapter.setItems(
                            config.questions,
                            config.showQuestionNumber,
                            config.showQuestionTag);
                });

                btnText = getStringByName("tgs_aics_questionnaire_continue_answer");
                confirmDialog.setRightButton(btnText, v -> {
                    confirmDialog.dismiss();
                    adapter.setItems(
                            config.questions,
                            config.showQuestionNumber,
                            config.showQuestionTag);
                    adapter.loadAnswers(answers);
                });

                confirmDialog.show();
            }
        } catch (Exception ignored) {
            // ignore
        }
    }

    /**
     * errorTitle is resolved as a string resource name here, and errorMessage is shown as given.
     * QuestionnaireListener also calls this when a submit is rejected.
     */
    final void showConfigError(String errorTitle, String errorMessage) {
        this.configErrorMsgView.setText(getStringByName(errorTitle));
        this.configErrorCodeView.setText(errorMessage);
        this.configErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getLayoutName() {
        return "tgs_aics_activity_questionnaire";
    }

    @Override
    protected void initViews() {
        // AicsState.buttonNavigation is set to true only when gesture navigation is off.
        AicsState.buttonNavigation = !AicsUtils.isGestureNavigation(this);
        LinearLayout rootLayout = (LinearLayout) findViewByName("tgs_aics_questionnaire_root_layout");

        // On Android 15 and later, with the app targeting it, the window draws edge to edge, so
        // the bottom padding must come from the navigation bar inset. The inset is stored once in
        // BaseActivity's static fields. After insetsReady is set, later screens take the else
        // branch and reuse bottomInset.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !BaseActivity.insetsReady) {
            // Padding is applied once the navigation bar inset is known
            if (!AicsState.landscape && !AicsState.reverseLandscape) {
                // In either landscape orientation this branch applies no padding at all.
                this.getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
                    Insets systemBarsInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                    BaseActivity.bottomInset = systemBarsInsets.bottom;
                    BaseActivity.insetsReady = true;
                    ScreenUtils.applyDisplayCutoutPadding(rootLayout, AicsState.landscape, bottomInset);
                    return insets;
                });
            }
        } else {
            // Until insets are known, the layout's current bottom padding is passed, so it stays
            // unchanged.
            ScreenUtils.applyDisplayCutoutPadding(rootLayout, AicsState.landscape, BaseActivity.insetsReady ? BaseActivity.bottomInset : rootLayout.getPaddingBottom());
        }

        // Both ids are required; if either is missing or empty, only the error layout is shown and
        // nothing is loaded.
        questionnaireId = getIntent().getStringExtra("tgs_aics_questionnaire_id");
        distributeId = getIntent().getStringExtra("tgs_aics_distribute_id");
        if (!TextUtils.isEmpty(questionnaireId) && !TextUtils.isEmpty(distributeId)) {
            serverId = TextUtils.isEmpty(getIntent().getStringExtra("tgs_aics_server_id")) ? "" : getIntent().getStringExtra("tgs_aics_server_id");
            playerId = TextUtils.isEmpty(getIntent().getStringExtra("tgs_aics_player_id")) ? "" : getIntent().getStringExtra("tgs_aics_player_id");
            regionId = TextUtils.isEmpty(getIntent().getStringExtra("tgs_aics_region_id")) ? "" : getIntent().getStringExtra("tgs_aics_region_id");
            configErrorLayout = (LinearLayout) findViewByName("tgs_aics_questionnaire_config_error_layout");
            configErrorMsgView = (TextView) findViewByName("tgs_aics_questionnaire_config_error_msg");
            configErrorCodeView = (TextView) findViewByName("tgs_aics_questionnaire_config_error_code");
            submitSuccessLayout = (LinearLayout) findViewByName("tgs_aics_questionnaire_submit_success_layout");
            TextView timeTxt = (TextView) findViewByName("tgs_aics_paginator_max_time_txt");

            recyclerView = (RecyclerView) findViewByName("tgs_aics_questionnaire_root_recycler_view");
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(QuestionnaireActivity.this,
                    RecyclerView.VERTICAL, false));

            // onRequestPermissionsResult matches the same value 10004 to retry a file pick after
            // the permission is granted.
            int requestCode = 10004;
            // config is still null at this point; the questions reach the adapter later through
            // setItems.
            adapter = new QuestionnaireAdapter(
                    QuestionnaireActivity.this,
                    config,
                    timeTxt,
                    requestCode,
                    registerForActivityResult(
                            new ActivityResultContracts.GetMultipleContents(),
                            result -> {
                                // GetMultipleContents gives back the chosen content URIs, and an
                                // empty list, as when the picker is dismissed, adds nothing.
                                if (!result.isEmpty()) {
                                    adapter.addAttachments(result);
                                }
                            }),
                    questionnaireId);

            adapter.setListener(new QuestionnaireListener(this));
            recyclerView.setAdapter(adapter);

            // With no server URL, login is checked first and the config is loaded in the callback,
            // whatever the result.
            if (TextUtils.isEmpty(AicsState.UserInfo.serverUrl)) {
                AicsDetailHelper.checkLogin(result -> runOnUiThread(this::loadConfig));
            } else {
                this.loadConfig();
            }
        } else {
            showErrorLayout(false);
        }
    }

    /**
     * Stops the adapter's timers and, unless the answers were submitted, saves them so
     * showContinueDialog can offer them next time. Nothing is saved while no page has been passed
     * and every answer is empty, so an untouched questionnaire brings no prompt. Any exception is
     * swallowed so the screen always closes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (adapter != null) {
                adapter.cancelTimers();
                if (!submitted) {
                    adapter.clearEditFocus();
                    // Keep the unfinished answers so they can be restored later
                    if (!(adapter.getPagesPassed() == 0 && adapter.isAllEmpty())) {
                        // The current page's answers are collected so that getAnswers includes
                        // them; the return value is unused.
                        adapter.collectCurrentAnswers();
                        AicsUtils.saveQuestionnaireData(
                                QuestionnaireActivity.this,
                                adapter.getAnswers(),
                                questionnaireId,
                                distributeId);
                    }
                }
            }
        } catch (Exception ignore) {
            // ignore
        }

        super.onBackPressed();
    }


    /**
     * Only code 10004 with at least one result is handled; every request still reaches the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == 10004 && grantResults.length > 0) {
            // An empty grantResults means the request was cancelled. When permission is granted,
            // the pick that was waiting on it is retried for the remembered upload and position.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (adapter != null) {
                    adapter.pickFile(adapter.getPendingUpload(),
                            adapter.getPendingPosition());
                }
            } else {
                // On denial a storage permission dialog is shown and no pick is retried.
                AicsUtils.showStoragePermissionDialog(QuestionnaireActivity.this);
            }
        }

        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults);
    }
}
