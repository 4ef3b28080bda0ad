package app.questionnaire;

import app.model.ChoiceQuestion;
import app.model.ChoiceQuestion2;
import app.model.FileUploadQuestion;
import app.model.FillTimeQuestion;
import app.model.Question;
import app.model.ScoreMatrixQuestion;
import app.model.ScoreQuestion;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrovan.aics.bean.MediaInfo;
import com.renrovan.aics.thirdtool.nps.NewNpsRatingBar;
import com.renrovan.aics.thirdtool.ratingbar.NewBaseRatingBar;
import com.renrovan.aics.widget.CustomRadioButton;
import aics.AicsUtils;
import aics.ExceptionLogger;
import aics.ResourceUtils;
import dialog.LoadingDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter that renders questionnaire questions as list items, shuffles and groups their options,
 * runs the fill-time timers and drives validation, file upload and submission.
 */
public class QuestionnaireAdapter extends RecyclerView.Adapter {

    private int currentPage;
    private int pageCount;
    private CountDownTimer timer;
    private int count;
    CountDownTimer countdownTimer;
    private int limitSeconds;
    private int selectedIndex = -1;

    Listener listener;
    private final List editTexts = new ArrayList();
    final Context context;
    private final HashMap answerCache = new HashMap();
    private final int columnCount2;
    final TextView titleView;
    JSONObject resultJson;

    private Map answerMap;
    /**
     * 试卷题目列表
     */
    List questions;

    /**
     * Calls refreshDisplay on each question in the chosen range, passing that same list, so hidden
     * and skipped states are worked out only from questions up to that point. True uses the range
     * up to the selected question; false uses the range up to the current page.
     */
    private void refreshPageLinks(boolean z) {
        List questionsUpToCurrent;
        if (z) {
            questionsUpToCurrent = getQuestionsUpToSelected();
        } else {
            questionsUpToCurrent = getQuestionsUpToCurrent();
        }
        Iterator it = questionsUpToCurrent.iterator();
        while (it.hasNext()) {
            ((Question) it.next()).refreshDisplay(questionsUpToCurrent);
        }
    }


    final ArrayList createMediaList(String str, String str2, boolean bl) {
        ArrayList arrayList = new ArrayList();
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setFilePath(str);
        mediaInfo.setDisplayName(str2);
        mediaInfo.setSelected(bl);
        arrayList.add(mediaInfo);
        return arrayList;
    }

    /**
     * Both timers are cancelled before the page advances, so a tick or finish from the old page
     * cannot update the next page's button. They are then nulled so bindButton builds fresh ones.
     */
    private void resetTimers() {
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
        // 8 is View.GONE, which hides the limit countdown until the next page's fill-time item
        // shows it again.
        this.titleView.setVisibility(8);
    }


    /**
     * Scans the pages after the current one for the first page that still has a visible question.
     * If one is found, the FillTimeQuestion becomes a PAGE_BREAK that is not the last page and the
     * method returns. For each later page that has questions but none visible, every
     * FillTimeQuestion is marked PAGE_END and lastPage, so its button acts as the final one.
     */
    private void refreshJumpTargets() {
        int v = this.currentPage + 1;
        while (v < this.pageCount) {
            List v2 = (List) this.answerMap.get(v);
            if (v2 != null) {
                // Visibility is refreshed with the selected range before each page is checked, so
                // the hidden and skipped flags read below are current.
                this.refreshPageLinks(true);
                boolean pageHasVisible = false;
                // whether any question on the page other than the paging items is visible
                for (Question v5 : (List<Question>) v2) {
                    if (!v5.type.equals(Question.QuestionType.PAGE_BREAK)) {
                        if (v5.type.equals(Question.QuestionType.PAGE_END)) {
                            continue;
                        }
                        // Once one visible question is found, the flag stays true for the rest of
                        // the page.
                        if (pageHasVisible || !v5.hidden && !v5.skipped) {
                            pageHasVisible = true;
                            continue;
                        }

                    }
                }

                if (pageHasVisible) {
                    for (Question question : (List<Question>) this.questions) {
                        if (question instanceof FillTimeQuestion) {
                            FillTimeQuestion fillTimeQuestion = (FillTimeQuestion) question;
                            fillTimeQuestion.type = Question.QuestionType.PAGE_BREAK;
                            fillTimeQuestion.lastPage = false;
                            return;
                        }
                    }
                } else {
                    for (Question question : (List<Question>) this.questions) {
                        if (question instanceof FillTimeQuestion) {
                            FillTimeQuestion fillTimeQuestion = (FillTimeQuestion) question;
                            fillTimeQuestion.type = Question.QuestionType.PAGE_END;
                            fillTimeQuestion.lastPage = true;
                        }
                    }
                }
            }
            v++;
        }
    }

