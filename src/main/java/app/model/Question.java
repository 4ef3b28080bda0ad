/*
 * Defines the state and behaviour shared by the question classes shown here. parseBase fills the
 * common fields and topic relations from a question's JSON. Each subclass adds its own fields and
 * a validate that sets valid and errorMessage. refreshVisibility evaluates the question's
 * relations against the whole question list, through updateVisibility and checkRelation, and
 * stores whether the question is skipped. The nested classes parse title videos and relations, and
 * hold the type, relation-mode and relation-logic strings those checks compare against.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import aics.ExceptionLogger;

/**
 * A {@link Question} instance represents a single question corresponding
 * to a question type.
 */
public abstract class Question {
    /**
     * Result of the last relation check: true when the relations skip (hide) the question,
     * updated by {@link #refreshVisibility(List)}.
     */
    public boolean skipped;
    public boolean required;
    public String id;
    public String type;
    public String rawTitle;
    public String title;
    public String tip;
    public String description;
    public String rawDescription;
    public int topicNumber;
    /**
     * The answer. checkRelation reads it as a List of selected values or as a String, and each
     * relation mode handles other kinds, including null, in its own way.
     */
    public Object value;
    public boolean hidden;
    public TitleConfig titleConfig;

    /**
     * A list of relations marks the pre-conditions of the current question TO SHOW.
     */
    public List relations;
    public String relationsType;

    /**
     * Starts true, so a question that has never been validated counts as valid.
     */
    public boolean valid = true;
    public String errorMessage;
    
    /** Items that carry no answer: page intro, end, page break and description. */
    public static boolean isSpecialType(String type) {
        // Compares against the alias constants, which resolve to "title", "end", "paginator" and
        // "description". Example: isSpecialType("paginator") is true and isSpecialType("radio") is
        // false.
        return type.equals(QuestionType.PARAGRAPH) || type.equals(QuestionType.SEPARATOR) || type.equals(QuestionType.PAGE_BREAK) || type.equals(QuestionType.DESCRIPTION);
    }

    /**
     * Validates if the value is logically correct.
     */
    public abstract boolean validate(Context context);

