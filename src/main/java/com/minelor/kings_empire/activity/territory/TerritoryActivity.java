/*
 * Shows the player's cities and villages under two tabs. onCreate reads the "tab" extra, starts
 * the territory request with this activity as listener and shows the loading spinner. The reply
 * arrives in handleUserResponse, which parses the "user" JSON into City and Village lists,
 * refreshes the current city, publishes the lists to GameContext and fills the list for the chosen
 * tab. onActivityResult clears the current city's soldier selections and mine reservations. When
 * resultCode is 1 it passes the returned "data" JSON through the same handleUserResponse path.
 */
package com.minelor.kings_empire.activity.territory;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.GameEntity;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.model.resource.ResourceCost;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.territory.Village;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.callback.DataChangeListener;
import com.minelor.kings_empire.network.request.callback.ResponseListener;
import com.minelor.kings_empire.overview.OvOnView;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerritoryActivity extends BaseActivity implements
		ResponseListener, DataChangeListener {

	private Button headerLeftButton;
	private Button headerRightButton;
	private TextView titleText;
	private LoadingView loadingView;

	/**
	 * Taken from the "tab" intent extra, which must be present because onCreate and
	 * handleUserResponse call equals on it; "cities" picks the cities tab and any other value
	 * picks villages.
	 */
	public String tabName;
	/**
	 * Record which tab got initial focus; onCreate sets exactly one of them.
	 */
	boolean focusCities = false;
	boolean focusVillages = false;

	OvOnView emptyView;
	ListView listView;
	/**
	 * Raw lists of City and Village objects, replaced with new lists on every handled response.
	 */
	List cities;
	List villages;
	Button citiesTab;
	Button villagesTab;
	AutoFitRunnable autoFitRunnable;

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs on every returned result, whatever the result code, so selections and reservations
		// made in the launched screen never carry over.
		List soldiers = GameContext.getInstance().currentCity.soldiers;
		for (int i = 0; i < soldiers.size(); i++) {
			((BattleSoldier) soldiers.get(i)).setSelectedCount(0L);
		}
		ResourceCost resourceCost = GameContext.getInstance().currentCity.resources;
		resourceCost.goldMine.setReserved(0L);
		resourceCost.ironMine.setReserved(0L);
		resourceCost.stoneMine.setReserved(0L);
		resourceCost.woodMine.setReserved(0L);
		resourceCost.foodMine.setReserved(0L);
		// Only result code 1 carries a payload; data must then be non-null and its "data" extra
		// must be JSON holding a "user" object.
		if (resultCode == 1) {
			try {
				final String response = data.getStringExtra("data");
				final JSONObject json = new JSONObject(response);
				this.handleUserResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_territory);
		this.tabName = this.getIntent().getStringExtra("tab");
		ViewGroup root = (ViewGroup) findViewById(R.id.rootRelativeLayout);
		UiUtils.adjustLayout(root);

		citiesTab = (Button) findViewById(R.id.citiesButton);
		villagesTab = (Button) findViewById(R.id.villagesButton);

		headerLeftButton = (Button) findViewById(R.id.headerLeftButton);
		headerRightButton = (Button) findViewById(R.id.headerRightButton);
		titleText = (TextView) findViewById(R.id.headerCenterText);

		listView = (ListView) findViewById(R.id.territoryListView);
		listView.setDivider(null);
		emptyView = (OvOnView) findViewById(R.id.territoryEmptyView);

		loadingView = (LoadingView) findViewById(R.id.generalLoadingView);

		// The request is sent before the rest of the UI is wired; its reply comes back through
		// handleUserResponse, which hides loadingView.
		NetworkManager.getInstance().requestTerritoryData(this);

		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		citiesTab.setTypeface(typeface);
		villagesTab.setTypeface(typeface);

		titleText.setText(R.string.territory_title);
		loadingView.show();
		headerLeftButton.setOnClickListener(new TerritoryLeftButtonListener(this));
		headerRightButton.setOnClickListener(new TerritoryRightButtonListener(this));
		citiesTab.setOnClickListener(new CitiesTabClickListener(this));
		villagesTab.setOnClickListener(new VillagesTabClickListener(this));

		// Any tab value other than "cities", for example "villages", focuses the villages tab.
		if (!tabName.equals("cities")) {
			villagesTab.setFocusable(true);
			villagesTab.setFocusableInTouchMode(true);
			villagesTab.requestFocus();
			focusVillages = true;
		} else {
			focusCities = true;
			citiesTab.setFocusable(true);
			citiesTab.setFocusableInTouchMode(true);
			citiesTab.requestFocus();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public final void handleUserResponse(final JSONObject json) {
		this.loadingView.hide();
		// Fresh lists on each call, so a second response replaces the previous contents instead of
		// appending to them.
		this.cities = new ArrayList();
		this.villages = new ArrayList();
		final JSONObject user = json.optJSONObject("user");
		// org.json's optJSONArray returns null for a missing key, so the loops below need both
		// "cities" and "villages" arrays to be present.
		final JSONArray cityArray = user.optJSONArray("cities");
		final City city = GameContext.getInstance().currentCity;
		for (int i = 0; i < cityArray.length(); ++i) {
			final GameEntity cityPlayer = new City(cityArray.optJSONObject(i));
			this.cities.add(cityPlayer);
			// Refresh the current city with the latest server data
			if (cityPlayer.id == city.id) {
				city.update(cityArray.optJSONObject(i));
			}
		}
		JSONArray villageArray = user.optJSONArray("villages");
		for (int j = 0; j < villageArray.length(); ++j) {
			final Village village = new Village(
					villageArray.optJSONObject(j));
			this.villages.add(village);
		}
		// An empty array leaves GameContext's earlier lists in place; for example, zero villages
		// in the reply keeps the previously stored villages.
		if (this.cities.size() > 0) {
			GameContext.getInstance().cities = this.cities;
		}
		if (this.villages.size() > 0) {
			GameContext.getInstance().villages = this.villages;
		}
		// The cities tab always uses the city list updater, even with no cities. The villages tab
		// shows the empty notice and clears the adapter when the reply has no villages.
		if (this.tabName.equals("cities")) {
			this.runOnUiThread(new CityListUpdater(this));
		} else if (this.villages.size() > 0) {
			this.emptyView.setVisibility(View.GONE);
			this.runOnUiThread(new VillageListUpdater(this));
		} else {
			this.emptyView.setVisibility(View.VISIBLE);
			((TextView) this.emptyView.findViewById(R.id.overviewTextView))
					.setText(R.string.nodata_text_village);
			this.listView.setAdapter(null);
		}

	}

	/**
	 * Both listener callbacks are empty, so refreshes here come only through handleUserResponse.
	 */
	@Override
	public final void onDataCleared() {

	}

	@Override
	public final void onDataUpdated() {

	}
}
