/*
 * A custom view that inflates the email-type dialog layout into itself. Clicks on its five option
 * rows and its submit button all go to one EmailTypeClickListener built around this view.
 * setDelegate stores the SettingHelpActivity in a package-visible field, which stays null until it
 * is called.
 */
package com.minelor.kings_empire.activity.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.minelor.kings_empire.R;

public class EmailTypeApprochDialog extends RelativeLayout {

	Context context;

	private RelativeLayout optionOne;
	private RelativeLayout optionTwo;
	private RelativeLayout optionThree;
	private RelativeLayout optionFour;
	private RelativeLayout optionFive;
	private Button submitButton;
	SettingHelpActivity delegate;

	public EmailTypeApprochDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);;
		// Inflating with this view as the root attaches the layout's children here, so the lookups
		// below find them.
		inflater.inflate(R.layout.setting_email_type_dialog, this);

		optionOne = (RelativeLayout) findViewById(R.id.layout_email_type_option1);
		optionTwo = (RelativeLayout) findViewById(R.id.layout_email_type_option2);
		optionThree = (RelativeLayout) findViewById(R.id.layout_email_type_option3);
		optionFour = (RelativeLayout) findViewById(R.id.layout_email_type_option4);
		optionFive = (RelativeLayout) findViewById(R.id.layout_email_type_option5);
		submitButton = (Button) findViewById(R.id.button_email_type_submit);

		// clickListener is already set here despite being declared further down, because field
		// initializers run before the rest of the constructor body.
		optionOne.setOnClickListener(clickListener);
		optionTwo.setOnClickListener(clickListener);
		optionFive.setOnClickListener(clickListener);
		optionFour.setOnClickListener(clickListener);
		optionThree.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
	}

	/**
	 * The listener receives this view under construction, so it should only read the views and
	 * delegate when a click arrives, not when it is created.
	 */
	private OnClickListener clickListener = new EmailTypeClickListener(this);

	public void setDelegate(SettingHelpActivity delegate) {
		this.delegate = delegate;
	}
}
