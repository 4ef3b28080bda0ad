/*
 * Drives a paged questionnaire shown in a RecyclerView. setItems splits the flat question list
 * into pages, each ending at a PAGINATOR or END item, and loadQuestions shows one page at a time,
 * skipping pages with nothing visible. bindItem picks a binder for each item through
 * getItemViewType. Binders write answers straight into the question models and call
 * onAnswerChanged, which recomputes visibility and the next-button role over the pages reached so
 * far and then rebinds the following items. The paging and submit buttons validate the page and
 * upload any attached files one question at a time through PositionListener callbacks;
 * collectAnswers then merges the page into resultJson and answersByPage before the result is
 * handed to the Listener. A minimum-wait timer and a page time-limit timer are shared fields that
 * resetTimers cancels whenever the page advances.
 */
package app.questionnaire;

import aics.AicsState;
import aics.AicsUtils;
import aics.BackgroundExecutor;
import aics.ExceptionLogger;
import aics.FilePathResolver;
import aics.ResourceUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.api.FileInfo;
import app.formatter.DateFormatter;
import app.formatter.TimeFormatter;
import app.http.MultipartUploader;
import app.model.CheckboxQuestion;
import app.model.ChoiceQuestion2;
import app.model.ChoiceQuestion;
import app.model.FileUploadQuestion;
import app.model.FillTimeQuestion;
import app.model.IntroQuestion;
import app.model.Question;
import app.model.QuestionPage;
import app.model.ScoreMatrixQuestion;
import app.model.ScoreQuestion;
import app.model.SortQuestion;
import app.model.TextQuestion;
import app.model.WeightQuestion;
import app.util.DateUtils;
import app.util.DatimeUtils;
import com.bumptech.glide.Glide;
import com.renrovan.aics.bean.MediaInfo;
import com.renrovan.aics.thirdtool.datapicker.DatePicker;
import com.renrovan.aics.thirdtool.datapicker.DatimePicker;
import com.renrovan.aics.thirdtool.datapicker.widget.DateWheelLayout;
import com.renrovan.aics.thirdtool.datapicker.widget.DatimeWheelLayout;
import com.renrovan.aics.thirdtool.nps.NpsRatingBar;
import com.renrovan.aics.thirdtool.ratingbar.NewBaseRatingBar;
import com.renrovan.aics.ui.activity.ImageAndVideoPreviewActivity;
import com.renrovan.aics.ui.activity.PhotoPreviewActivity;
import com.renrovan.aics.ui.activity.QuestionnaireActivity;
import com.renrovan.aics.ui.activity.VideoPlayerActivity;
import com.renrovan.aics.widget.CustomRadioButton;
import dialog.LoadingDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class QuestionnaireAdapter extends RecyclerView.Adapter {


    /**
     * Zero-based index into pageQuestions of the page on screen. resetTimers and loadAnswers
     * advance it, and getQuestionsUpToCurrent uses it as an inclusive bound, so every quote and
     * relation lookup can only see this page and earlier ones.
     */
    private int currentPage;
    /**
     * Page time limit in seconds, copied from the fill-time item's maxFillSeconds just before
     * bindButton builds countdownTimer from it.
     */
    private int limitSeconds;
    /**
     * Receives scroll requests, page-loaded notices and the final answer string. Every call site
     * checks it for null, so without a listener the adapter still works but nothing is submitted.
     */
    Listener listener;
    /**
     * Set by setItems; when true, bindItem appends the localized question type label to each
     * title.
     */
    private boolean showQuestionTag;
    /**
     * Set by setItems; when true, bindItem shows the topic number label, and bindItemContent
     * allows 60 characters instead of 40 when building the title text.
     */
    private boolean showQuestionNumber;
    /**
     * Created lazily by collectAnswers. Maps the page number, as a string, to that page's answer
     * object; getAnswers serializes it and loadAnswers reads the same shape back.
     */
    private JSONObject answersByPage;
    /**
     * Flat merge of the answers of every collected page plus "time_taken". Pages are merged key by
     * key, so a later page overwrites an earlier key of the same name.
     */
    JSONObject resultJson;
    /**
     * Wall-clock milliseconds recorded at the end of setItems. The submit paths subtract it from
     * the current time and divide by 1000 to report whole seconds spent.
     */
    long startTime;
    /**
     * Minimum-wait timer that keeps the paging button disabled. bindButton creates it only while
     * the field is null, so at most one runs; resetSubmitButton, resetTimers and cancelTimers
     * cancel it and set it back to null.
     */
    private CountDownTimer timer;
    /**
     * Seconds of the minimum wait, copied from minFillSeconds; it is read only to compute the
     * timer's length.
     */
    private int count;
    /**
     * Page time-limit timer, a QuestionTimer. It is package-visible so QuestionTimer.onFinish can
     * cancel it and set it back to null on this adapter.
     */
    CountDownTimer countdownTimer;
    /**
     * Adapter position of the file question that pickFile was last called for; addAttachments
     * passes it to onAnswerChanged so that item and the ones after it are rebound.
     */
    private int pendingPosition;
    /**
     * File question waiting for picked files. addAttachments appends to it and returns at once
     * while it is null, so a picker result before any pickFile call is ignored.
     */
    private FileUploadQuestion pendingUpload;
    /**
     * Number of entries in pageQuestions once setItems has run; refreshJumpTargets scans pages
     * below this bound.
     */
    private int pageCount;
    /**
     * Adapter position of the text input that last gained focus. The focus listener in
     * bindTextItem saves the typed text only when that same input loses focus.
     */
    private int selectedIndex = -1;
    /**
     * Text inputs bound since the last loadQuestions. clearEditFocus clears focus on each one,
     * which runs its focus listener and stores its text before answers are validated or collected.
     */
    private final List editTexts = new ArrayList<>();
    /**
     * For each weight question id, the row EditTexts in the order the rows were bound.
     * bindWeightQuestion replaces the list before binding rows, and the seek bar listener sums
     * their texts for the total tip.
     */
    private final HashMap weightEdits = new HashMap<>();
    /**
     * For each weight question id, the row SeekBars in bind order. The last entry is the bar that
     * the seek bar listener fills with the remainder up to 100.
     */
    private final HashMap weightSeekBars = new HashMap<>();
    final Context context;
    /**
     * Questions of the page on screen, including its closing PAGINATOR or END item. getItemCount,
     * getItemViewType and every binder index into this list by adapter position.
     */
    List questions;
    /**
     * Page index to question list, filled by setItems. Each list keeps its PAGINATOR or END item
     * as its last element, and getQuestionsUpToCurrent and getQuestionsOfAllPages concatenate
     * these lists in page order.
     */
    private Map pageQuestions;
    /**
     * Text view outside the list that shows the page countdown. bindButton shows it when the page
     * has a time limit, and resetTimers and QuestionTimer.onFinish hide it.
     */
    final TextView titleView;
    /**
     * Request code passed to requestPermissions when the storage read permission is missing.
     */
    private final int permissionRequestCode;
    private final ActivityResultLauncher<String> resultLauncher;
    /**
     * Passed to FilePathResolver.copyToTempFile for every picked file.
     */
    private final String cacheKey;

    /**
     * Callbacks to the host screen: scroll to the first invalid question, report that a page
     * finished loading, and receive the final answers as a JSON string.
     */
    public interface Listener {
        void scrollToQuestion(int index);

        void onPageLoaded();

        void submitAnswers(String answers);
    }

    /**
     * Continuation for the chained file upload. continueFrom gets the index of the next
     * file-upload question to handle; each implementation below collects and submits once that
     * index reaches the end of its list.
     */
    interface PositionListener {
        void continueFrom(int questionIndex);
    }

    /**
     * Link handler passed to AicsUtils.buildLinkedEmojiText. onPreview opens media in the preview
     * screen, and onClear resets a question's answers in AnswerResetListener; the preview-only
     * handlers leave it empty.
     */
    public interface AnswerListener {
        void onPreview(String url);

        void onClear(String url);
    }

    public QuestionnaireAdapter(Context context, QuestionPage question, TextView titleView, int permissionRequestCode,
                                ActivityResultLauncher<String> resultLauncher, String cacheKey) {
        // The constructor only stores collaborators. Pages are not built until setItems, so until
        // then the adapter shows the question list passed here, or an empty list when the page or
        // its list is null.
        this.context = context;
        this.questions = (question != null && question.questions != null) ? question.questions : new ArrayList();
        // The field has no initializer, so this check is always true in the constructor and the
        // map is always created here.
        if(this.pageQuestions == null){
            this.pageQuestions = new HashMap();
        }
        this.titleView = titleView;
        this.permissionRequestCode = permissionRequestCode;
        this.resultLauncher = resultLauncher;
        this.cacheKey = cacheKey;
    }

    /**
     * Collects the selected options of the referenced questions as blank items, filled with the given values.
     * An answered question with an empty selection clears what was collected so far.
     */
    private List getReferencedBlankItems(ScoreMatrixQuestion.ScoreQuoteConfig reference, Map values) {
        // Rows are built from the referenced questions' current answers, looked up by option id in
        // values. Example: a referenced choice question answered ["a","c"] with options a, b and c
        // yields rows a and c, each carrying values.get(id), or null when values has no entry for
        // that id.
        List result = new ArrayList<>();
        List referencedQuestions = new ArrayList<>();
        // Nothing is gathered unless the quote is enabled and names at least one question id; only
        // questions on pages up to currentPage can match, so a quote never reads a later page.
        if (reference.enabled) {
            String[] questionIds = reference.quoteTopicIds;
            if (questionIds != null && questionIds.length > 0) {
                for (Question question : (List<Question>) getQuestionsUpToCurrent()) {
                    if (Arrays.asList(reference.quoteTopicIds).contains(question.id)) {
                        referencedQuestions.add(question);
                    }
                }
            }
        }
        // Referenced questions are visited in page order, and within each question in option
        // order, so the result follows that order and not the order of quoteTopicIds.
        for (Question question : (List<Question>) referencedQuestions) {
            if (question instanceof ChoiceQuestion) {
                ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
                Iterator iterator = choiceQuestion.options.iterator();
                while (iterator.hasNext()) {
                    ChoiceQuestion2.ChoiceOption option = (ChoiceQuestion.ChoiceOption) iterator.next();
                    Object answer = choiceQuestion.value;
                    // An answer that is not a List is skipped option by option, so that question
                    // adds no rows.
                    if (answer instanceof List) {
                        List selected = (List) answer;
                        if (selected.size() > 0) {
                            if (selected.contains(option.id)) {
                                ScoreMatrixQuestion.MatrixRow item = new ScoreMatrixQuestion.MatrixRow();
                                String id = item.id = option.id;
                                item.title = option.label;
                                item.answer = (String) values.get(id);
                                result.add(item);
                            }
                            // With a non-empty selection every option is checked, and each
                            // selected one becomes a new row.
                            continue;
                        }
                        // The clear affects rows from earlier referenced questions too, but the
                        // break leaves only this question's loop, so later referenced questions
                        // can still add rows.
                        result.clear();
                        break;
                    }
                }
                // Skips the SortQuestion branch, which does not apply to a choice question.
                continue;
            }
            // Sort questions contribute in the order of their options list, not in the ranking
            // order stored in value.
            if (question instanceof SortQuestion) {
                SortQuestion sortQuestion = (SortQuestion) question;
                Iterator iterator = sortQuestion.options.iterator();
                while (iterator.hasNext()) {
                    ChoiceQuestion2.ChoiceOption option = (SortQuestion.SortOption) iterator.next();
                    Object answer = sortQuestion.value;
                    if (answer instanceof List) {
                        List selected = (List) answer;
                        if (selected.size() > 0) {
                            if (selected.contains(option.id)) {
                                ScoreMatrixQuestion.MatrixRow item = new ScoreMatrixQuestion.MatrixRow();
                                String id = item.id = option.id;
                                item.title = option.label;
                                item.answer = (String) values.get(id);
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
        // Only the exact text "<br/>" is removed; other spellings of a line break stay.
        String text = html.replaceAll("<br/>", "");
        // Both an opening "<p" and a closing "</p>" must be present for the swap. Example:
        // "<p>Yes</p><br/>" becomes "<span>Yes</span>", so a label can sit inline inside a title.
        return text.contains("<p") && text.contains("</p>") ? text.replaceAll("<p", "<span").replaceAll("</p>", "</span>")
                : text;
    }

    /**
     * Collects the selected options of the referenced questions.
     * An answered question with an empty selection clears what was collected so far.
     */
    private List getReferencedOptions(ChoiceQuestion2.OptionQuote reference) {
        // Unlike copyReferencedOptions, this returns the source options themselves, so the
        // referencing radio question shares option objects with the question it quotes.
        List result = new ArrayList<>();
        List referencedQuestions = new ArrayList<>();
        // Only questions on pages up to currentPage whose id is listed in quoteTopicIds are read.
        if (reference.enabled) {
            String[] questionIds = reference.quoteTopicIds;
            if (questionIds != null && questionIds.length > 0) {
                for (Question question : (List<Question>) getQuestionsUpToCurrent()) {
                    if (Arrays.asList(reference.quoteTopicIds).contains(question.id)) {
                        referencedQuestions.add(question);
                    }
                }
            }
        }
        for (Question question : (List<Question>) referencedQuestions) {
            if (question instanceof ChoiceQuestion) {
                ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
                Iterator iterator = choiceQuestion.options.iterator();
                while (iterator.hasNext()) {
                    ChoiceQuestion2.ChoiceOption option = (ChoiceQuestion.ChoiceOption) iterator.next();
                    Object answer = choiceQuestion.value;
                    if (answer instanceof List) {
                        List selected = (List) answer;
                        if (selected.size() > 0) {
                            if (selected.contains(option.id)) {
                                // The same option object is added, so flags that bindItem later
                                // sets on it, such as disabled, also land on the source question's
                                // option.
                                result.add(option);
                            }
                            continue;
                        }
                        // The break leaves only this question's loop; later referenced questions
                        // can still add options after the clear.
                        result.clear();
                        break;
                    }
                }
                continue;
            }
            if (question instanceof SortQuestion) {
                SortQuestion sortQuestion = (SortQuestion) question;
                Iterator iterator = sortQuestion.options.iterator();
                while (iterator.hasNext()) {
                    ChoiceQuestion2.ChoiceOption option = (SortQuestion.SortOption) iterator.next();
                    Object answer = sortQuestion.value;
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

    /**
     * Rebuilds a weight question's rows on every bind. Rows come from groups when any exist,
     * otherwise from cells, and the tip below shows the current total.
     */
    private void bindWeightQuestion(QuestionViewHolder holder, Question question, int position) {
        WeightQuestion weightQuestion = (WeightQuestion) question;
        WeightQuestion.Selection reference = weightQuestion.selection;
        // With an enabled selection, the rows are rebuilt from the referenced questions' current
        // answers; displayedOptions and cells then become the same list. collectOptions reuses
        // existing cells with the same id, so weights already entered survive the rebuild.
        if (reference != null && reference.enabled) {
            weightQuestion.displayedOptions = weightQuestion.cells = collectOptions(reference, weightQuestion);
            // The extra description is shown only when the rows come from other questions.
            holder.extraDescText.setVisibility(View.VISIBLE);
        } else {
            holder.extraDescText.setVisibility(View.GONE);
        }
        // Both caches are reset before rows are added so that a rebind does not keep views from an
        // earlier binding.
        weightSeekBars.put(question.id, new ArrayList<>());
        weightEdits.put(question.id, new ArrayList<>());
        List groups = weightQuestion.groups;
        // Grouped questions draw a header for each titled group followed by its rows. cells still
        // holds the full set, and the total below is summed from it.
        if (groups != null && !groups.isEmpty()) {
            holder.optionsLayout.removeAllViews();
            for (WeightQuestion.Group group : weightQuestion.groups) {
                if (!TextUtils.isEmpty(group.title)) {
                    View header = createSectionHeader(group.title);
                    // The header's own layout params are reused and only their margins are
                    // widened, so the header lines up with the weight rows.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
                    layoutParams.leftMargin = AicsUtils.dpToPx(context, 20.0F);
                    layoutParams.rightMargin = AicsUtils.dpToPx(context, 20.0F);
                    layoutParams.bottomMargin = AicsUtils.dpToPx(context, 5.0F);
                    header.setLayoutParams(layoutParams);
                    holder.optionsLayout.addView(header);
                }
                bindWeightRows(holder, weightQuestion, position, group.options);
            }
        } else {
            // Without groups the rows are the cells themselves; with no cells the layout is just
            // emptied.
            List options = weightQuestion.cells;
            if (options != null && !options.isEmpty()) {
                holder.optionsLayout.removeAllViews();
                bindWeightRows(holder, weightQuestion, position, weightQuestion.cells);
            } else {
                holder.optionsLayout.removeAllViews();
            }
        }
        // The total is truncated to an int after each addition. Example: weights 33.5 and 40.7
        // give (int)(0 + 33.5) = 33, then (int)(33 + 40.7) = 73.
        int total = 0;
        for (int i = 0; i < weightQuestion.cells.size(); i++) {
            total = (int) (total + weightQuestion.cells.get(i).weight);
        }
        // The modify tip is chosen when the total exceeds 100 or the last validation failed;
        // otherwise the plain tip.
        String tip = ResourceUtils.getStringRes(context,
                total <= 100 && question.valid ? "tgs_aics_questionnaire_weight_tip" : "tgs_aics_questionnaire_weight_modify_tip");
        // start is where "%d" sits in the unformatted tip, and the number replaces those two
        // characters, so start to end covers exactly the digits in the formatted text. Example:
        // tip "Total %d" and total 73 give start 6 and end 8.
        int start = tip.indexOf("%d");
        int end = String.valueOf(total).length() + start;
        String text = String.format(tip, Integer.valueOf(total));
        holder.weightTipText.setText(AicsUtils.highlight(text, start, end, Color.RED));
        List currentOptions = ((WeightQuestion) question).cells;
        // The tip is shown only when the question has cells; with none it is hidden.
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
    private List copyReferencedOptions(ChoiceQuestion2.OptionQuote reference) {
        // Returns new SortOption objects carrying only label and id, so ranking state set on them
        // stays apart from the source question.
        List result = new ArrayList<>();
        List referencedQuestions = new ArrayList<>();
        // Only questions on pages up to currentPage whose id is in quoteTopicIds are read.
        if (reference.enabled) {
            String[] questionIds = reference.quoteTopicIds;
            if (questionIds != null && questionIds.length > 0) {
                for (Question question : (List<Question>) getQuestionsUpToCurrent()) {
                    if (Arrays.asList(reference.quoteTopicIds).contains(question.id)) {
                        referencedQuestions.add(question);
                    }
                }
            }
        }
        // Referenced questions are visited in page order and options in list order, which sets the
        // order of the copies.
        for (Question question : (List<Question>) referencedQuestions) {
            if (question instanceof ChoiceQuestion) {
                ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
                Iterator iterator = choiceQuestion.options.iterator();
                while (iterator.hasNext()) {
                    ChoiceQuestion2.ChoiceOption option = (ChoiceQuestion.ChoiceOption) iterator.next();
                    Object answer = choiceQuestion.value;
                    if (answer instanceof List) {
                        List selected = (List) answer;
                        // An answer that is not a List adds nothing; an empty List clears the
                        // copies gathered so far and ends this question's loop.
                        if (!selected.isEmpty()) {
                            if (selected.contains(option.id)) {
                                // Copies are always created as sort options, even for choice
                                // sources, and keep only the text and id, so the originals are
                                // never modified.
                                ChoiceQuestion2.ChoiceOption copy = new SortQuestion.SortOption();
                                copy.label = option.label;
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
            if (question instanceof SortQuestion) {
                SortQuestion sortQuestion = (SortQuestion) question;
                Iterator iterator = sortQuestion.options.iterator();
                while (iterator.hasNext()) {
                    ChoiceQuestion2.ChoiceOption option = (SortQuestion.SortOption) iterator.next();
                    Object answer = sortQuestion.value;
                    if (answer instanceof List) {
                        List selected = (List) answer;
                        if (!selected.isEmpty()) {
                            if (selected.contains(option.id)) {
                                ChoiceQuestion2.ChoiceOption copy = new SortQuestion.SortOption();
                                copy.label = option.label;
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
     * Binds one weight row. The text field and the seek bar both mirror option.weight, with the
     * bar holding weight times 100 so two decimal places survive. The row registers its field and
     * bar in the per-question caches at the end, and the method always returns true.
     */
    private boolean bindWeightRow(TextView tipView, View rowView, WeightQuestion.TableCell option, WeightQuestion question, int position) {
        TextView titleText = (TextView) rowView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_weight_row_title"));
        // Option text goes through the shared emoji and link builder with a 40 limit, the same
        // call the matrix titles use.
        titleText.setText(AicsUtils.buildLinkedEmojiText(option.text, context, null, titleText.getTextSize(), 40));
        EditText weightEdit = (EditText) rowView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_weight_row_edit"));
        weightEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // An unselected row shows an empty field even when its weight is non-zero.
        if (option.selected) {
            weightEdit.setText(AicsUtils.formatNumber(option.weight));
        } else {
            weightEdit.setText("");
        }
        SeekBar seekBar = (SeekBar) rowView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_weight_row_seekbar"));
        // The thumb is replaced with a 40 by 40 bitmap from AicsUtils.createBitmap.
        Bitmap thumb = AicsUtils.createBitmap(40, 40);
        seekBar.setThumb(new BitmapDrawable(context.getResources(), thumb));
        // Example: weight 12.34 gives progress 1234, and progress 2500 later reads back as 25.0.
        seekBar.setProgress(Math.round(option.weight * 100.0F));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar changedBar, int progress, boolean fromUser) {
                // A drag by the user selects the row. A programmatic change updates the field and
                // weight only for rows that are already selected, so a bar moved by code leaves an
                // unselected row's weight alone.
                if (fromUser) {
                    float weight = progress / 100.0F;
                    weightEdit.setText(AicsUtils.formatNumber(weight));
                    option.weight = weight;
                    option.selected = true;
                } else if (option.selected) {
                    float weight = progress / 100.0F;
                    weightEdit.setText(AicsUtils.formatNumber(weight));
                    option.weight = weight;
                }
                ArrayList seekBars = (ArrayList) QuestionnaireAdapter.this.weightSeekBars.get(question.id);
                float total = 0.0F;
                // The last seek bar is skipped because it is the one this block sets; moving it by
                // hand never redistributes the others. seekBars is weightSeekBars' list for this
                // question, filled in row order by bindWeightRow.
                if (seekBars != null && changedBar != seekBars.get(seekBars.size() - 1)) {
                    // Once all other options are set, the last one takes the rest up to 100
                    float sum = 0.0F;
                    int i = 0;
                    boolean allSet;
                    // Walks every displayed row except the last. allSet turns false at the first
                    // row that has weight 0 and was never selected; otherwise sum collects their
                    // weights.
                    while (true) {
                        if (i >= question.displayedOptions.size() - 1) {
                            allSet = true;
                            break;
                        }
                        float weight = question.displayedOptions.get(i).weight;
                        if (weight == 0.0F && !question.displayedOptions.get(i).selected) {
                            allSet = false;
                            break;
                        }
                        sum += weight;
                        i++;
                    }
                    List displayed = question.displayedOptions;
                    WeightQuestion.TableCell last = (WeightQuestion.TableCell) displayed.get(displayed.size() - 1);
                    // Example: three rows with 30 and 45 set give sum 75, so the last row gets 25
                    // and its bar 10000 - 7500 = 2500. When the others already reach 100 or more,
                    // the last row is set to 0.
                    if (allSet && sum < 100.0F) {
                        last.weight = 100.0F - sum;
                        last.selected = true;
                        ((SeekBar) seekBars.get(seekBars.size() - 1)).setProgress(10000 - Math.round(sum * 100.0F));
                    } else if (allSet) {
                        last.weight = 0.0F;
                        last.selected = true;
                        ((SeekBar) seekBars.get(seekBars.size() - 1)).setProgress(0);
                    }
                }
                // The tip total is summed from the row field texts, not from option weights; an
                // empty field counts as 0.
                ArrayList edits = (ArrayList) QuestionnaireAdapter.this.weightEdits.get(question.id);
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
                // Here only a total above 100 picks the modify tip; the question's validation
                // state is not consulted, unlike bindWeightQuestion.
                String tip = ResourceUtils.getStringRes(QuestionnaireAdapter.this.context,
                        total > 100.0F ? "tgs_aics_questionnaire_weight_modify_tip" : "tgs_aics_questionnaire_weight_tip");
                int start = tip.indexOf("%d");
                String totalText = AicsUtils.formatNumber(total);
                int end = totalText.length() + start;
                // "%d" is swapped for "%s" so a decimal total such as "12.5" can be formatted in;
                // start and end still mark where the number lands.
                String text = String.format(tip.replace("%d", "%s"), totalText);
                tipView.setText(AicsUtils.highlight(text, start, end, Color.RED));
            }

            @Override
            public void onStartTrackingTouch(SeekBar changedBar) {
                // Starting a drag drops focus from the field and hides the keyboard, so typed text
                // and the bar do not change the weight at the same time.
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
                            // The watcher is removed while the corrected text is set, so the
                            // rewrite does not run these callbacks again, then added back.
                            weightEdit.removeTextChangedListener(this);
                            weightEdit.setText(normalized);
                            weightEdit.setSelection(normalized.length());
                            weightEdit.addTextChangedListener(this);
                        }
                        // Keeps the cursor at the end even when no rewrite was needed.
                        weightEdit.setSelection(normalized.length());
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Only text already in normalized form is applied, so a value is not parsed while
                // it is still being corrected.
                if (normalize(s).equals(s)) {
                    if (!s.isEmpty()) {
                        option.selected = true;
                        try {
                            float weight = Float.parseFloat(s);
                            // A value in range moves the bar and becomes the weight. A value
                            // outside 0 to 100 is replaced by the nearest bound, and that setText
                            // runs this watcher again to apply it; example "150" becomes "100".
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
                    // An empty field unselects the row and resets both its bar and its weight to
                    // 0.
                    option.selected = false;
                    seekBar.setProgress(0);
                    option.weight = 0.0F;
                    return;
                }
            }
        });
        // bindWeightQuestion created both lists just before the rows were bound, so fields and
        // bars are stored in display order, the order the seek bar listener relies on to find the
        // last row.
        ArrayList edits = (ArrayList) weightEdits.get(question.id);
        if (edits != null) {
            edits.add(weightEdit);
        }
        ArrayList seekBars = (ArrayList) weightSeekBars.get(question.id);
        if (seekBars != null) {
            seekBars.add(seekBar);
        }
        return true;
    }

    private String getQuestionTypeLabel(String type) {
        // Each known type returns its localized name wrapped in the same 【 】 brackets that
        // bindItem uses for the file count; any other type returns "" so no label is shown.
        if (type.equals(Question.QuestionType.RADIO)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_radio") + "\u3011";
        }
        if (type.equals(Question.QuestionType.CHECKBOX)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_checkbox") + "\u3011";
        }
        if (type.equals(Question.QuestionType.FILL_BLANK)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_fill_blank") + "\u3011";
        }
        if (type.equals(Question.QuestionType.MATRIX_SCALE)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_matrix_scale") + "\u3011";
        }
        if (type.equals(Question.QuestionType.REGULAR_SCALE)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_regular_scale") + "\u3011";
        }
        if (type.equals(Question.QuestionType.NPS_SCALE)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_nps_scale") + "\u3011";
        }
        if (type.equals(Question.QuestionType.SORT)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_sort") + "\u3011";
        }
        if (type.equals(Question.QuestionType.WEIGHT)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_weight") + "\u3011";
        }
        if (type.equals(Question.QuestionType.MATRIX_RADIO)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_matrix_radio") + "\u3011";
        }
        if (type.equals(Question.QuestionType.MATRIX_CHECKBOX)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_matrix_checkbox") + "\u3011";
        }
        if (type.equals(Question.QuestionType.SCORE_RADIO)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_score_radio") + "\u3011";
        }
        if (type.equals(Question.QuestionType.SCORE_CHECKBOX)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_score_checkbox") + "\u3011";
        }
        if (type.equals(Question.QuestionType.FILE_UPLOAD)) {
            return "\u3010" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_type_file_upload") + "\u3011";
        }
        return "";
    }


    /**
     * Builds weight rows from the selected options of the referenced choice or sort questions,
     * using only questions on pages up to currentPage.
     */
    private List collectOptions(WeightQuestion.Selection selection, WeightQuestion weightQuestion) {
        List result = new ArrayList();
        List sourceQuestions = new ArrayList();
        if (selection.enabled && selection.questionIds != null && selection.questionIds.size() > 0) {
            List questionsUpToCurrent = getQuestionsUpToCurrent();
            for (int i = 0; i < questionsUpToCurrent.size(); i++) {
                Question question = (Question) questionsUpToCurrent.get(i);
                // questionIds is a List here, so contains is called on it directly instead of
                // through Arrays.asList.
                if (selection.questionIds.contains(question.id)) {
                    sourceQuestions.add(question);
                }
            }
        }
        for (int i = 0; i < sourceQuestions.size(); i++) {
            Question question = (Question) sourceQuestions.get(i);
            if (question instanceof ChoiceQuestion) {
                ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
                for (int optionIndex = 0; optionIndex < choiceQuestion.options.size(); optionIndex++) {
                    ChoiceQuestion2.ChoiceOption option = choiceQuestion.options.get(optionIndex);
                    // An answer that is not a List is skipped option by option, so that question
                    // adds no rows.
                    List value = choiceQuestion.value instanceof List ? (List) choiceQuestion.value : null;
                    if (value == null) continue;
                    if (value.size() > 0) {
                        if (value.contains(option.id)) {
                            // Reuse an existing cell for this option, otherwise create one
                            WeightQuestion.TableCell tableCell = null;
                            for (int j = 0; j < weightQuestion.cells.size(); j++) {
                                WeightQuestion.TableCell cell = weightQuestion.cells.get(j);
                                if (cell.id.equals(option.id)) {
                                    tableCell = cell;
                                    break;
                                }
                            }
                            if (tableCell == null) {
                                WeightQuestion.TableCell cell = new WeightQuestion.TableCell();
                                cell.text = option.label;
                                cell.id = option.id;
                                tableCell = cell;
                            }
                            result.add(tableCell);
                        }
                    } else {
                        // An empty selection clears every row gathered so far and ends this
                        // question's loop; later referenced questions can still add rows.
                        result.clear();
                        break;
                    }
                }
            } else if (question instanceof SortQuestion) {
                SortQuestion sortQuestion = (SortQuestion) question;
                for (int j = 0; j < sortQuestion.options.size(); j++) {
                    ChoiceQuestion2.ChoiceOption sortOption = sortQuestion.options.get(j);
                    List value = sortQuestion.value instanceof List ? (List) sortQuestion.value : null;
                    if (value == null) continue;
                    if (value.size() > 0) {
                        if (value.contains(sortOption.id)) {
                            // Sort sources always get new cells, so weights given to rows quoted
                            // from a sort question start again at their defaults on each rebuild.
                            WeightQuestion.TableCell tableCell = new WeightQuestion.TableCell();
                            tableCell.text = sortOption.label;
                            tableCell.id = sortOption.id;
                            result.add(tableCell);
                        }
                    } else {
                        result.clear();
                        break;
                    }
                }
            }
        }
        return result;
    }

    // Combines the option's relations with AND / OR; true means the option is hidden
    private boolean isHidden(ChoiceQuestion2.ChoiceOption option) {
        if (option.relations == null || option.relations.size() <= 0) {
            return false;
        }
        // A single relation is evaluated directly, whatever relationsType says.
        if (option.relations.size() == 1) {
            return matchesCondition((ChoiceQuestion2.ChoiceOption.OptionRelation) option.relations.get(0));
        }
        // An AND chain starts true and an OR chain starts false. A relationsType that is neither
        // leaves the start value, false, so the option stays visible. Example: OR over relations
        // giving false and true returns true, so the option is hidden.
        boolean hidden = option.relationsType.equals(Question.RelationLogic.AND);
        Iterator it = option.relations.iterator();
        while (it.hasNext()) {
            ChoiceQuestion2.ChoiceOption.OptionRelation relation = (ChoiceQuestion2.ChoiceOption.OptionRelation) it.next();
            if (option.relationsType.equals(Question.RelationLogic.AND)) {
                hidden = hidden && matchesCondition(relation);
            } else if (option.relationsType.equals(Question.RelationLogic.OR)) {
                hidden = hidden || matchesCondition(relation);
            }
        }
        return hidden;
    }

    /**
     * Evaluates one relation and returns true when it hides the option. A topic relation reads the
     * answer of a question on pages up to currentPage; a row relation reads the answer of a score
     * matrix row. A target that cannot be found returns false, leaving the option visible.
     */
    private boolean matchesCondition(ChoiceQuestion2.ChoiceOption.OptionRelation relation) {
        if (!TextUtils.isEmpty(relation.relationTopicId) || !TextUtils.isEmpty(relation.relationRowId)) {
            boolean result = false;
            if (!TextUtils.isEmpty(relation.relationTopicId)) {
                Question targetQuestion = null;
                List questionsUpToCurrent = getQuestionsUpToCurrent();
                for (int i = 0; i < questionsUpToCurrent.size(); i++) {
                    Question question = (Question) questionsUpToCurrent.get(i);
                    // Special item types are skipped, so only real questions can be the target.
                    if (!Question.isSpecialType(question.type) && question.id.equals(relation.relationTopicId)) {
                        targetQuestion = question;
                        break;
                    }
                }
                if (targetQuestion == null) return false;
                // ALL: hidden unless every listed id is in the list answer. Example: values [a,b]
                // with answer [a] returns true. An answer that is not a List leaves all true, so
                // the option stays visible.
                if (relation.relationType.equals(Question.RelationMode.ALL)) {
                    boolean all = true;
                    for (String id : relation.values) {
                        Object value = targetQuestion.value;
                        if (value instanceof List) {
                            if (!(!all || ((List<?>) value).contains(id))) {
                                all = false;
                            }
                        }
                    }
                    return !all;
                } else if (relation.relationType.equals(Question.RelationMode.NONE)) {
                    boolean all = true;
                    for (String id : relation.values) {
                        Object value = targetQuestion.value;
                        if (value instanceof List) {
                            if (!(!all || ((List<?>) value).contains(id))) {
                                all = false;
                            }
                        }
                    }
                    // A null answer or an empty List counts as no answer; other answer types fall
                    // through like the loop above.
                    if (targetQuestion.value == null || (targetQuestion.value instanceof List && ((List) targetQuestion.value).isEmpty())) {
                        return true;
                    }
                    return all;
                } else if (relation.relationType.equals(Question.RelationMode.SOME)) {
                    boolean any = false;
                    for (String id : relation.values) {
                        Object value = targetQuestion.value;
                        if (value instanceof List) {
                            if (any || ((List<?>) value).contains(id)) {
                                any = true;
                            }
                        } else if (value instanceof String) {
                            if (any || id.equals((String) value)) {
                                any = true;
                            }
                        }
                    }
                    return !any;
                } else if (relation.relationType.equals(Question.RelationMode.INCOMPLETE)) {
                    boolean any = false;
                    for (String id : relation.values) {
                        Object value = targetQuestion.value;
                        if (value instanceof List) {
                            if (any || ((List<?>) value).contains(id)) {
                                any = true;
                            } else {
                                any = false;
                            }
                        }
                    }
                    // Like NOT_ALL_SELECTED, a null answer or an empty List always hides the
                    // option.
                    if (targetQuestion.value == null || (targetQuestion.value instanceof List && ((List) targetQuestion.value).isEmpty())) {
                        return true;
                    }
                    return any;
                }
                // Any other relationType leaves the option visible.
                return false;
            } else if (!TextUtils.isEmpty(relation.relationRowId)) {
                // Find the score matrix question that owns the referenced row
                ScoreMatrixQuestion matrixQuestion = null;
                List questionsUpToCurrent = getQuestionsUpToCurrent();
                int i = 0;
                search:
                while (true) {
                    if (i >= questionsUpToCurrent.size()) {
                        break;
                    }
                    Question question = (Question) questionsUpToCurrent.get(i);
                    // Only SCORE_MATRIX questions are searched for the row, and the labeled break
                    // stops at the first question that owns it.
                    if (!Question.isSpecialType(question.type) && question.type.equals(Question.QuestionType.SCORE_MATRIX)) {
                        if (question instanceof ScoreMatrixQuestion) {
                            ScoreMatrixQuestion scoreMatrixQuestion = (ScoreMatrixQuestion) question;
                            for (ScoreMatrixQuestion.MatrixRow matrixRow : scoreMatrixQuestion.rows) {
                                if (matrixRow.id.equals(relation.relationRowId)) {
                                    matrixQuestion = scoreMatrixQuestion;
                                    break search;
                                }
                            }
                        }
                    }
                    i++;
                }
                if (matrixQuestion == null) return false;
                ScoreMatrixQuestion.MatrixRow matrixRow = null;
                for (ScoreMatrixQuestion.MatrixRow row : matrixQuestion.rows) {
                    if (row.id.equals(relation.relationRowId)) {
                        matrixRow = row;
                        break;
                    }
                }
                // Hidden when the row's answer is not one of the listed values; a row with no
                // answer is not listed either, so it is hidden too.
                if (matrixRow != null) {
                    result = !Arrays.asList(relation.values).contains(matrixRow.answer);
                }
                return result;
            } else {
                return false;
            }
        }
        return false;
    }

    private void loadQuestions() {
        // The new page binds its own text inputs, so the previous page's inputs are dropped before
        // anything else.
        editTexts.clear();
        // pageQuestions is keyed by page number, so this loads the question list of currentPage. A
        // missing entry returns without resetting timers, while a null list does reset them.
        if (pageQuestions == null || pageQuestions.get(currentPage) == null) return;
        // Loads the question list of currentPage from pageQuestions.
        questions = (List) pageQuestions.get(currentPage);
        if (questions == null) {
            resetTimers();
            return;
        }
        // Visibility is refreshed over pages up to current first, so the hidden and skipped checks
        // below see current flags.
        refreshVisibility(false);
        List filtered = new ArrayList();
        for (int i = 0; i < questions.size(); i++) {
            Question question = (Question) questions.get(i);
            if (!question.type.equals(Question.QuestionType.PAGE_BREAK)) {
                filtered.add(question);
            }
        }
        // A page with nothing but page-break items is skipped. resetTimers increments currentPage
        // and calls this method again, so empty pages are passed over recursively until a page has
        // something to show or pageQuestions has no entry.
        if (filtered.size() <= 0) {
            resetTimers();
            return;
        }
        // allHidden turns false at the first question that is neither hidden nor skipped, and
        // stays false.
        boolean allHidden = true;
        for (int i = 0; i < filtered.size(); i++) {
            Question question = (Question) filtered.get(i);
            if (!allHidden || (!question.hidden && !question.skipped)) {
                allHidden = false;
            }
        }
        if (allHidden) {
            resetTimers();
            return;
        }
        // For a page with something visible: the paging button's role is set first, then options
        // are filtered, grouped or shuffled, the listener hears the page loaded, and the list is
        // redrawn.
        refreshJumpTargets();
        filterVisibleQuestions();
        if (listener != null) listener.onPageLoaded();
        notifyDataSetChanged();
    }

    private void bindCheckboxes(QuestionViewHolder holder, ChoiceQuestion question, int position, List options) {
        // Each option that is neither flagged hidden nor hidden by its relations gets a freshly
        // inflated checkbox row; options hidden by relations are simply not drawn.
        for (int i = 0; i < options.size(); i++) {
            ChoiceQuestion.ChoiceOption option = (ChoiceQuestion.ChoiceOption) options.get(i);
            if (!option.hidden && !isHidden(option)) {
                View checkboxView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_checkbox_layout"), null);
                if (bindCheckboxOption(checkboxView, option, question, position)) {
                    holder.optionsLayout.addView(checkboxView);
                }
            }
        }
    }

    /**
     * Binder for MATRIX_CHECKBOX items. When rows are quoted, collectAnswerOptions rebuilds them
     * from the referenced answers and reuses existing rows with the same id, so their answers
     * survive.
     */
    private void bindMatrixItem(QuestionViewHolder holder, Question question, int position) {
        CheckboxQuestion checkboxQuestion = (CheckboxQuestion) question;
        if (checkboxQuestion.rowsQuote != null && checkboxQuestion.rowsQuote.enabled) {
            checkboxQuestion.rows = collectAnswerOptions(checkboxQuestion.rowsQuote, checkboxQuestion);
            checkboxQuestion.displayRows = checkboxQuestion.rows;
            holder.extraDescText.setVisibility(View.VISIBLE);
        } else {
            holder.extraDescText.setVisibility(View.GONE);
        }
        bindMatrixView(holder, checkboxQuestion, position);
    }

    /**
     * Lays out a checkbox grid. In the default layout each data row is a screen line and each
     * column a cell; in "vertical" layout the two swap. Every cell has the same width so the error
     * cell can be located by index times width.
     */
    private void bindMatrixView(QuestionViewHolder holder, CheckboxQuestion checkboxQuestion, int position) {
        // Any optionsLayout value other than "vertical" is treated as row-first.
        boolean isVertical = checkboxQuestion.optionsLayout.equals("vertical");
        List rows = checkboxQuestion.rows;
        HashMap rowGroupMap = new HashMap();
        if (checkboxQuestion.optionGroups != null && !checkboxQuestion.optionGroups.isEmpty() && !isVertical) {
            // Flatten grouped rows, remembering where each group starts
            rows.clear();
            int groupIndex = 0;
            List groups = checkboxQuestion.optionGroups;
            for (int i = 0; i < groups.size(); i++) {
                CheckboxQuestion.OptionGroup group = (CheckboxQuestion.OptionGroup) groups.get(i);
                // The key is the flat index where the group's rows start, so the header can be
                // inserted just before that line.
                rowGroupMap.put(rows.size(), groupIndex);
                rows.addAll(group.rows);
                groupIndex++;
            }
        }
        HorizontalScrollView scrollView = (HorizontalScrollView) holder.optionsLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout_scroll"));
        ViewGroup optionsLayout = (LinearLayout) scrollView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout_scroll_center"));
        optionsLayout.removeAllViews();
        ViewGroup titleLayout = (LinearLayout) View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_raido_title"), null);
        titleLayout.removeAllViews();
        if (rows.isEmpty()) return;
        // context must be a QuestionnaireActivity; the grid width comes from its recyclerView,
        // which reports 0 before layout.
        int screenWidth = ((QuestionnaireActivity) context).recyclerView.getWidth();
        int padding = AicsUtils.dpToPxSystem(40.0f);
        int rowCount = rows.size();
        int columnCount = checkboxQuestion.columns.size();
        List checkBoxList = new ArrayList();
        List containerList = new ArrayList();
        if (isVertical) {
            rowCount = checkboxQuestion.columns.size();
            columnCount = rows.size();
        }
        // Example: width 1080 with 40 dp of padding worth 120 px and 4 columns gives 960 / 4 = 240
        // px per cell. With 8 columns the share of 120 is raised to 200 and the row scrolls
        // sideways.
        int cellWidth = Math.max((screenWidth - padding) / columnCount, 200);
        // Header cells: column titles in row-first layout, row titles in column-first layout.
        for (int i = 0; i < columnCount; i++) {
            TextView titleText = new TextView(context);
            if (!isVertical) {
                titleText.setText(AicsUtils.buildLinkedEmojiText(checkboxQuestion.columns.get(i).title, context, null, titleText.getTextSize(), 40));
            } else {
                titleText.setText(AicsUtils.buildLinkedEmojiText(((CheckboxQuestion.CheckboxRow) rows.get(i)).title, context, null, titleText.getTextSize(), 40));
            }
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            titleText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            titleText.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleLayout.addView(titleText);
        }
        optionsLayout.addView(titleLayout);
        for (int i = 0; i < rowCount; i++) {
            // A titled group header is inserted before the line where its group starts; the map
            // stays empty in column-first layout, so no headers appear there.
            if (!rowGroupMap.isEmpty() && rowGroupMap.containsKey(i)) {
                Integer groupIndex = (Integer) rowGroupMap.get(i);
                if (groupIndex != null && groupIndex < checkboxQuestion.optionGroups.size()) {
                    CheckboxQuestion.OptionGroup group = checkboxQuestion.optionGroups.get(groupIndex);
                    if (!TextUtils.isEmpty(group.name)) {
                        optionsLayout.addView(createSectionHeader(group.name));
                    }
                }
            }
            View rowLayout = (LinearLayout) View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_radio_options"), null);
            TextView rowTitle = (TextView) rowLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_radio_options_title"));
            rowTitle.setText(AicsUtils.buildLinkedEmojiText(!isVertical ? ((CheckboxQuestion.CheckboxRow) rows.get(i)).title : checkboxQuestion.columns.get(i).title, context, null, rowTitle.getTextSize(), 40));
            ViewGroup colLayout = (LinearLayout) rowLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_radio_options_layout"));
            for (int j = 0; j < columnCount; j++) {
                // rowIndex always indexes rows and columnIndex always indexes columns, whatever
                // the layout; the loop counters are mapped back to data indexes here.
                int rowIndex = isVertical ? j : i;
                int columnIndex = isVertical ? i : j;
                CheckBox checkbox = new CheckBox(context);
                // The tag is the data row index, so the click handler finds that row's checkboxes
                // in checkBoxList.
                checkbox.setTag(Integer.valueOf(rowIndex));
                View.OnClickListener listener = v -> {
                    boolean checked = ((CheckBox) v).isChecked();
                    int checkIndex = (Integer) v.getTag();
                    if (checked) {
                        if (((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).answer == null) {
                            ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).answer = new ArrayList();
                        }
                        if (checkboxQuestion.columns.get(columnIndex).mutex) {
                            // An exclusive column clears every other choice in the row
                            for (int k = 0; k < ((List) checkBoxList.get(checkIndex)).size(); k++) {
                                if (k != columnIndex) {
                                    ((CheckBox) ((List) checkBoxList.get(checkIndex)).get(k)).setChecked(false);
                                    ((ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).answer).clear();
                                }
                            }
                            ((ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).answer).add(checkboxQuestion.columns.get(columnIndex).columnId);
                        } else {
                            // Checking a regular column unchecks and removes any exclusive column
                            // already checked in the same row, then adds this column.
                            for (int k = 0; k < ((List) checkBoxList.get(checkIndex)).size(); k++) {
                                if (((CheckBox) ((List) checkBoxList.get(checkIndex)).get(k)).isChecked()) {
                                    if (checkboxQuestion.columns.get(k).mutex) {
                                        ((CheckBox) ((List) checkBoxList.get(checkIndex)).get(k)).setChecked(false);
                                        ((ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).answer).remove(checkboxQuestion.columns.get(k).columnId);
                                    }
                                }
                            }
                            ((ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).answer).add(checkboxQuestion.columns.get(columnIndex).columnId);
                        }
                        // When the column asks for extra text, a popup opens under the checkbox
                        // with the text saved earlier for that column, or "" when the row has
                        // none.
                        if (checkboxQuestion.columns.get(columnIndex).optionForm != null) {
                            HashMap textMap = ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).answerTexts;
                            String text = textMap != null ? (String) textMap.get(checkboxQuestion.columns.get(columnIndex).columnId) : "";
                            showTextInputPopup(checkbox, checkboxQuestion.columns.get(columnIndex).optionForm, text, checkboxQuestion.columns.get(columnIndex).columnId, (CheckboxQuestion.CheckboxRow) rows.get(checkIndex));
                        }
                    } else {
                        ((ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).answer).remove(checkboxQuestion.columns.get(columnIndex).columnId);
                    }
                    checkboxQuestion.validate(context);
                    // A click resets the error cell markers, so the delayed auto-click at the end
                    // of this method is not repeated on the next bind.
                    checkboxQuestion.errorRowIndex = -1;
                    checkboxQuestion.errorColumnIndex = -1;
                    QuestionnaireAdapter.this.onAnswerChanged(position);
                };
                checkbox.setOnClickListener(listener);
                // Restored state uses setChecked, which does not fire the OnClickListener, so
                // restoring never changes the answer.
                ArrayList selected = (ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(rowIndex)).answer;
                if (selected != null && selected.contains(checkboxQuestion.columns.get(columnIndex).columnId)) {
                    checkbox.setChecked(true);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                checkbox.setLayoutParams(params);
                checkbox.setPadding(0, AicsUtils.dpToPx(context, 5.0f), 0, AicsUtils.dpToPx(context, 10.0f));
                // Text size 0 and a transparent button drawable leave only the top compound
                // drawable visible as the checkbox.
                checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0.0f);
                checkbox.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawableByName(context, "tgs_aics_questionnaire_checkbox_selector"), null, null);
                checkbox.setButtonDrawable(android.R.color.transparent);
                colLayout.addView(checkbox);
                // checkBoxList is indexed by data row. In column-first layout the outer loop runs
                // over columns, so each row's list is created on the first line and appended to on
                // the lines after it.
                if (checkBoxList.size() <= rowIndex) {
                    List list = new ArrayList();
                    list.add(checkbox);
                    checkBoxList.add(list);
                } else {
                    ((List) checkBoxList.get(rowIndex)).add(checkbox);
                }
            }
            containerList.add(rowLayout);
            optionsLayout.addView(rowLayout);
        }
        // Scroll to the cell flagged as missing and re-trigger it
        holder.itemView.postDelayed(() -> {
            // After layout, if an error cell is flagged, the page scrolls to its row and the
            // matrix scrolls sideways to its column. The cell is then clicked after a further
            // 100ms. containerList holds screen rows, so in vertical mode the error column
            // picks the screen row and the error row picks the screen column.
            int errorRow = checkboxQuestion.errorRowIndex;
            int errorCol = checkboxQuestion.errorColumnIndex;
            // No flagged cell means nothing to scroll to or click.
            if (errorRow < 0 || errorCol < 0) return;
            ((QuestionnaireActivity) context).recyclerView.smoothScrollBy(0, ((LinearLayout) containerList.get(isVertical ? errorCol : errorRow)).getTop());
            CheckBox errorCheckbox = (CheckBox) ((List) checkBoxList.get(checkboxQuestion.errorRowIndex)).get(checkboxQuestion.errorColumnIndex);
            scrollView.smoothScrollTo((isVertical ? errorRow : errorCol) * cellWidth, 0);
            errorCheckbox.postDelayed(errorCheckbox::callOnClick, 100L);
        }, 100L);
    }

    private void bindMatrixItemCompact(QuestionViewHolder holder, Question question, int position) {
        CheckboxQuestion checkboxQuestion = (CheckboxQuestion) question;
        if (checkboxQuestion.rowsQuote != null && checkboxQuestion.rowsQuote.enabled) {
            checkboxQuestion.rows = collectAnswerOptions(checkboxQuestion.rowsQuote, checkboxQuestion);
            checkboxQuestion.displayRows = checkboxQuestion.rows;
            holder.extraDescText.setVisibility(View.VISIBLE);
        } else {
            holder.extraDescText.setVisibility(View.GONE);
        }
        bindMatrixRadio(holder, checkboxQuestion, position);
    }


    /**
     * 矩阵单选题
     */
    private void bindMatrixRadio(QuestionViewHolder holder, CheckboxQuestion checkboxQuestion, int position) {
        // 选项布局方向
        boolean isColumnFirst = checkboxQuestion.optionsLayout.equals("vertical");

        // rows is the question's own list; the group flattening below clears and refills it in
        // group order.
        List<CheckboxQuestion.CheckboxRow> rows = checkboxQuestion.rows;
        // key: 起始位置 value: 第几组
        HashMap<Integer, Integer> optionGroupIndexes = new HashMap<>();

        // Groups are flattened only in row-first layout, matching the header lookup later on.
        boolean hasGroups = checkboxQuestion.optionGroups != null && !checkboxQuestion.optionGroups.isEmpty();
        boolean isRowFirst = !isColumnFirst;

        if (hasGroups && isRowFirst) {
            rows.clear();
            int index = 0;
            for (CheckboxQuestion.OptionGroup group : checkboxQuestion.optionGroups) {
                // 记录组信息
                optionGroupIndexes.put(rows.size(), index);  // 记录当前组的起始位置
                rows.addAll(group.rows);
                index++;
            }
        }


        HorizontalScrollView scrollView = holder.optionsLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout_scroll"));
        LinearLayout optionsLayout = scrollView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout_scroll_center"));
        optionsLayout.removeAllViews();
        // An empty row list leaves the cleared layout with no header.
        if (rows.isEmpty()) {
            return;
        }

        LinearLayout linearLayoutTitle = (LinearLayout) View.inflate(context,
                ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_raido_title"), null);
        linearLayoutTitle.removeAllViews();

        // The grid width comes from the activity's recyclerView; the cast requires a
        // QuestionnaireActivity context.
        int rootWidth = ((QuestionnaireActivity) context).recyclerView.getWidth();

        int sizeX = rows.size();
        // sizeX counts screen lines and sizeY cells per line; column-first layout swaps them
        // below.
        int sizeY = checkboxQuestion.columns.size();

        List<List<RadioButton>> allButtons = new ArrayList<>();
        List<View> optionViewsList = new ArrayList<>();

        if (isColumnFirst) {
            sizeX = checkboxQuestion.columns.size();
            sizeY = rows.size();
        }

        // 选项宽度: 按列数等分, 最小200
        int width = Math.max((rootWidth - AicsUtils.dpToPxSystem(40)) / sizeY, 200);

        // Header cells carry column titles in row-first layout and row titles in column-first
        // layout, each with the shared cell width.
        for (int i = 0; i < sizeY; i++) {
            TextView textView = new TextView(context);
            if (isRowFirst) {
                textView.setText(
                        AicsUtils.buildLinkedEmojiText(
                                checkboxQuestion.columns.get(i).title,
                                context,
                                null,
                                textView.getTextSize(),
                                40
                        )
                );
            } else {
                textView.setText(AicsUtils.buildLinkedEmojiText(
                        rows.get(i).title,
                        context,
                        null,
                        textView.getTextSize(),
                        40));
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            linearLayoutTitle.addView(textView);
        }
        optionsLayout.addView(linearLayoutTitle);

        // One screen line per row in row-first layout, or per column in column-first layout.
        for (int x = 0; x < sizeX; x++) {

            // 判断当前行是否是一组的起始位置
            if (!optionGroupIndexes.isEmpty() && optionGroupIndexes.containsKey(x)) {
                // 当前行开始新的一组
                Integer currentGroupIndex = optionGroupIndexes.get(x);
                if (currentGroupIndex != null && currentGroupIndex < checkboxQuestion.optionGroups.size()) {
                    String groupName = checkboxQuestion.optionGroups.get(currentGroupIndex).name;
                    if (!TextUtils.isEmpty(groupName)) {
                        TextView sectionHeader = createSectionHeader(groupName);
                        optionsLayout.addView(sectionHeader);
                    }
                }
            }

            LinearLayout linearLayoutTitleList = (LinearLayout) View.inflate(context,
                    ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_radio_options"), null);
            TextView textView = linearLayoutTitleList.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_radio_options_title"));
            if (isRowFirst) {
                textView.setText(AicsUtils.buildLinkedEmojiText(
                        rows.get(x).title,
                        context,
                        null,
                        textView.getTextSize(),
                        40
                ));
            } else {
                textView.setText(AicsUtils.buildLinkedEmojiText(
                        checkboxQuestion.columns.get(x).title,
                        context,
                        null,
                        textView.getTextSize(),
                        40
                ));
            }

            LinearLayout linearLayoutTitleSub = linearLayoutTitleList.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_radio_options_layout"));
            // The inflated line's option container is cleared before the buttons are added.
            linearLayoutTitleSub.removeAllViews();
            for (int y = 0; y < sizeY; y++) {
                // rowIndex always indexes rows and columnIndex always indexes columns, whatever the
                // layout; the swap below maps layout loop indices back to data indices.
                int rowIndex = x;
                int columnIndex = y;

                if (isColumnFirst) {
                    rowIndex = y;
                    columnIndex = x;
                }
                int finalColumnIndex = columnIndex;

                RadioButton mRadioButton = new RadioButton(context);
                // The tag is the data row index, so the click handler finds that row's buttons in
                // allButtons.
                mRadioButton.setTag(rowIndex);
                mRadioButton.setOnClickListener((v) -> {
                    int clickedRow = (int) v.getTag();
                    // Every button of the clicked data row is unchecked and the clicked one
                    // checked, so each row holds one choice. The answer is the column id as a
                    // single String, unlike the list used by the checkbox matrix.
                    for (int i = 0; i < allButtons.get(clickedRow).size(); i++) {
                        allButtons.get(clickedRow).get(i).setChecked(false);
                    }
                    rows.get(clickedRow).answer = checkboxQuestion.columns.get(finalColumnIndex).columnId;
                    ((RadioButton) v).setChecked(true);

                    // 选项带填空时弹出输入框
                    CheckboxQuestion.FillInForm optionForm = checkboxQuestion.columns.get(finalColumnIndex).optionForm;
                    // When the column asks for extra text, the popup opens with "" if the row has
                    // no saved texts, otherwise with the text saved under this column id.
                    if (optionForm != null) {
                        if (rows.get(clickedRow).answerTexts == null) {
                            String defaultCacheKey = checkboxQuestion.columns.get(finalColumnIndex).columnId;
                            String subCacheKey = "";
                            showTextInputPopup((RadioButton) v, optionForm, subCacheKey, defaultCacheKey, rows.get(clickedRow));
                        } else {
                            String defaultCacheKey = checkboxQuestion.columns.get(finalColumnIndex).columnId;
                            String subCacheKey = checkboxQuestion.columns.get(finalColumnIndex).columnId;
                            showTextInputPopup((RadioButton) v, optionForm, (String) rows.get(clickedRow).answerTexts.get(subCacheKey), defaultCacheKey, rows.get(clickedRow));
                        }
                    }
                    checkboxQuestion.validate(context);
                    // Clearing the error markers keeps the delayed auto-click from firing again on
                    // the next bind.
                    checkboxQuestion.errorRowIndex = checkboxQuestion.errorColumnIndex = -1;
                    onAnswerChanged(position);
                });
                // 恢复已选状态
                if (checkboxQuestion.columns.get(columnIndex).columnId.equals(rows.get(rowIndex).answer)) {
                    mRadioButton.setChecked(true);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                mRadioButton.setLayoutParams(layoutParams);

                mRadioButton.setPadding(0, AicsUtils.dpToPx(context, 5), 0, AicsUtils.dpToPx(context, 10));
                mRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
                mRadioButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        ResourceUtils.getDrawableByName(context, "tgs_aics_questionnaire_radio_selector"), null, null);
                mRadioButton.setButtonDrawable(android.R.color.transparent);
                linearLayoutTitleSub.addView(mRadioButton);

                // allButtons is indexed by data row; in column-first layout a row's list grows one
                // button per screen line.
                if (allButtons.size() <= rowIndex) {
                    List<RadioButton> subButtons = new ArrayList<>();
                    subButtons.add(mRadioButton);
                    allButtons.add(subButtons);
                } else {
                    allButtons.get(rowIndex).add(mRadioButton);
                }
            }
            optionViewsList.add(linearLayoutTitleList);
            optionsLayout.addView(linearLayoutTitleList);
        }

        // 存在错误位置时: 滚动到该选项并模拟点击
        holder.itemView.postDelayed(() -> {
            int errorRowIndex = checkboxQuestion.errorRowIndex;
            int errorColumnIndex = checkboxQuestion.errorColumnIndex;
            if (errorRowIndex < 0 || errorColumnIndex < 0) {
                return;
            }

            ((QuestionnaireActivity) context).recyclerView.smoothScrollBy(0, optionViewsList.get(isColumnFirst ? errorColumnIndex : errorRowIndex).getTop());

            // optionViewsList holds screen lines, so in column-first layout the error column picks
            // the line and the error row times width is the horizontal offset, since every cell
            // has the same width. The programmatic click then runs the normal handler, which
            // selects the cell and may open the fill-in popup.
            RadioButton selected = allButtons.get(checkboxQuestion.errorRowIndex).get(checkboxQuestion.errorColumnIndex);
            scrollView.smoothScrollTo((isColumnFirst ? errorRowIndex : errorColumnIndex) * width, 0);
            selected.postDelayed(selected::callOnClick, 100);
        }, 100);
    }

    /**
     * Binds one matrix row as an NPS bar whose labels are the column scores and whose progress is
     * a column index. Returns false for a missing view or row.
     */
    private boolean bindNpsItem(View mView, ScoreMatrixQuestion.MatrixRow item, int position, ScoreMatrixQuestion question) {
        if (mView == null || item == null) {
            return false;
        }

        List<ScoreMatrixQuestion.MatrixColumn> columns = question.columns;

        TextView mTitleTextView = (TextView) mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_nps_title"));
        // The title is limited to 80 dp unless the landscape or reverse landscape layout is set,
        // in which case it may be 200 dp wide.
        int maxWidth = !AicsState.landscape && !AicsState.reverseLandscape ? AicsUtils.dpToPxSystem(80) : AicsUtils.dpToPxSystem(200);
        mTitleTextView.setMaxWidth(maxWidth);
        mTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mTitleTextView.setText(
                AicsUtils.buildLinkedEmojiText(
                        item.title,
                        context,
                        null,
                        mTitleTextView.getTextSize(),
                        40
                )
        );

        // A row with an empty title hides the title view so the bar takes the line.
        if (TextUtils.isEmpty(item.title)) {
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setVisibility(View.VISIBLE);
        }

        NpsRatingBar mNpsRatingBar = mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_nps_rating_bar"));
        mNpsRatingBar.setScoreList(toStringList(columns));
        // Progress runs from 0 to the column count minus 1. Example: 11 columns scoring 0 to 10
        // with progress 7 select columns.get(7).
        mNpsRatingBar.setMax(columns.size() - 1);

        // The stored answer is a column id; the bar is moved to that column's index.
        if (item.answer != null) {
            for (int index = 0; index < columns.size(); index++) {
                if (item.answer.equals(columns.get(index).id)) {
                    mNpsRatingBar.setProgress(index);
                    break;
                }
            }
        }

        mNpsRatingBar.setOnSeekBarChangeListener((seekBar, progress) -> {
            // A negative progress from the bar clears the answer to "".
            if (progress >= 0) {
                item.answer = columns.get(progress).id;
            } else {
                item.answer = "";
            }
            question.validate(context);
            onAnswerChanged(position);
        });

        return true;
    }

    /**
     * 矩阵量表题: 多行
     */
    private void bindScaleItems(QuestionViewHolder holder, ScoreMatrixQuestion question, int position, List<ScoreMatrixQuestion.MatrixRow> questions) {
        // Each row gets an NPS layout when the display type is "nps" and the icon rating layout
        // otherwise; rows whose binder returns false are not added.
        for (ScoreMatrixQuestion.MatrixRow item : questions) {

            if (question.scoreDisplayType.equals("nps")) {
                View mView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_scale_nps"), null);
                if (bindNpsItem(mView, item, position, question)) {
                    holder.optionsLayout.addView(mView);
                }
            } else {
                View mView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_scale_other"), null);
                if (bindRatingItem(mView, item, position, question)) {
                    holder.optionsLayout.addView(mView);
                }
            }
        }
    }

    /**
     * Binder for MATRIX_SCALE items. star, heart, thumb and nps display types draw one widget per
     * row; every other type draws a radio grid with the columns as headers.
     */
    private void bindScale(QuestionViewHolder holder, Question question, int position) {
        ScoreMatrixQuestion scoreMatrixQuestion = (ScoreMatrixQuestion) question;

        // 清除数据，重新选取
        if (scoreMatrixQuestion.rowsQuote != null && scoreMatrixQuestion.rowsQuote.enabled) {
            // 通过选项id寻找答案
            Map<String, String> answerMap = new HashMap<>();
            // Answers are captured by row id before the rows are replaced, so a row quoted again
            // keeps its answer.
            for (ScoreMatrixQuestion.MatrixRow item : scoreMatrixQuestion.rows) {
                answerMap.put(item.id, item.answer);
            }
            // The quoted rows replace the question's rows, so what collectAnswers sends also
            // follows the referenced answers.
            scoreMatrixQuestion.rows = getReferencedBlankItems(scoreMatrixQuestion.rowsQuote, answerMap);
            holder.extraDescText.setVisibility(View.VISIBLE);
        } else {
            holder.extraDescText.setVisibility(View.GONE);
        }

        holder.optionsLayout.removeAllViews();
        List<ScoreMatrixQuestion.MatrixRow> rows = scoreMatrixQuestion.rows;
        // Missing rows or columns leave the emptied layout as it is.
        if (rows == null || rows.size() <= 0 || scoreMatrixQuestion.columns == null || scoreMatrixQuestion.columns.size() <= 0) {
            return;
        }

        boolean isStar = scoreMatrixQuestion.scoreDisplayType.equals("star");
        boolean isHeart = scoreMatrixQuestion.scoreDisplayType.equals("heart");
        boolean isThumbs = scoreMatrixQuestion.scoreDisplayType.equals("thumb");
        boolean isNPS = scoreMatrixQuestion.scoreDisplayType.equals("nps");
        if (isStar || isHeart || isThumbs || isNPS) {
            // 星星、爱心、点赞或NPS组件
            List<ScoreMatrixQuestion.ScoreOptionGroup> optionGroups = scoreMatrixQuestion.optionGroups;
            if (optionGroups == null || optionGroups.size() <= 0) {
                // 没有分组，选项属于默认组，按逻辑显示评分量表
                bindScaleItems(holder, scoreMatrixQuestion, position, scoreMatrixQuestion.rows);
            } else {
                // 有分组，按组显示评分量表
                for (ScoreMatrixQuestion.ScoreOptionGroup group : scoreMatrixQuestion.optionGroups) {
                    // 首先显示组头
                    if (!TextUtils.isEmpty(group.name)) {
                        TextView sectionHeader = createSectionHeader(group.name);
                        holder.optionsLayout.addView(sectionHeader);
                    }

                    // 然后显示组内的选项
                    bindScaleItems(holder, scoreMatrixQuestion, position, group.options);
                }
            }
        } else {
            // 数字选择
            View mView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_scale_radio_outer"), null);
            if (bindRadioScaleTitles(mView, position, scoreMatrixQuestion)) {
                holder.optionsLayout.addView(mView);
            }
        }
    }

    /**
     * Adds one line per matrix row to contentView. For each column the line gets a text cell,
     * titled only in the first column, and a weighted radio button, so all buttons share the width
     * equally.
     */
    private void addRadioRows(List<ScoreMatrixQuestion.MatrixRow> rows, int columnSize, List<ScoreMatrixQuestion.MatrixColumn> columns, ScoreMatrixQuestion question, int position, LinearLayout contentView) {
        for (ScoreMatrixQuestion.MatrixRow item : rows) {
            // 每一行数据
            View mView = View.inflate(context,
                    ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_scale_radio"), null);
            LinearLayout descLayoutView = mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_radio_desc_layout"));
            RadioGroup mRadioGroup = (RadioGroup) mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_radio_group"));

            for (int listIndex = 0; listIndex < columnSize; listIndex++) {
                // 向当前行添加题目描述和选项
                // 题目
                TextView descTextView = new TextView(context);
                descTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                descTextView.setGravity(Gravity.CENTER_VERTICAL);
                descTextView.setMovementMethod(LinkMovementMethod.getInstance());
                if (listIndex == 0) {
                    // 第一个元素，添加标题
                    descTextView.setText(
                            AicsUtils.buildLinkedEmojiText(
                                    item.title,
                                    context,
                                    null,
                                    descTextView.getTextSize(),
                                    40
                            )
                    );
                }
                descTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                descTextView.setPadding(AicsUtils.dpToPx(context, 10),
                        AicsUtils.dpToPx(context, 10),
                        AicsUtils.dpToPx(context, 10),
                        AicsUtils.dpToPx(context, 5));
                descTextView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "normalBlack")));
                descLayoutView.addView(descTextView);

                // 选项
                RadioButton radioButton = new RadioButton(context);
                // The tag is the column id, which the listener stores as the row's answer.
                radioButton.setTag(columns.get(listIndex).id);
                // 设置监听前恢复已选状态
                if (columns.get(listIndex).id.equals(item.answer)) {
                    radioButton.setChecked(true);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                layoutParams.gravity = Gravity.CENTER;
                radioButton.setLayoutParams(layoutParams);

                radioButton.setPadding(0, AicsUtils.dpToPx(context, 5), 0, AicsUtils.dpToPx(context, 10));
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        ResourceUtils.getDrawableByName(context, "tgs_aics_questionnaire_radio_selector"), null, null);
                radioButton.setButtonDrawable(android.R.color.transparent);
                // The buttons are direct children of the RadioGroup, which gives id-less children
                // generated ids and keeps a single one checked; findViewById(checkedId) in the
                // listener relies on those ids.
                mRadioGroup.addView(radioButton);
            }
            mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                View radioButton = group.findViewById(checkedId);
                item.answer = (String) radioButton.getTag();
                question.validate(context);
                onAnswerChanged(position);
            });
            contentView.addView(mView);
        }
    }

    /**
     * Fills each group's options from the rows whose id is in its optionIds, keeping row order.
     * Each row that no group claimed becomes its own group with no name, appended at the end;
     * nameless groups get no header when drawn.
     */
    private void groupScaleOptions(ScoreMatrixQuestion question) {
        List<ScoreMatrixQuestion.MatrixRow> ungroupedRows = new ArrayList<>(question.rows);

        for (ScoreMatrixQuestion.ScoreOptionGroup group : question.optionGroups) {
            // A group with no option list gets an empty one, so the add below cannot fail on null.
            if (group.options == null) {
                group.options = new ArrayList<>();
            }

            for (ScoreMatrixQuestion.MatrixRow item : question.rows) {
                if (Arrays.asList(group.optionIds).contains(item.id)) {
                    group.options.add(item);
                    // 将该选项从未处理的选项列表中移除
                    ungroupedRows.remove(item);
                }
            }
        }

        if (ungroupedRows.size() > 0) {
            for (ScoreMatrixQuestion.MatrixRow item : ungroupedRows) {
                ScoreMatrixQuestion.ScoreOptionGroup mGroup = new ScoreMatrixQuestion.ScoreOptionGroup();
                List<ScoreMatrixQuestion.MatrixRow> mRows = new ArrayList<>();
                mRows.add(item);
                mGroup.options = mRows;
                question.optionGroups.add(mGroup);
            }
        }
    }

    /**
     * 单选
     */
    private void bindRadioButtons(QuestionViewHolder holder, ChoiceQuestion2 question, int position, List<ChoiceQuestion2.ChoiceOption> options) {
        // Options flagged hidden or hidden by their relations are skipped; each other option gets
        // its own inflated radio row.
        for (int index = 0; index < options.size(); index++) {
            ChoiceQuestion2.ChoiceOption option = options.get(index);

            // 选项隐藏时跳过
            if (option.hidden || isHidden(option)) {
                continue;
            }

            View itemView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_radio_button_layout"), null);
            if (bindRadioOption(itemView, option, question, position)) {
                holder.optionsLayout.addView(itemView);
            }
        }
    }


    /**
     * Binds one matrix row as an icon rating bar (star, thumb or heart) with one icon per column.
     * Returns false for a missing view or row.
     */
    private boolean bindRatingItem(View mView, ScoreMatrixQuestion.MatrixRow item, int position, ScoreMatrixQuestion question) {
        if (mView == null || item == null) {
            return false;
        }

        String scoreType = question.scoreDisplayType;
        boolean halfScore = question.halfScore;
        List<ScoreMatrixQuestion.MatrixColumn> columns = question.columns;

        TextView mTitleTextView = (TextView) mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_other_title"));
        mTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mTitleTextView.setText(
                AicsUtils.buildLinkedEmojiText(
                        item.title,
                        context,
                        null,
                        mTitleTextView.getTextSize(),
                        40
                )
        );

        if (TextUtils.isEmpty(item.title)) {
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setVisibility(View.VISIBLE);
        }

        NewBaseRatingBar mNewBaseRatingBar = (NewBaseRatingBar) mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_other_rating_bar"));

        // Any display type other than the three named keeps the bar's default icons.
        if (scoreType.equals("star")) {
            mNewBaseRatingBar.setEmptyDrawable(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_star_uncheck"));
            mNewBaseRatingBar.setFilledDrawable(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_star_checked"));
        } else if (scoreType.equals("thumb")) {
            mNewBaseRatingBar.setEmptyDrawable(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_thumb_uncheck"));
            mNewBaseRatingBar.setFilledDrawable(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_thumb_checked"));
        } else if (scoreType.equals("heart")) {
            mNewBaseRatingBar.setEmptyDrawable(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_heart_uncheck"));
            mNewBaseRatingBar.setFilledDrawable(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_heart_checked"));
        }
        mNewBaseRatingBar.setHalf(halfScore);
        mNewBaseRatingBar.setNumStars(columns.size());

        if (item.answer != null) {
            for (int index = 0; index < columns.size(); index++) {
                if (item.answer.equals(columns.get(index).id)) {
                    // With half scores column index i maps to rating (i + 1) / 2; example index 4
                    // gives 2.5. Without them index i is rating i + 1.
                    if (halfScore) {
                        float score = (index + 1) / 2.0f;
                        mNewBaseRatingBar.setRating(score);
                        mNewBaseRatingBar.updateRating(score);
                    } else {
                        mNewBaseRatingBar.setRating(index + 1);
                    }
                    break;
                }
            }
        }

        mNewBaseRatingBar.setOnRatingChangeListener((ratingBar, rating, fromUser, isEnd) -> {
            // A change flagged isEnd opens the half-or-full popup, which writes the answer; other
            // changes store it here.
            if (isEnd) {
                showRatingPopup(mNewBaseRatingBar, rating, question, position, question.scoreDisplayType, item);
            } else {
                // 位置0直接取最低分
                int chosenIndex = (int) (rating < 1 ? 1 : rating) - 1;
                // Example: rating 3 selects columns.get(2); a rating below 1 still selects the
                // first column.
                item.answer = columns.get(chosenIndex).id;
                question.validate(context);
                onAnswerChanged(position);
            }
        });
        return true;
    }

    private void bindSort(QuestionViewHolder holder, SortQuestion question, int position) {
        // A null question adds nothing; otherwise the sort layout is inflated and added only when
        // setupSortList accepts it.
        if (question != null) {
            View itemView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_sort_layout"), null);
            if (setupSortList(itemView, question, position)) {
                holder.optionsLayout.addView(itemView);
            }
        }
    }

    /**
     * Builds the radio grid for a score matrix: a header line of column titles, then one line per
     * row, grouped under headers when groups exist. Returns false when the view, rows or columns
     * are missing.
     */
    private boolean bindRadioScaleTitles(View mView, int position, ScoreMatrixQuestion scoreMatrixQuestion) {
        if (mView == null) {
            return false;
        }

        List<ScoreMatrixQuestion.MatrixRow> rowList = scoreMatrixQuestion.rows;
        List<ScoreMatrixQuestion.MatrixColumn> columnTitles = scoreMatrixQuestion.columns;

        if (rowList == null || columnTitles == null) {
            return false; // 如果任一集合为空，则返回失败
        }

        int columnSize = columnTitles.size();
        LinearLayout titleContentLayout = mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_radio_title_layout"));

        for (ScoreMatrixQuestion.MatrixColumn columnTitle : columnTitles) {
            TextView titleTextView = new TextView(context);
            // Each header cell has weight 1, matching the weight of the radio buttons in
            // addRadioRows, so titles sit above their buttons.
            titleTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setText(columnTitle.title);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleTextView.setPadding(0, AicsUtils.dpToPx(context, 15), 0, AicsUtils.dpToPx(context, 15));
            titleTextView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "normalBlack")));
            titleContentLayout.addView(titleTextView);
        }
        LinearLayout contentLayout = mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_radio_content_layout"));
        // With groups, rows are drawn from each group's options list, filled earlier by
        // groupScaleOptions, instead of from rowList.
        if (scoreMatrixQuestion.optionGroups != null && scoreMatrixQuestion.optionGroups.size() > 0) {
            for (ScoreMatrixQuestion.ScoreOptionGroup group : scoreMatrixQuestion.optionGroups) {
                // 首先显示组头
                if (!TextUtils.isEmpty(group.name)) {
                    TextView sectionHeader = createSectionHeader(group.name);
                    contentLayout.addView(sectionHeader);
                }

                // 然后显示组内的选项
                addRadioRows(group.options, columnSize, columnTitles, scoreMatrixQuestion, position, contentLayout);
            }
        } else {
            // 没有分组则直接按行显示
            addRadioRows(rowList, columnSize, columnTitles, scoreMatrixQuestion, position, contentLayout);
        }
        return true;
    }


    private void bindWeightRows(QuestionViewHolder holder, WeightQuestion question, int position, List<WeightQuestion.TableCell> rowContents) {
        // One inflated row per cell, each bound with the shared tip view so every row updates the
        // same total.
        for (int i = 0; i < rowContents.size(); ++i) {
            WeightQuestion.TableCell item = rowContents.get(i);
            View rowView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_weight_row"), null);
            if (bindWeightRow(holder.weightTipText, rowView, item, question, position)) {
                holder.optionsLayout.addView(rowView);
            }
        }
    }


    /**
     * Calls refreshVisibility on each question in the chosen range, passing that same list, so
     * hidden and skipped states are worked out only from questions in that range. True uses the
     * questions of all pages; false uses the range up to the current page.
     */
    private void refreshVisibility(boolean allPages) {
        List questionsInRange;
        // true reads every page and false only pages up to currentPage; each question then
        // refreshes against that same list.
        if (allPages) {
            questionsInRange = getQuestionsOfAllPages();
        } else {
            questionsInRange = getQuestionsUpToCurrent();
        }
        Iterator it = questionsInRange.iterator();
        while (it.hasNext()) {
            ((Question) it.next()).refreshVisibility(questionsInRange);
        }
    }


    final ArrayList createMediaList(String uniqueId, String url, boolean selected) {
        // Builds the one-item list the preview screen reads: the unique id goes into filePath and
        // the url into displayName. Callers pass the same id in the "aics_current_media_unique_id"
        // extra.
        ArrayList list = new ArrayList();
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setFilePath(uniqueId);
        mediaInfo.setDisplayName(url);
        mediaInfo.setSelected(selected);
        list.add(mediaInfo);
        return list;
    }

    private void resetTimers() {
        // Besides stopping both timers this advances the page: currentPage is incremented and
        // loadQuestions runs, which may call back here again to pass over pages with nothing
        // visible.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
        this.currentPage++;
        this.loadQuestions();
        // This hides the limit countdown until the next page's fill-time item
        // shows it again.
        this.titleView.setVisibility(View.GONE);
    }


    /**
     * Scans the pages after the current one for the first page that still has a visible question.
     * If one is found, the FillTimeQuestion becomes a PAGE_BREAK that is not the last page and the
     * method returns. For each later page that has questions but none visible, every
     * FillTimeQuestion is marked END and lastPage, so its button acts as the final one.
     */
    private void refreshJumpTargets() {
        // Starts with the page after the current one; when no later page exists, nothing is
        // changed.
        int page = this.currentPage + 1;
        while (page < this.pageCount) {
            List questionsOnPage = (List) this.pageQuestions.get(page);
            if (questionsOnPage != null) {
                // Visibility is refreshed over all pages before each page is checked, so the
                // hidden and skipped flags read below are current.
                this.refreshVisibility(true);
                // Questions of type END are ignored here, and pageHasVisible stays true once set.
                boolean pageHasVisible = false;
                // whether any question on the page other than the paging items is visible
                for (Question question : (List<Question>) questionsOnPage) {
                    if (!question.type.equals(Question.QuestionType.PAGE_BREAK)) {
                        if (question.type.equals(Question.QuestionType.END)) {
                            continue;
                        }
                        if (pageHasVisible || !question.hidden && !question.skipped) {
                            pageHasVisible = true;
                            continue;
                        }

                    }
                }

                if (pageHasVisible) {
                    // The FillTimeQuestion that gets changed sits in this.questions, the current
                    // page, not in the page being scanned; the return ends the whole scan at the
                    // first later page with something visible.
                    for (Question question : (List<Question>) this.questions) {
                        if (question instanceof FillTimeQuestion) {
                            FillTimeQuestion fillTimeQuestion = (FillTimeQuestion) question;
                            fillTimeQuestion.type = Question.QuestionType.PAGE_BREAK;
                            fillTimeQuestion.lastPage = false;
                            return;
                        }
                    }
                } else {
                    // Every FillTimeQuestion on the current page is marked, and the scan goes on
                    // to the next page, which may still find a visible page and switch the item
                    // back.
                    for (Question question : (List<Question>) this.questions) {
                        if (question instanceof FillTimeQuestion) {
                            FillTimeQuestion fillTimeQuestion = (FillTimeQuestion) question;
                            fillTimeQuestion.type = Question.QuestionType.END;
                            fillTimeQuestion.lastPage = true;
                        }
                    }
                }
            }
            page++;
        }
    }

    /**
     * ALL shuffles every row. PARTIAL shuffles only the rows whose id is listed, among the
     * positions they already hold. Example: rows [a,b,c,d] with random ids [b,d] give indexes
     * [1,3], so b and d may swap while a and c stay put.
     */
    private void applyOptionOrder(ScoreMatrixQuestion q) {
        ScoreMatrixQuestion.ScoreRandomConfig config = q.rowsRandom;
        if (config != null) {
            if (config.type.equals(ChoiceQuestion2.OptionGroupMode.ALL)) {
                Collections.shuffle(q.rows);
                return;
            }
            // Any other mode leaves the order as it is.
            if (!q.rowsRandom.type.equals(ChoiceQuestion2.OptionGroupMode.PARTIAL)) {
                return;
            }
            String[] randomIds = q.rowsRandom.randomIds;
            if (randomIds == null || randomIds.length <= 0) {
                return;
            }
            ArrayList rowIds = new ArrayList();
            for (ScoreMatrixQuestion.MatrixRow row : q.rows) {
                if (row == null) {
                    continue;
                }
                rowIds.add(row.id);
            }
            List randomIndexes = indexesOf(rowIds, q.rowsRandom.randomIds);
            ArrayList randomRows = new ArrayList();
            for (Integer index : (List<Integer>) randomIndexes) {
                randomRows.add(q.rows.get(index));
            }
            Collections.shuffle(randomRows);
            for (int i = 0; i < randomIndexes.size(); i++) {
                q.rows.set((Integer) randomIndexes.get(i), (ScoreMatrixQuestion.MatrixRow) randomRows.get(i));
            }
        }
    }

    /**
     * 选项分组的标题
     */
    private TextView createSectionHeader(String name) {
        // Header row for an option group: full width, fixed background and text colors, 10 dp by 5
        // dp padding and 12 sp text.
        TextView textView = new TextView(this.context);
        textView.setText(name);
        textView.setBackgroundColor(Color.parseColor("#e8e8e8"));
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(AicsUtils.dpToPxSystem(10.0F), AicsUtils.dpToPxSystem(5.0F), AicsUtils.dpToPxSystem(10.0F), AicsUtils.dpToPxSystem(5.0F));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        textView.setTextColor(Color.parseColor("#808080"));
        return textView;
    }

    private List toStringList(List columns) {
        // Labels for the NPS bar: each column's integer score as a string, in column order.
        List ret = new ArrayList();

        for (Iterator it = columns.iterator(); it.hasNext(); ) {
            ScoreMatrixQuestion.MatrixColumn col = (ScoreMatrixQuestion.MatrixColumn) it.next();
            ret.add(Integer.toString(col.score));
        }

        return ret;
    }

    private View createNpsView(final ScoreQuestion question, final int position) {
        // Builds an NPS bar for a single scale question: labels are the option values and progress
        // is an option index.
        NpsRatingBar scoreBar = new NpsRatingBar(this.context);
        scoreBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<ScoreQuestion.ScoreOption> options = question.options;
        List<String> optionValues = new ArrayList();
        ScoreQuestion.ScoreOption option;
        for (Iterator iterator = options.iterator(); iterator.hasNext(); ) {
            option = (ScoreQuestion.ScoreOption) iterator.next();
            optionValues.add(option.value);
        }
        scoreBar.setScoreList(optionValues);
        // Progress 0 to options size minus 1 maps straight to an option index; example progress 3
        // stores options.get(3).id.
        scoreBar.setMax(question.options.size() - 1);
        // The saved option id moves the bar to its index; an id that matches no option leaves the
        // bar at its start.
        if (question.value != null) {
            for (int i = 0; i < question.options.size(); i++) {
                if (question.value.equals(((ScoreQuestion.ScoreOption) question.options.get(i)).id)) {
                    scoreBar.setProgress(i);
                    break;
                }
            }
        }
        scoreBar.setOnSeekBarChangeListener((seekBar, progress) -> {
            // A negative progress clears the answer to "".
            if (progress >= 0) {
                question.value = ((ScoreQuestion.ScoreOption) question.options.get(progress)).id;
            } else {
                question.value = "";
            }

            question.validate(QuestionnaireAdapter.this.context);
            QuestionnaireAdapter.this.onAnswerChanged(position);
        });
        return scoreBar;
    }

    /**
     * <pre>
     * 答案改变，刷新关联题等
     * </pre>
     */
    final void onAnswerChanged(int position) {
        // Order matters: the paging button's role is set first, then hidden and skipped flags are
        // recomputed for pages up to current, then text inputs commit their text. Only then are
        // items rebound, from position for questions.size() - position - 1 items; example with 10
        // items and position 3, items 3 to 8 are rebound and the page's last item, the button, is
        // not.
        this.refreshJumpTargets();
        this.refreshItems();
        this.clearEditFocus();
        this.notifyItemRangeChanged(position, this.questions.size() - position - 1);
    }

    /**
     * 数字-评分
     */
    private View createRadioNumberView(final ScoreQuestion question, final int position) {
        // Builds number buttons for a single scale question; each button sits centered in its own
        // equal-width cell.
        RadioGroup radioGroup = new RadioGroup(this.context);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < question.options.size(); ++i) {
            LinearLayout cell = new LinearLayout(this.context);
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            cell.setGravity(Gravity.CENTER);
            radioGroup.addView(cell);
            final CustomRadioButton rb = new CustomRadioButton(this.context);
            rb.setTag(((ScoreQuestion.ScoreOption) question.options.get(i)).id);
            // State is restored before the listener is set, so restoring does not store an answer.
            rb.setChecked(((ScoreQuestion.ScoreOption) question.options.get(i)).id.equals(question.value));
            rb.setSingleLine();

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(AicsUtils.dpToPx(this.context, 30.0F), AicsUtils.dpToPx(this.context, 30.0F));
            buttonParams.gravity = Gravity.CENTER;
            rb.setLayoutParams(buttonParams);
            rb.setText(((ScoreQuestion.ScoreOption) question.options.get(i)).value);
            // Text color comes from a color state list resource, so the selected number changes
            // color.
            rb.setTextColor(this.context.getResources().getColorStateList(ResourceUtils.getResourceId(this.context, "tgs_aics_questionnaire_number_radio_text_selector", "drawable")));
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            rb.setButtonDrawable(android.R.color.transparent);
            rb.setBackground(ResourceUtils.getDrawableByName(this.context, "tgs_aics_questionnaire_number_radio_background_selector"));
            rb.setGravity(Gravity.CENTER);
            rb.setOnCheckedChangeListener((buttonView, isChecked) -> {

                question.value = buttonView.getTag();
                question.validate(QuestionnaireAdapter.this.context);
                QuestionnaireAdapter.this.onAnswerChanged(position);
            });

            cell.addView(rb);
        }

        return radioGroup;
    }

    /**
     * <pre>
     * 星/赞/心形评分，支持半星
     * </pre>
     */
    private View createRatingView(final ScoreQuestion question, final int position) {
        // Builds an icon rating bar for a single scale question, with one icon per option and half
        // steps when halfScore is set.
        List options = question.options;
        boolean isHalf = question.halfScore;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int starNumbers = options.size();
        final NewBaseRatingBar bar = new NewBaseRatingBar(this.context);
        bar.setLayoutParams(layoutParams);
        if (question.scoreDisplayType.equals("star")) {
            bar.setEmptyDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_star_uncheck"));
            bar.setFilledDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_star_checked"));
        } else if (question.scoreDisplayType.equals("thumb")) {
            bar.setEmptyDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_thumb_uncheck"));
            bar.setFilledDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_thumb_checked"));
        } else if (question.scoreDisplayType.equals("heart")) {
            bar.setEmptyDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_heart_uncheck"));
            bar.setFilledDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_heart_checked"));
        }

        bar.setStarPadding(0);
        // Clearing by tapping the current rating is turned off, so a rating cannot go back to none
        // from the bar.
        bar.setClearRatingEnabled(false);
        bar.setHalf(isHalf);
        bar.setNumStars(starNumbers);
        if (question.value != null) {
            for (int i = 0; i < starNumbers; i++) {
                if (question.value.equals(((ScoreQuestion.ScoreOption) options.get(i)).id)) {
                    // With half scores option index i maps to rating (i + 1) / 2, example index 5
                    // gives 3.0, and setCompareRating gets the same value.
                    if (isHalf) {
                        float rating = (i + 1) / 2.0F;
                        bar.setRating(rating);
                        bar.setCompareRating(rating);
                        break;
                    }
                    bar.setRating(i + 1);
                    break;
                }
            }

        }
        bar.setOnRatingChangeListener((ratingBar, rating, fromUser, isEnd) -> {
            // When isEnd is set the change opens the popup and does not write the answer here.
            // Other changes store the answer directly.
            if (isEnd) {
                QuestionnaireAdapter.this.showRatingPopup(bar, rating, question, position, question.scoreDisplayType, null);
                return;
            }
            float chosenRating = rating;
            if (rating < 1.0F) {
                chosenRating = 1.0F;
            }
            // Example: rating 3 stores options.get(2).id; a rating below 1 is treated as 1.
            question.value = ((ScoreQuestion.ScoreOption) question.options.get((int) chosenRating - 1)).id;
            question.validate(QuestionnaireAdapter.this.context);
            QuestionnaireAdapter.this.onAnswerChanged(position);

        });

        return bar;
    }

    private View createRadioRowView(final ScoreQuestion question, final int position) {
        // Builds a row of plain radio buttons for a single scale question. They are direct
        // children of the RadioGroup, so the group keeps one checked and gives them generated ids.
        List options = question.options;
        RadioGroup radioGroup = new RadioGroup(this.context);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < options.size(); ++i) {
            RadioButton rb = new RadioButton(this.context);
            rb.setTag(((ScoreQuestion.ScoreOption) options.get(i)).id);
            // State is restored before the listener is set, so restoring does not store an answer.
            if (((ScoreQuestion.ScoreOption) options.get(i)).id.equals(question.value)) {
                rb.setChecked(true);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
            params.gravity = Gravity.CENTER;
            rb.setLayoutParams(params);
            rb.setPadding(0, AicsUtils.dpToPx(this.context, 5.0F), 0, AicsUtils.dpToPx(this.context, 10.0F));
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0.0F);
            rb.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawableByName(this.context, "tgs_aics_questionnaire_radio_selector"), null, null);
            rb.setButtonDrawable(android.R.color.transparent);
            radioGroup.addView(rb);
        }
        // 选中事件处理
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The checked button's tag is the option id, which becomes the answer.
            question.value = group.findViewById(checkedId).getTag();
            question.validate(context);
            onAnswerChanged(position);
        });
        return radioGroup;
    }

    /**
     * Binds the fill-time item's action button. The bound flag makes the setup run once per
     * item, so rebinding the view does not start extra timers or replace the listener.
     */
    private void bindButton(final QuestionViewHolder holder, Question question) {
        // Binder for PAGINATOR items.
        final FillTimeQuestion fillTimeQuestion = (FillTimeQuestion) question;
        if (fillTimeQuestion.bound) {
            return;
        }
        fillTimeQuestion.bound = true;
        int minSeconds = fillTimeQuestion.minFillSeconds;
        // 需要等待时间，按钮暂不可点击
        if (minSeconds > 0) {
            this.count = minSeconds;
            holder.actionButton.setEnabled(false);
            holder.actionButton.setBackground(ResourceUtils.getDrawableByName(this.context, "tgs_aics_diagnose_button_disable"));
            // The timer is created only when none is running, so a second bind of the same page
            // does not start another.
            if (this.timer == null) {
                this.timer = new CountDownTimer(((long) this.count) * 1000, 1000) {
                    @Override
                    public void onFinish() {
                        QuestionnaireAdapter.this.resetSubmitButton(holder, fillTimeQuestion.lastPage);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        holder.actionButton.setText(String.format(ResourceUtils.getStringRes(QuestionnaireAdapter.this.context, "tgs_aics_questionnaire_some_seconds_go_on"), (millisUntilFinished / 1000 + 1)));
                    }
                };
                this.timer.start();
            }
        } else {
            resetSubmitButton(holder, fillTimeQuestion.lastPage);
        }

        // A page time limit shows titleView and starts a QuestionTimer unless one is already
        // running; when it ends, the page's answers are submitted or the page advances.
        if (fillTimeQuestion.maxFillSeconds > 0) {
            this.titleView.setVisibility(View.VISIBLE);
            this.limitSeconds = fillTimeQuestion.maxFillSeconds;
            if (this.countdownTimer == null) {
                this.countdownTimer = new QuestionTimer(this, ((long) this.limitSeconds) * 1000, 1000, fillTimeQuestion);
                this.countdownTimer.start();
            }
        } else {
            this.titleView.setVisibility(View.GONE);
        }

        // On click the page is validated, pending text is committed first, and then either the
        // answers are collected and passed to submitResult or the upload chain starts.
        holder.actionButton.setOnClickListener(view -> {

            try {
                QuestionnaireAdapter.this.clearEditFocus();

                if (QuestionnaireAdapter.this.validateAnswers()) {
                    ArrayList fileQuestions = new ArrayList();
                    for (Question item : (List<Question>) QuestionnaireAdapter.this.questions) {
                        if (item instanceof FileUploadQuestion) {
                            fileQuestions.add((FileUploadQuestion) item);
                        }
                    }
                    // With no file questions the answers are collected and submitResult runs,
                    // which submits on the last page and otherwise moves to the next page; a
                    // failed collect does nothing more.
                    if (fileQuestions.size() <= 0) {
                        if (QuestionnaireAdapter.this.collectAnswers()) {
                            QuestionnaireAdapter.this.submitResult(fillTimeQuestion);
                            return;
                        }

                        return;
                    }

                    // Uploads begin with the first file question at its last file index. A
                    // question with no files starts at -1, which uploadFiles treats as finished
                    // and so stores an empty value. ItemAdvanceAndSubmitListener carries on with
                    // the later questions and submits at the end.
                    QuestionnaireAdapter.this.uploadFiles(0, (FileUploadQuestion) fileQuestions.get(0), ((FileUploadQuestion) fileQuestions.get(0)).files.size() - 1, new LoadingDialog(QuestionnaireAdapter.this.context), new ArrayList(), new ItemAdvanceAndSubmitListener(QuestionnaireAdapter.this, fileQuestions, fillTimeQuestion));
                    return;
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }

        });
    }


    private boolean validateAnswers() {
        // Every visible question of the current page is validated without stopping at the first
        // failure, so each invalid one gets its error flag; the list scrolls only to the first.
        boolean allValid = true;
        int pageAnswerInvalid = 0;
        int i = 0;
        while (i < QuestionnaireAdapter.this.questions.size()) {
            Question question = (Question) QuestionnaireAdapter.this.questions.get(i);
            boolean hidden = question.hidden;
            // Hidden and skipped questions are never validated; validate runs only when both flags
            // are false.
            if (!hidden && !question.skipped && !question.validate(context)) {
                // Each failure redraws the whole list so the new error messages appear.
                notifyDataSetChanged();
                if (pageAnswerInvalid == 0) {
                    if (QuestionnaireAdapter.this.listener != null) {
                        QuestionnaireAdapter.this.listener.scrollToQuestion(i);
                    }
                    pageAnswerInvalid = 1;
                }
                allValid = false;
            }
            ++i;
        }
        return allValid;
    }

    /**
     * Binder for CHECKBOX and SCORE_CHECKBOX items. A quote replaces the options with the
     * referenced answers: original options for choice sources and new copies for sort sources.
     */
    private void bindAnswerItem(QuestionViewHolder holder, Question question, int position) {
        ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
        ChoiceQuestion2.OptionQuote optionQuote = choiceQuestion.optionsQuote;
        if (optionQuote == null || !optionQuote.enabled) {
            holder.extraDescText.setVisibility(View.GONE);
        } else {
            choiceQuestion.options = collectMatchedOptions(optionQuote);
            holder.extraDescText.setVisibility(View.VISIBLE);
        }
        // Without groups the options are drawn flat; with groups, each group's optionList is drawn
        // after its header when showGroupName is set and the name is not empty.
        if (choiceQuestion.optionGroups == null || choiceQuestion.optionGroups.size() <= 0) {
            if (choiceQuestion.options != null && choiceQuestion.options.size() > 0) {
                holder.optionsLayout.removeAllViews();
                bindCheckboxes(holder, choiceQuestion, position, choiceQuestion.options);
                return;
            }
            holder.optionsLayout.removeAllViews();
            return;
        }
        holder.optionsLayout.removeAllViews();
        Iterator it = choiceQuestion.optionGroups.iterator();
        while (it.hasNext()) {
            ChoiceQuestion.OptionGroup group = (ChoiceQuestion.OptionGroup) it.next();
            if (choiceQuestion.optionGroupsSetting.showGroupName && !TextUtils.isEmpty(group.name)) {
                holder.optionsLayout.addView(createSectionHeader(group.name));
            }
            bindCheckboxes(holder, choiceQuestion, position, group.optionList);
        }
    }

    /**
     * Binder for RADIO and SCORE_RADIO items. A quote replaces the options with the referenced
     * questions' selected options, which are the source objects themselves.
     */
    private void bindQuestionItem(QuestionViewHolder holder, Question question, int position) {
        ChoiceQuestion2 choiceQuestion = (ChoiceQuestion2) question;
        ChoiceQuestion2.OptionQuote quoteOption = choiceQuestion.optionsQuote;
        if (quoteOption == null || !quoteOption.enabled) {
            holder.extraDescText.setVisibility(View.GONE);
        } else {
            choiceQuestion.options = getReferencedOptions(quoteOption);
            holder.extraDescText.setVisibility(View.VISIBLE);
        }
        // Without groups the options are drawn flat; with groups each group's list is drawn,
        // preceded by its name when showGroupName is set.
        if (choiceQuestion.optionGroups == null || choiceQuestion.optionGroups.size() <= 0) {
            if (choiceQuestion.options != null && choiceQuestion.options.size() > 0) {
                holder.optionsLayout.removeAllViews();
                bindRadioButtons(holder, choiceQuestion, position, choiceQuestion.options);
                return;
            }
            holder.optionsLayout.removeAllViews();
            return;
        }
        holder.optionsLayout.removeAllViews();
        Iterator it = choiceQuestion.optionGroups.iterator();
        while (it.hasNext()) {
            ChoiceQuestion2.OptionGroup group = (ChoiceQuestion2.OptionGroup) it.next();
            if (choiceQuestion.optionGroupsSetting.showGroupName && !TextUtils.isEmpty(group.name)) {
                holder.optionsLayout.addView(createSectionHeader(group.name));
            }
            bindRadioButtons(holder, choiceQuestion, position, group.options);
        }
    }

    /**
     * Fills each group's optionList from the options whose id is in its optionIds, keeping option
     * order, and shuffles it when the group asks for it.
     */
    private void groupAnswerOptions(ChoiceQuestion choiceQuestion) {
        ArrayList ungrouped = new ArrayList(choiceQuestion.options);
        for (ChoiceQuestion.OptionGroup group : choiceQuestion.optionGroups) {
            if (group.optionList == null) {
                group.optionList = new ArrayList<>();
            }
            Iterator<ChoiceQuestion.ChoiceOption> it = choiceQuestion.options.iterator();
            while (it.hasNext()) {
                ChoiceQuestion.ChoiceOption option = it.next();
                if (Arrays.asList(group.optionIds).contains(option.id)) {
                    group.optionList.add(option);
                    ungrouped.remove(option);
                }
            }
            if (group.isRandom) {
                Collections.shuffle(group.optionList);
            }
        }
        // Group order is shuffled before the leftover options are appended, so each leftover
        // option, wrapped in its own nameless group, always ends up at the end.
        if (choiceQuestion.optionGroupsSetting.random) {
            Collections.shuffle(choiceQuestion.optionGroups);
        }
        if (ungrouped.size() > 0) {
            for (ChoiceQuestion.ChoiceOption option : (List<ChoiceQuestion.ChoiceOption>) ungrouped) {
                ChoiceQuestion.OptionGroup optionGroup = new ChoiceQuestion.OptionGroup();
                ArrayList groupOptions = new ArrayList();
                groupOptions.add(option);
                optionGroup.optionList = groupOptions;
                choiceQuestion.optionGroups.add(optionGroup);
            }
        }
    }

    private void groupQuestionOptions(ChoiceQuestion2 choiceQuestion2) {
        // Same grouping as groupAnswerOptions for single-choice questions, reading the group's
        // random flag instead of isRandom.
        ArrayList ungrouped = new ArrayList(choiceQuestion2.options);
        for (ChoiceQuestion2.OptionGroup group : (List<ChoiceQuestion2.OptionGroup>) choiceQuestion2.optionGroups) {
            if (group.options == null) {
                group.options = new ArrayList<>();
            }
            Iterator<ChoiceQuestion2.ChoiceOption> it = choiceQuestion2.options.iterator();
            while (it.hasNext()) {
                ChoiceQuestion2.ChoiceOption option = it.next();
                if (Arrays.asList(group.optionIds).contains(option.id)) {
                    group.options.add(option);
                    ungrouped.remove(option);
                }
            }
            if (group.random) {
                Collections.shuffle(group.options);
            }
        }
        if (choiceQuestion2.optionGroupsSetting.random) {
            Collections.shuffle(choiceQuestion2.optionGroups);
        }
        if (ungrouped.size() > 0) {
            for (ChoiceQuestion2.ChoiceOption option : (List<ChoiceQuestion2.ChoiceOption>) ungrouped) {
                ChoiceQuestion2.OptionGroup optionGroup = new ChoiceQuestion2.OptionGroup();
                ArrayList groupOptions = new ArrayList();
                groupOptions.add(option);
                optionGroup.options = groupOptions;
                choiceQuestion2.optionGroups.add(optionGroup);
            }
        }
    }

    private void shuffleAnswerOptions(ChoiceQuestion choiceQuestion) {
        // ALL shuffles every option. PARTIAL shuffles only the listed options among the positions
        // they already hold; example options [a,b,c] with random ids [a,c] give indexes [0,2], so
        // a and c may swap while b stays second.
        if (choiceQuestion.optionsRandom != null && choiceQuestion.optionsRandom.type.equals(ChoiceQuestion2.OptionGroupMode.ALL)) {
            Collections.shuffle(choiceQuestion.options);
        } else if (choiceQuestion.optionsRandom != null && choiceQuestion.optionsRandom.type.equals(ChoiceQuestion2.OptionGroupMode.PARTIAL)) {
            if (choiceQuestion.optionsRandom.randomIds != null && choiceQuestion.optionsRandom.randomIds.length > 0) {
                ArrayList optionIds = new ArrayList();
                Iterator<ChoiceQuestion.ChoiceOption> it = choiceQuestion.options.iterator();
                while (it.hasNext()) {
                    ChoiceQuestion.ChoiceOption option = it.next();
                    if (option != null) {
                        optionIds.add(option.id);
                    }
                }
                List randomIndexes = indexesOf(optionIds, choiceQuestion.optionsRandom.randomIds);
                ArrayList randomOptions = new ArrayList();
                Iterator<Integer> indexIterator = randomIndexes.iterator();
                while (indexIterator.hasNext()) {
                    randomOptions.add(choiceQuestion.options.get(indexIterator.next()));
                }
                Collections.shuffle(randomOptions);
                for (int i = 0; i < randomIndexes.size(); i++) {
                    Integer index = (Integer) randomIndexes.get(i);
                    choiceQuestion.options.set(index, (ChoiceQuestion.ChoiceOption) randomOptions.get(i));
                }
            }
        }
    }

    private void shuffleQuestionOptions(ChoiceQuestion2 choiceQuestion2) {
        // Same ordering rules as shuffleAnswerOptions, for single-choice questions.
        if (choiceQuestion2.optionsRandom != null && choiceQuestion2.optionsRandom.type.equals(ChoiceQuestion2.OptionGroupMode.ALL)) {
            Collections.shuffle(choiceQuestion2.options);
        } else if (choiceQuestion2.optionsRandom != null && choiceQuestion2.optionsRandom.type.equals(ChoiceQuestion2.OptionGroupMode.PARTIAL)) {
            if (choiceQuestion2.optionsRandom.randomIds != null && choiceQuestion2.optionsRandom.randomIds.length > 0) {
                ArrayList optionIds = new ArrayList();
                Iterator<ChoiceQuestion2.ChoiceOption> it = choiceQuestion2.options.iterator();
                while (it.hasNext()) {
                    ChoiceQuestion2.ChoiceOption option = it.next();
                    if (option != null) {
                        optionIds.add(option.id);
                    }
                }
                List randomIndexes = indexesOf(optionIds, choiceQuestion2.optionsRandom.randomIds);
                ArrayList randomOptions = new ArrayList();
                Iterator<Integer> indexIterator = randomIndexes.iterator();
                while (indexIterator.hasNext()) {
                    randomOptions.add(choiceQuestion2.options.get(indexIterator.next()));
                }
                Collections.shuffle(randomOptions);
                for (int i = 0; i < randomIndexes.size(); i++) {
                    Integer index = (Integer) randomIndexes.get(i);
                    choiceQuestion2.options.set(index, (ChoiceQuestion2.ChoiceOption) randomOptions.get(i));
                }
            }
        }
    }


    /**
     * Binds one checkbox option row: optional image, title, description, and an inner form shown
     * while the box is checked. Returns false for a missing view or option.
     */
    private boolean bindCheckboxOption(View view, ChoiceQuestion.ChoiceOption option, final ChoiceQuestion question, final int position) {
        Spinner spinner;
        if (view != null && option != null) {
            ImageView optionImageView = null;
            View imageLayout = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_checkbox_image_layout"));
            // Only the first image URL is shown; its enlarge icon opens the media preview with
            // that single image.
            if (option.imageUrls == null || option.imageUrls.size() <= 0) {
                imageLayout.setVisibility(View.GONE);
            } else {
                final String optionImg = option.imageUrls.get(0);
                if (TextUtils.isEmpty(optionImg)) {
                    imageLayout.setVisibility(View.GONE);
                } else {
                    imageLayout.setVisibility(View.VISIBLE);
                    optionImageView = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_checkbox_image"));
                    Glide.with(context).load(optionImg).placeholder(ResourceUtils.getMipmapDrawable(context, "tgs_aics_white_image_placeholder")).into(optionImageView);
                    ((ImageView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_checkbox_image_enlarge"))).setOnClickListener(v -> {
                        Intent intent = new Intent(context, ImageAndVideoPreviewActivity.class);
                        intent.putParcelableArrayListExtra("aics_media_info_list", createMediaList("2000", optionImg, false));
                        intent.putExtra("aics_current_media_unique_id", "2000");
                        context.startActivity(intent);
                    });
                }
            }
            // selectedIds keeps the String entries of the current answer. This list becomes the
            // answer on the first toggle, so later toggles on this row edit the answer list in
            // place.
            final List<String> selectedIds = new ArrayList<>();
            if (question.value instanceof List) {
                for (Object obj : (List) question.value) {
                    if (obj instanceof String) {
                        selectedIds.add((String) obj);
                    }
                }
            }
            final CheckBox checkBox = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_checkbox"));
            checkBox.setTag(option.id);
            if (selectedIds.contains(option.id)) {
                checkBox.setChecked(true);
            }
            if (optionImageView != null) {
                // Tapping the image, title or description toggles the box, which fires the change
                // listener below just as a direct tap does.
                optionImageView.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
            }
            final TextView titleText = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_title"));
            titleText.setMovementMethod(LinkMovementMethod.getInstance());
            titleText.setText(AicsUtils.buildLinkedEmojiText(option.label, context, null, titleText.getTextSize(), 40));
            titleText.setOnClickListener(v -> checkBox.setChecked(checkBox.isChecked() ^ true));
            final TextView descriptionText = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_checkbox_description"));
            descriptionText.setVisibility(TextUtils.isEmpty(option.description) ? View.GONE : View.VISIBLE);
            descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
            if (!TextUtils.isEmpty(option.description)) {
                descriptionText.setText(AicsUtils.buildLinkedEmojiText(option.description, context, null, descriptionText.getTextSize(), 40));
                descriptionText.setOnClickListener(v -> checkBox.setChecked(checkBox.isChecked() ^ true));
            }
            final LinearLayout formLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_inner_question_layout"));
            final ChoiceQuestion2.ChoiceOption.OptionForm form = option.form;
            // The inner form is shown only for a checked option that has one; its text is kept in
            // form.defaultValue, which collectAnswers sends next to the option id.
            if (form != null && checkBox.isChecked()) {
                formLayout.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_is_must"))).setVisibility(form.required ? View.VISIBLE : View.INVISIBLE);
                final EditText formEdit = (EditText) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_inner_question_edittext"));
                formEdit.setText(form.defaultValue);
                formEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable editable) {
                        form.defaultValue = formEdit.getText().toString();
                    }
                });
                spinner = (Spinner) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_inner_question_spinner"));
                // SELECT hides the text field and lists the form option labels in a spinner; with
                // no options the spinner is hidden as well.
                if (form.type.equals(ChoiceQuestion2.OptionInputType.SELECT)) {
                    formEdit.setVisibility(View.GONE);
                    spinner.setVisibility(View.VISIBLE);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    if (form.options == null || form.options.size() <= 0) {
                        spinner.setVisibility(View.GONE);
                    } else {
                        String[] labels = new String[form.options.size()];
                        for (int i = 0; i < form.options.size(); i++) {
                            labels[i] = form.options.get(i).label;
                        }
                        ArrayAdapter arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(arrayAdapter);
                    }
                } else if (form.type.equals(ChoiceQuestion2.OptionInputType.INPUT)) {
                    formEdit.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                    // INPUT shows the text field with the form's placeholder, or a default hint
                    // when the placeholder is empty.
                    formEdit.setHint(TextUtils.isEmpty(form.placeholder) ? ResourceUtils.getStringRes(context, "tgs_aics_redemption_placeholder") : form.placeholder);
                }
            } else {
                formLayout.setVisibility(View.GONE);
            }
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String clickedId = (String) buttonView.getTag();
                List<String> toRemove;
                // Without groups, an exclusive option either empties the selection or becomes the
                // only choice, and a regular option removes every exclusive one. Example: [x] then
                // tapping exclusive n gives [n], then tapping y gives [y].
                if (question.optionGroups == null || question.optionGroups.size() <= 0) {
                    if (option.mutex) {
                        if (selectedIds.contains(clickedId)) {
                            selectedIds.clear();
                        } else {
                            selectedIds.clear();
                            selectedIds.add(clickedId);
                        }
                    } else if (selectedIds.contains(clickedId)) {
                        selectedIds.remove(clickedId);
                    } else {
                        // selecting a regular option deselects every mutex option
                        toRemove = new ArrayList<>();
                        for (ChoiceQuestion.ChoiceOption other : question.options) {
                            if (other.mutex) {
                                toRemove.add(other.id);
                            }
                        }
                        for (String mutexId : toRemove) {
                            if (selectedIds.contains(mutexId)) {
                                selectedIds.remove(mutexId);
                            }
                        }
                        selectedIds.add(clickedId);
                    }
                } else if (selectedIds.contains(clickedId)) {
                    selectedIds.remove(clickedId);
                } else {
                    ChoiceQuestion.OptionGroup searchedOptionGroup = null;
                    // Between-group exclusion: the named group holding the clicked option is
                    // found, and selections belonging to other groups are dropped. Options in no
                    // group are kept, since isOptionGrouped must be true for removal.
                    if (question.optionGroupsSetting.groupMutex) {
                        for (ChoiceQuestion.OptionGroup optionGroup : question.optionGroups) {
                            if (optionGroup.optionIds != null && Arrays.asList(optionGroup.optionIds).contains(clickedId) && !TextUtils.isEmpty(optionGroup.name)) {
                                searchedOptionGroup = optionGroup;
                                break;
                            }
                        }
                        // drop selections that belong to other groups
                        toRemove = new ArrayList<>();
                        for (String optionId : selectedIds) {
                            if (searchedOptionGroup != null && !Arrays.asList(searchedOptionGroup.optionIds).contains(optionId) && question.isOptionGrouped(optionId)) {
                                toRemove.add(optionId);
                            }
                        }
                        selectedIds.removeAll(toRemove);
                    }
                    // Within-group exclusion: other selections from the clicked option's named
                    // group are dropped, so each group keeps at most one choice.
                    if (question.optionGroupsSetting.withinGroupMutex) {
                        for (ChoiceQuestion.OptionGroup optionGroup : question.optionGroups) {
                            if (optionGroup.optionIds != null && Arrays.asList(optionGroup.optionIds).contains(clickedId) && !TextUtils.isEmpty(optionGroup.name)) {
                                searchedOptionGroup = optionGroup;
                                break;
                            }
                        }
                        // drop other selections from the same group
                        toRemove = new ArrayList<>();
                        for (String optionId : selectedIds) {
                            if (searchedOptionGroup != null && Arrays.asList(searchedOptionGroup.optionIds).contains(optionId)) {
                                toRemove.add(optionId);
                            }
                        }
                        selectedIds.removeAll(toRemove);
                    }
                    selectedIds.add(clickedId);
                }
                // selectedIds is the same list instance for all clicks on this row. It was built
                // once at bind time from question.value, and every toggle writes it back as the
                // new value.
                question.value = selectedIds;
                question.validate(context);
                onAnswerChanged(position);
            });
            return true;
        }
        return false;
    }

    /**
     * Binds one radio option row: optional image, title, description, and an inner form shown
     * while the option is chosen. Returns false for a missing view or option.
     */
    private boolean bindRadioOption(View view, ChoiceQuestion2.ChoiceOption option, final ChoiceQuestion2 question, final int position) {
        Spinner spinner;
        if (view != null && option != null) {
            ImageView optionImageView = null;
            View imageLayout = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_radio_group_image_layout"));
            // Only the first image URL is shown; its enlarge icon opens the media preview with
            // that image.
            if (option.imageUrls == null || option.imageUrls.size() <= 0) {
                imageLayout.setVisibility(View.GONE);
            } else {
                final String optionImg = option.imageUrls.get(0);
                if (TextUtils.isEmpty(optionImg)) {
                    imageLayout.setVisibility(View.GONE);
                } else {
                    imageLayout.setVisibility(View.VISIBLE);
                    optionImageView = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_radio_group_image"));
                    Glide.with(context).load(optionImg).placeholder(ResourceUtils.getMipmapDrawable(context, "tgs_aics_white_image_placeholder")).into(optionImageView);
                    ((ImageView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_radio_group_image_enlarge"))).setOnClickListener(v -> {
                        Intent intent = new Intent(context, ImageAndVideoPreviewActivity.class);
                        intent.putParcelableArrayListExtra("aics_media_info_list", createMediaList("1000", optionImg, false));
                        intent.putExtra("aics_current_media_unique_id", "1000");
                        context.startActivity(intent);
                    });
                }
            }
            final RadioButton radioButton = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_radio_button"));
            radioButton.setTag(option.id);
            // The answer of a single-choice question is one option id, compared here as a String.
            if (option.id.equals(question.value)) {
                radioButton.setChecked(true);
            }
            if (optionImageView != null) {
                // Tapping the image, title or description only checks the button, it never
                // unchecks it.
                optionImageView.setOnClickListener(v -> radioButton.setChecked(true));
            }
            final TextView titleText = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_title"));
            titleText.setMovementMethod(LinkMovementMethod.getInstance());
            titleText.setText(AicsUtils.buildLinkedEmojiText(option.label, context, null, titleText.getTextSize(), 40));
            titleText.setOnClickListener(v -> radioButton.setChecked(true));
            final TextView descriptionText = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_radio_button_description"));
            descriptionText.setVisibility(TextUtils.isEmpty(option.description) ? View.GONE : View.VISIBLE);
            descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
            if (!TextUtils.isEmpty(option.description)) {
                descriptionText.setText(AicsUtils.buildLinkedEmojiText(option.description, context, null, descriptionText.getTextSize(), 40));
                descriptionText.setOnClickListener(v -> radioButton.setChecked(true));
            }
            LinearLayout formLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_inner_question_layout"));
            final ChoiceQuestion2.ChoiceOption.OptionForm form = option.form;
            // The inner form is shown only for the chosen option; its single-line text is kept in
            // form.defaultValue, which collectAnswers appends after the id.
            if (form != null && radioButton.isChecked()) {
                formLayout.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_is_must"))).setVisibility(form.required ? View.VISIBLE : View.INVISIBLE);
                final EditText formEdit = (EditText) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_inner_question_edittext"));
                formEdit.setSingleLine(true);
                formEdit.setText(form.defaultValue);
                formEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable editable) {
                        form.defaultValue = formEdit.getText().toString();
                    }
                });
                spinner = (Spinner) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_inner_question_spinner"));
                // SELECT shows a spinner of the form option labels in place of the text field;
                // INPUT shows the field with its hint.
                if (form.type.equals(ChoiceQuestion2.OptionInputType.SELECT)) {
                    formEdit.setVisibility(View.GONE);
                    spinner.setVisibility(View.VISIBLE);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    if (form.options == null || form.options.size() <= 0) {
                        spinner.setVisibility(View.GONE);
                    } else {
                        String[] labels = new String[form.options.size()];
                        for (int i = 0; i < form.options.size(); i++) {
                            labels[i] = form.options.get(i).label;
                        }
                        ArrayAdapter arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(arrayAdapter);
                    }
                } else if (form.type.equals(ChoiceQuestion2.OptionInputType.INPUT)) {
                    formEdit.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                    formEdit.setHint(TextUtils.isEmpty(form.placeholder) ? ResourceUtils.getStringRes(context, "tgs_aics_redemption_placeholder") : form.placeholder);
                }
            } else {
                formLayout.setVisibility(View.GONE);
            }
            // Each option is a separate row, so single choice comes from value holding one id:
            // onAnswerChanged rebinds the items and every row redraws its checked state from
            // value.
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                question.value = buttonView.getTag();
                question.validate(context);
                onAnswerChanged(position);
            });
            return true;
        }
        return false;
    }

    /**
     * Runs once per page load. Options flagged hidden are dropped, then choice questions are
     * grouped or shuffled, score matrices grouped or reordered, and sort options shuffled.
     */
    private void filterVisibleQuestions() {
        for (Question question : (List<Question>) questions) {
            // Only these question types are touched; all others keep their options as loaded.
            if (question.type.equals(Question.QuestionType.RADIO) || question.type.equals(Question.QuestionType.CHECKBOX) || question.type.equals(Question.QuestionType.SCORE_RADIO) || question.type.equals(Question.QuestionType.SCORE_CHECKBOX) || question.type.equals(Question.QuestionType.SORT) || question.type.equals(Question.QuestionType.MATRIX_SCALE)) {
                List list;
                // ChoiceQuestion2 is checked before ChoiceQuestion, so a type that matches
                // both takes the single-choice path.
                if (question instanceof ChoiceQuestion2) {
                    ChoiceQuestion2 singleChoiceQuestion = (ChoiceQuestion2) question;
                    list = new ArrayList();
                    for (ChoiceQuestion2.ChoiceOption option : (List<ChoiceQuestion2.ChoiceOption>) singleChoiceQuestion.options) {
                        if (option != null && !option.hidden) {
                            list.add(option);
                        }
                    }
                    singleChoiceQuestion.options = list;
                    if (singleChoiceQuestion.optionGroups == null || singleChoiceQuestion.optionGroups.size() <= 0) {
                        shuffleQuestionOptions(singleChoiceQuestion);
                    } else {
                        groupQuestionOptions(singleChoiceQuestion);
                    }
                } else if (question instanceof ChoiceQuestion) {
                    ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
                    list = new ArrayList();
                    for (ChoiceQuestion.ChoiceOption choiceOption : choiceQuestion.options) {
                        if (choiceOption != null && !choiceOption.hidden) {
                            list.add(choiceOption);
                        }
                    }
                    choiceQuestion.options = list;
                    if (choiceQuestion.optionGroups == null || choiceQuestion.optionGroups.size() <= 0) {
                        shuffleAnswerOptions(choiceQuestion);
                    } else {
                        groupAnswerOptions(choiceQuestion);
                    }
                } else if (question instanceof ScoreMatrixQuestion) {
                    ScoreMatrixQuestion scoreMatrixQuestion = (ScoreMatrixQuestion) question;
                    if (scoreMatrixQuestion.optionGroups == null || scoreMatrixQuestion.optionGroups.size() <= 0) {
                        applyOptionOrder(scoreMatrixQuestion);
                    } else {
                        groupScaleOptions(scoreMatrixQuestion);
                    }
                } else if (question instanceof SortQuestion) {
                    SortQuestion sortQuestion = (SortQuestion) question;
                    list = new ArrayList();
                    for (SortQuestion.SortOption sortOption : sortQuestion.options) {
                        if (sortOption != null && !sortOption.hidden) {
                            list.add(sortOption);
                        }
                    }
                    sortQuestion.options = list;
                    // allOptions keeps the filtered, shuffled order; getSortedOptions and the
                    // clear action rebuild the display list from it.
                    shuffleOptions(sortQuestion);
                    sortQuestion.allOptions = sortQuestion.options;
                }
            }
        }
    }

    /**
     * Fills the parts every question item shares: required mark, title, description and video
     * cover. TITLE, PAGE_BREAK and END items are left alone.
     */
    private void bindItemContent(final QuestionViewHolder holder, final Question question, final int position) {
        if (holder != null) {
            if (question != null && !question.type.equals(Question.QuestionType.TITLE) && !question.type.equals(Question.QuestionType.PAGE_BREAK)) {
                if (!question.type.equals(Question.QuestionType.END)) {
                    if (holder.mustLabel != null) {
                        holder.mustLabel.setVisibility(question.required ? View.VISIBLE : View.INVISIBLE);
                    }
                    if (holder.titleText != null) {
                        holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
                        // The title is built on a background thread and set back on the UI thread,
                        // so context must be an Activity.
                        BackgroundExecutor.getInstance().execute(() -> {
                            // Rich-text questions use rawTitle; all others use tip. The length
                            // limit is 60 when question numbers are shown, otherwise 40.
                            final CharSequence sequence = AicsUtils.buildLinkedEmojiText(question.type.equals(Question.QuestionType.DESCRIPTION) ? question.rawTitle : question.tip, context, new AnswerResetListener(this, question, position), 0.0F, showQuestionNumber ? 60 : 40);
                            ((Activity) context).runOnUiThread(() -> holder.titleText.setText(sequence));
                        });
                    }
                    if (holder.descText != null) {
                        // The description view is hidden when there is no description; otherwise
                        // its text is built off the UI thread, with links opening the media
                        // preview.
                        holder.descText.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.descText.setVisibility(TextUtils.isEmpty(question.description) ? View.GONE : View.VISIBLE);
                        if (!TextUtils.isEmpty(question.description)) {
                            BackgroundExecutor.getInstance().execute(() -> {
                                final CharSequence sequence = AicsUtils.buildLinkedEmojiText(question.type.equals(Question.QuestionType.DESCRIPTION) ? question.rawDescription : question.description, context, new Preview4000Listener(this), 0.0F, 40);
                                ((Activity) context).runOnUiThread(() -> holder.descText.setText(sequence));
                            });
                        }
                    }
                    // Without title videos the video block is hidden.
                    if (question.titleConfig == null || question.titleConfig.videos == null || question.titleConfig.videos.isEmpty()) {
                        holder.videoLayout.setVisibility(View.GONE);
                    } else {
                        holder.videoLayout.setVisibility(View.VISIBLE);
                        // 16:9 cover sized to the full screen width
                        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                        int width = displayMetrics.widthPixels;
                        // The cover is sized 16:9 against the full real screen width; example 1080
                        // px wide gives (1080 / 16) * 9 = 607 px high.
                        int height = (int) ((((double) width) / 16.0d) * 9.0d);
                        ViewGroup.LayoutParams layoutParams = holder.videoCover.getLayoutParams();
                        layoutParams.height = height;
                        holder.videoCover.setLayoutParams(layoutParams);
                        Glide.with(context).load(((Question.TitleConfig.VideoItem) question.titleConfig.videos.get(0)).poster).placeholder(ResourceUtils.getMipmapDrawable(context, "tgs_aics_gray_image_placeholder")).into(holder.videoCover);
                        // Only the first video is used, for both the poster and the player URL.
                        holder.videoCover.setOnClickListener(view -> {
                            context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("video_url", ((Question.TitleConfig.VideoItem) question.titleConfig.videos.get(0)).url));
                        });
                    }
                }
            }
        }
    }

    private void refreshItems() {
        // Same work as refreshVisibility(false): every question up to the current page refreshes
        // against that same list.
        List questions = getQuestionsUpToCurrent();
        for (Question question : (List<Question>) questions) {
            question.refreshVisibility(questions);
        }
    }


    // Options in the order the user sorted them, followed by the options not yet sorted.
    private List getSortedOptions(SortQuestion question) {
        // Example: allOptions [a,b,c,d] with value [c,a] gives [c,a,b,d]. An empty or non-list
        // answer gives allOptions in its stored order, and a null question or value gives an empty
        // list.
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
            // Ids in value that match no option add nothing, and an id listed twice adds its
            // option twice.
            if (selectedIds.size() > 0) {
                for (String id : (List<String>) selectedIds) {
                    Iterator iterator = question.allOptions.iterator();
                    while (iterator.hasNext()) {
                        // The cast to SortQuestion.SortOption throws if items contains any other type.
                        ChoiceQuestion2.ChoiceOption option = (SortQuestion.SortOption) iterator.next();
                        if (id.equals(option.id)) {
                            result.add(option);
                        }
                    }
                }
                List remaining = new ArrayList<>();
                Iterator iterator = question.allOptions.iterator();
                while (iterator.hasNext()) {
                    ChoiceQuestion2.ChoiceOption option = (SortQuestion.SortOption) iterator.next();
                    if (!selectedIds.contains(option.id)) {
                        remaining.add(option);
                    }
                }
                result.addAll(remaining);
                return result;
            }
            result.addAll(question.allOptions);
        }
        return result;
    }

    private void bindScoreQuestion(QuestionViewHolder holder, Question question, int position) {
        // Binder for REGULAR_SCALE and NPS_SCALE items; nothing is drawn when the question has no
        // options.
        ScoreQuestion scoreQuestion = (ScoreQuestion) question;
        holder.optionsLayout.removeAllViews();
        List options = scoreQuestion.options;
        if (options != null && options.size() > 0) {
            View view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_regular_scale_common"), null);
            if (fillScoreView(view, scoreQuestion, position)) {
                holder.optionsLayout.addView(view);
            }
        }
    }

    // Nothing to bind for this item type.
    private void bindPlaceholder(QuestionViewHolder holder, Question question) {}

    private boolean fillScoreView(View view, ScoreQuestion scoreQuestion, int position) {
        // The first option's label goes on the worst side and the last option's on the best side,
        // so the options must be ordered from worst to best.
        if (view == null) {
            return false;
        }
        ((TextView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_regular_scale_worst_desc")))
                .setText(((ScoreQuestion.ScoreOption) scoreQuestion.options.get(0)).label);
        TextView bestView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_regular_scale_best_desc"));
        List options = scoreQuestion.options;
        bestView.setText(((ScoreQuestion.ScoreOption) options.get(options.size() - 1)).label);
        ViewGroup group = (LinearLayout) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_regular_scale_content_layout"));
        // The widget depends on scoreDisplayType; an unknown type adds nothing, yet the view is
        // still added since the method returns true.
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
        // Binder for END items: the submit button.
        holder.actionButton.setOnClickListener(view -> {
            try {
                clearEditFocus();
                // Nothing happens unless validateAnswers passes. Exceptions from collecting or
                // submitting are logged and never reach the user.
                if (validateAnswers()) {
                    ArrayList fileQuestions = new ArrayList<>();
                    for (Question item : (List<Question>) questions) {
                        if (item instanceof FileUploadQuestion) {
                            fileQuestions.add((FileUploadQuestion) item);
                        }
                    }
                    if (fileQuestions.size() > 0) {
                        uploadFiles(0, (FileUploadQuestion) fileQuestions.get(0),
                                ((FileUploadQuestion) fileQuestions.get(0)).files.size() - 1, new LoadingDialog(context),
                                new ArrayList<>(), new ItemAdvanceListener(this, fileQuestions));
                        // When file questions exist, collectAnswers and submitAnswers are left to the
                        // upload chain's callback and are not called here.
                        return;
                    }
                    if (collectAnswers()) {
                        // Time taken is whole seconds since setItems, written into resultJson just
                        // before the result is sent.
                        long seconds = (System.currentTimeMillis() - startTime) / 1000L;
                        resultJson.put("time_taken", seconds);
                        if (listener != null) {
                            listener.submitAnswers(resultJson.toString());
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        });
    }

    private void resetSubmitButton(QuestionViewHolder holder, boolean isLastPage) {
        // Re-enables the button and labels it submit on the last page or next page otherwise. The
        // minimum-wait timer is stopped, since its job is done once the button is usable.
        holder.actionButton.setEnabled(true);
        holder.actionButton.setBackground(ResourceUtils.getDrawableByName(context, "tgs_aics_diagnose_selector_button"));
        holder.actionButton.setText(ResourceUtils.getStringRes(context, isLastPage ? "tgs_aics_sumbit" : "tgs_aics_next_page"));
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // Uploads the files of a question from the last one down to the first, collecting the returned addresses.
    final void uploadFiles(int questionIndex, FileUploadQuestion question, int fileIndex, LoadingDialog dialog,
                           ArrayList urls, PositionListener callback) {
        // A null urls list makes the call do nothing.
        if (urls != null) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            if (dialog != null) {
                // The message shows which file is going up. Example with 3 files: fileIndex 2
                // shows 1 of 3, then 1 shows 2 of 3, then 0 shows 3 of 3.
                int size = question.files.size();
                dialog.setMessage(String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_file_upload_doing_tips"),
                        Integer.valueOf(size - fileIndex), Integer.valueOf(size)));
            }
            if (fileIndex >= 0) {
                FileUploadQuestion.UploadedFile fileItem = question.files.get(fileIndex);
                // Each upload runs on the background executor, with images compressed first; the
                // result is handled back on the UI thread.
                BackgroundExecutor.getInstance().execute(() -> {
                    try {
                        MultipartUploader uploader = new MultipartUploader(null);
                        File file;
                        if (AicsUtils.endsWithAny(fileItem.path, (String[]) question.allowedTypesMap.get("image"))) {
                            file = AicsUtils.compressImage(context, fileItem.path);
                        } else {
                            file = new File(fileItem.path);
                        }
                        uploader.writeFilePart("file", file, AicsUtils.getMimeType(file.getAbsolutePath(), question.allowedTypesMap));
                        FileInfo response = uploader.finish();
                        ((Activity) context).runOnUiThread(() -> {
                            // On success the returned address is added and the next lower index is
                            // uploaded, so urls end up in reverse file order. Example: files
                            // [f0,f1,f2] give [u2,u1,u0].
                            if (response.isSuccess()) {
                                urls.add(AicsState.useFullUrl ? response.getFileUrlCn() : response.getFileUrl());
                                uploadFiles(questionIndex, question, fileIndex - 1, dialog, urls, callback);
                                return;
                            }
                            // A failed upload shows the 1-based file number, closes the dialog and
                            // stops; the callback is never called, so nothing is submitted.
                            AicsUtils.showToast(context,
                                    ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_file_upload_fail_tips") + "(" + (fileIndex + 1)
                                    + ")");
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        ((Activity) context).runOnUiThread(() -> {
                            AicsUtils.showToast(context,
                                    ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_file_upload_fail_tips") + "(" + (fileIndex + 1)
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
            // Every address must start with "http"; otherwise the user sees a failure message and
            // the chain stops before value is set.
            if (urls.size() > 0) {
                for (String url : (ArrayList<String>) urls) {
                    if (!url.startsWith("http")) {
                        AicsUtils.showToast(context, ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_file_upload_fail_tips"));
                        return;
                    }
                }
            }
            // The answer becomes the comma-joined addresses, in place of the local paths that
            // addAttachments stored.
            question.value = String.join(",", urls);
            if (callback != null) {
                // The callback gets the next question index, which the PositionListener compares
                // with the number of file questions.
                callback.continueFrom(questionIndex + 1);
            }
        }
    }

    // Collects the answers of the current page into resultJson and stores them per page in
    // answersByPage.
    final boolean collectAnswers() {
        try {
            // Both JSON holders are created on first use, so collecting works before any page has
            // been stored.
            if (resultJson == null) {
                resultJson = new JSONObject();
            }
            if (answersByPage == null) {
                answersByPage = new JSONObject();
            }
            JSONObject answers = new JSONObject();
            for (Question question : (List<Question>) questions) {
                // Special items and hidden questions are left out; skipped questions are not
                // checked here.
                if (Question.isSpecialType(question.type) || question.hidden) {
                    continue;
                }
                boolean isChoice = question instanceof ChoiceQuestion2;
                String extra = "";
                // Single choice: the option id, or "id,text" when the chosen option's form has
                // non-empty text; example "o2,blue". -3 marks a question with no answer.
                if (isChoice) {
                    Object value = question.value;
                    if (value != null && !TextUtils.isEmpty((String) value)) {
                        ChoiceQuestion2 choiceQuestion = (ChoiceQuestion2) question;
                        for (ChoiceQuestion2.ChoiceOption option : (List<ChoiceQuestion2.ChoiceOption>) choiceQuestion.options) {
                            if (!option.id.equals(choiceQuestion.value)) {
                                continue;
                            }
                            ChoiceQuestion2.ChoiceOption.OptionForm fill = option.form;
                            if (fill == null) {
                                continue;
                            }
                            String text = fill.defaultValue;
                            if (text != null) {
                                extra = text;
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(extra)) {
                            answers.put(choiceQuestion.id, choiceQuestion.value + "," + extra);
                            continue;
                        }
                        answers.put(choiceQuestion.id, choiceQuestion.value);
                        continue;
                    }
                    answers.put(question.id, -3);
                    continue;
                }
                // Multiple choice: an object mapping each selected option id to its form text, or
                // "" when there is none; -3 when nothing is selected.
                if (question instanceof ChoiceQuestion) {
                    Object value = question.value;
                    if (value != null && (!(value instanceof List) || ((List) value).size() > 0)) {
                        ChoiceQuestion checkboxQuestion = (ChoiceQuestion) question;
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
                            ChoiceQuestion2.ChoiceOption option = (ChoiceQuestion.ChoiceOption) iterator.next();
                            if (selectedIds.contains(option.id)) {
                                String optionId = option.id;
                                ChoiceQuestion2.ChoiceOption.OptionForm fill = option.form;
                                String text;
                                if (fill == null || (text = fill.defaultValue) == null) {
                                    text = "";
                                }
                                checked.put(optionId, text);
                            }
                        }
                        answers.put(checkboxQuestion.id, checked);
                        continue;
                    }
                    answers.put(question.id, -3);
                    continue;
                }
                // Text questions send their value, or "" when none was entered.
                if (question instanceof TextQuestion) {
                    if (question.value == null) {
                        answers.put(question.id, "");
                        continue;
                    }
                    answers.put(question.id, question.value);
                    continue;
                }
                // Score matrix: one key per row, "questionId_rowId", holding the column id or -3
                // for an unanswered row.
                if (question instanceof ScoreMatrixQuestion) {
                    ScoreMatrixQuestion fillQuestion = (ScoreMatrixQuestion) question;
                    for (ScoreMatrixQuestion.MatrixRow blank : fillQuestion.rows) {
                        String key = fillQuestion.id + "_" + blank.id;
                        Object blankValue = blank.answer;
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
                // Weight questions send an object of cell id to weight for every cell, selected or
                // not.
                if (question.type.equals(Question.QuestionType.WEIGHT)) {
                    JSONObject weights = new JSONObject();
                    for (WeightQuestion.TableCell item : ((WeightQuestion) question).cells) {
                        weights.put(item.id, item.weight);
                    }
                    answers.put(question.id, weights);
                    continue;
                }
                // Single-choice matrix: "questionId_rowId" holds the column id, or "columnId,text"
                // when a fill-in text was saved for it; -3 for an empty row.
                if (question.type.equals(Question.QuestionType.MATRIX_RADIO)) {
                    CheckboxQuestion matrixQuestion = (CheckboxQuestion) question;
                    for (CheckboxQuestion.CheckboxRow row : matrixQuestion.rows) {
                        String key = String.format("%s_%s", matrixQuestion.id, row.rowId);
                        String rowValue = (String) row.answer;
                        Object answer = rowValue;
                        if (answer != null && !rowValue.isEmpty()) {
                            HashMap fillTexts = row.answerTexts;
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
                // Multiple-choice matrix: "questionId_rowId" holds an object of column id to
                // fill-in text, "" when none; -3 for an empty row.
                if (question.type.equals(Question.QuestionType.MATRIX_CHECKBOX)) {
                    CheckboxQuestion matrixQuestion = (CheckboxQuestion) question;
                    for (CheckboxQuestion.CheckboxRow row : matrixQuestion.rows) {
                        JSONObject rowAnswers = new JSONObject();
                        String key = String.format("%s_%s", matrixQuestion.id, row.rowId);
                        ArrayList rowValues = (ArrayList) row.answer;
                        if (rowValues != null && !rowValues.isEmpty()) {
                            for (String rowValue : (ArrayList<String>) rowValues) {
                                HashMap fillTexts = row.answerTexts;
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
                // Sort questions: keys "sort<rank>_<id>" with rank counted from 1 in value order.
                // Example: value [c,a] gives {"sort1_c":"", "sort2_a":""}.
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
                            rank++;
                            Iterator optionIterator = sortQuestion.options.iterator();
                            while (optionIterator.hasNext()) {
                                ChoiceQuestion2.ChoiceOption option = (SortQuestion.SortOption) optionIterator.next();
                                if (sortedId.equals(option.id)) {
                                    String key = "sort" + rank + "_" + option.id;
                                    ChoiceQuestion2.ChoiceOption.OptionForm fill = option.form;
                                    String text;
                                    if (fill == null || (text = fill.defaultValue) == null) {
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
                // File questions send value as it is: the comma-joined addresses once uploaded, or
                // the local paths otherwise.
                if (question instanceof FileUploadQuestion) {
                    answers.put(question.id, question.value);
                }
            }
            // The page's answers are merged key by key into resultJson, and the page entry in
            // answersByPage is replaced as a whole.
            Iterator<String> iterator = answers.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                resultJson.put(key, answers.get(key));
            }
            answersByPage.putOpt(String.valueOf(currentPage), answers);
            return true;
        } catch (Exception e) {
            // An exception while the page answers are built is logged and false is returned before
            // anything is merged.
            ExceptionLogger.logException(e);
            return false;
        }
    }

    private void bindFileQuestion(QuestionViewHolder holder, Question question, int position) {
        // Binder for FILE_UPLOAD items; the grid is rebuilt from scratch on every bind.
        FileUploadQuestion fileQuestion = (FileUploadQuestion) question;
        holder.optionsLayout.removeAllViews();
        View view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_file_grid_layout"), null);
        if (fillFileGrid(view, fileQuestion, position)) {
            holder.optionsLayout.addView(view);
        }
    }

    private boolean fillFileGrid(View view, FileUploadQuestion question, int position) {
        if (question == null) {
            return false;
        }
        int columns;
        // Four columns on a phone in portrait, seven on a tablet or in landscape.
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
        // Each cell is a square share of the screen width after side margins. Example: 1080 px
        // with 56 dp worth 168 px over 4 columns gives 912 / 4 = 228 px.
        int itemSize = (AicsUtils.getScreenWidth(context)
                - AicsUtils.dpToPx(context, !AicsState.isTablet && !AicsState.isLandscape ? 56.0F : 106.0F)) / columns;
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
        params.setMargins(AicsUtils.dpToPx(context, 2.0F), AicsUtils.dpToPx(context, 2.0F), AicsUtils.dpToPx(context, 2.0F),
                AicsUtils.dpToPx(context, 2.0F));
        // At the maximum count there is no add slot; below it, one extra cell bound with index -1
        // follows the files.
        if (size >= question.maxFileCount) {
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
        // Hides or shows every part of an item; the item view itself stays in the list, so a
        // hidden question keeps its slot but draws nothing.
        View questionTitle = holder.titleLayout;
        if (questionTitle != null) {
            questionTitle.setVisibility(visibility);
        }
        View questionDesc = holder.descText;
        if (questionDesc != null) {
            questionDesc.setVisibility(visibility);
        }
        View tagView = holder.videoLayout;
        if (tagView != null) {
            tagView.setVisibility(visibility);
        }
        View extraView = holder.extraDescText;
        if (extraView != null) {
            extraView.setVisibility(visibility);
        }
        View contentLayout = holder.optionsLayout;
        if (contentLayout != null) {
            contentLayout.setVisibility(visibility);
        }
        View tipsView = holder.weightTipText;
        if (tipsView != null) {
            tipsView.setVisibility(visibility);
        }
        View errorView = holder.errorText;
        if (errorView != null) {
            errorView.setVisibility(visibility);
        }
        View footerView = holder.dividerLine;
        if (footerView != null) {
            footerView.setVisibility(visibility);
        }
    }


    private void bindTextItem(QuestionViewHolder holder, Question question, final int position) {
        // Registered so clearEditFocus can make this input commit its text.
        editTexts.add(holder.inputEdit);
        TextQuestion textQuestion = (TextQuestion) question;
        holder.inputEdit.setHint(ResourceUtils.getStringRes(context, "tgs_aics_redemption_placeholder"));
        // A saved value is shown both in the field and in the tappable date text; with none, the
        // date text shows the please-select prompt.
        if (textQuestion.value != null) {
            holder.inputEdit.setText(String.valueOf(textQuestion.value));
            holder.inputEdit.setSelection(String.valueOf(textQuestion.value).length());
            holder.inputText.setText(String.valueOf(textQuestion.value));
        } else {
            holder.inputEdit.setText("");
            holder.inputText.setText(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_please_select"));
        }
        // 初始化显示内容
        if (textQuestion.inputType.equals("textarea")) {
            holder.inputEdit.setSingleLine(false);
        } else {
            holder.inputEdit.setSingleLine(true);
        }
        // The tag is the adapter position, compared with selectedIndex when focus changes.
        holder.inputEdit.setTag(position);
        // Text reaches the answer only through this focus listener: it is saved when the last
        // focused input loses focus, and gaining focus records this input as the last focused one.
        holder.inputEdit.setOnFocusChangeListener((view, hasFocus) -> {
            int pos = (int) view.getTag();
            if (!hasFocus && selectedIndex == pos) {
                textQuestion.value = holder.inputEdit.getText().toString();
            } else {
                selectedIndex = pos;
            }
        });
        holder.inputEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.inputEdit.setCompoundDrawablePadding(0);
        // Date types hide the field and use the tappable text view, which opens a picker.
        if (textQuestion.inputType.equals("yearMonth") || textQuestion.inputType.equals("date")) {
            holder.inputEdit.setVisibility(View.GONE);
            holder.inputText.setVisibility(View.VISIBLE);
        } else {
            holder.inputEdit.setVisibility(View.VISIBLE);
            holder.inputText.setVisibility(View.GONE);
        }
        // The plain text input type and a 36 dp height are the defaults; the switch below replaces
        // them for specific input types.
        holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        ViewGroup.LayoutParams layoutParams = holder.inputEdit.getLayoutParams();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
        switch (textQuestion.inputType) {
            case "integer":
                holder.inputEdit.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
            case "textarea":
                holder.inputEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108, context.getResources().getDisplayMetrics());
                break;
            case "phone":
            case "phoneOrLandline":
            case "landline":
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                holder.inputEdit.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_phone"), null, null, null);
                holder.inputEdit.setCompoundDrawablePadding(10);
                break;
            case "email":
                holder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                holder.inputEdit.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_email"), null, null, null);
                holder.inputEdit.setCompoundDrawablePadding(10);
                break;
            case "date":
            case "yearMonth":
                // yearMonth opens the date picker in year-month mode, while date opens the
                // date-and-time picker.
                holder.inputText.setOnClickListener((view) -> {
                    if (textQuestion.inputType.equals("yearMonth")) {
                        showDatePicker(textQuestion, holder.inputText, position);
                    } else if(textQuestion.inputType.equals("date")){
                        showDateTimePicker(textQuestion, holder.inputText, position);
                    }
                });
                holder.inputText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_year_month_date"), null, null, null);
                holder.inputText.setCompoundDrawablePadding(20);
                break;
            case "decimal":
                holder.inputEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
        }
        holder.inputEdit.setLayoutParams(layoutParams);
    }

    /**
     * Binds one grid cell. Index -1 is the add slot that opens the picker; any other index shows a
     * file with preview and remove controls.
     */
    private void bindFileItem(View view, int fileIndex, ArrayList list, final int position, final FileUploadQuestion question) {
        LinearLayout fileSelectLayout = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_file_select_layout"));
        fileSelectLayout.setOnClickListener(v -> pickFile(question, position));
        TextView fileSelectMaxSize = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_file_select_max_size"));
        fileSelectMaxSize.setText(String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_file_upload_max_size"), question.maxFileSize));
        LinearLayout documentPreviewLayout = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_document_preview_layout"));
        TextView documentPreviewDesc = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_document_preview_desc"));
        FrameLayout filePreviewLayout = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_file_preview_layout"));
        ImageView filePreview = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_file_preview"));
        ImageView videoPlayIcon = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_video_play_icon"));
        ImageView removeFile = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_remove_file"));
        if (fileIndex < 0) {
            fileSelectLayout.setVisibility(View.VISIBLE);
            filePreviewLayout.setVisibility(View.GONE);
            removeFile.setVisibility(View.GONE);
            documentPreviewLayout.setVisibility(View.GONE);
        } else {
            FileUploadQuestion.UploadedFile uploadedFile = (FileUploadQuestion.UploadedFile) list.get(fileIndex);
            // Tapping a preview opens videos in the player and images in the photo viewer; other
            // files do nothing.
            filePreviewLayout.setOnClickListener(v -> {
                // open full screen
                if (AicsUtils.endsWithAny(uploadedFile.path, (String[]) question.allowedTypesMap.get("video"))) {
                    context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("video_url", uploadedFile.path));
                } else if (AicsUtils.endsWithAny(uploadedFile.path, (String[]) question.allowedTypesMap.get("image"))) {
                    context.startActivity(new Intent(context, PhotoPreviewActivity.class).putExtra("image_url", uploadedFile.path));
                }
            });
            removeFile.setOnClickListener(v -> {
                // The file is removed by the index captured at bind time, value is rebuilt from
                // the remaining local paths, and onAnswerChanged redraws the grid so indexes match
                // again.
                list.remove(fileIndex);
                final ArrayList paths = new ArrayList<String>();
                for (FileUploadQuestion.UploadedFile file : (ArrayList<FileUploadQuestion.UploadedFile>) list) {
                    paths.add(file.path);
                }
                question.value = String.join(",", paths);
                onAnswerChanged(position);
            });
            fileSelectLayout.setVisibility(View.GONE);
            removeFile.setVisibility(View.VISIBLE);
            videoPlayIcon.setVisibility(AicsUtils.endsWithAny(uploadedFile.path, (String[]) question.allowedTypesMap.get("video")) ? View.VISIBLE : View.GONE);
            // Images and videos get a thumbnail, with a play icon on videos; any other file shows
            // its name.
            if (AicsUtils.endsWithAny(uploadedFile.path, (String[]) question.allowedTypesMap.get("image")) || AicsUtils.endsWithAny(uploadedFile.path, (String[]) question.allowedTypesMap.get("video"))) {
                filePreviewLayout.setVisibility(View.VISIBLE);
                documentPreviewLayout.setVisibility(View.GONE);
                Glide.with(context).load(uploadedFile.path).into(filePreview);
            } else {
                filePreviewLayout.setVisibility(View.GONE);
                documentPreviewLayout.setVisibility(View.VISIBLE);
                documentPreviewDesc.setText(uploadedFile.name);
            }
        }
    }

    /**
     * Restores one page's saved answers, in the format collectAnswers writes, into the questions
     * of the current page, then redraws the list.
     */
    private void applyJsonValues(JSONObject jsonObject) {
      for (Question question : (List<Question>) this.questions) {
          if(Question.isSpecialType(question.type)){
              continue;
          }
        Iterator<String> keys = jsonObject.keys();
        while(keys.hasNext()){
          String key = keys.next();
          Object val = jsonObject.opt(key);
            // a key is either the question id or "id_subId"
            String suffix = "";
            // A key with "_" is split into the question id and a row or option suffix. Example:
            // "q12_r3" gives key "q12" and suffix "r3"; only the first two parts are used.
            boolean hasSeparator = key.contains("_");
            if (hasSeparator) {
                String[] split = key.split("_");
                key = split[0];
                suffix = split[1];
            }
              if (key.equals(question.id)) {
                    // Integer values are the -3 no-answer marker, so choice, score matrix and
                    // score questions skip them.
                    if (question instanceof ChoiceQuestion2 && !(val instanceof Integer)) {
                        String answer = (String) val;
                        if (TextUtils.isEmpty(answer)) continue;
                        // Example: "o2,blue" sets value "o2" and puts "blue" into that option's
                        // form text.
                        if (answer.contains(",")) {
                            question.value = answer.split(",")[0];
                            String ansText = answer.substring(answer.indexOf(",") + 1);
                            for (ChoiceQuestion2.ChoiceOption option : (List<ChoiceQuestion2.ChoiceOption>) ((ChoiceQuestion2) question).options) {
                                if (option.id.equals(question.value)) {
                                    if (option.form != null) {
                                        option.form.defaultValue = ansText;
                                    }
                                    break;
                                }
                            }
                        } else {
                            question.value = val;
                        }
                    } else if (question instanceof ChoiceQuestion && val instanceof JSONObject) {
                        // 多选题
                        final ChoiceQuestion q = (ChoiceQuestion) question;
                        JSONObject jsonAnswers = (JSONObject) val;
                        if (jsonAnswers.length() > 0) {
                            List<String> answers = new ArrayList<>();
                            // Looked up with the key after splitting; for keys without "_" this is
                            // the same object as jsonAnswers. Its keys become the selected ids,
                            // and their texts fill the option forms.
                            final JSONObject jsonTexts = jsonObject.optJSONObject(key);
                            if (jsonTexts != null) {
                                final Iterator<String> iterator = jsonTexts.keys();
                                while (iterator.hasNext()) {
                                    String id = iterator.next();
                                    if (!TextUtils.isEmpty(id)) {
                                        answers.add(id);
                                        final String value = jsonAnswers.optString(id);
                                        if (!TextUtils.isEmpty(value)) {
                                            for (ChoiceQuestion.ChoiceOption option : q.options) {
                                                if (option.id.equals(id)) {
                                                    if (option.form != null) {
                                                        option.form.defaultValue = value;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                question.value = answers;
                            }
                        }
                    } else if (question instanceof ScoreMatrixQuestion && !(val instanceof Integer)) {
                        // 矩阵填写
                        final ScoreMatrixQuestion q = (ScoreMatrixQuestion) question;
                        for (ScoreMatrixQuestion.MatrixRow row : q.rows) {
                            // The row is found by the suffix, so matrix keys must have the
                            // "questionId_rowId" shape.
                            if (row != null && row.id.equals(suffix)) {
                                row.answer = (String) val;
                                break;
                            }
                        }
                    } else if (question instanceof TextQuestion) {
                        question.value = val;
                    } else if (question instanceof ScoreQuestion && !(val instanceof Integer)) {
                        question.value = val;
                    } else if (question instanceof SortQuestion && val instanceof JSONObject) {
                        final SortQuestion q = (SortQuestion) question;
                        JSONObject jsonAnswers = (JSONObject) val;
                        if (jsonAnswers.length() > 0) {
                            List<String> answers = new ArrayList<>();
                            final JSONObject jsonTexts = jsonObject.optJSONObject(key);
                            if (jsonTexts != null) {
                                final Iterator<String> iterator = jsonTexts.keys();
                                while (iterator.hasNext()) {
                                    // Sort keys look like "sort<rank>_<id>", so the id is the part
                                    // after "_"; the ranking follows the key order the JSONObject
                                    // reports.
                                    String id = iterator.next().split("_")[1];
                                    if (!TextUtils.isEmpty(id)) {
                                        answers.add(id);
                                        final String value = jsonAnswers.optString(id);
                                        if (!TextUtils.isEmpty(value)) {
                                            for (SortQuestion.SortOption option : q.options) {
                                                if (option.id.equals(id)) {
                                                    if (option.form != null) {
                                                        option.form.defaultValue = value;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                question.value = answers;
                                // The display list is reordered to match the restored ranking.
                                q.options = getSortedOptions(q);
                            }
                        }
                    } else if (question.type.equals(Question.QuestionType.WEIGHT)) {
                        WeightQuestion q = (WeightQuestion) question;
                        JSONObject weights = (JSONObject) val;
                        if (weights != null) {
                            for (WeightQuestion.TableCell cell : q.cells) {
                                // optDouble returns NaN for a missing id, and NaN > 0 is false, so
                                // cells with no saved weight stay as they are.
                                float weight = (float) weights.optDouble(cell.id);
                                if (weight > 0) {
                                    cell.weight = weight;
                                    cell.selected = true;
                                }
                            }
                        }
                    } else if (question.type.equals(Question.QuestionType.MATRIX_RADIO)) {
                        CheckboxQuestion q = (CheckboxQuestion) question;
                        if (val instanceof String) {
                            final String text = (String) val;
                            String answerText = "";
                            String answer = text;
                            if (text.contains(",")) {
                                // Example: "c2,note" sets the row answer "c2" and saves "note" as
                                // that column's text.
                                final String[] split = text.split(",");
                                answer = split[0];
                                answerText = split[1];
                            }
                            for (CheckboxQuestion.CheckboxRow row : q.rows) {
                                if (suffix.equals(row.rowId)) {
                                    row.answer = answer;
                                    if (!TextUtils.isEmpty(answerText)) {
                                        final HashMap map = new HashMap();
                                        map.put(answer, answerText);
                                        row.answerTexts = map;
                                    }
                                }
                            }
                        }
                    } else if (question.type.equals(Question.QuestionType.MATRIX_CHECKBOX)) {
                        CheckboxQuestion q = (CheckboxQuestion) question;
                        List<String> list = new ArrayList<>();
                        if (val instanceof JSONObject) {
                            JSONObject jsonObj = (JSONObject) val;
                            Iterator<String> iterator = jsonObj.keys();
                            while (iterator.hasNext()) {
                                list.add(iterator.next());
                            }
                            if (list.isEmpty()) {
                                continue;
                            }
                            for (CheckboxQuestion.CheckboxRow row : q.rows) {
                                if (row.rowId.equals(suffix)) {
                                    row.answer = list;
                                    // The saved object's keys are the checked column ids and its
                                    // values become the row's fill-in texts.
                                    row.answerTexts = AicsUtils.jsonToMap(jsonObj);
                                }
                            }
                        }
                    } else if (question instanceof FileUploadQuestion) {
                        final FileUploadQuestion q = (FileUploadQuestion) question;
                        if (val instanceof String) {
                            final String text = (String) val;
                            q.value = text;
                            // value keeps the saved string, while only paths that still exist as
                            // local files become file entries; entries are added to any files
                            // already listed.
                            for (String path : text.split(",")) {
                                if (q.files == null) {
                                    q.files = new ArrayList<>();
                                }
                                File file = new File(path);
                                if (file.exists()) {
                                    FileUploadQuestion.UploadedFile uploadedFile = new FileUploadQuestion.UploadedFile();
                                    uploadedFile.path = path;
                                    uploadedFile.name = file.getName();
                                    uploadedFile.size = AicsUtils.getFileSize(context, file);
                                    q.files.add(uploadedFile);
                                }
                            }
                        }
                    }
              }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Opens a year-month or full date picker for a text question. The range defaults to 1900-01-01
     * through 2099-12-31 and is narrowed by minDate and maxDate in milliseconds; values of 0 or
     * less leave that end open.
     */
    private void showDatePicker(final TextQuestion q, final TextView view, final int position) {
        if (context == null || !(context instanceof Activity)) return;
        int startYear = 1900;
        int startMonth = 1;
        int startDay = 1;
        int endYear = 2099;
        int endMonth = 12;
        int endDay = 31;

        Calendar calendar = Calendar.getInstance();
        if (q.minDate > 0) {
            calendar.setTime(new Date(q.minDate));
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH) + 1;
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        if (q.maxDate > 0) {
            calendar.setTime(new Date(q.maxDate));
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH) + 1;
            endDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePicker picker = new DatePicker((Activity) context);
        DateWheelLayout hDate = picker.getWheelLayout();
        // Mode 1 is used for yearMonth questions and mode 0 for every other type.
        if (q.inputType.equals("yearMonth")) {
            hDate.setDateMode(1);
        } else {
            hDate.setDateMode(0);
        }
        hDate.setDateFormatter(new DateFormatter(context));
        hDate.setRange(DateUtils.dateArray(startYear, startMonth, startDay), DateUtils.dateArray(endYear, endMonth, endDay), DateUtils.now());
        hDate.setCurtainEnabled(true);
        hDate.setCurtainColor(0xFF317DFC);
        hDate.setIndicatorEnabled(true);
        hDate.setIndicatorColor(0xFF317DFC);
        hDate.setIndicatorSize(context.getResources().getDisplayMetrics().density * 2);
        hDate.setTextColor(0xFF505C66);
        hDate.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        hDate.setSelectedTextColor(0xFFFFFFFF);
        // The answer is a zero-padded string: year and month for yearMonth, or year, month and day
        // otherwise; it is then validated and the items after it rebound.
        picker.setOnDatePickedListener((year, month, day) -> {
            if (q.inputType.equals("yearMonth")) {
                q.value = String.format("%04d-%02d", year, month);
            } else {
                q.value = String.format("%04d-%02d-%02d", year, month, day);
            }
            q.validate(context);
            onAnswerChanged(position);
        });
        picker.getWheelLayout().setResetWhenLinkage(false);
        picker.show();
    }

    private List indexesOf(List list, String[] val) {
        // Positions, in ascending order, of the items of list that appear in val. Example: list
        // [a,b,c] with val [c,a] gives [0,2].
        final List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (Arrays.asList(val).contains(list.get(i))) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    private void showDateTimePicker(final TextQuestion q, final TextView view, final int position) {
        // Opens a date-and-time picker for a text question. The range defaults from the start of
        // 1900 to the last second of 2099 and is narrowed to the second by minDate and maxDate.
        if (!(context instanceof Activity)) return;
        int startYear = 1900, startMonth = 1, startDay = 1, startHour = 0, startMinute = 0, startSecond = 0;
        int endYear = 2099, endMonth = 12, endDay = 31, endHour = 23, endMinute = 59, endSecond = 59;
        Calendar calendar = Calendar.getInstance();
        if (q.minDate > 0) {
            calendar.setTimeInMillis(q.minDate);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH) + 1;
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
            startHour = calendar.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar.get(Calendar.MINUTE);
            startSecond = calendar.get(Calendar.SECOND);
        }
        if (q.maxDate > 0) {
            calendar.setTimeInMillis(q.maxDate);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH) + 1;
            endDay = calendar.get(Calendar.DAY_OF_MONTH);
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
            endMinute = calendar.get(Calendar.MINUTE);
            endSecond = calendar.get(Calendar.SECOND);
        }
        DatimePicker picker = new DatimePicker((Activity) context);
        final DatimeWheelLayout hDate = picker.getWheelLayout();
        picker.setOnDatimePickedListener((year, month, day, hour, minute, second) -> {
            // The answer is year, month, day, hour, minute and second, each zero-padded, separated
            // by "-", " " and ":".
            q.value = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
            q.validate(context);
            onAnswerChanged(position);
        });
        picker.getWheelLayout().setResetWhenLinkage(false, false);
        hDate.setDateMode(0);
        hDate.setTimeMode(1);
        hDate.setDateFormatter(new DateFormatter(context));
        hDate.setTimeFormatter(new TimeFormatter(context));
        hDate.setRange(DatimeUtils.datetimeArray(startYear, startMonth, startDay, startHour, startMinute, startSecond), DatimeUtils.datetimeArray(endYear, endMonth, endDay, endHour, endMinute, endSecond), DatimeUtils.now());
        hDate.setCurtainEnabled(true);
        hDate.setCurtainColor(0xFF317DFC);
        hDate.setIndicatorEnabled(true);
        hDate.setIndicatorColor(0xFF317DFC);
        hDate.setIndicatorSize(context.getResources().getDisplayMetrics().density * 2);
        hDate.setTextColor(0xFF505C66);
        hDate.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        hDate.setSelectedTextColor(0xFFFFFFFF);
        picker.show();
    }


    private List getQuestionsOfAllPages() {
        List list = new ArrayList();
        // Inclusive bound: questions of pages 0 through pageCount are gathered, and missing pages
        // are skipped.
        for (int i = 0; i <= pageCount; i++) {
            // Pages are concatenated in page order, so a lookup over this list finds the earliest
            // page's question first.
            List page = (List) pageQuestions.get(i);
            if (page != null) {
                list.addAll(page);
            }
        }
        return list;
    }

    private void showTextInputPopup(View view, CheckboxQuestion.FillInForm fillInForm, String value, String key, CheckboxQuestion.CheckboxRow row) {
        // Shows a 200 dp text field in a popup under the anchor view. Every edit is saved into
        // row.answerTexts under key, and the map is created on the first edit.
        EditText input = new EditText(context);
        input.setText(value);
        input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Required forms get "* " in front of the placeholder.
        input.setHint((fillInForm.required ? "* " : "") + fillInForm.placeholder);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (row.answerTexts == null) {
                    row.answerTexts = new HashMap<>();
                }
                row.answerTexts.put(key, editable.toString());
            }
        });
        //设置输入框的最大宽度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AicsUtils.dpToPx(context, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(layoutParams);

        // 计算下拉框的水平偏移量
        int offsetX = (view.getWidth() - AicsUtils.dpToPx(context, 200)) / 2;

        PopupWindow popupWindow = new PopupWindow(input, AicsUtils.dpToPx(context, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, offsetX, 0);
    }

    private List getQuestionsUpToCurrent() {
        List list = new ArrayList();
        // Inclusive bound over currentPage, and missing entries are skipped.
        for (int i = 0; i <= currentPage; i++) {
            List page = (List) pageQuestions.get(i);
            if (page != null) {
                list.addAll(page);
            }
        }
        return list;
    }

    /**
     * Shows a half-or-full choice above the icon that ended a rating gesture. Both choices set the
     * bar, store the matching option or column and rebind. Any exception is dropped, so the popup
     * simply does not appear.
     */
    private void showRatingPopup(NewBaseRatingBar view, float lastRating, Question question, int position, String iconType, ScoreMatrixQuestion.MatrixRow row) {
        try {
            @SuppressLint("InflateParams") View popupView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_rating_pop"), null);
            ImageView mHalfView = popupView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_rating_pop_half_star"));
            ImageView mFullView = popupView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_rating_pop_full_star"));
            if (iconType.equals("heart")) {
                mHalfView.setBackground(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_heart_checked_half"));
                mFullView.setBackground(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_heart_checked"));
            } else if (iconType.equals("thumb")) {
                mHalfView.setBackground(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_thumb_checked_half"));
                mFullView.setBackground(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_thumb_checked"));
            } else if (iconType.equals("star")) {
                mHalfView.setBackground(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_star_checked_half"));
                mFullView.setBackground(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_star_checked"));
            }
            PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            //获取当前评分星的中心x坐标
            View partialStarView = (View) view.getPartialViews().get((int) lastRating - 1);
            int x = partialStarView.getLeft() + partialStarView.getWidth() / 2;

            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // 计算下拉框的水平偏移量
            int offsetX = x - popupView.getMeasuredWidth() / 2;
            // showAsDropDown places the popup below the bar, so subtracting the popup height and
            // the bar height lifts it above.
            int offsetY = -(popupView.getMeasuredHeight() + view.getMeasuredHeight());
            popupWindow.showAsDropDown(view, offsetX, offsetY);

            mHalfView.setOnClickListener(v -> {
                popupWindow.dismiss();
                // Half steps map rating r to option index 2r - 1. Example: lastRating 2.5 gives
                // 2.0 and index 3 here, while the full choice gives ceil 3 and index 5.
                float currentRating = lastRating - 0.5f;
                view.setRating(currentRating);
                if (question instanceof ScoreQuestion) {
                    question.value = ((ScoreQuestion.ScoreOption) ((ScoreQuestion) question).options.get((int) (2 * currentRating - 1))).id;
                } else if (question instanceof ScoreMatrixQuestion) {
                    row.answer = ((ScoreMatrixQuestion) question).columns.get((int) (2 * currentRating - 1)).id;
                }
                //校验
                question.validate(context);
                onAnswerChanged(position);
            });
            mFullView.setOnClickListener(v -> {
                popupWindow.dismiss();
                float currentRating = (float) Math.ceil(lastRating);
                view.setRating(currentRating);
                if (question instanceof ScoreQuestion) {
                    question.value = ((ScoreQuestion.ScoreOption) ((ScoreQuestion) question).options.get((int) (2 * currentRating - 1))).id;
                } else if (question instanceof ScoreMatrixQuestion) {
                    row.answer = ((ScoreMatrixQuestion) question).columns.get((int) (2 * currentRating - 1)).id;
                }
                //校验
                question.validate(context);
                onAnswerChanged(position);
            });
        } catch (Exception e) {
        }
    }

    private void bindOptionList(QuestionViewHolder holder, Question question, int position) {
        // Binder for SORT items. A quote replaces the options with copies of the referenced
        // selected options, and the sort list is drawn only when there are options.
        SortQuestion sortQuestion = (SortQuestion) question;
        ChoiceQuestion2.OptionQuote quote = sortQuestion.optionsQuote;
        if (quote != null && quote.enabled) {
            sortQuestion.options = copyReferencedOptions(quote);
            holder.extraDescText.setVisibility(View.VISIBLE);
        } else {
            holder.extraDescText.setVisibility(View.GONE);
        }

        List options = sortQuestion.options;
        if (options != null && options.size() > 0) {
            holder.optionsLayout.removeAllViews();
            bindSort(holder, sortQuestion, position);
        } else {
            holder.optionsLayout.removeAllViews();
        }
    }

    /**
     * Collects the selected options of the referenced questions for a checkbox question: original
     * options from choice sources, new ChoiceOption copies with label and id from sort sources.
     */
    private List collectMatchedOptions(ChoiceQuestion2.OptionQuote quote) {
        List result = new ArrayList();
        List questionsToCheck = new ArrayList();
        if (quote.enabled) {
            if (quote.quoteTopicIds != null && quote.quoteTopicIds.length > 0) {
                // Only questions on pages up to currentPage are searched, so a quote never reads
                // from later pages.
                for (Question question : (List<Question>) getQuestionsUpToCurrent()) {
                    if (Arrays.asList(quote.quoteTopicIds).contains(question.id)) {
                        questionsToCheck.add(question);
                    }
                }
            }
        }
        for (Object item : questionsToCheck) {
            Question question = (Question) item;
            if (question instanceof ChoiceQuestion) {
                ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
                for (Object opt : choiceQuestion.options) {
                    ChoiceQuestion.ChoiceOption option = (ChoiceQuestion.ChoiceOption) opt;
                    if (choiceQuestion.value instanceof List) {
                        List selectedIds = (List) choiceQuestion.value;
                        if (selectedIds.size() > 0) {
                            if (selectedIds.contains(option.id)) {
                                result.add(option);
                            }
                        } else {
                            result.clear();
                            break;
                        }
                    }
                }
            } else if (question instanceof SortQuestion) {
                SortQuestion sortQuestion = (SortQuestion) question;
                for (Object opt : sortQuestion.options) {
                    SortQuestion.SortOption option = (SortQuestion.SortOption) opt;
                    if (sortQuestion.value instanceof List) {
                        List selectedIds = (List) sortQuestion.value;
                        if (selectedIds.size() > 0) {
                            if (selectedIds.contains(option.id)) {
                                ChoiceQuestion.ChoiceOption newOption = new ChoiceQuestion.ChoiceOption();
                                newOption.label = option.label;
                                newOption.id = option.id;
                                result.add(newOption);
                            }
                        } else {
                            result.clear();
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    private void shuffleOptions(SortQuestion sortQuestion) {
        // Same rules as shuffleAnswerOptions: ALL shuffles every option, PARTIAL shuffles only the
        // listed ones among their own positions.
        if (sortQuestion.optionsRandom != null && sortQuestion.optionsRandom.type.equals(ChoiceQuestion2.OptionGroupMode.ALL)) {
            Collections.shuffle(sortQuestion.options);
        } else if (sortQuestion.optionsRandom != null && sortQuestion.optionsRandom.type.equals(ChoiceQuestion2.OptionGroupMode.PARTIAL) && sortQuestion.optionsRandom.randomIds != null && sortQuestion.optionsRandom.randomIds.length > 0) {
            List mIds = new ArrayList();
            List indexList;
            List refereeList = new ArrayList();
            for (SortQuestion.SortOption opt : sortQuestion.options) {
                if (opt == null) {
                    continue;
                }
                mIds.add(opt.id);
            }
            indexList = indexesOf(mIds, sortQuestion.optionsRandom.randomIds);
            for (int index : (List<Integer>) indexList) {
                refereeList.add(sortQuestion.options.get(index));
            }
            Collections.shuffle(refereeList);
            for (int i = 0; i < indexList.size(); i++) {
                sortQuestion.options.set((Integer) indexList.get(i), (SortQuestion.SortOption) refereeList.get(i));
            }
        }
    }

    private boolean setupSortList(View holder, SortQuestion question, int position) {
        // Fills the sort list of a sort question; returns false for a missing view or no options.
        List options = question.options;
        if (holder == null || options == null || options.size() <= 0) {
            return false;
        }
        SwipeRecyclerView recyclerView = holder.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_sort_recycler_view"));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // OptionSortAdapter gets onAnswerChanged as its sort listener, so ranking changes it
        // reports rebind the items.
        OptionSortAdapter adapter = new OptionSortAdapter(context, question, recyclerView, position);
        adapter.setSortListener(QuestionnaireAdapter.this::onAnswerChanged);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                List mKeys = new ArrayList();
                if (question.value instanceof List) {
                    for (Object mKey : (List) question.value) {
                        if (mKey instanceof String) {
                            mKeys.add((String) mKey);
                        }
                    }
                }
                // A drag is allowed only between two options that are both already ranked.
                // Example: value [a,b] with options [a,b,c] lets a and b swap, but c cannot be
                // dragged onto a.
                if (mKeys.contains(((SortQuestion.SortOption) options.get(fromPosition)).id) && mKeys.contains(((SortQuestion.SortOption) options.get(toPosition)).id)) {
                    //移动即在底层改变排序后的数据，然后notify刷新
                    Collections.swap(options, fromPosition, toPosition);
                    question.options = options;
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    //并且排序后的key顺序也需要重新更新
                    Collections.swap(mKeys, fromPosition, toPosition);
                    question.value = mKeys;
                    adapter.setSelectedKeys(mKeys);
                    // Ranks shown on the two moved rows are 1-based positions after the swap.
                    if (srcHolder instanceof OptionSortAdapter.OptionViewHolder && targetHolder instanceof OptionSortAdapter.OptionViewHolder) {
                        ((OptionSortAdapter.OptionViewHolder) srcHolder).updateCheckBackground(toPosition + 1);//设置拖动后的序号
                        ((OptionSortAdapter.OptionViewHolder) targetHolder).updateCheckBackground(fromPosition + 1);//设置拖动后的序号
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });

        recyclerView.setOnItemStateChangedListener((viewHolder, actionState) -> {
            // 拖动结束（空闲状态）时更新答案
            switch (actionState) {
                case OnItemStateChangedListener.ACTION_STATE_DRAG:
                    break;
                case OnItemStateChangedListener.ACTION_STATE_SWIPE:
                    break;
                // Answers are rebound only when a drag or swipe ends, not on every step of the
                // move.
                case OnItemStateChangedListener.ACTION_STATE_IDLE:
                    onAnswerChanged(position);
                    break;
            }
        });
        return true;
    }

    //提交试题
    final void submitResult(FillTimeQuestion fillTimeQuestion) {
        try {
            // A page other than the last, or one with no result yet, only resets the timers (which
            // moves on to the next page) and submits nothing.
            if (!fillTimeQuestion.lastPage || resultJson == null) {
                resetTimers();
                return;
            }
            //按照秒数计算
            long endTime = System.currentTimeMillis();
            long totalTimeInSeconds = (endTime - startTime) / 1000;
            resultJson.put("time_taken", totalTimeInSeconds);
            if (null != listener) {
                listener.submitAnswers(resultJson.toString());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void bindRichText(QuestionViewHolder holder, Question question) {
        // Binder for TITLE items: the plain title and a linked description whose links open the
        // media preview.
        IntroQuestion richTextQuestion = (IntroQuestion) question;
        holder.titleText.setText(richTextQuestion.title);
        // 设置链接可点击
        holder.descText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.descText.setVisibility(TextUtils.isEmpty(richTextQuestion.description) ? View.GONE : View.VISIBLE);
        // The description text is built off the UI thread with a limit of 20 and set back on it.
        BackgroundExecutor.getInstance().execute(() -> {
            CharSequence content = AicsUtils.buildLinkedEmojiText(richTextQuestion.description, context, new Preview5000Listener(this), 0, 20);
            ((Activity) context).runOnUiThread(() -> {
                holder.descText.setText(content);
            });
        });
    }

    /**
     * Builds matrix rows from the selected options of the referenced questions. An existing row
     * with the same id is reused, so its answer and texts survive; new rows take the option label
     * and id.
     */
    private List collectAnswerOptions(CheckboxQuestion.QuoteConfig quote, CheckboxQuestion checkboxQuestion) {
        List result = new ArrayList();
        List questionsToCheck = new ArrayList();
        if (quote.enabled) {
            // quoteTopicIds is a List here, and only questions on pages up to currentPage are
            // read.
            if (quote.quoteTopicIds != null && !quote.quoteTopicIds.isEmpty()) {
                for (Question question : (List<Question>) getQuestionsUpToCurrent()) {
                    if (quote.quoteTopicIds.contains(question.id)) {
                        questionsToCheck.add(question);
                    }
                }
            }
        }
        for (Object item : questionsToCheck) {

            Question question = (Question) item;
            if (question instanceof ChoiceQuestion) {
                ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;

                for (Object opt : choiceQuestion.options) {
                    ChoiceQuestion.ChoiceOption option = (ChoiceQuestion.ChoiceOption) opt;
                    if (choiceQuestion.value instanceof List) {
                        List selectedIds = (List) choiceQuestion.value;
                        if (selectedIds.size() > 0) {
                            if (selectedIds.contains(option.id)) {
                                boolean isExist = false;
                                //需要看是否已经添加在行中
                                for (Object obj : checkboxQuestion.rows) {
                                    CheckboxQuestion.CheckboxRow row = (CheckboxQuestion.CheckboxRow) obj;
                                    if (row.rowId.equals(option.id)) {
                                        isExist = true;
                                        result.add(row);
                                        break;
                                    }
                                }
                                if (isExist) {
                                    continue;
                                }
                                CheckboxQuestion.CheckboxRow row = new CheckboxQuestion.CheckboxRow();
                                row.title = option.label;
                                row.rowId = option.id;
                                result.add(row);
                            }
                        } else {
                            // An empty selection clears every row gathered so far and ends this
                            // question's loop.
                            result.clear();
                            break;
                        }
                    }
                }
            } else if (question instanceof SortQuestion) {
                SortQuestion sortQuestion = (SortQuestion) question;
                for (Object opt : sortQuestion.options) {
                    SortQuestion.SortOption option = (SortQuestion.SortOption) opt;
                    if (sortQuestion.value instanceof List) {
                        List selectedIds = (List) sortQuestion.value;
                        if (selectedIds.size() > 0) {
                            if (selectedIds.contains(option.id)) {
                                boolean isExist = false;
                                //需要看是否已经添加在行中
                                for (Object obj : checkboxQuestion.rows) {
                                    CheckboxQuestion.CheckboxRow row = (CheckboxQuestion.CheckboxRow) obj;
                                    if (row.rowId.equals(option.id)) {
                                        isExist = true;
                                        result.add(row);
                                        break;
                                    }
                                }
                                if (isExist) {
                                    continue;
                                }
                                CheckboxQuestion.CheckboxRow row = new CheckboxQuestion.CheckboxRow();
                                row.title = option.label;
                                row.rowId = option.id;
                                result.add(row);
                            }
                        } else {
                            result.clear();
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Replaces placeholders like "[q7]" with the answer labels of the question whose topicNumber
     * is 7, looked up on pages up to currentPage. A placeholder whose question is missing or
     * unanswered stays as written.
     */
    private String expandQuestionReferences(String content) {
        // 使用模式匹配[q和]之间的数字
        Pattern pattern = Pattern.compile("\\[q(\\d+)]");
        Matcher matcher = pattern.matcher(content);

        try {
            while (matcher.find()) {
                String match = matcher.group();
                // Strips the "[q" prefix and the "]" suffix; example "[q12]" gives 12.
                int referencedQuestionId = Integer.parseInt(match.substring(2, match.length() - 1));

                Question foundQuestion = null;
                List list = getQuestionsUpToCurrent();
                for (Object object : list) {
                    Question question = (Question) object;
                    //匹配出题号，再找对应的题
                    if (referencedQuestionId == question.topicNumber) {
                        foundQuestion = question;
                        break;
                    }
                }
                //找到对应的题且已作答时才替换
                if (foundQuestion != null && foundQuestion.value != null) {
                    // 构建替换后的字符串
                    StringBuilder replacement = new StringBuilder();
                    //选择题
                    if (foundQuestion instanceof ChoiceQuestion2) {
                        // Single choice: the label of the chosen option.
                        Object id = foundQuestion.value;
                        List mList = ((ChoiceQuestion2) foundQuestion).options;
                        for (Object item : mList) {
                            ChoiceQuestion2.ChoiceOption opt = (ChoiceQuestion2.ChoiceOption) item;
                            if (opt.id.equals(id)) {
                                replacement.append(convertParagraphsToSpans(opt.label));
                                break;
                            }
                        }
                    } else if (foundQuestion instanceof ChoiceQuestion) {
                        // Multiple choice and sort: the labels of all selected options joined with
                        // no separator, in option list order. Example: selected b and a with
                        // options [a,b,c] give "ab".
                        List ids = (List) foundQuestion.value;
                        if (ids != null && ids.size() > 0) {
                            List mList = ((ChoiceQuestion) foundQuestion).options;
                            for (Object item : mList) {
                                ChoiceQuestion.ChoiceOption opt = (ChoiceQuestion.ChoiceOption) item;
                                if (ids.contains(opt.id)) {
                                    replacement.append(convertParagraphsToSpans(opt.label));
                                }
                            }
                        }
                    } else if (foundQuestion instanceof TextQuestion) {
                        // Text answers are inserted as written, after the same paragraph-to-span
                        // change.
                        replacement.append(convertParagraphsToSpans(String.valueOf(foundQuestion.value)));
                    } else if (foundQuestion instanceof ScoreQuestion) {
                        Object id = foundQuestion.value;
                        List mList = ((ScoreQuestion) foundQuestion).options;
                        for (Object item : mList) {
                            ScoreQuestion.ScoreOption opt = (ScoreQuestion.ScoreOption) item;
                            if (opt.id.equals(id)) {
                                replacement.append(convertParagraphsToSpans(opt.label));
                                break;
                            }
                        }
                    } else if (foundQuestion instanceof SortQuestion) {
                        List ids = (List) foundQuestion.value;
                        if (ids != null && ids.size() > 0) {
                            List mList = ((SortQuestion) foundQuestion).options;
                            for (Object item : mList) {
                                SortQuestion.SortOption opt = (SortQuestion.SortOption) item;
                                if (ids.contains(opt.id)) {
                                    replacement.append(convertParagraphsToSpans(opt.label));
                                }
                            }
                        }
                    }
                    // 完成替换
                    content = content.replaceAll("\\[q" + referencedQuestionId + "]", Matcher.quoteReplacement(replacement.toString()));
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return content;
    }

    //添加附件
    public void addAttachments(List uris) {
        // Nothing happens without files or without a pending file question from pickFile.
        if (null == uris || uris.isEmpty() || null == pendingUpload) {
            return;
        }
        if (pendingUpload.files == null) {
            pendingUpload.files = new ArrayList<>();
        }
        ArrayList files = new ArrayList<>();
        for (Object item : uris) {
            Uri uri = (Uri) item;
            // Each picked file is copied to a temp file under cacheKey; files that fail to copy or
            // do not exist afterwards are skipped.
            String path = FilePathResolver.copyToTempFile(context, uri, AicsUtils.getFileName(context, uri), cacheKey);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            FileUploadQuestion.UploadedFile uploadedFile = new FileUploadQuestion.UploadedFile();
            uploadedFile.path = path;
            uploadedFile.name = file.getName();//文件名称
            uploadedFile.size = AicsUtils.getFileSize(context, file);//文件大小
            //校验不通过时，本次选择的文件都不添加
            if (!pendingUpload.validateFile(context, uris.size(), uploadedFile)) {
                onAnswerChanged(pendingPosition);
                return;
            }
            files.add(uploadedFile);
        }
        // Accepted files are added after the existing ones, and value becomes all local paths
        // joined with commas.
        pendingUpload.files.addAll(files);
        ArrayList paths = new ArrayList<>();
        for (Object file : pendingUpload.files) {
            FileUploadQuestion.UploadedFile uploadedFile = (FileUploadQuestion.UploadedFile) file;
            paths.add(uploadedFile.path);
        }
        pendingUpload.value = String.join(",", paths);
        onAnswerChanged(pendingPosition);
    }


    /**
     * Link target added to answered optional question titles. Titles are built with an
     * AnswerResetListener, whose onClear resets the answers of that question.
     */
    private static final String CLEAR = "aics://questionnaire_clear_all_selections";
    /**
     * View type codes returned by getItemViewType and handled by onCreateViewHolder and bindItem.
     */
    public static final int TYPE_TITLE = 0; //标题
    public static final int TYPE_RADIO = 1; //单选
    public static final int TYPE_CHECKBOX = 2; //多选
    public static final int TYPE_INPUT = 3; //输入框
    public static final int TYPE_SCORE = 4; //分数
    public static final int TYPE_PARAGRAPH = 5; //段落
    public static final int TYPE_BUTTON = 6; //把分页的按钮
    public static final int TYPE_SUBMIT_BUTTON = 7; //提交的按钮
    public static final int TYPE_SINGLE_ITEM = 8; //单选 - 单项
    public static final int TYPE_MULTIPLE_ITEM = 9; //多选 - 单项
    public static final int TYPE_ITEM_OPTION = 10; //通用选项
    public static final int TYPE_WEIGHT = 11; //权重矩阵
    static final int TYPE_MATRIX_RADIO = 12; //矩阵 - 单选
    static final int TYPE_MATRIX_CHECK = 13; //矩阵 - 多选
    public static final int TYPE_FILE_UPLOAD = 14; //文件上传

    /**
     * True when no question on the current page holds an answer; each type is checked in its own
     * way and the first answer found returns false.
     */
    public boolean isAllEmpty() {
        boolean allEmpty = true;
        for (Question question : (List<Question>) questions) {
            if (question instanceof ScoreMatrixQuestion) {
                for (ScoreMatrixQuestion.MatrixRow row : ((ScoreMatrixQuestion) question).rows) {
                    if (!TextUtils.isEmpty(row.answer)) {
                        return false;
                    }
                }
            } else if (question instanceof ChoiceQuestion || question instanceof SortQuestion) {
                // Choice and sort answers count only as a non-empty list.
                if (question.value instanceof List && ((List<?>) question.value).size() > 0) {
                    return false;
                }
            } else if (question instanceof WeightQuestion) {
                // A weight counts as an answer only when above 0.
                for (WeightQuestion.TableCell cell : ((WeightQuestion) question).cells) {
                    if (cell.weight > 0) {
                        return false;
                    }
                }
            } else if (question instanceof CheckboxQuestion) {
                for (CheckboxQuestion.CheckboxRow row : ((CheckboxQuestion) question).rows) {
                    if (row.answer == null) {
                        continue;
                    }
                    if (question.type.equals(Question.QuestionType.MATRIX_RADIO)) {
                        if (!TextUtils.isEmpty((String) row.answer)) {
                            return false;
                        }
                    } else {
                        // A multiple-choice matrix row with choices ends this question's loop and
                        // makes the final result false.
                        if (!((ArrayList) row.answer).isEmpty()) {
                            allEmpty = false;
                            break;
                        }
                    }
                }
            } else {
                // Every other type counts as answered when its value is a non-empty String.
                if (question.value != null) {
                    if (!TextUtils.isEmpty((String) question.value)) {
                        return false;
                    }
                }
            }
        }
        return allEmpty;
    }


    public void bindItem(@NonNull QuestionViewHolder holder, int position) {
        // Binds one item. Hidden, skipped or fully hidden questions are collapsed; others get the
        // title with number, type tag, placeholders and clear link, then the binder for their view
        // type and the error text.
        int itemViewType = getItemViewType(position);
        boolean hideAll = false;
        Question question = (Question) questions.get(position);
        if (question == null) {
            return;
        }
        // 隐藏的掉
        if (question.hidden || question.skipped) {
            setItemVisibility(holder, View.GONE);
            return;
        }

        //处理选项
        if (question instanceof ChoiceQuestion2) {
            //如果都隐藏了  就不显示了
            ChoiceQuestion2 choiceQuestion = (ChoiceQuestion2) question;
            // disabled is recomputed for every option from its relations. Without an active quote,
            // allHidden ends true only when every option is hidden or disabled, and stays false
            // once a shown option is met. Example: [hidden, shown, hidden] gives false. An empty
            // option list gives true, and an active quote always gives false.
            boolean allHidden = false;
            if (choiceQuestion.optionsQuote == null || !choiceQuestion.optionsQuote.enabled) {
                allHidden = true;
            }
            for (ChoiceQuestion2.ChoiceOption option : (List<ChoiceQuestion2.ChoiceOption>) choiceQuestion.options) {
                option.disabled = isHidden(option);
                if (!allHidden) {
                    continue;
                }
                if (option.hidden || option.disabled) {
                    allHidden = true;
                } else {
                    allHidden = false;
                }
            }
            hideAll = allHidden;
        } else if (question instanceof ChoiceQuestion) {
            ChoiceQuestion choice = (ChoiceQuestion) question;
            boolean allHidden = false;
            if (choice.optionsQuote == null || !choice.optionsQuote.enabled) {
                allHidden = true;
            }
            for (ChoiceQuestion2.ChoiceOption option : (List<? extends ChoiceQuestion2.ChoiceOption>) choice.options) {
                option.disabled = isHidden(option);
                if (!allHidden) {
                    continue;
                }
                if (option.hidden || option.disabled) {
                    allHidden = true;
                } else {
                    allHidden = false;
                }
            }
            hideAll = allHidden;
        } else if (question instanceof SortQuestion) {
            SortQuestion sort = (SortQuestion) question;
            boolean allHidden = false;
            if (sort.optionsQuote == null || !sort.optionsQuote.enabled) {
                allHidden = true;
            }
            for (SortQuestion.SortOption option : sort.options) {
                option.disabled = isHidden(option);
                if (!allHidden) {
                    continue;
                }
                if (option.hidden || option.disabled) {
                    allHidden = true;
                } else {
                    allHidden = false;
                }
            }
            hideAll = allHidden;
        }
        if (hideAll) {
            setItemVisibility(holder, View.GONE);
            return;
        }
        setItemVisibility(holder, View.VISIBLE);

        // DESCRIPTION items get no number text.
        String topicNumber = question.topicNumber + ".";

        if (question.type.equals(Question.QuestionType.DESCRIPTION)) {
            topicNumber = "";
        }
        // The type label is wrapped in a font tag so it shows in a muted color; unknown types give
        // an empty label.
        String type = "<font color='#8a8a8a'>" + getQuestionTypeLabel(question.type) + "</font>";
        String max = "";
        // File questions add the maximum file count in the same bracket style.
        if (question.type.equals(Question.QuestionType.FILE_UPLOAD)) {
            if (question instanceof FileUploadQuestion) {
                max = "<font color='#8a8a8a'>【" + String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_file_upload_max_count"), ((FileUploadQuestion) question).maxFileCount) + "】</font>";
            }
        }

        if (holder.numberLabel != null) {
            holder.numberLabel.setVisibility(View.GONE);
        }
        // 按设置显示题号和题型
        if (showQuestionNumber && showQuestionTag) {
            if (holder.numberLabel != null) {
                holder.numberLabel.setVisibility(View.VISIBLE);
                holder.numberLabel.setText(topicNumber);
            }
            question.tip = question.title + type + max;
        } else if (showQuestionTag) {
            question.tip = question.title + type + max;
        } else if (showQuestionNumber) {
            if (holder.numberLabel != null) {
                holder.numberLabel.setVisibility(View.VISIBLE);
                holder.numberLabel.setText(topicNumber);
            }
            question.tip = question.title + max;
        } else {
            question.tip = question.title + max;

        }

        String clear = "<font color='#888888'>【</font><a href='" + CLEAR + "'>" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_clear_all_selections") + "</a><font color='#888888'>】</font>";
        boolean showClear = false;
        // 已作答的题目显示清除全部选择
        if (question.type.equals(Question.QuestionType.MATRIX_SCALE)
                || question.type.equals(Question.QuestionType.REGULAR_SCALE) ||
                question.type.equals(Question.QuestionType.NPS_SCALE) ||
                question.type.equals(Question.QuestionType.RADIO) || question.type.equals(Question.QuestionType.SCORE_RADIO) ||
                question.type.equals(Question.QuestionType.CHECKBOX) || question.type.equals(Question.QuestionType.SCORE_CHECKBOX) || question.type.equals(Question.QuestionType.SORT)
                || question.type.equals(Question.QuestionType.MATRIX_RADIO) || question.type.equals(Question.QuestionType.MATRIX_CHECKBOX)) {
            // The clear link is offered only for optional questions of these types that currently
            // hold an answer.
            if (!question.required) {
                if (question instanceof ScoreMatrixQuestion) {
                    for (ScoreMatrixQuestion.MatrixRow row : ((ScoreMatrixQuestion) question).rows) {
                        if (!TextUtils.isEmpty(row.answer)) {
                            showClear = true;
                        }
                    }
                } else if ((question instanceof ScoreQuestion || question instanceof ChoiceQuestion2)
                        && question.value != null && !TextUtils.isEmpty((String) question.value)) {
                    showClear = true;
                } else if ((question instanceof ChoiceQuestion || question instanceof SortQuestion) && question.value != null) {
                    showClear = question.value instanceof List && ((List<?>) question.value).size() > 0;
                } else {
                    if (question.type.equals(Question.QuestionType.MATRIX_RADIO)) {
                        //单矩阵量表
                        for (CheckboxQuestion.CheckboxRow row : ((CheckboxQuestion) question).rows) {
                            if (!TextUtils.isEmpty((String) row.answer)) {
                                showClear = true;
                                break;
                            }
                        }
                    } else if (question.type.equals(Question.QuestionType.MATRIX_CHECKBOX)) {
                        //多重矩阵量表
                        for (CheckboxQuestion.CheckboxRow row : ((CheckboxQuestion) question).rows) {
                            ArrayList answers = (ArrayList) row.answer;
                            if (answers != null && !answers.isEmpty()) {
                                showClear = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Placeholders are expanded after the tip is built and before the clear link is added, so
        // the link text is never scanned.
        question.tip = expandQuestionReferences(question.tip);

        if (showClear) {
            question.tip = question.tip + clear;
        }

        // 绑定通用视图
        bindItemContent(holder, question, position);
        // 绑定其他视图
        if (itemViewType == TYPE_TITLE) {
            bindRichText(holder, question);
        } else if (itemViewType == TYPE_RADIO) {
            bindQuestionItem(holder, question, position);
        } else if (itemViewType == TYPE_CHECKBOX) {
            bindAnswerItem(holder, question, position);
        } else if (itemViewType == TYPE_INPUT) {
            bindTextItem(holder, question, position);
        } else if (itemViewType == TYPE_SCORE) {
            bindScale(holder, question, position);
        } else if (itemViewType == TYPE_PARAGRAPH) {
            bindPlaceholder(holder, question);
        } else if (itemViewType == TYPE_BUTTON) {
            bindButton(holder, question);
        } else if (itemViewType == TYPE_SUBMIT_BUTTON) {
            bindSubmitButton(holder, question);
        } else if (itemViewType == TYPE_MULTIPLE_ITEM || itemViewType == TYPE_SINGLE_ITEM) {
            bindScoreQuestion(holder, question, position);
        } else if (itemViewType == TYPE_WEIGHT) {
            bindWeightQuestion(holder, question, position);
        } else if (itemViewType == TYPE_MATRIX_RADIO) {
            bindMatrixItemCompact(holder, question, position);
        } else if (itemViewType == TYPE_MATRIX_CHECK) {
            bindMatrixItem(holder, question, position);
        } else if (itemViewType == TYPE_ITEM_OPTION) {
            bindOptionList(holder, question, position);
        } else if (itemViewType == TYPE_FILE_UPLOAD) {
            bindFileQuestion(holder, question, position);
        }



        //是否验证通过 没通过就显示
        if (holder.errorText != null) {
            // The error text shows when validation failed, and stays hidden when the message is an
            // empty string.
            holder.errorText.setVisibility(question.valid ? View.GONE : View.VISIBLE);
            holder.errorText.setText(question.valid ? "" : question.errorMessage);
            if (question.errorMessage != null && question.errorMessage.isEmpty()) {
                holder.errorText.setVisibility(View.GONE);
            }
        }


    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // TITLE, choice, sort, input, scale, paragraph, paging, weight, matrix and file types each
        // get their own layout; TYPE_SUBMIT_BUTTON and any other value fall through to the end
        // layout.
        if (viewType == TYPE_TITLE) {
            view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_title"), null);
        } else if (viewType == TYPE_RADIO || viewType == TYPE_CHECKBOX || viewType == TYPE_ITEM_OPTION) {
            view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_radio"), null);
        } else if (viewType == TYPE_INPUT) { // 输入框
            view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_fill_blank"), null);
        } else if (viewType == TYPE_SCORE || viewType == TYPE_SINGLE_ITEM || viewType == TYPE_MULTIPLE_ITEM) { //分数
            view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_scale"), null);
        } else if (viewType == TYPE_PARAGRAPH) { // 段落
            view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_description"), null);
        } else if (viewType == TYPE_BUTTON) { //按钮
            view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_paginator"), null);
        } else if (viewType == TYPE_WEIGHT) { //权重
            view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_weight"), null);
        } else if (viewType == TYPE_MATRIX_RADIO || viewType == TYPE_MATRIX_CHECK) { //矩阵量表
            view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_radio"), null);
        } else if (viewType == TYPE_FILE_UPLOAD) {
            view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_file_upload"), null);
        } else {
            view = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_end"), null);
        }
        // Full width and wrap-content height are set here since View.inflate was given no parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new QuestionViewHolder(view, viewType, context);
    }

    public boolean collectCurrentAnswers() {
        // Public entry to collectAnswers for the host screen.
        return collectAnswers();
    }

    public void clearEditFocus() {
        // Clearing focus runs each input's focus listener, which stores its text into the answer.
        if (editTexts.size() > 0) {
            for (Object object : editTexts) {
                ((EditText) object).clearFocus();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current page's items, the closing button included.
        return questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.TITLE)) {
            return TYPE_TITLE; // 标题
        }
        // RADIO and SCORE_RADIO share TYPE_RADIO; CHECKBOX and SCORE_CHECKBOX share TYPE_CHECKBOX.
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.RADIO) || ((Question) questions.get(position)).type.equals(Question.QuestionType.SCORE_RADIO)) {
            return TYPE_RADIO; // 单选
        }
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.CHECKBOX) || ((Question) questions.get(position)).type.equals(Question.QuestionType.SCORE_CHECKBOX)) {
            return TYPE_CHECKBOX; // 多选
        }
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.FILL_BLANK)) {
            return TYPE_INPUT; // 输入框
        }
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.MATRIX_SCALE)) {
            return TYPE_SCORE; // 分数
        }
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.DESCRIPTION)) {
            return TYPE_PARAGRAPH; // 段落
        }
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.PAGINATOR)) {
            return TYPE_BUTTON; // 分页的按钮
        }
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.END)) { //提交的按钮
            return TYPE_SUBMIT_BUTTON;
        }
        // REGULAR_SCALE and NPS_SCALE have separate codes, and bindItem sends both to
        // bindScoreQuestion.
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.REGULAR_SCALE)) {
            return TYPE_SINGLE_ITEM;// 单选 - 单项
        }
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.NPS_SCALE)) {
            return TYPE_MULTIPLE_ITEM;// 多选 - 单项
        }

        if (((Question) questions.get(position)).type.equals(Question.QuestionType.WEIGHT)) {
            return TYPE_WEIGHT;//权重矩阵
        }
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.MATRIX_RADIO)) {
            return TYPE_MATRIX_RADIO;//单选矩阵量表
        }
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.MATRIX_CHECKBOX)) {
            return TYPE_MATRIX_CHECK;//多选矩阵量表
        }
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.SORT)) {
            return TYPE_ITEM_OPTION;//通用选项
        }
        // 文件上传
        if (((Question) questions.get(position)).type.equals(Question.QuestionType.FILE_UPLOAD)) {
            return TYPE_FILE_UPLOAD;
        }
        // Any other type returns RecyclerView's default of 0, the same value as TYPE_TITLE.
        return super.getItemViewType(position);
    }

    // 清除定时器
    public void cancelTimers() {
        // Stops both timers without advancing the page, unlike resetTimers.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void pickFile(FileUploadQuestion attachment, int position) {
        // The target question and position are kept for addAttachments. On SDK versions up to S_V2
        // a missing storage read permission is requested first, and the picker is not launched in
        // that call.
        if (context instanceof Activity) {
            pendingUpload = attachment;
            pendingPosition = position;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ((Activity) context).requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
                    return;
                }
            }
            resultLauncher.launch("*/*");
        }
    }

    public void setListener(Listener listener) {
        // Replaces any listener set before; one listener at a time.
        this.listener = listener;
    }

    public void setItems(List list, boolean showQuestionNumber, boolean showQuestionTag) {
        this.showQuestionNumber = showQuestionNumber;
        this.showQuestionTag = showQuestionTag;
        // Pages are cut after each PAGINATOR or END item, which stays on its page; trailing
        // questions form a last page. Example: [q1,q2,P,q3,E] gives page 0 [q1,q2,P] and page 1
        // [q3,E].
        if (list != null) {
            // This local list shadows the currentPage field, which is not changed here.
            List currentPage = new ArrayList<>();
            int pageIndex = 0;
            for (Question question : (List<Question>) list) {
                // 分页按钮或提交按钮结束一页
                if (question.type.equals(Question.QuestionType.PAGINATOR) || question.type.equals(Question.QuestionType.END)) {
                    currentPage.add(question);
                    pageQuestions.put(pageIndex, new ArrayList<>(currentPage));
                    currentPage.clear();
                    pageIndex++;
                    continue;
                }
                currentPage.add(question);
            }
            if (!currentPage.isEmpty()) {
                pageQuestions.put(pageIndex, new ArrayList<>(currentPage));
            }
        }

        // pageCount is the number of pages. pageQuestions is not cleared here, so pages from an
        // earlier call with more pages would stay.
        pageCount = pageQuestions.size();
        // Shows page currentPage, 0 on a first call, passing over pages with nothing visible; the
        // clock for time taken starts after that.
        loadQuestions();
        startTime = System.currentTimeMillis();
    }

    // 加载修改数据
    public void loadAnswers(String json) {
        // Restores answers saved in the page-number-keyed format getAnswers returns. Pages are
        // applied in ascending order from currentPage, each collected before moving on, and any
        // exception is swallowed.
        try {
            JSONObject answersJson = new JSONObject(json);
            List sortedPages = new ArrayList<>();
            Iterator iterator = answersJson.keys();
            while (iterator.hasNext()) {
                sortedPages.add(Integer.parseInt((String) iterator.next()));
            }
            Collections.sort(sortedPages);
            JSONObject sortedJson = new JSONObject();
            for (Object obj : sortedPages) {
                int pageNumber = (int) obj;
                JSONObject pageJson = answersJson.optJSONObject(pageNumber + "");
                sortedJson.putOpt(pageNumber + "", pageJson);
            }
            // The highest saved page number ends the loop; an empty object makes get(-1) throw,
            // which is swallowed.
            int lastPage = (int) sortedPages.get(sortedPages.size() - 1);
            while (true) {
                applyJsonValues(sortedJson.optJSONObject(currentPage + ""));
                // The last page is applied but not collected, so it stays editable.
                if (currentPage + 1 > lastPage) {
                    return;
                }
                // Each earlier page is collected before moving on, so resultJson and answersByPage
                // hold the restored answers; loadQuestions may then pass over pages with nothing
                // visible, advancing currentPage more than once.
                collectAnswers();
                currentPage++;
                loadQuestions();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to QuestionViewHolder holds.
        bindItem((QuestionViewHolder) holder, position);
    }

    //得到问卷
    public String getAnswers() {
        // answersByPage holds the collected answers, keyed by page number. It must be set before
        // this is called.
        return answersByPage.toString();
    }

    //得到上传文件
    public FileUploadQuestion getPendingUpload() {
        // The file question the picker was last opened for, or null.
        return pendingUpload;
    }

    //得到选择文件的位置
    public int getPendingPosition() {
        // Adapter position stored by pickFile.
        return pendingPosition;
    }

    //得到当前页面
    public int getPage() {
        // Zero-based index of the page on screen.
        return currentPage;
    }

    /** The pages passed so far; with isAllEmpty, 0 tells that nothing was answered. */
    public int getPagesPassed() {
        // The same value as getPage.
        return currentPage;
    }

    /**
     * Countdown timer for a timed questionnaire page.
     * On tick, updates the remaining-time text.
     * On finish, uploads pending files and submits the answers.
     */
    class QuestionTimer extends CountDownTimer {
        final QuestionnaireAdapter adapter;
        final FillTimeQuestion fillTimeQuestion;

        /**
         * Holds the adapter and fill-time item that onFinish and onTick need.
         */
        QuestionTimer(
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
            // The adapter's field is cleared so bindButton on a later page can start a new limit
            // timer.
            if (this.adapter.countdownTimer != null) {
                this.adapter.countdownTimer.cancel();
                this.adapter.countdownTimer = null;
            }
            this.adapter.titleView.setVisibility(View.GONE);

            ArrayList<FileUploadQuestion> fileUploadQuestions = new ArrayList<>();
            for (Question question : (List<Question>) this.adapter.questions) {
                if (question instanceof FileUploadQuestion) {
                    fileUploadQuestions.add((FileUploadQuestion) question);
                }
            }

            // With file questions, the uploads run first and TimerItemAdvanceListener submits once
            // they are done.
            if (fileUploadQuestions.size() > 0) {
                this.adapter.uploadFiles(0, fileUploadQuestions.get(0),
                        fileUploadQuestions.get(0).files.size() - 1,
                        new LoadingDialog(this.adapter.context),
                        new ArrayList<>(),
                        new TimerItemAdvanceListener(this, fileUploadQuestions));
                return;
            }

            // Answers are collected without validation, then submitResult submits on the last page
            // or advances to the next one.
            this.adapter.collectAnswers();
            this.adapter.submitResult(this.fillTimeQuestion);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining seconds round up: example 59,500 ms shows 60.
            this.adapter.titleView.setText(String.format(
                    ResourceUtils.getStringRes(this.adapter.context, "tgs_aics_questionnaire_current_page_remaining_answer_time"),
                    (millisUntilFinished / 1000) + 1));
        }

        /**
         * Uploads the files of each file-upload question in turn after the timer expired,
         * then collects and submits the answers.
         */
        class TimerItemAdvanceListener implements QuestionnaireAdapter.PositionListener {
            final QuestionTimer timer;
            final ArrayList fileUploadItems;

            /**
             * Holds the expired timer, for its adapter and fill-time item, and the file questions
             * to upload.
             */
            TimerItemAdvanceListener(QuestionTimer timer, ArrayList fileUploadItems) {
                this.timer = timer;
                this.fileUploadItems = fileUploadItems;
            }

            @Override
            public void continueFrom(int questionIndex) {
                // Once the index passes the last file question, temp copies are deleted, then
                // answers are collected and submitted as in onFinish.
                if (questionIndex >= this.fileUploadItems.size()) {
                    FilePathResolver.clearTempFiles(this.timer.adapter.context);
                    this.timer.adapter.collectAnswers();
                    this.timer.adapter.submitResult(this.timer.fillTimeQuestion);
                    return;
                }

                // Starts at the last file index of the question at questionIndex and hands itself on
                // to receive the next position.
                this.timer.adapter.uploadFiles(questionIndex, (FileUploadQuestion) this.fileUploadItems.get(questionIndex),
                        ((FileUploadQuestion) this.fileUploadItems.get(questionIndex)).files.size() - 1,
                        new LoadingDialog(this.timer.adapter.context), new ArrayList<>(), this);
            }
        }
    }

    /**
     * Uploads the files of each file-upload question in turn.
     * Submits the result once all uploads are done and the answers were collected.
     */
    class ItemAdvanceAndSubmitListener implements QuestionnaireAdapter.PositionListener {
        final QuestionnaireAdapter adapter;
        final FillTimeQuestion fillTimeQuestion;
        final ArrayList fileUploadItems;

        /**
         * Holds the adapter, the file questions to upload and the fill-time item that decides
         * whether submitResult submits or advances the page.
         */
        ItemAdvanceAndSubmitListener(
                QuestionnaireAdapter questionnaireAdapter,
                ArrayList fileUploadItems,
                FillTimeQuestion fillTimeQuestion) {
            this.adapter = questionnaireAdapter;
            this.fileUploadItems = fileUploadItems;
            this.fillTimeQuestion = fillTimeQuestion;
        }

        @Override
        public void continueFrom(int questionIndex) {
            // Once the index passes the last file question, temp copies are deleted and
            // submitResult runs only when collecting succeeds.
            if (questionIndex >= this.fileUploadItems.size()) {
                FilePathResolver.clearTempFiles(this.adapter.context);
                if (this.adapter.collectAnswers()) {
                    this.adapter.submitResult(this.fillTimeQuestion);
                    return;
                }
                return;
            }

            // Uploads the next question's files from its last index, passing itself on so the
            // chain continues.
            this.adapter.uploadFiles(questionIndex, (FileUploadQuestion) this.fileUploadItems.get(questionIndex),
                    ((FileUploadQuestion) this.fileUploadItems.get(questionIndex)).files.size() - 1,
                    new LoadingDialog(this.adapter.context), new ArrayList<>(), this);
        }
    }

    /**
     * Uploads the files of each file-upload question in turn. Once all are done,
     * collects the answers, records the time taken and passes the result JSON to the listener.
     */
    class ItemAdvanceListener implements QuestionnaireAdapter.PositionListener {
        final QuestionnaireAdapter adapter;
        final ArrayList fileUploadItems;

        /**
         * Holds the adapter and the file questions to upload before the END button submits.
         */
        ItemAdvanceListener(QuestionnaireAdapter questionnaireAdapter, ArrayList fileUploadItems) {
            this.adapter = questionnaireAdapter;
            this.fileUploadItems = fileUploadItems;
        }

        @Override
        public void continueFrom(int questionIndex) {
            // questionIndex counts upload steps; once it reaches the list size every file-upload
            // question has been handled, so temp files are cleared before answers are collected.
            if (questionIndex >= this.fileUploadItems.size()) {
                FilePathResolver.clearTempFiles(this.adapter.context);
                if (this.adapter.collectAnswers()) {
                    long timeSpent = (System.currentTimeMillis() - this.adapter.startTime) / 1000;
                    try {
                        // A failure to record the time is logged, and the answers are still sent.
                        this.adapter.resultJson.put("time_taken", timeSpent);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    if (this.adapter.listener != null) {
                        this.adapter.listener.submitAnswers(this.adapter.resultJson.toString());
                        return;
                    }
                    return;
                }
                return;
            }

            // Uploads the next question's files from its last index, passing itself on so the
            // chain continues.
            this.adapter.uploadFiles(questionIndex, (FileUploadQuestion) this.fileUploadItems.get(questionIndex),
                    ((FileUploadQuestion) this.fileUploadItems.get(questionIndex)).files.size() - 1,
                    new LoadingDialog(this.adapter.context), new ArrayList<>(), this);
        }
    }

    /**
     * Link handler for question titles: onPreview opens the linked media and onClear empties the
     * answers of its question, then rebinds from its position.
     */
    class AnswerResetListener implements QuestionnaireAdapter.AnswerListener {
        final QuestionnaireAdapter adapter;
        final Question question;
        final int position;

        /**
         * Keeps the question and its adapter position for onClear.
         */
        AnswerResetListener(QuestionnaireAdapter questionnaireAdapter, Question question, int position) {
            this.adapter = questionnaireAdapter;
            this.question = question;
            this.position = position;
        }

        @Override
        public void onPreview(String url) {
            // Opens the preview screen with the single linked item.
            this.adapter.context.startActivity(new Intent(this.adapter.context, ImageAndVideoPreviewActivity.class)
                    .putParcelableArrayListExtra("aics_media_info_list", this.adapter.createMediaList("3000", url, false))
                    .putExtra("aics_current_media_unique_id", "3000"));
        }

        @Override
        public void onClear(String url) {
            // Score matrix rows get "" answers; sort questions get an empty ranking and their
            // options back in allOptions order; matrix rows lose their answers and texts; any
            // other question gets a null value.
            if (this.question instanceof ScoreMatrixQuestion) {
                Iterator it = ((ScoreMatrixQuestion) this.question).rows.iterator();
                while (it.hasNext()) {
                    ((ScoreMatrixQuestion.MatrixRow) it.next()).answer = "";
                }
            } else if (this.question instanceof SortQuestion) {
                this.question.value = new ArrayList();
                ((SortQuestion) this.question).options = ((SortQuestion) this.question).allOptions;
            } else if (this.question instanceof CheckboxQuestion) {
                for (CheckboxQuestion.CheckboxRow row : ((CheckboxQuestion) this.question).rows) {
                    row.answer = null;
                    row.answerTexts = null;
                }
            } else {
                this.question.value = null;
            }
            // Rebinding recomputes visibility and the paging button after the clear.
            this.adapter.onAnswerChanged(this.position);
        }
    }

    /**
     * Link handler for question descriptions: previews open the media screen and clear links do
     * nothing.
     */
    class Preview4000Listener implements QuestionnaireAdapter.AnswerListener {
        final QuestionnaireAdapter adapter;

        Preview4000Listener(QuestionnaireAdapter questionnaireAdapter) {
            this.adapter = questionnaireAdapter;
        }

        @Override
        public void onPreview(String url) {
            // Opens the preview screen with the single linked item.
            this.adapter.context.startActivity(new Intent(this.adapter.context, ImageAndVideoPreviewActivity.class)
                    .putParcelableArrayListExtra("aics_media_info_list", this.adapter.createMediaList("4000", url, false))
                    .putExtra("aics_current_media_unique_id", "4000"));
        }

        @Override
        public void onClear(String url) {
        }
    }

    /**
     * Link handler for TITLE item descriptions: previews open the media screen and clear links do
     * nothing.
     */
    class Preview5000Listener implements QuestionnaireAdapter.AnswerListener {
        final QuestionnaireAdapter adapter;

        Preview5000Listener(QuestionnaireAdapter questionnaireAdapter) {
            this.adapter = questionnaireAdapter;
        }

        @Override
        public void onPreview(String url) {
            // Opens the preview screen with the single linked item.
            this.adapter.context.startActivity(new Intent(this.adapter.context, ImageAndVideoPreviewActivity.class)
                    .putParcelableArrayListExtra("aics_media_info_list", this.adapter.createMediaList("5000", url, false))
                    .putExtra("aics_current_media_unique_id", "5000"));
        }

        @Override
        public void onClear(String url) {
        }
    }
}
