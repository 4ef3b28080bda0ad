/*
 * Passes the questionnaire adapter's events back to QuestionnaireActivity: scrolling the list,
 * resetting the scroll after a page loads, and sending the finished answers. It reads and writes
 * the activity's package-private fields directly, so it relies on initViews having found the views
 * first. A successful submit shows the success panel, marks the activity as submitted and clears
 * the saved draft.
 */
package com.renrovan.aics.ui.activity;

import app.questionnaire.QuestionnaireAdapter;

import dialog.LoadingDialog;

import app.http.AicsHttpApi;

import aics.AicsState;
import aics.AicsUtils;

import android.os.Handler;
import android.view.View;

import com.renrovan.aics.websocket.WebSocketService;

class QuestionnaireListener implements QuestionnaireAdapter.Listener {
    final QuestionnaireActivity activity;

    QuestionnaireListener(QuestionnaireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void scrollToQuestion(int pos) {
        if (activity.recyclerView != null) {
            activity.recyclerView.smoothScrollToPosition(pos);
        }
    }

    /**
     * Jumps to the last item and, 10 ms later on the current thread's looper, back to position 0,
     * so the new page ends scrolled to its top.
     */
    @Override
    public void onPageLoaded() {
        if (activity.recyclerView != null) {
            activity.recyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
            new Handler().postDelayed(
                    () -> activity.recyclerView.scrollToPosition(0),
                    10L
            );
        }
    }

    @Override
    public void submitAnswers(String result) {
        // Sends the answers in result to the server. A modal loader stays up until the response
        // arrives.
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        AicsHttpApi.getInstance().submitQuestionnaire(
                activity,
                activity.distributeId,
                activity.questionnaireId,
                activity.questionnaireVersion,
                activity.questionnaireLanguage,
                activity.serverId,
                activity.playerId,
                activity.regionId,
                result,
                response -> activity.runOnUiThread(() -> {
                    // The loader is closed on every outcome, success or not.
                    loadingDialog.dismiss();
                    if (response != null) {
                        WebSocketService webSocketService = AicsState.webSocketService;
                        if (response.isSuccess()) {
                            activity.submitSuccessLayout.setVisibility(View.VISIBLE);
                            // Setting submitted and clearing the draft with an empty string mean a
                            // later visit starts fresh and onBackPressed does not save again.
                            activity.submitted = true;
                            AicsUtils.saveQuestionnaireData(
                                    activity,
                                    "",
                                    activity.questionnaireId,
                                    activity.distributeId);
                        } else {
                            String msg = response.getMessage();
                            // Server rejections are matched on the exact message text. These two
                            // map to the same screens that reason 1 and 2 lead to in loadConfig,
                            // and any other message is shown as a toast. A null message would
                            // throw here.
                            if (msg.equals("time is out")) {
                                String errTitle = "tgs_aics_questionnaire_config_error_expired";
                                String errMsg = activity.getStringByName("tgs_aics_questionnaire_come_earlier_next_time");
                                activity.showConfigError(errTitle, errMsg);
                            } else if (msg.equals("player has commit questionnaire")) {
                                String errTitle = "tgs_aics_questionnaire_config_error_has_submit";
                                String errMsg = activity.getStringByName("tgs_aics_questionnaire_each_role_only_one_reward");
                                activity.showConfigError(errTitle, errMsg);
                            } else {
                                AicsUtils.showToast(activity, msg);
                            }
                        }
                    } else {
                        // A null response gives a fixed English toast and no resource string.
                        AicsUtils.showToast(activity, "Questionnaire submit fail, please try again later.");
                    }
                })
        );
    }
}
