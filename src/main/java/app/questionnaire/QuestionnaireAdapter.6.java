package app.questionnaire;

import app.model.CheckboxQuestion;
import app.model.ChoiceQuestion;
import app.model.FileUploadQuestion;
import app.model.MatrixQuestion;
import app.model.MultiFillQuestion;
import app.model.Question;
import app.model.ScoreQuestion;
import app.model.SortQuestion;
import app.model.TextQuestion;
import app.model.WeightQuestion;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import app.api.FileInfo;

import app.http.MultipartUploader;

import aics.AicsState;
import aics.AicsUtils;
import aics.BackgroundExecutor;
import aics.ExceptionLogger;
import aics.ResourceUtils;

import app.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionnaireAdapter extends RecyclerView.Adapter {

    private int currentPage;
    Listener listener;
    private JSONObject extraJson;
    JSONObject resultJson;
    long startTime;
    private CountDownTimer timer;
    private int mode;
    private final List editTexts = new ArrayList<>();
    private final HashMap answerCache = new HashMap<>();
    final Context context;
    List questions;
    private Map answerMap;
    final TextView titleView;
    private final int columnCount;

    public interface Listener {
        void onItemSelected2(int position);

        void onCancel();

        void onSubmit(String result);
    }

    interface PositionListener {
        void onSelected(int position);
    }

    // Options in the order the user sorted them, followed by the options not yet sorted.
    private List getSortedOptions(SortQuestion question) {
        List result = new ArrayList<>();
        if (question != null && question.value != null) {
            List selectedIds = new ArrayList<>();
            Object value = question.value;
            if (value instanceof List) {
                for (Object item : (List) value) {
                    if (item instanceof String) {
                        selectedIds.add((String) item);
                    }
                }
            }
            if (selectedIds.size() > 0) {
                for (String id : (List<String>) selectedIds) {
                    Iterator iterator = question.items.iterator();
                    while (iterator.hasNext()) {
                        // The cast to SortQuestion.Option throws if items contains any other type.
                        ChoiceQuestion.Option option = (SortQuestion.Option) iterator.next();
                        if (id.equals(option.id)) {
                            result.add(option);
                        }
                    }
                }
                List remaining = new ArrayList<>();
                Iterator iterator = question.items.iterator();
                while (iterator.hasNext()) {
                    ChoiceQuestion.Option option = (SortQuestion.Option) iterator.next();
                    if (!selectedIds.contains(option.id)) {
                        remaining.add(option);
                    }
                }
                result.addAll(remaining);
                return result;
            }
            result.addAll(question.items);
        }
        return result;
    }

    private void bindScoreQuestion(QuestionViewHolder holder, Question question, int position) {
        ScoreQuestion scoreQuestion = (ScoreQuestion) question;
        holder.contentLayout.removeAllViews();
        List options = scoreQuestion.options;
        if (options != null && options.size() > 0) {
            // The scale view is only inflated when at least one option exists, because
            // fillScoreView reads both the first and the last option.
            View view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_regular_scale_common"), null);
            if (fillScoreView(view, scoreQuestion, position)) {
                holder.contentLayout.addView(view);
            }
        }
    }

    // Nothing to bind for this item type.
    private void bindPlaceholder(QuestionViewHolder holder, Question question) {}

    private boolean fillScoreView(View view, ScoreQuestion scoreQuestion, int position) {
        if (view == null) {
            return false;
        }
        ((TextView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_regular_scale_worst_desc")))
                .setText(((ScoreQuestion.ScoreOption) scoreQuestion.options.get(0)).label);
        TextView bestView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_regular_scale_best_desc"));
        List options = scoreQuestion.options;
        bestView.setText(((ScoreQuestion.ScoreOption) options.get(options.size() - 1)).label);
        ViewGroup group = (LinearLayout) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_regular_scale_content_layout"));
        // A display type other than the five listed leaves the scale empty apart from the end
        // labels. A null type throws.
        if (scoreQuestion.scoreDisplayType.equals("number")) {
            group.addView(createRadioNumberView(scoreQuestion, position));
        } else if (scoreQuestion.scoreDisplayType.equals("radio")) {
            group.addView(createRadioRowView(scoreQuestion, position));
        } else if (scoreQuestion.scoreDisplayType.equals("nps")) {
            group.addView(createNpsView(scoreQuestion, position));
        } else if (scoreQuestion.scoreDisplayType.equals("star") || scoreQuestion.scoreDisplayType.equals("thumb")
                || scoreQuestion.scoreDisplayType.equals("heart")) {
            group.addView(createRatingView(scoreQuestion, position));
        }
        return true;
    }

    private void bindSubmitButton(QuestionViewHolder holder, Question question) {
        holder.submitButton.setOnClickListener(view -> {
            try {
                // Nothing happens unless checkRequired passes. Exceptions from collecting or
                // submitting are logged and never reach the user.
                if (checkRequired()) {
                    ArrayList fileQuestions = new ArrayList<>();
                    for (Question item : (List<Question>) questions) {
                        if (item instanceof FileUploadQuestion) {
                            fileQuestions.add((FileUploadQuestion) item);
                        }
                    }
                    if (fileQuestions.size() > 0) {
                        // The starting fileIndex is files.size() - 1. A file question with no
                        // files begins at -1 and finishes at once with an empty value.
                        uploadFiles(0, (FileUploadQuestion) fileQuestions.get(0),
                                ((FileUploadQuestion) fileQuestions.get(0)).files.size() - 1, new LoadingDialog(context),
                                new ArrayList<>(), new NextUploadListener(this, fileQuestions));
                        // When file questions exist, collectAnswers and onSubmit are left to the
                        // upload chain's callback and are not called here.
                        return;
                    }
                    if (collectAnswers()) {
                        // The elapsed time is whole seconds since startTime and is truncated. A
                        // duration of 59.9 s is recorded as 59.
                        long seconds = (System.currentTimeMillis() - startTime) / 1000L;
                        resultJson.put("time_taken", seconds);
                        Listener currentListener = listener;
                        if (currentListener != null) {
                            currentListener.onSubmit(resultJson.toString());
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        });
    }

    /**
     * This cancels any running countdown and resets the button to enabled. The label is "submit"
     * on the last page and "next page" otherwise.
     */
    private void resetSubmitButton(QuestionViewHolder holder, boolean isLastPage) {
        holder.submitButton.setEnabled(true);
        holder.submitButton.setBackground(ResourceUtils.getDrawable(context, "tgs_aics_diagnose_selector_button"));
        holder.submitButton.setText(ResourceUtils.getString(context, isLastPage ? "tgs_aics_sumbit" : "tgs_aics_next_page"));
        CountDownTimer currentTimer = timer;
        if (currentTimer != null) {
            currentTimer.cancel();
            timer = null;
        }
    }

    // Uploads the files of a question from the last one down to the first, collecting the returned addresses.
    final void uploadFiles(int questionIndex, FileUploadQuestion question, int fileIndex, LoadingDialog dialog,
                           ArrayList urls, PositionListener callback) {
        // A null urls list makes the call do nothing at all. The dialog is not shown and the
        // callback never fires.
        if (urls != null) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            if (dialog != null) {
                int size = question.files.size();
                dialog.setMessage(String.format(ResourceUtils.getString(context, "tgs_aics_questionnaire_file_upload_doing_tips"),
                        Integer.valueOf(size - fileIndex), Integer.valueOf(size)));
            }
            // The upload runs on the background executor. Both the success and failure outcomes
            // are handed back through runOnUiThread, so the context must be an Activity or the
            // cast throws.
            if (fileIndex >= 0) {
                FileUploadQuestion.FileItem fileItem = (FileUploadQuestion.FileItem) question.files.get(fileIndex);
                BackgroundExecutor.getInstance().execute(() -> {
                    try {
                        MultipartUploader uploader = new MultipartUploader(null);
                        File file;
                        // Only files matching the "image" extensions are compressed before upload.
                        // Other files are sent from their original path.
                        if (AicsUtils.matchesExtension(fileItem.path, (String[]) question.fileTypes.get("image"))) {
                            file = AicsUtils.compressImage(context, fileItem.path);
                        } else {
                            file = new File(fileItem.path);
                        }
                        uploader.addFile("file", file, AicsUtils.getMimeType(file.getAbsolutePath(), question.fileTypes));
                        FileInfo response = uploader.upload();
                        ((Activity) context).runOnUiThread(() -> {
                            // On success the chain recurses with fileIndex - 1 on the UI thread.
                            // Each file waits for the previous one, so the files never upload in
                            // parallel.
                            if (response.isSuccess()) {
                                urls.add(AicsState.useFullUrl ? response.getFullUrl() : response.getUrl());
                                uploadFiles(questionIndex, question, fileIndex - 1, dialog, urls, callback);
                                return;
                            }
                            // On failure the chain stops and the dialog is dismissed. The callback
                            // is never invoked, so submission is abandoned, and urls keeps the
                            // addresses gathered so far. The toast shows fileIndex + 1, the
                            // 1-based position of the failed file.
                            AicsUtils.showToast(context,
                                    ResourceUtils.getString(context, "tgs_aics_questionnaire_file_upload_fail_tips") + "(" + (fileIndex + 1)
                                    + ")");
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    } catch (Exception e) {
                        ExceptionLogger.log(e);
                        ((Activity) context).runOnUiThread(() -> {
                            AicsUtils.showToast(context,
                                    ResourceUtils.getString(context, "tgs_aics_questionnaire_file_upload_fail_tips") + "(" + (fileIndex + 1)
                                    + ")");
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                });
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Any returned address not starting with "http" aborts the finish step. In that case
            // value is not set and the callback is skipped.
            if (urls.size() > 0) {
                for (String url : (ArrayList<String>) urls) {
                    if (!url.startsWith("http")) {
                        AicsUtils.showToast(context, ResourceUtils.getString(context, "tgs_aics_questionnaire_file_upload_fail_tips"));
                        return;
                    }
                }
            }
            // The addresses are stored in upload order, which runs from the last file to the
            // first. Uploading files [a, b, c] therefore produces "urlC,urlB,urlA". With no files,
            // urls is empty and the value becomes "".
            question.value = String.join(",", urls);
            if (callback != null) {
                callback.onSelected(questionIndex + 1);
            }
        }
    }

    // Collects the answers of the current page into resultJson and stores them per page in extraJson.
    final boolean collectAnswers() {
        try {
            if (resultJson == null) {
                resultJson = new JSONObject();
            }
            if (extraJson == null) {
                extraJson = new JSONObject();
            }
            JSONObject answers = new JSONObject();
            for (Question question : (List<Question>) questions) {
                // Hidden questions and special types write no key at all. An unanswered question
                // instead writes the marker -3.
                if (isSpecialType(question.type) || question.hidden) {
                    continue;
                }
                boolean isChoice = question instanceof ChoiceQuestion;
                String extra = "";
                if (isChoice) {
                    Object value = question.value;
                    // The value is cast to String, so a non-String value of a choice question
                    // throws and makes the whole collection return false.
                    if (value != null && !TextUtils.isEmpty((String) value)) {
                        ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
                        for (ChoiceQuestion.Option option : (List<ChoiceQuestion.Option>) choiceQuestion.options) {
                            if (!option.id.equals(choiceQuestion.value)) {
                                continue;
                            }
                            ChoiceQuestion.Option.FillInfo fill = option.fill;
                            if (fill == null) {
                                continue;
                            }
                            String text = fill.text;
                            if (text != null) {
                                extra = text;
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(extra)) {
                            // An option with fill text sends "id,text". Without fill text the bare
                            // option id is sent.
                            answers.put(choiceQuestion.id, choiceQuestion.value + "," + extra);
                            continue;
                        }
                        answers.put(choiceQuestion.id, choiceQuestion.value);
                        continue;
                    }
                    answers.put(question.id, -3);
                    continue;
                }
                if (question instanceof CheckboxQuestion) {
                    Object value = question.value;
                    // A non-List value that is not null counts as answered. In that case
                    // selectedIds stays empty and an empty object is sent.
                    if (value != null && (!(value instanceof List) || ((List) value).size() > 0)) {
                        CheckboxQuestion checkboxQuestion = (CheckboxQuestion) question;
                        JSONObject checked = new JSONObject();
                        List selectedIds = new ArrayList<>();
                        Object selected = checkboxQuestion.value;
                        if (selected instanceof List) {
                            for (Object item : (List) selected) {
                                if (item instanceof String) {
                                    selectedIds.add((String) item);
                                }
                            }
                        }
                        Iterator iterator = checkboxQuestion.options.iterator();
                        while (iterator.hasNext()) {
                            ChoiceQuestion.Option option = (CheckboxQuestion.Option) iterator.next();
                            if (selectedIds.contains(option.id)) {
                                String optionId = option.id;
                                ChoiceQuestion.Option.FillInfo fill = option.fill;
                                String text;
                                if (fill == null || (text = fill.text) == null) {
                                    text = "";
                                }
                                // Each checked option maps to its fill text, or "" when there is
                                // none. Keys follow option order, not the order in which the user
                                // checked them.
                                checked.put(optionId, text);
                            }
                        }
                        answers.put(checkboxQuestion.id, checked);
                        continue;
                    }
                    answers.put(question.id, -3);
                    continue;
                }
                if (question instanceof TextQuestion) {
                    if (question.value == null) {
                        answers.put(question.id, "");
                        continue;
                    }
                    Question textQuestion = (TextQuestion) question;
                    answers.put(textQuestion.id, textQuestion.value);
                    continue;
                }
                if (question instanceof MultiFillQuestion) {
                    MultiFillQuestion fillQuestion = (MultiFillQuestion) question;
                    for (MultiFillQuestion.Blank blank : (List<MultiFillQuestion.Blank>) fillQuestion.blanks) {
                        // Each blank gets its own top-level key of the form
                        // "<questionId>_<blankId>". For example, question q3 with blank b1
                        // produces "q3_b1".
                        String key = fillQuestion.id + "_" + blank.id;
                        Object blankValue = blank.value;
                        if (blankValue == null) {
                            blankValue = -3;
                        }
                        answers.put(key, blankValue);
                    }
                    continue;
                }
                if (question instanceof ScoreQuestion) {
                    Object value = question.value;
                    if (value != null && !TextUtils.isEmpty((String) value)) {
                        answers.put(question.id, question.value);
                        continue;
                    }
                    answers.put(question.id, -3);
                    continue;
                }
                if (question.type.equals(Question.QuestionType.WEIGHT)) {
                    JSONObject weights = new JSONObject();
                    for (WeightQuestion.Item item : (List<WeightQuestion.Item>) ((WeightQuestion) question).items) {
                        weights.put(item.id, item.value);
                    }
                    answers.put(question.id, weights);
                    continue;
                }
                if (question.type.equals(Question.QuestionType.MATRIX_SINGLE)) {
                    MatrixQuestion matrixQuestion = (MatrixQuestion) question;
                    for (MatrixQuestion.Row row : (List<MatrixQuestion.Row>) matrixQuestion.rows) {
                        // Matrix rows also use "<questionId>_<rowId>" keys. A chosen column that
                        // has fill text becomes "column,text".
                        String key = String.format("%s_%s", matrixQuestion.id, row.id);
                        String rowValue = (String) row.value;
                        Object answer = rowValue;
                        if (answer != null && !rowValue.isEmpty()) {
                            HashMap fillTexts = row.fillTexts;
                            String fillText;
                            if (fillTexts != null) {
                                fillText = (String) fillTexts.get(answer);
                            } else {
                                fillText = "";
                            }
                            if (fillText != null && !fillText.isEmpty()) {
                                answer = String.format("%s,%s", answer, fillText);
                            }
                        } else {
                            answer = -3;
                        }
                        answers.put(key, answer);
                    }
                    continue;
                }
                if (question.type.equals(Question.QuestionType.MATRIX_MULTIPLE)) {
                    MatrixQuestion matrixQuestion = (MatrixQuestion) question;
                    for (MatrixQuestion.Row row : (List<MatrixQuestion.Row>) matrixQuestion.rows) {
                        JSONObject rowAnswers = new JSONObject();
                        String key = String.format("%s_%s", matrixQuestion.id, row.id);
                        // The row value is cast to ArrayList. A non-list value throws and fails
                        // the collection.
                        ArrayList rowValues = (ArrayList) row.value;
                        if (rowValues != null && !rowValues.isEmpty()) {
                            for (String rowValue : (ArrayList<String>) rowValues) {
                                HashMap fillTexts = row.fillTexts;
                                if (fillTexts != null) {
                                    String fillText = (String) fillTexts.get(rowValue);
                                    if (fillText != null && !fillText.isEmpty()) {
                                        rowAnswers.put(rowValue, fillText);
                                        continue;
                                    }
                                    rowAnswers.put(rowValue, "");
                                    continue;
                                }
                                rowAnswers.put(rowValue, "");
                            }
                            answers.put(key, rowAnswers);
                            continue;
                        }
                        answers.put(key, -3);
                    }
                    continue;
                }
                if (question instanceof SortQuestion) {
                    Object value = question.value;
                    if (value != null && (!(value instanceof List) || ((List) value).size() > 0)) {
                        SortQuestion sortQuestion = (SortQuestion) question;
                        JSONObject sorted = new JSONObject();
                        List sortedIds = new ArrayList<>();
                        Object sortedValue = sortQuestion.value;
                        if (sortedValue instanceof List) {
                            for (Object item : (List) sortedValue) {
                                if (item instanceof String) {
                                    sortedIds.add((String) item);
                                }
                            }
                        }
                        Iterator iterator = sortedIds.iterator();
                        int rank = 0;
                        while (iterator.hasNext()) {
                            String sortedId = (String) iterator.next();
                            // The rank advances even when an id matches no option, so ranks can
                            // skip numbers.
                            rank++;
                            Iterator optionIterator = sortQuestion.options.iterator();
                            while (optionIterator.hasNext()) {
                                ChoiceQuestion.Option option = (SortQuestion.Option) optionIterator.next();
                                if (sortedId.equals(option.id)) {
                                    // Ranks start at 1 in the user's sort order. The first sorted
                                    // option o7 becomes key "sort1_o7", mapped to its fill text or
                                    // "".
                                    String key = "sort" + rank + "_" + option.id;
                                    ChoiceQuestion.Option.FillInfo fill = option.fill;
                                    String text;
                                    if (fill == null || (text = fill.text) == null) {
                                        text = "";
                                    }
                                    sorted.put(key, text);
                                    break;
                                }
                            }
                        }
                        answers.put(sortQuestion.id, sorted);
                        continue;
                    }
                    answers.put(question.id, -3);
                    continue;
                }
                if (question instanceof FileUploadQuestion) {
                    Question fileQuestion = (FileUploadQuestion) question;
                    // The value here is the comma-joined address string set after the uploads. It
                    // is null if the uploads never finished.
                    answers.put(fileQuestion.id, fileQuestion.value);
                }
            }
            Iterator<String> iterator = answers.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                resultJson.put(key, answers.get(key));
            }
            // The page's answers are also kept under the page number as a string key, such as "0"
            // or "1".
            extraJson.putOpt(String.valueOf(currentPage), answers);
            return true;
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return false;
        }
    }

    private void bindFileQuestion(QuestionViewHolder holder, Question question, int position) {
        FileUploadQuestion fileQuestion = (FileUploadQuestion) question;
        holder.contentLayout.removeAllViews();
        View view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_file_grid_layout"), null);
        if (fillFileGrid(view, fileQuestion, position)) {
            holder.contentLayout.addView(view);
        }
    }

    private boolean fillFileGrid(View view, FileUploadQuestion question, int position) {
        if (question == null) {
            return false;
        }
        int columns;
        // Phones in portrait use 4 columns and 56 dp of horizontal padding. Tablets or landscape
        // use 7 columns and 106 dp.
        if (!AicsState.isTablet && !AicsState.isLandscape) {
            columns = 4;
        } else {
            columns = 7;
        }
        GridLayout layout = (GridLayout) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_file_upload_gird_view"));
        layout.removeAllViews();
        layout.setColumnCount(columns);
        ArrayList files = question.files;
        int size = files.size();
        // The cell size is the screen width minus the padding, divided by the column count. For
        // example, a 1080 px screen with 56 dp at 3x density gives (1080 - 168) / 4 = 228 px.
        int itemSize = (AicsUtils.getScreenWidth(context)
                - AicsUtils.dpToPx(context, !AicsState.isTablet && !AicsState.isLandscape ? 56.0F : 106.0F)) / columns;
        // A single params object is shared by every cell. Each cell gets a 2 dp margin on all
        // sides.
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
        params.setMargins(AicsUtils.dpToPx(context, 2.0F), AicsUtils.dpToPx(context, 2.0F), AicsUtils.dpToPx(context, 2.0F),
                AicsUtils.dpToPx(context, 2.0F));
        // Once maxCount is reached no add slot is shown. Above maxCount every file is still
        // listed.
        if (size >= question.maxCount) {
            for (int i = 0; i < size; i++) {
                View itemView = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(ResourceUtils.getLayoutId(context, "tgs_aics_a_layout_file_select"), null);
                itemView.setLayoutParams(params);
                bindFileItem(itemView, i, files, position, question);
                layout.addView(itemView);
            }
        } else {
            // one extra slot after the existing files, bound with index -1
            for (int i = 0; i <= size; i++) {
                int fileIndex = i == size ? -1 : i;
                View itemView = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(ResourceUtils.getLayoutId(context, "tgs_aics_a_layout_file_select"), null);
                itemView.setLayoutParams(params);
                bindFileItem(itemView, fileIndex, files, position, question);
                layout.addView(itemView);
            }
        }
        return true;
    }

    private void setItemVisibility(QuestionViewHolder holder, int visibility) {
        View questionTitle = holder.questionTitle;
        if (questionTitle != null) {
            questionTitle.setVisibility(visibility);
        }
        View questionDesc = holder.questionDesc;
        if (questionDesc != null) {
            questionDesc.setVisibility(visibility);
        }
        View tagView = holder.tagView;
        if (tagView != null) {
            tagView.setVisibility(visibility);
        }
        View extraView = holder.extraView;
        if (extraView != null) {
            extraView.setVisibility(visibility);
        }
        View contentLayout = holder.contentLayout;
        if (contentLayout != null) {
            contentLayout.setVisibility(visibility);
        }
        View tipsView = holder.tipsView;
        if (tipsView != null) {
            tipsView.setVisibility(visibility);
        }
        View errorView = holder.errorView;
        if (errorView != null) {
            errorView.setVisibility(visibility);
        }
        View footerView = holder.footerView;
        if (footerView != null) {
            footerView.setVisibility(visibility);
        }
    }
}
