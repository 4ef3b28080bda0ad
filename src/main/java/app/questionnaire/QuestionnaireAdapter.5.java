package app.questionnaire;

import app.model.ChoiceQuestion;
import app.model.FileUploadQuestion;
import app.model.Question;
import app.model.ScoreMatrixQuestion;
import app.model.SingleChoiceQuestion;
import app.model.SortQuestion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import aics.AicsUtils;
import aics.BackgroundExecutor;
import aics.ResourceUtils;
import com.bumptech.glide.Glide;
import com.renrovan.aics.ui.activity.ImageAndVideoPreviewActivity;
import com.renrovan.aics.ui.activity.VideoPlayerActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionnaireAdapter extends RecyclerView.Adapter {
    private final int columnCount2;
    private int selectedIndex = -1;
    private final List editTexts = new ArrayList<>();
    private Map answerMap;
    private final HashMap viewCache = new HashMap<>();
    private final HashMap answerCache = new HashMap<>();
    final Context context;
    private FileUploadQuestion attachmentHolder;
    List questions;
    final TextView titleView;
    Listener listener;
    private boolean expanded;
    private boolean isReadOnly;
    private int pageCount;
    private int count;
    private int mode;
    private JSONObject extraJson;
    private int columnCount;
    JSONObject resultJson;
    private CountDownTimer timer;

    interface PositionListener {
        void onSelected(int index);
    }

    /**
     * Binds one multiple-choice option row: its image, title, description, inline form and the
     * checkbox rules. Returns false and does nothing when the view or option is null.
     */
    private boolean bindCheckboxOption(View view, ChoiceQuestion.ChoiceOption option, final ChoiceQuestion question, final int position) {
        Spinner spinner;
        final QuestionnaireAdapter questionnaireAdapter = this;
        if (view != null && option != null) {
            ImageView optionImageView = null;
            // The image frame is hidden unless the first image URL is non-empty. Later URLs are
            // never shown.
            View findViewById = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_checkbox_image_layout"));
            if (option.imageUrls == null || option.imageUrls.size() <= 0) {
                findViewById.setVisibility(8);
            } else {
                final String optionImg = (String) option.imageUrls.get(0);
                if (TextUtils.isEmpty(optionImg)) {
                    findViewById.setVisibility(8);
                } else {
                    findViewById.setVisibility(View.VISIBLE);
                    optionImageView = view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_checkbox_image"));
                    Glide.with(questionnaireAdapter.context).load(optionImg).placeholder(ResourceUtils.getMipmapDrawable(questionnaireAdapter.context, "tgs_aics_white_image_placeholder")).into(optionImageView);
                    ((ImageView) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_checkbox_image_enlarge"))).setOnClickListener(view2 -> {
                        Intent intent = new Intent(questionnaireAdapter.context, ImageAndVideoPreviewActivity.class);
                        // The preview receives a one-item list keyed "2000". Radio option images
                        // use "1000", so the two kinds of preview id never clash.
                        intent.putParcelableArrayListExtra("aics_media_info_list", questionnaireAdapter.buildMediaList("2000", optionImg, false));
                        intent.putExtra("aics_current_media_unique_id", "2000");
                        questionnaireAdapter.context.startActivity(intent);
                    });
                }
            }
            final List<String> arrayList = new ArrayList<>();
            if (question.value instanceof List) {
                for (Object obj : (List) question.value) {
                    if (obj instanceof String) {
                        arrayList.add((String) obj);
                    }
                }
            }
            final CheckBox checkBox = view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_checkbox"));
            checkBox.setTag(option.id);
            // The box is only ever set checked here, never unchecked. A recycled view that was
            // checked keeps its state unless the layout or caller resets it. This call happens
            // before the change listener is attached, so it does not fire the listener.
            if (arrayList.contains(option.id)) {
                checkBox.setChecked(true);
            }
            // Tapping the image, title or description toggles the checkbox. That goes through the
            // same change listener as a direct tap.
            if (optionImageView != null) {
                optionImageView.setOnClickListener(view22 -> checkBox.setChecked(!checkBox.isChecked()));
            }
            final TextView textView = (TextView) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_title"));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(AicsUtils.buildLinkedEmojiText(option.label, questionnaireAdapter.context, null, textView.getTextSize(), 40));
            textView.setOnClickListener(view222 -> checkBox.setChecked(checkBox.isChecked() ^ true));
            final TextView textView2 = (TextView) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_checkbox_description"));
            textView2.setVisibility(TextUtils.isEmpty(option.description) ? 8 : 0);
            textView2.setMovementMethod(LinkMovementMethod.getInstance());
            if (!TextUtils.isEmpty(option.description)) {
                textView2.setText(AicsUtils.buildLinkedEmojiText(option.description, questionnaireAdapter.context, null, textView2.getTextSize(), 40));
                textView2.setOnClickListener(view2222 -> checkBox.setChecked(checkBox.isChecked() ^ true));
            }
            final LinearLayout linearLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_inner_question_layout"));
            final SingleChoiceQuestion.ChoiceOption.OptionForm form = option.form;
            // The inline form only shows when the option is already checked at bind time. Toggling
            // the box does not show or hide it until the row is rebound.
            if (form != null && checkBox.isChecked()) {
                linearLayout.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_is_must"))).setVisibility(form.required ? View.VISIBLE : View.INVISIBLE);
                final EditText editText3 = (EditText) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_inner_question_edittext"));
                editText3.setText(form.defaultValue);
                // A new TextWatcher is added on every bind. Watchers from earlier binds of a
                // recycled row stay attached to the same EditText.
                editText3.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    public void afterTextChanged(Editable editable) {
                        // Typing writes straight into form.defaultValue. That field is both the
                        // initial text and the stored answer, so a rebind restores what was typed.
                        form.defaultValue = editText3.getText().toString();
                    }
                });
                spinner = (Spinner) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_inner_question_spinner"));
                // Any form type other than SELECT or TEXT leaves both the edit text and the
                // spinner at their current visibility.
                if (form.type.equals(SingleChoiceQuestion.OptionInputType.SELECT)) {
                    editText3.setVisibility(View.GONE);
                    spinner.setVisibility(View.VISIBLE);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    // With no choices the spinner is hidden. In SELECT mode the edit text is
                    // already hidden, so the form layout shows only the required mark.
                    if (form.options == null || form.options.size() <= 0) {
                        spinner.setVisibility(View.GONE);
                    } else {
                        String[] strArr = new String[form.options.size()];
                        for (int i = 0; i < form.options.size(); i++) {
                            strArr[i] = ((SingleChoiceQuestion.ChoiceOption.OptionForm.OptionFormChoice) form.options.get(i)).label;
                        }
                        // The layout ids are the platform's simple_spinner_item and
                        // simple_spinner_dropdown_item, given as raw numbers.
                        ArrayAdapter arrayAdapter = new ArrayAdapter<>(questionnaireAdapter.context, 17367048, strArr);
                        arrayAdapter.setDropDownViewResource(17367049);
                        spinner.setAdapter(arrayAdapter);
                    }
                } else if (form.type.equals(SingleChoiceQuestion.OptionInputType.TEXT)) {
                    editText3.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                    editText3.setHint(TextUtils.isEmpty(form.placeholder) ? ResourceUtils.getStringRes(questionnaireAdapter.context, "tgs_aics_redemption_placeholder") : form.placeholder);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            // Selection rules when the question has no option groups: a mutex option is exclusive.
            // Checking it clears everything else, and unchecking it leaves nothing selected. A
            // regular option toggles, and checking one removes every mutex option first. For
            // example, with ids a, b and a mutex option n, the selection [a, b] becomes [n] when n
            // is checked, and [n] becomes [a] when a is checked.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The option id comes from the tag set at bind time, not from the captured option,
                // so the listener acts on whatever id the recycled CheckBox carries.
                String str = (String) buttonView.getTag();
                List<String> list;
                if (question.optionGroups == null || question.optionGroups.size() <= 0) {
                    if (option.mutex) {
                        // Unchecking an already selected mutex option clears the whole list, not
                        // just that id. Because the option is mutex, it was the only entry anyway.
                        if (arrayList.contains(str)) {
                            arrayList.clear();
                        } else {
                            arrayList.clear();
                            arrayList.add(str);
                        }
                    } else if (arrayList.contains(str)) {
                        arrayList.remove(str);
                    } else {
                        // selecting a regular option deselects every mutex option
                        list = new ArrayList<>();
                        for (ChoiceQuestion.ChoiceOption option1 : (List<ChoiceQuestion.ChoiceOption>) question.options) {
                            if (option1.mutex) {
                                list.add(option1.id);
                            }
                        }
                        for (String option12 : list) {
                            if (arrayList.contains(option12)) {
                                arrayList.remove(option12);
                            }
                        }
                        arrayList.add(str);
                    }
                } else if (arrayList.contains(str)) {
                    arrayList.remove(str);
                } else {
                    ChoiceQuestion.OptionGroup searchedOptionGroup = null;
                    // The target group is the first group whose optionIds contain the id and whose
                    // name is non-empty. Unnamed groups never count as a match. If none matches,
                    // searchedOptionGroup stays null and nothing is removed.
                    if (question.optionGroupsSetting.groupsMutuallyExclusive) {
                        for (ChoiceQuestion.OptionGroup optionGroup : (List<ChoiceQuestion.OptionGroup>) question.optionGroups) {
                            if (optionGroup.optionIds != null && Arrays.asList(optionGroup.optionIds).contains(str) && !TextUtils.isEmpty(optionGroup.name)) {
                                searchedOptionGroup = optionGroup;
                                break;
                            }
                        }
                        // drop selections that belong to other groups
                        list = new ArrayList<>();
                        for (String optionId : arrayList) {
                            // Only ids that belong to some group are dropped. Ungrouped selections
                            // survive a switch between groups.
                            if (searchedOptionGroup != null && !Arrays.asList(searchedOptionGroup.optionIds).contains(optionId) && question.isOptionGrouped(optionId)) {
                                list.add(optionId);
                            }
                        }
                        arrayList.removeAll(list);
                    }
                    if (question.optionGroupsSetting.optionsInGroupMutuallyExclusive) {
                        // This reassigns searchedOptionGroup with the same search as above, so
                        // when both rules are on, the group found here is the same one.
                        for (ChoiceQuestion.OptionGroup optionGroup2 : (List<ChoiceQuestion.OptionGroup>) question.optionGroups) {
                            if (optionGroup2.optionIds != null && Arrays.asList(optionGroup2.optionIds).contains(str) && !TextUtils.isEmpty(optionGroup2.name)) {
                                searchedOptionGroup = optionGroup2;
                                break;
                            }
                        }
                        // drop other selections from the same group
                        list = new ArrayList<>();
                        for (String optionId2 : arrayList) {
                            if (searchedOptionGroup != null && Arrays.asList(searchedOptionGroup.optionIds).contains(optionId2)) {
                                list.add(optionId2);
                            }
                        }
                        // Every previously selected id in the same group is removed before the new
                        // id is appended. This leaves at most one selection per group.
                        arrayList.removeAll(list);
                    }
                    arrayList.add(str);
                }
                // arrayList is the same list instance for all clicks on this row. It was built
                // once at bind time from question.value, and every toggle writes it back as the
                // new value.
                question.value = arrayList;
                question.validate(questionnaireAdapter.context);
                // Validation runs before the adapter is notified, so onAnswerChanged sees the
                // updated validity for this position.
                questionnaireAdapter.onAnswerChanged(position);
            });
            return true;
        }
        return false;
    }

    /**
     * Binds one single-choice option row. It has the same layout rules as bindCheckboxOption, but
     * the answer is a single option id rather than a list.
     */
    private boolean bindRadioOption(View view, SingleChoiceQuestion.ChoiceOption option, final SingleChoiceQuestion question, final int position) {
        Spinner spinner;
        final QuestionnaireAdapter questionnaireAdapter = this;
        if (view != null && option != null) {
            ImageView optionImageView = null;
            View findViewById = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_radio_group_image_layout"));
            if (option.imageUrls == null || option.imageUrls.size() <= 0) {
                findViewById.setVisibility(8);
            } else {
                final String optionImg = (String) option.imageUrls.get(0);
                if (TextUtils.isEmpty(optionImg)) {
                    findViewById.setVisibility(8);
                } else {
                    findViewById.setVisibility(View.VISIBLE);
                    optionImageView = view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_radio_group_image"));
                    Glide.with(questionnaireAdapter.context).load(optionImg).placeholder(ResourceUtils.getMipmapDrawable(questionnaireAdapter.context, "tgs_aics_white_image_placeholder")).into(optionImageView);
                    ((ImageView) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_radio_group_image_enlarge"))).setOnClickListener(view2 -> {
                        Intent intent = new Intent(questionnaireAdapter.context, ImageAndVideoPreviewActivity.class);
                        intent.putParcelableArrayListExtra("aics_media_info_list", questionnaireAdapter.buildMediaList("1000", optionImg, false));
                        intent.putExtra("aics_current_media_unique_id", "1000");
                        questionnaireAdapter.context.startActivity(intent);
                    });
                }
            }
            final RadioButton radioButton = view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_radio_button"));
            radioButton.setTag(option.id);
            // This compares with option.id.equals, so a null option id throws here while a null
            // question.value just leaves the button unchecked.
            if (option.id.equals(question.value)) {
                radioButton.setChecked(true);
            }
            if (optionImageView != null) {
                // The radio controls only ever set the button checked. Tapping again never clears
                // the answer.
                optionImageView.setOnClickListener(view22 -> radioButton.setChecked(true));
            }
            final TextView textView = (TextView) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_title"));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(AicsUtils.buildLinkedEmojiText(option.label, questionnaireAdapter.context, null, textView.getTextSize(), 40));
            textView.setOnClickListener(view222 -> radioButton.setChecked(true));
            final TextView textView2 = (TextView) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_options_radio_button_description"));
            textView2.setVisibility(TextUtils.isEmpty(option.description) ? 8 : 0);
            textView2.setMovementMethod(LinkMovementMethod.getInstance());
            if (!TextUtils.isEmpty(option.description)) {
                textView2.setText(AicsUtils.buildLinkedEmojiText(option.description, questionnaireAdapter.context, null, textView2.getTextSize(), 40));
                textView2.setOnClickListener(view2222 -> radioButton.setChecked(true));
            }
            LinearLayout linearLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_inner_question_layout"));
            final SingleChoiceQuestion.ChoiceOption.OptionForm form = option.form;
            if (form != null && radioButton.isChecked()) {
                linearLayout.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_is_must"))).setVisibility(form.required ? View.VISIBLE : View.INVISIBLE);
                final EditText editText3 = (EditText) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_inner_question_edittext"));
                // Unlike the checkbox row, the inline edit text is forced to one line here.
                editText3.setSingleLine(true);
                editText3.setText(form.defaultValue);
                editText3.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    public void afterTextChanged(Editable editable) {
                        form.defaultValue = editText3.getText().toString();
                    }
                });
                spinner = (Spinner) view.findViewById(ResourceUtils.getIdResId(questionnaireAdapter.context, "tgs_aics_inner_question_spinner"));
                if (form.type.equals(SingleChoiceQuestion.OptionInputType.SELECT)) {
                    editText3.setVisibility(View.GONE);
                    spinner.setVisibility(View.VISIBLE);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    if (form.options == null || form.options.size() <= 0) {
                        spinner.setVisibility(View.GONE);
                    } else {
                        String[] strArr = new String[form.options.size()];
                        for (int i = 0; i < form.options.size(); i++) {
                            strArr[i] = ((SingleChoiceQuestion.ChoiceOption.OptionForm.OptionFormChoice) form.options.get(i)).label;
                        }
                        ArrayAdapter arrayAdapter = new ArrayAdapter<>(questionnaireAdapter.context, 17367048, strArr);
                        arrayAdapter.setDropDownViewResource(17367049);
                        spinner.setAdapter(arrayAdapter);
                    }
                } else if (form.type.equals(SingleChoiceQuestion.OptionInputType.TEXT)) {
                    editText3.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                    editText3.setHint(TextUtils.isEmpty(form.placeholder) ? ResourceUtils.getStringRes(questionnaireAdapter.context, "tgs_aics_redemption_placeholder") : form.placeholder);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            // This listener fires on both check and uncheck, and it stores this button's tag
            // either way. When another button in the same group gets unchecked, its tag can
            // briefly become the value before the new one's fires. Whichever fires last wins.
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                question.value = buttonView.getTag();
                question.validate(questionnaireAdapter.context);
                questionnaireAdapter.onAnswerChanged(position);
            });
            return true;
        }
        return false;
    }

    /**
     * Prepares choice-like questions in place before display: it drops null and hidden options,
     * then either shuffles them or arranges them by option group. It mutates the question objects
     * held in questions.
     */
    private void filterVisibleQuestions() {
        for (Question question : (List<Question>) questions) {
            if (question.type.equals(Question.QuestionType.SINGLE_CHOICE) || question.type.equals(Question.QuestionType.MULTIPLE_CHOICE) || question.type.equals(Question.QuestionType.DROPDOWN) || question.type.equals(Question.QuestionType.MATRIX) || question.type.equals(Question.QuestionType.SORT) || question.type.equals(Question.QuestionType.SCORE)) {
                List list;
                // SingleChoiceQuestion is checked before ChoiceQuestion, so a type that matches
                // both takes the single-choice path.
                if (question instanceof SingleChoiceQuestion) {
                    SingleChoiceQuestion singleChoiceQuestion = (SingleChoiceQuestion) question;
                    list = new ArrayList();
                    for (SingleChoiceQuestion.ChoiceOption choiceOption2 : (List<SingleChoiceQuestion.ChoiceOption>) singleChoiceQuestion.options) {
                        if (choiceOption2 != null && !choiceOption2.hidden) {
                            list.add(choiceOption2);
                        }
                    }
                    singleChoiceQuestion.options = list;
                    if (singleChoiceQuestion.optionGroups == null || singleChoiceQuestion.optionGroups.size() <= 0) {
                        shuffleQuestionOptions(singleChoiceQuestion);
                    } else {
                        groupQuestionOptions(singleChoiceQuestion);
                    }
                } else if (question instanceof ChoiceQuestion) {
                    ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
                    list = new ArrayList();
                    for (ChoiceQuestion.ChoiceOption choiceOption : (List<ChoiceQuestion.ChoiceOption>) choiceQuestion.options) {
                        if (choiceOption != null && !choiceOption.hidden) {
                            list.add(choiceOption);
                        }
                    }
                    choiceQuestion.options = list;
                    if (choiceQuestion.optionGroups == null || choiceQuestion.optionGroups.size() <= 0) {
                        shuffleAnswerOptions(choiceQuestion);
                    } else {
                        groupAnswerOptions(choiceQuestion);
                    }
                } else if (question instanceof ScoreMatrixQuestion) {
                    ScoreMatrixQuestion scoreMatrixQuestion = (ScoreMatrixQuestion) question;
                    if (scoreMatrixQuestion.optionGroups == null || scoreMatrixQuestion.optionGroups.size() <= 0) {
                        applyOptionOrder(scoreMatrixQuestion);
                    } else {
                        groupScaleOptions(scoreMatrixQuestion);
                    }
                } else if (question instanceof SortQuestion) {
                    SortQuestion sortQuestion = (SortQuestion) question;
                    list = new ArrayList();
                    for (SortQuestion.SortOption sortOption : (List<SortQuestion.SortOption>) sortQuestion.options) {
                        if (sortOption != null && !sortOption.hidden) {
                            list.add(sortOption);
                        }
                    }
                    sortQuestion.options = list;
                    // Shuffling happens before sortedOptions is set, so the initial sort answer is
                    // the shuffled order. Both fields then reference the same list.
                    shuffleOptions(sortQuestion);
                    sortQuestion.sortedOptions = sortQuestion.options;
                }
            }
        }
    }

    /**
     * Fills the shared header of a question row: required mark, title, description and title
     * video. Introduction, page break and divider rows, and a null question, are left untouched.
     */
    private void bindItemContent(final QuestionViewHolder holder, final Question question, final int position) {
        QuestionnaireAdapter questionnaireAdapter = this;
        QuestionViewHolder holder2 = holder;
        Question question2 = question;
        if (holder != null) {
            if (question2 != null && !question2.type.equals(Question.QuestionType.INTRODUCTION) && !question2.type.equals(Question.QuestionType.PAGE_BREAK)) {
                if (!question2.type.equals(Question.QuestionType.DIVIDER)) {
                    if (holder2.mustLabel != null) {
                        // INVISIBLE rather than GONE keeps the mark's space, so titles stay
                        // aligned whether or not a question is required.
                        holder2.mustLabel.setVisibility(question2.required ? View.VISIBLE : View.INVISIBLE);
                    }
                    if (holder2.titleText != null) {
                        holder2.titleText.setMovementMethod(LinkMovementMethod.getInstance());
                        // Link and emoji text is built off the main thread and posted back. If the
                        // holder is rebound before the result arrives, a stale title can land on
                        // the recycled row.
                        BackgroundExecutor.getInstance().execute(() -> {
                            // Rich-text questions use rawTitle; all others use tip. The length
                            // limit is 60 when expanded, otherwise 40.
                            final CharSequence sequence = AicsUtils.buildLinkedEmojiText(question.type.equals(Question.QuestionType.RICH_TEXT) ? question.rawTitle : question.tip, context, new AnswerResetListener(questionnaireAdapter, question, position), 0.0F, expanded ? 60 : 40);
                            ((Activity) context).runOnUiThread(() -> holder.titleText.setText(sequence));
                        });
                    }
                    if (holder2.descText != null) {
                        holder2.descText.setMovementMethod(LinkMovementMethod.getInstance());
                        // Visibility is set synchronously. Only the text itself waits for the
                        // background build, so an empty description never shows a blank gap.
                        holder2.descText.setVisibility(TextUtils.isEmpty(question2.description) ? View.GONE : View.VISIBLE);
                        if (!TextUtils.isEmpty(question2.description)) {
                            BackgroundExecutor.getInstance().execute(() -> {
                                final CharSequence sequence = AicsUtils.buildLinkedEmojiText(question.type.equals(Question.QuestionType.RICH_TEXT) ? question.rawDescription : question.description, context, new Preview4000Listener(questionnaireAdapter), 0.0F, 40);
                                ((Activity) context).runOnUiThread(() -> holder.descText.setText(sequence));
                            });
                        }
                    }
                    if (question2.titleConfig == null || question2.titleConfig.videos == null || question2.titleConfig.videos.isEmpty()) {
                        holder2.videoLayout.setVisibility(View.GONE);
                    } else {
                        holder2.videoLayout.setVisibility(View.VISIBLE);
                        // 16:9 cover sized to the full screen width
                        WindowManager windowManager = (WindowManager) questionnaireAdapter.context.getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        // getRealMetrics includes system bars, so this is the physical screen
                        // width, not the window width.
                        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                        int width = displayMetrics.widthPixels;
                        // Height is width / 16 * 9. For example, a width of 1080 px gives a height
                        // of 607 px after truncation.
                        int height = (int) ((((double) width) / 16.0d) * 9.0d);
                        ViewGroup.LayoutParams layoutParams = holder2.videoCover.getLayoutParams();
                        layoutParams.height = height;
                        holder2.videoCover.setLayoutParams(layoutParams);
                        // Only the first video's poster and URL are used, whatever the list
                        // length.
                        Glide.with(questionnaireAdapter.context).load(((Question.TitleConfig.VideoItem) question2.titleConfig.videos.get(0)).poster).placeholder(ResourceUtils.getMipmapDrawable(questionnaireAdapter.context, "tgs_aics_gray_image_placeholder")).into(holder2.videoCover);
                        holder2.videoCover.setOnClickListener(view -> {
                            questionnaireAdapter.context.startActivity(new Intent(questionnaireAdapter.context, VideoPlayerActivity.class).putExtra("video_url", ((Question.TitleConfig.VideoItem) question2.titleConfig.videos.get(0)).url));
                        });
                    }
                }
            }
        }
    }

    /**
     * Re-evaluates visibility for every question up to the current one. Each question is given
     * that same list, so visibility rules can depend on earlier answers.
     */
    private void refreshItems() {
        List questions = getQuestionsUpToCurrent();
        for (Question question : (List<Question>) questions) {
            question.refreshVisibility(questions);
        }
    }
}
