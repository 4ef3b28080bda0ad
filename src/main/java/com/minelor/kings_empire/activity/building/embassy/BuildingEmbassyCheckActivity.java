/*
 * Shows another player's profile for the id in the "player_id" extra: name, power, kills, city
 * count, rank and a list of that player's cities. onCreate finds the views, applies the bold
 * typeface to every label and value, and keeps the info and cities sections invisible. It then
 * sends the request and shows the loading view. onPlayerLoaded fills the texts and the cities list
 * and makes both sections visible. onPlayerLoadFailed only hides the loading view, so the sections
 * stay hidden.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.user.UserInfo;
import com.minelor.kings_empire.network.RequestManager;
import com.minelor.kings_empire.network.request.callback.PlayerInfoCallback;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class BuildingEmbassyCheckActivity extends BaseActivity implements
    PlayerInfoCallback {
  private Button backButton;
  private TextView titleText;
  private UserInfo playerInfo;
  private int playerId;
  private TextView labelName;
  private TextView nameText;
  private TextView labelPower;
  private TextView powerText;
  private TextView labelKills;
  private TextView killsText;
  private TextView labelCities;
  private TextView citiesText;
  private TextView labelRank;
  private TextView rankText;
  private ListView citiesList;
  private View infoLayout;
  private View citiesLayout;
  private LoadingView loadingView;

  @Override
  public final void onPlayerLoadFailed() {
    loadingView.hide();
  }

  @Override
  public final void onPlayerLoaded(final UserInfo info) {
    loadingView.hide();
    playerInfo = info;
    infoLayout.setVisibility(View.VISIBLE);
    citiesLayout.setVisibility(View.VISIBLE);
    nameText.setText(playerInfo.name);
    // The numeric stats go through String.valueOf so they are shown as text; rank is passed to
    // setText as it arrives.
    powerText.setText(String.valueOf(playerInfo.power));
    killsText.setText(String.valueOf(playerInfo.kills));
    citiesText.setText(String.valueOf(playerInfo.cityCount));
    rankText.setText(playerInfo.rank);

    // The cities list uses the adapter's player-cities mode.
    citiesList.setAdapter(new EmbassyListAdapter(EmbassyListType.PLAYER_CITIES,
        playerInfo.cities, this));
  }

  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.buildingembassy_check_player_layout);
    UiUtils.setupTitleBar((ViewGroup) findViewById(R.id.topTitleDrawRes));
    // Read as a long and narrowed to int; with no extra the id is -1.
    playerId = (int) getIntent().getLongExtra("player_id", -1);
    findViewById(R.id.moneyIcon_imageView).setVisibility(View.GONE);
    findViewById(R.id.helpButton).setVisibility(View.GONE);
    titleText = (TextView) findViewById(R.id.titleTextView);
    loadingView = (LoadingView) findViewById(R.id.loadingView);
    backButton = (Button) findViewById(R.id.backButton);
    titleText.setText(getResources()
        .getString(R.string.check_player_title));

    labelName = (TextView) findViewById(R.id.check_player_label_name_textView);
    nameText = (TextView) findViewById(R.id.check_player_name_textView);
    labelPower = (TextView) findViewById(R.id.check_player_label_power_textView);
    powerText = (TextView) findViewById(R.id.check_player_power_textView);
    labelKills = (TextView) findViewById(R.id.check_player_label_kills_textView);
    killsText = (TextView) findViewById(R.id.check_player_kills_textView);
    labelCities = (TextView) findViewById(R.id.check_player_label_cities_textView);
    citiesText = (TextView) findViewById(R.id.check_player_cities_textView);
    labelRank = (TextView) findViewById(R.id.check_player_label_rank_textView);
    rankText = (TextView) findViewById(R.id.check_player_rank_textView);

    citiesList = (ListView) findViewById(R.id.cities_listView);
    citiesList.setDivider(null);

    infoLayout = findViewById(R.id.check_player_info_relativeLayout);
    citiesLayout = findViewById(R.id.cities_layout);
    // INVISIBLE rather than GONE keeps the sections' space in the layout while hidden, so the page
    // does not shift when they appear.
    infoLayout.setVisibility(View.INVISIBLE);
    citiesLayout.setVisibility(View.INVISIBLE);

    final Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
    titleText.setTypeface(typeface);
    labelName.setTypeface(typeface);
    nameText.setTypeface(typeface);
    labelPower.setTypeface(typeface);
    powerText.setTypeface(typeface);
    labelKills.setTypeface(typeface);
    killsText.setTypeface(typeface);
    labelCities.setTypeface(typeface);
    citiesText.setTypeface(typeface);
    labelRank.setTypeface(typeface);
    rankText.setTypeface(typeface);

    backButton.setOnClickListener(new CheckPlayerBackClickListener(this));

    // The request is sent before the loading view is shown; both callbacks hide it.
    RequestManager.getInstance().requestPlayerInfo(playerId, this);
    loadingView.show();
  }
}
