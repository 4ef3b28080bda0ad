/*
 * Finds the child views of a questionnaire row once per view holder, choosing which ids to look up
 * by the QuestionnaireAdapter view type passed in. Each id is resolved from its name at run time
 * through ResourceUtils and then found in the inflated row layout. The fields are public for
 * direct access. A field that the matching branch does not look up stays null. Only the input type
 * adds behavior, a touch listener on its EditText. The two video views are looked up for every
 * type.
 */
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

public class QuestionViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Each of these fields is set only by the branches below that look it up, so code reading a
	 * field must expect null for view types that lack it.
	 */
	public TextView titleText;
	public TextView descText;
	public LinearLayout titleLayout;
	public TextView mustLabel;
	public TextView numberLabel;
	public TextView extraDescText;
	/**
	 * inputEdit and inputText are set only for TYPE_INPUT.
	 */
	public EditText inputEdit;
	public TextView inputText;
	public LinearLayout optionsLayout;
	public TextView errorText;
	/**
	 * weightTipText is set only for the weight and the two matrix types.
	 */
	public TextView weightTipText;
	public FrameLayout videoLayout;
	public ImageView videoCover;
	/**
	 * actionButton is set only for the submit and paginator types, from a different button id in
	 * each.
	 */
	public Button actionButton;
	public View dividerLine;

	/**
	 * context is used only to turn id names into resource ids.
	 */
	public QuestionViewHolder(View itemLayout, int viewType, Context context) {
		super(itemLayout);
		// TYPE_TITLE is the title header row, with no input or options.
		if (viewType == QuestionnaireAdapter.TYPE_TITLE) {
			// Title rows use a divider id ending in _txt, while the question types below use the
			// _line id.
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_title_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_title_desc"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line_txt"));
		} else if (viewType == QuestionnaireAdapter.TYPE_RADIO || viewType == QuestionnaireAdapter.TYPE_FILE_UPLOAD) {
			// Radio and file-upload rows take the common question set: title layout, required
			// mark, number, title, description, extra description, option container, error message
			// and divider.
			titleLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_layout"));
			mustLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_must"));
			numberLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title_number"));
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_description"));
			extraDescText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_extra_desc"));
			optionsLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout"));
			errorText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_error_msg_txt"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		} else if (viewType == QuestionnaireAdapter.TYPE_INPUT) {
			// Input rows take the common header, error and divider views, and an EditText and a
			// TextView in place of an option container.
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
				// On ACTION_DOWN the field asks its ancestors not to intercept, so an enclosing
				// scrolling list does not take over a gesture that starts in the field.
				if (action == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					// ACTION_UP lifts the request so ancestors can intercept touches again.
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				// Returning false leaves the event unconsumed, so the EditText still handles it
				// for focus, cursor placement and its own scrolling.
				return false;
			});
			inputText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_input_tv"));
			errorText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_error_msg_txt"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		} else if (viewType == QuestionnaireAdapter.TYPE_SCORE ||
				viewType == QuestionnaireAdapter.TYPE_SINGLE_ITEM ||
				viewType == QuestionnaireAdapter.TYPE_MULTIPLE_ITEM) {
			// Score, single-item and multiple-item rows bind optionsLayout to the matrix scale
			// container, not the plain options container, so the same field holds a different view
			// for these types.
			titleLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_layout"));
			mustLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_must"));
			numberLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title_number"));
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_description"));
			extraDescText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_extra_desc"));
			optionsLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_matrix_scale_root_layout"));
			errorText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_error_msg_txt"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		} else if (viewType == QuestionnaireAdapter.TYPE_CHECKBOX || viewType == QuestionnaireAdapter.TYPE_ITEM_OPTION) {
			// Checkbox and item-option rows look up exactly the same views as the radio branch.
			titleLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_layout"));
			mustLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_must"));
			numberLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title_number"));
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_description"));
			extraDescText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_extra_desc"));
			optionsLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_root_layout"));
			errorText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_error_msg_txt"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		} else if (viewType == QuestionnaireAdapter.TYPE_PARAGRAPH) {
			// Paragraph rows have only the header and divider; extraDescText, optionsLayout and
			// errorText stay null.
			titleLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_layout"));
			mustLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_must"));
			numberLabel = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title_number"));
			titleText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_title"));
			descText = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_title_description"));
			dividerLine = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_options_divider_line"));
		} else if (viewType == QuestionnaireAdapter.TYPE_SUBMIT_BUTTON) {
			// Submit rows hold nothing but actionButton.
			actionButton = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_end_btn"));
		} else if (viewType == QuestionnaireAdapter.TYPE_BUTTON) {
			// Paginator rows also hold only actionButton, found by a different id from the submit
			// button.
			actionButton = itemLayout.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_questionnaire_item_paginator_btn"));
		} else if (viewType == QuestionnaireAdapter.TYPE_WEIGHT) {
			// Weight rows add weightTipText to the views the radio branch looks up.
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
		} else if (viewType == QuestionnaireAdapter.TYPE_MATRIX_RADIO || viewType == QuestionnaireAdapter.TYPE_MATRIX_CHECK) {
			// Matrix radio and matrix check rows look up the same views as the weight branch.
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

		// These lookups sit outside the branches, so they run for every view type, including one
		// no branch matches; findViewById returns null when the inflated layout has no view with
		// that id.
		videoLayout = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_video_layout"));
		videoCover = itemLayout.findViewById(ResourceUtils.getIdResId(context, "form_video_cover_image"));
	}
}
