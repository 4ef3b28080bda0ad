package app.questionnaire;

import android.content.Intent;

import com.renrovan.aics.ui.activity.ImageAndVideoPreviewActivity;

/**
 * Opens the media preview for the "4000" media id; clearing does nothing.
 */
class QuestionnaireAdapter$Preview4000Listener implements QuestionnaireAdapter.AnswerListener {
    final QuestionnaireAdapter adapter;

    QuestionnaireAdapter$Preview4000Listener(QuestionnaireAdapter questionnaireAdapter) {
        this.adapter = questionnaireAdapter;
    }

    @Override
    public void onPreview(String str) {
        this.adapter.context.startActivity(new Intent(this.adapter.context, ImageAndVideoPreviewActivity.class)
                .putParcelableArrayListExtra("aics_media_info_list", this.adapter.buildMediaList("4000", str, false))
                .putExtra("aics_current_media_unique_id", "4000"));
    }

    /**
     * Left empty on purpose, since this answer has no clear action.
     */
    @Override
    public void onClear(String str) {
    }
}
