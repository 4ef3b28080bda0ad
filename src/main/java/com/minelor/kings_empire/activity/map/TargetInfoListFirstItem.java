/*
 * A panel that fills a grid with what the player can commit to an action, chosen by action type
 * from the shared game context. Transport shows resource stocks, scouting shows scout units,
 * healing shows copies of wounded units, and every other type shows each soldier type with a
 * non-zero count. setAttackType rebuilds the list, the empty-state text and the grid adapter
 * together, and getSoldiersList returns the same list the adapter was given.
 */
package com.minelor.kings_empire.activity.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.building.church.BuildingChurchActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.resource.ResourceCost;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class TargetInfoListFirstItem extends RelativeLayout {

	private TargetInfoGridView soldierGrid;
	private Context context;
	private TextView emptyText; 
	/**
	 * Raw list of BattleSoldier entries; it stays empty for transport, whose items go into a
	 * separate resource list.
	 */
	private ArrayList soldiers = null;

	@SuppressWarnings("unchecked")
	public void setAttackType(ActionType actionType) {
		List<BattleSoldier> allSoldiers = GameContext.getInstance().player.soldiers;
		List resources = new ArrayList();
		// The previous list is cleared before it is replaced, so any caller still holding it from
		// getSoldiersList finds it empty.
		if (this.soldiers != null) {
			this.soldiers.clear();
			this.soldiers = null;
		}
		this.soldiers = new ArrayList();
		boolean isEmpty = true;
		ResourceCost cost = GameContext.getInstance().player.resources;
		// Resources are added in the order food, wood, stone, iron, gold, and only those whose
		// total is above zero.
		if (actionType == ActionType.transport) {
			if (cost.food.total > 0) {
				resources.add(cost.food);
				isEmpty = false;
			}
			if (cost.wood.total > 0) {
				resources.add(cost.wood);
				isEmpty = false;
			}
			if (cost.stone.total > 0) {
				resources.add(cost.stone);
				isEmpty = false;
			}
			if (cost.iron.total > 0) {
				resources.add(cost.iron);
				isEmpty = false;
			}
			if (cost.gold.total > 0) {
				resources.add(cost.gold);
				isEmpty = false;
			}
		} else if (actionType == ActionType.scout) {
			for (int index = 0; index < allSoldiers.size(); index++) {
				BattleSoldier soldier = allSoldiers.get(index);
				// Only units whose type is exactly "scout" and whose count is non-zero are
				// offered.
				if (soldier.getType().equals("scout") && soldier.getCount() != 0) {
					soldiers.add(soldier);
					isEmpty = false;
				}
			}
		} else if (actionType == ActionType.HealSoldier) {
			ArrayList<BattleSoldier> injuredSoldiers = GameContext.getInstance().player.soldiers;
			for (BattleSoldier soldier : injuredSoldiers) {
				if (soldier.getWoundedCount() > 0) {
					// Each wounded unit appears as a new object whose count and dispatch count
					// both equal its wounded count. For example, 12 wounded out of 50 gives a copy
					// with count 12, and setting counts on the copy leaves the original's counts
					// unchanged.
					BattleSoldier copy = new BattleSoldier();
					copy.setIcon(soldier.getIcon());
					copy.setSoldierId(soldier.getSoldierId());
					copy.setCount(soldier.getWoundedCount());
					copy.setDispatchCount(soldier.getWoundedCount());
					copy.setWoundedCount(soldier.getWoundedCount());
					copy.setName(soldier.name);
					copy.setType(soldier.getType());
					copy.setLevel(soldier.getLevel());
					copy.setStats(soldier.getStats());
					copy.setDescription(soldier.getDescription());
					copy.setReviveCost(soldier.getReviveCost());
					copy.setReviveTime(soldier.getReviveTime());
					soldiers.add(copy);
					isEmpty = false;
				}

			}
		} else {
			for (int index = 0; index < allSoldiers.size(); index++) {
				BattleSoldier soldier = allSoldiers.get(index);

				long amount = soldier.getCount();
				if (amount != 0) {
					soldiers.add(soldier);
					isEmpty = false;
				}
			}
		}
		// When healing has nothing to show, the empty text is left unchanged and the whole panel
		// is hidden further down instead.
		if(!isEmpty){
			this.emptyText.setVisibility(View.GONE);
		}else if(actionType!=ActionType.HealSoldier){
			this.emptyText.setVisibility(View.VISIBLE);
		}
		// The old adapter is detached and the grid is looked up again by id, because clearGrid
		// nulls the reference.
		this.clearGrid();
		this.soldierGrid = (TargetInfoGridView) this.findViewById(R.id.soldier_grid);
		if (resources.size() > 0 || (soldiers != null && soldiers.size() > 0)) {

			SoldierGridAdapter gridAdapter = new SoldierGridAdapter(this.context, soldiers, resources, actionType);
			this.soldierGrid.setAdapter(gridAdapter);
		} else if (actionType == ActionType.HealSoldier ) {
			this.setVisibility(View.GONE);
			// Healing only: the hosting context must be the church building activity, or this cast
			// throws.
			if(GameContext.getInstance().player.woundedTotal<=0)//无伤兵
				((BuildingChurchActivity)context).showEmptyView();
		}
	}

	public final void clearGrid() {

		if (this.soldierGrid != null) {
			this.soldierGrid.removeAllViewsInLayout();
			this.soldierGrid.setAdapter(null);

			this.soldierGrid = null;
		}
	}

	public ArrayList getSoldiersList() {
		return this.soldiers;
	}

	/**
	 * The grid itself is not looked up here; it is found on each setAttackType call.
	 */
	public TargetInfoListFirstItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.item_target_info_list_first, this);
		this.emptyText = (TextView) this.findViewById(R.id.empty_text);
		this.emptyText.setTypeface(UiUtils.loadFont("Georgia Bold.ttf"));
	}
}
