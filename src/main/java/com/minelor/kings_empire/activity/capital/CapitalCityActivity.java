/*
 * Displays one capital's details and stage countdown, and routes to its senate, museum, craftsman
 * and detail screens. The capital is fetched over the network when a positive "capital_id" extra
 * is given, and otherwise taken from the shared game context. setCapital stores it back into that
 * context and subscribes this screen to its "capital_duration" changes, which are posted to the UI
 * thread. The tick handler may drop the capital and request a fresh copy, disabling the buttons
 * and showing the loader until onCapitalsLoaded rebinds it. A slide-out menu leads to the world
 * map or the city scene and closes this screen.
 */
package com.minelor.kings_empire.activity.capital;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.MainGameActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.capital.Capital;
import com.minelor.kings_empire.model.capital.CapitalStage;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.CapitalCallback;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class CapitalCityActivity extends BaseActivity implements	View.OnClickListener, View.OnTouchListener, CapitalCallback, DataChangeListener {
	/**
	 * Static, so the open or closed state is shared by every instance; onCreate resets it and
	 * collapses the panel, so each new screen starts with the menu closed.
	 */
	private static boolean	 menuOpen		 = false;
	private RelativeLayout 	 senateLayout;
	private RelativeLayout	 museumLayout;
	private RelativeLayout	 craftsmanLayout;
	private RelativeLayout	 detailLayout;
	private TextView		 coordText, nameText;
	private TextView		 levelText, troopsText, descText, stageText;
	Capital					 capital;
	private ImageView		 stageIcon;
	LoadingView							loadingView;
	private ImageButton					menuToggle	 = null;
	private RelativeLayout				leftMenuButton;
	private RelativeLayout				rightMenuButton;
	private RelativeLayout				menuPanel;
	private TextView		 titleOne, titleTwo, titleThree;
	/**
	 * Counts battle-stage ticks; because it starts at 1, the 30th tick is the first to trigger a
	 * reload.
	 */
	int						 tickCounter	 = 1;
	/**
	 * Caps the reloads made after the stage time has reached zero; it is reset only in onCreate.
	 */
	int						 retryCount		 = 0;
	private int								capitalId;

	// Called on each duration tick: reloads the capital when its stage time ran out
	// (at most twice), or every 30 ticks while a battle is going on.
	static void onDurationTick(CapitalCityActivity activity) {
		if (activity.capital != null) {
			// A remaining time of zero counts as expired. The first two such ticks each raise
			// retryCount and reload; the third returns early, so a server that keeps reporting
			// zero is not polled without end.
			boolean expired = activity.capital.getRemainingTime() == 0;
			if (expired) {
				if (activity.retryCount >= 2) {
					return;
				}
				activity.retryCount++;
			}
			boolean reload;
			if (!expired && activity.capital.getStage() == CapitalStage.CapitalStageBattle) {
				// Post-increment tests the value before the increment, so reloads happen when the
				// counter reads 30, 60, 90 and so on. Outside a battle, ticks that are not expired
				// never reload.
				reload = activity.tickCounter++ % 30 == 0;
			} else {
				reload = expired;
			}
			if (reload && activity.capital != null) {
				NetworkManager.getInstance().requestCapital(activity.capital.countryId, activity);
				activity.setButtonsEnabled(false);
				// The listener is removed and the field cleared, so later ticks see a null capital
				// and do nothing until onCapitalsLoaded installs the reloaded one.
				activity.capital.removeListener(activity);
				activity.capital = null;
				activity.loadingView.show();
			}
		}
	}

	/**
	 * Publishes the capital to the game context first, so other screens reading currentCapital see
	 * the same object. It then moves the duration listener from the previously held capital to the
	 * new one and repaints.
	 */
	private void setCapital(Capital newCapital) {
		GameContext.getInstance().currentCapital = newCapital;
		if (capital != null) {
			capital.removeListener(this);
			capital = null;
		}
		this.capital = GameContext.getInstance().currentCapital;
		this.capital.addListener(this, "capital_duration");
		if (capital != null) updateViews();
	}

	private void setButtonsEnabled(boolean enabled) {
		senateLayout.setEnabled(enabled);
		museumLayout.setEnabled(enabled);
		craftsmanLayout.setEnabled(enabled);
		detailLayout.setEnabled(enabled);
	}

	/**
	 * Prefers the owner name for the heading and falls back to the capital name when no owner is
	 * set. The stage icon and label are looked up by resource names built from the stage id. The
	 * label colour comes from the stage map: battle is red, declare is orange and every other
	 * mapped stage is gray.
	 */
	final void updateViews() {
		if (capital != null) {
			if (capital.getOwnerName() != null) {
				nameText.setText(capital.getOwnerName());
			} else {
				nameText.setText(capital.name);
			}
			coordText.setText("[" + capital.getX() + "," + capital.getY() + "]");
			descText.setText(capital.name);
			levelText.setText("" + capital.getLevel());
			troopsText.setText("" + capital.getTroops());
			stageIcon
					.setBackgroundDrawable(ActiveActivityHolder.getDrawable("capital_stage" + capital.getStage().getId()));
			// Stages missing from the map read 0 and match no case, so the text keeps its previous
			// colour.
			switch (getStageSwitchMap()[capital.getStage().ordinal()]) {
				case 1:
					stageText.setTextColor(getResources().getColor(R.color.text_gray));
					break;
				case 2:
					stageText.setTextColor(getResources().getColor(R.color.text_gray));
					break;
				case 3:
					stageText.setTextColor(getResources().getColor(R.color.text_gray));
					break;
				case 4:
					stageText.setTextColor(getResources().getColor(R.color.text_orange));
					break;
				case 5:
					stageText.setTextColor(getResources().getColor(R.color.text_red));
					break;
			}
			String stage = ActiveActivityHolder.getString(String.format("stage_%d", capital.getStage().getId()));
			String time = ActiveActivityHolder.formatDuration(capital.getRemainingTime());
			stageText.setText(stage + " " + time);
		}
	}

	/**
	 * Collapses the panel by giving it zero width and height rather than changing its visibility;
	 * the open branch in onClick restores a scaled size.
	 */
	private void hideMenuPanel() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
		menuPanel.setLayoutParams(layoutParams);
		menuOpen = false;
	}

	public void btnclick(View view) {
		switch (view.getId()) {
			case R.id.activity_capitalcity_craftsman:
				openCraftsman();
				break;
			case R.id.activity_capitalcity_museum:
				openMuseum();
				break;
			case R.id.activity_capitalcity_senate:
				openSenate();
				break;
		}
	}

	private void openCraftsman() {
		Intent intent = new Intent();
		intent.setClass(this, CraftesmanActivity.class);
		Bundle bundle = new Bundle();
		// Passes the country id in a bundle under "countryid", which the craftsman screen reads
		// back with a default of 1.
		bundle.putInt("countryid", capital.countryId);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}

	private void openMuseum() {
		Intent intent = new Intent();
		intent.setClass(this, MuseumOfHistoryActivity.class);
		intent.putExtra("countryid", capital.countryId);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}

	private void openSenate() {
		Intent intent = new Intent();
		intent.setClass(this, SenateActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CapitalDetailActivity, started here with request code 1, returns result 1 after its
		// level-up button moves to the map, so this screen closes as well.
		if (resultCode == 1) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(2000);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_capitalcity_detail:
				Intent intent = new Intent();
				intent.setClass(this, CapitalDetailActivity.class);
				Bundle bundle = new Bundle();
				// Hands the whole capital across as a serializable extra, which the detail screen
				// reads back under the same "capital" key.
				bundle.putSerializable("capital", capital);
				intent.putExtras(bundle);
				this.startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
				break;
			case R.id.activity_capitalcity_senate_title:
				openSenate();
				break;
			case R.id.activity_capitalcity_museum_title:
				openMuseum();
				break;
			case R.id.activity_capitalcity_craftsman_title:
				openCraftsman();
				break;
			case R.id.activity_capitalcity_menu_toggle_button:
				if (menuOpen) {
					hideMenuPanel();
				} else {
					// Opens the panel at 79 by 144 design units, multiplied by the layout scale
					// factors so it matches the scaled screen.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							(int) (79.0 * UiUtils.getScaleX()),
							(int) (144.0 * UiUtils.getScaleY()));
					// Anchors the panel to the right edge.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					menuPanel.setLayoutParams(layoutParams);
					menuOpen = true;
				}
				break;
			case R.id.activity_capitalcity_left_button:
				// The menu is collapsed before the scene switch so the shared static flag is left
				// closed for the next capital screen.
				hideMenuPanel();
				MainGameActivity.getInstance().sceneManager.showWorldMap();
				finish();
				break;
			case R.id.activity_capitalcity_right_button:
				hideMenuPanel();
				MainGameActivity.getInstance().sceneManager.showCityScene();
				finish();
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the toggle's click listener still fires.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capitalcity);
		UiUtils.scaleLayout((ViewGroup) findViewById(R.id.activity_main));
		titleOne = (TextView) findViewById(R.id.activity_capitalcity_right_text);
		titleTwo = (TextView) findViewById(R.id.activity_capitalcity_left_text);
		titleThree = (TextView) findViewById(R.id.activity_capitalcity_toggle_text);
		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		titleOne.setTypeface(typeface);
		titleTwo.setTypeface(typeface);
		titleThree.setTypeface(typeface);
		this.senateLayout = (RelativeLayout) this
				.findViewById(R.id.activity_capitalcity_senate_title);
		this.museumLayout = (RelativeLayout) this
				.findViewById(R.id.activity_capitalcity_museum_title);
		this.craftsmanLayout = (RelativeLayout) this
				.findViewById(R.id.activity_capitalcity_craftsman_title);
		this.detailLayout = (RelativeLayout) this.findViewById(R.id.activity_capitalcity_detail);
		this.coordText = (TextView) this
				.findViewById(R.id.activity_capitalcity_detail_coordinate_text);
		this.nameText = (TextView) this.findViewById(R.id.activity_capitalcity_detail_name_text);
		this.levelText = (TextView) this.findViewById(R.id.activity_capitalcity_detail_level_text);
		this.troopsText = (TextView) this
				.findViewById(R.id.activity_capitalcity_detail_troops_text);
		this.descText = (TextView) this.findViewById(R.id.activity_capitalcity_detail_desc_text);
		this.stageText = (TextView) this.findViewById(R.id.activity_capitalcity_detail_stage_text);
		this.stageIcon = (ImageView) this.findViewById(R.id.activity_capitalcity_stage_icon);
		loadingView = (LoadingView) this.findViewById(R.id.activity_capitalcity_loading);
		menuToggle = (ImageButton) this
				.findViewById(R.id.activity_capitalcity_menu_toggle_button);
		leftMenuButton = (RelativeLayout) this
				.findViewById(R.id.activity_capitalcity_left_button);
		rightMenuButton = (RelativeLayout) this
				.findViewById(R.id.activity_capitalcity_right_button);
		menuPanel = (RelativeLayout) this.findViewById(R.id.activity_capitalcity_menu_panel);
		Button senateButton = (Button) findViewById(R.id.activity_capitalcity_senate);
		Button museumButton = (Button) findViewById(R.id.activity_capitalcity_museum);
		Button craftsmanButton = (Button) findViewById(R.id.activity_capitalcity_craftsman);
		typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		coordText.setTypeface(typeface);
		levelText.setTypeface(typeface);
		nameText.setTypeface(typeface);
		troopsText.setTypeface(typeface);
		descText.setTypeface(typeface);
		stageText.setTypeface(typeface);
		senateButton.setTypeface(typeface);
		museumButton.setTypeface(typeface);
		craftsmanButton.setTypeface(typeface);
		senateLayout.setOnClickListener(this);
		museumLayout.setOnClickListener(this);
		craftsmanLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		menuToggle.setOnClickListener(this);
		menuToggle.setOnTouchListener(this);
		leftMenuButton.setOnClickListener(this);
		rightMenuButton.setOnClickListener(this);
		menuOpen = false;
		hideMenuPanel();
		// display disabled layouts, then enable it after load ends
		setButtonsEnabled(false);
		Intent intent = getIntent();
		capitalId = intent.getIntExtra("capital_id", -1);
		// Only a positive id triggers a fetch. With no extra (default -1), the capital already on
		// the game context is used; if that is null, the buttons remain disabled.
		if (capitalId > 0) {
			NetworkManager.getInstance().requestCapital(capitalId, this);
			loadingView.show();
		} else {
			capital = GameContext.getInstance().currentCapital;
			if (capital != null) {
				setCapital(capital);
				setButtonsEnabled(true);
			}
		}
		retryCount = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (capital != null) {
			capital.removeListener(this);
			capital = null;
		}
	}

	@Override
	public void onResume() {
		// Re-reading the shared capital here picks up any capital placed on the game context while
		// this screen was paused, and re-registers the duration listener.
		capital = GameContext.getInstance().currentCapital;
		if (capital != null) setCapital(capital);
		super.onResume();
	}

	@Override
	public void onCapitalsFailed() {
		// Only the loader is hidden; the buttons stay disabled because no capital was bound.
		loadingView.hide();
	}

	@Override
	public void onDataChanged(String key) {
		if (key.equals("capital_duration")) {
			this.runOnUiThread(new DurationRunnable(this));
		}
	}

	@Override
	public void onCapitalsLoaded(ArrayList capitals) {
		// Only a result holding exactly one capital is applied; any other result leaves the field
		// as it was. The loader is hidden and the buttons enabled either way.
		if (capitals != null && capitals.size() == 1) {
			Capital loaded = (Capital) capitals.get(0);
			this.setCapital(loaded);
		}
		loadingView.hide();
		setButtonsEnabled(true);
	}

	/**
	 * Lazily built table from a stage ordinal to the switch case used in updateViews, so those
	 * cases do not depend on the order in which the stages are declared.
	 */
	private static int[] stageSwitchMap;

	private static int[] getStageSwitchMap() {
		int[] cached = stageSwitchMap;
		if (cached != null) return cached;
		int[] map = new int[CapitalStage.values().length];
		// Each entry is set inside its own catch, so a stage constant that cannot be resolved
		// leaves its slot at 0 instead of aborting the whole table.
		try {
			map[CapitalStage.CapitalStageBattle.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {}
		try {
			map[CapitalStage.CapitalStageDeclare.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {}
		try {
			map[CapitalStage.CapitalStagePeace.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}
		try {
			map[CapitalStage.CapitalStageProtect.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			map[CapitalStage.CapitalStageUnknown.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		stageSwitchMap = map;
		return map;
	}
}
