/*
 * Builds a ranking question from its JSON form and checks that a required one has been answered.
 */
package app.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import aics.ExceptionLogger;
import aics.ResourceUtils;

/** Ranking question: options is the current order, allOptions the order the server gave. */
public class SortQuestion extends Question {
    public List<SortOption> options = new ArrayList<>();
    public List<SortOption> allOptions = new ArrayList<>();
    public ChoiceQuestion2.OptionQuote optionsQuote;
    public ChoiceQuestion2.RandomOption optionsRandom;

    public static class SortOption extends ChoiceQuestion2.ChoiceOption {
    }

    /**
     * Returns null for null input, and also when anything during parsing throws, after logging it.
     */
    public static SortQuestion parse(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            SortQuestion question = new SortQuestion();
            parseBase(jo, question);
            JSONArray array = jo.optJSONArray("options");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so option positions follow only
                // the valid entries.
                if (item != null) {
                    SortOption option = new SortOption();
                    ChoiceQuestion2.ChoiceOption.fillFrom(item, option);
                    question.options.add(option);
                }
            }
            // allOptions gets the same option objects in the server's order, so reordering options
            // later leaves it intact, while edits to an option show in both lists.
            question.allOptions.addAll(question.options);
            question.optionsQuote = ChoiceQuestion2.OptionQuote.parse(jo.optJSONObject("optionsQuote"));
            question.optionsRandom = ChoiceQuestion2.RandomOption.parse(jo.optJSONObject("optionsRandom"));
            // The answer starts as an empty list, so a required ranking fails validate until
            // something fills it.
            question.value = new ArrayList<String>();
            return question;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /** A required ranking needs an answer. */
    @Override
    public boolean validate(Context context) {
        // Optional questions always pass; a required one needs a non-empty List, and any other
        // value type fails.
        valid = !required || (value instanceof List && !((List) value).isEmpty());
        errorMessage = valid ? null : ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_answer_required");
        return valid;
    }
}
