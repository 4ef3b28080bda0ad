/*
 * Backs a list of form fields and builds a fresh row view for each field every time a row is
 * requested. The layout depends on the field type: read-only text, single-line or number input,
 * multi-line input, a select-style row, or a picture/video grid. Input rows write typed text
 * straight back into the field's selectedLabels and show required or format errors when the
 * focused row loses focus. Tapping a picture row's add tile calls pickImages, which records the
 * target; the host then passes the chosen items to onImagesPicked, which appends them and redraws
 * the grid. collectSelectedImages flattens every field's media into items whose paths are prefixed
 * with the field id and keySeparator.
 */
package app.questionnaire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import app.api.FieldParser;
import app.api.FieldType;
import aics.AicsState;
import aics.AicsUtils;
import aics.ResourceUtils;

import com.bumptech.glide.Glide;
import com.renrovan.aics.ui.activity.FormCreateActivity;
import com.renrovan.aics.ui.activity.PhotoPreviewActivity;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormAdapter extends BaseAdapter {
    /**
     * Maximum attachment count for each field id. Every picture or video row stores 9 here when it
     * is built, and refreshPictures reads it to decide whether an add tile is drawn.
     */
    private final Map pictureLimits;
    /**
     * Media chosen so far, keyed by field id. The list is written back after each pick or removal
     * and read by getImagesFor and collectSelectedImages.
     */
    private final Map selectedImagesByField;
    private final ActivityResultLauncher pickerLauncher;
    /**
     * Passed with the storage permission request so the host can match the permission result to
     * this adapter.
     */
    private final int requestCode;
    /**
     * Position of the input row that last gained focus, or -1 before any row has. The focus
     * listeners compare against it so that validation runs only when the row that held focus loses
     * it.
     */
    private int focusedPosition = -1;
    /**
     * Replaced each time a picture or video row is built, so it always refers to the last one
     * created.
     */
    private PictureHolder currentPictureHolder;
    /**
     * Together with currentField and pictureHolder, this is set by pickImages and consumed by
     * onImagesPicked. If any of the three is still null, onImagesPicked ignores the result.
     */
    private ArrayList selectedImages;
    private FieldParser.FieldConfig currentField;
    /**
     * Number of tiles per grid row, also used as the divisor for tile width. It must stay
     * positive.
     */
    private int columnCount = 4;
    private PictureHolder pictureHolder;
    /**
     * Expected to hold FieldParser.FieldConfig objects, because getView casts each element to that
     * type.
     */
    public List items = new ArrayList<>();
    public Context context;
    /**
     * Inserted between the field id and the file path by collectSelectedImages.
     */
    private final String keySeparator;

    /**
     * Only stores its arguments and creates empty maps. No rows exist until setItems supplies
     * fields.
     */
    public FormAdapter(Context context, String keySeparator, ActivityResultLauncher pickerLauncher, int requestCode) {
        this.context = context;
        this.keySeparator = keySeparator;
        this.pictureLimits = new HashMap<>();
        this.selectedImagesByField = new HashMap<>();
        this.pickerLauncher = pickerLauncher;
        this.requestCode = requestCode;
    }

    /**
     * Glide loads the file at the item's path into the view asynchronously, so the tile can appear
     * before its image does.
     */
    private void loadImage(ImageItem imageItem, ImageView imageView) {
        Glide.with(context).load(imageItem.path).into(imageView);
    }

    /**
     * The position is set as a tag on input views so their focus listeners know which row they
     * belong to. Any type not handled below gets an empty LinearLayout.
     */
    private View createView(FieldParser.FieldConfig field, int position) {
        View view;
        switch (field.type) {
            case FieldTypeText: {
                int resId = ResourceUtils.getLayoutId(context, "tgs_aics_form_text_item");
                view = View.inflate(context, resId, null);
                TextItemHolder holder = new TextItemHolder(view);
                holder.requiredMark.setVisibility(field.required ? View.VISIBLE : View.INVISIBLE);
                holder.titleView.setText(field.label.toString());
                holder.descView.setText(field.text);
                // The description becomes clickable only when an href is set, and the link opens
                // only when the context is a FormCreateActivity.
                if (!TextUtils.isEmpty(field.href)) {
                    holder.descView.setOnClickListener(v -> {
                        if (context instanceof FormCreateActivity) {
                            ((FormCreateActivity) context).openFaqUrl(field.href, "", false);
                        }
                    });
                }
                break;
            }
            case FieldTypeNumberInput:
            case FieldTypeInput: {
                int resId = ResourceUtils.getLayoutId(context, "tgs_aics_form_singleinput_item");
                view = View.inflate(context, resId, null);
                SingleInputHolder holder = new SingleInputHolder(view);
                holder.requiredMark.setVisibility(field.required ? View.VISIBLE : View.INVISIBLE);
                holder.titleView.setText(field.label.toString());
                holder.inputView.setHint(field.placeholder);

                // A numberFormat of 0 allows digits only. Any other value also allows a sign and a
                // decimal point.
                if (field.type == FieldType.FieldTypeNumberInput) {
                    if (field.numberFormat == 0) {
                        holder.inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        // signed decimal numbers
                        holder.inputView.setInputType(InputType.TYPE_CLASS_NUMBER
                                | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    }
                } else {
                    holder.inputView.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                // Restores text typed earlier, since rows are rebuilt from the field on every
                // getView. The cursor is then placed at the end of that text.
                holder.inputView.setText(field.selectedLabels);
                if (field.selectedLabels != null) {
                    holder.inputView.setSelection(field.selectedLabels.length());
                }
                // Shows any error already recorded on the field as soon as the row is built, not
                // just after a focus change.
                updateSingleInputError(field, holder);
                holder.inputView.setTag(position);
                holder.inputView.setOnFocusChangeListener((v, hasFocus) -> {
                    int currentPosition = (Integer) v.getTag();
                    // Validates only when the row that held focus loses it; any other focus change
                    // just records the new position. For required fields missingRequired is the
                    // "required but blank" flag, and whitespace counts as blank.
                    if (!hasFocus && focusedPosition == currentPosition) {
                        if (field.required) {
                            field.missingRequired = field.selectedLabels == null || field.selectedLabels.trim().length() == 0;
                        }
                        updateSingleInputError(field, holder);
                    } else {
                        focusedPosition = currentPosition;
                    }
                });

                holder.inputView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Text longer than a positive max is cut to max characters. The setText
                        // call re-enters this listener with the shorter text, which then passes.
                        // For example, with max 5, "abcdef" becomes "abcde" with the cursor at 5.
                        // A max of 0 or less means there is no limit.
                        if (field.max > 0 && field.max < s.length()) {
                            String trimmedString = s.toString().substring(0, field.max);
                            holder.inputView.setText(trimmedString);
                            holder.inputView.setSelection(field.max);
                        }
                        // Reads the view after any cut, so the field always holds exactly what is
                        // shown.
                        field.selectedLabels = String.valueOf(holder.inputView.getText());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Decimal checks apply only to number fields with a positive precision.
                        // Plain text and integer-only fields skip them.
                        if (field.type == FieldType.FieldTypeNumberInput && field.numberPrecision > 0) {
                            String input = s.toString();
                            // A lone point is cleared because isValidDecimal needs at least one
                            // digit before the point.
                            if (input.equals(".")) {
                                holder.inputView.setText("");
                                return;
                            }
                            // drop the last typed character when it exceeds the allowed decimal places
                            if (!TextUtils.isEmpty(s.toString()) && !isValidDecimal(s.toString(), field.numberPrecision)) {
                                // Deletes from one character before the selection start up to the
                                // selection end, then resets the text and moves the cursor to the
                                // end. With precision 2, typing "1.234" leaves "1.23".
                                s.delete(holder.inputView.getSelectionStart() - 1, holder.inputView.getSelectionEnd());
                                holder.inputView.setText(s);
                                holder.inputView.setSelection(s.length());
                            }
                        }
                    }
                });
                break;
            }
            // Follows the same rules as the single-line input for restoring text, focus validation
            // and the max cut. It has no input-type or decimal handling.
            case FieldTypeTextarea: {
                int resId = ResourceUtils.getLayoutId(context, "tgs_aics_form_multiinput_item");
                view = View.inflate(context, resId, null);
                MultiInputHolder holder = new MultiInputHolder(view);
                holder.requiredMark.setVisibility(field.required ? View.VISIBLE : View.INVISIBLE);
                holder.titleView.setText(field.label.toString());
                holder.inputView.setHint(field.placeholder);
                holder.inputView.setText(field.selectedLabels);
                if (field.selectedLabels != null) {
                    holder.inputView.setSelection(field.selectedLabels.length());
                }
                // Shows any recorded error right away when the row is rebuilt.
                updateMultiInputError(field, holder);
                holder.inputView.setTag(position);
                holder.inputView.setOnFocusChangeListener((v, hasFocus) -> {
                    int currentPosition = (Integer) v.getTag();
                    if (!hasFocus && focusedPosition == currentPosition) {
                        if (field.required) {
                            field.missingRequired = field.selectedLabels == null || field.selectedLabels.trim().length() == 0;
                        }
                        updateMultiInputError(field, holder);
                    } else {
                        focusedPosition = currentPosition;
                    }
                });
                holder.inputView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Applies the same max cut as the single-line input. For example, with max
                        // 3, "abcd" becomes "abc".
                        if (field.max > 0 && field.max < s.length()) {
                            String trimmedString = s.toString().substring(0, field.max);
                            holder.inputView.setText(trimmedString);
                            holder.inputView.setSelection(field.max);
                        }
                        field.selectedLabels = String.valueOf(holder.inputView.getText());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                break;
            }
            case FieldTypeMultipleSelect:
            case FieldTypeSelect:
            case FieldTypeDate:
            case FieldTypeDateRange: {
                // One layout shows the chosen labels, or the placeholder when nothing is chosen,
                // for all four types. This adapter attaches no click listener to it.
                int resId = ResourceUtils.getLayoutId(context, "tgs_aics_form_select_item");
                view = View.inflate(context, resId, null);
                SelectHolder holder = new SelectHolder(view);
                holder.requiredMark.setVisibility(field.required ? View.VISIBLE : View.INVISIBLE);
                holder.titleView.setText(field.label.toString());
                holder.selectView.setHint(field.placeholder);
                holder.selectView.setText(field.selectedLabels);
                // For these types missingRequired is shown as the "required but blank" error and
                // not recomputed here; the row only displays it.
                if (field.missingRequired) {
                    holder.errorView.setText(String.format(ResourceUtils.getStringRes(context,
                            "tgs_aics_form_required_fields"), field.label));
                    holder.errorView.setVisibility(View.VISIBLE);
                } else {
                    holder.errorView.setVisibility(View.GONE);
                }
                break;
            }
            case FieldTypePicture:
            case FieldTypeVideo: {
                // up to nine attachments per field
                pictureLimits.put(field.id, 9);
                int resId = ResourceUtils.getLayoutId(context, "tgs_aics_form_picture_item");
                view = View.inflate(context, resId, null);
                currentPictureHolder = new PictureHolder(view);
                currentPictureHolder.requiredMark.setVisibility(field.required ? View.VISIBLE : View.INVISIBLE);
                currentPictureHolder.titleView.setText(field.label.toString());
                // The error reflects the field's flag, which the removal listener in
                // bindPictureItem and onImagesPicked update.
                if (field.missingRequired) {
                    currentPictureHolder.errorView.setText(String.format(ResourceUtils.getStringRes(context,
                            "tgs_aics_form_required_fields"), field.label));
                    currentPictureHolder.errorView.setVisibility(View.VISIBLE);
                } else {
                    currentPictureHolder.errorView.setVisibility(View.GONE);
                }
                // Draws the grid from the field's current list every time the row is built.
                refreshPictures(currentPictureHolder, field);
                break;
            }
            default: {
                // Unknown types produce an empty row so the list still gets a view for that
                // position.
                view = new LinearLayout(context);
                break;
            }
        }
        return view;
    }

    /**
     * Checks run in order: the required-but-blank flag, then the regex, then the minimum length.
     * The first failure shows its message and later checks are skipped. Null text with no required
     * flag shows no error. For example, min 3 with "ab" shows the incorrect-format message.
     */
    private void updateSingleInputError(FieldParser.FieldConfig field, SingleInputHolder holder) {
        if (field.missingRequired) {
            holder.errorView.setText(String.format(ResourceUtils.getStringRes(context,
                    "tgs_aics_form_required_fields"), field.label));
            holder.errorView.setVisibility(View.VISIBLE);
            return;
        }
        holder.errorView.setVisibility(View.GONE);
        if (field.selectedLabels == null) {
            return;
        }
        boolean valid;
        if (!TextUtils.isEmpty(field.regExpression)) {
            // The message is set before the check, and visibility decides whether it appears.
            // String.matches needs the whole text to match the expression.
            holder.errorView.setText(String.format(ResourceUtils.getStringRes(context,
                    "tgs_aics_form_incorrect_format"), field.label));
            valid = field.selectedLabels.matches(field.regExpression);
            holder.errorView.setVisibility(valid ? View.GONE : View.VISIBLE);
            if (!valid) {
                return;
            }
        }
        // A min of 0 or less means there is no minimum length. The length is counted on the raw
        // text, including spaces.
        if (field.min > 0) {
            if (field.selectedLabels.length() < field.min) {
                holder.errorView.setText(String.format(ResourceUtils.getStringRes(context,
                        "tgs_aics_form_incorrect_format"), field.label));
                holder.errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isValidDecimal(String input, int precision) {
        // The text may start with a minus sign, then must have one or more digits, may have one
        // point, and may have up to precision digits after it; a lone minus is kept while typing.
        // With precision 2, "12.5", "-1" and "3." match but ".5" does not.
        String regex = "^-?(\\d+\\.?\\d{0," + precision + "})?$";
        // The pattern is rebuilt on each call because the precision is part of the expression.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        return m.matches();
    }

    /**
     * Rebuilds the grid from scratch. It clears all children, then adds one tile per chosen item
     * in list order, and adds the add tile last if the field is under its limit. It does nothing
     * when the layout has no grid view.
     */
    private void refreshPictures(PictureHolder holder, FieldParser.FieldConfig field) {
        if (holder.pictureGrid == null) {
            return;
        }
        holder.pictureGrid.setVisibility(View.VISIBLE);
        holder.pictureGrid.removeAllViews();
        holder.pictureGrid.setColumnCount(columnCount);
        // A field with nothing chosen counts as 0, so only the add tile is drawn.
        int itemCount = getImagesFor(field.id).size();

        int screenWidth = AicsUtils.getScreenWidth(context);
        // The margin kept from the screen width is 80 dp in the landscape or reverse landscape
        // layout and 30 dp otherwise; each of the columnCount tiles gets an equal share of the
        // rest. For example, 1080 px wide at 3x density with the 30 dp margin (90 px) and 4
        // columns gives 247 px tiles.
        int extraWidth = AicsUtils.dpToPx(context, AicsState.landscape || AicsState.reverseLandscape ? 80 : 30);
        int itemSize = (screenWidth - extraWidth) / columnCount;
        ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);

        // the add button is shown only while the field is below its limit
        if (itemCount < (Integer) pictureLimits.get(field.id)) {
            // With the limit of 9, eight items give eight tiles plus the add tile, while nine
            // items give nine tiles and no add tile.
            holder.pictureGrid.setVisibility(View.VISIBLE);
            ImageView addButton = new ImageView(context);
            addButton.setLayoutParams(itemLayoutParams);
            addButton.setImageDrawable(ResourceUtils.getMipmapDrawable(context, "tgs_aics_add_pic"));
            addButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addButton.setPadding(
                    AicsUtils.dpToPx(context, 5), AicsUtils.dpToPx(context, 5), AicsUtils.dpToPx(context, 5), AicsUtils.dpToPx(context, 5));
            addButton.setOnClickListener(view -> pickImages(holder, field));
            // Tiles are added before the add button so that it always sits in the last cell.
            for (int i = 0; i < itemCount; i++) {
                RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(
                        ResourceUtils.getLayoutId(context, "tgs_aics_a_layout_pic_select"), null);
                itemView.setLayoutParams(itemLayoutParams);
                itemView.setPadding(
                        AicsUtils.dpToPx(context, 5), AicsUtils.dpToPx(context, 5),
                        AicsUtils.dpToPx(context, 5), AicsUtils.dpToPx(context, 5));
                bindPictureItem(itemView, i, holder, field);
                holder.pictureGrid.addView(itemView);
            }
            holder.pictureGrid.addView(addButton);
        } else {
            // The field is at or over its limit, so only the existing tiles are drawn.
            holder.pictureGrid.setVisibility(View.VISIBLE);
            for (int i = 0; i < itemCount; i++) {
                RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(
                        ResourceUtils.getLayoutId(context, "tgs_aics_a_layout_pic_select"), null);
                itemView.setLayoutParams(itemLayoutParams);
                itemView.setPadding(
                        AicsUtils.dpToPx(context, 5), AicsUtils.dpToPx(context, 5),
                        AicsUtils.dpToPx(context, 5), AicsUtils.dpToPx(context, 5));
                bindPictureItem(itemView, i, holder, field);
                holder.pictureGrid.addView(itemView);
            }
        }
    }

    /**
     * Fills one tile: child 0 of the inflated layout shows the image and child 1 is the remove
     * control. The position is the item's index in the field's list when the grid was drawn. Every
     * removal redraws the whole grid, which rebinds the remaining tiles with fresh indices.
     */
    private void bindPictureItem(RelativeLayout itemView, int position, PictureHolder holder, FieldParser.FieldConfig field) {
        ArrayList fieldImages = getImagesFor(field.id);
        ImageView imageView = (ImageView) itemView.getChildAt(0);
        ImageView closeView = (ImageView) itemView.getChildAt(1);
        loadImage((ImageItem) fieldImages.get(position), imageView);
        // Removing an item recalculates missingRequired. A non-empty list clears it, while an
        // empty list sets it to whether the field is required. So removing the last image of a
        // required field brings the error back.
        closeView.setOnClickListener(v -> {
            fieldImages.remove(position);
            if (fieldImages.size() > 0) {
                field.missingRequired = false;
            } else {
                field.missingRequired = field.required;
            }
            // Rebuilds all rows so the error text matches the new flag. The list is then stored
            // and the grid redrawn.
            notifyDataSetChanged();
            selectedImagesByField.put(field.id, fieldImages);
            refreshPictures(holder, field);
        });
        // Opens the preview screen, passing the item's path as the "image_url" extra.
        imageView.setOnClickListener(view -> {
            context.startActivity(new Intent(context, PhotoPreviewActivity.class).putExtra("image_url",
                    ((ImageItem) fieldImages.get(position)).getPath()));
        });
    }

    /**
     * Applies the same rule order as updateSingleInputError to a multi-line row: required flag,
     * then regex, then minimum length.
     */
    private void updateMultiInputError(FieldParser.FieldConfig field, MultiInputHolder holder) {
        if (field.missingRequired) {
            holder.errorView.setText(String.format(ResourceUtils.getStringRes(context,
                    "tgs_aics_form_required_fields"), field.label));
            holder.errorView.setVisibility(View.VISIBLE);
            return;
        }
        holder.errorView.setVisibility(View.GONE);
        if (field.selectedLabels == null) {
            return;
        }
        boolean valid;
        if (!TextUtils.isEmpty(field.regExpression)) {
            holder.errorView.setText(String.format(ResourceUtils.getStringRes(context,
                    "tgs_aics_form_incorrect_format"), field.label));
            valid = field.selectedLabels.matches(field.regExpression);
            holder.errorView.setVisibility(valid ? View.GONE : View.VISIBLE);
            if (!valid) {
                return;
            }
        }
        if (field.min > 0) {
            if (field.selectedLabels.length() < field.min) {
                holder.errorView.setText(String.format(ResourceUtils.getStringRes(context,
                        "tgs_aics_form_incorrect_format"), field.label));
                holder.errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The recycled view is ignored and every call builds a new row through createView. Row state
     * therefore lives in the FieldConfig objects rather than in the views.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return createView((FieldParser.FieldConfig) items.get(i), i);
    }

    /**
     * Returns new ImageItems, one for each chosen item, whose path is the field id, then
     * keySeparator, then the original path. For example, id "f1", separator "|" and path "/a.jpg"
     * give "f1|/a.jpg". Fields come in HashMap key order, which is not fixed, while items within a
     * field keep their list order.
     */
    public ArrayList<ImageItem> collectSelectedImages() {
        ArrayList result = new ArrayList<>();
        Set<String> keys = selectedImagesByField.keySet();
        for (String key : keys) {
            ArrayList fieldImages = (ArrayList) selectedImagesByField.get(key);
            if (fieldImages != null) {
                for (ImageItem imageItem : (ArrayList<ImageItem>) fieldImages) {
                    ImageItem newItem = new ImageItem();
                    newItem.setPath(key + keySeparator + imageItem.getPath());
                    result.add(newItem);
                }
            }
        }
        return result;
    }

    /**
     * Returns the field recorded by the last pickImages call, or null before any.
     */
    public FieldParser.FieldConfig getCurrentField() {
        return currentField;
    }

    /**
     * Returns the holder recorded by the last pickImages call, or null before any.
     */
    public PictureHolder getPictureHolder() {
        return pictureHolder;
    }

    /**
     * Returns the stored list for the field, or a new empty list that is not put in the map. Items
     * added to that new list count only after the caller stores it back, as onImagesPicked and the
     * removal listener do.
     */
    public ArrayList getImagesFor(String fieldId) {
        ArrayList images = (ArrayList) selectedImagesByField.get(fieldId);
        if (images == null) {
            images = new ArrayList();
        }
        return images;
    }

    /**
     * Records the holder, field and current list so that onImagesPicked knows where results go. On
     * API 32 and below, a missing read-storage permission is requested and the method returns
     * without opening the picker, and it does not reopen the picker itself. Otherwise it launches
     * the system media picker, limited to videos for video fields and to images for all other
     * fields.
     */
    public void pickImages(PictureHolder holder, FieldParser.FieldConfig field) {
        this.pictureHolder = holder;
        this.currentField = field;
        this.selectedImages = getImagesFor(field.id);
        // storage permission is only requested up to API 32
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ((Activity) context).requestPermissions(
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode);
                return;
            }
        }
        pickerLauncher.launch(
                new PickVisualMediaRequest.Builder().setMediaType(
                        field.type == FieldType.FieldTypeVideo
                                ? ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE
                                : ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
    }

    /**
     * Appends each picked item to the list recorded by pickImages, unless
     * AicsUtils.isOverHundredMb reports its file size as over the limit. It then clears
     * missingRequired, stores the list, rebuilds the rows and redraws the grid. It returns without
     * doing anything if pickImages has not run.
     */
    public void onImagesPicked(ArrayList<ImageItem> imageItems) {
        if (pictureHolder == null || currentField == null || selectedImages == null) {
            return;
        }
        // oversized files are skipped and reported once
        boolean hasOversize = false;
        for (ImageItem imageItem : imageItems) {
            long fileSize = AicsUtils.getFileSize(context, new File(imageItem.getPath()));
            if (AicsUtils.isOverHundredMb(fileSize)) {
                hasOversize = true;
            } else {
                selectedImages.add(imageItem);
            }
        }
        currentField.missingRequired = false;
        // Rebuilds the rows so the cleared required error disappears.
        notifyDataSetChanged();
        selectedImagesByField.put(currentField.id, selectedImages);
        refreshPictures(pictureHolder, currentField);
        if (hasOversize) {
            Toast.makeText(
                    context,
                    ResourceUtils.getStringRes(context, "tgs_aics_pic_or_video_over_size"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the given list itself rather than a copy, then rebuilds all rows.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw anything; the new count takes effect on the next refreshPictures. The count
     * must be positive because tile width is divided by it.
     */
    public void setColumnCount(int count) {
        this.columnCount = count;
    }

    /**
     * Each holder looks up its views by resource name through ResourceUtils and tags the root view
     * with itself.
     */
    private static class TextItemHolder {
        public final View rootView;
        public final TextView requiredMark;
        public final TextView titleView;
        public final TextView descView;
        public final TextView errorView;

        public TextItemHolder(View view) {
            Context context = view.getContext();
            this.requiredMark = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_must"));
            this.titleView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_title"));
            this.descView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_desc_text"));
            this.errorView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_error_text"));
            this.rootView = view;
            view.setTag(this);
        }
    }

    /**
     * Used for single-line and number fields. It binds the form_single_input view.
     */
    private static class SingleInputHolder {
        public final View rootView;
        public final TextView requiredMark;
        public final TextView titleView;
        public final EditText inputView;
        public final TextView errorView;

        public SingleInputHolder(View view) {
            Context context = view.getContext();
            this.requiredMark = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_must"));
            this.titleView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_title"));
            this.inputView = (EditText) view.findViewById(ResourceUtils.getIdResId(context, "form_single_input"));
            this.errorView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_error_text"));
            this.rootView = view;
            view.setTag(this);
        }
    }

    /**
     * Used for textarea fields. It binds the form_multi_input view.
     */
    private static class MultiInputHolder {
        public final View rootView;
        public final TextView requiredMark;
        public final TextView titleView;
        public final EditText inputView;
        public final TextView errorView;

        public MultiInputHolder(View view) {
            Context context = view.getContext();
            this.requiredMark = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_must"));
            this.titleView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_title"));
            this.inputView = (EditText) view.findViewById(ResourceUtils.getIdResId(context, "form_multi_input"));
            this.errorView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_error_text"));
            this.rootView = view;
            view.setTag(this);
        }
    }

    /**
     * Used for select, multi-select, date and date-range fields. The value is shown in a TextView,
     * not an EditText.
     */
    private static class SelectHolder {
        public final View rootView;
        public final TextView requiredMark;
        public final TextView titleView;
        public final TextView selectView;
        public final TextView errorView;

        public SelectHolder(View view) {
            Context context = view.getContext();
            this.requiredMark = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_must"));
            this.titleView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_title"));
            this.selectView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_select_text"));
            this.errorView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_error_text"));
            this.rootView = view;
            view.setTag(this);
        }
    }

    /**
     * Public because getPictureHolder exposes it to callers outside the adapter.
     */
    public static class PictureHolder {
        public final View rootView;
        public final TextView requiredMark;
        public final TextView titleView;
        public final GridLayout pictureGrid;
        public final TextView errorView;

        public PictureHolder(View view) {
            Context context = view.getContext();
            this.requiredMark = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_must"));
            this.titleView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_title"));
            this.pictureGrid = (GridLayout) view.findViewById(ResourceUtils.getIdResId(context, "form_picture_gridview"));
            this.errorView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "form_error_text"));
            this.rootView = view;
            view.setTag(this);
        }
    }
}
