/*
 * Shows three ranking boards, top users, top battle users and top alliances, selected by the
 * static rankType (1, 2, 3). Choosing a board resets the list and requests page 1. The refresh
 * button switches to my-rank mode, which requests by offset instead of page, using the "my_"
 * request names. Every request gets its listener from forShownList, which drops answers for lists
 * cleared since that request was sent. onRankLoaded appends or prepends the rows, rebuilds the
 * adapter and chooses the scroll position. The loading flag is set by each request path and
 * cleared by either callback. A RankScrollListener built with this activity watches the list's
 * scrolling.
 */
package com.minelor.kings_empire.activity.rank;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.api.listener.RankListListener;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class RankActivity extends BaseActivity implements RankListListener, View.OnClickListener {

    /**
     * 1 is top users, 2 top battle users and 3 top alliances. It is static, so onCreate and
     * onDestroy both set it back to 1.
     */
    public static int rankType = 1;
    /**
     * Reset to 0 by resetList. In my-rank mode onRankLoaded reads it to choose which row to
     * select.
     */
    public static int scrollPosition;
    public static int firstPage;
    private Button backButton;
    private Button helpButton;
    private Button topUsersButton;
    private Button topBattleButton;
    private Button topAlliancesButton;
    private Button refreshButton;
    private TextView titleView;
    private TextView column1Header;
    private TextView column2Header;
    private TextView emptyView;
    ListView listView;
    private LoadingView loadingView;

    /**
     * 1-based page number for the top lists. loadTopPage requests this page, and onRankLoaded uses
     * it to compute the selection.
     */
    int page = 1;
    /**
     * Passed where the page number would go for my-rank requests; the refresh button starts it at
     * 0.
     */
    int offset = 0;
    /**
     * True after the refresh button is pressed, until a board button is pressed. It switches
     * loadPage to the "my_" requests and changes how onRankLoaded selects a row.
     */
    boolean myRankMode = false;
    /**
     * When true, received rows are put before the existing ones instead of after them.
     */
    boolean loadingPrevious = false;
    /**
     * Set by each request path and cleared by onRankLoaded and onRankFailed. The refresh button
     * ignores presses while it is true.
     */
    boolean loading = false;
    ArrayList rankList;

    /**
     * Both rows use the same layout with a running spinner and start hidden. While the header is
     * attached, it occupies list position 0.
     */
    ViewGroup headerView;
    ViewGroup footerView;

    int lastIndex;
    int selectedIndex;
    /**
     * Set to the adapter count after every load that returned rows.
     */
    int itemCount;

    /**
     * Size of the most recent answer, including 0 for an empty one. The top-list selection is
     * computed from it.
     */
    static int pageSize;

    static {
        // Start values for the statics shared by every instance.
        RankActivity.scrollPosition = 0;
        RankActivity.pageSize = 0;
        RankActivity.firstPage = 1;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.rank_main);

        // Setup the main layout
        UiUtils.setupLayout((ViewGroup)this.findViewById(R.id.mainLayout));

        /**
         * Get the views
         */
        this.backButton = (Button) this.findViewById(R.id.backButton);
        this.helpButton = (Button) this.findViewById(R.id.helpButton);
        this.titleView = (TextView) this.findViewById(R.id.titleLabel);
        this.titleView.setText(this.getResources().getString(R.string.rank_title));

        this.listView = (ListView) this.findViewById(R.id.rankListView);
        this.footerView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.rank_loading_row, null);
        UiUtils.setupLayout(this.footerView);

        final LoadingView footerLoading = (LoadingView) this.footerView.findViewById(R.id.loadingView);
        footerLoading.show();
        // The spinner is started once and the row is hidden; onRankLoaded hides both rows again
        // after each load.
        this.footerView.setVisibility(View.GONE);
        this.listView.addFooterView(this.footerView);
        this.headerView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.rank_loading_row, null);
        UiUtils.setupLayout(this.headerView);

        final LoadingView headerLoading = (LoadingView) this.headerView.findViewById(R.id.loadingView);
        headerLoading.show();
        this.headerView.setVisibility(View.GONE);
        // Header and footer are both added before any adapter is set on the list.
        this.listView.addHeaderView(this.headerView);
        this.emptyView = (TextView) this.findViewById(R.id.emptyView);
        this.column1Header = (TextView) this.findViewById(R.id.column1Header);
        this.column2Header = (TextView) this.findViewById(R.id.column2Header);
        this.topUsersButton = (Button) this.findViewById(R.id.topUsersButton);
        this.topBattleButton = (Button) this.findViewById(R.id.topBattleButton);
        this.topAlliancesButton = (Button) this.findViewById(R.id.topAlliancesButton);
        this.refreshButton = (Button) this.findViewById(R.id.refreshButton);
        (this.loadingView = (LoadingView) this.findViewById(R.id.rankLoadingView)).show();
        final TextView rankLabel = (TextView) this.findViewById(R.id.rankLabel);
        final TextView column1Label = (TextView) this.findViewById(R.id.column1Header);
        final TextView column2Label = (TextView) this.findViewById(R.id.column2Header);
        final TextView activityLabel = (TextView) this.findViewById(R.id.activityLabel);
        final Typeface georgiaTypeface = UiUtils.loadTypeface("Georgia Bold.ttf");
        this.topUsersButton.setTypeface(georgiaTypeface);
        this.topBattleButton.setTypeface(georgiaTypeface);
        this.topAlliancesButton.setTypeface(georgiaTypeface);
        this.refreshButton.setTypeface(georgiaTypeface);
        this.emptyView.setTypeface(georgiaTypeface);
        this.emptyView.setTypeface(georgiaTypeface);
        this.column2Header.setTypeface(georgiaTypeface);
        rankLabel.setTypeface(georgiaTypeface);
        column1Label.setTypeface(georgiaTypeface);
        column2Label.setTypeface(georgiaTypeface);
        activityLabel.setTypeface(georgiaTypeface);

        /**
         * Setup click listeners for views
         */
        this.backButton.setOnClickListener(this);
        this.helpButton.setOnClickListener(this);
        this.topUsersButton.setOnClickListener(this);
        this.topBattleButton.setOnClickListener(this);
        this.topAlliancesButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
        this.topUsersButton.setFocusable(true);
        this.topUsersButton.setFocusableInTouchMode(true);
        this.topUsersButton.requestFocus();
        // The scroll listener is built with this activity.
        this.listView.setOnScrollListener(new RankScrollListener(this));

        this.rankList = new ArrayList();

        // rankType is static and may still hold another board, so the board and all paging flags
        // are reset before the first request.
        rankType = 1;
        this.page = 1;
        this.myRankMode = false;
        this.loadingPrevious = false;
        this.loading = false;
        // Requests page 1 of the top users. -1 is sent in the alliance id slot, and the listener
        // is tied to the current list generation.
        NetworkManager.getInstance().requestRank(this.page, "top_users", -1, this.forShownList());
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.backButton: {
                UiUtils.closeActivity(this);
                break;
            }
            case R.id.helpButton: {
                final Intent intent = new Intent();
                intent.putExtra("bottom_string", "bottom_bar_rank");
                intent.setClass(this, GameHelpActivity.class);
                this.startActivity(intent);
                break;
            }
            case R.id.topUsersButton: {
                // Tapping the board already shown does nothing, unless my-rank mode is on, in
                // which case it returns to that board's top list.
                if (rankType == 1 && !this.myRankMode) {
                    break;
                }
                rankType = 1;
                this.myRankMode = false;
                this.loading = false;
                this.refreshButton.setText(R.string.rank_btn_my_rank);
                this.column1Header.setText(R.string.rank_col_name);
                this.column2Header.setText(R.string.rank_col_power);
                // resetList bumps listGeneration before forShownList is called in the next line,
                // so the new request's listener matches the new list. Swapping these two steps
                // would make the request's own answer look stale, and it would be dropped.
                this.resetList();
                // page is reset to 1 inside the call, before the request is sent.
                NetworkManager.getInstance().requestRank(this.page = 1, "top_users", -1, this.forShownList());
                this.topUsersButton.setFocusable(true);
                this.topUsersButton.setFocusableInTouchMode(true);
                this.topUsersButton.requestFocus();
                this.topBattleButton.setFocusable(false);
                this.topBattleButton.setFocusableInTouchMode(false);
                this.topBattleButton.requestFocus();
                this.topAlliancesButton.setFocusable(false);
                this.topAlliancesButton.setFocusableInTouchMode(false);
                this.topAlliancesButton.requestFocus();
                break;
            }
            case R.id.topBattleButton: {
                if (rankType == 2 && !this.myRankMode) {
                    break;
                }
                rankType = 2;
                this.myRankMode = false;
                this.loading = false;
                this.refreshButton.setText(R.string.rank_btn_my_battle_rank);
                this.column1Header.setText(R.string.rank_col_name);
                this.column2Header.setText(R.string.rank_col_power);
                this.resetList();
                NetworkManager.getInstance().requestRank(this.page = 1, "top_battle_users", -1, this.forShownList());
                this.topUsersButton.setFocusable(false);
                this.topUsersButton.setFocusableInTouchMode(false);
                this.topUsersButton.requestFocus();
                this.topBattleButton.setFocusable(true);
                this.topBattleButton.setFocusableInTouchMode(true);
                this.topBattleButton.requestFocus();
                this.topAlliancesButton.setFocusable(false);
                this.topAlliancesButton.setFocusableInTouchMode(false);
                this.topAlliancesButton.requestFocus();
                break;
            }
            case R.id.topAlliancesButton: {
                if (rankType == 3 && !this.myRankMode) {
                    break;
                }
                rankType = 3;
                this.myRankMode = false;
                this.loading = false;
                this.refreshButton.setText(R.string.rank_btn_my_alliance);
                // The alliance board shows power and member counts. Here the player's alliance id
                // is passed, where the other boards pass -1.
                this.column1Header.setText(R.string.rank_col_power);
                this.column2Header.setText(R.string.rank_col_members);
                this.resetList();
                NetworkManager.getInstance().requestRank(this.page = 1, "top_alliances", PlayerProfile.getInstance().getAllianceId(), this.forShownList());
                this.topUsersButton.setFocusable(false);
                this.topUsersButton.setFocusableInTouchMode(false);
                this.topUsersButton.requestFocus();
                this.topBattleButton.setFocusable(false);
                this.topBattleButton.setFocusableInTouchMode(false);
                this.topBattleButton.requestFocus();
                this.topAlliancesButton.setFocusable(true);
                this.topAlliancesButton.setFocusableInTouchMode(true);
                this.topAlliancesButton.requestFocus();
                break;
            }
            case R.id.refreshButton: {
                // Ignored while a request is pending. clearList, unlike resetList, keeps
                // scrollPosition and the empty view as they are, and it bumps the generation
                // before loadPage builds its listener.
                if (!this.loading) {
                    this.loading = true;
                    this.loadingView.show();
                    this.clearList();
                    this.myRankMode = true;
                    this.offset = 0;
                    this.loadPage();
                    break;
                }
                break;
            }
        }
    }

    /**
     * Incrementing listGeneration makes the listener of any request still pending stale. An empty
     * adapter then replaces the old rows.
     */
    private void clearList() {
        this.listGeneration++;
        this.rankList.clear();
        final RankAdapter adapter = new RankAdapter(this, this.rankList);
        this.listView.setAdapter(adapter);
    }

    /**
     * Full reset for switching boards: clears the scroll position, shows the spinner, empties the
     * rows and hides the empty-board text.
     */
    private void resetList() {
        RankActivity.scrollPosition = 0;
        this.loadingView.show();
        this.clearList();
        this.emptyView.setVisibility(View.INVISIBLE);
    }

    // Requests the top list page stored in the activity's page field
    static void loadTopPage(RankActivity activity) {
        // Only marks loading and sends the request; the caller sets the page first. The board is
        // chosen by the static rankType.
        activity.loading = true;
        switch (rankType) {
            case 1: {
                NetworkManager.getInstance().requestRank(activity.page, "top_users", -1, activity.forShownList());
                break;
            }
            case 2: {
                NetworkManager.getInstance().requestRank(activity.page, "top_battle_users", -1, activity.forShownList());
                break;
            }
            case 3: {
                NetworkManager.getInstance().requestRank(activity.page, "top_alliances", -1, activity.forShownList());
                break;
            }
        }
    }

    @Override
    public final void onRankLoaded(final ArrayList list) {
        this.loading = false;
        RankActivity.pageSize = list.size();
        this.loadingView.hide();
        this.footerView.setVisibility(View.GONE);
        this.headerView.setVisibility(View.GONE);
        if (list.size() == 0) {
            // An empty answer shows the empty-board text only on the alliance board in my-rank
            // mode. In every other case the list stays visible with the rows it already had.
            if (RankActivity.rankType == 3 && this.myRankMode) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.INVISIBLE);
            } else {
                this.emptyView.setVisibility(View.GONE);
                this.listView.setVisibility(View.VISIBLE);
            }
        } else {
            this.emptyView.setVisibility(View.INVISIBLE);
            if (this.loadingPrevious) {
                // Rows from an earlier page go in front, so the list stays in rank order.
                this.rankList.addAll(0, list);
            } else {
                this.rankList.addAll(list);
            }
            // A new adapter is built over the whole accumulated list each time.
            final RankAdapter adapter = new RankAdapter(this, this.rankList);
            adapter.notifyDataSetChanged();
            this.listView.setAdapter(adapter);
            this.listView.setVisibility(View.VISIBLE);
            if (this.myRankMode) {
                // In my-rank mode, for example: 15 rows and scrollPosition 8 select position 3,
                // scrollPosition 3 selects 1, scrollPosition 12 selects 6, 30 rows appended select
                // 30 - 20 = 10, and 30 rows after loadingPrevious select 1.
                if (adapter.getCount() <= 21 || this.loadingPrevious) {
                    if (adapter.getCount() > 21) {
                        this.listView.setSelection(1);
                    } else if (RankActivity.scrollPosition <= 6) {
                        this.listView.setSelection(1);
                    } else if (RankActivity.scrollPosition > 6 && RankActivity.scrollPosition <= 10) {
                        this.listView.setSelection(RankActivity.scrollPosition - 5);
                    } else {
                        this.listView.setSelection(6);
                    }
                } else {
                    this.listView.setSelection(adapter.getCount() - 20);
                }
            } else {
                // With the header at position 0, a page size of 20 on page 3 gives 20 * 2 + 1 =
                // 41, which is the first row of page 3. The size used is that of this answer, so a
                // 5-row page 3 gives 11.
                this.listView.setSelection(RankActivity.pageSize * (this.page - 1) + 1);
            }
            this.itemCount = adapter.getCount();
            // Below 10 rows the header is detached, and headerRemoved records this so the header
            // can be attached again once the list reaches 10 rows or more.
            if (this.rankList.size() < 10) {
                this.listView.removeHeaderView(this.headerView);
                this.headerRemoved = true;
            } else if (this.headerRemoved) {
                this.listView.addHeaderView(this.headerView);
                this.headerRemoved = false;
            }
            this.footerView.setVisibility(View.GONE);
        }
    }

    /**
     * The my-rank counterpart of loadTopPage. It sends offset instead of page, and the board
     * decides which "my_" request is sent.
     */
    final void loadPage() {
        this.loading = true;
        switch (RankActivity.rankType) {
            case 1: {
                NetworkManager.getInstance().requestRank(this.offset, "my_rank", -1, this.forShownList());
                break;
            }
            case 2: {
                NetworkManager.getInstance().requestRank(this.offset, "my_battle_rank", -1, this.forShownList());
                break;
            }
            case 3: {
                // Without an alliance id above 0 no request is sent; the empty-board text is shown
                // and the spinner is hidden.
                if (PlayerProfile.getInstance().getAllianceId() > 0) {
                    NetworkManager.getInstance().requestRank(this.offset, "my_alliance", PlayerProfile.getInstance().getAllianceId(), this.forShownList());
                    break;
                }
                this.emptyView.setVisibility(View.VISIBLE);
                this.loadingView.hide();
                break;
            }
        }
    }

    @Override
    public final void onRankFailed() {
        // Clearing loading lets the refresh button work again. The rows are left as they were.
        this.loading = false;
        this.loadingView.hide();
    }

    @Override
    protected void onDestroy() {
        // rankType is static and outlives this activity, so the next screen starts on top users.
        RankActivity.rankType = 1;
        super.onDestroy();
    }

    /**
     * True while the header row is detached from the list because it had fewer than 10 rows.
     */
    private boolean headerRemoved = false;

    /** Counts the lists cleared for a board; an answer asked for an earlier one is dropped. */
    private int listGeneration;

    /** This screen as the listener of a request for the list shown now. */
    final RankListListener forShownList() {
        // The generation is captured when the request is made. For example, a request made at
        // generation 2 whose answer arrives after a board switch has raised the count to 3 is
        // dropped, so old rows never mix into the new board, and a stale failure can't clear the
        // loading flag of the current request.
        final int generation = this.listGeneration;
        return new RankListListener() {
            @Override
            public void onRankLoaded(final ArrayList list) {
                if (generation == RankActivity.this.listGeneration) {
                    RankActivity.this.onRankLoaded(list);
                }
            }

            @Override
            public void onRankFailed() {
                if (generation == RankActivity.this.listGeneration) {
                    RankActivity.this.onRankFailed();
                }
            }
        };
    }
}
