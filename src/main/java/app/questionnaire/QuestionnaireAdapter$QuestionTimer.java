package app.questionnaire;

import app.model.FileUploadQuestion;
import app.model.FillTimeQuestion;
import app.model.Question;

import app.widget.LoadingDialog;

import aics.ResourceUtils;

import android.os.CountDownTimer;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Countdown timer for a timed questionnaire page.
 * On tick, updates the remaining-time text.
 * On finish, uploads pending files and submits the answers.
 */
class QuestionnaireAdapter$QuestionTimer extends CountDownTimer {
    final QuestionnaireAdapter adapter;
    final FillTimeQuestion fillTimeQuestion;

    QuestionnaireAdapter$QuestionTimer(
            QuestionnaireAdapter adapter,
            long totalMs,
            long tickMs,
            FillTimeQuestion fillTimeQuestion) {
        super(totalMs, tickMs);
        this.adapter = adapter;
        this.fillTimeQuestion = fillTimeQuestion;
    }

    @Override
    public void onFinish() {
        // Drops the adapter's timer reference so the page is no longer seen as timed and is not
        // cancelled twice.
        if (this.adapter.countdownTimer != null) {
            this.adapter.countdownTimer.cancel();
            this.adapter.countdownTimer = null;
        }
        this.adapter.titleView.setVisibility(View.GONE);

        // Only file-upload questions need an upload pass before submit.
        ArrayList<FileUploadQuestion> fileUploadQuestions = new ArrayList<>();
        for (Question question : (List<Question>) this.adapter.questions) {
            if (question instanceof FileUploadQuestion) {
                fileUploadQuestions.add((FileUploadQuestion) question);
            }
        }

        // The upload chain submits at its end, so return here to avoid a second submit.
        if (fileUploadQuestions.size() > 0) {
            this.adapter.uploadFiles(0, fileUploadQuestions.get(0),
                    ((FileUploadQuestion) fileUploadQuestions.get(0)).files.size() - 1,
                    new LoadingDialog(this.adapter.context),
                    new ArrayList<>(),
                    new QuestionnaireAdapter$QuestionTimer$TimerItemAdvanceListener(this, fileUploadQuestions));
            return;
        }

        // Reached only when no files need uploading; the return value is ignored because time has
        // run out.
        this.adapter.collectAnswers();
        this.adapter.submitResult(this.fillTimeQuestion);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adds one so the last partial second still shows: 1,500 ms shows 2 and 400 ms shows 1,
        // never 0.
        this.adapter.titleView.setText(String.format(
                ResourceUtils.getStringRes(this.adapter.context, "tgs_aics_questionnaire_current_page_remaining_answer_time"),
                (millisUntilFinished / 1000) + 1));
    }
}
