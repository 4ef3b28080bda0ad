package app.questionnaire;

import app.model.FileUploadQuestion;

import app.widget.LoadingDialog;

import aics.FilePathResolver;

import java.util.ArrayList;

/**
 * Uploads the files of each file-upload question in turn after the timer expired,
 * then collects and submits the answers.
 */
class QuestionnaireAdapter$QuestionTimer$TimerItemAdvanceListener implements QuestionnaireAdapter.PositionListener {
    final QuestionnaireAdapter$QuestionTimer timer;
    final ArrayList fileUploadItems;

    QuestionnaireAdapter$QuestionTimer$TimerItemAdvanceListener(QuestionnaireAdapter$QuestionTimer timer, ArrayList arrayList) {
        this.timer = timer;
        this.fileUploadItems = arrayList;
    }

    @Override
    public void onPosition(int i) {
        // Past the last item the timer path submits without checking what collectAnswers returns,
        // so an expired page is submitted even when answers are incomplete.
        if (i >= this.fileUploadItems.size()) {
            FilePathResolver.clearTempFiles(this.timer.adapter.context);
            this.timer.adapter.collectAnswers();
            this.timer.adapter.submitResult(this.timer.fillTimeQuestion);
            return;
        }

        // Starts at the last file index of question i and hands itself on to receive the next
        // position.
        this.timer.adapter.uploadFiles(i, (FileUploadQuestion) this.fileUploadItems.get(i),
                ((FileUploadQuestion) this.fileUploadItems.get(i)).files.size() - 1,
                new LoadingDialog(this.timer.adapter.context), new ArrayList<>(), this);
    }
}
