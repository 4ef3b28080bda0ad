/*
 * Shows one alliance's details in the embassy layout. If the intent carries an Alliance under
 * "alliance" it is shown at once. Otherwise the activity requests the alliance by the "a_id" extra
 * and, unless GameContext already holds the player's league, the player's league info too.
 * tryShowAlliance waits until both the alliance and a league result are present, in either order,
 * before hiding the loading view and adding the detail view. A "from" extra equal to "capital"
 * hides the help button and swaps the title.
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
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.model.alliance.Alliance;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.RequestManager;
import com.minelor.kings_empire.network.request.callback.AllianceCallback;
import com.minelor.kings_empire.network.request.callback.LeagueCallback;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class BuildingEmbassyCheckSearchActivity extends
    BaseActivity implements AllianceCallback, LeagueCallback {
  private RelativeLayout contentLayout;
  BuildingType buildingType;
  private TextView titleText;
  private Button helpButton;
  private Button backButton;
  private AllianceDetailView allianceView;
  private LoadingView loadingView;
  private long allianceId;
  private String fromSource;
  private Alliance alliance = null;
  /**
   * Becomes true on a league result, success or failure, or at once when GameContext already has a
   * league.
   */
  private boolean leagueLoaded = false;

  private void showAllianceView() {
    if (allianceView != null) {
      allianceView.removeAllViews();
      allianceView = null;
    }
    allianceView = new AllianceDetailView(this);
    allianceView.setAlliance(alliance, allianceId);
  }

  /**
   * Called from each callback; the view is added only once both conditions hold. Example: if the
   * alliance arrives first, alliance is set but leagueLoaded is false, so nothing shows; the later
   * league callback finds both and adds the view.
   */
  private void tryShowAlliance() {
    if (alliance != null && leagueLoaded) {
      loadingView.hide();
      showAllianceView();
      contentLayout.addView(allianceView);
    }
  }

  @Override
  public final void onAllianceLoaded(
      final Alliance ally) {
    alliance = ally;
    tryShowAlliance();
  }

  /**
   * Without the player's league the alliance still shows, only with no way to apply.
   */
  @Override
  public final void onLeagueLoadFailed() {
    leagueLoaded = true;
    tryShowAlliance();
  }

  @Override
  public final void onLeagueLoaded() {
    leagueLoaded = true;
    tryShowAlliance();
  }

  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.buildingembassy_layout);
    alliance = (Alliance) getIntent()
        .getSerializableExtra("alliance");
    // Defaults to 0 when the extra is absent.
    allianceId = getIntent().getLongExtra(
        "a_id", 0);
    fromSource = getIntent().getStringExtra("from");

    UiUtils.setupTitleBar((ViewGroup) findViewById(R.id.topTitleDrawRes));
    contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
    findViewById(R.id.moneyIcon_imageView).setVisibility(View.GONE);

    loadingView = (LoadingView) findViewById(R.id.loadingImageView);
    backButton = (Button) findViewById(R.id.backButton);
    helpButton = (Button) findViewById(R.id.helpButton);
    titleText = (TextView) findViewById(R.id.titleTextView);
    titleText.setText(getResources()
        .getString(R.string.title_embassy));
    backButton.setOnClickListener(new CheckSearchBackClickListener(this));
    helpButton.setOnClickListener(new CheckSearchHelpClickListener(this));

    // equals runs only after the null check, so a missing "from" extra leaves the help button and
    // title unchanged.
    if (fromSource != null
        && fromSource.equals("capital")) {
      helpButton.setVisibility(View.GONE);
      titleText.setText(getResources().getString(
          R.string.check_alliance_from_capital_title));
    }

    // An alliance passed in the intent is shown without waiting for any league data.
    if (alliance != null) {
      showAllianceView();
      contentLayout.addView(allianceView);
    } else {
      loadingView.show();
      RequestManager.getInstance().requestAlliance(allianceId, this);
      // 联盟信息已存在时不再请求
      if (GameContext.getInstance().league != null) {
        leagueLoaded = true;
      } else {
        RequestManager.getInstance().requestLeagueInfo(
            PlayerProfile.getInstance().getPlayerId(), "", "", this);
      }
    }
  }
}
