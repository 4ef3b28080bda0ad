package app.questionnaire;

import app.model.FileUploadQuestion;
import app.model.FillTimeQuestion;

import app.widget.LoadingDialog;

import aics.FilePathResolver;

import java.util.ArrayList;

/**
 * Uploads the files of each file-upload question in turn.
 * Submits the result once all uploads are done and the answers were collected.
 */
class QuestionnaireAdapter$ItemAdvanceAndSubmitListener implements QuestionnaireAdapter.PositionListener {
    final QuestionnaireAdapter adapter;
    final FillTimeQuestion fillTimeQuestion;
    final ArrayList fileUploadItems;

    QuestionnaireAdapter$ItemAdvanceAndSubmitListener(
            QuestionnaireAdapter questionnaireAdapter,
            ArrayList arrayList,
            FillTimeQuestion fillTimeQuestion) {
        this.adapter = questionnaireAdapter;
        this.fileUploadItems = arrayList;
        this.fillTimeQuestion = fillTimeQuestion;
    }

    @Override
    public void onPosition(int i) {
        // Once all uploads are done, submit only if collectAnswers succeeds; otherwise the page
        // stays open.
        if (i >= this.fileUploadItems.size()) {
            FilePathResolver.clearTempFiles(this.adapter.context);
            if (this.adapter.collectAnswers()) {
                this.adapter.submitResult(this.fillTimeQuestion);
                return;
            }
            return;
        }

        this.adapter.uploadFiles(i, (FileUploadQuestion) this.fileUploadItems.get(i),
                ((FileUploadQuestion) this.fileUploadItems.get(i)).files.size() - 1,
                new LoadingDialog(this.adapter.context), new ArrayList<>(), this);
    }
}
