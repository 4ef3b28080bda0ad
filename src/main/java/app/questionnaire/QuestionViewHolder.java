package app.questionnaire;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aics.ResourceUtils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views for one questionnaire row. Which fields get set depends on viewType; the rest
 * stay null.
 */
public class QuestionViewHolder extends RecyclerView.ViewHolder {

	public TextView titleText;
	public TextView descText;
	public LinearLayout titleLayout;
	public TextView mustLabel;
	public TextView numberLabel;
	public TextView extraDescText;
	public EditText inputEdit;
	public TextView inputText;
	public LinearLayout optionsLayout;
	public TextView errorText;
	public TextView weightTipText;
	public FrameLayout videoLayout;
	public ImageView videoCover;
	public Button actionButton;
	public View dividerLine;

	public QuestionViewHolder(View itemLayout, int viewType, Context context) {
		super(itemLayout);
		// Type 0 is the title header row, with no input or options.
		if (viewType == 0) {
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_title_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_title_desc"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line_txt"));
		} else if (viewType == 1 || viewType == 14) {
			titleLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_layout"));
			mustLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_must"));
			numberLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title_number"));
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_description"));
			extraDescText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_extra_desc"));
			optionsLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout"));
			errorText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_error_msg_txt"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		} else if (viewType == 3) {
			titleLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_layout"));
			mustLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_must"));
			numberLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title_number"));
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_description"));
			extraDescText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_extra_desc"));
			inputEdit = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_input_et"));
			// Keep the parent from intercepting touches while the input is pressed
			inputEdit.setOnTouchListener((v, event) -> {
				int action = event.getAction();
				// While the finger is down the parent list is told not to intercept touches, so
				// the text can scroll. Returning false still lets the EditText take the event.
				if (action == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			});
			inputText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_input_tv"));
			errorText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_error_msg_txt"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		} else if (viewType == 4 ||
				viewType == 8 ||
				viewType == 9) {
			titleLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_layout"));
			mustLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_must"));
			numberLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title_number"));
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_description"));
			extraDescText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_extra_desc"));
			optionsLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_matrix_scale_root_layout"));
			errorText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_error_msg_txt"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		} else if (viewType == 2 || viewType == 10) {
			titleLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_layout"));
			mustLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_must"));
			numberLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title_number"));
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_description"));
			extraDescText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_extra_desc"));
			optionsLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout"));
			errorText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_error_msg_txt"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		} else if (viewType == 5) {
			titleLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_layout"));
			mustLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_must"));
			numberLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title_number"));
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_description"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		} else if (viewType == 7) {
			actionButton = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_end_btn"));
		} else if (viewType == 6) {
			actionButton = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_paginator_btn"));
		} else if (viewType == 11) {
			weightTipText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_weight_tip_txt"));
			titleLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_layout"));
			mustLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_must"));
			numberLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title_number"));
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_description"));
			extraDescText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_extra_desc"));
			optionsLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout"));
			errorText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_error_msg_txt"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		} else if (viewType == 12 || viewType == 13) {
			weightTipText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_weight_tip_txt"));
			titleLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_layout"));
			mustLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_must"));
			numberLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title_number"));
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_description"));
			extraDescText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_extra_desc"));
			optionsLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout"));
			errorText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_error_msg_txt"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		}

		// Looked up for every type. findViewById returns null where the layout has no video views,
		// so users must check for null.
		videoLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_video_layout"));
		videoCover = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_video_cover_image"));
	}
}
