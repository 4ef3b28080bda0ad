package app.questionnaire;

import android.content.Intent;

import app.model.CheckboxQuestion;
import app.model.Question;
import app.model.ScoreMatrixQuestion;
import app.model.SortQuestion;

import com.renrovan.aics.ui.activity.ImageAndVideoPreviewActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a preview of media tagged "3000" and resets this question's answer on clear, then
 * refreshes its position.
 */
class QuestionnaireAdapter$AnswerResetListener implements QuestionnaireAdapter.AnswerListener {
    final QuestionnaireAdapter adapter;
    final Question question;
    final int position;

    QuestionnaireAdapter$AnswerResetListener(QuestionnaireAdapter questionnaireAdapter, Question question, int i) {
        this.adapter = questionnaireAdapter;
        this.question = question;
        this.position = i;
    }

    @Override
    public void onPreview(String str) {
        this.adapter.context.startActivity(new Intent(this.adapter.context, ImageAndVideoPreviewActivity.class)
                .putParcelableArrayListExtra("aics_media_info_list", this.adapter.buildMediaList("3000", str, false))
                .putExtra("aics_current_media_unique_id", "3000"));
    }

    @Override
    public void onClear(String str) {
        // Score matrix rows keep their structure; only each score is blanked to an empty string.
        if (this.question instanceof ScoreMatrixQuestion) {
            Iterator it = ((ScoreMatrixQuestion) this.question).rows.iterator();
            while (it.hasNext()) {
                ((ScoreMatrixQuestion.MatrixRow) it.next()).score = "";
            }
        } else if (this.question instanceof SortQuestion) {
            // A sort question gets an empty value list and its order put back to the original
            // order.
            this.question.value = new ArrayList();
            ((SortQuestion) this.question).currentOrder = ((SortQuestion) this.question).originalOrder;
        } else if (this.question instanceof CheckboxQuestion) {
            // Checkbox rows clear both the selected value and any typed input.
            for (CheckboxQuestion.Row row : (List<CheckboxQuestion.Row>) ((CheckboxQuestion) this.question).rows) {
                row.selectedValue = null;
                row.inputValue = null;
            }
        } else {
            // Any other question type simply drops its value.
            this.question.value = null;
        }
        // Runs for every type so the adapter redraws the cleared item.
        this.adapter.onAnswerChanged(this.position);
    }
}
