package app.questionnaire;


import app.model.ChoiceQuestion;
import app.model.ChoiceQuestion2;
import app.model.CheckboxQuestion;
import app.model.FileUploadQuestion;
import app.model.Question;
import app.model.ScoreMatrixQuestion;
import app.model.ScoreQuestion;
import app.model.SortQuestion;
import app.model.WeightQuestion;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import aics.ResourceUtils;

/**
 * Adapter for a paged questionnaire. The whole list is split into pages in answerMap, and the
 * visible page is kept in questions.
 */
public class QuestionnaireAdapter extends RecyclerView.Adapter {

    private static final String CLEAR = "aics://questionnaire_clear_all_selections";
    final TextView titleView;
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
    private static final int TYPE_MATRIX_RADIO = 12; //矩阵 - 单选
    private static final int TYPE_MATRIX_CHECK = 13; //矩阵 - 多选
    public static final int TYPE_FILE_UPLOAD = 14; //文件上传

    final Context context;
    List questions; //数据
    private Map answerMap; // 分页存储的数据
    private final int columnCount2;
    CountDownTimer countdownTimer;
    private FileUploadQuestion attachmentHolder;
    private CountDownTimer timer;

    private final androidx.activity.result.b_2 resultLauncher;
    private int optionLayoutId;
    long startTime;// 开始时间
    private JSONObject extraJson; // 修改数据
    Listener listener;
    private boolean isReadOnly; // 是否只读
    private boolean expanded; // 是否展开

    private final List editTexts = new ArrayList<>();
    private int page; // 当前页
    private int rowCount; // 共有多少页
    private final HashMap viewCache = new HashMap<>();

    /**
     * True only when no shown question holds an answer. Matrix, weight and checkbox rows are
     * checked one by one, and other types by their value.
     */
    public boolean isAllEmpty() {
        boolean allEmpty = true;
        for (Question question : (List<Question>) questions) {
            if (question instanceof ScoreMatrixQuestion) {
                // A score matrix counts as answered as soon as any one row has a non-empty answer.
                for (ScoreMatrixQuestion.MatrixRow issue : (List<ScoreMatrixQuestion.MatrixRow>) ((ScoreMatrixQuestion) question).rows) {
                    if (!TextUtils.isEmpty(issue.answer)) {
                        return false;
                    }
                }
            } else if (question instanceof ChoiceQuestion || question instanceof SortQuestion) {
                if (question.value instanceof List && ((List<?>) question.value).size() > 0) {
                    return false;
                }
            } else if (question instanceof WeightQuestion) {
                // Weights count only when above zero, so a table of zero weights reads as empty.
                for (WeightQuestion.TableCell cell : (List<WeightQuestion.TableCell>) ((WeightQuestion) question).cells) {
                    if (cell.weight > 0) {
                        return false;
                    }
                }
            } else if (question instanceof CheckboxQuestion) {
                for (CheckboxQuestion.CheckboxRow row : (List<CheckboxQuestion.CheckboxRow>) ((CheckboxQuestion) question).rows) {
                    if (row.answer == null) {
                        continue;
                    }
                    // A single-choice matrix stores each row answer as a String. Other checkbox
                    // matrices store it as an ArrayList, so the cast has to follow the type.
                    if (question.title.equals(Question.QuestionType.MATRIX_RADIO)) {
                        if (!TextUtils.isEmpty((String) row.answer)) {
                            return false;
                        }
                    } else {
                        // This break leaves only the row loop. Later questions are still checked,
                        // and the result comes back through allEmpty at the end.
                        if (!((ArrayList) row.answer).isEmpty()) {
                            allEmpty = false;
                            break;
                        }
                    }
                }
            } else {
                // The remaining types hold their answer as a String value. A null value counts as
                // empty.
                if (question.value != null) {
                    if (!TextUtils.isEmpty((String) question.value)) {
                        return false;
                    }
                }
            }
        }
        return allEmpty;
    }


