/*
 * Shows the embassy screen, whose content depends on the player's alliance state held in
 * GameContext.league. Setup happens on the first onResume rather than in onCreate: it wires the
 * title bar and buttons and calls loadAllianceState, which requests league info for the current
 * player. onLeagueLoaded records the alliance id in PlayerProfile and calls updateView. Later
 * resumes skip the request and call updateView with the league already in GameContext. updateView
 * swaps the single child of contentLayout: a join view when not joined, and a detail view built
 * from the league when applying or joined.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.constant.type.AllianceState;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.model.alliance.LeagueInfo;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.RequestManager;
import com.minelor.kings_empire.network.request.callback.LeagueCallback;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class BuildingEmbassyActivity extends BaseActivity implements
    LeagueCallback {
  private RelativeLayout contentLayout;
  BuildingType buildingType;
  private TextView titleText;
  private Button joinButton;
  private Button helpButton;
  private AllianceJoinView applicationFragment;
  private AllianceDetailView applicationListView;
  private LeagueInfo allianceInfo;
  private LoadingView loadingView;

  /**
   * Separates the first onResume, which builds the screen and loads data, from later ones that
   * only redraw.
   */
  private boolean firstResume = true;

  /**
   * Drops any previous detail view and builds a fresh one from the current league; the caller adds
   * it to contentLayout.
   */
  private void refreshApplication() {
    if (applicationListView != null) {
      applicationListView.removeAllViews();
      applicationListView = null;
    }
    applicationListView = new AllianceDetailView(this);
    applicationListView.setLeague(GameContext.getInstance().league);
  }

  /**
   * The loading view is looked up here, so onLeagueLoaded and onLeagueLoadFailed rely on this
   * having run first.
   */
  public final void loadAllianceState() {
    loadingView = (LoadingView) findViewById(R.id.loadingView);
    loadingView.show();

    RequestManager.getInstance().requestLeagueInfo(
        PlayerProfile.getInstance().getPlayerId(), "", "", this);
  }

  public final void updateView() {
    // With no league in GameContext the content is left as it is. contentLayout is first assigned
    // in onResume, so this needs that first pass.
    if (GameContext.getInstance().league != null) {
      final AllianceState type = GameContext.getInstance().league.state;
      switch (type) {
      case NotJoined:
        if (applicationFragment != null) {
          applicationFragment.removeAllViews();
          applicationFragment = null;
        }
        applicationFragment = new AllianceJoinView(this);
        contentLayout.removeAllViews();
        contentLayout.addView(applicationFragment);
        break;
      case ApplyJoin:
        refreshApplication();
        contentLayout.removeAllViews();
        contentLayout.addView(applicationListView);
        break;
      case Joined:
        refreshApplication();
        contentLayout.removeAllViews();
        contentLayout.addView(applicationListView);
        break;
      default:
        break;
      }
    }
  }

  @Override
  public final void onLeagueLoaded() {
    loadingView.hide();
    allianceInfo = GameContext.getInstance().league;

    switch (allianceInfo.state) {
    // ApplyJoin and NotJoined set the alliance id to -1; Joined stores the league's alliance id.
    case ApplyJoin:
    case NotJoined:
      PlayerProfile.getInstance().setAllianceId(-1);
      break;
    case Joined:
      // The alliance id is narrowed to int for setAllianceId.
      PlayerProfile.getInstance().setAllianceId((int) allianceInfo.alliance.id);
      break;
    default:
      break;
    }
    updateView();
  }

  @Override
  public final void onLeagueLoadFailed() {
    loadingView.hide();
  }

  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.buildingembassy_layout);
    buildingType = BuildingType.EMBASSY;
  }

  @Override
  protected final void onDestroy() {
    if (applicationFragment != null) {
      contentLayout.removeAllViews();
      applicationFragment = null;
    }
    if (applicationListView != null) {
      contentLayout.removeAllViews();
      applicationListView = null;
    }
    super.onDestroy();
  }

  @Override
  public final void onResume() {
    // contentLayout and the buttons are found only on this first pass; every later resume reuses
    // them.
    if (firstResume) {
      UiUtils.setupTitleBar((ViewGroup) findViewById(R.id.topTitleDrawRes));
      contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
      findViewById(R.id.moneyIcon_imageView).setVisibility(View.GONE);
      joinButton = (Button) findViewById(R.id.backButton);
      helpButton = (Button) findViewById(R.id.helpButton);
      titleText = (TextView) findViewById(R.id.titleTextView);
      titleText.setText(getResources()
          .getString(R.string.title_embassy));
      joinButton.setOnClickListener(new EmbassyBackClickListener(this));
      helpButton.setOnClickListener(new EmbassyHelpClickListener(this));

      loadAllianceState();
      firstResume = false;
    } else {
      updateView();
    }
    super.onResume();
  }
}
