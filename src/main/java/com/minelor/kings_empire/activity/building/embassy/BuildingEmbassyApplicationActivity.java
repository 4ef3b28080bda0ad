/*
 * Lists the join applications of the alliance whose id comes in the "allianceID" extra, which
 * defaults to -1 when absent. onCreate sets up the title bar with the help button and money icon
 * hidden, shows the loading view and asks RequestManager for the applications, with this activity
 * as the callback. Either callback hides the loading view. A non-empty result fills the list
 * through EmbassyListAdapter in application-view mode, while null or empty shows the empty layout
 * instead.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.RequestManager;
import com.minelor.kings_empire.network.request.callback.ApplicationListCallback;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class BuildingEmbassyApplicationActivity extends BaseActivity
    implements ApplicationListCallback {
  private ListView applicationList;
  private long allianceId;
  private RelativeLayout emptyLayout;
  private Button backButton;
  private TextView titleText;
  private LoadingView loadingView;

  @Override
  public final void onApplicationsLoadFailed() {
    loadingView.hide();
  }

  @Override
  public final void onApplicationsLoaded(
      final ArrayList applications) {
    loadingView.hide();
    // Any items show the list and hide the empty layout, with the alliance id passed on to the
    // adapter; null or an empty list does the reverse.
    if (applications != null && applications.size() > 0) {
      applicationList.setVisibility(View.VISIBLE);
      emptyLayout.setVisibility(View.GONE);
      applicationList.setAdapter(new EmbassyListAdapter(
          BuildingEmbassyApplicationActivity.this, applications,
          EmbassyListType.APP_VIEW, allianceId));
    } else {
      applicationList.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.buildingembassy_application_layout);
    // With no extra, -1 is passed to the request unchanged.
    allianceId = getIntent()
        .getLongExtra("allianceID", -1);
    UiUtils.setupTitleBar((ViewGroup) findViewById(R.id.topTitleDrawRes));
    findViewById(R.id.helpButton).setVisibility(View.GONE);
    findViewById(R.id.moneyIcon_imageView).setVisibility(View.GONE);
    emptyLayout = (RelativeLayout) findViewById(R.id.listnothing_relativelayout);
    backButton = (Button) findViewById(R.id.backButton);
    titleText = (TextView) findViewById(R.id.titleTextView);
    titleText.setText(getResources()
        .getString(R.string.lable_applications));
    applicationList = (ListView) findViewById(R.id.applications_listView);
    applicationList.setDivider(null);
    backButton.setOnClickListener(new ApplicationBackClickListener(this));

    loadingView = (LoadingView) findViewById(R.id.loadingView);
    loadingView.show();
    RequestManager.getInstance().requestApplications(allianceId, this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
