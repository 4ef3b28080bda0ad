package app.questionnaire;

import app.model.ChoiceQuestion;
import app.model.CheckboxQuestion;
import app.model.FileUploadQuestion;
import app.model.Question;
import app.model.ScoreMatrixQuestion;
import app.model.ScoreQuestion;
import app.model.SingleChoiceQuestion;
import app.model.SortQuestion;
import app.model.TextQuestion;
import app.model.WeightQuestion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.renrovan.aics.thirdtool.datapicker.DatePicker;
import com.renrovan.aics.thirdtool.datapicker.DatimePicker;
import com.renrovan.aics.thirdtool.datapicker.widget.DateWheelLayout;
import com.renrovan.aics.thirdtool.datapicker.widget.DatimeWheelLayout;
import com.renrovan.aics.ui.activity.PhotoPreviewActivity;
import com.renrovan.aics.ui.activity.VideoPlayerActivity;

import app.formatter.DateFormatter;
import app.formatter.TimeFormatter;
import app.util.DateUtils;
import app.util.DatimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import aics.AicsUtils;
import aics.ResourceUtils;

public class QuestionnaireAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

    final TextView titleView;

    final Context context;
    private final int mode;
    List questions; // 题目列表
    JSONObject resultJson;

    private JSONObject extraJson;

    private int selectedIndex = -1;

    private final List editTexts = new ArrayList<>();

    private Map answerMap;

    private int pageCount;

    private int pageIndex;

    private FileUploadQuestion fileQuestion;

    Listener listener;

    private final HashMap answerCache = new HashMap<>();

    interface PositionListener {
        void onSelected(int position);
    }

    private void bindTextItem(QuestionViewHolder holder, Question question, final int position) {
        editTexts.add(holder.inputEdit);
        TextQuestion textQuestion = (TextQuestion) question;
        holder.inputEdit.setHint(ResourceUtils.getStringRes(context, "tgs_aics_redemption_placeholder"));
        if (textQuestion.value != null) {
            holder.inputEdit.setText(String.valueOf(textQuestion.value));
            holder.inputEdit.setSelection(String.valueOf(textQuestion.value).length());
            holder.inputText.setText(String.valueOf(textQuestion.value));
        } else {
            holder.inputEdit.setText("");
            holder.inputText.setText(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_please_select"));
        }
        // 初始化显示内容
        if (textQuestion.inputType.equals("textarea")) {
            holder.inputEdit.setSingleLine(false);
        } else {
            holder.inputEdit.setSingleLine(true);
        }
        holder.inputEdit.setTag(position);
        holder.inputEdit.setOnFocusChangeListener((view, hasFocus) -> {
            int pos = (int) view.getTag();
            // The text is saved only when focus leaves the field that last gained it; the tag
            // holds the position because recycled holders get rebound to other questions.
            if (!hasFocus && selectedIndex == pos) {
                textQuestion.value = holder.inputEdit.getText().toString();
            } else {
                selectedIndex = pos;
            }
        });
        // Drawables, visibility, input type and height are reset on every bind because a recycled
        // holder may still carry the settings of another input type.
        holder.inputEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.inputEdit.setCompoundDrawablePadding(0);
        // Date and year-month answers are picked rather than typed, so the plain text view
        // replaces the edit box.
        if (textQuestion.inputType.equals("yearMonth") || textQuestion.inputType.equals("date")) {
            holder.inputEdit.setVisibility(View.GONE);
            holder.inputText.setVisibility(View.VISIBLE);
        } else {
            holder.inputEdit.setVisibility(View.VISIBLE);
            holder.inputText.setVisibility(View.GONE);
        }
        holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        ViewGroup.LayoutParams layoutParams = holder.inputEdit.getLayoutParams();
        // Default height is 36dp; the textarea case raises it to 108dp before the params are
        // applied below.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
        switch (textQuestion.inputType) {
            case "integer":
                holder.inputEdit.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
            case "textarea":
                holder.inputEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108, context.getResources().getDisplayMetrics());
                break;
            case "phone":
            case "phoneOrLandline":
            case "landline":
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                holder.inputEdit.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_phone"), null, null, null);
                holder.inputEdit.setCompoundDrawablePadding(10);
                break;
            case "email":
                holder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                holder.inputEdit.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_email"), null, null, null);
                holder.inputEdit.setCompoundDrawablePadding(10);
                break;
            case "date":
            case "yearMonth":
                holder.inputText.setOnClickListener((view) -> {
                    if (textQuestion.inputType.equals("yearMonth")) {
                        showDatePicker(textQuestion, holder.inputText, position);
                    } else if(textQuestion.inputType.equals("date")){
                        showDateTimePicker(textQuestion, holder.inputText, position);
                    }
                });
                holder.inputText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getMipmapDrawable(context, "tgs_aics_icon_year_month_date"), null, null, null);
                holder.inputText.setCompoundDrawablePadding(20);
                break;
            case "decimal":
                holder.inputEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
        }
        holder.inputEdit.setLayoutParams(layoutParams);
    }

    private void bindFileItem(View view, int inputType, ArrayList list, final int position, final FileUploadQuestion question) {
        LinearLayout fileSelectLayout = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_file_select_layout"));
        fileSelectLayout.setOnClickListener(v -> pickFile(question, position));
        TextView fileSelectMaxSize = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_file_select_max_size"));
        fileSelectMaxSize.setText(String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_file_upload_max_size"), question.maxFileSize));
        LinearLayout documentPreviewLayout = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_document_preview_layout"));
        TextView documentPreviewDesc = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_document_preview_desc"));
        FrameLayout filePreviewLayout = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_file_preview_layout"));
        ImageView filePreview = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_file_preview"));
        ImageView videoPlayIcon = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_video_play_icon"));
        ImageView removeFile = view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_remove_file"));
        // A negative index means an empty slot that shows the file picker; otherwise it indexes
        // the uploaded file in list.
        if (inputType < 0) {
            fileSelectLayout.setVisibility(View.VISIBLE);
            filePreviewLayout.setVisibility(View.GONE);
            removeFile.setVisibility(View.GONE);
            documentPreviewLayout.setVisibility(View.GONE);
        } else {
            FileUploadQuestion.UploadedFile uploadedFile = (FileUploadQuestion.UploadedFile) list.get(inputType);
            filePreviewLayout.setOnClickListener(v -> {
                // open full screen
                if (AicsUtils.endsWithAny(uploadedFile.path, (String[]) question.allowedTypesMap.get("video"))) {
                    context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("video_url", uploadedFile.path));
                } else if (AicsUtils.endsWithAny(uploadedFile.path, (String[]) question.allowedTypesMap.get("image"))) {
                    context.startActivity(new Intent(context, PhotoPreviewActivity.class).putExtra("image_url", uploadedFile.path));
                }
            });
            removeFile.setOnClickListener(v -> {
                // The file is removed by the index captured at bind time, and value is rebuilt as
                // the comma joined paths of the files left, e.g. "a.jpg,b.mp4".
                list.remove(inputType);
                final ArrayList paths = new ArrayList<String>();
                for (FileUploadQuestion.UploadedFile file : (ArrayList<FileUploadQuestion.UploadedFile>) list) {
                    paths.add(file.path);
                }
                question.value = String.join(",", paths);
                onAnswerChanged(position);
            });
            fileSelectLayout.setVisibility(View.GONE);
            removeFile.setVisibility(View.VISIBLE);
            videoPlayIcon.setVisibility(AicsUtils.endsWithAny(uploadedFile.path, (String[]) question.allowedTypesMap.get("video")) ? View.VISIBLE : View.GONE);
            // Images and videos get a thumbnail preview; any other type shows only its file name.
            if (AicsUtils.endsWithAny(uploadedFile.path, (String[]) question.allowedTypesMap.get("image")) || AicsUtils.endsWithAny(uploadedFile.path, (String[]) question.allowedTypesMap.get("video"))) {
                filePreviewLayout.setVisibility(View.VISIBLE);
                documentPreviewLayout.setVisibility(View.GONE);
                Glide.with(context).load(uploadedFile.path).into(filePreview);
            } else {
                filePreviewLayout.setVisibility(View.GONE);
                documentPreviewLayout.setVisibility(View.VISIBLE);
                documentPreviewDesc.setText(uploadedFile.name);
            }
        }
    }

    private void applyJsonValues(JSONObject jsonObject) {
      for (Question question : (List<Question>) this.questions) {
          // Questions whose title marks them as special are skipped entirely, so their values are
          // never restored from the JSON.
          if(isSpecialType(question.title)){
              continue;
          }
        // The whole JSON object is rescanned for every question, so the cost is questions times
        // keys; several keys can map to the same question, which is how matrix rows each get their
        // own "id_rowId" entry.
        Iterator<String> keys = jsonObject.keys();
        while(keys.hasNext()){
          String key = keys.next();
          Object val = jsonObject.opt(key);
            // a key is either the question id or "id_subId"
            String suffix = "";
            // A key with an underscore is split into id and suffix; only the first two parts are
            // used, so "id_a_b" gives suffix "a" and drops "b". A key without one leaves suffix
            // empty, which matches no matrix row.
            boolean hasSeparator = key.contains("_");
            if (hasSeparator) {
                String[] split = key.split("_");
                key = split[0];
                suffix = split[1];
            }
              if (key.equals(question.id)) {
                    // A single choice answer is either a bare option id or "optionId,extra text".
                    // Only text after the first comma is kept as the extra text, so "3,a,b" sets
                    // value "3" and the option's form default to "a,b". Integer values are skipped
                    // here and fall through to later branches.
                    if (question instanceof SingleChoiceQuestion && !(val instanceof Integer)) {
                        String str = (String) val;
                        // An empty or null string restores nothing and moves on to the next key.
                        if (TextUtils.isEmpty(str)) continue;
                        if (str.contains(",")) {
                            question.value = str.split(",")[0];
                            String ansText = str.substring(str.indexOf(",") + 1);
                            for (SingleChoiceQuestion.ChoiceOption option : (List<SingleChoiceQuestion.ChoiceOption>) ((SingleChoiceQuestion) question).options) {
                                if (option.id.equals(question.value)) {
                                    if (option.form != null) {
                                        option.form.defaultValue = ansText;
                                    }
                                    break;
                                }
                            }
                        } else {
                            question.value = val;
                        }
                    } else if (question instanceof ChoiceQuestion && val instanceof JSONObject) {
                        // 多选题
                        final ChoiceQuestion q = (ChoiceQuestion) question;
                        JSONObject jsonAnswers = (JSONObject) val;
                        if (jsonAnswers.length() > 0) {
                            List<String> answers = new ArrayList<>();
                            // This reads the same key that produced val, so jsonTexts is the same
                            // object as jsonAnswers; the selected ids and their typed texts come
                            // from one map of optionId to text.
                            final JSONObject jsonTexts = jsonObject.optJSONObject(key);
                            if (jsonTexts != null) {
                                final Iterator<String> iterator = jsonTexts.keys();
                                while (iterator.hasNext()) {
                                    String id = iterator.next();
                                    // Empty ids are ignored; each remaining id is selected even
                                    // when its text is empty, but only a non-empty text is written
                                    // into the option's form.
                                    if (!TextUtils.isEmpty(id)) {
                                        answers.add(id);
                                        final String value = jsonAnswers.optString(id);
                                        if (!TextUtils.isEmpty(value)) {
                                            for (ChoiceQuestion.Option option : q.options) {
                                                if (option.id.equals(id)) {
                                                    if (option.form != null) {
                                                        option.form.defaultValue = value;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The value is replaced only when the answer object has at least
                                // one entry, so an empty object leaves any earlier selection in
                                // place.
                                question.value = answers;
                            }
                        }
                    } else if (question instanceof ScoreMatrixQuestion && !(val instanceof Integer)) {
                        // 矩阵填写
                        final ScoreMatrixQuestion q = (ScoreMatrixQuestion) question;
                        for (ScoreMatrixQuestion.MatrixRow row : (List<ScoreMatrixQuestion.MatrixRow>) q.rows) {
                            if (row != null && row.rowId.equals(suffix)) {
                                row.answer = (String) val;
                                break;
                            }
                        }
                    } else if (question instanceof TextQuestion) {
                        question.value = val;
                    } else if (question instanceof ScoreQuestion && !(val instanceof Integer)) {
                        question.value = val;
                    } else if (question instanceof SortQuestion && val instanceof JSONObject) {
                        final SortQuestion q = (SortQuestion) question;
                        JSONObject jsonAnswers = (JSONObject) val;
                        if (jsonAnswers.length() > 0) {
                            List<String> answers = new ArrayList<>();
                            final JSONObject jsonTexts = jsonObject.optJSONObject(key);
                            if (jsonTexts != null) {
                                final Iterator<String> iterator = jsonTexts.keys();
                                while (iterator.hasNext()) {
                                    // Sort answer keys are expected as "prefix_optionId"; a key
                                    // with no underscore throws ArrayIndexOutOfBoundsException
                                    // here.
                                    String id = iterator.next().split("_")[1];
                                    if (!TextUtils.isEmpty(id)) {
                                        answers.add(id);
                                        final String value = jsonAnswers.optString(id);
                                        if (!TextUtils.isEmpty(value)) {
                                            for (SortQuestion.Option option : q.options) {
                                                if (option.id.equals(id)) {
                                                    if (option.form != null) {
                                                        option.form.defaultValue = value;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The answer list keeps the JSON key order, and the options are
                                // then reordered from it, so the restored sort follows that order.
                                question.value = answers;
                                q.options = orderOptions(q);
                            }
                        }
                    } else if (question.title.equals(Question.QuestionType.WEIGHT)) {
                        WeightQuestion q = (WeightQuestion) question;
                        JSONObject jsonObject1 = (JSONObject) val;
                        if (jsonObject1 != null) {
                            for (WeightQuestion.TableCell cell : (List<WeightQuestion.TableCell>) q.cells) {
                                // Missing keys read as NaN and zero or negative weights fail the
                                // check, so only strictly positive weights mark a cell as
                                // selected; unselected cells keep their previous state.
                                float optDouble = (float) jsonObject1.optDouble(cell.key);
                                if (optDouble > 0) {
                                    cell.weight = optDouble;
                                    cell.selected = true;
                                }
                            }
                        }
                    } else if (question.title.equals(Question.QuestionType.MATRIX_SINGLE)) {
                        CheckboxQuestion q = (CheckboxQuestion) question;
                        if (val instanceof String) {
                            final String text = (String) val;
                            String answerText = "";
                            String answer = text;
                            // "answer,text" is split on every comma and only the first two parts
                            // are kept, so any text after a second comma is lost, unlike the
                            // single choice branch above.
                            if (text.contains(",")) {
                                final String[] split = text.split(",");
                                answer = split[0];
                                answerText = split[1];
                            }
                            for (CheckboxQuestion.CheckboxRow row : (List<CheckboxQuestion.CheckboxRow>) q.rows) {
                                // Every row with a matching id is updated, not only the first, and
                                // row texts are replaced only when there is extra text.
                                if (suffix.equals(row.rowId)) {
                                    row.answer = answer;
                                    if (!TextUtils.isEmpty(answerText)) {
                                        final HashMap map = new HashMap();
                                        map.put(answer, answerText);
                                        row.answerTexts = map;
                                    }
                                }
                            }
                        }
                    } else if (question.title.equals(Question.QuestionType.MATRIX_MULTIPLE)) {
                        CheckboxQuestion q = (CheckboxQuestion) question;
                        List<String> list = new ArrayList<>();
                        if (val instanceof JSONObject) {
                            JSONObject jsonObj = (JSONObject) val;
                            Iterator<String> iterator = jsonObj.keys();
                            while (iterator.hasNext()) {
                                list.add(iterator.next());
                            }
                            // An empty answer object leaves the rows untouched and moves to the
                            // next key.
                            if (list.isEmpty()) {
                                continue;
                            }
                            for (CheckboxQuestion.CheckboxRow row : (List<CheckboxQuestion.CheckboxRow>) q.rows) {
                                if (row.rowId.equals(suffix)) {
                                    row.answer = list;
                                    row.answerTexts = AicsUtils.jsonToMap(jsonObj);
                                }
                            }
                        }
                    } else if (question instanceof FileUploadQuestion) {
                        final FileUploadQuestion q = (FileUploadQuestion) question;
                        if (val instanceof String) {
                            final String text = (String) val;
                            q.value = text;
                            // Stored paths are comma separated, so a path containing a comma would
                            // be split apart. Paths that no longer exist on disk are dropped from
                            // files but remain in value, so the two can disagree.
                            for (String path : text.split(",")) {
                                // files is created lazily and appended to, so applying the same
                                // JSON twice adds each file again.
                                if (q.files == null) {
                                    q.files = new ArrayList<>();
                                }
                                File file = new File(path);
                                if (file.exists()) {
                                    FileUploadQuestion.UploadedFile uploadedFile = new FileUploadQuestion.UploadedFile();
                                    uploadedFile.path = path;
                                    uploadedFile.name = file.getName();
                                    uploadedFile.size = AicsUtils.getFileSize(context, file);
                                    q.files.add(uploadedFile);
                                }
                            }
                        }
                    }
              }
            }
        }
        // One full refresh after all questions are filled, rather than per item.
        notifyDataSetChanged();
    }

    private void showDatePicker(final TextQuestion q, final TextView view, final int position) {
        // The picker needs an Activity, so another kind of context opens nothing.
        if (context == null || !(context instanceof Activity)) return;
        int startYear = 1900;
        int startMonth = 1;
        int startDay = 1;
        int endYear = 2099;
        int endMonth = 12;
        int endDay = 31;

        Calendar calendar = Calendar.getInstance();
        // A min or max of 0 or less means no bound, and the range 1900-01-01 to 2099-12-31 is
        // used.
        if (q.minDate > 0) {
            calendar.setTime(new Date(q.minDate));
            startYear = calendar.get(Calendar.YEAR);
            // Calendar months run from 0, the picker's from 1, hence the +1.
            startMonth = calendar.get(Calendar.MONTH) + 1;
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        if (q.maxDate > 0) {
            calendar.setTime(new Date(q.maxDate));
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH) + 1;
            endDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePicker picker = new DatePicker((Activity) context);
        DateWheelLayout hDate = picker.getWheelLayout();
        if (q.inputType.equals("yearMonth")) {
            hDate.setDateMode(1);
        } else {
            hDate.setDateMode(0);
        }
        hDate.setDateFormatter(new DateFormatter(context));
        hDate.setRange(DateUtils.dateArray(startYear, startMonth, startDay), DateUtils.dateArray(endYear, endMonth, endDay), DateUtils.now());
        hDate.setCurtainEnabled(true);
        hDate.setCurtainColor(0xFF317DFC);
        hDate.setIndicatorEnabled(true);
        hDate.setIndicatorColor(0xFF317DFC);
        hDate.setIndicatorSize(context.getResources().getDisplayMetrics().density * 2);
        hDate.setTextColor(0xFF505C66);
        hDate.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        hDate.setSelectedTextColor(0xFFFFFFFF);
        picker.setOnDatePickedListener((year, month, day) -> {
            if (q.inputType.equals("yearMonth")) {
                // Year-month answers are stored as "2024-05", full dates as "2024-05-07", zero
                // padded.
                q.value = String.format("%04d-%02d", year, month);
            } else {
                q.value = String.format("%04d-%02d-%02d", year, month, day);
            }
            q.validate(context);
            onAnswerChanged(position);
        });
        picker.getWheelLayout().setResetWhenLinkage(false);
        picker.show();
    }

    /**
     * Returns, in list order, the positions whose element equals any entry of val.
     */
    private List indexesOf(List list, String[] val) {
        final List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (Arrays.asList(val).contains(list.get(i))) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    private void showDateTimePicker(final TextQuestion q, final TextView view, final int position) {
        if (!(context instanceof Activity)) return;
        int startYear = 1900, startMonth = 1, startDay = 1, startHour = 0, startMinute = 0, startSecond = 0;
        int endYear = 2099, endMonth = 12, endDay = 31, endHour = 23, endMinute = 59, endSecond = 59;
        Calendar calendar = Calendar.getInstance();
        // Same bounds as the date picker, but hour, minute and second are also taken from the
        // limits; defaults cover the full day 00:00:00 to 23:59:59.
        if (q.minDate > 0) {
            calendar.setTimeInMillis(q.minDate);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH) + 1;
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
            startHour = calendar.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar.get(Calendar.MINUTE);
            startSecond = calendar.get(Calendar.SECOND);
        }
        if (q.maxDate > 0) {
            calendar.setTimeInMillis(q.maxDate);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH) + 1;
            endDay = calendar.get(Calendar.DAY_OF_MONTH);
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
            endMinute = calendar.get(Calendar.MINUTE);
            endSecond = calendar.get(Calendar.SECOND);
        }
        DatimePicker picker = new DatimePicker((Activity) context);
        final DatimeWheelLayout hDate = picker.getWheelLayout();
        picker.setOnDatimePickedListener((year, month, day, hour, minute, second) -> {
            // Date-time answers are stored as "yyyy-MM-dd HH:mm:ss", e.g. "2024-05-07 09:03:00".
            q.value = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
            q.validate(context);
            onAnswerChanged(position);
        });
        picker.getWheelLayout().setResetWhenLinkage(false, false);
        hDate.setDateMode(0);
        hDate.setTimeMode(1);
        hDate.setDateFormatter(new DateFormatter(context));
        hDate.setTimeFormatter(new TimeFormatter(context));
        hDate.setRange(DatimeUtils.datetimeArray(startYear, startMonth, startDay, startHour, startMinute, startSecond), DatimeUtils.datetimeArray(endYear, endMonth, endDay, endHour, endMinute, endSecond), DatimeUtils.now());
        hDate.setCurtainEnabled(true);
        hDate.setCurtainColor(0xFF317DFC);
        hDate.setIndicatorEnabled(true);
        hDate.setIndicatorColor(0xFF317DFC);
        hDate.setIndicatorSize(context.getResources().getDisplayMetrics().density * 2);
        hDate.setTextColor(0xFF505C66);
        hDate.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        hDate.setSelectedTextColor(0xFFFFFFFF);
        picker.show();
    }
}
