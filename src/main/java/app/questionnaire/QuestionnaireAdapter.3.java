package app.questionnaire;

import app.model.CheckboxQuestion;
import app.model.ChoiceQuestion2;
import app.model.FileUploadQuestion;
import app.model.Question;
import app.model.ScoreMatrixQuestion;
import app.model.SortQuestion;
import app.model.WeightQuestion;
import aics.AicsState;
import aics.AicsUtils;
import aics.ResourceUtils;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renrovan.aics.thirdtool.nps.NewNpsRatingBar;
import com.renrovan.aics.thirdtool.ratingbar.NewBaseRatingBar;
import com.renrovan.aics.ui.activity.QuestionnaireActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * This is the adapter which is related to questionnaire activity
 *
 */
public class QuestionnaireAdapter extends RecyclerView.Adapter {
    private int selectedPos = -1;
    private boolean expanded;

    private final String cacheKey;
    private Map answerMap;
    private final androidx.activity.result.b_2 resultLauncher;
    private final HashMap answerCache = new HashMap<>();
    private int columnCount2;
    Listener listener;
    final Context context;
    private final List editTexts = new ArrayList<>();
    private JSONObject extraJson;
    private int mode;
    private int columnCount;
    private int optionLayoutId;
    private int count;
    JSONObject resultJson;
    private final int pageCount;

    final TextView titleView;
    private FileUploadQuestion attachmentHolder;

    interface PositionListener {
        /**
         * set position
         *
         * @param position index
         */
        void onSelected(int position);
    }