    /**
     * Row ordering for matrix questions. ALL shuffles every row. PARTIAL shuffles only the rows
     * whose ids are in randomIds, and the others keep their positions. A null config, another
     * mode, or an empty randomIds list leaves the order unchanged.
     */
    private void applyOptionOrder(ScoreMatrixQuestion q) {
        ScoreMatrixQuestion.ScoreRandomConfig config = q.rowsRandom;
        if (config != null) {
            if (config.type.equals(ChoiceQuestion2.RandomMode.ALL)) {
                Collections.shuffle(q.rows);
                return;
            }
            if (!q.rowsRandom.type.equals(ChoiceQuestion2.RandomMode.PARTIAL)) {
                return;
            }
            String[] strArr = q.rowsRandom.randomIds;
            if (strArr == null || strArr.length <= 0) {
                return;
            }
            ArrayList arrayList = new ArrayList();
            for (ScoreMatrixQuestion.MatrixRow row : (List<ScoreMatrixQuestion.MatrixRow>) q.rows) {
                if (row == null) {
                    continue;
                }
                arrayList.add(row.id);
            }
            // Example: row ids [a,b,c,d] with randomIds [b,d] give the indexes [1,3]. Rows b and d
            // are shuffled between slots 1 and 3, while a and c stay in place.
            List randomIds = indexesOf(arrayList, q.rowsRandom.randomIds);
            ArrayList arrayList2 = new ArrayList();
            for (Integer num : (List<Integer>) randomIds) {
                arrayList2.add(q.rows.get(num));
            }
            Collections.shuffle(arrayList2);
            // Writing back by index keeps the non-random rows at their original slots.
            for (int i2 = 0; i2 < randomIds.size(); i2++) {
                q.rows.set((Integer) randomIds.get(i2), (ScoreMatrixQuestion.MatrixRow) arrayList2.get(i2));
            }
        }
    }

    /**
     * 选项分组的标题
     */
    private TextView createSectionHeader(String name) {
        TextView textView = new TextView(this.context);
        textView.setText(name);
        textView.setBackgroundColor(Color.parseColor("#e8e8e8"));
        textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        textView.setPadding(AicsUtils.dp2px(10.0F), AicsUtils.dp2px(5.0F), AicsUtils.dp2px(10.0F), AicsUtils.dp2px(5.0F));
        textView.setTextSize(2, 12.0F);
        textView.setTextColor(Color.parseColor("#808080"));
        return textView;
    }

    /**
     * Turns each matrix column's score into text, for example a score of 5 becomes "5".
     */
    private List toStringList(List x) {
        List ret = new ArrayList();

        for (Iterator v = x.iterator(); v.hasNext(); ) {
            ScoreMatrixQuestion.MatrixColumn col = (ScoreMatrixQuestion.MatrixColumn) v.next();
            ret.add(Integer.toString(col.score));
        }

        return ret;
    }

    /**
     * NPS slider. setMax is size minus 1, so progress runs from 0 to size-1 and is used directly
     * as an option index. With 11 options, the progress range is 0 to 10.
     */
    private View createNpsView(final ScoreQuestion v, final int position) {
        NewNpsRatingBar score_bar = new NewNpsRatingBar(this.context);
        score_bar.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        List<ScoreQuestion.ScoreOption> options = v.options;
        List<String> option_values = new ArrayList();
        ScoreQuestion.ScoreOption op;
        for (Iterator iterator = options.iterator(); iterator.hasNext(); ) {
            op = (ScoreQuestion.ScoreOption) iterator.next();
            option_values.add(op.value);
        }
        score_bar.setScoreList(option_values);
        score_bar.setMax(v.options.size() - 1);
        // Restores a saved answer by finding the option whose id equals the stored value. If no id
        // matches, the bar keeps its default position.
        if (v.value != null) {
            for (int i = 0; i < v.options.size(); i++) {
                if (v.value.equals(((ScoreQuestion.ScoreOption) v.options.get(i)).id)) {
                    score_bar.setScoreIndex(i);
                    break;
                }
            }
        }
        score_bar.setOnSeekBarChangeListener((seekBar, progress) -> {
            // Negative progress clears the answer to an empty string instead of indexing the list.
            if (progress >= 0) {
                v.value = ((ScoreQuestion.ScoreOption) v.options.get(progress)).id;
            } else {
                v.value = "";
            }

            v.validate(QuestionnaireAdapter.this.context);
            QuestionnaireAdapter.this.onAnswerChanged(position);
        });
        return score_bar;
    }

