/*
 * Runs the city wall's building screen. On creation it looks up the wall building, subscribes to
 * that building's duration and level keys, asks the server for wall info, and wires the header,
 * repair and equipment list items plus two buttons. Change notifications and request callbacks are
 * never handled in place: each posts a small task to the UI thread. Pressing back does nothing
 * while canExit is false. Otherwise it tears down the listeners and equipment observers, drops the
 * shared wall data, and finishes the activity.
 */
package com.minelor.kings_empire.activity.building.wall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.building.BuildingHeaderListItem;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.data.wall.WallData;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.network.RequestManager;
import com.minelor.kings_empire.network.request.listener.DataListener;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class BuildingWallActivity extends BaseActivity implements DataListener, DataChangeListener {
	BuildingHeaderListItem headerItem;
	public BuildingWallSecondListItem secondListItem;
	BuildingWallThirdListItem equipmentItem;

	private BuildingData buildingData;

	/**
	 * Gates onBackPressed. The repair list item's onRepairDone and onRepairAborted set it back to
	 * true.
	 */
	public boolean canExit = true;

	private TextView infoText;
	private Button leftButton;
	private Button rightButton;

	/**
	 * Order matters here. refreshEquipment reads city.wall, so it must run before the wall is set
	 * to null. Wall listeners are only cleared when no repair is running. Once city.wall is null,
	 * refreshDurability and showRepairTime in the repair item return without touching the views.
	 */
	final void releaseListeners() {
		buildingData.removeListener(this, buildKey("duration"));
		buildingData.removeListener(this, buildKey("level"));

		equipmentItem.refreshEquipment();

		WallData wall = GameContext.getInstance().city.wall;
		if(wall!=null&&!wall.repairing){
			secondListItem.cancelRepair();
		}

		GameContext.getInstance().city.wall = null;
	}
	/**
	 * Builds per-building keys from the config id. For example, "duration" with id 7 gives
	 * "duration_7". It requires buildingData to be set.
	 */
	private String buildKey(String s) {
		return String.format("%s_%s", s, buildingData.config.id);
	}
	@Override
	public final void onDataChanged(String s) {
		if (s.equals(buildKey("duration"))) {
			// A remaining time of zero or less hides the countdown instead of showing it.
			if (buildingData.remainingTime > 0) {
				runOnUiThread(new ShowDurationTask(this));
			} else {
				runOnUiThread(new HideDurationTask(this));
			}
		} else if (s.equals(buildKey("level"))) {
			runOnUiThread(new RefreshLevelTask(this));
		}
	}

	@Override
	public final void onRequestFailed() {
		// Failure and completion of the wall-info request refresh the screen the same way. The
		// task is posted through the holder's current activity rather than this one.
		ActiveActivityHolder.currentActivity.runOnUiThread(new RefreshUiTask(this));
	}

	@Override
	public final void onRequestCompleted() {
		ActiveActivityHolder.currentActivity.runOnUiThread(new RefreshUiTask(this));
	}

	@Override
	public void onBackPressed() {
		if (canExit) {
			releaseListeners();
			UiUtils.finishActivity(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_wall_activity_layout);

		BuildingData newBuilding = GameContext.getInstance().city.getBuilding(BuildingType.CITY_WALLS);
		if (buildingData != null) {
			buildingData.removeListener(this, buildKey("duration"));
			buildingData.removeListener(this, buildKey("level"));
			buildingData = null;
		}
		buildingData = newBuilding;
		// Subscriptions are made before the info request is sent, so changes the response triggers
		// reach this activity.
		buildingData.addListener(this, buildKey("duration"));
		buildingData.addListener(this, buildKey("level"));

		// The outcome arrives through onRequestCompleted or onRequestFailed on this activity.
		RequestManager.getInstance().requestWallInfo(this);

		UiUtils.adjustLayout((RelativeLayout) findViewById(R.id.building_activity_layout));
		findViewById(R.id.dialog).setVisibility(View.GONE);

		headerItem = (BuildingHeaderListItem) findViewById(R.id.first_item);
		headerItem.setInitHeaderView(GameContext.getInstance().city.getBuilding(BuildingType.CITY_WALLS));
		secondListItem = (BuildingWallSecondListItem) findViewById(R.id.second_item);
		equipmentItem = (BuildingWallThirdListItem) findViewById(R.id.third_item);
		// The equipment item reads the repair item's requestPending flag, so it needs this link
		// before any equipment change is delivered.
		equipmentItem.setSecondItem(secondListItem);
		infoText = (TextView) findViewById(R.id.info_text);
		leftButton = (Button) findViewById(R.id.left_button);
		rightButton = (Button) findViewById(R.id.right_button);

		leftButton.setOnClickListener(new LeftButtonClick(this));
		rightButton.setOnClickListener(new RightButtonClick(this));

		infoText.setText(buildingData.getDescription());
	}

	@Override
	protected void onDestroy() {
		// Removes the building subscriptions on every destruction, including ones not reached
		// through onBackPressed.
		buildingData.removeListener(this, buildKey("duration"));
		buildingData.removeListener(this, buildKey("level"));
		super.onDestroy();
	}
}
