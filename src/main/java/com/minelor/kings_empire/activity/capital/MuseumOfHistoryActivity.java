/*
 * Loads history reports for the country id passed in the intent and lists them through a
 * MuseumAdapter. onCreate starts the spinner and calls requestReports. onReportsLoaded sets the
 * adapter, and when the list is empty, or when onReportsFailed runs, a message view is added to
 * the root layout instead. Item taps go to a MuseumItemClickListener.
 */
package com.minelor.kings_empire.activity.capital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.MuseumListener;
import com.minelor.kings_empire.overview.OvOnView;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class MuseumOfHistoryActivity extends BaseActivity implements
		View.OnClickListener, MuseumListener {
	private Button backButton;
	private ListView reportListView;
	private MuseumAdapter reportAdapter;
	private LoadingView loadingView;
	private OvOnView emptyView;

	private RelativeLayout contentLayout;

	private int countryId;
	/**
	 * Keeps the loaded list alongside the adapter that was built from it.
	 */
	ArrayList reports;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.museum_layout);

		UiUtils.setupRootView((ViewGroup) findViewById(R.id.layout_root));

		reportListView = (ListView) findViewById(R.id.report_list);
		backButton = (Button) findViewById(R.id.back_button);

		findViewById(R.id.help_button).setVisibility(View.GONE);
		loadingView = (LoadingView) findViewById(R.id.museum_loading);

		// The same root view given to setupRootView; the empty-message view is added here.
		contentLayout = (RelativeLayout) findViewById(R.id.layout_root);

		findViewById(R.id.report_item_text).setVisibility(View.GONE);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.museum_title_name);
		titleText.setTypeface(UiUtils.getTypeface("Georgia Bold.ttf"));

		backButton.setOnClickListener(this);

		reportListView
				.setOnItemClickListener(new MuseumItemClickListener(this));

		Intent intent = getIntent();
		// Country id 1 is used when the intent carries no countryid extra.
		int countryid = intent.getIntExtra("countryid", 1);
		this.countryId = countryid;
		loadingView.startLoading();

		NetworkManager.getInstance().requestReports("country_reports", countryId, this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			UiUtils.finishActivity(this);
			break;
		}
	}

	/**
	 * Builds the message view once with 150 pixels of top padding and reuses it on later calls.
	 */
	private void showEmptyView() {
		if (emptyView == null) {
			emptyView = new OvOnView(this);
			emptyView.setShowText(getResources().getString(
					R.string.no_museum_message));
			emptyView.setPadding(0, 150, 0, 0);
		}

		contentLayout.addView(emptyView);
	}

	@Override
	public void onReportsLoaded(ArrayList reports) {
		reportAdapter = new MuseumAdapter(MuseumOfHistoryActivity.this,
				reports);
		this.reports = reports;
		reportListView.setAdapter(reportAdapter);
		loadingView.stopLoading();

		// The adapter is set before this check, so an empty result still leaves the list with an
		// adapter.
		if (this.reports.size() <= 0) {
			showEmptyView();
		}

	}

	@Override
	public void onReportsFailed() {
		loadingView.stopLoading();
		// A failed load shows the same no-reports message as an empty result.
		showEmptyView();
	}

}
