/*
 * Header row of a building screen, showing the building's image, level, description, a lock
 * notice, a construction timer and one action button. The code constructor binds a BuildingData at
 * once. The layout constructor only inflates, so setInitHeaderView must be called afterwards to
 * find the views and bind the building. refresh paints from the building, showInProgress and
 * showIdle switch the button between speed-up and upgrade modes, and the building callbacks set
 * button visibility, hide the loading view and close any open dialog.
 */
package com.minelor.kings_empire.activity.building;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.callback.BuildingActionListener;
import com.minelor.kings_empire.network.api.callback.DataListener;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.widget.ButtonAutoFit;

public class BuildingHeaderListItem extends RelativeLayout implements DataListener, BuildingActionListener {

	Context context;
	BuildingData building;
	private ImageView iconView;
	private TextView levelText;
	private TextView descriptionText;
	ButtonAutoFit actionButton;
	LoadingView loadingView;
	BuildingDialog confirmDialog;
	private TextView timeText;
	BuildingDialog dialog;
	private TextView lockedText;
	private ImageView timeIcon;
	
	/**
	 * Inflates only: every view field stays null until setInitHeaderView runs.
	 */
	public BuildingHeaderListItem (Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.layout_building_upgrade_header_listitem, this);
	}

	public BuildingHeaderListItem(Context context, BuildingData building) {
		super(context);
		this.context = context;
		LayoutInflater factory = LayoutInflater.from(context);
		ViewGroup view = (ViewGroup) factory.inflate(
				R.layout.layout_building_upgrade_header_listitem, this);
		UiUtils.initLayout(view);
		initViews();
		setBuilding(building);
	}

	private void initViews() {
		lockedText = (TextView) findViewById(R.id.upgrade_text_locked);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		
		iconView = (ImageView) findViewById(R.id.building_upg_image);
		levelText = (TextView) findViewById(R.id.building_upg_level_text);
		descriptionText = (TextView) findViewById(R.id.building_upg_detail_text);
		actionButton = (ButtonAutoFit) findViewById(R.id.building_upg_button);
		timeText = (TextView) findViewById(R.id.construction_timer_text);
		timeIcon = (ImageView) findViewById(R.id.construction_timer_bg);
		
		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		levelText.setTypeface(typeface);
		descriptionText.setTypeface(typeface);
		actionButton.setTypeface(typeface);
		timeText.setTypeface(typeface);
		// The button starts in upgrade mode; showInProgress and showIdle swap its listener later.
		actionButton.setOnClickListener(upgradeClickListener);
		iconView.setOnClickListener(new IconClickListener(this));
		// Passing null still makes the row clickable in Android, so taps that miss the button and
		// icon are consumed by the row itself.
		setOnClickListener(null);
	}

	private void setBuilding(BuildingData building) {
		// Only the first building is kept. Later calls, including setInitHeaderView on an already
		// bound row, leave the row on its original building.
		if (null == this.building) {
			this.building = building;
			refresh();
		}
	}

	public final void showInProgress() {
		timeIcon.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.VISIBLE);
		timeText.setText(ActiveActivityHolder.formatDuration((int)building.duration, true));
		actionButton.setTextAndSize(context.getString(R.string.button_speed_up), UiUtils.scaleTextSize(16));
		actionButton.setOnClickListener(new InProgressClickListener(this));
		// When the duration has already run out, showIdle overrides the speed-up state set just
		// above.
		if (building.duration <= 0) {
			showIdle();
		}
	}
	public final void showIdle() {
		timeIcon.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);
		// At max level the button is only hidden and keeps its current listener; below it, the
		// upgrade text and listener are restored.
		if (building.level >= building.maxLevel) {
			actionButton.setVisibility(View.GONE);
		} else {
			actionButton.setText(context.getString(R.string.button_upgrade));
			actionButton.setOnClickListener(upgradeClickListener);
		}
		// The field is nulled after dismissal so later checks see no open dialog.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public final void refresh() {
		// A non-empty lock message disables upgrading
		if (building.upgradeInfo.getLockMessage() != null
				&& building.upgradeInfo.getLockMessage().length() > 0) {
			lockedText.setVisibility(View.VISIBLE);
			actionButton.setEnabled(false);
		} else {
			lockedText.setVisibility(View.GONE);
			actionButton.setEnabled(true);
		}
		iconView.setBackgroundDrawable(building.getImage());
		// Example: level 3 of maxLevel 10 shows the level prefix string followed by " 3" and keeps
		// the button; level 10 shows the max-level string and hides it. The lock check above only
		// enables or disables the button, while visibility comes from this check.
		if (building.level < building.maxLevel) {
			levelText.setText(String.format("%s %d", getResources().getString(R.string.BUILDING_SELL_TIP_TOP2), building.level));
			actionButton.setVisibility(View.VISIBLE);
		} else {
			levelText.setText(context.getString(R.string.building_max_level));
			actionButton.setVisibility(View.GONE);
		}
		descriptionText.setText(building.description);
		
	}

	@Override
	public final void onBuildingUpdated() {
		if (building != null) {
			if (building.level < building.maxLevel) {
				actionButton.setVisibility(View.VISIBLE);
			} else {
				actionButton.setVisibility(View.GONE);
			}
			loadingView.hide();
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// Only city walls trigger a follow-up network request, with this row as the
			// DataListener for the reply.
			if (building.type == BuildingType.CITY_WALLS) {
				NetworkManager.getInstance().request(this);
			}
		}
	}

	@Override
	public final void onBuildingCompleted() {
	}

	@Override
	public final void onBuildingRefresh() {
		// Same steps as onBuildingUpdated, except that no network request is made.
		if (building != null) {
			if (building.level < building.maxLevel) {
				actionButton.setVisibility(View.VISIBLE);
			} else {
				actionButton.setVisibility(View.GONE);
			}
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			loadingView.hide();
		}
	}

	@Override
	public final void onBuildingDestroyed() {
	}

	/**
	 * Field initializers run before any constructor body, so these listeners already exist when
	 * initViews attaches upgradeClickListener.
	 */
	OnClickListener upgradeClickListener = new UpgradeClickListener(this);
	
	OnClickListener buildClickListener = new BuildClickListener(this);
	
	OnClickListener speedClickListener = new SpeedClickListener(this);
	/**
	 * Calling this again reattaches the button and icon listeners but keeps the first bound
	 * building.
	 */
	public void setInitHeaderView(final BuildingData building) {
		initViews();
		setBuilding(building);
	}

}
