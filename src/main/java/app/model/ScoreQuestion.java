/*
 * Models a score question. parse runs parseBase, then reads the score options, the halfScore flag
 * and the display type, and starts the answer as an empty string rather than reading a JSON
 * default. validate enforces the required flag only when the question has options.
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

public class ScoreQuestion extends Question {
    
    public List options;
    public boolean halfScore;
    public String scoreDisplayType;

    public static class ScoreOption {
        public String id;
        public String label;
        public String value;

        /**
         * Copies label, value and id verbatim, without toSpanHtml. An exception is logged and
         * leaves the option partly filled.
         */
        public static void fillFrom(JSONObject jo, ScoreOption option) {
            if (jo == null) {
                return;
            }
            try {
                option.label = jo.optString("label");
                option.value = jo.optString("value");
                option.id = jo.optString("id");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }
    
    public static ScoreQuestion parse(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            ScoreQuestion question = new ScoreQuestion();
            parseBase(jo, question);

            // Starts empty, so a required question with options fails validate until an answer
            // string is stored.
            question.value = "";
            
            List options = new ArrayList<>();
            JSONArray array = jo.optJSONArray("options");
            if ( (array != null) && (array.length() > 0) ) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    ScoreOption option = new ScoreOption();
                    ScoreOption.fillFrom(item, option);
                    options.add(option);
                }
            }
            question.options = options;

            question.halfScore = jo.optBoolean("halfScore");
            question.scoreDisplayType = jo.optString("scoreDisplayType");

            return question;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    @Override
    public boolean validate(Context context) {
        valid = true;
        errorMessage = "";
        
        if (options == null || (options.size() <= 0)) {
            valid = true;
        } else {
            if (required) {
                // The cast depends on value being a String, and TextUtils.isEmpty counts null and
                // "" alike.
                if (TextUtils.isEmpty((String) value)) {
                    valid = false;
                    errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_answer_required");
                } else {
                    valid = true;
                }
            } else {
                valid = true;
            }
        }
        return valid;
    }
}
