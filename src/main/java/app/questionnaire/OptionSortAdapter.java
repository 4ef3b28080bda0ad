/*
 * Shows a sort question's options as a list in which ticking options ranks them in the order they
 * were ticked. The constructor keeps the options that are neither hidden nor disabled as rows, and
 * seeds the shared selectedKeys list from the question's current value. Each bind fills a row with
 * image, title, description, a rank badge on the checkbox, a drag handle for ticked rows and an
 * optional inner answer form. Toggling a checkbox adds or removes the option id in selectedKeys,
 * stores that list as the question's value, reorders the question's options, validates, and
 * notifies the listener. Touching the drag handle starts a drag in the SwipeRecyclerView.
 */
package app.questionnaire;

import app.model.ChoiceQuestion2.ChoiceOption;
import app.model.ChoiceQuestion2.OptionInputType;
import app.model.SortQuestion;
import app.model.SortQuestion.SortOption;
import app.ui.util.DrawableUtils;

import aics.AicsUtils;
import aics.ResourceUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrovan.aics.bean.MediaInfo;
import com.renrovan.aics.ui.activity.ImageAndVideoPreviewActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OptionSortAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Position given by the caller; it is passed to sortListener.onSelected on every toggle, not a
     * row index.
     */
    private final int position;
    private final SwipeRecyclerView recyclerView;
    private final SortQuestion questionnaire;
    /**
     * Option ids in the order they were ticked; index plus one is the rank drawn on the checkbox.
     * After the first toggle the question's value refers to this same list object.
     */
    private List selectedKeys = new ArrayList();
    /**
     * Rows to display, filled only in the constructor from the options present at that time.
     */
    private List items;
    private SortListener sortListener;

    /**
     * Receives the adapter's constructor position after each checkbox toggle, once the value,
     * option order and validation are updated.
     */
    interface SortListener {
        void onSelected(int position);
    }

    public OptionSortAdapter(Context context, SortQuestion questionnaire, SwipeRecyclerView recyclerView, int position) {
        this.context = context;
        this.questionnaire = questionnaire;
        if (items == null) {
            items = new ArrayList();
        }
        // Hidden or disabled options get no row.
        for (SortOption option : questionnaire.options) {
            if (!option.hidden && !option.disabled) {
                items.add(option);
            }
        }
        this.recyclerView = recyclerView;
        this.position = position;
        // Only String entries of a List value become selected keys; any other value leaves the
        // selection empty.
        if (questionnaire.value != null && questionnaire.value instanceof List) {
            for (Object item : (List<?>) questionnaire.value) {
                if (item instanceof String) {
                    selectedKeys.add((String) item);
                }
            }
        }
    }

    /**
     * A null entry returns without binding, so the recycled holder keeps the views of its previous
     * bind.
     */
    public void bindItem(OptionViewHolder viewHolder, int position) {
        SortOption item = (SortOption) items.get(position);
        if (item == null) {
            return;
        }
        viewHolder.bind(questionnaire, item);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is looked up by name at runtime and inflated without a parent.
        View itemView = View.inflate(context, ResourceUtils.getLayoutId(context, "tgs_aics_questionnaire_sort_item_view"), null);
        OptionViewHolder viewHolder = new OptionViewHolder(itemView);
        // The holder needs the list so its drag handle can start a drag.
        viewHolder.recyclerView = recyclerView;
        return viewHolder;
    }

    /**
     * Replaces the list reference; later toggles mutate the given list directly, and rows are not
     * rebound here.
     */
    public void setSelectedKeys(List selectedKeys) {
        this.selectedKeys = selectedKeys;
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((OptionViewHolder) holder, position);
    }

    /**
     * Implements OnTouchListener so it can serve as the drag handle's touch listener.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        private final CheckBox checkBox;
        private final TextView titleView;
        private final ImageView image;
        private final ImageView enlargeImage;
        private final TextView descriptionView;
        private final ImageView dragView;
        private final LinearLayout innerLayout;
        private final FrameLayout imageLayout;
        private final TextView mustLabel;
        private final EditText answerEditText;
        private final Spinner answerSpinner;
        private SwipeRecyclerView recyclerView;
        /**
         * Kept so the next bind can detach it before attaching a watcher for a different option.
         */
        private TextWatcher answerWatcher;

        public OptionViewHolder(View itemView) {
            super(itemView);
            imageLayout = (FrameLayout) itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_sort_image_layout"));
            image = (ImageView) itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_sort_image"));
            enlargeImage = (ImageView) itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_sort_image_enlarge"));
            checkBox = (CheckBox) itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_checkbox"));
            titleView = (TextView) itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_title"));
            dragView = (ImageView) itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_drag_view"));
            descriptionView = (TextView) itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_sort_description"));
            innerLayout = (LinearLayout) itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_inner_question_layout"));
            mustLabel = (TextView) itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_is_must"));
            answerEditText = (EditText) itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_inner_question_edittext"));
            answerSpinner = (Spinner) itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_inner_question_spinner"));
        }

        /**
         * Wraps one MediaInfo, with the first argument as file path and the image URL as display
         * name, for the preview activity.
         */
        private ArrayList buildMediaList(String itemUniqueId, String imagePath, boolean isSelect) {
            ArrayList mediaInfoList = new ArrayList();
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setFilePath(itemUniqueId);
            mediaInfo.setDisplayName(imagePath);
            mediaInfo.setSelected(isSelect);
            mediaInfoList.add(mediaInfo);
            return mediaInfoList;
        }

        // Selected options first, in selection order, followed by the remaining ones
        private List sortedOptions() {
            List options = new ArrayList();

            // With no question or no value there is no order to build, so an empty list is
            // returned.
            if (questionnaire == null || questionnaire.value == null) {
                return options;
            }

            List selectedOptionIds = new ArrayList();
            if (questionnaire.value instanceof List) {
                for (Object option : (List<?>) questionnaire.value) {
                    if (option instanceof String) {
                        selectedOptionIds.add((String) option);
                    }
                }
            }

            // Example: allOptions A, B, C, D with value ["C", "A"] yields C, A, B, D. Ids not
            // found in allOptions are skipped, and if no String entries exist the allOptions order
            // is kept.
            if (selectedOptionIds.size() > 0) {
                for (String id : (List<String>) selectedOptionIds) {
                    for (SortOption option : questionnaire.allOptions) {
                        if (id.equals(option.id)) {
                            options.add(option);
                        }
                    }
                }

                List unselectedOptions = new ArrayList();
                for (SortOption option : questionnaire.allOptions) {
                    if (!selectedOptionIds.contains(option.id)) {
                        unselectedOptions.add(option);
                    }
                }
                options.addAll(unselectedOptions);
            } else {
                options.addAll(questionnaire.allOptions);
            }

            return options;
        }

        /**
         * count is the option's 1-based rank; a ticked box gets a filled blue background showing
         * the rank, an unticked one a grey outline and no text.
         */
        public void updateCheckBackground(int count) {
            if (checkBox.isChecked()) {
                checkBox.setBackground(DrawableUtils.createStrokedDrawable(
                        Color.parseColor("#038cf4"),
                        AicsUtils.dpToPx(context, 1.5f),
                        AicsUtils.dpToPx(context, 1.3f),
                        Color.parseColor("#038cf4")
                ));
                checkBox.setText(String.valueOf(count));
            } else {
                checkBox.setBackground(DrawableUtils.createStrokedDrawable(
                        android.R.color.transparent,
                        AicsUtils.dpToPx(context, 1.5f),
                        AicsUtils.dpToPx(context, 1.3f),
                        Color.parseColor("#cdcdcd")
                ));
                checkBox.setText("");
            }
        }

        public void bind(SortQuestion questionnaire, SortOption option) {
            // Bind image
            if (option.imageUrls != null && option.imageUrls.size() > 0) {
                // Only the first image URL is shown; an empty URL hides the image area.
                String imagePath = option.imageUrls.get(0);
                if (!TextUtils.isEmpty(imagePath)) {
                    imageLayout.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(imagePath)
                            .placeholder(ResourceUtils.getMipmapDrawable(context, "tgs_aics_white_image_placeholder"))
                            .into(image);
                    // The enlarge button opens the preview activity with a one-item media list and
                    // a current-item id.
                    enlargeImage.setOnClickListener(v ->
                            context.startActivity(new Intent(context, ImageAndVideoPreviewActivity.class)
                                    .putParcelableArrayListExtra("aics_media_info_list", buildMediaList("6000", imagePath, false))
                                    .putExtra("aics_current_media_unique_id", "2000"))
                    );
                } else {
                    imageLayout.setVisibility(View.GONE);
                }
            } else {
                imageLayout.setVisibility(View.GONE);
            }

            // Bind checkbox
            // The change listener from the previous bind is detached first, so setting the box to
            // match this option's selection here does not run it.
            checkBox.setOnCheckedChangeListener(null);
            // The option id rides on the checkbox tag so the change listener reads its key from
            // the button itself.
            checkBox.setTag(option.id);
            checkBox.setChecked(selectedKeys.contains(option.id));

            // 1-based rank of this option among the selected keys, or -1
            int optionPosition = -1;
            for (int i = 0; i < selectedKeys.size(); i++) {
                if (((String) selectedKeys.get(i)).equals(option.id)) {
                    optionPosition = i + 1;
                    break;
                }
            }
            updateCheckBackground(optionPosition);

            // Bind listener
            if (image != null) {
                // Tapping the image flips the checkbox, which runs the change listener attached at
                // the end of bind.
                image.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
            }

            // Bind title
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            // LinkMovementMethod lets links inside the built label text respond to taps.
            titleView.setText(AicsUtils.buildLinkedEmojiText(option.label, context, null, titleView.getTextSize(), 40));
            titleView.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));

            // Set drag view
            dragView.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.INVISIBLE);
            dragView.setOnTouchListener(checkBox.isChecked() ? this : null);

            // Set description
            descriptionView.setVisibility(TextUtils.isEmpty(option.description) ? View.GONE : View.VISIBLE);
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            if (!TextUtils.isEmpty(option.description)) {
                descriptionView.setText(AicsUtils.buildLinkedEmojiText(option.description, context, null, descriptionView.getTextSize(), 40));
                descriptionView.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
            }

            // Set inner layout
            ChoiceOption.OptionForm form = option.form;
            // Detaching first keeps the setText below from writing this option's default into a
            // previous option's form.
            if (answerWatcher != null) {
                answerEditText.removeTextChangedListener(answerWatcher);
                answerWatcher = null;
            }
            // The inner form appears only for ticked options that carry one.
            if (form != null && checkBox.isChecked()) {
                innerLayout.setVisibility(View.VISIBLE);
                mustLabel.setVisibility(form.required ? View.VISIBLE : View.INVISIBLE);
                // The watcher is attached after this setText, so loading the stored value does not
                // write it back.
                answerEditText.setText(form.defaultValue);
                // The previous bind's watcher is removed above, so only the watcher added here
                // writes into this option's form.
                answerWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Typed text is stored on the form itself, so a later bind refills the
                        // field with it.
                        form.defaultValue = answerEditText.getText().toString();
                    }
                };
                answerEditText.addTextChangedListener(answerWatcher);

                // SELECT forms show a spinner of the form options' labels in place of the text
                // field.
                if (form.type.equals(OptionInputType.SELECT)) {
                    answerEditText.setVisibility(View.GONE);
                    answerSpinner.setVisibility(View.VISIBLE);
                    answerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    if (form.options != null && form.options.size() > 0) {
                        String[] mItems = new String[form.options.size()];
                        for (int i = 0; i < form.options.size(); i++) {
                            mItems[i] = form.options.get(i).label;
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, mItems);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        answerSpinner.setAdapter(adapter);
                    } else {
                        // Without form options the spinner is hidden as well, leaving no input
                        // visible.
                        answerSpinner.setVisibility(View.GONE);
                    }
                } else if (form.type.equals(OptionInputType.INPUT)) {
                    answerEditText.setVisibility(View.VISIBLE);
                    answerSpinner.setVisibility(View.GONE);
                    // INPUT forms fall back to a string resource as hint when no placeholder is
                    // set.
                    answerEditText.setHint(TextUtils.isEmpty(form.placeholder) ? ResourceUtils.getStringRes(context, "tgs_aics_redemption_placeholder") : form.placeholder);
                }
            } else {
                innerLayout.setVisibility(View.GONE);
            }

            // On checkbox check state change
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String key = (String) buttonView.getTag();
                // Removal shifts later ranks down: unticking A in ["B", "A", "C"] leaves ["B",
                // "C"], so C becomes rank 2. Other rows' badges change only when they are rebound.
                if (selectedKeys.contains(key)) {
                    selectedKeys.remove(key);
                } else {
                    selectedKeys.add(key);
                }
                // The question holds the same list object as selectedKeys, so later toggles update
                // the value without reassignment.
                questionnaire.value = selectedKeys;
                // Rebuilt from allOptions with ticked options first, in tick order.
                questionnaire.options = sortedOptions();
                questionnaire.validate(context);
                if (sortListener != null) {
                    sortListener.onSelected(position);
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the initial press starts the drag; returning false leaves the event unconsumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                recyclerView.startDrag(this);
            }
            return false;
        }
    }
}
