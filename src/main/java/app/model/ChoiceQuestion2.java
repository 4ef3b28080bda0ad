/*
 * Models a choice question read from JSON. parse runs the shared parseBase, stores the default
 * answer as an option id in value, and builds the options, option groups and the layout, random
 * and quote settings through the nested parse and fillFrom helpers. validate checks that answer
 * against the options. When every option is hidden or disabled it accepts the answer without
 * further checks. Otherwise it enforces the required flag, then has validateFillOption check the
 * form attached to the chosen option. The nested parsers return null, or leave fields unset, when
 * their JSON is absent or reading it throws.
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

public class ChoiceQuestion2 extends Question {
    
    /**
     * Holds ChoiceOption items built by fillFrom, in JSON order. parse sets it to an empty list
     * when the options array is missing or empty, and skips array entries that are not objects.
     */
    public List options;
    /**
     * This and the other two settings below are null when their key is missing or their parse
     * failed.
     */
    public RandomOption optionsRandom;
    public OptionLayout optionsLayout;
    public OptionQuote optionsQuote;
    /**
     * OptionGroup items in JSON order. Groups whose parse returned null are dropped, so this list
     * can be shorter than the JSON array.
     */
    public List optionGroups;
    public OptionGroupSetting optionGroupsSetting;
    
    /**
     * Sets valid and errorMessage from the option whose id equals value. The answer is invalid
     * only when that option has a required form with an empty defaultValue. A null value matches
     * no option id, so it ends in the no-match case and is valid. Example: value "o2", where
     * option o2 has a required form with defaultValue "", gives valid false and the blank-fill
     * message.
     */
    private void validateFillOption(Context context) {
        if (value == null) {
            valid = true;
        }
        ChoiceOption correspondingOption = null;
        // The first option whose id equals value wins, and later options with the same id are
        // ignored.
        for (ChoiceOption item : (List<ChoiceOption>) options) {
            if (item.id.equals(value)) {
                correspondingOption = item;
                break;
            }
        }
        // An answer that names no known option is accepted here.
        if (correspondingOption == null) {
            valid = true;
            return;
        }
        ChoiceOption.OptionForm form = correspondingOption.form;
        if (form != null && form.required) {
            // Only the form's defaultValue is examined, and OptionForm.parse fills it from the
            // form's own defaultValue key. TextUtils.isEmpty counts both null and "" as blank.
            if (TextUtils.isEmpty(form.defaultValue)) {
                valid = false;
                errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_fill_option_blank");
                return;
            }
            valid = true;
            return;
        } else {
            valid = true;
        }
    }
    
    /**
     * Builds the question from one question object. It returns null for null input, or when any
     * step here throws, after logging. parseBase catches its own failures, so a question can still
     * be returned with some base fields unset.
     */
    public static ChoiceQuestion2 parse(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            ChoiceQuestion2 question = new ChoiceQuestion2();
            parseBase(jo, question);
            
            // optString gives an empty string when defaultValue is missing, so value holds a
            // String here, which validate casts to.
            question.value = jo.optString("defaultValue");
            
            List options = new ArrayList<>();
            JSONArray array = jo.optJSONArray("options");
            if ( (array != null) && (array.length() > 0) ) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    ChoiceOption option = new ChoiceOption();
                    // fillFrom catches its own exceptions, so an option that fails partway is
                    // still added, holding only the fields set before the failure.
                    ChoiceOption.fillFrom(item, option);
                    options.add(option);
                }
            }
            question.options = options;
            
            question.optionsRandom = RandomOption.parse(jo.optJSONObject("optionsRandom"));
            question.optionsLayout = OptionLayout.parse(jo.optJSONObject("optionsLayout"));
            question.optionsQuote = OptionQuote.parse(jo.optJSONObject("optionsQuote"));
            
            List optionGroups = new ArrayList<>();
            array = jo.optJSONArray("optionGroups");
            if ((array != null) && (array.length() > 0)) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject group = array.optJSONObject(i);
                    if (group == null) {
                        continue;
                    }
                    OptionGroup optionGroup = OptionGroup.parse(group);
                    if (optionGroup != null) {
                        optionGroups.add(optionGroup);
                    }
                }
            }
            question.optionGroups = optionGroups;
            
            question.optionGroupsSetting = OptionGroupSetting.parse(jo.optJSONObject("optionGroupsSetting"));
            return question;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * Resets valid and errorMessage, then decides the result. No options, or only hidden or
     * disabled ones, means valid. A required question with an empty answer gets the
     * required-answer message. Every other case goes to validateFillOption. Example: required,
     * options [A hidden, B disabled], value "" gives valid true, because the all-invisible check
     * returns first.
     */
    @Override
    public boolean validate(Context context) {
        valid = true;
        errorMessage = "";
        
        if (options == null || (options.size() <= 0)) {
            valid = true;
        } else {
            
            // Check if all options are hidden/disabled.
            boolean isAllOptionsInvisible = true;
            // Null entries are skipped, so a list holding only nulls also counts as all invisible.
            for (Object o : options) {
                ChoiceOption option = (ChoiceOption) o;
                if (option == null) {
                    continue;
                }
                if (isAllOptionsInvisible && !(option.hidden || option.disabled)) {
                    isAllOptionsInvisible = false;
                }
            }
            if (isAllOptionsInvisible) {
                valid = true;
                return valid;
            }

            if (required) {
                // The cast depends on value being a String, as parse leaves it.
                if (TextUtils.isEmpty((String) value)) {
                    valid = false;
                    errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_answer_required");
                } else {
                    validateFillOption(context);
                }
            } else {
                // An optional question still has the form of its chosen option checked, so a
                // required form must be filled whenever an option is chosen.
                validateFillOption(context);
            }
        }
        return valid;
    }

    // Predefined select mode of random option.
    public static class RandomOption {
        public String type;
        /**
         * Trimmed ids. The array stays null, not empty, when randomIds is missing or empty.
         */
        public String[] randomIds;
        
        /**
         * Returns null for null input, or when reading an element throws, discarding the partly
         * built object after logging.
         */
        public static RandomOption parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            try {
                RandomOption randomOption = new RandomOption();
                randomOption.type = jo.optString("type");
                JSONArray array = jo.optJSONArray("randomIds");
                if (array != null && array.length() > 0) {
                    randomOption.randomIds = new String[array.length()];
                    for (int i = 0; i < array.length(); ++i) {
                        randomOption.randomIds[i] = array.getString(i).trim();
                    }
                }
                return randomOption;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return null;
        }
    }
    
    
    public static class OptionLayout {
        public String direction;
        /**
         * optInt gives 0 when horizontalNum is missing or not numeric, and direction likewise
         * becomes an empty string.
         */
        public int horizontalNum;
        
        public static OptionLayout parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            try {
                OptionLayout optionsLayout = new OptionLayout();
                optionsLayout.direction = jo.optString("direction");
                optionsLayout.horizontalNum = jo.optInt("horizontalNum");
                return optionsLayout;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return null;
        }
    }
    
    public static abstract class OptionInputType {
        public static String SELECT = "select";
        public static String INPUT = "input";
    }
    
    public static class OptionQuote {
        public boolean enabled;
        public String[] quoteTopicIds;
        
        public static OptionQuote parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            try {
                OptionQuote optionQuote = new OptionQuote();
                // isEnabled defaults to false when absent. quoteTopicIds stays null when its array
                // is missing or empty.
                optionQuote.enabled = jo.optBoolean("isEnabled", false);
                
                JSONArray array = jo.optJSONArray("quoteTopicIds");
                if (array != null && array.length() > 0) {
                    optionQuote.quoteTopicIds = new String[array.length()];
                    for (int i = 0; i < array.length(); ++i) {
                        optionQuote.quoteTopicIds[i] = array.getString(i).trim();
                    }
                }
                return optionQuote;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return null;
        }
    }
    
    public static class OptionGroup {
        public String name;
        public String[] optionIds;
        public boolean random;
        /**
         * parse never fills this list, so it is null after parsing.
         */
        public List options;

        public static OptionGroup parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            try {
                OptionGroup optionGroup = new OptionGroup();
                optionGroup.name = jo.optString("name");
                JSONArray array = jo.optJSONArray("optionIds");
                if (array != null && array.length() > 0) {
                    optionGroup.optionIds = new String[array.length()];
                    for (int i = 0; i < array.length(); ++i) {
                        optionGroup.optionIds[i] = array.getString(i).trim();
                    }
                }
                // optBoolean gives false when isRandom is missing.
                optionGroup.random = jo.optBoolean("isRandom");
                return optionGroup;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return null;
        }
    }
    
    public static abstract class OptionGroupMode {
        public static String ALL = "all";
        public static String PARTIAL = "partial";
    }

    public static class OptionGroupSetting {
        /**
         * Each flag is false when its key is missing, because optBoolean's default is false.
         */
        public boolean random;
        public boolean groupMutex;
        public boolean withinGroupMutex;
        public boolean showGroupName;
        
        public static OptionGroupSetting parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            try {
                OptionGroupSetting optionGroupsSetting = new OptionGroupSetting();
                optionGroupsSetting.random = jo.optBoolean("isRandom");
                optionGroupsSetting.groupMutex = jo.optBoolean("groupMutex");
                optionGroupsSetting.withinGroupMutex = jo.optBoolean("withinGroupMutex");
                optionGroupsSetting.showGroupName = jo.optBoolean("showGroupName");
                return optionGroupsSetting;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return null;
        }
    }

    public static class ChoiceOption {
        public String id;
        public String label;
        public String value;
        public boolean hidden;
        /**
         * fillFrom never sets this, so it stays false unless assigned elsewhere.
         */
        public boolean disabled;
        /**
         * fillFrom stores 0, not null, when score is missing.
         */
        public Double score;
        public List<String> imageUrls;
        public OptionForm form;
        
        public String description;
        /**
         * OptionRelation items. Entries that are not objects, or whose parse fails, are dropped.
         */
        public List relations;
        public String relationsType;

        public static class OptionForm {
            public String type;
            public List<OptionFormChoice> options;
            public boolean required;
            public String placeholder;
            public String defaultValue;

            public static class OptionFormChoice {
                public String label;
                public String value;
                public String id;
            }


            /**
             * Reads the choice list from the singular key "option" and skips entries that are not
             * objects. options is an empty list when that key is absent. required defaults to
             * false. defaultValue becomes an empty string when missing, which validateFillOption
             * treats as blank.
             */
            public static OptionForm parse(JSONObject jo) {
                if (jo == null) {
                    return null;
                }
                try {
                    OptionForm optionForm = new OptionForm();
                    optionForm.type = jo.optString("type");
                    optionForm.required = jo.optBoolean("required");
                    optionForm.placeholder = jo.optString("placeholder");

                    List options = new ArrayList<>();
                    JSONArray array = jo.optJSONArray("option");
                    if ( (array != null) && (array.length() > 0) ) {
                        for (int i = 0; i < array.length(); ++i) {
                            JSONObject item = array.optJSONObject(i);
                            if (item == null) {
                                continue;
                            }
                            OptionFormChoice choice = new OptionFormChoice();
                            choice.label = item.optString("label");
                            choice.value = item.optString("value");
                            choice.id = item.optString("id");
                            options.add(choice);
                        }
                    }
                    optionForm.options = options;
                    optionForm.defaultValue = jo.optString("defaultValue");
                    return optionForm;
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                return null;
            }
        }
        
        public static class OptionRelation {
            public String relationTopicId;
            public String[] values;
            public String relationType;
            public String relationRowId;
            
            /**
             * Works like TopicRelation.parse: values are trimmed, the values array is null when
             * relationValues is missing or empty, and missing ids and type become empty strings.
             */
            public static OptionRelation parse(JSONObject jo) {
                if (jo == null) {
                    return null;
                }
                try {
                    OptionRelation optionRelation = new OptionRelation();
                    optionRelation.relationTopicId = jo.optString("relationTopicId");
                    JSONArray array = jo.optJSONArray("relationValues");
                    if (array != null && array.length() > 0) {
                        optionRelation.values = new String[array.length()];
                        for (int i = 0; i < array.length(); ++i) {
                            optionRelation.values[i] = array.getString(i).trim();
                        }
                    }
                    optionRelation.relationType = jo.optString("relationType");
                    optionRelation.relationRowId = jo.optString("relationRowId");
                    return optionRelation;
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                return null;
            }
        }
        
        /**
         * Copies one option object into the given instance instead of returning a new one. Null
         * input leaves the instance untouched. Any exception is logged, and the option keeps
         * whatever was assigned before the failing step.
         */
        public static void fillFrom(JSONObject jo, ChoiceOption option) {
            if (jo == null) {
                return;
            }
            try {
                // label and description pass through toSpanHtml, so paragraph markup becomes
                // spans. value and id are kept verbatim.
                option.label = toSpanHtml(jo.optString("label"));
                option.value = jo.optString("value");
                option.id = jo.optString("id");
                option.hidden = jo.optBoolean("hidden");
                String optionDescription = jo.optString("optionDescription");
                option.score = jo.optDouble("score", 0);
                option.description = toSpanHtml(optionDescription);

                // Image urls come from optionImage.url and are added untrimmed. The list is empty
                // when either level is missing.
                List imageUrls = new ArrayList<>();
                JSONObject image = jo.optJSONObject("optionImage");
                if (image != null) {
                    JSONArray array = image.optJSONArray("url");
                    if (array != null) {
                        for (int i = 0; i < array.length(); ++i) {
                            imageUrls.add(array.getString(i));
                        }
                    }
                }
                option.imageUrls = imageUrls;
                option.form = OptionForm.parse(jo.optJSONObject("optionForm"));

                List relations = new ArrayList<>();
                JSONArray array = jo.optJSONArray("optionRelations"); 
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject relation = array.optJSONObject(i);
                        if (relation == null) {
                            continue;
                        }

                        OptionRelation optionRelation = OptionRelation.parse(relation);
                        if (optionRelation != null) {
                            relations.add(optionRelation);
                        }
                    }
                }
                option.relations = relations;
                option.relationsType = jo.optString("optionRelationsType");
                
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }
}