    /**
     * <pre>
     * 答案改变，刷新关联题等
     * </pre>
     */
    final void onAnswerChanged(int p1) {
        this.refreshJumpTargets();
        this.refreshItems();
        this.clearEditFocus();
        this.p(p1, this.questions.size() - p1 - 1);
    }

    /**
     * 数字-评分
     */
    private View createRadioNumberView(final ScoreQuestion v, final int p2) {
        RadioGroup radioGroup = new RadioGroup(this.context);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        radioGroup.setOrientation(0);
        for (int i = 0; i < v.options.size(); ++i) {
            LinearLayout ll = new LinearLayout(this.context);
            // Zero width with weight 1 gives each option an equal share of the row.
            ll.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
            ll.setGravity(17);
            radioGroup.addView(ll);
            final CustomRadioButton rb = new CustomRadioButton(this.context);
            rb.setTag(((ScoreQuestion.ScoreOption) v.options.get(i)).id);
            rb.setChecked(((ScoreQuestion.ScoreOption) v.options.get(i)).id.equals(v.value));
            rb.setSingleLine();

            LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(AicsUtils.dpToPx(this.context, 30.0F), AicsUtils.dpToPx(this.context, 30.0F));
            ll2.gravity = 17;
            rb.setLayoutParams(ll2);
            rb.setText(((ScoreQuestion.ScoreOption) v.options.get(i)).value);
            rb.setTextColor(this.context.getResources().getColorStateList(ResourceUtils.getResourceId(this.context, "tgs_aics_questionnaire_number_radio_text_selector", "drawable")));
            rb.setTextSize(2, 14.0F);
            rb.setButtonDrawable(android.R.color.transparent);
            rb.setBackground(ResourceUtils.getDrawable2(this.context, "tgs_aics_questionnaire_number_radio_background_selector"));
            rb.setGravity(17);
            // The answer is taken from the tag of the button that fired the change, then validated
            // and propagated.
            rb.setOnCheckedChangeListener((buttonView, isChecked) -> {

                v.value = buttonView.getTag();
                v.validate(QuestionnaireAdapter.this.context);
                QuestionnaireAdapter.this.onAnswerChanged(p2);
            });

            ll.addView(rb);
        }

        return radioGroup;
    }

    /**
     * <pre>
     * 星/赞/心形评分，支持半星
     * </pre>
     */
    private View createRatingView(final ScoreQuestion v, final int p2) {
        List ll_3 = v.options;
        boolean isHalf = v.halfScore;
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-1, -2);
        int starNumbers = ll_3.size();
        final NewBaseRatingBar bar_1 = new NewBaseRatingBar(this.context);
        bar_1.setLayoutParams(ll);
        if (v.scoreDisplayType.equals("star")) {
            bar_1.setEmptyDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_star_uncheck"));
            bar_1.setFilledDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_star_checked"));
        } else if (v.scoreDisplayType.equals("thumb")) {
            bar_1.setEmptyDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_thumb_uncheck"));
            bar_1.setFilledDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_thumb_checked"));
        } else if (v.scoreDisplayType.equals("heart")) {
            bar_1.setEmptyDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_heart_uncheck"));
            bar_1.setFilledDrawable(ResourceUtils.getMipmapDrawable(this.context, "tgs_aics_icon_heart_checked"));
        }

