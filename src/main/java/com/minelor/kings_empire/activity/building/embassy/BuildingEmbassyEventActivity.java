/*
 * Shows a paged list of alliance events. onCreate reads the alliance id from the intent, builds
 * the list with a hidden loading footer and a scroll listener, shows the loading view and requests
 * page 1. The result comes back through the listener callbacks, which hide both loading
 * indicators. The first non-empty batch creates the adapter, and later batches go to its
 * updateData. The fields page, itemCount and footerView are package-visible, so the listener
 * objects built with this activity can reach them.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.AllianceEventListener;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class BuildingEmbassyEventActivity extends BaseActivity implements AllianceEventListener {

    private ListView listView;
    View footerView;
    private Button backButton;
    private TextView titleView;

    int itemCount;
    int totalCount;
    int page; //next page=1 default

    private long allianceId;
    private EmbassyListAdapter adapter;

    private LoadingView loadingView;

    /**
     * Requests whatever page the page field holds at call time, so callers must set page first.
     * The answer arrives later through onEventsLoaded or onLoadFailed on this activity.
     */
    final void loadEvents() {
        NetworkManager.getInstance().requestEvents(allianceId, page, this);
    }

    @Override
    public final void onLoadFailed() {
        // Failure hides both the full-screen spinner and the list footer. Rows already shown stay
        // in place and page is left unchanged.
        loadingView.hide();
        footerView.setVisibility(View.GONE);
    }


    @Override
    public final void onEventsLoaded(ArrayList events) {
        loadingView.hide();
        footerView.setVisibility(View.GONE);
        // An empty batch creates no adapter. If the very first response is empty, the list keeps
        // no adapter and itemCount stays 0.
        if (events.size() > 0) {
            if (adapter == null) {
                adapter = new EmbassyListAdapter(this, events);
                listView.setAdapter(adapter);
            } else {
                // updateData receives only the new batch; the adapter decides how it combines it
                // with the rows it already has.
                adapter.updateData(events);
            }
        }
        // itemCount follows the adapter's row count after every successful load. A load that never
        // created an adapter leaves itemCount untouched.
        if (adapter != null) {
            itemCount = adapter.getCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_embassy_event);
        // -1 is the fallback when the intent has no "allianceID" extra, and it is passed to the
        // request unchanged.
        allianceId = getIntent().getLongExtra("allianceID", -1);
        page = 1;

        ViewGroup topBar = (ViewGroup)findViewById(R.id.top_bar);
        UiUtils.setupTopBar(topBar);
        findViewById(R.id.top_bar_gems_view).setVisibility(View.GONE);
        findViewById(R.id.box_on_main).setVisibility(View.GONE);

        backButton = (Button) findViewById(R.id.back_btn);
        listView = (ListView) findViewById(R.id.event_items);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getResources().getString(R.string.building_embassy_events));
        backButton.setOnClickListener(new FriendSendClickListener(this));
        listView.setDivider(null);

        // The footer is inflated without a parent and added to the list before any adapter exists.
        // It starts hidden, and both callbacks hide it again.
        footerView = getLayoutInflater().inflate(R.layout.loading_bar_layout, null);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new ConfirmClickListener(this));
        loadingView = (LoadingView)findViewById(R.id.loadingView_eventList);
        loadingView.show();
        loadEvents();
    }

}
