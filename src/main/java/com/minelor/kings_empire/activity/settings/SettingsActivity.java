/*
 * Root settings menu that routes taps to the account, options, help, forum and developer
 * sub-screens and to a rate-the-game prompt. onCreate builds the views, hides the all-features and
 * forum rows, shows the version and build number, registers this activity as the single click
 * listener, and then publishes it in the static instance. The rating ConfirmDialog is created
 * lazily in onClick and reused. openMarketPage dismisses and clears that dialog before launching
 * the store page.
 */
package com.minelor.kings_empire.activity.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.utils.ConfirmDialog;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;
import com.minelor.kings_empire.utils.system.SystemInfo;

public class SettingsActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set at the end of each onCreate to the newest activity; nothing in this class resets it.
	 */
	public static SettingsActivity instance = null;

	private Button backButton;
	private Button helpButton;
	private TextView titleView;
	private ImageView imageView;

	private RelativeLayout accountLayout;
	private RelativeLayout optionLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout developerLayout;
	private RelativeLayout rateLayout;
	/**
	 * Made GONE in onCreate and has no case in onClick, so a tap on it would do nothing even if it
	 * were shown.
	 */
	private RelativeLayout hiddenLayout;
	private RelativeLayout forumLayout;

	// Closes the rating dialog and opens the store page, falling back to the web page.
	static void openMarketPage(SettingsActivity activity) {
		// activity.dialog must be non-null here. Clearing it makes the next rate tap build a fresh
		// dialog.
		activity.dialog.dismiss();
		activity.dialog = null;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market URI is tried first. If starting it throws, the same intent is retried with
		// the web store page, and a failure there is not caught.
		try {
			intent.setData(Uri.parse("market://details?id=com.example.kings_empire"));
			activity.startActivity(intent);
		} catch (Exception e) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.kings_empire"));
			activity.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.settings);

		UiUtils.initRootLayout((ViewGroup) findViewById(R.id.root_linear_layout));

		backButton = (Button) findViewById(R.id.back_btn);
		helpButton = (Button) findViewById(R.id.help_btn);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(getResources().getString(R.string.settings_settings));
		imageView = (ImageView) findViewById(R.id.img_tv);
		imageView.setVisibility(View.GONE);

		accountLayout = (RelativeLayout) findViewById(R.id.setting_account_label_layout);
		optionLayout = (RelativeLayout) findViewById(R.id.setting_options_label_layout);
		helpLayout = (RelativeLayout) findViewById(R.id.setting_help_label_layout);
		developerLayout = (RelativeLayout) findViewById(R.id.setting_developer_label_layout);
		rateLayout = (RelativeLayout) findViewById(R.id.setting_rate_label_layout);
		hiddenLayout = (RelativeLayout) findViewById(R.id.setting_all_features_in_one_layout);
		forumLayout = (RelativeLayout) findViewById(R.id.setting_forum_label_layout);

		// These rows still receive click listeners below, but as GONE views they cannot be tapped.
		hiddenLayout.setVisibility(View.GONE);
		forumLayout.setVisibility(View.GONE);
		findViewById(R.id.layout_new_feild);

		TextView appVersionTv = (TextView) findViewById(R.id.app_version_tv);
		TextView accountTextView = (TextView) findViewById(R.id.settings_account_text);
		accountTextView.setText(getResources().getString(
				R.string.account_setting));
		TextView optionTextView = (TextView) findViewById(R.id.settings_options_text);
		TextView helpTextView = (TextView) findViewById(R.id.settings_help_text);
		TextView developerTextView = (TextView) findViewById(R.id.settings_developers_text);
		TextView rateTextView = (TextView) findViewById(R.id.settings_rate_text);
		TextView hiddenTextView = (TextView) findViewById(R.id.setting_all_features_in_one_text);
		TextView forumTextView = (TextView) findViewById(R.id.settings_forum_text);
		// The label is the app_version string followed by "name( build )"; for example,
		// versionName 1.2 and buildNumber 34 give "1.2( 34 )".
		appVersionTv.setText(getString(R.string.app_version)
				+ String.format("%s( %s )", SystemInfo.versionName, SystemInfo.buildNumber));

		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		accountTextView.setTypeface(typeface);
		appVersionTv.setTypeface(typeface);
		optionTextView.setTypeface(typeface);
		helpTextView.setTypeface(typeface);
		developerTextView.setTypeface(typeface);
		rateTextView.setTypeface(typeface);
		hiddenTextView.setTypeface(typeface);
		forumTextView.setTypeface(typeface);


		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		optionLayout.setOnClickListener(this);
		developerLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		hiddenLayout.setOnClickListener(this);
		forumLayout.setOnClickListener(this);

		// Published only after every view and listener has been set up.
		SettingsActivity.instance = this;
	}

	public void alertBtnOnClick(View view) {
		view.getId();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back_btn:
			// Back returns straight to the game rather than to the previous screen.
			UiUtils.returnToGame(this);
			break;

		case R.id.help_btn: {
			Intent intent = new Intent();
			intent.putExtra("bottom_string", "bottom_bar_setting");
			intent.setClass(this, GameHelpActivity.class);
			startActivity(intent);
			break;
		}

		// Each sub-screen is started with the slide_right_in/slide_right_out pair, which must be
		// applied right after startActivity to take effect.
		case R.id.setting_account_label_layout: {
			Intent intent = new Intent();
			intent.setClass(this, SettingAccountActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		}

		case R.id.setting_options_label_layout: {
			Intent intent = new Intent();
			intent.setClass(this, SettingOptionActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		}

		case R.id.setting_help_label_layout: {
			Intent intent = new Intent();
			intent.setClass(this, SettingHelpActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		}

		case R.id.setting_forum_label_layout: {
			Intent intent = new Intent();
			intent.setClass(this, SettingForumActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		}

		case R.id.setting_developer_label_layout: {

			Intent intent = new Intent();
			intent.setClass(this, SettingDeveloperActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		}
		case R.id.setting_rate_label_layout: {
			// Built on the first rate tap and kept afterwards. The isShowing check avoids calling
			// show twice, and once openMarketPage nulls the dialog, the next tap rebuilds it.
			if (dialog == null) {
				String msg = getString(R.string.rating_game_box);

				dialog = ConfirmDialog.createConfirm(this, getString(R.string.suggestion),
						msg);
				dialog.setConfirmListener(new RateDialogListener(this));

			}

			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;
		}
		}
	}

	/**
	 * Package-private so the static openMarketPage can dismiss and clear it; null until the first
	 * rate tap and again after openMarketPage runs.
	 */
	ConfirmDialog dialog;

}