        bar_1.setStarPadding(0);
        // Clearing is disabled so a rating, once set, cannot drop back to nothing by tapping.
        bar_1.setClearRatingEnabled(false);
        bar_1.setHalf(isHalf);
        bar_1.setNumStars(starNumbers);
        if (v.value != null) {
            for (int i = 0; i < starNumbers; i++) {
                if (v.value.equals(((ScoreQuestion.ScoreOption) ll_3.get(i)).id)) {
                    if (isHalf) {
                        float rating = (i + 1) / 2.0F;
                        bar_1.setRating(rating);
                        // Only the half-star path also sets the compare rating.
                        bar_1.setCompareRating(rating);
                        break;
                    }
                    bar_1.setRating(i + 1);
                    break;
                }
            }

        }
        bar_1.setOnRatingChangeListener((ratingBar, rating, staru_sFromTouch, staru_sFromUser) -> {
            // A change made by the user opens the popup and does not write the answer here. Other
            // changes store the answer directly.
            if (staru_sFromUser) {
                QuestionnaireAdapter.this.showRatingPopup(bar_1, rating, v, p2, v.scoreDisplayType, null);
                return;
            }
            float rating_new = rating;
            // Ratings below 1 are raised to 1 so that index rating-1 is never negative. The cast
            // truncates, so 2.5 maps to index 1.
            if (rating < 1.0F) {
                rating_new = 1.0F;
            }
            String scoreid = ((ScoreQuestion.ScoreOption) v.options.get((int) rating_new - 1)).id;
            v.value = scoreid;
            v.validate(QuestionnaireAdapter.this.context);
            QuestionnaireAdapter.this.onAnswerChanged(p2);

        });

