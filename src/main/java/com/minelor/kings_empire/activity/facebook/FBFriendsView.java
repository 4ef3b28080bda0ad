/*
 * Custom RelativeLayout that lists the player's Facebook friends in pages of 20 and switches
 * between friends still to invite and friends already invited. setFragment starts an async Graph
 * request for "me/friends" handled by FriendsRequestHandler. onFriendsLoaded, the FriendsCallback
 * entry point, records the counts and takes one of two paths. After a sent invite it moves the
 * current friend into the invited list. Given an invited list instead, it keeps only the entries
 * that match loaded friends and removes those from the friends list. Package-level static helpers
 * let the handler and listener classes read and change the view's fields.
 */
package com.minelor.kings_empire.activity.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.data.GameRunningDataManager;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.FriendsCallback;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBFriendsView extends RelativeLayout implements FriendsCallback {

	Context context;
	private FacebookFragment fragment;
	private TextView titleView;
	private TextView pageView;
	private ImageView prevArrow;
	private ImageView nextArrow;
	private ListView listView;
	Button inviteButton;
	Button toInviteButton;
	/**
	 * Raw lists holding Friend objects; an invited friend is moved out of friends, so a friend
	 * sits in only one of the two lists.
	 */
	List friends = new ArrayList();
	List invitedFriends = new ArrayList();
	private int remainingCount = 0;
	private int totalCount;
	private int loadedCount;
	private Handler handler = new PageHandler(this);
	boolean isLoading = false;
	private OnClickListener clickListener = new ClickHandler(this);
	LoadingView loadingView;
	/**
	 * Pages are numbered from 1; pageCount stays -1 until updatePageCount first runs.
	 */
	int page = 1;
	int pageCount = -1;
	private int pageSize = 20;
	boolean reachedEnd = false;
	private int invitedCount = 0;
	private int sentCount = 0;
	WebDialog dialog = null;
	Friend friend;
	boolean requestSent = false;

	public FBFriendsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.facebookfriendsview,
				this);
		this.listView = ((ListView) findViewById(R.id.facebook_friends_listview));
		this.titleView = ((TextView) findViewById(R.id.facebook_friends_title));
		this.pageView = ((TextView) findViewById(R.id.facebook_friends_page));
		this.toInviteButton = ((Button) findViewById(R.id.fb_friends_btn_to_invite_friends));
		this.inviteButton = ((Button) findViewById(R.id.fb_friends_btn_invited_friends));
		this.nextArrow = ((ImageView) findViewById(R.id.facebook_friends_page_next));
		this.prevArrow = ((ImageView) findViewById(R.id.facebook_friends_page_pre));
		this.loadingView = ((LoadingView) findViewById(R.id.loding_view));
		this.toInviteButton.setOnClickListener(this.clickListener);
		this.inviteButton.setOnClickListener(this.clickListener);
		this.prevArrow.setOnClickListener(this.clickListener);
		this.nextArrow.setOnClickListener(this.clickListener);
		// Both tab buttons stay hidden and the arrows disabled until the invited list has been
		// matched in onFriendsLoaded.
		setBtnsVisibile(false);
		this.toInviteButton.setPressed(true);
	}

	/**
	 * Ceiling division by pageSize: 45 friends give 2 full pages plus a remainder of 5, so 3
	 * pages; 40 give exactly 2; 0 give 0 pages, and the clamp below is then skipped.
	 */
	private void updatePageCount(int size) {
		int remainder = size % pageSize;
		int fullPages = size / pageSize;
		if (remainder == 0) {
			pageCount = fullPages;
		} else {
			pageCount = fullPages + 1;
		}
		// The current page is clamped to the last page so a shrinking list cannot leave it
		// past the end.
		if (pageCount > 0 && page > pageCount) {
			page = pageCount;
		}
	}

	private void showPage(int page, List allFriends) {
		// Page 2 covers indices 20 to 39; indices past the list end are skipped, so the last page
		// of 45 friends holds indices 40 to 44.
		int from = (page - 1) * pageSize;
		int to = page * pageSize;
		List friends = new ArrayList();
		for (int i = from; i < to; i++) {
			if (i < allFriends.size()) {
				friends.add(allFriends.get(i));
			}
		}
		// This runs after refreshView has written "page/pageCount", so an empty slice replaces
		// that text with "0/0".
		if (friends.size() == 0) {
			pageView.setText("0/0");
		}
		// the list is disabled once the invite limit is reached
		boolean listDisabled = invitedFriends.size() >= GameRunningDataManager.max_invite_number
				|| invitedCount >= GameRunningDataManager.max_invite_number
				|| totalCount >= loadedCount;
		// The adapter gets only the current page's slice. The disabled flag is also true whenever
		// totalCount is not below loadedCount.
		this.listView.setAdapter(new FriendAdapter(context, friends,
				handler, isLoading, listDisabled));

	}

	/**
	 * Requires view.friend to be set and an active Facebook session; the "apprequests" dialog is
	 * addressed to that friend's id, and its outcome goes to InviteCompleteListener.
	 */
	static void showInviteDialog(FBFriendsView view) {
		Bundle params = new Bundle();
		params.putString("message", view.context.getString(R.string.facebook_invite_message));
		params.putString("to", view.friend.id);
		view.dialog = new WebDialog.Builder(view.context, Session.getActiveSession(), "apprequests", params)
				.setOnCompleteListener(new InviteCompleteListener(view)).build();
		// Keeps the dialog fullscreen like the game.
		view.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// With setCancelable(false), the back key does not dismiss the dialog, so it closes only
		// through its own completion flow.
		view.dialog.setCancelable(false);
		view.dialog.show();
	}

	/**
	 * Clears the list first, so on a JSONException it keeps only the friends parsed before the bad
	 * entry; an empty array leaves the list empty.
	 */
	static void parseFriends(FBFriendsView view, JSONArray array) {
		try {
			view.friends.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				Friend friend = new Friend(object);
				view.friends.add(friend);
			}
			return;
		} catch (JSONException e) {
		}
	}

	/**
	 * These static wrappers give other classes in the package access to private state and methods
	 * of the view.
	 */
	static void refreshPageCount(FBFriendsView view, int size) {
		view.updatePageCount(size);
	}

	static void markRequestSent(FBFriendsView view) {
		view.requestSent = true;
	}

	static void markReachedEnd(FBFriendsView view) {
		view.reachedEnd = true;
	}

	static void loadInvitedFriends(FBFriendsView view) {
		NetworkManager.getInstance().requestInvitedFriends(view, null);
	}

	static void clearDialog(FBFriendsView view) {
		view.dialog = null;
	}

	/**
	 * Hidden buttons use GONE rather than INVISIBLE, so they take no layout space.
	 */
	private void setBtnsVisibile(boolean visible) {
		int vis;
		if (visible) {
			vis = View.VISIBLE;
		} else {
			vis = View.GONE;
		}
		inviteButton.setVisibility(vis);
		toInviteButton.setVisibility(vis);

		prevArrow.setEnabled(visible);
		nextArrow.setEnabled(visible);
	}

	/**
	 * Focus is requested even when focusable is false.
	 */
	final void setInvBtn(boolean focusable) {
		this.inviteButton.setFocusable(focusable);
		this.inviteButton.setFocusableInTouchMode(focusable);
		this.inviteButton.requestFocus();
	}

	final void setToInvBtn(boolean focusable) {
		this.toInviteButton.setFocusable(focusable);
		this.toInviteButton.setFocusableInTouchMode(focusable);
		this.toInviteButton.requestFocus();
	}

	/**
	 * RefreshTask is run on the UI thread of whichever activity ActiveActivityHolder last
	 * recorded.
	 */
	@Override
	public final void onRequestFinished() {
		RefreshTask refreshTask = new RefreshTask(this);
		ActiveActivityHolder.currentActivity.runOnUiThread(refreshTask);
	}

	/**
	 * Stores the fragment, then requests the id, name and picture of each friend;
	 * FriendsRequestHandler receives both this view and the session used. The loading view is
	 * shown here.
	 */
	public final void setFragment(FacebookFragment fragment) {
		this.fragment = fragment;
		Session session = Session.getActiveSession();
		Bundle bundle = new Bundle();
		bundle.putString("fields", "id,name,picture");
		Request request = new Request(session, "me/friends",
				bundle, HttpMethod.GET,
				new FriendsRequestHandler(this, session));
		Request.executeBatchAsync(request);
		this.loadingView.show();
		this.toInviteButton.setPressed(true);
	}

	/**
	 * In the invited tab the title shows the list size when invitedCount matches it, otherwise
	 * invitedCount + sentCount. For example, 5 reported, 3 matched and 1 sent shows 6.
	 */
	public final void refreshView(boolean showFriends) {
		String title = "";
		List list = null;
		if (showFriends) {
			list = this.friends;
			title = String.format("%s: %d/%d", context.getResources().getString(R.string.facebook_friends_header), totalCount, loadedCount);
		}else{
			list = this.invitedFriends;
			if(this.invitedCount == this.invitedFriends.size()){
				title = String.format("%s: %d", context.getResources().getString(R.string.facebook_friends_header_invited_list), this.invitedFriends.size());
			}else{
				title = String.format("%s: %d", context.getResources().getString(R.string.facebook_friends_header_invited_list), this.invitedCount + this.sentCount);
			}
		}
		this.titleView.setText(title);
		this.pageView.setText(page + "/" + pageCount);
		showPage(this.page, list);
	}

	/**
	 * Synchronized so that the invite path and the invited-list path do not interleave their list
	 * edits; UiUpdater is posted to the UI thread before either path runs.
	 */
	@Override
	public final synchronized void onFriendsLoaded(boolean sendToInvite,
			List invitedFriends, String cursor, int loadedCount, int count) {
		this.loadedCount = loadedCount;
		totalCount = count;
		UiUpdater uiUpdater = new UiUpdater(this);
		ActiveActivityHolder.currentActivity.runOnUiThread(uiUpdater);
		// The inner check repeats sendToInvite, which is true here, so the page count is always
		// recomputed from the remaining friends.
		if (sendToInvite) {
			this.invitedFriends.add(friend);
			friends.remove(friend);
			sentCount++;
			if (sendToInvite) {
				updatePageCount(friends.size());
			} else {
				updatePageCount(this.invitedFriends.size());
			}
			refreshView(sendToInvite);
		} else if (invitedFriends != null) {

			// invitedCount keeps the full incoming count before filtering; the passed list itself
			// is then cleared and refilled below.
			this.invitedFriends = invitedFriends;
			this.invitedCount = invitedFriends.size();

			// Each invited id is compared with every loaded friend. With 5 invited of whom 3 are
			// loaded, the list becomes those 3 Friend objects taken from friends.
			List matched = new ArrayList();
			for (int i = 0; i < invitedFriends.size(); i++) {
				for (int j = 0; j < friends.size(); j++) {
					Friend invited = (Friend) invitedFriends.get(i);
					Friend candidate = (Friend) friends.get(j);
					if(candidate.id.equals(invited.id)){
						matched.add(candidate);
					}
				}
			}
			this.invitedFriends.clear();
			this.invitedFriends.addAll(matched);
			// Matched friends leave the friends list so they are not offered for invitation again.
			for(Object o:matched){
				this.friends.remove(o);
			}
			matched.clear();
			setBtnsVisibile(true);
			this.remainingCount = this.friends.size();
			// Pages are counted from the friends still to invite, and the friends tab is shown.
			updatePageCount(remainingCount);
			refreshView(true);
		}
	}
}