    /**
     * Evaluates a single relation against the answers in the provided question set.
     */
    private boolean checkRelation(TopicRelation relation, List questions) {
        // A true result feeds the skip flag in updateVisibility. A relation with both ids empty
        // returns false here; one with only rowId set reaches the final return false. Any type not
        // listed in RelationMode also gives false.
        if (TextUtils.isEmpty(relation.topicId) && TextUtils.isEmpty(relation.rowId)) {
            return false;
        }
        if (relation.values == null) {
            // Writes the empty array back into the relation, so later calls on the same relation
            // see it too.
            relation.values = new String[0];
        }

        // Relation on a whole question (no row given).
        if (!TextUtils.isEmpty(relation.topicId) && TextUtils.isEmpty(relation.rowId)) {

            // The first non-special question whose id equals topicId is the target. Special types
            // are detected by their type string. A missing target makes the relation false.
            Question relatedQuestion = null;
            for (Object o : questions) {
                Question question = (Question) o;
                if (isSpecialType(question.type)) {
                    continue;
                }
                if (question.id.equals(relation.topicId)) {
                    relatedQuestion = question;
                    break;
                }
            }
            if (relatedQuestion == null) {
                return false;
            }
            
            // ALL keeps isAllMatched true only while every listed value is in the answer list.
            // Once false it stays false. A non-List answer leaves it true. A null relation.values
            // is treated as an empty list above.
            if (relation.type.equals(RelationMode.ALL)) {
                // Example: values [a, b] and answer [a] make isAllMatched false, so the method
                // returns true. Answer [a, b, c] returns false. A String or null answer never
                // changes the flag, so it returns false.
                boolean isAllMatched = true;
                for (String value : relation.values) {
                    if (relatedQuestion.value instanceof List) {
                        if (isAllMatched && ((List) relatedQuestion.value).contains(value)) {
                            isAllMatched = true;
                        } else {
                            isAllMatched = false;
                        }
                    }
                }
                
                return !isAllMatched;
            } else if (relation.type.equals(RelationMode.NONE)) {
                // Example: values [a] with answer [a, b] returns true, and with answer [c] returns
                // false. A non-empty String answer leaves the flag true, so it returns true.
                boolean isAllMatched = true;
                for (String value : relation.values) {
                    if (relatedQuestion.value instanceof List) {
                        if (isAllMatched && ((List) relatedQuestion.value).contains(value)) {
                            isAllMatched = true;
                        } else {
                            isAllMatched = false;
                        }
                    }
                }
                
                // An unanswered question or an empty answer list returns true before the match
                // result is looked at.
                if (relatedQuestion.value == null || (relatedQuestion.value instanceof List && ((List) relatedQuestion.value).size() == 0)) {
                    return true;
                } else {
                    return isAllMatched;
                }
            } else if (relation.type.equals(RelationMode.SOME)) {

                // Matches when a List answer contains any listed value, or a String answer equals
                // one, and returns true when nothing matched. Example: values [a, b] with answer
                // "b" returns false, and with "c" returns true. A null answer or empty values
                // leave nothing matched, so it returns true.
                boolean isAnyMatched = false;
                for (String value : relation.values) {
                    if (relatedQuestion.value instanceof List) {
                        if (!isAnyMatched && !((List) relatedQuestion.value).contains(value)) {
                            isAnyMatched = false;
                        } else {
                            isAnyMatched = true;
                        }
                    } else if (relatedQuestion.value instanceof String) {
                        if (!isAnyMatched && !value.equals((String) relatedQuestion.value)) {
                            isAnyMatched = false;
                        } else {
                            isAnyMatched = true;
                        }
                    }
                }
                
                return !isAnyMatched;
            } else if (relation.type.equals(RelationMode.INCOMPLETE)) {

                // Only List answers can match here, so a non-empty String answer returns false.
                // Example: values [a] with answer [a, x] returns true, and with [x] returns false.
                boolean isAnyMatched = false;
                for (String value : relation.values) {
                    if (relatedQuestion.value instanceof List) {
                        if (!isAnyMatched && !((List) relatedQuestion.value).contains(value)) {
                            isAnyMatched = false;
                        } else {
                            isAnyMatched = true;
                        }
                    }
                }
                
                // For INCOMPLETE, an unanswered question or an empty list counts as matched, so the
                // relation is true.
                if (relatedQuestion.value == null || (relatedQuestion.value instanceof List && ((List) relatedQuestion.value).size() == 0)) {
                    isAnyMatched = true;
                }
                return isAnyMatched;            }
            return false;
        }

        // Relation on a single row of a matrix question.
        if (!TextUtils.isEmpty(relation.topicId) && !TextUtils.isEmpty(relation.rowId)) {

            // First question that contains the related row.
            Question relatedQuestion = null;
            // The label lets a row match inside the inner loop end the outer search at once. A
            // ScoreMatrixQuestion is searched only when its type is matrixScale, and
            // CheckboxQuestion instances are searched by rowId. relation.topicId is not compared
            // in this branch.
            search:
            for (Object o : questions) {
                Question question = (Question) o;
                if (isSpecialType(question.type)) {
                    continue;
                }
                if (question.type.equals(QuestionType.MATRIX_SCALE) && question instanceof ScoreMatrixQuestion) {
                    for (ScoreMatrixQuestion.MatrixRow row : ((ScoreMatrixQuestion) question).rows) {
                        if (row.id.equals(relation.rowId)) {
                            relatedQuestion = question;
                            break search;
                        }
                    }
                } else if (question instanceof CheckboxQuestion) {
                    for (CheckboxQuestion.CheckboxRow row : ((CheckboxQuestion) question).rows) {
                        if (row.rowId.equals(relation.rowId)) {
                            relatedQuestion = question;
                            break search;
                        }
                    }
                }
            }
            if (relatedQuestion == null) {
                return false;
            }

            if (relatedQuestion instanceof ScoreMatrixQuestion) {
                ScoreMatrixQuestion.MatrixRow relatedRow = null;
                for (ScoreMatrixQuestion.MatrixRow row : ((ScoreMatrixQuestion) relatedQuestion).rows) {
                    if (row.id.equals(relation.rowId)) {
                        relatedRow = row;
                        break;
                    }
                }
                if (relatedRow == null) {
                    return false;
                }
                
                // Returns true unless the row's answer equals one of the listed values, so a null
                // answer gives true.
                return ! Arrays.asList(relation.values).contains(relatedRow.answer);
            }
            
            CheckboxQuestion.CheckboxRow relatedRow = null;
            for (CheckboxQuestion.CheckboxRow row : ((CheckboxQuestion) relatedQuestion).rows) {
                if (row.rowId.equals(relation.rowId)) {
                    relatedRow = row;
                    break;
                }
            }
            if (relatedRow == null) {
                return false;
            }
            
            if (relatedQuestion.type.equals(QuestionType.MATRIX_RADIO)) {
                // For matrixRadio the row answer is a single value, and a missing or unlisted
                // answer gives true.
                return (relatedRow.answer == null || !Arrays.asList(relation.values).contains(relatedRow.answer));
            }
            
            // Matrix(choice)
            
            ArrayList answers = (ArrayList) relatedRow.answer;
            if (answers == null) {
                return true;
            }
            
            // Unlike the whole-question branch, no mode here has a special case for an empty list.
            // With values [a] and answers [], ALL and SOME return true, while NONE and INCOMPLETE
            // return false.
            if (relation.type.equals(RelationMode.ALL)) {
                boolean isAllMatched = true;
                for (String value : relation.values) {
                    if (isAllMatched && answers.contains(value)) {
                        isAllMatched = true;
                    } else {
                        isAllMatched = false;
                    }
                }
                
                return !isAllMatched;
            } else if (relation.type.equals(RelationMode.NONE)) {
                boolean isAllMatched = true;
                for (String value : relation.values) {
                    if (isAllMatched && answers.contains(value)) {
                        isAllMatched = true;
                    } else {
                        isAllMatched = false;
                    }
                }
                
                return isAllMatched;
            } else if (relation.type.equals(RelationMode.SOME)) {

                boolean isAnyMatched = false;
                for (String value : relation.values) {
                    if (!isAnyMatched && !answers.contains(value)) {
                        isAnyMatched = false;
                    } else {
                        isAnyMatched = true;
                    }
                }
                
                return !isAnyMatched;
            } else if (relation.type.equals(RelationMode.INCOMPLETE)) {

                boolean isAnyMatched = false;
                for (String value : relation.values) {
                    if (!isAnyMatched && !answers.contains(value)) {
                        isAnyMatched = false;
                    } else {
                        isAnyMatched = true;
                    }
                }
                return isAnyMatched;
            }
            return false;
        }
        
        // Reached when rowId is set but topicId is empty.
        return false;
    }

