/*
 * A three-tab city screen (overview, soldiers, events) that swaps views inside one container. The
 * overview and events tabs share one ListView with different adapters; the soldiers tab uses a
 * four-column GridView. Boolean flags record the selected tab and whether this activity is
 * registered on the current city for the "soldier_list" or "events_list" keys. onDataChanged
 * rebuilds the matching adapter when those keys fire. Each tab switch registers only the listener
 * its tab needs, and onDestroy removes listeners, releases adapters and clears every mine's
 * selection.
 */
package com.minelor.kings_empire.overview;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.model.resource.ResourceCost;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.List;

public class OverviewActivity extends BaseActivity implements
		View.OnClickListener, DataChangeListener {
	private Button headerLeftButton;
	private Button headerRightButton;
	private TextView titleText;

	private GridView soldiersGrid;

	private ListView eventsList;

	private Button overviewTab;
	private Button soldiersTab;
	private Button eventsTab;

	/**
	 * Written only when the events tab is chosen.
	 */
	private int selectedTab = -1;

	/**
	 * Starts true because onCreate shows the overview adapter first; at most one of the three tab
	 * flags is true after any click.
	 */
	private boolean overviewSelected = true;
	private boolean soldiersSelected = false;

	boolean eventsSelected = false;

	RelativeLayout contentContainer;

	/**
	 * Track registration so that each listener is added once and removed only when it was added.
	 */
	private boolean soldierListRegistered;
	private boolean eventsListRegistered;

	/**
	 * Built in onCreate with the code-built OvOnView constructor, and shared by the soldiers and
	 * events empty states.
	 */
	View emptyView;

	private TextView emptyText;

	private EventsAdapter eventsAdapter;

	private SoldiersAdapter soldiersAdapter;

	private OverviewAdapter overviewAdapter;

	boolean pendingRefresh = false;

	boolean needsRefresh = true;

	boolean isActive = true;

	private void unregisterEventsListener() {
		// The key must match the one used in addListener for the events tab.
		GameContext.getInstance().currentCity.removeListener(this, "events_list");
	}

	private void releaseSoldiersList() {

		GameContext.getInstance().currentCity.removeListener(this, "soldier_list");
		if (this.soldiersAdapter != null) {
			// Releases the adapter but keeps the reference; the soldiers branch of onClick
			// replaces it.
			this.soldiersAdapter.release();
		}
	}
	
	@Override
	public final void onDataChanged(final String s) {
		// Null-safe key checks; any other key is ignored.
		if (s != null && s.equals("soldier_list")) {
			this.soldiersGrid.setAdapter(null);
			this.soldiersGrid
					.setAdapter(new SoldiersAdapter(this));
			SoldierListRefresher soldiersUpdate = new SoldierListRefresher(this);
			// The refresher is posted through whichever activity ActiveActivityHolder currently
			// holds.
			ActiveActivityHolder.currentActivity
					.runOnUiThread(soldiersUpdate);
		}
		if (s != null && s.equals("events_list")) {
			if (this.eventsAdapter != null) {
				this.eventsAdapter.release();
				this.eventsAdapter = null;
			}
			this.eventsList.setAdapter(null);
			this.eventsAdapter = new EventsAdapter(this);
			this.eventsList
					.setAdapter(new EventsAdapter(this));

			EventListRefresher eventsUpdate = new EventListRefresher(this);
			ActiveActivityHolder.currentActivity
					.runOnUiThread(eventsUpdate);
		}
	}

	@Override
	public void onClick(final View view) {
		// Each branch is guarded by its own selected flag, so tapping the tab that is already
		// selected does nothing.
		switch (view.getId()) {
		case R.id.overviewTabButton: {
			if (!this.overviewSelected) {
				this.overviewSelected = true;
				this.eventsSelected = false;
				this.soldiersSelected = false;
				// Only the selected tab stays focusable, so focus (and its focused look) follows
				// the selection.
				this.overviewTab.setFocusable(true);
				this.overviewTab.setFocusableInTouchMode(true);
				this.overviewTab.requestFocus();
				this.soldiersTab.setFocusable(false);
				this.soldiersTab.setFocusableInTouchMode(false);
				this.eventsTab.setFocusable(false);
				this.eventsTab.setFocusableInTouchMode(false);
				this.contentContainer.removeAllViews();
				if (this.overviewAdapter == null) {
					this.overviewAdapter = new OverviewAdapter(this);
				} else {
					// release is static on OverviewAdapter, and it runs before a new adapter is
					// built.
					OverviewAdapter.release();
					this.eventsList.setAdapter(null);
					this.overviewAdapter = null;
					this.overviewAdapter = new OverviewAdapter(this);
				}
				this.eventsList.setAdapter(this.overviewAdapter);
				this.contentContainer.addView(this.eventsList);
				// The overview tab listens to no city key, so both registrations are dropped.
				if (this.soldierListRegistered) {
					this.releaseSoldiersList();
					this.soldierListRegistered = false;
				}
				if (this.eventsListRegistered) {
					this.unregisterEventsListener();
					this.eventsListRegistered = false;
				}
				return;
			} else {
				return;
			}
		}
		case R.id.soldiersTabButton: {
			if (!this.soldiersSelected) {
				this.overviewSelected = false;
				this.eventsSelected = false;
				this.soldiersSelected = true;
				this.overviewTab.setFocusable(false);
				this.overviewTab.setFocusableInTouchMode(false);
				this.soldiersTab.setFocusable(true);
				this.soldiersTab.setFocusableInTouchMode(true);
				this.soldiersTab.requestFocus();
				this.eventsTab.setFocusable(false);
				this.eventsTab.setFocusableInTouchMode(false);
				this.contentContainer.removeAllViews();
				final List p = GameContext.getInstance().currentCity.soldiers;
				int n = 0;
				// Show the grid once any soldier is present, otherwise the empty notice
				while (true) {
					// Scans for the first soldier with a positive count. For counts [0, 0, 3], n
					// reaches 2 and the grid is shown; for [0, 0], n reaches 1, which equals size
					// - 1, so the empty notice is shown.
					if (n >= p.size() || ((BattleSoldier) p.get(n)).getCount() > 0L) {
						if (this.soldiersAdapter != null) {
							this.soldiersGrid.setAdapter(null);
							this.soldiersAdapter = null;
						}
						this.soldiersAdapter = new SoldiersAdapter(this);
						this.soldiersGrid
								.setAdapter(this.soldiersAdapter);
						this.contentContainer.addView(this.soldiersGrid);
						if (!this.soldierListRegistered) {
							// Registers once, so later "soldier_list" changes rebuild the grid
							// through onDataChanged.
							GameContext.getInstance().currentCity.addListener(this,
									"soldier_list");
							this.soldierListRegistered = true;
						}
						if (this.eventsListRegistered) {
							this.unregisterEventsListener();
							this.eventsListRegistered = false;
						}
						break;
					}
					if (n == p.size() - 1) {
						this.contentContainer.addView(this.emptyView);
						this.emptyText = (TextView) this.emptyView
								.findViewById(R.id.overviewTextView);
						this.emptyText.setText(this
								.getResources().getString(
										R.string.no_soldiers_notice));
						// findViewById searches the whole activity tree, which now includes the
						// added notice.
						this.findViewById(R.id.overviewImageView).setVisibility(View.INVISIBLE);
						((TextView) this.findViewById(R.id.overviewTextView))
								.setText(this.getResources()
										.getString(
												R.string.no_soldiers_notice));
						break;
					}
					++n;
				}
				return;
			} else {
				return;
			}
		}
		case R.id.eventsTabButton: {
			if (!this.eventsSelected) {
				this.overviewSelected = false;
				this.eventsSelected = true;
				this.soldiersSelected = false;
				// Set on each switch into the events tab.
				this.needsRefresh = true;
				this.selectedTab = R.id.eventsTabButton;
				this.overviewTab.setFocusable(false);
				this.overviewTab.setFocusableInTouchMode(false);
				this.soldiersTab.setFocusable(false);
				this.soldiersTab.setFocusableInTouchMode(false);
				this.eventsTab.setFocusable(true);
				this.eventsTab.setFocusableInTouchMode(true);
				this.eventsTab.requestFocus();
				this.contentContainer.removeAllViews();
				
				// With no events, the notice is added first and the events list is still added
				// after it below.
				if (GameContext.getInstance().currentCity.events.size() <= 0) {
					this.contentContainer
							.addView(this.emptyView);
					this.emptyView.setVisibility(View.VISIBLE);
					this.emptyText = (TextView) this.emptyView
							.findViewById(R.id.overviewTextView);
					this.emptyText.setText(this.getResources()
							.getString(R.string.no_events_notice));
					this.findViewById(R.id.overviewImageView)
							.setVisibility(View.VISIBLE);
					((TextView) this.findViewById(R.id.overviewTextView))
							.setText(this.getResources()
									.getString(R.string.no_events_notice));
				}

				if (this.eventsAdapter != null) {
					this.eventsList.setAdapter(null);
					// The old adapter is detached from the list before it is released.
					this.eventsAdapter.release();
				}
				this.eventsAdapter = new EventsAdapter(this);
				this.eventsList.setAdapter(this.eventsAdapter);
				this.contentContainer.addView(this.eventsList);
				if (this.soldierListRegistered) {
					this.releaseSoldiersList();
					this.soldierListRegistered = false;
				}
				// Switching to events drops the soldier listener and adds the events one, so at
				// most one of the two is registered.
				if (!this.eventsListRegistered) {
					GameContext.getInstance().currentCity.addListener(this,
							"events_list");
					this.eventsListRegistered = true;
				}
				return;
			} else {
				return;
			}
		}
		default:
			return;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_overview);
		ViewGroup root = (ViewGroup) this.findViewById(R.id.rootRelativeLayout);
		UiUtils.adjustLayout(root);
		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");

		this.headerLeftButton = (Button) this
				.findViewById(R.id.headerLeftButton);
		this.headerRightButton = (Button) this
				.findViewById(R.id.headerRightButton);
		this.titleText = (TextView) this.findViewById(R.id.headerCenterText);
		// Created in code, so adjustLayout runs on its content and the view can be added to the
		// container later.
		emptyView = new OvOnView(this);
		this.titleText.setText(this.getResources().getString(R.string.overview_title));
		this.titleText.setTypeface(typeface);
		this.overviewTab = (Button) this
				.findViewById(R.id.overviewTabButton);
		this.soldiersTab = (Button) this
				.findViewById(R.id.soldiersTabButton);
		this.eventsTab = (Button) this.findViewById(R.id.eventsTabButton);
		this.contentContainer = (RelativeLayout) this
				.findViewById(R.id.overviewContentLayout);

		this.eventsList = new ListView(this);
		RelativeLayout.LayoutParams eventListParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.eventsList.setLayoutParams(eventListParams);
		this.eventsList.setDivider(this.getResources().getDrawable(
				R.drawable.eventlistdivider));
		this.eventsList.setOnScrollListener(new EventsScrollListener(this));

		this.soldiersGrid = new GridView(this);
		// Padding and spacing are in pixels; four columns fix the soldier grid width.
		this.soldiersGrid.setPadding(18, 0, 0, 0);
		this.soldiersGrid.setNumColumns(4);
		this.soldiersGrid.setVerticalSpacing(30);
		// A transparent color drawable hides the default item highlight.
		this.soldiersGrid.setSelector(new ColorDrawable(0));
		this.soldiersGrid.setOnItemClickListener(new SoldierItemClickListener(
				this));

		this.overviewTab.setTypeface(typeface);
		this.soldiersTab.setTypeface(typeface);
		this.eventsTab.setTypeface(typeface);
		this.headerLeftButton.setOnClickListener(new OverviewLeftButtonListener(this));
		this.headerRightButton
				.setOnClickListener(new OverviewRightButtonListener(this));
		// Initial state matches overviewSelected being true: the overview adapter is in the shared
		// list and the overview tab has focus.
		this.overviewAdapter = new OverviewAdapter(this);
		this.eventsList.setAdapter(this.overviewAdapter);
		this.contentContainer.removeAllViews();
		this.contentContainer.addView(this.eventsList);
		this.overviewTab.setOnClickListener(this);
		this.soldiersTab.setOnClickListener(this);
		this.eventsTab.setOnClickListener(this);
		this.overviewTab.setFocusable(true);
		this.overviewTab.setFocusableInTouchMode(true);
		this.overviewTab.requestFocus();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners are removed only if registered, so the current city does not keep a reference
		// to this destroyed activity.
		if (this.soldierListRegistered) {
			this.releaseSoldiersList();
		}
		if (this.eventsListRegistered) {
			this.unregisterEventsListener();
		}
		if (this.eventsAdapter != null) {
			this.eventsAdapter.release();
			this.eventsAdapter = null;
		}
		if (this.overviewAdapter != null) {
			OverviewAdapter.release();
		}
		if (this.soldiersAdapter != null) {
			this.soldiersAdapter.release();
		}
		final ResourceCost resourceCost = GameContext.getInstance().currentCity.resources;
		final Mine woodMine = resourceCost.woodMine;
		final Mine goldMine = resourceCost.goldMine;
		final Mine stoneMine = resourceCost.stoneMine;
		final Mine ironMine = resourceCost.ironMine;
		final Mine foodMine = resourceCost.foodMine;
		// Selections on all five mines are cleared when leaving the screen.
		woodMine.clearSelection();
		goldMine.clearSelection();
		stoneMine.clearSelection();
		ironMine.clearSelection();
		foodMine.clearSelection();
	}

}
