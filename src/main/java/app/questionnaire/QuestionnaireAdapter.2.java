package app.questionnaire;

import model.BaseChoiceQuestion;
import app.model.CheckboxQuestion;
import app.model.ChoiceQuestion;
import app.model.Question;
import app.model.ScoreMatrixQuestion;
import app.model.SortQuestion;
import app.model.WeightQuestion;
import aics.AicsUtils;
import aics.ResourceUtils;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renrovan.aics.ui.activity.QuestionnaireActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionnaireAdapter extends RecyclerView.Adapter {

    List questions;
    private Map answerMap;
    private int pageCount;
    private int count;
    JSONObject resultJson;
    private JSONObject extraJson;
    private final String cacheKey;
    private final HashMap answerCache = new HashMap<>();
    private int mode;
    private boolean expanded;
    private int columnCount;
    private final int columnCount2;
    private int optionLayoutId;
    final Context context;
    private final androidx.activity.result.b_2 resultLauncher;
    final TextView titleView;
    private final List editTexts = new ArrayList<>();
    Listener listener;

    public interface Listener {
        void onItemSelected(int pageIndex);
        void onSubmit();
        void onError(String error);
    }

    interface PositionListener {
        void onSelected(int index);
    }

    /**
     * Builds the cells offered by a weight question from the options chosen in its source
     * questions. Only questions returned by getQuestionsUpToCurrent() whose ids are listed in the
     * selection count, in the order they appear there.
     */
    private List collectOptions(WeightQuestion.Selection selection, WeightQuestion weightQuestion) {
        List result = new ArrayList();
        List questionsUpToCurrent = new ArrayList();
        if (selection.enabled && selection.questionIds != null && selection.questionIds.size() > 0) {
            List questionsUpToCurrent2 = getQuestionsUpToCurrent();
            for (int i = 0; i < questionsUpToCurrent2.size(); i++) {
                Question question = (Question) questionsUpToCurrent2.get(i);
                if (selection.questionIds.contains(question.id)) {
                    questionsUpToCurrent.add(question);
                }
            }
        }
        for (int i = 0; i < questionsUpToCurrent.size(); i++) {
            Question question = (Question) questionsUpToCurrent.get(i);
            if (question instanceof ChoiceQuestion) {
                ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
                for (int ii = 0; ii < choiceQuestion.options.size(); ii++) {
                    BaseChoiceQuestion.Option option = (ChoiceQuestion.ChoiceOption) choiceQuestion.options.get(ii);
                    // A question whose answer is not a List is skipped for every option; only
                    // multi-value answers feed the cell list.
                    List value = choiceQuestion.value instanceof List ? (List) choiceQuestion.value : null;
                    if (value == null) continue;
                    // An empty answer in any source question clears all cells gathered so far and
                    // stops that question. Later source questions can still add cells after the
                    // clear.
                    if (value.size() > 0) {
                        if (value.contains(option.id)) {
                            // Reuse an existing cell for this option, otherwise create one
                            WeightQuestion.TableCell tableCell = null;
                            for (int j = 0; j < weightQuestion.cells.size(); j++) {
                                WeightQuestion.TableCell tableCell2 = (WeightQuestion.TableCell) weightQuestion.cells.get(j);
                                if (tableCell2.id.equals(option.id)) {
                                    tableCell = tableCell2;
                                    break;
                                }
                            }
                            // Reusing the existing cell keeps any data already entered for that
                            // option. Sort options always get new cells, so they keep no such
                            // data.
                            if (tableCell == null) {
                                WeightQuestion.TableCell tableCell2 = new WeightQuestion.TableCell();
                                tableCell2.text = option.text;
                                tableCell2.id = option.id;
                                tableCell = tableCell2;
                            }
                            result.add(tableCell);
                        }
                    } else {
                        result.clear();
                        break;
                    }
                }
            } else if (question instanceof SortQuestion) {
                SortQuestion sortQuestion = (SortQuestion) question;
                for (int j = 0; j < sortQuestion.options.size(); j++) {
                    BaseChoiceQuestion.Option sortOption = (SortQuestion.SortOption) sortQuestion.options.get(j);
                    List value = sortQuestion.value instanceof List ? (List) sortQuestion.value : null;
                    if (value == null) continue;
                    if (value.size() > 0) {
                        if (value.contains(sortOption.id)) {
                            WeightQuestion.TableCell tableCell = new WeightQuestion.TableCell();
                            tableCell.text = sortOption.text;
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
    private boolean isHidden(BaseChoiceQuestion.Option option) {
        if (option.relations == null || option.relations.size() <= 0) {
            return false;
        }
        // A single relation skips relationLogic entirely, so relationLogic is only read when there
        // are two or more relations.
        if (option.relations.size() == 1) {
            return matchesCondition((BaseChoiceQuestion.Option.OptionRelation) option.relations.get(0));
        }
        // For AND the result starts true and for OR it starts false, so the result is the AND or
        // OR of all relations. Any other relationLogic value leaves it false, which means the
        // option is shown.
        boolean hidden = option.relationLogic.equals(Question.RelationLogic.AND);
        Iterator it = option.relations.iterator();
        while (it.hasNext()) {
            BaseChoiceQuestion.Option.OptionRelation relation = (BaseChoiceQuestion.Option.OptionRelation) it.next();
            if (option.relationLogic.equals(Question.RelationLogic.AND)) {
                hidden = hidden && matchesCondition(relation);
            } else if (option.relationLogic.equals(Question.RelationLogic.OR)) {
                hidden = hidden || matchesCondition(relation);
            }
        }
        return hidden;
    }

    private boolean matchesCondition(BaseChoiceQuestion.Option.OptionRelation relation) {
        // A relation naming neither a question nor a matrix row never hides the option. When both
        // are set, questionId wins and matrixRowId is ignored.
        if (!TextUtils.isEmpty(relation.questionId) || !TextUtils.isEmpty(relation.matrixRowId)) {
            boolean result = false;
            if (!TextUtils.isEmpty(relation.questionId)) {
                Question targetQuestion = null;
                List questionsUpToCurrent = getQuestionsUpToCurrent();
                for (int i = 0; i < questionsUpToCurrent.size(); i++) {
                    Question question = (Question) questionsUpToCurrent.get(i);
                    if (!isSpecialType(question.type) && question.id.equals(relation.questionId)) {
                        targetQuestion = question;
                        break;
                    }
                }
                // Only questions returned by getQuestionsUpToCurrent() are searched, and special
                // types are skipped, so a relation to an unknown or non-answerable question never
                // hides the option.
                if (targetQuestion == null) return false;
                if (relation.mode.equals(Question.RelationMode.ALL_SELECTED)) {
                    boolean all = true;
                    for (String id : relation.optionIds) {
                        Object value = targetQuestion.value;
                        if (value instanceof List) {
                            // all stays true only while every listed option id is in the answer
                            // list; a non-list answer leaves it true, so the relation is not met.
                            if (!(!all || ((List<?>) value).contains(id))) {
                                all = false;
                            }
                        }
                    }
                    // ALL_SELECTED hides the option unless every listed id was chosen; with an
                    // empty optionIds list nothing is missing and the option stays visible.
                    return !all;
                } else if (relation.mode.equals(Question.RelationMode.NOT_ALL_SELECTED)) {
                    boolean all = true;
                    for (String id : relation.optionIds) {
                        Object value = targetQuestion.value;
                        if (value instanceof List) {
                            if (!(!all || ((List<?>) value).contains(id))) {
                                all = false;
                            }
                        }
                    }
                    // This cast assumes the target answer is a List; a String or null answer here
                    // throws instead of falling through like the loop above.
                    if (((List) targetQuestion.value).size() == 0) {
                        return true;
                    }
                    // NOT_ALL_SELECTED hides the option once every listed id is chosen, and always
                    // hides it while the target question has no answer at all.
                    return all;
                } else if (relation.mode.equals(Question.RelationMode.ANY_SELECTED)) {
                    boolean any = false;
                    for (String id : relation.optionIds) {
                        Object value = targetQuestion.value;
                        if (value instanceof List) {
                            // any latches to true on the first listed id found in a multi-choice
                            // list or equal to a single-choice string answer.
                            if (any || ((List<?>) value).contains(id)) {
                                any = true;
                            }
                        } else if (value instanceof String) {
                            if (any || id.equals((String) value)) {
                                any = true;
                            }
                        }
                    }
                    // ANY_SELECTED hides the option until at least one listed id has been chosen.
                    return !any;
                } else if (relation.mode.equals(Question.RelationMode.NONE_SELECTED)) {
                    boolean any = false;
                    for (String id : relation.optionIds) {
                        Object value = targetQuestion.value;
                        if (value instanceof List) {
                            // Unlike the other modes, the else branch resets any, so only the last
                            // listed id decides the result, not whether any of them matched.
                            if (any || ((List<?>) value).contains(id)) {
                                any = true;
                            } else {
                                any = false;
                            }
                        }
                    }
                    // Like NOT_ALL_SELECTED, this cast assumes a List answer, and an empty answer
                    // always hides the option.
                    if (((List) targetQuestion.value).size() == 0) {
                        return true;
                    }
                    return any;
                }
                return false;
            } else if (!TextUtils.isEmpty(relation.matrixRowId)) {
                // Find the score matrix question that owns the referenced row
                ScoreMatrixQuestion matrixQuestion = null;
                List questionsUpToCurrent2 = getQuestionsUpToCurrent();
                int ii = 0;
                loop4:
                while (true) {
                    if (ii >= questionsUpToCurrent2.size()) {
                        break;
                    }
                    Question question = (Question) questionsUpToCurrent2.get(ii);
                    if (!isSpecialType(question.type) && question.type.equals(Question.QuestionType.SCORE_MATRIX)) {
                        if (question instanceof ScoreMatrixQuestion) {
                            ScoreMatrixQuestion scoreMatrixQuestion = (ScoreMatrixQuestion) question;
                            for (ScoreMatrixQuestion.MatrixRow matrixRow : (List<ScoreMatrixQuestion.MatrixRow>) scoreMatrixQuestion.rows) {
                                if (matrixRow.id.equals(relation.matrixRowId)) {
                                    matrixQuestion = scoreMatrixQuestion;
                                    break loop4;
                                }
                            }
                        }
                    }
                    ii++;
                }
                if (matrixQuestion == null) return false;
                ScoreMatrixQuestion.MatrixRow matrixRow = null;
                for (ScoreMatrixQuestion.MatrixRow matrixRow2 : (List<ScoreMatrixQuestion.MatrixRow>) matrixQuestion.rows) {
                    if (matrixRow2.id.equals(relation.matrixRowId)) {
                        matrixRow = matrixRow2;
                        break;
                    }
                }
                if (matrixRow != null) {
                    // The option is hidden unless the matrix row's current value is one of the
                    // listed ids; a row that is not found leaves result false, so the option
                    // shows.
                    result = !Arrays.asList(relation.optionIds).contains(matrixRow.value);
                }
                return result;
            } else {
                return false;
            }
        }
        return false;
    }

    private void loadQuestions() {
        editTexts.clear();
        // answerMap is keyed by columnCount, so this loads the question list for that page. A
        // missing entry returns without resetting timers, while a null list does reset them.
        if (answerMap == null || answerMap.get(columnCount) == null) return;
        questions = (List) answerMap.get(columnCount);
        if (questions == null) {
            resetTimers();
            return;
        }
        refreshPageLinks(false);
        List filtered = new ArrayList();
        for (int i = 0; i < questions.size(); i++) {
            Question question = (Question) questions.get(i);
            if (!question.type.equals(Question.QuestionType.PAGE_BREAK)) {
                filtered.add(question);
            }
        }
        if (filtered.size() <= 0) {
            resetTimers();
            return;
        }
        // allHidden becomes false as soon as one non-page-break question is neither hidden nor
        // skipped. If every question is hidden or skipped, the timers are reset and nothing is
        // shown.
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
        // Jump targets are refreshed before visibility filtering, since filtering depends on skip
        // state.
        refreshJumpTargets();
        filterVisibleQuestions();
        if (listener != null) listener.onSubmit();
        notifyDataSetChanged();
    }

    private void bindCheckboxes(QuestionViewHolder holder, ChoiceQuestion question, int position, List options) {
        for (int i = 0; i < options.size(); i++) {
            ChoiceQuestion.ChoiceOption option = (ChoiceQuestion.ChoiceOption) options.get(i);
            // An option is dropped if it is statically hidden or its relations hide it.
            // bindCheckboxOption can also reject an option, and a rejected view is never added.
            if (!option.hidden && !isHidden(option)) {
                View checkboxView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_checkbox_layout"), null);
                if (bindCheckboxOption(checkboxView, option, question, position)) {
                    holder.optionsContainer.addView(checkboxView);
                }
            }
        }
    }

    private void bindMatrixItem(QuestionViewHolder holder, Question question, int position) {
        CheckboxQuestion checkboxQuestion = (CheckboxQuestion) question;
        if (checkboxQuestion.rowSource != null && checkboxQuestion.rowSource.enabled) {
            // When a row source is enabled, rows are rebuilt from the earlier answers on every
            // bind, which discards any row list set before.
            checkboxQuestion.rows = collectAnswerOptions(checkboxQuestion.rowSource, checkboxQuestion);
            checkboxQuestion.sourceRows = checkboxQuestion.rows;
            holder.relationHintView.setVisibility(View.VISIBLE);
        } else {
            holder.relationHintView.setVisibility(View.GONE);
        }
        bindMatrixView(holder, checkboxQuestion, position);
    }

    private void bindMatrixView(QuestionViewHolder holder, CheckboxQuestion checkboxQuestion, int position) {
        boolean isVertical = checkboxQuestion.orientation.equals("vertical");
        List rows = checkboxQuestion.rows;
        HashMap rowGroupMap = new HashMap();
        // Grouping applies only to horizontal layout. rows is cleared in place and rebuilt from
        // the groups, and rowGroupMap maps the first flat index of each group to that group. For
        // example, groups of 2 and 3 rows give {0:0, 2:1}.
        if (checkboxQuestion.groups != null && !checkboxQuestion.groups.isEmpty() && !isVertical) {
            // Flatten grouped rows, remembering where each group starts
            rows.clear();
            int groupIndex = 0;
            List groups = checkboxQuestion.groups;
            for (int i = 0; i < groups.size(); i++) {
                CheckboxQuestion.OptionGroup group = (CheckboxQuestion.OptionGroup) groups.get(i);
                rowGroupMap.put(rows.size(), groupIndex);
                rows.addAll(group.rows);
                groupIndex++;
            }
        }
        HorizontalScrollView scrollView = (HorizontalScrollView) holder.optionsContainer.findViewById(ResourceUtils.getId(context, "tgs_aics_options_root_layout_scroll"));
        ViewGroup optionsLayout = (LinearLayout) scrollView.findViewById(ResourceUtils.getId(context, "tgs_aics_options_root_layout_scroll_center"));
        optionsLayout.removeAllViews();
        ViewGroup titleLayout = (LinearLayout) View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_raido_title"), null);
        titleLayout.removeAllViews();
        // The title layout has been cleared but not attached yet, so an empty row list leaves the
        // options area blank.
        if (rows.isEmpty()) return;
        int screenWidth = ((QuestionnaireActivity) context).scrollView.getWidth();
        int padding = AicsUtils.toPx(40.0f);
        int rowCount = rows.size();
        int columnCount = checkboxQuestion.columns.size();
        List checkBoxList = new ArrayList();
        List containerList = new ArrayList();
        // In vertical mode the axes swap: the screen rows are the columns and the screen columns
        // are the data rows.
        if (isVertical) {
            rowCount = checkboxQuestion.columns.size();
            columnCount = rows.size();
        }
        // Each cell gets an equal share of the scroll width minus 40dp of padding, but never less
        // than 200px. For example, (1080-120)/4 gives 240, while 10 columns fall back to 200 and
        // scroll. Zero columns would divide by zero.
        int cellWidth = Math.max((screenWidth - padding) / columnCount, 200);
        for (int i = 0; i < columnCount; i++) {
            TextView titleText = new TextView(context);
            if (!isVertical) {
                titleText.setText(AicsUtils.parseRichText(((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(i)).text, context, null, titleText.getTextSize(), 40));
            } else {
                titleText.setText(AicsUtils.parseRichText(((CheckboxQuestion.CheckboxRow) rows.get(i)).text, context, null, titleText.getTextSize(), 40));
            }
            titleText.setTextSize(2, 16.0f);
            titleText.setTextAlignment(4);
            titleText.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, -2));
            titleLayout.addView(titleText);
        }
        optionsLayout.addView(titleLayout);
        for (int i = 0; i < rowCount; i++) {
            if (!rowGroupMap.isEmpty() && rowGroupMap.containsKey(i)) {
                Integer groupIndex = (Integer) rowGroupMap.get(i);
                if (groupIndex != null && groupIndex < checkboxQuestion.groups.size()) {
                    CheckboxQuestion.OptionGroup group = (CheckboxQuestion.OptionGroup) checkboxQuestion.groups.get(groupIndex);
                    if (!TextUtils.isEmpty(group.title)) {
                        optionsLayout.addView(createSectionHeader(group.title));
                    }
                }
            }
            View rowLayout = (LinearLayout) View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_item_matrix_radio_options"), null);
            TextView rowTitle = (TextView) rowLayout.findViewById(ResourceUtils.getId(context, "tgs_aics_questionnaire_item_matrix_radio_options_title"));
            rowTitle.setText(AicsUtils.parseRichText(!isVertical ? ((CheckboxQuestion.CheckboxRow) rows.get(i)).text : ((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(i)).text, context, null, rowTitle.getTextSize(), 40));
            ViewGroup colLayout = (LinearLayout) rowLayout.findViewById(ResourceUtils.getId(context, "tgs_aics_questionnaire_item_matrix_radio_options_layout"));
            for (int j = 0; j < columnCount; j++) {
                // The tag and checkBoxList are indexed by the data row, not the screen row, so the
                // click handler finds the right row in either orientation.
                int rowIndex = isVertical ? j : i;
                int columnIndex = isVertical ? i : j;
                CheckBox checkbox = new CheckBox(context);
                checkbox.setTag(Integer.valueOf(rowIndex));
                View.OnClickListener listener = v -> {
                    boolean checked = ((CheckBox) v).isChecked();
                    int checkIndex = (Integer) v.getTag();
                    if (checked) {
                        if (((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).selectedIds == null) {
                            ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).selectedIds = new ArrayList();
                        }
                        // Checking an exclusive column unchecks every other box in the row and
                        // leaves only this column id selected. Checking a normal column drops any
                        // exclusive column that was checked.
                        if (((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(columnIndex)).exclusive) {
                            // An exclusive column clears every other choice in the row
                            for (int k = 0; k < ((List) checkBoxList.get(checkIndex)).size(); k++) {
                                if (k != columnIndex) {
                                    ((CheckBox) ((List) checkBoxList.get(checkIndex)).get(k)).setChecked(false);
                                    ((ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).selectedIds).clear();
                                }
                            }
                            ((ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).selectedIds).add(((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(columnIndex)).id);
                        } else {
                            for (int k = 0; k < ((List) checkBoxList.get(checkIndex)).size(); k++) {
                                if (((CheckBox) ((List) checkBoxList.get(checkIndex)).get(k)).isChecked()) {
                                    if (((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(k)).exclusive) {
                                        ((CheckBox) ((List) checkBoxList.get(checkIndex)).get(k)).setChecked(false);
                                        ((ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).selectedIds).remove(((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(k)).id);
                                    }
                                }
                            }
                            ((ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).selectedIds).add(((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(columnIndex)).id);
                        }
                        if (((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(columnIndex)).inputConfig != null) {
                            HashMap textMap = ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).inputTexts;
                            String text = textMap != null ? (String) textMap.get(((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(columnIndex)).id) : "";
                            showOptionInput(checkbox, ((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(columnIndex)).inputConfig, text, ((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(columnIndex)).id, (CheckboxQuestion.CheckboxRow) rows.get(checkIndex));
                        }
                    } else {
                        ((ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(checkIndex)).selectedIds).remove(((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(columnIndex)).id);
                    }
                    // The question value is recomputed and any error marker is cleared on every
                    // click, before the change is reported for this position.
                    checkboxQuestion.updateValue(context);
                    checkboxQuestion.errorRow = -1;
                    checkboxQuestion.errorColumn = -1;
                    QuestionnaireAdapter.this.onAnswerChanged(position);
                };
                checkbox.setOnClickListener(listener);
                ArrayList selected = (ArrayList) ((CheckboxQuestion.CheckboxRow) rows.get(rowIndex)).selectedIds;
                if (selected != null && selected.contains(((CheckboxQuestion.CheckboxColumn) checkboxQuestion.columns.get(columnIndex)).id)) {
                    checkbox.setChecked(true);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, -2);
                params.gravity = 17;
                checkbox.setLayoutParams(params);
                checkbox.setPadding(0, AicsUtils.dpToPx(context, 5.0f), 0, AicsUtils.dpToPx(context, 10.0f));
                checkbox.setTextSize(2, 0.0f);
                checkbox.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawable(context, "tgs_aics_questionnaire_checkbox_selector"), null, null);
                checkbox.setButtonDrawable(android.R.color.transparent);
                colLayout.addView(checkbox);
                // This grows checkBoxList in order of data row. In vertical mode row j is reached
                // first when i is 0, and later screen rows append to the lists that already exist.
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
            // 100ms. errorRow indexes containerList, which holds screen rows.
            int errorRow = checkboxQuestion.errorRow;
            int errorCol = checkboxQuestion.errorColumn;
            if (errorRow < 0 || errorCol < 0) return;
            ((QuestionnaireActivity) context).scrollView.w1(0, ((LinearLayout) containerList.get(errorRow)).getTop());
            CheckBox errorCheckbox = (CheckBox) ((List) checkBoxList.get(checkboxQuestion.errorRow)).get(checkboxQuestion.errorColumn);
            scrollView.smoothScrollTo(checkboxQuestion.errorColumn * cellWidth, 0);
            errorCheckbox.postDelayed(errorCheckbox::callOnClick, 100L);
        }, 100L);
    }

    private void bindMatrixItemCompact(QuestionViewHolder holder, Question question, int position) {
        CheckboxQuestion checkboxQuestion = (CheckboxQuestion) question;
        if (checkboxQuestion.rowSource != null && checkboxQuestion.rowSource.enabled) {
            checkboxQuestion.rows = collectAnswerOptions(checkboxQuestion.rowSource, checkboxQuestion);
            checkboxQuestion.sourceRows = checkboxQuestion.rows;
            holder.relationHintView.setVisibility(View.VISIBLE);
        } else {
            holder.relationHintView.setVisibility(View.GONE);
        }
        bindMatrixRadio(holder, checkboxQuestion, position);
    }

}