    /**
     * Fill a question instance with details from JSONObject.
     */
    public static void parseBase(JSONObject jo, Question question) {
        // Fills the shared fields on an existing instance, and the subclass parse methods call it
        // first. Missing keys become empty strings, false or 0, and relations becomes an empty
        // list. An exception is logged and leaves every field after the failing step unset.
        if (jo == null) {
            return;
        }
        try {
            question.type = jo.optString("type");
            // Read early but stored last, so topicNumber keeps its default 0 if any step in
            // between throws.
            int topicNumber = jo.optInt("topicNumber");
            question.id = jo.optString("id");
            question.rawTitle = jo.optString("title");
            // title and description are the span-converted forms; rawTitle and rawDescription
            // keep the source markup.
            question.title = toSpanHtml(question.rawTitle);
            question.rawDescription = jo.optString("description");
            question.description = toSpanHtml(question.rawDescription);
            question.required = jo.optBoolean("required");
            question.hidden = jo.optBoolean("hidden");
            question.titleConfig = TitleConfig.parse(jo.optJSONObject("titleConfig"));

            List relations = new ArrayList<>();
            JSONArray array = jo.optJSONArray("topicRelations"); 
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject relation = array.optJSONObject(i);
                    if (relation == null) {
                        continue;
                    }

                    // Relation entries that are not objects, or that fail to parse, are dropped.
                    TopicRelation topicRelation = TopicRelation.parse(relation);
                    if (topicRelation != null) {
                        relations.add(topicRelation);
                    }
                }
            }
            question.relations = relations;
            // An empty string when missing. With several relations, updateVisibility then leaves
            // skip false, because the value equals neither or nor and.
            question.relationsType = jo.optString("topicRelationsType");

