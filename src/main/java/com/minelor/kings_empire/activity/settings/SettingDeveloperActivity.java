/*
 * Developer-info settings screen that looks up twenty-two text views and gives them all the same
 * bold typeface. It hides the help button and icon and wires only the back button. A DeveloperTask
 * is then posted to the main thread, so it runs after onCreate returns and the views are in place.
 */
package com.minelor.kings_empire.activity.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class SettingDeveloperActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backButton;
	private Button helpButton;
	private TextView titleText;
	private ImageView iconView;

	/**
	 * Kept package-visible alongside contentLayout, so the posted task can reach them through the
	 * activity reference.
	 */
	ScrollView scrollView;

	private LinearLayout contentLayout;
	private TextView infoText1;
	private TextView infoText2;
	private TextView infoText3;
	private TextView infoText4;
	private TextView infoText5;
	private TextView infoText6;
	private TextView infoText7;
	private TextView infoText8;
	private TextView infoText9;
	private TextView infoText10;
	private TextView infoText11;
	private TextView infoText12;
	private TextView infoText13;
	private TextView infoText14;
	private TextView infoText15;
	private TextView infoText16;
	private TextView infoText17;
	private TextView infoText18;
	private TextView infoText19;
	private TextView infoText20;
	private TextView infoText21;
	private TextView infoText22;

	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.developer_scrollview_activity);
		UiUtils.adjustLayout((ViewGroup) findViewById(R.id.layout_popup_root));
		backButton = (Button) findViewById(R.id.setting_back_button);
		helpButton = (Button) findViewById(R.id.setting_help_button);

		titleText = (TextView) findViewById(R.id.setting_title_text);
		titleText.setText(getResources().getString(R.string.settings_developer));

		iconView = (ImageView) findViewById(R.id.setting_icon_image);
		iconView.setVisibility(View.GONE);
		// Help is hidden, and no listener is set on it, so onClick only ever handles back.
		helpButton.setVisibility(View.GONE);

		scrollView = (ScrollView) findViewById(R.id.scrollview);

		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		infoText1 = (TextView) findViewById(R.id.developer_text1);
		infoText2 = (TextView) findViewById(R.id.developer_text2);
		infoText3 = (TextView) findViewById(R.id.developer_text3);
		infoText4 = (TextView) findViewById(R.id.developer_text4);
		infoText5 = (TextView) findViewById(R.id.developer_text5);
		infoText6 = (TextView) findViewById(R.id.developer_text6);
		infoText7 = (TextView) findViewById(R.id.developer_text7);
		infoText8 = (TextView) findViewById(R.id.developer_text8);
		infoText9 = (TextView) findViewById(R.id.developer_text9);
		infoText10 = (TextView) findViewById(R.id.developer_text10);
		infoText11 = (TextView) findViewById(R.id.developer_text11);
		infoText12 = (TextView) findViewById(R.id.developer_text12);

		infoText13 = (TextView) findViewById(R.id.developer_text13);
		infoText14 = (TextView) findViewById(R.id.developer_text14);
		infoText15 = (TextView) findViewById(R.id.developer_text15);
		infoText16 = (TextView) findViewById(R.id.developer_text16);
		infoText17 = (TextView) findViewById(R.id.developer_text17);
		infoText18 = (TextView) findViewById(R.id.developer_text18);
		infoText19 = (TextView) findViewById(R.id.developer_text19);
		infoText20 = (TextView) findViewById(R.id.developer_text20);
		infoText21 = (TextView) findViewById(R.id.developer_text21);
		infoText22 = (TextView) findViewById(R.id.developer_text22);

		// One typeface object is shared by every info line rather than loaded per view.
		Typeface typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
		infoText1.setTypeface(typeface);
		infoText2.setTypeface(typeface);
		infoText3.setTypeface(typeface);
		infoText4.setTypeface(typeface);
		infoText5.setTypeface(typeface);
		infoText6.setTypeface(typeface);
		infoText7.setTypeface(typeface);
		infoText8.setTypeface(typeface);
		infoText9.setTypeface(typeface);
		infoText10.setTypeface(typeface);
		infoText11.setTypeface(typeface);
		infoText12.setTypeface(typeface);

		infoText13.setTypeface(typeface);
		infoText14.setTypeface(typeface);
		infoText15.setTypeface(typeface);
		infoText16.setTypeface(typeface);
		infoText17.setTypeface(typeface);
		infoText18.setTypeface(typeface);
		infoText19.setTypeface(typeface);
		infoText20.setTypeface(typeface);
		infoText21.setTypeface(typeface);
		infoText22.setTypeface(typeface);

		backButton.setOnClickListener(this);

		// A Handler created here is bound to the main looper, so posting defers the task to a
		// later turn of the UI thread instead of running it inside onCreate.
		handler = new Handler();
		handler.post(postTask);
	}

	/**
	 * Initialized when the activity object is constructed, before onCreate, with a reference to
	 * this activity; it does nothing until it is posted.
	 */
	private Runnable postTask = new DeveloperTask(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back_button:
			UiUtils.closeActivity(this);
			break;
		default:
			break;
		}
	}

}
