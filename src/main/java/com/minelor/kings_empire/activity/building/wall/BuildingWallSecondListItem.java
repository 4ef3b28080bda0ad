/*
 * Shows the wall's repair panel: current and maximum durability with a bar, hourly food and gold
 * cost, a repair button and a time text. All figures come from the shared WallData at
 * GameContext.city.wall. bindData subscribes to the wall's keys and switches between the repairing
 * and idle layouts. Repair and request callbacks reset the warning flag, let the activity exit
 * again, and push UI work to the main thread through task objects. requestPending is cleared on
 * either request outcome, and the equipment list reads it to hold back its refreshes.
 */
package com.minelor.kings_empire.activity.building.wall;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.data.resource.RepairCost;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.data.wall.WallData;
import com.minelor.kings_empire.network.RequestManager;
import com.minelor.kings_empire.network.request.listener.DataListener;
import com.minelor.kings_empire.network.request.listener.ListItemListener;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;

public class BuildingWallSecondListItem extends RelativeLayout implements
		DataListener, ListItemListener, DataChangeListener {
	public boolean requestPending = false;
	private TextView titleText;
	TextView productionText;
	private TextView productionRateText;
	private TextView consumptionRateText;
	private TextView maxDurabilityText;
	private TextView durabilityText;
	private ProgressBar durabilityBar;
	Button repairButton;
	TextView costText;

	Context context;

	LoadingView loadingView;
	View inProgressView;
	View idleView;

	/**
	 * Set by checkRepairResources. It is reset only in onRepairDone and onRepairAborted, so a
	 * shortage sends a single stop request.
	 */
	boolean warned = false;

	/**
	 * The context must be a BuildingWallActivity, because the repair callbacks cast it to reach
	 * canExit.
	 */
	public BuildingWallSecondListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.building_second_item, this);

		titleText = (TextView) findViewById(R.id.wall_list_title);
		productionText = (TextView) findViewById(R.id.wall_list_production_title);
		productionRateText = (TextView) findViewById(R.id.wall_list_production_rate);
		consumptionRateText = (TextView) findViewById(R.id.wall_list_coin_rate);
		repairButton = (Button) findViewById(R.id.wall_list_button);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		inProgressView = findViewById(R.id.wall_in_progress);
		idleView = findViewById(R.id.wall_idle);
		costText = (TextView) findViewById(R.id.hint_text);
		durabilityText = (TextView) findViewById(R.id.durability);
		maxDurabilityText = (TextView) findViewById(R.id.max_durability);
		durabilityBar = (ProgressBar) findViewById(R.id.progress_bar);
		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		titleText.setTypeface(typeface);
		productionText.setTypeface(typeface);
		productionRateText.setTypeface(typeface);
		consumptionRateText.setTypeface(typeface);
		maxDurabilityText.setTypeface(typeface);
		durabilityText.setTypeface(typeface);
		repairButton.setTypeface(typeface);
		costText.setTypeface(typeface);

		repairButton.setOnClickListener(new RepairButtonClick(this));
	}

	/**
	 * Clears every listener registered on the wall, not only this item's. It requires city.wall to
	 * be non-null.
	 */
	public static  void cancelRepair() {
		GameContext.getInstance().city.wall.clearListeners();
	}

	final void refreshDurability() {
		WallData wall = GameContext.getInstance().city.wall;
		if (wall == null) {
			return;
		}
		// Per-second rates are shown per hour with a leading minus. For example, a rate of 2 per
		// second displays as 7200 per hour.
		productionRateText.setText("-"
				+ String.valueOf(wall.repairCost.getFoodPerSecond() * 3600) + "/h");
		consumptionRateText.setText("-"
				+ String.valueOf(wall.repairCost.getGoldPerSecond() * 3600)
				+ "/h");
		maxDurabilityText.setText("/"
				+ String.valueOf(wall.maxDurability));
		durabilityText.setText(String
				.valueOf(wall.durability));
		// Float division keeps the fraction. For example, 300 of 1200 gives 0.25, which on a bar
		// with max 100 sets progress 25.
		float progress = wall.durability
				/ (float) wall.maxDurability;
		durabilityBar.setProgress((int) (progress * durabilityBar.getMax()));
	}

	/**
	 * Static so posted tasks can call it. When the wall data has already been dropped, it leaves
	 * the text unchanged.
	 */
	static void showRepairTime(BuildingWallSecondListItem item) {
		WallData wall = GameContext.getInstance().city.wall;
		if (wall != null) {
			item.costText.setText(ActiveActivityHolder.formatTime(wall.repairTime, true));
		}
	}

	// Stops the running repair once a resource it consumes has run out.
	static void checkRepairResources(BuildingWallSecondListItem item) {
		WallData wall = GameContext.getInstance().city.wall;
		// Checks only while a repair runs and no warning has been raised yet. It requires
		// city.wall to be non-null.
		if (wall.repairing && !item.warned) {
			Mine gold = GameContext.getInstance().city.resources.gold;
			Mine food = GameContext.getInstance().city.resources.food;
			// A resource counts as exhausted when the repair consumes it per second and its stock
			// is below 1.
			if (wall.repairCost.getRepairPerHour() > 0) {
				RepairCost cost = wall.repairCost;
				if (cost.getGoldPerSecond() > 0 && gold.count < 1L) {
					item.warned = true;
				}
				if (cost.getFoodPerSecond() > 0 && food.count < 1L) {
					item.warned = true;
				}
			}
			if (item.warned) {
				RequestManager.getInstance().requestWallRepair(item, false);
			}
		}
	}

	@Override
	public final void onDataChanged(String key) {
		// Current-durability changes are posted to the UI thread through a task. Max-durability
		// changes call refreshDurability directly on the notifying thread.
		if(key.equals("wall_durability_current")) {
			DurabilityUpdateTask task = new DurabilityUpdateTask(this, key);
			ActiveActivityHolder.currentActivity.runOnUiThread(task);
		} else if(key.equals("wall_durability_max")) {
			refreshDurability();
		}
	}

	@Override
	public final void onRepairDone(boolean success) {
		warned = false;
		((BuildingWallActivity) context).canExit = true;
		// On failure, the wall info is requested again. Its result comes back to this item's
		// onRequestCompleted or onRequestFailed.
		if (!success) {
			RequestManager.getInstance().requestWallInfo(this);
		} else {
			RepairDoneTask task = new RepairDoneTask(this);
			ActiveActivityHolder.currentActivity.runOnUiThread(task);
		}
		loadingView.hide();
	}

	public final void bindData() {
		refreshDurability();
		// Clearing the wall's listeners before subscribing keeps repeated binds from stacking
		// registrations.
		cancelRepair();

		GameContext.getInstance().city.wall.addListener(this, "wall_consum");
		GameContext.getInstance().city.wall.addListener(this, "wall_durability_max");
		GameContext.getInstance().city.wall.addListener(this, "wall_durability_current");
		GameContext.getInstance().city.wall.addListener(this, "wall_repair_duration");

		WallData wall = GameContext.getInstance().city.wall;
		if (wall.repairing) {
			repairButton.setText(context.getResources().getString(
					R.string.stop_repair_unit_button));
			inProgressView.setVisibility(View.VISIBLE);
			// The %d conversion needs an integral repair rate. For example, a rate of 120 renders
			// as the repair label followed by "+120/h".
			String repairText = String.format("%s+%d/h",
					context.getResources().getString(R.string.repair_ing),
					wall.repairCost.getRepairPerHour());
			productionText.setText(repairText);
			// INVISIBLE hides the idle view while keeping its layout space, so the two views can
			// swap without shifting the row.
			idleView.setVisibility(View.INVISIBLE);
		} else {
			repairButton.setText(context.getResources().getString(
					R.string.repair_unit_button));
			inProgressView.setVisibility(View.INVISIBLE);
			idleView.setVisibility(View.VISIBLE);
			productionText.setText(R.string.repair_idle);
		}
	}

	@Override
	public final void onRepairAborted() {
		warned = false;
		((BuildingWallActivity) context).canExit = true;
		loadingView.hide();
		RepairAbortTask task = new RepairAbortTask(this);
		ActiveActivityHolder.currentActivity.runOnUiThread(task);
	}

	@Override
	public final void onRequestFailed() {
		requestPending = false;
		RequestFailedTask task = new RequestFailedTask(this);
		ActiveActivityHolder.currentActivity.runOnUiThread(task);
	}

	@Override
	public final void onRequestCompleted() {
		// A successful request only clears the flag. It changes nothing on screen.
		requestPending = false;
	}
}