            question.topicNumber = topicNumber;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // Turns paragraph markup into spans separated by line breaks, without a trailing break.
    public static String toSpanHtml(String rawHtml) {
        // Only a string that starts with a paragraph tag and ends with its closing tag is
        // rewritten. Example: "<p>a</p><p>b</p>" becomes "<span>a</span><br/><span>b</span><br/>",
        // and cutting the last five characters gives "<span>a</span><br/><span>b</span>".
        if (rawHtml.startsWith("<p") && rawHtml.endsWith("</p>")) {
            String html = rawHtml.replaceAll("<p", "<span").replaceAll("</p>", "</span><br/>");
            return html.substring(0, html.length() - "<br/>".length());
        }
        return rawHtml;
    }

    /**
     * Computes skipped from relations against the full question list. A question with no
     * relations is never skipped.
     */
    private void updateVisibility(List questions) {

        boolean skip = false;
        if (relations != null && relations.size() > 0) {
            // A single relation decides skip alone, and relationsType is not consulted.
            if (relations.size() == 1) {
                skip = checkRelation((TopicRelation) relations.get(0), questions);
            } else {
                // OR starts true and stays true only while every check passes. After the first
                // false, later checks are skipped by short-circuit. AND starts false and turns
                // true on the first passing check, after which later checks are skipped. For
                // checks [true, false], OR gives false and AND gives true. Any other relationsType
                // leaves skip false.
                skip = relationsType.equals(RelationLogic.OR);
                for (Object o : relations) {
                    TopicRelation relation = (TopicRelation) o;
                    if (relationsType.equals(RelationLogic.OR)) {
                        if (skip && checkRelation(relation, questions)) {
                            skip = true;
                        } else {
                            skip = false;
                        }
                    } else if (relationsType.equals(RelationLogic.AND)) {
                        if (skip || checkRelation(relation, questions)) {
                            skip = true;
                        } else {
                            skip = false;
                        }
                    }
                }
            }
        } else {
            skip = false;
        }
        
        // skipped is written only here.
        skipped = skip;
    }

    /**
     * The list must hold Question objects, because checkRelation casts each element. Relations
     * read each target's value when called, so answers should be up to date first.
     */
    public void refreshVisibility(List questions) {
        updateVisibility(questions);
    }
    
    public static class TitleConfig {
        public List videos;
        
