/*
 * Hosts the wall equipment grid. bindAdapter installs a fresh EquipmentAdapter and subscribes to
 * the wall's "equipment_list" key. Each change posts a refresh task unless the repair item has a
 * request pending. refreshEquipment removes that subscription and clears the listeners of every
 * equipment observer. setSecondItem must be called before any change arrives.
 */
package com.minelor.kings_empire.activity.building.wall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.data.wall.BuildingObserver;
import com.minelor.kings_empire.data.wall.WallData;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.observer.DataChangeListener;

import java.util.Iterator;

public class BuildingWallThirdListItem extends RelativeLayout implements
		DataChangeListener {
	BuildingWallThirdListItemGridView gridView;
	Context context;
	private BuildingWallSecondListItem secondItem;
	public EquipmentAdapter adapter;

	public BuildingWallThirdListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.building_third_item,
				this);
		gridView = (BuildingWallThirdListItemGridView) findViewById(R.id.gridview);
	}

	public final void refreshEquipment() {
		WallData wall = GameContext.getInstance().city.wall;
		if(wall!=null){
			// A missing wall makes this a no-op. Otherwise, each equipment observer also loses all
			// its listeners.
			wall.removeListener(BuildingWallThirdListItem.this, "equipment_list");
			Iterator<BuildingObserver> iterator = GameContext.getInstance().city.wall.equipment
					.iterator();
			while (iterator.hasNext()) {
				BuildingObserver next = iterator.next();
				next.clearListeners();
			}
		}
	}

	@Override
	public final void onDataChanged(String key) {
		// Equipment refreshes are skipped while the repair item's request is outstanding.
		if(!secondItem.requestPending){
			EquipmentChangedTask task = new EquipmentChangedTask(this);
			ActiveActivityHolder.currentActivity.runOnUiThread(task);
		}

	}

	/**
	 * Requires city.wall to be set. Each call replaces the grid's adapter with a new one.
	 */
	public final void bindAdapter() {
		adapter = new EquipmentAdapter(context);
		gridView.setAdapter(adapter);
		GameContext.getInstance().city.wall.addListener(BuildingWallThirdListItem.this, "equipment_list");
	}

	public void setSecondItem(BuildingWallSecondListItem secondItem) {
		this.secondItem = secondItem;
	}
}
