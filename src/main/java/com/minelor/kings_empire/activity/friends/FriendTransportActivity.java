/*
 * Shows a send screen with two modes, picked by the "type" intent extra: "soldier" dispatches
 * troops from a village to the player's current city, and "friend" sends resources from the
 * current city to another player's city. onCreate finds the source and destination, resets every
 * transport count to zero and subscribes this activity to the soldiers or resources. It then binds
 * the views and calls refreshCityInfo, which fills in the coordinates and builds the item grid.
 * Picking another city through onActivityResult replaces destinationCity, and onDestroy removes
 * the same subscriptions that registerCounters added.
 */
package com.minelor.kings_empire.activity.friends;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.activity.map.DispatchSoldierDialog;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.territory.Village;
import com.minelor.kings_empire.model.resource.ResourceCost;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.net.request.callback.ActivityCallbackA;
import com.minelor.kings_empire.net.request.callback.ActivityCallbackB;
import com.minelor.kings_empire.net.request.callback.ActivityCallbackC;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FriendTransportActivity extends BaseActivity implements ActivityCallbackA, ActivityCallbackB, ActivityCallbackC, DataChangeListener {
	// view
	public DispatchSoldierDialog dispatchDialog;
	private Button confirmButton;
	private Button closeButton;
	private TextView titleView;

	private ImageView shaderView;
	private FriendTransportFirstItem firstItem;

	Button actionButton;
	LoadingView loadingView;

	RelativeLayout contentLayout;
	ImageView portraitView;

	private TextView sourceCityView;
	private Button targetCityButton;
	TextView resultView;
	/**
	 * Set true once a city comes back from onActivityResult; after that, refreshCityInfo updates
	 * only the labels and stops rebuilding the grid.
	 */
	private boolean cityPicked;

	// data
	String type;
	/**
	 * Filled only in "soldier" mode; in "friend" mode it stays null and is passed to the grid as
	 * such.
	 */
	private List soldierList;
	/**
	 * Filled only in "friend" mode, with food, wood, stone, iron and gold in that order.
	 */
	private List resourceList;
	public City destinationCity;// target city

	/**
	 * In "friend" mode this comes from getIntExtra, so the id is read as an int and widened to
	 * long.
	 */
	long targetCityId;
	long targetPlayerId;
	private int targetX;
	private int targetY;
	private String toCityName;
	Village sourceVillage; // source village

	/**
	 * Stops at the first soldier with a positive transport count. It scans every soldier in the
	 * village, not just soldierList, and needs sourceVillage to be set, which happens only in
	 * "soldier" mode.
	 */
	static boolean hasSoldiersSelected(FriendTransportActivity activity) {
		boolean selected = false;
		List soldiers = activity.sourceVillage.soldiers;
		for (int i = 0; i < soldiers.size(); i++) {
			if (((BattleSoldier) soldiers.get(i)).getTransportCount() > 0L) {
				selected = true;
				break;
			}
		}
		return selected;
	}

	/**
	 * True if any of the current city's five resources has a positive transport count.
	 */
	static boolean hasResourcesSelected() {
		ResourceCost rc = GameContext.getInstance().currentCity.resources;
		return rc.iron.transportCount > 0L || rc.food.transportCount > 0L || rc.wood.transportCount > 0L
				|| rc.stone.transportCount > 0L || rc.gold.transportCount > 0L;
	}

	/**
	 * The listener keys used here must match the ones onDestroy removes, or the model objects keep
	 * a reference to a destroyed activity. Any other type registers nothing.
	 */
	private void registerCounters() {
		if (type.equals("soldier")) {
			List soldiers = sourceVillage.soldiers;
			for (int i = 0; i < soldiers.size(); i++) {
				((BattleSoldier) soldiers.get(i)).addListener(this, "soldier_transport_count");
			}
		} else if (type.equals("friend")) {
			ResourceCost rc = GameContext.getInstance().currentCity.resources;
			rc.iron.addListener(this, "res_transport_count");
			rc.food.addListener(this, "res_transport_count");
			rc.wood.addListener(this, "res_transport_count");
			rc.stone.addListener(this, "res_transport_count");
			rc.gold.addListener(this, "res_transport_count");
		}
	}

	/**
	 * Each side is shown as name(x, y); for example, name "Oak" at (3, 7) gives "Oak(3, 7)". In
	 * "friend" mode the source name comes from PlayerProfile instead of the city object.
	 */
	private void refreshCityInfo() {
		String sourceCityName;
		String targetCityName;
		if (type.equals("friend")) {
			City city = GameContext.getInstance().currentCity;
			int fromX = city.x;
			int fromY = city.y;
			int toX = destinationCity.x;
			int toY = destinationCity.y;
			sourceCityName = PlayerProfile.getInstance().getCityName();
			String sourceCity = String.format("%s(%d, %d)", sourceCityName, fromX, fromY);
			targetCityName = destinationCity.name;
			String targetCity = String.format("%s(%d, %d)", targetCityName, toX, toY);
			sourceCityView.setText(sourceCity);
			targetCityButton.setText(targetCity);
		} else if (type.equals("soldier")) {
			sourceCityName = sourceVillage.getName();
			int fromX = sourceVillage.x;
			int fromY = sourceVillage.y;
			int toX = destinationCity.x;
			int toY = destinationCity.y;
			String sourceCity = String.format("%s(%d, %d)", sourceCityName, fromX, fromY);
			targetCityName = destinationCity.name;
			String targetCity = String.format("%s(%d, %d)", targetCityName, toX, toY);
			sourceCityView.setText(sourceCity);
			targetCityButton.setText(targetCity);
		}
		// The grid adapter is built only on the first call, from onCreate. A later call after a
		// city is picked changes only the two labels.
		if (!cityPicked) {
			firstItem.showItems(type, soldierList, resourceList);
		}
	}

	/**
	 * Travel time is the straight-line distance multiplied by the time per tile, and the product
	 * is passed to formatTime. For example, from (2, 3) to (5, 7): dx = 3, dy = 4, distance =
	 * sqrt(9 + 16) = 5, and in "friend" mode 5 × 20 gives 100.
	 */
	static void updateTravelTime(FriendTransportActivity activity) {
		int toY = -1;
		float timePerTile = 0.0F;
		TextView timeView = activity.resultView;
		int fromX;
		int fromY;
		int toX;
		if (activity.type.equals("friend")) {
			City city = GameContext.getInstance().currentCity;
			fromX = city.x;
			fromY = city.y;
			toX = activity.destinationCity.x;
			toY = activity.destinationCity.y;
		} else if (activity.type.equals("soldier")) {
			fromX = activity.sourceVillage.x;
			fromY = activity.sourceVillage.y;
			toX = activity.destinationCity.x;
			toY = activity.destinationCity.y;
		} else {
			// For an unknown type all four coordinates are -1, so the distance is 0 and the time
			// shown is 0.
			toX = -1;
			fromY = -1;
			fromX = -1;
		}
		// distance between the two map positions
		float distance;
		// When two points share an axis, the absolute difference equals the Euclidean distance, so
		// the square root is skipped.
		if (fromX == toX) {
			distance = Math.abs(fromY - toY);
		} else if (fromY == toY) {
			distance = Math.abs(fromX - toX);
		} else {
			double dxSquared = Math.pow(fromX - toX, 2.0);
			distance = (float) Math.sqrt((float) (Math.pow(fromY - toY, 2.0) + dxSquared));
		}
		// If no resource has a positive count, timePerTile stays 0 and the time shown is 0.
		if (activity.type.equals("friend")) {
			// resources travel at a fixed rate once any amount is chosen
			ResourceCost rc = GameContext.getInstance().currentCity.resources;
			if (rc.iron.transportCount > 0L) {
				timePerTile = 20.0F;
			} else if (rc.food.transportCount > 0L) {
				timePerTile = 20.0F;
			} else if (rc.wood.transportCount > 0L) {
				timePerTile = 20.0F;
			} else if (rc.stone.transportCount > 0L) {
				timePerTile = 20.0F;
			} else if (rc.gold.transportCount > 0L) {
				timePerTile = 20.0F;
			}
		} else if (activity.type.equals("soldier")) {
			// weighted average of the selected soldiers' move time
			float totalCount = 0.0F;
			float weightedTime = 0.0F;
			for (BattleSoldier soldier : (List<BattleSoldier>) activity.sourceVillage.soldiers) {
				if (soldier.getTransportCount() > 0L) {
					weightedTime += (float) (soldier.getMoveTime() * soldier.getTransportCount());
					totalCount = soldier.getTransportCount() + totalCount;
				}
			}
			// With no soldiers selected, the total is 0; skipping the division leaves timePerTile
			// at 0 instead of producing NaN.
			if (totalCount != 0.0F) {
				timePerTile = (float) Math.ceil(weightedTime / totalCount);
			}
		}
		// The int cast drops any fractional part of distance × timePerTile.
		timeView.setText(ActiveActivityHolder.formatTime((int) (distance * timePerTile), true));
	}

	@Override
	public final void onRequestSuccess(JSONObject jsonObject) {
		// The response is handled on the UI thread of ActiveActivityHolder.currentActivity, which
		// may be a different activity from this one.
		ResponseRunnable responseRunnable = new ResponseRunnable(this, jsonObject);
		ActiveActivityHolder.currentActivity.runOnUiThread(responseRunnable);
	}

	@Override
	public final void onNetworkError() {
		UiUtils.showNetworkError(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 means a city was chosen. Its "c_id" extra is matched against GameContext
		// cities, and if nothing matches or the list is null, the destination stays as it was.
		if (resultCode == 1) {
			// new target city selected
			List cityList = GameContext.getInstance().cities;
			if (cityList != null) {
				Iterator itr = cityList.iterator();
				while (itr.hasNext()) {
					City city = (City) itr.next();
					if (data.getLongExtra("c_id", -1) == city.id) {
						destinationCity = city;
						cityPicked = true;

						// refresh UI
						refreshCityInfo();
						break;
					}
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_transport_lay);

		// data
		type = getIntent().getStringExtra("type");
		cityPicked = false;

		// The source village is looked up by the "village_id" extra. Only soldiers with a positive
		// count go into soldierList, so empty soldier types never reach the grid.
		if (type.equals("soldier")) {
			int i;
			soldierList = new ArrayList();
			long villageId = getIntent().getLongExtra("village_id", -1);

			List villages = GameContext.getInstance().villages;
			for (i = 0; i < villages.size(); i++) {
				if (((Village) villages.get(i)).id == villageId) {
					sourceVillage = (Village) villages.get(i);
					break;
				}
			}
			List soldiers = sourceVillage.soldiers;
			for (i = 0; i < soldiers.size(); i++) {
				if (((BattleSoldier) soldiers.get(i)).getCount() > 0)
					soldierList.add((BattleSoldier) soldiers.get(i));
			}
		} else if (type.equals("friend")) {
			ResourceCost resources = GameContext.getInstance().currentCity.resources;
			Intent intent = getIntent();
			targetPlayerId = intent.getLongExtra("to_player_id", -1);
			targetX = intent.getIntExtra("to_city_x", -1);
			targetY = intent.getIntExtra("to_city_y", -1);
			toCityName = intent.getStringExtra("to_city_name");
			targetCityId = intent.getIntExtra("to_city_id", -1);
			resourceList = new ArrayList();

			resourceList.add(resources.food);
			resourceList.add(resources.wood);
			resourceList.add(resources.stone);
			resourceList.add(resources.iron);
			resourceList.add(resources.gold);
		}
		// In "friend" mode the destination is a new City built only from intent extras, and the
		// five counts are reset so no amount left from earlier use is sent by mistake.
		if (type.equals("friend")) {
			destinationCity = new City(null);
			destinationCity.id = targetCityId;
			destinationCity.x = targetX;
			destinationCity.y = targetY;
			destinationCity.setName(toCityName);
			ResourceCost resources = GameContext.getInstance().currentCity.resources;
			resources.iron.setTransportCount(0L);
			resources.food.setTransportCount(0L);
			resources.wood.setTransportCount(0L);
			resources.stone.setTransportCount(0L);
			resources.gold.setTransportCount(0L);

		} else if (type.equals("soldier")) {
			destinationCity = GameContext.getInstance().currentCity;
			Iterator itrSoldierList = soldierList.iterator();
			while (itrSoldierList.hasNext()) {
				((BattleSoldier) (itrSoldierList.next())).setTransportCount(0L);
			}
		}

		// counter
		registerCounters();

		UiUtils.adjustLayout((ViewGroup) findViewById(R.id.container));
		dispatchDialog = (DispatchSoldierDialog) findViewById(R.id.dispatch_troop_dialog);
		confirmButton = (Button) findViewById(R.id.dialog_confirm_btn);
		closeButton = (Button) findViewById(R.id.close_btn);
		titleView = (TextView) findViewById(R.id.dialog_title_tv);
		titleView.setText(getResources().getString(R.string.strings_common_send));
		shaderView = (ImageView) findViewById(R.id.dialog_shader_imgView);
		actionButton = (Button) findViewById(R.id.btn_send_troop);
		loadingView = (LoadingView) findViewById(R.id.loading);
		firstItem = (FriendTransportFirstItem) findViewById(R.id.send_troop_itemfirst);
		portraitView = (ImageView) findViewById(R.id.player_portrait);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		// The mode sets the button label, the title and the click handler. Any other type leaves
		// the button without a listener.
		if (type.equals("soldier")) {
			actionButton.setText(R.string.strings_common_dispatch_troop);
			titleView.setText(R.string.strings_common_dispatch_troop);
			actionButton.setOnClickListener(new DispatchTroopClickListener(this));
		} else if (type.equals("friend")) {
			actionButton.setText(R.string.strings_common_send);
			titleView.setText(R.string.strings_common_send);
			actionButton.setOnClickListener(new FriendSendClickListener(this));
		}

		// The shader and close button are hidden, so the confirm button is the only dismiss
		// control this screen sets up.
		shaderView.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		TextView targetLabel = (TextView) findViewById(R.id.target_tv);
		TextView sourceLabel = (TextView) findViewById(R.id.source_tv);
		TextView playerLabel = (TextView) findViewById(R.id.player_tv);
		sourceCityView = (TextView) findViewById(R.id.player_name_tv);
		targetCityButton = (Button) findViewById(R.id.city_coordinate_btn);
		resultView = (TextView) findViewById(R.id.notification_tv_id);
		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		targetLabel.setTypeface(typeface);
		sourceLabel.setTypeface(typeface);
		playerLabel.setTypeface(typeface);
		sourceCityView.setTypeface(typeface);
		targetCityButton.setTypeface(typeface);
		resultView.setTypeface(typeface);
		titleView.setTypeface(typeface);
		actionButton.setTypeface(typeface);

		// confirm action
		confirmButton.setOnClickListener(new ConfirmClickListener(this));

		targetCityButton.setOnTouchListener(new TargetTouchListener(this));

		// This must run after sourceCityView, targetCityButton and firstItem are assigned, because
		// it writes to all three.
		refreshCityInfo();
	}

	@Override
	protected void onDestroy() {
		// unregister counter
		if (type.equals("soldier")) {
			List soldiers = sourceVillage.soldiers;
			for (int i = 0; i < soldiers.size(); i++) {
				((BattleSoldier) soldiers.get(i)).removeListener(this, "soldier_transport_count");
			}
		} else if (type.equals("friend")) {
			ResourceCost resources = GameContext.getInstance().currentCity.resources;
			resources.iron.removeListener(this, "res_transport_count");
			resources.food.removeListener(this, "res_transport_count");
			resources.wood.removeListener(this, "res_transport_count");
			resources.stone.removeListener(this, "res_transport_count");
			resources.gold.removeListener(this, "res_transport_count");
		}
		super.onDestroy();
	}

	@Override
	public final void onRequestStarted() {
	}

	@Override
	public final void onRequestRetry() {
	}

	@Override
	public final void onDataChanged(String key) {
		// The key is ignored, so every soldier or resource change posts a new ErrorRunnable to the
		// UI thread.
		this.runOnUiThread(new ErrorRunnable(this));
	}

	@Override
	public final void onRequestFinished() {
		// Finished and cancelled requests both stop the spinner and show the action button again.
		loadingView.stop();
		actionButton.setVisibility(View.VISIBLE);

	}

	@Override
	public final void onRequestCancelled() {
		loadingView.stop();
		actionButton.setVisibility(View.VISIBLE);
	}

}
