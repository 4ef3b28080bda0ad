/*
 * Lets the player look for other players, starting with page 1 of "top_users". The search button
 * reloads that list when the field is empty, or asks "friend_applications/search" for the trimmed
 * keyword. Top users arrive through onFriendsLoaded and keyword matches through
 * onSearchResultsLoaded, and both paths end in refreshResults, which rebuilds the adapter over
 * resultsList. The isSearching flag makes the button ignore presses until one of the four
 * callbacks clears it.
 */
package com.minelor.kings_empire.activity.friends;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.user.UserInfo;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.net.api.callback.RequestsCallback;
import com.minelor.kings_empire.net.api.callback.SearchCallback;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchFriendActivity extends BaseActivity implements
		View.OnClickListener, RequestsCallback, SearchCallback {
	private Button backButton;
	private Button addButton;
	private Button searchButton;
	private TextView titleText;
	private EditText searchInput;
	private ImageView clearIcon;
	private ListView resultsListView;
	private LoadingView loadingView;
	SearchResultsAdapter resultsAdapter;
	/**
	 * Package-private, so other classes in this package can reach it.
	 */
	int firstVisibleIndex;
	int resultCount;
	ViewGroup footerView;
	int currentPage = 1;
	private String searchKeyword = null;
	/**
	 * True after a keyword search, and false while top users are shown.
	 */
	boolean isKeywordSearch = false;
	private ArrayList resultsList;
	private InputMethodManager inputMethodManager;
	/**
	 * Set by the search button and cleared by each of the four callbacks. The first request in
	 * onCreate does not set it.
	 */
	private boolean isSearching=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_search_main);
		UiUtils.adjustLayout((ViewGroup) findViewById(R.id.friends_main_layout));
		backButton = (Button) findViewById(R.id.cope_link_bt);
		addButton = (Button) findViewById(R.id.friends_top_btn_add);
		searchButton = (Button) findViewById(R.id.friends_btn_search);
		searchInput = (EditText) findViewById(R.id.search_input_text);

		titleText = (TextView) findViewById(R.id.top_title_text);
		titleText.setText(this.getResources().getString(
				R.string.search_for_friend_title));

		clearIcon = (ImageView) findViewById(R.id.clear_images);
		clearIcon.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
		resultsListView = (ListView) findViewById(R.id.search_results_list);
		footerView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.laoding_footer, null);
		UiUtils.adjustLayout(footerView);
		LoadingView load_footer_view = (LoadingView) footerView
				.findViewById(R.id.main_loading_footer_view);
		load_footer_view.show();
		footerView.setVisibility(View.GONE);
		resultsListView.addFooterView(footerView);
		loadingView = (LoadingView) findViewById(R.id.friends_loading_view);
		loadingView.show();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		TextView friends_limit_num = (TextView) findViewById(R.id.friends_open_up_to_more_friends_with_friend_ship_box);
		TextView advanced = (TextView) findViewById(R.id.friends_advanced);
		TextView more_friends = (TextView) findViewById(R.id.friends_become_alliance_leader_to_open_up_to_more_friends);
		

		Typeface alliance_button_typeface = UiUtils
				.loadTypeface("Georgia Bold.ttf");

		searchButton.setTypeface(alliance_button_typeface);
		searchInput.setTypeface(alliance_button_typeface);
		friends_limit_num.setTypeface(alliance_button_typeface);
		advanced.setTypeface(alliance_button_typeface);
		more_friends.setTypeface(alliance_button_typeface);

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		// The scroll and touch listeners are both given this activity.
		resultsListView.setOnScrollListener(new SearchScrollListener(this));
		resultsListView.setOnTouchListener(new SearchTouchListener(this));

		// Starts empty; the first top_users result replaces this object outright.
		resultsList = new ArrayList();
		isKeywordSearch = false;
		currentPage = 1;
		NetworkManager.getInstance().requestPage(currentPage, "top_users", -1, this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cope_link_bt: {
			UiUtils.closeActivity(this);
			break;
		}
		case R.id.friends_btn_search: {
			// Further presses are ignored while a request is running.
			if(!isSearching){
				isSearching=true;
			// Old rows are cleared and a new adapter is set before the request, so the list is
			// empty while the spinner shows.
			resultsList.clear();
			resultsAdapter = new SearchResultsAdapter(this, resultsList);
			resultsListView.setAdapter(resultsAdapter);
			hideKeyboard();
			loadingView.show();

			// Because of trim(), a field of only spaces counts as empty and falls back to page 1
			// of top users.
			searchKeyword = searchInput.getText().toString().trim();
			if (searchKeyword == null || searchKeyword.length() == 0) {
				currentPage = 1;
				isKeywordSearch = false;
				NetworkManager.getInstance().requestPage(currentPage, "top_users", -1, this);
			} else {
				isKeywordSearch = true;
				NetworkManager.getInstance().request("friend_applications/search", "get", -1,
						searchKeyword, this);
			}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onSearchResultsLoaded(ArrayList result) {
		if(result!=null){
			Iterator iter = result.iterator();
			while (iter.hasNext()) {
				UserInfo user = (UserInfo) iter.next();
				SearchResultItem searchResultItem = new SearchResultItem();
				searchResultItem.setUserId(user.userId);
				searchResultItem.setName(user.name);
				searchResultItem.setLevel(user.level);
				searchResultItem.setAvatar(user.avatar);
				searchResultItem.setPower(user.power);
				resultsList.add(searchResultItem);
			}
			refreshResults();
		}
        loadingView.hide();
        isSearching=false;
	}
	/**
	 * Focus is cleared first, then the soft keyboard is hidden using the decor view's window
	 * token.
	 */
	final void hideKeyboard() {
		searchInput.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onFriendsLoaded(ArrayList topUsersList) {
		this.resultsList = topUsersList;
		refreshResults();
		loadingView.hide();
		isSearching=false;
	}

	@Override
	public void onLoadFailed() {
		loadingView.hide();
		isSearching=false;
	}

	@Override
	public void onSearchFailed() {
		loadingView.hide();
		isSearching=false;
	}
	
	/**
	 * setSelection jumps to the first row of the current page at 20 rows a page: page 1 gives row
	 * 0 and page 3 gives row 40. resultCount records the new adapter's row count, and the footer
	 * is hidden again.
	 */
	private void refreshResults() {
		resultsAdapter = new SearchResultsAdapter(this, resultsList);
		resultsAdapter.notifyDataSetChanged();
		resultsListView.setAdapter(resultsAdapter);
		resultsListView.setSelection((currentPage - 1) * 20);
		resultCount = resultsAdapter.getCount();
		footerView.setVisibility(View.GONE);
	}
}
