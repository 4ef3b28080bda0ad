/*
 * Turns a JSON array of form field descriptions into FieldConfig objects. Most settings are copied
 * as they are, but three things are reshaped: bracketed label and fieldName values become lists,
 * select options become value/label maps, and a default value is turned into selected option
 * indexes plus a comma-joined label string. parseFieldList is static and keeps no state between
 * calls. It maps the type name through fieldTypeOf and calls refreshSelectedLabels only after both
 * options and selectedIndexes are filled. The enclosing response object itself only carries a
 * form-level title, submit text, show id and a list set from outside.
 */
package app.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FieldParser extends ApiResponse {
    private String title;
    private String submitText;
    private String formShowId;
    /**
     * Raw list that getOptions hands back as a list of FieldConfig; in this class only setOptions
     * fills it.
     */
    private List options;

    /**
     * One form field as read by parseFieldList. Absent strings become empty strings and absent
     * numbers 0, except numberFormat. Label, fieldName and defaultValue stay null when the JSON
     * lacks them.
     */
    public static class FieldConfig implements Cloneable {
        /**
         * Positions in options of the choices picked by the default value. It is null unless
         * defaultValue was a JSON object or array and options exist.
         */
        public List<Integer> selectedIndexes;
        public boolean missingRequired;
        public String id;
        public FieldType type;
        public String name;

        public Object label;

        public Object fieldName;
        public String placeholder;
        public boolean required;

        public String helpText;
        public int min;
        public int max;
        public String regExpression;
        public Object defaultValue;
        public int numberFormat;
        public int numberPrecision;
        public boolean dynamic;
        public String convert;
        public String url;

        public List options;

        public String mode;

        public String format;

        public String text;
        public String href;
        public int maxCount;
        public boolean isStart;

        /**
         * Comma-joined labels of the selected options, or the default value itself when that was a
         * plain string.
         */
        public String selectedLabels;

        @Override
        public FieldConfig clone() {
            try {
                FieldConfig res = (FieldConfig) super.clone();
                return res;
            } catch (CloneNotSupportedException e) {
                // Reached only if cloning were unsupported; the stack trace is printed and null is
                // returned.
                e.printStackTrace();
            }
            return null;
        }

        // Joins the labels of all selected options with commas.
        public void refreshSelectedLabels() {
            // Starts from empty so repeated calls rebuild the text rather than append to it. Needs
            // options and selectedIndexes to be non-null. Labels follow option order: labels A, B,
            // C with indexes [2, 0] give "A,C".
            selectedLabels = "";
            int i = 0;
            for (Map item : (List<Map>) this.options) {
                if (this.selectedIndexes.contains(i)) {
                    if (selectedLabels == null || selectedLabels.equals("")) {
                        selectedLabels = (String) item.get("label");
                    } else {
                        selectedLabels = String.format("%s,%s", selectedLabels, item.get("label"));
                    }
                }
                i++;
            }
        }

    }

    /**
     * Entries that are not JSON objects are skipped, so the result can be shorter than data; the
     * untyped list holds only FieldConfig objects.
     */
    public static List parseFieldList(JSONArray data) {
        List fields = new ArrayList();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                FieldConfig field = new FieldConfig();
                field.id = item.optString("id");
                // An unrecognized or missing type name yields a null type.
                field.type = fieldTypeOf(item.optString("type"));
                field.name = item.optString("name");

                // A bracketed value is turned into a list of its comma-separated entries.
                final Object fieldLabel = item.opt("label");
                field.label = fieldLabel;
                if (fieldLabel != null) {
                    final String labelStr = fieldLabel.toString();
                    // Example: a JSONArray label ["Yes", "No"] prints as ["Yes","No"]. Stripping
                    // the brackets leaves "Yes","No", and splitting on commas and removing the
                    // quotes gives the list [Yes, No].
                    if (labelStr.contains("[") || labelStr.contains("]")) {
                        final List labels = new ArrayList<>();
                        for (String label : labelStr.replace("[", "").replace("]", "").split(",")) {
                            labels.add(label.trim().replaceAll("\"", ""));
                        }
                        field.label = labels;
                    }
                }

                field.fieldName = item.opt("fieldName");
                if (field.fieldName != null) {
                    final String fieldNameStr = field.fieldName.toString();
                    // fieldName gets the same bracket-to-list treatment as label, so either one
                    // may end up as a String, another JSON value, or a List of strings.
                    if (fieldNameStr.contains("[") || fieldNameStr.contains("]")) {
                        final List fieldNameList = new ArrayList<>();
                        for (String fieldName : fieldNameStr.replace("[", "").replace("]", "").split(",")) {
                            fieldNameList.add(fieldName.trim().replaceAll("\"", ""));
                        }
                        field.fieldName = fieldNameList;
                    }
                }
                field.placeholder = item.optString("placeholder");

                field.required = item.optBoolean("required");

                field.helpText = item.optString("helpText");

                field.min = item.optInt("min");
                field.max = item.optInt("max");

                field.regExpression = item.optString("regExpression");

                field.defaultValue = item.opt("defaultValue");

                // The -1 fallback lets an absent numberFormat be told apart from an explicit 0,
                // which plain optInt would also return.
                field.numberFormat = item.optInt("numberFormat", -1);
                field.numberPrecision = item.optInt("numberPrecision");

                field.dynamic = item.optBoolean("dynamic");

                field.convert = item.optString("convert");

                field.url = item.optString("url");

                // Options come only from selectConfig.options. Without them field.options stays
                // null, and the default-value branches below then leave selectedIndexes null too.
                JSONObject selectConfig = item.optJSONObject("selectConfig");
                if (selectConfig != null) {
                    JSONArray options = selectConfig.optJSONArray("options");
                    if (options != null) {
                        field.options = new ArrayList();
                        for (int j = 0; j < options.length(); j++) {
                            JSONObject option = options.optJSONObject(j);
                            if (option != null) {
                                // Each option becomes a map holding "value" and "label" as
                                // strings, with missing keys turned into empty strings. Non-object
                                // entries are dropped, so positions count only the options that
                                // were kept.
                                Map choice = new HashMap();
                                choice.put("value", option.optString("value"));
                                choice.put("label", option.optString("label"));
                                field.options.add(choice);
                            }
                        }
                    }
                }

                field.mode = item.optString("mode");

                field.format = item.optString("format");

                field.text = item.optString("text");
                field.href = item.optString("href");

                field.maxCount = item.optInt("maxCount");
                field.isStart = item.optBoolean("isStart");

                // A string default is shown as it is, with no index lookup. A JSON object selects
                // the options whose value matches its "value", and a JSON array selects options
                // matching the "value" of any entry.
                if (field.defaultValue instanceof String) {
                    field.selectedLabels = field.defaultValue.toString();
                } else if (field.defaultValue instanceof JSONObject && field.options != null) {
                    field.selectedIndexes = new ArrayList();
                    final JSONObject defaultValue = (JSONObject) field.defaultValue;
                    int j = 0;
                    // Only reached when the field has options.
                    for (Map option : (List<Map>) field.options) {
                        // Every option whose value matches is selected, so duplicate option values
                        // yield several indexes.
                        if(option.get("value").equals(defaultValue.optString("value"))){
                            field.selectedIndexes.add(j);
                        }
                        j++;
                    }
                    field.refreshSelectedLabels();
                } else if (field.defaultValue instanceof JSONArray && field.options != null) {
                    field.selectedIndexes = new ArrayList();
                    final JSONArray defaultValue = (JSONArray) field.defaultValue;
                    int j = 0;
                    // Options drive the outer loop, so indexes come out in option order. With
                    // options x, y, z, the default [{"value":"z"},{"value":"x"}] gives [0, 2]. An
                    // entry repeated in the array adds the same index again.
                    for (Map option : (List<Map>) field.options) {
                        for(int k =0 ;k< defaultValue.length();k++){
                            JSONObject entry = defaultValue.optJSONObject(k);
                            if(option.get("value").equals(entry.optString("value"))){
                                field.selectedIndexes.add(j);
                            }
                        }
                        j++;
                    }
                    field.refreshSelectedLabels();
                }


                fields.add(field);
            }
        }

        return fields;
    }

    /**
     * Maps the type name sent in the JSON to a FieldType constant.
     */
    private static FieldType fieldTypeOf(final String typeName) {
        switch (typeName) {
            case "text":
                return FieldType.FieldTypeText;
            case "input":
                return FieldType.FieldTypeInput;
            case "textarea":
                return FieldType.FieldTypeTextarea;
            case "number_input":
                return FieldType.FieldTypeNumberInput;
            case "select":
                return FieldType.FieldTypeSelect;
            case "multiple_select":
                return FieldType.FieldTypeMultipleSelect;

            case "picture":
                return FieldType.FieldTypePicture;
            case "upload":
                return FieldType.FieldTypeUpload;
            case "video":
                return FieldType.FieldTypeVideo;

            case "date":
                return FieldType.FieldTypeDate;
            case "date_range":
                return FieldType.FieldTypeDateRange;

        }
        // Any name not listed, including the empty string that optString gives for a missing type,
        // falls through to null.
        return null;
    }

    public String getFormShowId() {
        return formShowId;
    }

    /**
     * Returns the stored list as it is, without copying or checking its elements.
     */
    public List<FieldConfig> getOptions() {
        return options;
    }

    public String getSubmitText() {
        return submitText;
    }

    public String getTitle() {
        return title;
    }

    public void setFormShowId(String formShowId) {
        this.formShowId = formShowId;
    }

    public void setOptions(List options) {
        this.options = options;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