    /**
     * Builds the header text, the clear link and the error line for one row, then hands the row to
     * the binder for its view type.
     */
    public void bindItem(@NonNull QuestionViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        boolean hideAll = false;
        Question question = (Question) questions.get(position);
        if (question == null) {
            return;
        }
        // 隐藏的掉
        if (question.hidden || question.shown) {
            setItemVisibility(holder, View.GONE);
            return;
        }

        //处理选项
        if (question instanceof ChoiceQuestion2) {
            //如果都隐藏了  就不显示了
            ChoiceQuestion2 question1 = (ChoiceQuestion2) question;
            // allHidden starts true only when there is no enabled optionsQuote. With an enabled
            // quote the question is never hidden here.
            boolean allHidden = false;
            if (question1.optionsQuote == null || !question1.optionsQuote.enabled) {
                allHidden = true;
            }
            // Every option gets its disabled flag set again on each bind. The loop goes on after
            // the answer is known, for that reason only.
            for (ChoiceQuestion2.ChoiceOption option : (List<ChoiceQuestion2.ChoiceOption>) question1.options) {
                option.disabled = isHidden(option);
                // Once one visible option is found, allHidden stays false. The result is true only
                // if every option is hidden or disabled. An empty options list with no quote also
                // hides the question.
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
            // Same rule as above for ChoiceQuestion. This branch must stay after ChoiceQuestion2
            // in case one type extends the other.
            for (ChoiceQuestion2.ChoiceOption option : (List<ChoiceQuestion2.ChoiceOption>) choice.options) {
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
            for (SortQuestion.SortOption option : (List<SortQuestion.SortOption>) sort.options) {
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

        // Number shown before the title, for example 3 becomes "3.". Descriptions get no number.
        String topicNumber = question.topicNumber + ".";

        if (question.title.equals(Question.QuestionType.DESCRIPTION)) {
            topicNumber = "";
        }
        String type = "<font color='#8a8a8a'>" + getTypeLabel(question.title) + "</font>";
        String max = "";
        if (question.title.equals(Question.QuestionType.FILE_UPLOAD)) {
            if (question instanceof FileUploadQuestion) {
                // Adds the upload limit to the header, filled in with maxFileCount through the
                // string resource format.
                max = "<font color='#8a8a8a'>【" + String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_file_upload_max_count"), ((FileUploadQuestion) question).maxFileCount) + "】</font>";
            }
        }

        if (holder.numberLabel != null) {
            holder.numberLabel.setVisibility(View.GONE);
        }
        // 展开时显示题号，只读时显示题型
        if (expanded && isReadOnly) {
            if (holder.numberLabel != null) {
                holder.numberLabel.setVisibility(View.VISIBLE);
                holder.numberLabel.setText(topicNumber);
            }
            question.tip = question.title2 + type + max;
        } else if (isReadOnly) {
            question.tip = question.title2 + type + max;
        } else if (expanded) {
            if (holder.numberLabel != null) {
                holder.numberLabel.setVisibility(View.VISIBLE);
                holder.numberLabel.setText(topicNumber);
            }
            question.tip = question.title2 + max;
        } else {
            question.tip = question.title2 + max;

        }

        // Clear link. Its href is the CLEAR scheme, so a link handler can tell it apart from links
        // in the question text.
        String clear = "<font color='#888888'>【</font><a href='" + CLEAR + "'>" + ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_clear_all_selections") + "</a><font color='#888888'>】</font>";
        boolean showClear = false;
        // 已作答的题目显示清除全部选择
        if (question.title.equals(Question.QuestionType.SCORE)
                || question.title.equals(Question.QuestionType.SINGLE_ITEM) ||
                question.title.equals(Question.QuestionType.MULTIPLE_ITEM) ||
                question.title.equals(Question.QuestionType.RADIO) || question.title.equals(Question.QuestionType.SELECT_RADIO) ||
                question.title.equals(Question.QuestionType.CHECKBOX) || question.title.equals(Question.QuestionType.SELECT_CHECKBOX) || question.title.equals(Question.QuestionType.ITEM_OPTION)
                || question.title.equals(Question.QuestionType.MATRIX_RADIO) || question.title.equals(Question.QuestionType.MATRIX_CHECKBOX)) {
            // Required questions never offer a clear link, whatever their answer.
            if (!question.required) {
                if (question instanceof ScoreMatrixQuestion) {
                    for (ScoreMatrixQuestion.MatrixRow row : (List<ScoreMatrixQuestion.MatrixRow>) ((ScoreMatrixQuestion) question).rows) {
                        if (!TextUtils.isEmpty(row.answer)) {
                            showClear = true;
                        }
                    }
                } else if ((question instanceof ScoreQuestion || question instanceof ChoiceQuestion2)
                        && question.value != null && !TextUtils.isEmpty((String) question.value)) {
                    showClear = true;
                } else if ((question instanceof ChoiceQuestion || question instanceof SortQuestion) && question.value != null) {
                    // List answers show the link only when the list holds at least one entry.
                    showClear = question.value instanceof List && ((List<?>) question.value).size() > 0;
                } else {
                    if (question.title.equals(Question.QuestionType.MATRIX_RADIO)) {
                        //单矩阵量表
                        for (CheckboxQuestion.CheckboxRow row : (List<CheckboxQuestion.CheckboxRow>) ((CheckboxQuestion) question).rows) {
                            if (!TextUtils.isEmpty((String) row.answer)) {
                                showClear = true;
                                break;
                            }
                        }
                    } else if (question.title.equals(Question.QuestionType.MATRIX_CHECKBOX)) {
                        //多重矩阵量表
                        for (CheckboxQuestion.CheckboxRow row : (List<CheckboxQuestion.CheckboxRow>) ((CheckboxQuestion) question).rows) {
                            // A null row answer means the row was never touched.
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

        // References are expanded before the clear link is added, so the link markup is never
        // passed through the expansion.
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
            bindBlankItem(holder, question);
        } else if (itemViewType == TYPE_BUTTON) {
            bindButton(holder, question);
        } else if (itemViewType == TYPE_SUBMIT_BUTTON) {
            setupSubmitButton(holder, question);
        } else if (itemViewType == TYPE_MULTIPLE_ITEM || itemViewType == TYPE_SINGLE_ITEM) {
            bindScaleItem(holder, question, position);
        } else if (itemViewType == TYPE_WEIGHT) {
            bindWeightQuestion(holder, question, position);
        } else if (itemViewType == TYPE_MATRIX_RADIO) {
            bindMatrixItemCompact(holder, question, position);
        } else if (itemViewType == TYPE_MATRIX_CHECK) {
            bindMatrixItem(holder, question, position);
        } else if (itemViewType == TYPE_ITEM_OPTION) {
            bindOptionList(holder, question, position);
        } else if (itemViewType == TYPE_FILE_UPLOAD) {
            bindFileItem(holder, question, position);
        }



        //是否验证通过 没通过就显示
        if (holder.errorText != null) {
            // The error line shows only for invalid questions. An invalid question with an empty
            // message stays hidden too.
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
        // Several view types share one layout: radio, checkbox and option list all use the radio
        // row, and score and single or multiple items use the matrix scale row.
        View view;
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
        // The view is inflated with no parent, so it has no layout params. Without these the row
        // would not fill the width.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new QuestionViewHolder(view, viewType, context);
    }

    public boolean isCompleted() {
        return collectAnswers();
    }

    public void clearEditFocus() {
        // Drops focus from every tracked EditText, for example before a page change or a submit.
        if (editTexts.size() > 0) {
            for (Object object : editTexts) {
                ((EditText) object).clearFocus();
            }
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a question's title to a view type. Check order does not matter because the titles
        // differ.
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.TITLE)) {
            return TYPE_TITLE; // 标题
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.RADIO) || ((Question) questions.get(position)).title.equals(Question.QuestionType.SELECT_RADIO)) {
            return TYPE_RADIO; // 单选
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.CHECKBOX) || ((Question) questions.get(position)).title.equals(Question.QuestionType.SELECT_CHECKBOX)) {
            return TYPE_CHECKBOX; // 多选
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.FILL_BLANK)) {
            return TYPE_INPUT; // 输入框
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.SCORE)) {
            return TYPE_SCORE; // 分数
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.DESCRIPTION)) {
            return TYPE_PARAGRAPH; // 段落
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.PAGINATOR)) {
            return TYPE_BUTTON; // 分页的按钮
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.SUBMIT)) { //提交的按钮
            return TYPE_SUBMIT_BUTTON;
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.SINGLE_ITEM)) {
            return TYPE_SINGLE_ITEM;// 单选 - 单项
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.MULTIPLE_ITEM)) {
            return TYPE_MULTIPLE_ITEM;// 多选 - 单项
        }