        return bar_1;
    }

    /**
     * Row of icon-only radio buttons. Text size 0 and the top drawable leave only the selector
     * image visible.
     */
    private View createRadioRowView(final ScoreQuestion v, final int p2) {
        List v2_1 = v.options;
        RadioGroup ll = new RadioGroup(this.context);
        ll.setOrientation(0);
        ll.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        for (int i = 0; i < v2_1.size(); ++i) {
            RadioButton rb = new RadioButton(this.context);
            rb.setTag(((ScoreQuestion.ScoreOption) v2_1.get(i)).id);
            if (((ScoreQuestion.ScoreOption) v2_1.get(i)).id.equals(v.value)) {
                rb.setChecked(true);
            }

            LinearLayout.LayoutParams ll_2 = new LinearLayout.LayoutParams(0, -2, 1.0F);
            ll_2.gravity = 17;
            rb.setLayoutParams(ll_2);
            rb.setPadding(0, AicsUtils.dpToPx(this.context, 5.0F), 0, AicsUtils.dpToPx(this.context, 10.0F));
            rb.setTextSize(2, 0.0F);
            rb.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawable2(this.context, "tgs_aics_questionnaire_radio_selector"), null, null);
            rb.setButtonDrawable(android.R.color.transparent);
            ll.addView(rb);
        }
        // 选中事件处理
        ll.setOnCheckedChangeListener((group, checkedId) -> {
            // The answer is the tag, meaning the option id, of the checked button found by its
            // view id.
            v.value = group.findViewById(checkedId).getTag();
            v.validate(context);
            onAnswerChanged(p2);
        });
        return ll;
    }

    /**
     * Binds the fill-time item's action button. The enabled flag makes the setup run once per
     * item, so rebinding the view does not start extra timers or replace the listener.
     */
    private void bindButton(final QuestionViewHolder holder, Question v) {
        final FillTimeQuestion v1 = (FillTimeQuestion) v;
        if (v1.enabled) {
            return;
        }
        v1.enabled = true;
        int v6 = v1.minFillSeconds;
        // 需要等待时间，按钮暂不可点击
        if (v6 > 0) {
            this.count = v6;
            holder.actionButton.setEnabled(false);
            holder.actionButton.setBackground(ResourceUtils.getDrawable2(this.context, "tgs_aics_diagnose_button_disable"));
            // Only one minimum-time timer exists at a time. resetTimers clears it on page change.
            if (this.timer == null) {
                this.timer = new CountDownTimer(((long) this.count) * 1000, 1000) {
                    @Override
                    public void onFinish() {
                        QuestionnaireAdapter.this.updateButtonState(holder, v1.lastPage);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds are rounded up for display, so 4999 ms remaining shows 5.
                        holder.actionButton.setText(String.format(ResourceUtils.getStringRes(QuestionnaireAdapter.this.context, "tgs_aics_questionnaire_some_seconds_go_on"), (millisUntilFinished / 1000 + 1)));
                    }
                };
                this.timer.start();
            }
        } else {
            updateButtonState(holder, v1.lastPage);
        }

        // A positive maximum fill time shows the title countdown and starts a single limit timer.
        // Zero or a negative value hides it.
        if (v1.maxFillSeconds > 0) {
            this.titleView.setVisibility(View.VISIBLE);
            this.limitSeconds = v1.maxFillSeconds;
            if (this.countdownTimer == null) {
                this.countdownTimer = new QuestionTimer(this, ((long) this.limitSeconds) * 1000, 1000, v1);
                this.countdownTimer.start();
            }
        } else {
            this.titleView.setVisibility(View.GONE);
        }

        holder.actionButton.setOnClickListener(v2 -> {

            try {
                QuestionnaireAdapter.this.clearEditFocus();

                // Nothing is submitted unless every visible, unskipped answer validates.
                if (QuestionnaireAdapter.this.validateAnswers()) {
                    ArrayList list = new ArrayList();
                    for (Question it : (List<Question>) QuestionnaireAdapter.this.questions) {
                        if (it instanceof FileUploadQuestion) {
                            list.add((FileUploadQuestion) it);
                        }
                    }
                    // With no upload questions, answers are collected and submitted at once. If
                    // collectAnswers fails, nothing is submitted.
                    if (list.size() <= 0) {
                        if (QuestionnaireAdapter.this.collectAnswers()) {
                            QuestionnaireAdapter.this.submitResult(v1);
                            return;
                        }

                        return;
                    }

                    // Uploads start with the first upload question at its last file index. The
                    // listener carries the full list so the remaining uploads and then submission
                    // can follow.
                    QuestionnaireAdapter.this.uploadFiles(0, (FileUploadQuestion) list.get(0), ((FileUploadQuestion) list.get(0)).files.size() - 1, new LoadingDialog(QuestionnaireAdapter.this.context), new ArrayList(), new ItemAdvanceAndSubmitListener(QuestionnaireAdapter.this, list, v1));
                    return;
                }
            } catch (Exception ex) {
                // Exceptions thrown in the click handler are logged and not rethrown, so a tap
                // cannot crash the screen.
                ExceptionLogger.logException(ex);
            }

        });
    }


    /**
     * Validates every visible, unskipped question without stopping at the first failure, so each
     * one can show its own error state. The listener is told only about the first invalid index.
     * Returns false if any question fails.
     */
    private boolean validateAnswers() {
        boolean b = true;
        int pageAnswerInvalid = 0;
        int i = 0;
        while (i < QuestionnaireAdapter.this.questions.size()) {
            Question question = (Question) QuestionnaireAdapter.this.questions.get(i);
            boolean hidden = question.hidden;
            if (!hidden && !question.skipped && !question.validate(context)) {
                m();
                if (pageAnswerInvalid == 0) {
                    if (QuestionnaireAdapter.this.listener != null) {
                        QuestionnaireAdapter.this.listener.onItemSelected2(i);
                    }
                    pageAnswerInvalid = 1;
                }
                b = false;
            }
            ++i;
        }
        return b;
    }

    /**
     * Binds a multi-choice question. An enabled quote replaces options on every bind. Views are
     * cleared first because holders are recycled.
     */
    private void bindAnswerItem(QuestionViewHolder holder, Question item, int i) {
        ChoiceQuestion choiceOption = (ChoiceQuestion) item;
        ChoiceQuestion2.OptionQuote optionQuote = choiceOption.optionsQuote;
        if (optionQuote == null || !optionQuote.enabled) {
            holder.extraDescText.setVisibility(View.GONE);
        } else {
            choiceOption.options = collectMatchedOptions(optionQuote);
            holder.extraDescText.setVisibility(View.VISIBLE);
        }
        // If there are no groups, the flat option list is rendered. If there are no options, the
        // area is left empty.
        if (choiceOption.optionGroups == null || choiceOption.optionGroups.size() <= 0) {
            if (choiceOption.options != null && choiceOption.options.size() > 0) {
                holder.optionsLayout.removeAllViews();
                bindCheckboxes(holder, choiceOption, i, choiceOption.options);
                return;
            }
            holder.optionsLayout.removeAllViews();
            return;
        }
        holder.optionsLayout.removeAllViews();
        Iterator it = choiceOption.optionGroups.iterator();
        while (it.hasNext()) {
            ChoiceQuestion.OptionGroup next = (ChoiceQuestion.OptionGroup) it.next();
            // A header is added only when the setting allows it and the group has a name. Groups
            // made for leftover options have no name, so they get none.
            if (choiceOption.optionGroupsSetting.showGroupName && !TextUtils.isEmpty(next.name)) {
                holder.optionsLayout.addView(createSectionHeader(next.name));
            }
            bindCheckboxes(holder, choiceOption, i, next.optionList);
        }
    }

    /**
     * Single-choice version of bindAnswerItem. It follows the same steps and renders radio
     * buttons.
     */
    private void bindQuestionItem(QuestionViewHolder q, Question question, int position) {
        ChoiceQuestion2 choiceOption2 = (ChoiceQuestion2) question;
        ChoiceQuestion2.OptionQuote quoteOption = choiceOption2.optionsQuote;
        if (quoteOption == null || !quoteOption.enabled) {
            q.extraDescText.setVisibility(View.GONE);
        } else {
            choiceOption2.options = collectSelectedAnswers(quoteOption);
            q.extraDescText.setVisibility(View.VISIBLE);
        }
        if (choiceOption2.optionGroups == null || choiceOption2.optionGroups.size() <= 0) {
            if (choiceOption2.options != null && choiceOption2.options.size() > 0) {
                q.optionsLayout.removeAllViews();
                bindRadioButtons(q, choiceOption2, position, choiceOption2.options);
                return;
            }
            q.optionsLayout.removeAllViews();
            return;
        }
        q.optionsLayout.removeAllViews();
        Iterator it2 = choiceOption2.optionGroups.iterator();
        while (it2.hasNext()) {
            ChoiceQuestion2.OptionGroup next = (ChoiceQuestion2.OptionGroup) it2.next();
            if (choiceOption2.optionGroupsSetting.showGroupName && !TextUtils.isEmpty(next.name)) {
                q.optionsLayout.addView(createSectionHeader(next.name));
            }
            bindRadioButtons(q, choiceOption2, position, next.options);
        }
    }

    /**
     * Fills each group with the options whose ids it lists, shuffling within a group when isRandom
     * is set. Then the group order is shuffled if required.
     */
    private void groupAnswerOptions(ChoiceQuestion choiceQuestion) {
        ArrayList arrayList = new ArrayList(choiceQuestion.options);
        for (ChoiceQuestion.OptionGroup next2 : (List<ChoiceQuestion.OptionGroup>) choiceQuestion.optionGroups) {
            if (next2.optionList == null) {
                next2.optionList = new ArrayList<>();
            }
            Iterator<ChoiceQuestion.ChoiceOption> it2 = choiceQuestion.options.iterator();
            while (it2.hasNext()) {
                ChoiceQuestion.ChoiceOption next3 = it2.next();
                if (Arrays.asList(next2.optionIds).contains(next3.id)) {
                    next2.optionList.add(next3);
                    arrayList.remove(next3);
                }
            }
            if (next2.isRandom) {
                Collections.shuffle(next2.optionList);
            }
        }
        if (choiceQuestion.optionGroupsSetting.shuffleGroups) {
            Collections.shuffle(choiceQuestion.optionGroups);
        }
        // Options that no group claimed each get their own unnamed group. These are added after
        // the group shuffle, so they always come after the listed groups.
        if (arrayList.size() > 0) {
            for (ChoiceQuestion.ChoiceOption next4 : (List<ChoiceQuestion.ChoiceOption>) arrayList) {
                ChoiceQuestion.OptionGroup optionGroup = new ChoiceQuestion.OptionGroup();
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(next4);
                optionGroup.optionList = arrayList2;
                choiceQuestion.optionGroups.add(optionGroup);
            }
        }
    }

    /**
     * Single-choice version of groupAnswerOptions, with the same ordering rules.
     */
    private void groupQuestionOptions(ChoiceQuestion2 choiceQuestion2) {
        ArrayList arrayList = new ArrayList(choiceQuestion2.options);
        for (ChoiceQuestion2.OptionGroup next2 : (List<ChoiceQuestion2.OptionGroup>) choiceQuestion2.optionGroups) {
            if (next2.options == null) {
                next2.options = new ArrayList<>();
            }
            Iterator<ChoiceQuestion2.ChoiceOption> it2 = choiceQuestion2.options.iterator();
            while (it2.hasNext()) {
                ChoiceQuestion2.ChoiceOption next3 = it2.next();
                if (Arrays.asList(next2.optionIds).contains(next3.id)) {
                    next2.options.add(next3);
                    arrayList.remove(next3);
                }
            }
            if (next2.random) {
                Collections.shuffle(next2.options);
            }
        }
        if (choiceQuestion2.optionGroupsSetting.shuffleGroups) {
            Collections.shuffle(choiceQuestion2.optionGroups);
        }
        if (arrayList.size() > 0) {
            for (ChoiceQuestion2.ChoiceOption next4 : (List<ChoiceQuestion2.ChoiceOption>) arrayList) {
                ChoiceQuestion2.OptionGroup optionGroup = new ChoiceQuestion2.OptionGroup();
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(next4);
                optionGroup.options = arrayList2;
                choiceQuestion2.optionGroups.add(optionGroup);
            }
        }
    }

    /**
     * Same ALL and PARTIAL rules as applyOptionOrder, applied to multi-choice options. Under
     * PARTIAL, options not named in randomIds keep their positions.
     */
    private void shuffleAnswerOptions(ChoiceQuestion choiceQuestion) {
        if (choiceQuestion.optionsRandom != null && choiceQuestion.optionsRandom.type.equals(ChoiceQuestion2.RandomMode.ALL)) {
            Collections.shuffle(choiceQuestion.options);
        } else if (choiceQuestion.optionsRandom != null && choiceQuestion.optionsRandom.type.equals(ChoiceQuestion2.RandomMode.PARTIAL)) {
            if (choiceQuestion.optionsRandom.randomIds != null && choiceQuestion.optionsRandom.randomIds.length > 0) {
                ArrayList arrayList = new ArrayList();
                Iterator<ChoiceQuestion.ChoiceOption> it2 = choiceQuestion.options.iterator();
                while (it2.hasNext()) {
                    ChoiceQuestion.ChoiceOption next = it2.next();
                    if (next != null) {
                        arrayList.add(next.id);
                    }
                }
                List indexesOf = indexesOf(arrayList, choiceQuestion.optionsRandom.randomIds);
                ArrayList arrayList2 = new ArrayList();
                Iterator<Integer> it3 = indexesOf.iterator();
                while (it3.hasNext()) {
                    arrayList2.add(choiceQuestion.options.get(it3.next()));
                }
                Collections.shuffle(arrayList2);
                for (int i = 0; i < indexesOf.size(); i++) {
                    Integer num = (Integer) indexesOf.get(i);
                    choiceQuestion.options.set(num, (ChoiceQuestion.ChoiceOption) arrayList2.get(i));
                }
            }
        }
    }

    /**
     * Same ALL and PARTIAL rules as applyOptionOrder, applied to single-choice options.
     */
    private void shuffleQuestionOptions(ChoiceQuestion2 choiceQuestion2) {
        if (choiceQuestion2.optionsRandom != null && choiceQuestion2.optionsRandom.type.equals(ChoiceQuestion2.RandomMode.ALL)) {
            Collections.shuffle(choiceQuestion2.options);
        } else if (choiceQuestion2.optionsRandom != null && choiceQuestion2.optionsRandom.type.equals(ChoiceQuestion2.RandomMode.PARTIAL)) {
            if (choiceQuestion2.optionsRandom.randomIds != null && choiceQuestion2.optionsRandom.randomIds.length > 0) {
                ArrayList arrayList = new ArrayList();
                Iterator<ChoiceQuestion2.ChoiceOption> it2 = choiceQuestion2.options.iterator();
                while (it2.hasNext()) {
                    ChoiceQuestion2.ChoiceOption next = it2.next();
                    if (next != null) {
                        arrayList.add(next.id);
                    }
                }
                List indexesOf = indexesOf(arrayList, choiceQuestion2.optionsRandom.randomIds);
                ArrayList arrayList2 = new ArrayList();
                Iterator<Integer> it3 = indexesOf.iterator();
                while (it3.hasNext()) {
                    arrayList2.add(choiceQuestion2.options.get(it3.next()));
                }
                Collections.shuffle(arrayList2);
                for (int i = 0; i < indexesOf.size(); i++) {
                    Integer num = (Integer) indexesOf.get(i);
                    choiceQuestion2.options.set(num, (ChoiceQuestion2.ChoiceOption) arrayList2.get(i));
                }
            }
        }
    }


    interface PositionListener {
        void onSelected(int index);
    }

    /**
     * Host callbacks. onItemSelected2 receives the first invalid question's position during
     * validation.
     */
    public interface Listener {
        void onItemSelected2(int position);

        void onSubmit();

        void onError(String var1);
    }

}
