/*
 * Parses a weight question from JSON into cells, optional groups that reference those cells, and
 * an optional quote selection. It then validates that the entered weights add up to 100. Groups
 * hold the same TableCell objects as cells, and displayedOptions starts as that very list, so a
 * weight set through any of them is what validate sums.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import aics.ExceptionLogger;
import aics.ResourceUtils;

/** Weight question: 100 points shared out over the cells. */
public class WeightQuestion extends Question {
    public List<TableCell> cells = new ArrayList<>();
    /**
     * An alias of cells, not a copy; validate reads this list, so whatever it points at decides
     * what gets checked.
     */
    public List<TableCell> displayedOptions = cells;
    public List<Group> groups = new ArrayList<>();
    /** Cells taken from the answers of earlier questions, when enabled. */
    public Selection selection;

    public static class TableCell {
        public String id;
        public String text;
        public float weight;
        /** True once the player has set the weight. */
        public boolean selected;
    }

    public static class Group {
        public String title;
        public List<TableCell> options = new ArrayList<>();
    }

    public static class Selection {
        public boolean enabled;
        public List<String> questionIds = new ArrayList<>();
    }

    public static WeightQuestion parse(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            WeightQuestion question = new WeightQuestion();
            parseBase(jo, question);
            JSONArray array = jo.optJSONArray("options");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    TableCell cell = new TableCell();
                    cell.id = item.optString("id");
                    cell.text = item.optString("label");
                    // weight starts at 0 and selected at false; a missing id or label becomes an
                    // empty string.
                    question.cells.add(cell);
                }
            }
            JSONObject quote = jo.optJSONObject("optionsQuote");
            if (quote != null) {
                question.selection = new Selection();
                question.selection.enabled = quote.optBoolean("isEnabled");
                JSONArray ids = quote.optJSONArray("quoteTopicIds");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    question.selection.questionIds.add(ids.optString(i));
                }
            }
            // Groups are read after all cells because each group looks up its cells by id; entries
            // without an optionIds array are dropped.
            array = jo.optJSONArray("optionGroups");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                JSONArray ids = item == null ? null : item.optJSONArray("optionIds");
                if (ids == null) {
                    continue;
                }
                Group group = new Group();
                group.title = item.optString("name");
                // Cells join in optionIds order; an id that matches no cell adds nothing, and an
                // id matched by two cells adds both.
                for (int j = 0; j < ids.length(); j++) {
                    for (TableCell cell : question.cells) {
                        if (TextUtils.equals(cell.id, ids.optString(j))) {
                            group.options.add(cell);
                        }
                    }
                }
                question.groups.add(group);
            }
            return question;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /** The weights must add up to 100 once the question is required or any weight is set. */
    @Override
    public boolean validate(Context context) {
        int total = 0;
        boolean answered = false;
        for (TableCell cell : displayedOptions) {
            // Each weight is truncated before summing, e.g. 33.6, 33.6 and 32.8 count as 33 + 33 +
            // 32 = 98 and fail.
            total += (int) cell.weight;
            answered |= cell.selected;
        }
        // If the question is neither required nor touched, it passes whatever the total. Otherwise
        // only exactly 100 passes, and the tip is formatted with the current total.
        valid = !(required || answered) || total == 100;
        errorMessage = valid ? null : String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_weight_modify_tip"), total);
        return valid;
    }
}
