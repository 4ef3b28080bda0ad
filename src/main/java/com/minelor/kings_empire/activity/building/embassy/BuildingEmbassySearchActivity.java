/*
 * Browses and searches alliances in pages of 20. onCreate builds the list with a hidden loading
 * footer, an empty-state label and a scroll listener, shows the loading view and requests page 1.
 * Each network callback posts a message with arg1 set to 1 to the activity's SearchHandler, then
 * updates the screen. onSearchResult appends a page to the results list, rebuilds the adapter over
 * it and scrolls to the first row of the new page. onSearchResultsReplaced shows the list it is
 * given as is. The fields page, offset, maxPage, resultCount and footerView are package-visible,
 * so the listener and handler objects built from this activity can reach them.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.AllianceListListener;
import com.minelor.kings_empire.network.api.listener.AllianceSearchListener;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class BuildingEmbassySearchActivity extends BaseActivity implements AllianceListListener, AllianceSearchListener {

    private Button backButton;
    private TextView titleView;
    EditText searchInput;
    Button searchButton;
    ListView listView;
    private TextView labelOne;
    private TextView labelTwo;
    private TextView labelThree;
    private LoadingView loadingView;
    /**
     * The 1-based page number sent with each list request. onSearchResult also uses it to work out
     * where the new page starts.
     */
    int page = 1;
    int maxPage;
    int resultCount;
    int offset;
    /**
     * The number of rows per page assumed by the scroll-position formula in onSearchResult.
     */
    private int pageSize = 20;
    /**
     * Accumulates every page received since it was last cleared, and each new adapter is built
     * over this whole list.
     */
    private ArrayList results = new ArrayList();
    /**
     * Becomes true after the first non-empty page and is never reset in this class. A later empty
     * page therefore keeps the empty label hidden.
     */
    private boolean hasResults = false;
    private TextView emptyView;
    private EmbassyListAdapter adapter;
    LoadingView pageLoadingView;
    View footerView;
    Handler handler = new SearchHandler(this);

    // Requests the current page of the alliance list
    static void requestPage(BuildingEmbassySearchActivity activity) {
        // A static helper that takes the activity explicitly. It sends the activity's current page
        // and registers the activity as the callback.
        NetworkManager.getInstance().searchMembers(activity.page, activity);
    }

    @Override
    public final void onSearchStarted() {
        // A fresh Message with arg1 = 1 is sent to handler by all four network callbacks;
        // SearchHandler decides what to do with it.
        Message msg = new Message();
        msg.arg1 = 1;
        handler.sendMessage(msg);
        loadingView.hide();
    }


    @Override
    public final void onSearchResult(ArrayList alliances) {
        Message msg;
        int pos;
        SelectionRunnable selectionRunnable;
        msg = new Message();
        msg.arg1 = 1;
        handler.sendMessage(msg);
        // Empty-state rule: the label shows only when this page is empty and no earlier page had
        // results.
        if (alliances.size() != 0) {
            hasResults = true;
            emptyView.setVisibility(View.GONE);
        } else {
            if(hasResults){
                emptyView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        loadingView.hide();
        // When the list is disabled, the earlier rows are discarded before the page is added. When
        // it is enabled, the page is appended to what is already there.
        if (!listView.isEnabled()) {
            results.clear();
        }
        results.addAll(alliances);
        footerView.setVisibility(View.GONE);
        // Replacing the adapter resets the scroll position, which is why setSelection follows.
        adapter = new EmbassyListAdapter(this, ViewType.SEARCH_VIEW, results);
        listView.setAdapter(adapter);
        resultCount = adapter.getCount();
        // This is the index of the first row of the page just loaded, shifted back by offset. Page
        // 3 with offset 5 gives (3-1)*20-5+1 = 36, and page 1 with offset 0 gives 1.
        pos = (page -1) * pageSize - offset + 1;
        listView.setSelection(pos);
        // Runs on the UI thread of ActiveActivityHolder.currentActivity, which is not necessarily this activity.
        selectionRunnable = new SelectionRunnable(this);
        ActiveActivityHolder.currentActivity.runOnUiThread(selectionRunnable);
    }

    @Override
    public final void onSearchFailed() {
        // Failure only sends the handler message. The loading view, footer and results are left as
        // they are.
        Message msg = new Message();
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }


    @Override
    public final void onSearchResultsReplaced(ArrayList alliances) {
        Message msg = new Message();
        msg.arg1 = 1;
        handler.sendMessage(msg);
        if (alliances.size() != 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
        // Unlike onSearchResult, this touches neither results nor the adapter field. A following
        // onSearchResult therefore rebuilds from the accumulated results.
        listView.setAdapter(new EmbassyListAdapter(this, ViewType.SEARCH_VIEW, alliances));
    }


    @Override
    public void onBackPressed() {
        // The keyboard is closed before super runs, while the activity and its window are still in
        // place.
        UiUtils.closeKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_embassy_search);

        ViewGroup topBar = (ViewGroup)findViewById(R.id.top_bar);
        UiUtils.setupTopBar(topBar);
        findViewById(R.id.top_bar_gems_view).setVisibility(View.GONE);
        findViewById(R.id.box_on_main).setVisibility(View.GONE);

        backButton = (Button) findViewById(R.id.back_btn);
        listView = (ListView) findViewById(R.id.result_items);
        labelOne = (TextView) findViewById(R.id.search_label_one);
        labelTwo = (TextView) findViewById(R.id.search_label_two);
        labelThree = (TextView) findViewById(R.id.search_label_three);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchButton = (Button) findViewById(R.id.search_btn);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getResources().getString(R.string.building_embassy_search));

        // Same footer setup as the events screen: inflated without a parent, added before any
        // adapter, and hidden until a load needs it.
        footerView = getLayoutInflater().inflate(R.layout.loading_bar_layout, null);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        emptyView = (TextView) findViewById(R.id.empty_view);
        pageLoadingView = (LoadingView) findViewById(R.id.loadingView_today);
        Typeface typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
        labelOne.setTypeface(typeface);
        labelTwo.setTypeface(typeface);
        labelThree.setTypeface(typeface);
        searchButton.setTypeface(typeface);
        searchInput.setTypeface(typeface);
        emptyView.setTypeface(typeface);

        backButton.setOnClickListener(new SearchBackClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
        loadingView = (LoadingView) findViewById(R.id.loadingView_search);
        loadingView.show();
        listView.setDivider(null);
        listView.setOnScrollListener(new ScrollListener(this));
        // Same request that requestPage makes, sent with page still at 1.
        NetworkManager.getInstance().searchMembers(page, this);
    }

}