        if (((Question) questions.get(position)).title.equals(Question.QuestionType.WEIGHT)) {
            return TYPE_WEIGHT;//权重矩阵
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.MATRIX_RADIO)) {
            return TYPE_MATRIX_RADIO;//单选矩阵量表
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.MATRIX_CHECKBOX)) {
            return TYPE_MATRIX_CHECK;//多选矩阵量表
        }
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.ITEM_OPTION)) {
            return TYPE_ITEM_OPTION;//通用选项
        }
        // 文件上传
        if (((Question) questions.get(position)).title.equals(Question.QuestionType.FILE_UPLOAD)) {
            return TYPE_FILE_UPLOAD;
        }
        // Unknown titles fall back to the RecyclerView default of 0, which is TYPE_TITLE, and are
        // drawn as titles.
        return super.getItemViewType(position);
    }

    // 清除定时器
    public void cancelTimers() {
        // Both timers are nulled after cancel, so calling this twice is harmless.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Only works with an Activity context. Any other context does nothing.
     */
    public void pickFile(FileUploadQuestion attachment, int id) {
        if (context instanceof Activity) {
            // The target question and position are stored before the permission request. The
            // picker result can then be matched with getPendingUpload and getPendingPosition, even
            // after a permission round trip.
            attachmentHolder = attachment;
            optionLayoutId = id;
            // Up to API 32, reading shared files needs READ_EXTERNAL_STORAGE. On newer levels the
            // picker opens at once.
            if (Build.VERSION.SDK_INT <= 32) {
                if (androidx.core.content.b_2.a(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ((Activity) context).requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, columnCount2);
                    return;
                }
            }
            resultLauncher.b("*/*");
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Splits the flat list into pages, then loads the current page and resets startTime.
     */
    public void setItems(List list, boolean expanded, boolean preview) {
        this.expanded = expanded;
        isReadOnly = preview;
        if (list != null) {
            List currentPage = new ArrayList<>();
            int pageIndex = 0;
            for (Question question : (List<Question>) list) {
                // 分页按钮或提交按钮结束一页
                if (question.title.equals(Question.QuestionType.PAGINATOR) || question.title.equals(Question.QuestionType.SUBMIT)) {
                    currentPage.add(question);
                    // A copy is stored because currentPage is cleared and reused for the next
                    // page.
                    answerMap.put(pageIndex, new ArrayList<>(currentPage));
                    currentPage.clear();
                    pageIndex++;
                    continue;
                }
                currentPage.add(question);
            }
            // Items after the last paginator or submit form a final page.
            if (!currentPage.isEmpty()) {
                answerMap.put(pageIndex, new ArrayList<>(currentPage));
            }
        }

        // rowCount is the number of pages. answerMap is not cleared here, so pages from an earlier
        // call with more pages would stay.
        rowCount = answerMap.size();
        loadQuestions();
        startTime = System.currentTimeMillis();
    }

    // 加载修改数据
    public void loadAnswers(String json) {
        try {
            JSONObject answersJson = new JSONObject(json);
            List sortedPages = new ArrayList<>();
            Iterator iterator = answersJson.keys();
            while (iterator.hasNext()) {
                // Keys are parsed as integers so the pages sort by number. For example, "10" and
                // "2" sort as 2, 10. A key that is not a number ends the whole load silently.
                sortedPages.add(Integer.parseInt((String) iterator.next()));
            }
            Collections.sort(sortedPages);
            JSONObject sortedJson = new JSONObject();
            for (Object obj : sortedPages) {
                int pageNumber = (int) obj;
                JSONObject pageJson = answersJson.optJSONObject(pageNumber + "");
                sortedJson.putOpt(pageNumber + "", pageJson);
            }
            // An empty object makes this index -1. That exception is swallowed, so nothing is
            // loaded.
            int lastPage = (int) sortedPages.get(sortedPages.size() - 1);
            while (true) {
                // Replay starts from the current page. A page with no entry gets null, and
                // applyJsonValues must cope with that.
                applyJsonValues(sortedJson.optJSONObject(page + ""));
                // Stops on the highest saved page, so the adapter is left showing it.
                if (page + 1 > lastPage) {
                    return;
                }
                // The current page's answers are collected before moving on, so values from
                // earlier pages are not lost when the next page loads.
                collectAnswers();
                page++;
                loadQuestions();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((QuestionViewHolder) holder, position);
    }

    //得到问卷
    public String getAnswers() {
        // extraJson holds the collected answers. It must be set before this is called.
        return extraJson.toString();
    }

    //得到上传文件
    public FileUploadQuestion getPendingUpload() {
        return attachmentHolder;
    }

    //得到选择文件的位置
    public int getPendingPosition() {
        return optionLayoutId;
    }

    //得到当前页面
    public int getPage() {
        return page;
    }


    interface PositionListener {
        void onSelected(int i);
    }

    public interface AnswerListener {
        void onAnswerChanged(String str);

        void onAnswerSaved(String str);
    }

    public interface Listener {
        void onItemSelected2(int i);

        void onSubmit();

        void onError(String str);
    }
}
