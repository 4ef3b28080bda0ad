package app.questionnaire;

import app.model.ChoiceQuestion;
import app.model.ChoiceQuestion2;
import app.model.CheckboxQuestion;
import app.model.FileUploadQuestion;
import app.model.FillTimeQuestion;
import app.model.IntroQuestion;
import app.model.Question;
import app.model.ScoreMatrixQuestion;
import app.model.ScoreQuestion;
import app.model.SortQuestion;
import app.model.TextQuestion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.renrovan.aics.thirdtool.ratingbar.NewBaseRatingBar;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import aics.AicsUtils;
import aics.BackgroundExecutor;
import aics.ExceptionLogger;
import aics.FilePathResolver;
import aics.ResourceUtils;

public class QuestionnaireAdapter extends RecyclerView.Adapter {
    public interface Listener {
        void onChanged(int value);
        void onFinished();
        void onSubmit(String result);//提交结果
    }

    interface PositionListener {
        void onPositionChanged(int position);
    }

    private int pageCount;
    private int columnCount;
    Listener listener;

    final Context context;

    private final HashMap viewCache = new HashMap<>();
    private final HashMap answerCache = new HashMap<>();
    final TextView titleView;

    private int count;
    private final String cacheKey;
    JSONObject resultJson;
    private int mode;
    private int optionLayoutId;

    private Map answerMap;
    private CountDownTimer timer;//计时器

    long startTime;//开始时间
    private FileUploadQuestion attachmentHolder;//全局上传附件控件

    private List getQuestionsUpToSelected() {
        List list = new ArrayList();
        // Inclusive bound: answers for pages 0 through pageCount are gathered, and missing pages
        // are skipped.
        for (int i = 0; i <= pageCount; i++) {
            List list2 = (List) answerMap.get(i);
            if (list2 != null) {
                list.addAll(list2);
            }
        }
        return list;
    }

    private void showTextInputPopup(View view, CheckboxQuestion.FillInForm fillInForm, String value, String key, CheckboxQuestion.CheckboxRow row) {
        EditText input = new EditText(context);
        input.setText(value);
        input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Required fields show a leading "* " in the hint.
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
                // The map is created on the first keystroke. Each change stores the full text
                // under this field's key.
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
        // A focusable popup lets the EditText receive the keyboard, and an outside tap closes it.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, offsetX, 0);
    }

    private List getQuestionsUpToCurrent() {
        List list = new ArrayList();
        // Inclusive bound over columnCount, and missing entries are skipped.
        for (int i = 0; i <= columnCount; i++) {
            List list2 = (List) answerMap.get(i);
            if (list2 != null) {
                list.addAll(list2);
            }
        }
        return list;
    }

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
            // A transparent background lets an outside touch dismiss the popup.
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            //获取当前评分星的中心x坐标
            View partialStarView = (View) view.getPartialViews().get((int) lastRating - 1);
            int x = partialStarView.getLeft() + partialStarView.getWidth() / 2;

            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // 计算下拉框的水平偏移量
            int offsetX = x - popupView.getMeasuredWidth() / 2;
            // showAsDropDown anchors below the bar, so subtracting the popup height and the bar
            // height lifts the popup to sit just above the stars.
            int offsetY = -(popupView.getMeasuredHeight() + view.getMeasuredHeight());
            popupWindow.showAsDropDown(view, offsetX, offsetY);

