/*
 * Lists the members of one alliance, sorted either by level or by donation. onCreate sets up the
 * top bar, the fonts and two sort buttons, and gives the level button focus. It then sets orderBy
 * to "order_by_level" and requests the first list. Each response through onMembersLoaded replaces
 * the list's adapter outright. The sort button listeners get this activity and can reach the
 * package-visible orderBy and loadMembers. hideLoading is the listener's other callback and only
 * hides the spinner.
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
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.AllianceMemberListener;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class BuildingEmbassyMemberActivity extends BaseActivity implements AllianceMemberListener {

    Button levelSortButton;
    Button donateSortButton;
    /**
     * Starts empty and is set to "order_by_level" in onCreate before the first request.
     * onMembersLoaded compares it with "order_by_donate" to decide whether rank is shown.
     */
    String orderBy = "";
    private Button backButton;
    private TextView titleView;
    ListView listView;
    private TextView labelOne;
    private TextView labelTwo;
    TextView columnOne;
    TextView columnTwo;

    LoadingView loadingView;
    private long allianceId;

    public final void loadMembers() {
        // The current orderBy is sent with the request, so it must be set before calling. The
        // answer comes back through onMembersLoaded or hideLoading.
        NetworkManager.getInstance().requestMembers(allianceId, orderBy, this);
    }

    @Override
    public final void onMembersLoaded(ArrayList members) {
        boolean showRank;
        loadingView.hide();
        if (listView != null) {
            // The old rows and adapter are dropped before a fresh adapter is built, so a new sort
            // never shows rows from the previous order.
            listView.removeAllViewsInLayout();
            listView.setAdapter(null);
        }

        // Rank is shown unless the list is sorted by donation
        showRank = !orderBy.equals("order_by_level") && orderBy.equals("order_by_donate") ? false : true;
        // Traced: "order_by_level" gives showRank true, "order_by_donate" gives false, and the
        // initial "" also gives true. The adapter receives that flag together with the members
        // view type.
        listView.setAdapter(new EmbassyListAdapter(members, ViewType.MEMEBERS_VIEW, this, showRank));
    }

    @Override
    public final void hideLoading() {
        loadingView.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_embassy_member);
        // -1 is the fallback when the intent carries no "allianceID" extra.
        allianceId = getIntent().getLongExtra("allianceID", -1);

        ViewGroup topBar = (ViewGroup)findViewById(R.id.top_bar);
        UiUtils.setupTopBar(topBar);
        findViewById(R.id.box_on_main).setVisibility(View.GONE);

        backButton = (Button) findViewById(R.id.back_btn);
        listView = (ListView) findViewById(R.id.member_items);
        titleView = (TextView) findViewById(R.id.top_title);

        titleView.setText(getResources().getString(R.string.building_embassy_members));
        levelSortButton = (Button) findViewById(R.id.sort_level_btn);
        donateSortButton = (Button) findViewById(R.id.sort_donate_btn);
        labelOne = (TextView) findViewById(R.id.label_text_one);
        labelTwo = (TextView) findViewById(R.id.label_text_two);
        columnOne = (TextView) findViewById(R.id.column_text_one);
        columnTwo = (TextView) findViewById(R.id.column_text_two);

        Typeface valueFont = UiUtils.loadTypeface("Georgia Bold.ttf");
        labelOne.setTypeface(valueFont);
        labelTwo.setTypeface(valueFont);
        columnOne.setTypeface(valueFont);
        columnTwo.setTypeface(valueFont);
        levelSortButton.setTypeface(valueFont);
        donateSortButton.setTypeface(valueFont);

        // The level button is made focusable in touch mode and given focus. It therefore starts
        // focused, at the same point where orderBy is set to the level sort.
        levelSortButton.setFocusable(true);
        levelSortButton.setFocusableInTouchMode(true);
        levelSortButton.requestFocus();

        listView.setDivider(null);
        levelSortButton.setOnClickListener(new LevelSortClickListener(this));
        donateSortButton.setOnClickListener(new DonateSortClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        loadingView = (LoadingView)findViewById(R.id.loadingView_eventList);
        loadingView.show();
        // Set after the listeners are attached and just before loadMembers, which reads it.
        orderBy = "order_by_level";
        loadMembers();
    }
}
