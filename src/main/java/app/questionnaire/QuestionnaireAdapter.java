package app.questionnaire;

import app.model.CheckboxQuestion;
import app.model.FileUploadQuestion;
import app.model.FillBlankQuestion;
import app.model.OptionQuestion;
import app.model.Question;
import app.model.QuestionPage;
import app.model.RadioQuestion;
import app.model.WeightQuestion;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import aics.AicsUtils;
import aics.ResourceUtils;

public class QuestionnaireAdapter extends RecyclerView.Adapter {

    public interface Listener {
        void onItemSelected2(int index);

        void onSubmit();

        void onError(String errorMsg);
    }

    interface PositionListener {
        void onSelected(int position);
    }

    private int mode;
    private int columnCount;
    Listener listener;
    private boolean isReadOnly;
    private boolean expanded;
    private JSONObject extraJson;
    JSONObject resultJson;
    long startTime;
    private CountDownTimer timer;
    private int count;
    CountDownTimer countdownTimer;
    private int optionLayoutId;
    private FileUploadQuestion attachmentHolder;
    private int pageCount;
    private int selectedIndex = -1;
    private final List editTexts = new ArrayList<>();
    private final HashMap viewCache = new HashMap<>();
    private final HashMap answerCache = new HashMap<>();
    final Context context;
    List questions;
    private Map answerMap;
    final TextView titleView;
    private final int columnCount2;
    private final androidx.activity.result.b_2 resultLauncher;
    private final String cacheKey;

    public QuestionnaireAdapter(Context context, QuestionPage question, TextView titleView, int columnCount,
                                androidx.activity.result.b_2 resultLauncher, String cacheKey) {
        this.context = context;
        // A missing page or question list becomes an empty list, so callers can iterate without
        // null checks.
        this.questions = (question != null && question.questions != null) ? question.questions : new ArrayList();
        if(this.answerMap == null){
            this.answerMap = new HashMap();
        }
        this.titleView = titleView;
        this.columnCount2 = columnCount;
        this.resultLauncher = resultLauncher;
        this.cacheKey = cacheKey;
    }

    /**
     * Collects the selected options of the referenced questions as blank items, filled with the given values.
     * An answered question with an empty selection clears what was collected so far.
     */
    private List getReferencedBlankItems(FillBlankQuestion.Reference reference, Map values) {
        List result = new ArrayList<>();
        List referencedQuestions = new ArrayList<>();
        if (reference.enabled) {
            String[] questionIds = reference.questionIds;
            if (questionIds != null && questionIds.length > 0) {
                // Only questions up to the current page are searched, so a reference to a later
                // question contributes nothing.
                for (Question question : (List<Question>) getQuestionsUpToCurrent()) {
                    if (Arrays.asList(reference.questionIds).contains(question.id)) {
                        referencedQuestions.add(question);
                    }
                }
            }
        }
        for (Question question : (List<Question>) referencedQuestions) {
            if (question instanceof RadioQuestion) {
                RadioQuestion radioQuestion = (RadioQuestion) question;
                Iterator iterator = radioQuestion.options.iterator();
                while (iterator.hasNext()) {
                    // The outer loop is over options, so an empty selection is checked once per
                    // option. The first check clears everything collected from earlier referenced
                    // questions and stops this question. If the answer is not a List, this
                    // question adds nothing.
                    OptionQuestion.Option option = (RadioQuestion.RadioOption) iterator.next();
                    Object answer = radioQuestion.answer;
                    if (answer instanceof List) {
                        List selected = (List) answer;
                        if (selected.size() > 0) {
                            if (selected.contains(option.id)) {
                                FillBlankQuestion.Item item = new FillBlankQuestion.Item();
                                String id = item.id = option.id;
                                item.text = option.text;
                                // values maps option ids to fill-in texts; an option id without an
                                // entry leaves the value null.
                                item.value = (String) values.get(id);
                                result.add(item);
                            }
                            continue;
                        }
                        result.clear();
                        break;
                    }
                }
                continue;
            }
            if (question instanceof CheckboxQuestion) {
                CheckboxQuestion checkboxQuestion = (CheckboxQuestion) question;
                Iterator iterator = checkboxQuestion.options.iterator();
                while (iterator.hasNext()) {
                    OptionQuestion.Option option = (CheckboxQuestion.CheckboxOption) iterator.next();
                    Object answer = checkboxQuestion.answer;
                    if (answer instanceof List) {
                        List selected = (List) answer;
                        if (selected.size() > 0) {
                            if (selected.contains(option.id)) {
                                FillBlankQuestion.Item item = new FillBlankQuestion.Item();
                                String id = item.id = option.id;
                                item.text = option.text;
                                item.value = (String) values.get(id);
                                result.add(item);
                            }
                            continue;
                        }
                        result.clear();
                        break;
                    }
                }
            }
        }
        return result;
    }

