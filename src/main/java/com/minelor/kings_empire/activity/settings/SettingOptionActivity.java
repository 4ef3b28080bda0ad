/*
 * Shows audio and notification toggles backed by shared preferences. onCreate finds the views,
 * applies one shared typeface, gives each checkbox its own listener object, and then sets each box
 * from its stored boolean, using true when a key is absent. In onClick, the back button returns to
 * the previous screen and the help button opens GameHelpActivity; other clicks do nothing.
 */
package com.minelor.kings_empire.activity.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class SettingOptionActivity extends BaseActivity implements
		OnClickListener {

	private Button backButton;
	private Button helpButton;
	private TextView titleView;
	private ImageView imageView;

	/**
	 * Each checkbox maps to one preference key read in onCreate and to its own listener class.
	 */
	private CheckBox musicCheckBox;
	private CheckBox soundCheckBox;
	private CheckBox buildingNotifyCheckBox;
	private CheckBox militaryNotifyCheckBox;
	private CheckBox campaignNotifyCheckBox;
	private CheckBox researchNotifyCheckBox;

	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.setting_options);

		UiUtils.initRootLayout((ViewGroup) findViewById(R.id.root_linear_layout));

		backButton = (Button) findViewById(R.id.back_btn);
		helpButton = (Button) findViewById(R.id.help_btn);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(getResources().getString(R.string.settings_settings));
		imageView = (ImageView) findViewById(R.id.img_tv);
		imageView.setVisibility(View.GONE);

		musicCheckBox = (CheckBox) findViewById(R.id.setting_music_opening_check);
		soundCheckBox = (CheckBox) findViewById(R.id.setting_sound_check);
		buildingNotifyCheckBox = (CheckBox) findViewById(R.id.setting_building_time_check);
		militaryNotifyCheckBox = (CheckBox) findViewById(R.id.setting_military_training_time_check);
		campaignNotifyCheckBox = (CheckBox) findViewById(R.id.setting_military_compaign_time_check);
		researchNotifyCheckBox = (CheckBox) findViewById(R.id.setting_research_upgrade_time_check);
		// One typeface object is shared by the title and every label on this screen.
		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		TextView audioTitleView = (TextView) findViewById(R.id.setting_audio_title_tv);
		TextView musicTextView = (TextView) findViewById(R.id.setting_music_opening_text);
		TextView soundTextView = (TextView) findViewById(R.id.setting_sound_text);
		TextView notifyTitleView = (TextView) findViewById(R.id.setting_notify_title_tv);
		TextView buildingNotifyTextView = (TextView) findViewById(R.id.setting_building_time_text);
		TextView militaryNotifyTextView = (TextView) findViewById(R.id.setting_military_training_time_text);
		TextView campaignNotifyTextView = (TextView) findViewById(R.id.setting_military_compaign_time_text);
		TextView researchNotifyTextView = (TextView) findViewById(R.id.setting_research_upgrade_time_text);
		TextView pushNotify = (TextView) findViewById(R.id.setting_push_note_tv);
		audioTitleView.setTypeface(typeface);
		musicTextView.setTypeface(typeface);
		soundTextView.setTypeface(typeface);
		notifyTitleView.setTypeface(typeface);
		buildingNotifyTextView.setTypeface(typeface);
		militaryNotifyTextView.setTypeface(typeface);
		campaignNotifyTextView.setTypeface(typeface);
		researchNotifyTextView.setTypeface(typeface);
		pushNotify.setTypeface(typeface);

		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		// Listeners are attached before the stored values are applied. Any setChecked below that
		// changes a box's state therefore also runs that box's listener with the loaded value.
		musicCheckBox
				.setOnCheckedChangeListener(new MusicCheckListener(this));
		soundCheckBox
				.setOnCheckedChangeListener(new SoundCheckListener(this));
		buildingNotifyCheckBox
				.setOnCheckedChangeListener(new BuildingNotifyListener(this));
		militaryNotifyCheckBox
				.setOnCheckedChangeListener(new MilitaryNotifyListener(this));
		campaignNotifyCheckBox
				.setOnCheckedChangeListener(new CampaignNotifyListener(this));
		researchNotifyCheckBox
				.setOnCheckedChangeListener(new ResearchNotifyListener(this));

		// This class only reads these preferences; nothing in it writes them back.
		preferences = ActiveActivityHolder.getPreferences();

		// Every getBoolean defaults to true, so a missing key leaves the toggle on. Key strings
		// must match wherever else these flags are read, exactly as spelled, including
		// military_campaingn_notify.
		musicCheckBox.setChecked(preferences.getBoolean("music_on", true));
		soundCheckBox
				.setChecked(preferences.getBoolean("sound_effect_on", true));
		buildingNotifyCheckBox.setChecked(preferences.getBoolean(
				"building_upgrade_notify", true));
		militaryNotifyCheckBox.setChecked(preferences.getBoolean(
				"military_training_notify", true));
		campaignNotifyCheckBox.setChecked(preferences.getBoolean(
				"military_campaingn_notify", true));
		researchNotifyCheckBox.setChecked(preferences.getBoolean(
				"skill_research_notify", true));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Back goes to the previous screen, while the settings root returns to the game instead.
		case R.id.back_btn:
			UiUtils.returnToPrevious(this);
			break;

		case R.id.help_btn: {
			Intent intent = new Intent();
			// The bottom_string extra carries "bottom_bar_setting" to GameHelpActivity, the same
			// pair sent from the other settings screens.
			intent.putExtra("bottom_string", "bottom_bar_setting");
			intent.setClass(this, GameHelpActivity.class);
			startActivity(intent);
			break;
		}

		default: {
			break;
		}
		}
	}

}