    /**
     * 矩阵单选题
     */
    private void bindMatrixRadio(QuestionViewHolder holder, CheckboxQuestion checkboxQuestion, int position) {
        // 选项布局方向
        boolean isColumnFirst = checkboxQuestion.optionsLayout.equals("vertical");

        List<CheckboxQuestion.CheckboxRow> rows = checkboxQuestion.rows;
        // key: 起始位置 value: 第几组
        HashMap<Integer, Integer> optionGroupIndexes = new HashMap<>();

        boolean hasGroups = checkboxQuestion.optionGroups != null && !checkboxQuestion.optionGroups.isEmpty();
        // Groups only affect row-first layout; in column-first layout optionGroupIndexes stays
        // empty and no section headers are drawn.
        boolean isRowFirst = !isColumnFirst;

        if (hasGroups && isRowFirst) {
            // Rebuilds rows in place from the option groups so that in row-first layout each
            // group's rows are contiguous; this mutates checkboxQuestion.rows itself, so any rows
            // not listed in a group are dropped from the question, not just from the view.
            rows.clear();
            int index = 0;
            for (CheckboxQuestion.OptionGroup group : checkboxQuestion.optionGroups) {
                // 记录组信息
                optionGroupIndexes.put(rows.size(), index);  // 记录当前组的起始位置
                rows.addAll(group.checkedRows);
                index++;
            }
        }


        HorizontalScrollView scrollView = holder.optionsLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout_scroll"));
        LinearLayout root_layout_scroll_center = scrollView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout_scroll_center"));
        root_layout_scroll_center.removeAllViews();
        // Runs after the old views are cleared, so an empty matrix shows nothing instead of stale
        // rows.
        if (rows.isEmpty()) {
            return;
        }

        LinearLayout linearLayoutTitle = (LinearLayout) View.inflate(context,
                ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_raido_title"), null);
        linearLayoutTitle.removeAllViews();

        int rootWidth = ((QuestionnaireActivity) context).recyclerView.getWidth();

        int sizeX = rows.size();
        int sizeY = checkboxQuestion.columns.size();

        List<List<RadioButton>> allButtons = new ArrayList<>();
        List<View> optionViewsList = new ArrayList<>();

        // In column-first layout the axes swap: sizeX counts outer lines (one per column) and
        // sizeY counts cells per line (one per row), so the title strip shows row titles.
        if (isColumnFirst) {
            sizeX = checkboxQuestion.columns.size();
            sizeY = rows.size();
        }

        // 选项宽度: 按列数等分, 最小200
        int width = Math.max((rootWidth - AicsUtils.dpToPxSystem(40)) / sizeY, 200);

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
            LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(_layoutParams);
            linearLayoutTitle.addView(textView);
        }
        root_layout_scroll_center.addView(linearLayoutTitle);

        for (int x = 0; x < sizeX; x++) {

            // 判断当前行是否是一组的起始位置
            if (!optionGroupIndexes.isEmpty() && optionGroupIndexes.containsKey(x)) {
                // 当前行开始新的一组
                Integer currentGroupIndex = optionGroupIndexes.get(x);
                if (currentGroupIndex != null && currentGroupIndex < checkboxQuestion.optionGroups.size()) {
                    String groupName = checkboxQuestion.optionGroups.get(currentGroupIndex).name;
                    if (!TextUtils.isEmpty(groupName)) {
                        TextView sectionHeader = createSectionHeader(groupName);
                        root_layout_scroll_center.addView(sectionHeader);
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
            linearLayoutTitleSub.removeAllViews();
            for (int y = 0; y < sizeY; y++) {
                // getX always indexes rows and getY always indexes columns, whatever the layout;
                // the swap below maps layout loop indices back to data indices.
                int getX = x;
                int getY = y;

                if (isColumnFirst) {
                    getX = y;
                    getY = x;
                }
                // Copied into an effectively final local so the click lambda can capture the
                // column index.
                int finalGetY = getY;

                RadioButton mRadioButton = new RadioButton(context);
                // The tag holds the data row index, so the click handler can find every button
                // belonging to the same row.
                mRadioButton.setTag(getX);
                mRadioButton.setOnClickListener((v) -> {
                    int xValue = (int) v.getTag();
                    // Buttons are not in a RadioGroup, so single choice per row is enforced by
                    // hand: clear every button in this row, then check the clicked one.
                    for (int i = 0; i < allButtons.get(xValue).size(); i++) {
                        allButtons.get(xValue).get(i).setChecked(false);
                    }
                    rows.get(xValue).answer = checkboxQuestion.columns.get(finalGetY).value;
                    ((RadioButton) v).setChecked(true);

                    // 选项带填空时弹出输入框
                    CheckboxQuestion.FillInForm optionForm = checkboxQuestion.columns.get(finalGetY).optionForm;
                    if (optionForm != null) {
                        // With no saved fill-in texts the popup opens empty; otherwise it is
                        // prefilled from the text stored under this column's value.
                        if (rows.get(xValue).answerTexts == null) {
                            String defaultCacheKey = checkboxQuestion.columns.get(finalGetY).value;
                            String subCacheKey = "";
                            showTextInputPopup((RadioButton) v, optionForm, subCacheKey, defaultCacheKey, rows.get(xValue));
                        } else {
                            String defaultCacheKey = checkboxQuestion.columns.get(finalGetY).value;
                            String subCacheKey = checkboxQuestion.columns.get(finalGetY).value;
                            showTextInputPopup((RadioButton) v, optionForm, (String) rows.get(xValue).answerTexts.get(subCacheKey), defaultCacheKey, rows.get(xValue));
                        }
                    }
                    checkboxQuestion.validate(context);
                    // Both error indices are reset after a click so the delayed scroll-to-error
                    // below does not run again on the next bind and click the button a second
                    // time.
                    checkboxQuestion.errorRowIndex = checkboxQuestion.errorColumnIndex = -1;
                    onAnswerChanged(position);
                });
                // 恢复已选状态
                if (checkboxQuestion.columns.get(getY).value.equals(rows.get(getX).answer)) {
                    mRadioButton.setChecked(true);
                }
                LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                _layoutParams.gravity = Gravity.CENTER;
                mRadioButton.setLayoutParams(_layoutParams);

                mRadioButton.setPadding(0, AicsUtils.dpToPx(context, 5), 0, AicsUtils.dpToPx(context, 10));
                mRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
                mRadioButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        ResourceUtils.getDrawable2(context, "tgs_aics_questionnaire_radio_selector"), null, null);
                mRadioButton.setButtonDrawable(android.R.color.transparent);
                linearLayoutTitleSub.addView(mRadioButton);

                // Rows fill allButtons in index order. In row-first layout a new list is opened at
                // the first cell of each row; in column-first layout the lists are all created
                // during the first outer pass and filled later.
                if (allButtons.size() <= getX) {
                    List<RadioButton> subButtons = new ArrayList<>();
                    subButtons.add(mRadioButton);
                    allButtons.add(subButtons);
                } else {
                    allButtons.get(getX).add(mRadioButton);
                }
            }
            optionViewsList.add(linearLayoutTitleList);
            root_layout_scroll_center.addView(linearLayoutTitleList);
        }

        // 存在错误位置时: 滚动到该选项并模拟点击
        holder.itemView.postDelayed(() -> {
            int errorRowIndex = checkboxQuestion.errorRowIndex;
            int errorColumnIndex = checkboxQuestion.errorColumnIndex;
            if (errorRowIndex < 0 || errorColumnIndex < 0) {
                return;
            }

            ((QuestionnaireActivity) context).recyclerView.w1(0, optionViewsList.get(errorRowIndex).getTop());

            // errorColumnIndex * width is the column's horizontal offset, since every cell has the
            // same width. The programmatic click then runs the normal handler, which selects the
            // cell and may open the fill-in popup.
            RadioButton selected = allButtons.get(checkboxQuestion.errorRowIndex).get(checkboxQuestion.errorColumnIndex);
            scrollView.smoothScrollTo(checkboxQuestion.errorColumnIndex * width, 0);
            selected.postDelayed(selected::callOnClick, 100);
        }, 100);
    }

    private boolean bindNpsItem(View mView, ScoreMatrixQuestion.MatrixRow item, int position, ScoreMatrixQuestion question) {
        if (mView == null || item == null) {
            return false;
        }

        List<ScoreMatrixQuestion.MatrixColumn> columns = question.columns;

        TextView mTitleTextView = (TextView) mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_nps_title"));
        // The title is limited to 80 dp unless debug mode is on or login succeeded, in which case
        // it may be 200 dp wide.
        int maxWidth = !AicsState.debugMode && !AicsState.loginSucceeded ? AicsUtils.dpToPxSystem(80) : AicsUtils.dpToPxSystem(200);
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

        if (TextUtils.isEmpty(item.title)) {
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setVisibility(View.VISIBLE);
        }

        NewNpsRatingBar mNpsRatingBar = mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_nps_rating_bar"));
        mNpsRatingBar.setScoreList(toStringList(columns));
        // The max is the last column index, so the bar's progress is always a valid index into
        // columns.
        mNpsRatingBar.setMax(columns.size() - 1);

        if (item.answer != null) {
            for (int index = 0; index < columns.size(); index++) {
                if (item.answer.equals(columns.get(index).value)) {
                    mNpsRatingBar.selectIndex(index);
                    break;
                }
            }
        }

        mNpsRatingBar.setOnSeekBarChangeListener((seekBar, progress) -> {
            // A negative progress means nothing is selected; the answer then becomes an empty
            // string, not null.
            if (progress >= 0) {
                item.answer = columns.get(progress).value;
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
        for (ScoreMatrixQuestion.MatrixRow item : questions) {

            if (question.scoreDisplayType.equals("nps")) {
                View mView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_scale_nps"), null);
                boolean ifSuccess = bindNpsItem(mView, item, position, question);
                if (ifSuccess) {
                    holder.optionsLayout.addView(mView);
                }
            } else {
                View mView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_scale_other"), null);
                boolean ifSuccess = bindRatingItem(mView, item, position, question);
                if (ifSuccess) {
                    holder.optionsLayout.addView(mView);
                }
            }
        }
    }

    private void bindScale(QuestionViewHolder holder, Question question, int position) {
        ScoreMatrixQuestion scoreMatrixQuestion = (ScoreMatrixQuestion) question;

        // 清除数据，重新选取
        if (scoreMatrixQuestion.rowsQuote != null && scoreMatrixQuestion.rowsQuote.enabled) {
            // 通过选项id寻找答案
            Map<String, String> answerMap = new HashMap<>();
            for (ScoreMatrixQuestion.MatrixRow item : scoreMatrixQuestion.rows) {
                answerMap.put(item.id, item.answer);
            }
            scoreMatrixQuestion.rows = collectSelectedOptions(scoreMatrixQuestion.rowsQuote, answerMap);
            holder.extraDescText.setVisibility(View.VISIBLE);
        } else {
            holder.extraDescText.setVisibility(View.GONE);
        }

        // Cleared before the empty check so a question whose rows became empty shows no leftover
        // views.
        holder.optionsLayout.removeAllViews();
        List<ScoreMatrixQuestion.MatrixRow> rows = scoreMatrixQuestion.rows;
        if (rows == null || rows.size() <= 0 || scoreMatrixQuestion.columns == null || scoreMatrixQuestion.columns.size() <= 0) {
            return;
        }

        boolean isStar = scoreMatrixQuestion.scoreDisplayType.equals("star");
        boolean isHeart = scoreMatrixQuestion.scoreDisplayType.equals("heart");
        boolean isThumbs = scoreMatrixQuestion.scoreDisplayType.equals("thumb");
        boolean isNPS = scoreMatrixQuestion.scoreDisplayType.equals("nps");
        // Icon and NPS styles draw one bar widget per row; any other display type falls through to
        // the radio-button grid.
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
                    if (!TextUtils.isEmpty(group.title)) {
                        TextView sectionHeader = createSectionHeader(group.title);
                        holder.optionsLayout.addView(sectionHeader);
                    }

                    // 然后显示组内的选项
                    bindScaleItems(holder, scoreMatrixQuestion, position, group.rows);
                }
            }
        } else {
            // 数字选择
            View mView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_scale_radio_outer"), null);
            boolean ifSuccess = bindRadioScaleTitles(mView, position, scoreMatrixQuestion);
            if (ifSuccess) {
                holder.optionsLayout.addView(mView);
            }
        }
    }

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
                // Each column adds a text view, but only the first one gets the row title; the
                // rest are empty and only fill the description layout.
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
                // The tag carries the column value, which the RadioGroup listener writes into
                // item.answer.
                radioButton.setTag(columns.get(listIndex).value);
                // 设置监听前恢复已选状态
                if (columns.get(listIndex).value.equals(item.answer)) {
                    radioButton.setChecked(true);
                }
                LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                _layoutParams.gravity = Gravity.CENTER;
                radioButton.setLayoutParams(_layoutParams);

                radioButton.setPadding(0, AicsUtils.dpToPx(context, 5), 0, AicsUtils.dpToPx(context, 10));
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        ResourceUtils.getDrawable2(context, "tgs_aics_questionnaire_radio_selector"), null, null);
                radioButton.setButtonDrawable(android.R.color.transparent);
                mRadioGroup.addView(radioButton);
            }
            mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                // The RadioGroup keeps one choice per row; checkedId is looked up in the group to
                // read back its tag.
                View radioButton = group.findViewById(checkedId);
                item.answer = (String) radioButton.getTag();
                question.validate(context);
                onAnswerChanged(position);
            });
            contentView.addView(mView);
        }
    }

    private void groupScaleOptions(ScoreMatrixQuestion question) {
        // Copied list of rows; a row is removed once any group claims it, and whatever remains
        // afterwards becomes a single-row group without a title.
        List<ScoreMatrixQuestion.MatrixRow> ungroupedRows = new ArrayList<>(question.rows);

        for (ScoreMatrixQuestion.ScoreOptionGroup group : question.optionGroups) {
            // A group with no row list gets an empty one before the lookup loop. Rows are
            // appended, so running this twice on the same groups adds the same rows again.
            if (group.rows == null) {
                group.rows = new ArrayList<>();
            }

            for (ScoreMatrixQuestion.MatrixRow item : question.rows) {
                // Matching is by row id against the group's optionIds. A row listed in two groups
                // is added to both.
                if (Arrays.asList(group.optionIds).contains(item.id)) {
                    group.rows.add(item);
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
                mGroup.rows = mRows;
                // Each leftover row gets its own group with no title, so createSectionHeader is
                // skipped for it when drawn.
                question.optionGroups.add(mGroup);
            }
        }
    }

    /**
     * 单选
     */
    private void bindRadioButtons(QuestionViewHolder holder, ChoiceQuestion2 question, int position, List<ChoiceQuestion2.ChoiceOption> options) {
        for (int index = 0; index < options.size(); index++) {
            ChoiceQuestion2.ChoiceOption option = options.get(index);

            // 选项隐藏时跳过
            if (option.hidden || isHidden(option)) {
                continue;
            }

            View itemView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_radio_button_layout"), null);
            boolean ifSuccess = bindRadioOption(itemView, option, question, position);
            if (ifSuccess) {
                holder.optionsLayout.addView(itemView);
            }
        }
    }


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
                if (item.answer.equals(columns.get(index).value)) {
                    if (halfScore) {
                        // In half mode each column is half a point: the index 0, 1, 2 maps to
                        // rating 0.5, 1.0, 1.5. Otherwise index i maps to rating i + 1.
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

        mNewBaseRatingBar.setOnRatingChangeListener((ratingBar, RatingCount, fromUser, isEnd) -> {
            // When isEnd is set the choice goes to the popup, and the answer here is only set for
            // intermediate changes.
            if (isEnd) {
                showRatingPopup(mNewBaseRatingBar, RatingCount, question, position, question.scoreDisplayType, item);
            } else {
                // 位置0直接取最低分
                int chosenIndex = (int) (RatingCount < 1 ? 1 : RatingCount) - 1;
                item.answer = columns.get(chosenIndex).value;
                question.validate(context);
                onAnswerChanged(position);
            }
        });
        return true;
    }

    private void bindSort(QuestionViewHolder holder, SortQuestion question, int position) {
        if (question != null) {
            View itemView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_sort_layout"), null);
            boolean ifSuccess = setupSortList(itemView, question, position);
            if (ifSuccess) {
                holder.optionsLayout.addView(itemView);
            }
        }
    }

    private boolean bindRadioScaleTitles(View mView, int position, ScoreMatrixQuestion scoreMatrixQuestion) {
        if (mView == null) {
            return false;
        }

        List<ScoreMatrixQuestion.MatrixRow> rowList = scoreMatrixQuestion.rows;
        List<ScoreMatrixQuestion.MatrixColumn> columnTitles = scoreMatrixQuestion.columns;

        // A null rows or columns list fails the bind, so the caller does not add the view. Empty
        // lists still pass.
        if (rowList == null || columnTitles == null) {
            return false; // 如果任一集合为空，则返回失败
        }

        int columnSize = columnTitles.size();
        LinearLayout titleContentLayout = mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_radio_title_layout"));

        for (ScoreMatrixQuestion.MatrixColumn columnTitle : columnTitles) {
            TextView titleTextView = new TextView(context);
            titleTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setText(columnTitle.label);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleTextView.setPadding(0, AicsUtils.dpToPx(context, 15), 0, AicsUtils.dpToPx(context, 15));
            titleTextView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "normalBlack")));
            titleContentLayout.addView(titleTextView);
        }
        LinearLayout conentLinearLayout = mView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_matrix_scale_radio_content_layout"));
        // When groups exist only grouped rows are drawn, so rows in no group stay hidden unless
        // groupScaleOptions has already added them as their own groups.
        if (scoreMatrixQuestion.optionGroups != null && scoreMatrixQuestion.optionGroups.size() > 0) {
            for (ScoreMatrixQuestion.ScoreOptionGroup group : scoreMatrixQuestion.optionGroups) {
                // 首先显示组头
                if (!TextUtils.isEmpty(group.title)) {
                    TextView sectionHeader = createSectionHeader(group.title);
                    conentLinearLayout.addView(sectionHeader);
                }

                // 然后显示组内的选项
                addRadioRows(group.rows, columnSize, columnTitles, scoreMatrixQuestion, position, conentLinearLayout);
            }
        } else {
            // 没有分组则直接按行显示
            addRadioRows(rowList, columnSize, columnTitles, scoreMatrixQuestion, position, conentLinearLayout);
        }
        return true;
    }


    private void bindWeightRows(QuestionViewHolder holder, WeightQuestion question, int position, List<WeightQuestion.TableCell> rowContents) {
        for (int i = 0; i < rowContents.size(); ++i) {
            WeightQuestion.TableCell item = rowContents.get(i);
            View rowView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_weight_row"), null);
            boolean ifSuccess = bindWeightRow(holder.weightTipText, rowView, item, question, position);
            if (ifSuccess) {
                holder.optionsLayout.addView(rowView);
            }
        }
    }


}