    // Drops line breaks and turns paragraphs into spans
    private String convertParagraphsToSpans(String html) {
        // Every "<br/>" is removed. Paragraph tags are rewritten only when both an opening and a
        // closing tag are present, so a lone "<p" is left as it is.
        String text = html.replaceAll("<br/>", "");
        return text.contains("<p") && text.contains("</p>") ? text.replaceAll("<p", "<span").replaceAll("</p>", "</span>")
                : text;
    }

    /**
     * Collects the selected options of the referenced questions.
     * An answered question with an empty selection clears what was collected so far.
     */
    private List getReferencedOptions(OptionQuestion.Reference reference) {
        List result = new ArrayList<>();
        List referencedQuestions = new ArrayList<>();
        if (reference.enabled) {
            String[] questionIds = reference.questionIds;
            if (questionIds != null && questionIds.length > 0) {
                for (Question question : (List<Question>) getQuestionsUpToCurrent()) {
                    if (Arrays.asList(reference.questionIds).contains(question.id)) {
                        referencedQuestions.add(question);
                    }
                }
            }
        }
        for (Question question : (List<Question>) referencedQuestions) {
            if (question instanceof RadioQuestion) {
                RadioQuestion radioQuestion = (RadioQuestion) question;
                Iterator iterator = radioQuestion.options.iterator();
                while (iterator.hasNext()) {
                    OptionQuestion.Option option = (RadioQuestion.RadioOption) iterator.next();
                    Object answer = radioQuestion.answer;
                    if (answer instanceof List) {
                        List selected = (List) answer;
                        if (selected.size() > 0) {
                            if (selected.contains(option.id)) {
                                result.add(option);
                            }
                            continue;
                        }
                        result.clear();
                        break;
                    }
                }
                continue;
            }
            if (question instanceof CheckboxQuestion) {
                CheckboxQuestion checkboxQuestion = (CheckboxQuestion) question;
                Iterator iterator = checkboxQuestion.options.iterator();
                while (iterator.hasNext()) {
                    OptionQuestion.Option option = (CheckboxQuestion.CheckboxOption) iterator.next();
                    Object answer = checkboxQuestion.answer;
                    if (answer instanceof List) {
                        List selected = (List) answer;
                        if (selected.size() > 0) {
                            if (selected.contains(option.id)) {
                                result.add(option);
                            }
                            continue;
                        }
                        result.clear();
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void bindWeightQuestion(QuestionViewHolder holder, Question question, int position) {
        WeightQuestion weightQuestion = (WeightQuestion) question;
        WeightQuestion.Reference reference = weightQuestion.reference;
        if (reference != null && reference.enabled) {
            // When a reference is enabled, the options are replaced by the referenced selections,
            // and the same list is also used as the displayed options that the seek bar auto-fill
            // walks.
            weightQuestion.displayedOptions = weightQuestion.options = getReferencedWeightOptions(reference, weightQuestion);
            holder.referenceTip.setVisibility(View.VISIBLE);
        } else {
            holder.referenceTip.setVisibility(View.GONE);
        }
        // Both caches are reset before rows are added so that a rebind does not keep views from an
        // earlier binding. Despite their names, answerCache holds seek bars and viewCache holds
        // edit boxes.
        answerCache.put(question.id, new ArrayList<>());
        viewCache.put(question.id, new ArrayList<>());
        List groups = weightQuestion.groups;
        if (groups != null && !groups.isEmpty()) {
            holder.optionsLayout.removeAllViews();
            for (WeightQuestion.Group group : (List<WeightQuestion.Group>) weightQuestion.groups) {
                if (!TextUtils.isEmpty(group.title)) {
                    View header = createSectionHeader(group.title);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
                    layoutParams.leftMargin = AicsUtils.dpToPx(context, 20.0F);
                    layoutParams.rightMargin = AicsUtils.dpToPx(context, 20.0F);
                    layoutParams.bottomMargin = AicsUtils.dpToPx(context, 5.0F);
                    header.setLayoutParams(layoutParams);
                    holder.optionsLayout.addView(header);
                }
                addWeightRows(holder, weightQuestion, position, group.options);
            }
        } else {
            List options = weightQuestion.options;
            if (options != null && !options.isEmpty()) {
                holder.optionsLayout.removeAllViews();
                addWeightRows(holder, weightQuestion, position, weightQuestion.options);
            } else {
                holder.optionsLayout.removeAllViews();
            }
        }
        int total = 0;
        // Weights are truncated to int while summing, so 33.5 + 66.5 yields 99 here, whereas the
        // live tip in bindWeightRow shows 100.
        for (int i = 0; i < weightQuestion.options.size(); i++) {
            total = (int) (total + ((WeightQuestion.Option) weightQuestion.options.get(i)).weight);
        }
        // The warning tip is used when the total exceeds 100 or the question is flagged invalid.
        String tip = ResourceUtils.getString(context,
                total <= 100 && question.valid ? "tgs_aics_questionnaire_weight_tip" : "tgs_aics_questionnaire_weight_modify_tip");
        int start = tip.indexOf("%d");
        // The highlight spans the digits of the total where "%d" stood; for a total of 100 and
        // "%d" at index 5, it covers characters 5 to 8.
        int end = String.valueOf(total).length() + start;
        String text = String.format(tip, Integer.valueOf(total));
        holder.weightTipText.setText(AicsUtils.highlight(text, start, end, -65536));
        List currentOptions = ((WeightQuestion) question).options;
        if (currentOptions != null && !currentOptions.isEmpty()) {
            holder.weightTipText.setVisibility(View.VISIBLE);
            return;
        }
        holder.weightTipText.setVisibility(View.GONE);
    }

    /**
     * Copies the selected options of the referenced questions.
     * An answered question with an empty selection clears what was collected so far.
     */
    private List copyReferencedOptions(OptionQuestion.Reference reference) {
        List result = new ArrayList<>();
        List referencedQuestions = new ArrayList<>();
        if (reference.enabled) {
            String[] questionIds = reference.questionIds;
            if (questionIds != null && questionIds.length > 0) {
                for (Question question : (List<Question>) getQuestionsUpToCurrent()) {
                    if (Arrays.asList(reference.questionIds).contains(question.id)) {
                        referencedQuestions.add(question);
                    }
                }
            }
        }
        for (Question question : (List<Question>) referencedQuestions) {
            if (question instanceof RadioQuestion) {
                RadioQuestion radioQuestion = (RadioQuestion) question;
                Iterator iterator = radioQuestion.options.iterator();
                while (iterator.hasNext()) {
                    OptionQuestion.Option option = (RadioQuestion.RadioOption) iterator.next();
                    Object answer = radioQuestion.answer;
                    if (answer instanceof List) {
                        List selected = (List) answer;
                        if (!selected.isEmpty()) {
                            if (selected.contains(option.id)) {
                                // Copies are always created as checkbox options, even for radio
                                // sources, and keep only the text and id, so the originals are
                                // never modified.
                                OptionQuestion.Option copy = new CheckboxQuestion.CheckboxOption();
                                copy.text = option.text;
                                copy.id = option.id;
                                result.add(copy);
                            }
                            continue;
                        }
                        result.clear();
                        break;
                    }
                }
                continue;
            }
            if (question instanceof CheckboxQuestion) {
                CheckboxQuestion checkboxQuestion = (CheckboxQuestion) question;
                Iterator iterator = checkboxQuestion.options.iterator();
                while (iterator.hasNext()) {
                    OptionQuestion.Option option = (CheckboxQuestion.CheckboxOption) iterator.next();
                    Object answer = checkboxQuestion.answer;
                    if (answer instanceof List) {
                        List selected = (List) answer;
                        if (!selected.isEmpty()) {
                            if (selected.contains(option.id)) {
                                OptionQuestion.Option copy = new CheckboxQuestion.CheckboxOption();
                                copy.text = option.text;
                                copy.id = option.id;
                                result.add(copy);
                            }
                            continue;
                        }
                        result.clear();
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Binds one weight row: the edit box and the seek bar mirror each other, and the seek bar
     * progress is the weight × 100, so the range 0–100 maps to 0–10000 steps.
     */
    private boolean bindWeightRow(TextView tipView, View rowView, WeightQuestion.Option option, WeightQuestion question, int position) {
        TextView titleText = (TextView) rowView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_weight_row_title"));
        titleText.setText(AicsUtils.fromHtml(option.title, context, null, titleText.getTextSize(), 40));
        EditText weightEdit = (EditText) rowView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_weight_row_edit"));
        // 6 is EditorInfo.IME_ACTION_DONE.
        weightEdit.setImeOptions(6);
        if (option.edited) {
            weightEdit.setText(AicsUtils.formatNumber(option.weight));
        } else {
            weightEdit.setText("");
        }
        SeekBar seekBar = (SeekBar) rowView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_weight_row_seekbar"));
        Bitmap thumb = AicsUtils.createBitmap(40, 40);
        seekBar.setThumb(new BitmapDrawable(context.getResources(), thumb));
        seekBar.setProgress(Math.round(option.weight * 100.0F));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar changedBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float weight = progress / 100.0F;
                    weightEdit.setText(AicsUtils.formatNumber(weight));
                    option.weight = weight;
                    option.edited = true;
                } else if (option.edited) {
                    float weight = progress / 100.0F;
                    weightEdit.setText(AicsUtils.formatNumber(weight));
                    option.weight = weight;
                }
                ArrayList seekBars = (ArrayList) QuestionnaireAdapter.this.answerCache.get(question.id);
                float total = 0.0F;
                // The last seek bar is skipped because it is the one this block sets; moving it by
                // hand never redistributes the others. seekBars is answerCache's list for this
                // question, filled in row order by bindWeightRow.
                if (seekBars != null && changedBar != seekBars.get(seekBars.size() - 1)) {
                    // Once all other options are set, the last one takes the rest up to 100
                    float sum = 0.0F;
                    int i = 0;
                    boolean allSet;
                    // Walks every displayed option except the last. An option counts as unset only
                    // when its weight is 0 and it was never edited, so an explicit 0 still counts
                    // as set.
                    while (true) {
                        if (i >= question.displayedOptions.size() - 1) {
                            allSet = true;
                            break;
                        }
                        float weight = ((WeightQuestion.Option) question.displayedOptions.get(i)).weight;
                        if (weight == 0.0F && !((WeightQuestion.Option) question.displayedOptions.get(i)).edited) {
                            allSet = false;
                            break;
                        }
                        sum += weight;
                        i++;
                    }
                    List displayed = question.displayedOptions;
                    WeightQuestion.Option last = (WeightQuestion.Option) displayed.get(displayed.size() - 1);
                    // Example: three options where the first two are set to 30 and 45 gives the
                    // last 25, and its bar progress becomes 10000 - 4500 = 5500. If the others
                    // already reach 100 or more, the last is pinned at 0.
                    if (allSet && sum < 100.0F) {
                        last.weight = 100.0F - sum;
                        last.edited = true;
                        ((SeekBar) seekBars.get(seekBars.size() - 1)).setProgress(10000 - Math.round(sum * 100.0F));
                    } else if (allSet) {
                        last.weight = 0.0F;
                        last.edited = true;
                        ((SeekBar) seekBars.get(seekBars.size() - 1)).setProgress(0);
                    }
                }
                // The displayed total is summed from the edit box texts, not from option.weight,
                // so it shows what the user sees; an empty box counts as 0.
                ArrayList edits = (ArrayList) QuestionnaireAdapter.this.viewCache.get(question.id);
                if (edits != null) {
                    total = 0.0F;
                    for (int i = 0; i < edits.size(); i++) {
                        String value = ((EditText) edits.get(i)).getText().toString();
                        if (!value.isEmpty()) {
                            total += Float.parseFloat(value);
                        } else {
                            total += 0.0F;
                        }
                    }
                }
                // The warning text is chosen only when the total goes over 100; exactly 100 keeps
                // the normal tip.
                String tip = ResourceUtils.getString(QuestionnaireAdapter.this.context,
                        total > 100.0F ? "tgs_aics_questionnaire_weight_modify_tip" : "tgs_aics_questionnaire_weight_tip");
                int start = tip.indexOf("%d");
                String totalText = AicsUtils.formatNumber(total);
                int end = totalText.length() + start;
                // The tip text holds a "%d" placeholder; it is swapped for "%s" so the already
                // formatted decimal total can be inserted. Start is taken from the raw tip, so the
                // highlight covers exactly the inserted total, e.g. total 87.5 gives "87.5" and a
                // highlight four characters long.
                String text = String.format(tip.replace("%d", "%s"), totalText);
                tipView.setText(AicsUtils.highlight(text, start, end, -65536));
            }

            @Override
            public void onStartTrackingTouch(SeekBar changedBar) {
                weightEdit.clearFocus();
                AicsUtils.hideKeyboard(QuestionnaireAdapter.this.context, weightEdit);
            }

            @Override
            public void onStopTrackingTouch(SeekBar changedBar) {}
        });
        weightEdit.addTextChangedListener(new TextWatcher() {
            // Keeps a single decimal point, no leading zeros and at most two decimal places
            private String normalize(String s) {
                if (s.indexOf('.') != s.lastIndexOf('.')) {
                    return s.substring(0, s.lastIndexOf('.'));
                }
                if (s.startsWith("0") && s.length() > 1 && s.charAt(1) != '.') {
                    return "0.";
                }
                if (s.contains(".")) {
                    String[] parts = s.split("\\.");
                    if (parts.length > 1 && parts[1].length() > 2) {
                        s = parts[0] + "." + parts[1].substring(0, 2);
                    }
                }
                return s;
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (sequence != null) {
                    String s = sequence.toString();
                    if (!s.isEmpty()) {
                        String normalized = normalize(s);
                        if (!normalized.equals(s)) {
                            // The watcher is detached while the normalized text is written back,
                            // so setText does not re-enter this method recursively.
                            weightEdit.removeTextChangedListener(this);
                            weightEdit.setText(normalized);
                            weightEdit.setSelection(normalized.length());
                            weightEdit.addTextChangedListener(this);
                        }
                        weightEdit.setSelection(normalized.length());
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // afterTextChanged ignores text that normalize would still change, because
                // onTextChanged is rewriting it and the rewritten text arrives in a later call.
                if (normalize(s).equals(s)) {
                    if (!s.isEmpty()) {
                        option.edited = true;
                        try {
                            float weight = Float.parseFloat(s);
                            // Values inside 0 to 100 move the bar, at two decimal places per step
                            // (progress is weight × 100). Out-of-range values are replaced by the
                            // nearest bound, which triggers this method again with a valid value.
                            if (weight >= 0.0F && weight <= 100.0F) {
                                seekBar.setProgress(Math.round(100.0F * weight));
                                option.weight = weight;
                                return;
                            }
                            weightEdit.setText(weight > 100.0F ? "100" : "0");
                            weightEdit.clearFocus();
                            AicsUtils.hideKeyboard(QuestionnaireAdapter.this.context, weightEdit);
                            return;
                        } catch (Exception e) {
                            weightEdit.setText("");
                            return;
                        }
                    }
                    // An emptied box marks the option as unset, so the auto-fill in
                    // onProgressChanged treats it as missing again.
                    option.edited = false;
                    seekBar.setProgress(0);
                    option.weight = 0.0F;
                    return;
                }
            }
        });
        // Each row's edit box and seek bar are appended to per-question lists, which
        // bindWeightQuestion resets before adding rows. The index in both lists therefore matches
        // the row order.
        ArrayList edits = (ArrayList) viewCache.get(question.id);
        if (edits != null) {
            edits.add(weightEdit);
        }
        ArrayList seekBars = (ArrayList) answerCache.get(question.id);
        if (seekBars != null) {
            seekBars.add(seekBar);
        }
        return true;
    }

    /**
     * Wraps the localized type name in the full-width brackets 【】. An unknown type gives an empty
     * string, and a null type throws.
     */
    private String getQuestionTypeLabel(String type) {
        if (type.equals(Question.QuestionType.RADIO)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_radio") + "\u3011";
        }
        if (type.equals(Question.QuestionType.CHECKBOX)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_checkbox") + "\u3011";
        }
        if (type.equals(Question.QuestionType.FILL_BLANK)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_fill_blank") + "\u3011";
        }
        if (type.equals(Question.QuestionType.MATRIX_SCALE)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_matrix_scale") + "\u3011";
        }
        if (type.equals(Question.QuestionType.REGULAR_SCALE)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_regular_scale") + "\u3011";
        }
        if (type.equals(Question.QuestionType.NPS_SCALE)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_nps_scale") + "\u3011";
        }
        if (type.equals(Question.QuestionType.SORT)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_sort") + "\u3011";
        }
        if (type.equals(Question.QuestionType.WEIGHT)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_weight") + "\u3011";
        }
        if (type.equals(Question.QuestionType.MATRIX_RADIO)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_matrix_radio") + "\u3011";
        }
        if (type.equals(Question.QuestionType.MATRIX_CHECKBOX)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_matrix_checkbox") + "\u3011";
        }
        if (type.equals(Question.QuestionType.SCORE_RADIO)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_score_radio") + "\u3011";
        }
        if (type.equals(Question.QuestionType.SCORE_CHECKBOX)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_score_checkbox") + "\u3011";
        }
        if (type.equals(Question.QuestionType.FILE_UPLOAD)) {
            return "\u3010" + ResourceUtils.getString(context, "tgs_aics_questionnaire_type_file_upload") + "\u3011";
        }
        return "";
    }
}
