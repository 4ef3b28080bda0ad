/*
 * Screen for one building of the current city, chosen by a BuildingType passed in the intent.
 * onCreate looks the building up in GameContext's city and subscribes to its duration and level
 * changes under slot-scoped keys. Depending on the type, it also subscribes to the building's
 * worker Mine or to the four warehouse resources. onDataChanged turns those notifications into
 * runnables executed on the UI thread. The list adapter supplies the rows, and onDestroy removes
 * every subscription, releases the rows and adapter, and clears icons on the shared model objects.
 */
package com.minelor.kings_empire.activity.building;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.model.item.Technology;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class BuildingCommonActivity extends BaseActivity implements
		DataChangeListener {

	public BuildingListAdapter adapter;
	BuildingHeaderListItem headerItem;
	WorkerListItem workerItem;
	private ListView listView;
	private Button primaryButton;
	private Button secondaryButton;

	private BuildingData building;
	BuildingType buildingType;
	private TextView titleText;
	private Mine workerListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building_upgrade);

		getIntent().getStringExtra("type");
		// The type must be present as a Serializable extra; the building it selects belongs to
		// GameContext's city and outlives this activity.
		buildingType = (BuildingType) getIntent().getSerializableExtra(
				"building_type");
		final BuildingData target = GameContext.getInstance().city.getBuilding(buildingType);
		// On a new activity instance building is still null, so this removal is skipped.
		if (null != building) {
			building.removeListener(this, buildKey("duration"));
			building.removeListener(this, buildKey("level"));
			building = null;
		}
		building = target;
		building.addListener(this, buildKey("duration"));
		building.addListener(this, buildKey("level"));

		switch (building.type) {
		case LUMBERMILL:
		case QUARRY:
		case IRONMINE:
		case FARM: {
			Mine workers = building.workers;
			if (null != workerListener) {
				building.workers.removeListener(this, buildWorkerKey("worker_count"));
				workerListener = null;
			}
			// workerListener must be assigned before buildWorkerKey is used, because the key
			// embeds that Mine's id; a Mine with id 12 gives "worker_count_12".
			workerListener = workers;
			building.workers.addListener(this, buildWorkerKey("worker_count"));
		}
			break;
		case WAREHOUSE:
			// Unlike duration and level, these keys are not scoped to the slot.
			building.resources.wood.addListener(this, "wood_count");
			building.resources.iron.addListener(this, "iron_count");
			building.resources.stone.addListener(this, "stone_count");
			building.resources.food.addListener(this, "food_count");
			break;
		}

		UiUtils.initLayout((ViewGroup) findViewById(R.id.root));
		findViewById(R.id.top_left_title_bar_middle).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.title);

		listView = (ListView) findViewById(R.id.list);
		listView.setDivider(null);
		adapter = new BuildingListAdapter(this, building);
		listView.setAdapter(adapter);
		listView.setVerticalFadingEdgeEnabled(false);

		primaryButton = (Button) findViewById(R.id.title_right_btn);
		secondaryButton = (Button) findViewById(R.id.secondary);

		primaryButton.setOnClickListener(new PrimaryButtonClickListener(this));

		secondaryButton.setOnClickListener(new SecondaryButtonClickListener(this));

		titleText.setText(building.getName());

		// The casts rely on the adapter placing the header row at position 0 and, for the four
		// worker-based types, the worker row at position 1.
		headerItem = (BuildingHeaderListItem) adapter.getItem(0);
		switch (building.type) {
		case LUMBERMILL:
		case QUARRY:
		case IRONMINE:
		case FARM:
			workerItem = (WorkerListItem) adapter.getItem(1);
			break;
		}
	}

	// Listener key scoped to the slot of this building
	private String buildKey(String s) {
		// With slot id 7, buildKey("duration") yields "duration_7".
		return String.format("%s_%s", s, building.slot.id);
	}

	private String buildWorkerKey(String s) {
		if (null == workerListener) {
			return "";
		} else {
			return String.format("%s_%s", s, workerListener.id);
		}
	}

	@Override	
	public final void onDataChanged(String name) {
		// Notifications that arrive while the activity is finishing are dropped. For the duration
		// key, a positive remaining duration selects UpgradeStartedRunnable, and zero or less
		// selects UpgradeStoppedRunnable.
		if (!isFinishing()) {
			if (name.equals(buildKey("duration"))) {

				if (building.duration > 0) {
					runOnUiThread(new UpgradeStartedRunnable(this));
				} else {
					runOnUiThread(new UpgradeStoppedRunnable(this));
				}
			} else if (name.equals(buildKey("level"))) {
				runOnUiThread(new LevelUpdateRunnable(this));
			} else if (name.equals(buildWorkerKey("worker_count"))) {
				runOnUiThread(new WorkerCountUpdateRunnable(this));
			} else if (name.equals("wood_count")) {
				runOnUiThread(new WoodCountUpdateRunnable(this));
			} else if (name.equals("iron_count")) {
				runOnUiThread(new IronCountUpdateRunnable(this));
			} else if (name.equals("stone_count")) {
				runOnUiThread(new StoneCountUpdateRunnable(this));
			} else if (name.equals("food_count")) {
				runOnUiThread(new FoodCountUpdateRunnable(this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		
		// Listeners are removed while building is still set, because buildKey reads its slot id.
		building.removeListener(this, buildKey("duration"));
		building.removeListener(this, buildKey("level"));
		if (null != workerListener) {
			workerListener.removeListener(this, buildWorkerKey("worker_count"));
		}
		switch (building.type) {
		// Castle rows 1 to 4 are released, row 1 as a ResponseRunnable and rows 2 to 4 as
		// CastleInfoItem. Academy and barracks-type screens release one row per technology or
		// soldier, starting at 1 because row 0 is the header.
		case CASTLE: {
			for (int i = 1; i < 5; i++) {
				if (i == 1) {
					((ResponseRunnable) adapter.getItem(1)).release();
				} else {
					((CastleInfoItem) adapter.getItem(i)).release();
				}
			}
		}
			break;
		case ACADEMY: {
			for (int i = 1; i <= building.technologies.size(); i++) {
				((ActivityHolder) adapter.getItem(i)).release();
			}
		}
			break;
		case BARRACKS:
		case KNIGHT_COLLEGE: {
			for (int i = 1; i <= building.soldiers.size(); i++) {
				((SoldierListItem) adapter.getItem(i)).release();
			}
		}
			break;
		case WAREHOUSE:
			building.resources.wood.removeListener(this, "wood_count");
			building.resources.iron.removeListener(this, "iron_count");
			building.resources.stone.removeListener(this, "stone_count");
			building.resources.food.removeListener(this, "food_count");
			break;
		}
		if (null != adapter) {
			adapter.release();
			adapter = null;
		}
		// Technology and soldier objects belong to the city model, which outlives this screen, so
		// their icon references are cleared here.
		if (building.technologies != null && building.technologies.size() > 0) {
			for (int i = 0; i < building.technologies.size(); i++) {
				building.technologies.get(i).icon = null;
			}
		}
		if (building.soldiers != null && building.soldiers.size() > 0) {
			for (int i = 0; i < building.soldiers.size(); i++) {
				building.soldiers.get(i)
						.setIcon((Drawable) null);
			}
		}
		building = null;



		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