            mHalfView.setOnClickListener(v -> {
                popupWindow.dismiss();
                float currentRating = lastRating - 0.5f;
                view.setRating(currentRating);
                if (question instanceof ScoreQuestion) {
                    // Each star has two entries, a half step and a full step, so a rating maps to
                    // index 2 × rating − 1. For example, when the last rating is 3, the half icon
                    // gives 2.5 and picks index 4.
                    question.value = ((ScoreQuestion.ScoreOption) ((ScoreQuestion) question).options.get((int) (2 * currentRating - 1))).id;
                } else if (question instanceof ScoreMatrixQuestion) {
                    row.selectedKey = ((ScoreMatrixQuestion.Column) ((ScoreMatrixQuestion) question).columns.get((int) (2 * currentRating - 1))).key;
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
                    // Same mapping as the half-step branch. The full icon rounds up, so 2.5
                    // becomes 3 and picks column index 5.
                    row.selectedKey = ((ScoreMatrixQuestion.Column) ((ScoreMatrixQuestion) question).columns.get((int) (2 * currentRating - 1))).key;
                }
                //校验
                question.validate(context);
                onAnswerChanged(position);
            });
        } catch (Exception e) {
        }
    }

    private void bindOptionList(QuestionViewHolder holder, Question question, int position) {
        SortQuestion sortQuestion = (SortQuestion) question;
        ChoiceQuestion2.OptionQuote quote = sortQuestion.quote;
        if (quote != null && quote.enabled) {
            // The quoted options replace the question's own list on every bind, so earlier changes
            // to the list are not kept.
            sortQuestion.options = collectAnswerCopies(quote);
            holder.extraDescText.setVisibility(View.VISIBLE);
        } else {
            holder.extraDescText.setVisibility(View.GONE);
        }

        List options = sortQuestion.options;
        // The option container is always cleared, and it is only refilled when there are options.
        if (options != null && options.size() > 0) {
            holder.optionsLayout.removeAllViews();
            bindSort(holder, sortQuestion, position);
        } else {
            holder.optionsLayout.removeAllViews();
        }
    }

    private List collectMatchedOptions(ChoiceQuestion2.OptionQuote quote) {
        List result = new ArrayList();
        List questionsToCheck = new ArrayList();
        if (quote.enabled) {
            if (quote.quoteTopicIds != null && quote.quoteTopicIds.length > 0) {
                // Only questions on pages up to columnCount are searched, so a quote never reads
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
                            // When a quoted question has an empty answer, everything gathered so
                            // far is dropped and that question's loop stops. Questions after it
                            // can still add options.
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
                                // Sort options are copied into choice options so callers get one
                                // element type.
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
        // ALL shuffles every option. SPECIFIED shuffles only the options whose ids are listed,
        // among their own positions, and leaves the rest in place.
        if (sortQuestion.randomConfig != null && sortQuestion.randomConfig.type.equals(ChoiceQuestion2.OptionGroupMode.ALL)) {
            Collections.shuffle(sortQuestion.options);
        } else if (sortQuestion.randomConfig != null && sortQuestion.randomConfig.type.equals(ChoiceQuestion2.OptionGroupMode.SPECIFIED) && sortQuestion.randomConfig.randomIds != null && sortQuestion.randomConfig.randomIds.length > 0) {
            List mIds = new ArrayList();
            List indexList;
            List refereeList = new ArrayList();
            for (SortQuestion.SortOption opt : (List<SortQuestion.SortOption>) sortQuestion.options) {
                if (opt == null) {
                    continue;
                }
                mIds.add(opt.id);
            }
            indexList = indexesOf(mIds, sortQuestion.randomConfig.randomIds);
            for (int index : (List<Integer>) indexList) {
                refereeList.add(sortQuestion.options.get(index));
            }
            Collections.shuffle(refereeList);
            // Writes the shuffled options back into the same index slots they came from.
            for (int i = 0; i < indexList.size(); i++) {
                sortQuestion.options.set((Integer) indexList.get(i), (SortQuestion.SortOption) refereeList.get(i));
            }
        }
    }

    private boolean setupSortList(View holder, SortQuestion question, int position) {
        List options = question.options;
        // Returns false and binds nothing when there is no holder or no option.
        if (holder == null || options == null || options.size() <= 0) {
            return false;
        }
        SwipeRecyclerView recyclerView = holder.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_sort_recycler_view"));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        OptionSortAdapter adapter = new OptionSortAdapter(context, question, recyclerView, position);
        adapter.setSortListener(QuestionnaireAdapter.this::onAnswerChanged);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.k();
                int toPosition = targetHolder.k();
                List mKeys = new ArrayList();
                if (question.value instanceof List) {
                    for (Object mKey : (List) question.value) {
                        if (mKey instanceof String) {
                            mKeys.add((String) mKey);
                        }
                    }
                }
                // A drag only goes through when both options' ids are in the answer. Returning
                // false refuses the move. The key list is swapped at the same positions as the
                // options, so its order must stay aligned with the option order.
                if (mKeys.contains(((SortQuestion.SortOption) options.get(fromPosition)).id) && mKeys.contains(((SortQuestion.SortOption) options.get(toPosition)).id)) {
                    //移动即在底层改变排序后的数据，然后notify刷新
                    Collections.swap(options, fromPosition, toPosition);
                    question.options = options;
                    adapter.o(fromPosition, toPosition);
                    //并且排序后的key顺序也需要重新更新
                    Collections.swap(mKeys, fromPosition, toPosition);
                    question.value = mKeys;
                    adapter.setSelectedKeys(mKeys);
                    // After a swap, each holder shows its new one-based position. Moving from 0 to
                    // 2 labels the dragged row 3 and the displaced row 1.
                    if (srcHolder instanceof OptionSortAdapter.OptionViewHolder && targetHolder instanceof OptionSortAdapter.OptionViewHolder) {
                        ((OptionSortAdapter.OptionViewHolder) srcHolder).setSerialNumber(toPosition + 1);//设置拖动后的序号
                        ((OptionSortAdapter.OptionViewHolder) targetHolder).setSerialNumber(fromPosition + 1);//设置拖动后的序号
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
            // 拖动结束（空闲状态 0）时更新答案
            switch (actionState) {
                case 2:
                    break;
                case 1:
                    break;
                // Value 0 is the idle state.
                case 0:
                    onAnswerChanged(position);
                    break;
            }
        });
        return true;
    }

    //提交试题
    final void submitResult(FillTimeQuestion value) {
        try {
            // An untimed questionnaire, or one with no result yet, only resets the timers and
            // submits nothing.
            if (!value.timed || resultJson == null) {
                resetTimers();
                return;
            }
            //按照秒数计算
            long endTime = System.currentTimeMillis();
            // Elapsed time truncates to whole seconds. For example, 90500 ms becomes 90.
            long totalTimeInSeconds = (endTime - startTime) / 1000;
            resultJson.put("time_taken", totalTimeInSeconds);
            if (null != listener) {
                listener.onSubmit(resultJson.toString());
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    private void bindRichText(QuestionViewHolder holder, Question question) {
        IntroQuestion richTextQuestion = (IntroQuestion) question;
        holder.titleText.setText(richTextQuestion.title2);
        // 设置链接可点击
        holder.descText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.descText.setVisibility(TextUtils.isEmpty(richTextQuestion.description) ? View.GONE : View.VISIBLE);
        // Building the linked text runs off the main thread. The result is posted back through the
        // context, which must be an Activity.
        BackgroundExecutor.getInstance().execute(() -> {
            CharSequence content = AicsUtils.buildLinkedEmojiText(richTextQuestion.description, context, new Preview5000Listener(this), 0, 20);
            ((Activity) context).runOnUiThread(() -> {
                holder.descText.setText(content);
            });
        });
    }

    private List collectAnswerOptions(CheckboxQuestion.QuoteConfig quote, CheckboxQuestion checkboxQuestion) {
        List result = new ArrayList();
        List questionsToCheck = new ArrayList();
        if (quote.enabled) {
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
                            // As in the option collector, an empty answer on a quoted question
                            // clears the rows gathered so far.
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

    private String expandQuestionReferences(String content) {
        // 使用模式匹配[q和]之间的数字
        Pattern pattern = Pattern.compile("\\[q(\\d+)]");
        Matcher matcher = pattern.matcher(content);

        try {
            while (matcher.find()) {
                String match = matcher.group();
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
                        Object id = foundQuestion.value;
                        List mList = ((ChoiceQuestion2) foundQuestion).options;
                        for (Object item : mList) {
                            ChoiceQuestion2.ChoiceOption opt = (ChoiceQuestion2.ChoiceOption) item;
                            // A single-choice answer holds one id, so only the first matching
                            // label is used.
                            if (opt.id.equals(id)) {
                                replacement.append(convertParagraphTags(opt.label));
                                break;
                            }
                        }
                    } else if (foundQuestion instanceof ChoiceQuestion) {
                        List ids = (List) foundQuestion.value;
                        if (ids != null && ids.size() > 0) {
                            List mList = ((ChoiceQuestion) foundQuestion).options;
                            for (Object item : mList) {
                                ChoiceQuestion.ChoiceOption opt = (ChoiceQuestion.ChoiceOption) item;
                                // Multi-choice labels are joined with no separator, in option
                                // order rather than selection order.
                                if (ids.contains(opt.id)) {
                                    replacement.append(convertParagraphTags(opt.label));
                                }
                            }
                        }
                    } else if (foundQuestion instanceof TextQuestion) {
                        replacement.append(convertParagraphTags(String.valueOf(foundQuestion.value)));
                    } else if (foundQuestion instanceof ScoreQuestion) {
                        Object id = foundQuestion.value;
                        List mList = ((ScoreQuestion) foundQuestion).options;
                        for (Object item : mList) {
                            ScoreQuestion.ScoreOption opt = (ScoreQuestion.ScoreOption) item;
                            if (opt.id.equals(id)) {
                                replacement.append(convertParagraphTags(opt.label));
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
                                    replacement.append(convertParagraphTags(opt.label));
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
    public void addAttachments(List mUris) {
        // Nothing happens without URIs or without an active upload question.
        if (null == mUris || mUris.isEmpty() || null == attachmentHolder) {
            return;
        }
        if (attachmentHolder.files == null) {
            attachmentHolder.files = new ArrayList<>();
        }
        ArrayList files = new ArrayList<>();
        for (Object uri2 : mUris) {
            Uri uri = (Uri) uri2;
            String path = FilePathResolver.getPath2(context, uri, AicsUtils.getFileName(context, uri), cacheKey);
            // URIs that cannot be resolved to an existing local file are skipped without notice.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File localFile = new File(path);
            if (!localFile.exists()) {
                continue;
            }
            FileUploadQuestion.UploadedFile locaFile = new FileUploadQuestion.UploadedFile();
            locaFile.path = path;
            locaFile.name = localFile.getName();//文件名称
            locaFile.size = AicsUtils.getFileSize(context, localFile);//文件大小
            //校验不通过时，本次选择的文件都不添加
            if (!attachmentHolder.validateFile(context, mUris.size(), locaFile)) {
                onAnswerChanged(optionLayoutId);
                return;
            }
            files.add(locaFile);
        }
        attachmentHolder.files.addAll(files);
        ArrayList mPaths = new ArrayList<>();
        for (Object file : attachmentHolder.files) {
            FileUploadQuestion.UploadedFile uploadedFile = (FileUploadQuestion.UploadedFile) file;
            mPaths.add(uploadedFile.path);
        }
        // The value lists the paths of all attached files, earlier ones included, separated by
        // commas.
        attachmentHolder.value = String.join(",", mPaths);
        onAnswerChanged(optionLayoutId);
    }

}