        /**
         * videos is an empty list when the video array is missing or empty. An entry that is not
         * an object adds a null element, because VideoItem.parse returns null for null input.
         */
        public static TitleConfig parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            try {
                TitleConfig titleConfig = new TitleConfig();
                titleConfig.videos = new ArrayList<>();
                
                JSONArray array = jo.optJSONArray("video");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); ++i) {
                        titleConfig.videos.add(VideoItem.parse(array.optJSONObject(i)));
                    }
                }
                return titleConfig;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return null;
        }
        
        public static class VideoItem {
            public String url;
            public String poster;
            public String name;
            /**
             * 0 when size is missing.
             */
            public int size;
            
            public static VideoItem parse(JSONObject jo) {
                if (jo == null) {
                    return null;
                }
                try {
                    VideoItem videoItem = new VideoItem();
                    videoItem.url = jo.optString("url");
                    videoItem.poster = jo.optString("poster");
                    videoItem.name = jo.optString("name");
                    videoItem.size = jo.optInt("size");
                    return videoItem;
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                return null;
            }
        }
    }

    public static class TopicRelation {
        public String topicId;
        /**
         * An empty string when relationRowId is missing, which makes checkRelation treat the
         * relation as one on a whole question.
         */
        public String rowId;

        /**
         * Trimmed, and null when relationValues is missing or empty. checkRelation replaces that
         * null with an empty array.
         */
        public String[] values;
        public String type;

        public static TopicRelation parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            try {
                TopicRelation relation = new TopicRelation();
                relation.topicId = jo.optString("relationTopicId");
                relation.rowId = jo.optString("relationRowId");
                JSONArray array = jo.optJSONArray("relationValues");
                if (array != null && array.length() > 0) {
                    relation.values = new String[array.length()];
                    for (int i = 0; i < array.length(); ++i) {
                        relation.values[i] = array.getString(i).trim();
                    }
                }
                // Compared against RelationMode, and an empty or unknown type makes checkRelation
                // return false.
                relation.type = jo.optString("relationType");
                return relation;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return null;
        }
    }
    
    // Predefined relation logic.
    public static abstract class RelationLogic {
        /**
         * Compared against relationsType in updateVisibility when a question has more than one
         * relation.
         */
        public static String OR = "or";
        public static String AND = "and";
    }
    
    // Predefined question types.
    public static abstract class QuestionType {
        /**
         * These strings are compared against the type stored in Question.type.
         */
        public static String TITLE    = "title";
        public static String RADIO    = "radio";           // Single choice.
        public static String CHECKBOX = "checkbox";        // Multiple choice.
        public static String FILL_BLANK = "fillBlank";     // Filling.
        public static String MATRIX_SCALE = "matrixScale"; // Matrix score.
        public static String DESCRIPTION = "description";
        public static String PAGINATOR = "paginator";
        public static String REGULAR_SCALE = "regularScale";
        public static String NPS_SCALE = "npsScale"; 
        public static String SORT = "sort";
        public static String END = "end";
        public static String WEIGHT = "weight";
        
        public static String MATRIX_RADIO = "matrixRadio";
        public static String MATRIX_CHECKBOX = "matrixCheckbox";
        
        public static String SCORE_RADIO = "scoreRadio";
        public static String SCORE_CHECKBOX = "scoreCheckbox";

        public static String UPLOAD = "upload";

        // Other names the callers use for the same types.
        public static String INTRO = TITLE, PARAGRAPH = TITLE;
        public static String TEXT_BLOCK = DESCRIPTION;
        public static String FILL_TIME = PAGINATOR, PAGE_BREAK = PAGINATOR, TRAILING = PAGINATOR;
        public static String SEPARATOR = END;
        public static String CHOICE2_A = RADIO, CHOICE2_B = SCORE_RADIO;
        public static String CHOICE_A = CHECKBOX, CHOICE_B = SCORE_CHECKBOX;
        public static String TEXT = FILL_BLANK;
        public static String SCORE_MATRIX = MATRIX_SCALE;
        public static String SCORE_A = REGULAR_SCALE, SCORE_B = NPS_SCALE;
        public static String FILE_UPLOAD = UPLOAD;
    }
    
    public static abstract class RelationMode {
        /**
         * Matched against TopicRelation.type in checkRelation.
         */
        public static String ALL = "all";
        public static String NONE = "none";
        public static String SOME = "some";
        public static String INCOMPLETE = "incomplete";
    }
}
