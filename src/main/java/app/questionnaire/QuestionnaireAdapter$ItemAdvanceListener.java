package app.questionnaire;

import app.model.FileUploadQuestion;

import app.widget.LoadingDialog;

import aics.ExceptionLogger;
import aics.FilePathResolver;

import java.util.ArrayList;

/**
 * Uploads the files of each file-upload question in turn. Once all are done,
 * collects the answers, records the time taken and passes the result JSON to the listener.
 */
class QuestionnaireAdapter$ItemAdvanceListener implements QuestionnaireAdapter.PositionListener {
    final QuestionnaireAdapter adapter;
    final ArrayList fileUploadItems;

    QuestionnaireAdapter$ItemAdvanceListener(QuestionnaireAdapter questionnaireAdapter, ArrayList arrayList) {
        this.adapter = questionnaireAdapter;
        this.fileUploadItems = arrayList;
    }

    @Override
    public void onPosition(int i) {
        // Index i counts upload steps; once it reaches the list size every file-upload question
        // has been handled, so temp files are cleared before answers are collected.
        if (i >= this.fileUploadItems.size()) {
            FilePathResolver.clearTempFiles(this.adapter.context);
            // Nothing is submitted when collectAnswers returns false.
            if (this.adapter.collectAnswers()) {
                // Whole seconds since startTime, truncated: 65,900 ms gives 65.
                long timeSpent = (System.currentTimeMillis() - this.adapter.startTime) / 1000;
                try {
                    this.adapter.resultJson.put("time_taken", timeSpent);
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                }
                if (this.adapter.listener != null) {
                    this.adapter.listener.onSubmit(this.adapter.resultJson.toString());
                    return;
                }
                return;
            }
            return;
        }

        // Uploads start from the last file index (size minus one), and this listener is passed on
        // so the next position arrives here again.
        this.adapter.uploadFiles(i, (FileUploadQuestion) this.fileUploadItems.get(i),
                ((FileUploadQuestion) this.fileUploadItems.get(i)).files.size() - 1,
                new LoadingDialog(this.adapter.context), new ArrayList<>(), this);
    }
}
