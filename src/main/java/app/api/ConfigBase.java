/*
 * Holds the settings for a rating dialog: a title, star labels, per-star tag and input rules, and
 * a submit label. fromJson builds them from a server JSON string, and create builds defaults from
 * string resources. Each sub-config parses its own fragment inside its own try block, so one bad
 * part leaves the other parts filled. getEvaluateContentConfig then picks the rules for the star
 * count the user chose.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import aics.ExceptionLogger;
import aics.ResourceUtils;

/**
 * fromJson and create fill only the four config fields below; the inherited success flag, message
 * and error code keep their defaults.
 */
public class ConfigBase extends ApiResponse{
    private TitleConfig titleConfig;
    private StarConfig starConfig;
    /**
     * Raw map from an autoboxed Integer star count to EvaluateContentConfig. parseMap takes its
     * keys from each entry's "star", so an entry without "star" lands under key 0.
     */
    private HashMap evaluateContentConfigs;
    private SubmitConfig submitConfig;


    /**
     * Null or empty input returns null. If the top-level text is not valid JSON, the exception is
     * logged and an object with all four fields null is returned.
     */
    public static ConfigBase fromJson(String json) {
        if(TextUtils.isEmpty(json)) {
            return null;
        }

        ConfigBase result = new ConfigBase();
        try {
            JSONObject obj = new JSONObject(json);
            // For a missing key, optString gives "", and TitleConfig.fromJson("") then fails
            // inside its own catch. The result is a TitleConfig with a null name rather than a
            // null field. StarConfig and SubmitConfig behave the same way.
            result.titleConfig = TitleConfig.fromJson(obj.optString("titleConfig"));
            result.starConfig = StarConfig.fromJson(obj.optString("starConfig"));
            // When "evaluateContentConfigs" is absent, optJSONArray gives null and parseMap
            // returns an empty map, so every star lookup then returns null.
            result.evaluateContentConfigs = EvaluateContentConfig.parseMap(obj.optJSONArray("evaluateContentConfigs"));
            result.submitConfig = SubmitConfig.fromJson(obj.optString("submitConfig"));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    /**
     * Defaults: stars 1 to 4 show three default tags and require one, star 5 shows no tags, and
     * every star requires text input.
     */
    public static ConfigBase create(Context context) {
        ConfigBase result = new ConfigBase();
        result.titleConfig = TitleConfig.create(context);
        result.starConfig = StarConfig.create(context);
        result.evaluateContentConfigs = new HashMap();
        result.evaluateContentConfigs.put(1, EvaluateContentConfig.create(context, false));
        result.evaluateContentConfigs.put(2, EvaluateContentConfig.create(context, false));
        result.evaluateContentConfigs.put(3, EvaluateContentConfig.create(context, false));
        result.evaluateContentConfigs.put(4, EvaluateContentConfig.create(context, false));
        result.evaluateContentConfigs.put(5, EvaluateContentConfig.create(context, true));

        result.submitConfig = SubmitConfig.create(context);

        return result;
    }

    /**
     * The int is boxed to Integer to match the keys put by create and parseMap. A star with no
     * entry returns null. The map is only non-null after create or after fromJson got past the
     * top-level parse.
     */
    public EvaluateContentConfig getEvaluateContentConfig(int star) {
        return (EvaluateContentConfig) evaluateContentConfigs.get(star);
    }

    public StarConfig getStarConfig() {
        return starConfig;
    }

    public SubmitConfig getSubmitConfig() {
        return submitConfig;
    }

    public TitleConfig getTitleConfig() {
        return titleConfig;
    }

    /**
     * Per-star rules for the optional tag list and the free-text input, read by the dialog for the
     * chosen star count.
     */
    public static class EvaluateContentConfig {
        private boolean showTagRemark;
        private String tagRemark;
        private boolean showTags;
        private boolean requiredTag;
        private TagConfig[] tags;
        private boolean showInput;
        private String inputPrompt;
        /**
         * Zero from create, and zero when "inputLimit" is missing from JSON.
         */
        private int inputLimit;

        private boolean requiredInput;


        public boolean isShowTagRemark() {
            return showTagRemark;
        }

        public String getTagRemark() {
            return tagRemark;
        }

        public boolean isShowTags() {
            return showTags;
        }

        public TagConfig[] getTags() {
            return tags;
        }

        public boolean isShowInput() {
            return showInput;
        }

        public String getInputPrompt() {
            return inputPrompt;
        }

        public int getInputLimit() {
            return inputLimit;
        }

        public static class TagConfig {
            private int tagId;
            private String tagName;

            public int getTagId() {
                return tagId;
            }

            public String getTagName() {
                return tagName;
            }

            /**
             * A null object yields a TagConfig with id 0 and a null name. Missing keys yield 0 and
             * "".
             */
            public static TagConfig fromJson(JSONObject obj) {
                TagConfig result = new TagConfig();
                if(obj != null) {
                    try {
                        result.tagId = obj.optInt("tagId");
                        result.tagName = obj.optString("tagName");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        return result;
                    }
                }
                return result;
            }

            /**
             * Three fixed tags with ids 1, 2 and 3, named from string resources.
             */
            public static TagConfig[] createDefaultTags(Context context) {
                TagConfig[] tags = new TagConfig[3];

                TagConfig lateReply = new TagConfig();
                lateReply.tagId = 1;
                lateReply.tagName = ResourceUtils.getStringRes(context, "tgs_aics_late_reply");
                tags[0] = lateReply;

                TagConfig wrongReply = new TagConfig();
                wrongReply.tagId = 2;
                wrongReply.tagName = ResourceUtils.getStringRes(context, "tgs_aics_bad_result");
                tags[1] = wrongReply;

                TagConfig badAttitude = new TagConfig();
                badAttitude.tagId = 3;
                badAttitude.tagName = ResourceUtils.getStringRes(context, "tgs_aics_bad_attitude");
                tags[2] = badAttitude;

                return tags;
            }
        }

        public boolean isRequiredTag() {
            return requiredTag;
        }

        public boolean isRequiredInput() {
            return requiredInput;
        }

        /**
         * With isFiveStar false: showTags true, three default tags, and a tag required. With true:
         * an empty tag array, and neither shown nor required. Input is shown and required in both
         * cases.
         */
        public static EvaluateContentConfig create(Context context, boolean isFiveStar) {
            EvaluateContentConfig result = new EvaluateContentConfig();
            result.showTagRemark = false;
            result.tagRemark = "";
            result.showTags = !isFiveStar;
            result.tags = !isFiveStar ? TagConfig.createDefaultTags(context) : new TagConfig[0];
            result.requiredTag = !isFiveStar;
            result.showInput = true;
            result.inputPrompt = ResourceUtils.getStringRes(context, "tgs_aics_input_content_hint");
            result.inputLimit = 0;
            result.requiredInput = true;
            return result;
        }

        /**
         * Each non-null object in the array becomes one config keyed by its "star". Elements that
         * are not objects are skipped. A later entry with the same star replaces an earlier one
         * through HashMap.put.
         */
        public static HashMap parseMap(JSONArray array) {
            HashMap result = new HashMap();
            if(array == null) {
                return result;
            }

            try {
                for(int i = 0; i < array.length(); i++) {
                    EvaluateContentConfig config = new EvaluateContentConfig();
                    JSONObject obj = array.optJSONObject(i);
                    if(obj != null) {
                        config.showTagRemark = obj.optBoolean("showTagRemark");
                        config.tagRemark = obj.optString("tagRemark");
                        config.showTags = obj.optBoolean("showTags");
                        JSONArray tagArray = obj.optJSONArray("tags");
                        if(tagArray != null) {
                            // The array is sized to tagArray, and non-object elements still become
                            // TagConfig with id 0 and a null name, so tag positions match the JSON
                            // positions.
                            config.tags = new TagConfig[tagArray.length()];
                            for(int t = 0; t < tagArray.length(); t++) {
                                TagConfig tag = TagConfig.fromJson(tagArray.optJSONObject(t));
                                config.tags[t] = tag;
                            }
                        } else {
                            // An empty array rather than null, so the tags.length check below and
                            // callers of getTags never meet null.
                            config.tags = new TagConfig[0];
                        }

                        // A tag is required only when tags are shown, the list is non-empty and
                        // the flag is set. For example, showTags true with no tags and requiredTag
                        // true gives false.
                        config.requiredTag = config.showTags && config.tags.length > 0 && obj.optBoolean("requiredTag");
                        config.showInput = obj.optBoolean("showInput");
                        config.inputPrompt = obj.optString("inputPrompt");
                        config.inputLimit = obj.optInt("inputLimit", 0);
                        // Likewise, input can be required only when the input box is shown.
                        config.requiredInput = config.showInput && obj.optBoolean("requiredInput");
                        result.put(obj.optInt("star"), config);
                    }
                }
            } catch (Exception e) {
                // An exception part way through keeps the configs already put and drops the rest.
                ExceptionLogger.logException(e);
            }

            return result;
        }
    }

    /**
     * Star labels, the initial star count, and whether zero stars may be submitted.
     */
    public static class StarConfig {

        private String oneStarRemark;
        private String fiveStarRemark;
        private int defaultStar;
        private boolean zeroAllowed;

        public static StarConfig fromJson(String json) {
            StarConfig result = new StarConfig();
            try {
                JSONObject starObj = new JSONObject(json);
                result.oneStarRemark = starObj.optString("oneStarRemark");
                result.fiveStarRemark = starObj.optString("fiveStarRemark");
                // A missing key gives 5 here, while create uses 3. Invalid JSON leaves 0.
                result.defaultStar = starObj.optInt("defaultStar", 5);
                // "required" asks for at least one star; without it a zero rating is allowed.
                result.zeroAllowed = !starObj.optBoolean("required");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return result;
        }

        public static StarConfig create(Context context) {
            StarConfig result = new StarConfig();
            result.oneStarRemark = ResourceUtils.getStringRes(context, "tgs_aics_evaluate_very_bad");
            result.fiveStarRemark = ResourceUtils.getStringRes(context, "tgs_aics_evaluate_very_good");
            result.defaultStar = 3;
            // The resource defaults require at least one star.
            result.zeroAllowed = false;
            return result;
        }

        public int getDefaultStar() {
            return defaultStar;
        }

        public String getFiveStarRemark() {
            return fiveStarRemark;
        }

        public String getOneStarRemark() {
            return oneStarRemark;
        }

        public boolean isZeroAllowed() {
            return zeroAllowed;
        }
    }

    /**
     * The dialog title. Invalid or empty JSON logs the error and leaves the name null, and a
     * missing key gives "".
     */
    public static class TitleConfig {
        private String titleName;

        public String getTitleName() {
            return titleName;
        }

        public static TitleConfig fromJson(String json) {
            TitleConfig result = new TitleConfig();
            try {
                JSONObject titleObj = new JSONObject(json);
                result.titleName = titleObj.optString("titleName");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return result;
        }

        public static TitleConfig create(Context context) {
            TitleConfig result = new TitleConfig();
            result.titleName = ResourceUtils.getStringRes(context, "tgs_aics_evaluate_dialog_title");
            return result;
        }
    }

    /**
     * The submit button label, parsed with the same fallbacks as TitleConfig.
     */
    public static class SubmitConfig {
        private String submitName;

        public String getSubmitName() {
            return submitName;
        }

        public static SubmitConfig fromJson(String json) {
            SubmitConfig result = new SubmitConfig();
            try {
                JSONObject submitObj = new JSONObject(json);
                result.submitName = submitObj.optString("submitName");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return result;
        }

        public static SubmitConfig create(Context context) {
            SubmitConfig result = new SubmitConfig();
            result.submitName = ResourceUtils.getStringRes(context, "tgs_aics_sumbit");
            return result;
        }
    }


}
