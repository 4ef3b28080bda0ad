/*
 * Runs the friends screen, with a friend list fetched by page on one tab and invite and share
 * actions on the other. onCreate binds the views, shows the spinner, and registers for the
 * building data's "new_friend_count" changes. It then asks the network manager for page 1 of
 * "friendships" with itself as callback, so onFriendsLoaded or onLoadFailed ends the loading
 * state. The copy button builds the invite text and stores it in inviteLink, which three of the
 * share buttons need before they open anything. The static needsReload flag makes onResume refetch
 * page 1 and makes the next result replace the list instead of extending it.
 */
package com.minelor.kings_empire.activity.friends;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.activity.account.AccountRecord;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.db.CleanupTasks;
import com.minelor.kings_empire.data.buildings.BuildingData;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.net.api.callback.RequestsCallback;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.ConfirmDialog;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;
import com.minelor.kings_empire.utils.system.SystemInfo;

import java.util.ArrayList;

public class FriendsActivity extends BaseActivity implements
		View.OnClickListener, RequestsCallback, DataChangeListener {
	private BuildingData data;
	private RelativeLayout friendsPanel;
	private RelativeLayout invitePanel;
	private TextView titleText;
	private Button searchButton;
	private Button requestButton;
	private Button newFriendsButton;
	private Button pendingButton;
	private Button newFriendCountButton;
	private Button copyButton;
	private Button facebookButton;
	private Button twitterShareButton;
	private Button shareEmailButton;
	private Button marketButton;
	private Button inviteListButton;
	private LoadingView loadingView;
	private ListView friendsListView;
	private RelativeLayout emptyPanel;
	FriendsAdapter friendsAdapter;
	private ArrayList friendsList;

	private Button friendsTabButton;
	private Button requestsTabButton;

	private Button copyLinkButton;
	private Button inviteButton;
	/**
	 * Static, so it is shared by every instance. When true, onResume refetches page 1 and
	 * onFriendsLoaded clears the old rows before adding new ones. Both load callbacks set it back
	 * to false.
	 */
	public static boolean needsReload = false;
	private ClipboardManager clipboardManager;

	/**
	 * Invite text saved by the copy button. It stays null until that button is pressed, and while
	 * it is null the twitter, market and facebook buttons only show an error toast.
	 */
	private String inviteLink = null;
	/**
	 * Page number sent with the "friendships" request; onCreate and onResume's reload both reset
	 * it to 1. It is package-private, so other classes in this package can read and change it.
	 */
	int currentPage = 1;

	/**
	 * Both load callbacks clear this.
	 */
	boolean isLoading = false;

	int firstVisibleIndex;

	int totalCount;

	/**
	 * Row count of the list view after the last load. It includes the footer row, so 20 friends
	 * give 21.
	 */
	int listCount;
	/**
	 * Footer row with its own running spinner. It is added hidden, and both load callbacks hide it
	 * again.
	 */
	ViewGroup footerView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_main);
		UiUtils.adjustLayout((ViewGroup) findViewById(R.id.friends_main_layout));
		copyLinkButton = (Button) findViewById(R.id.cope_link_bt);
		inviteButton = (Button) findViewById(R.id.friends_top_btn_add);
		titleText = (TextView) findViewById(R.id.top_title_text);
		titleText.setText(getResources().getString(R.string.friends_title));
		friendsTabButton = (Button) findViewById(R.id.friends_btn_switch_friends);
		requestsTabButton = (Button) findViewById(R.id.friends_btn_switch_invite_content);
		searchButton = (Button) findViewById(R.id.friends_btn_search);
		requestButton = (Button) findViewById(R.id.friends_btn_request);
		inviteListButton = (Button) findViewById(R.id.friends_invite_list);
		friendsPanel = (RelativeLayout) findViewById(R.id.friends_friends_content);
		invitePanel = (RelativeLayout) findViewById(R.id.friends_invite_content);
		friendsPanel.setVisibility(View.VISIBLE);
		invitePanel.setVisibility(View.GONE);
		shareEmailButton = (Button) findViewById(R.id.share_email_bt);
		twitterShareButton = (Button) findViewById(R.id.share_twitter_bt);
		marketButton = (Button) findViewById(R.id.share_market_bt);
		facebookButton = (Button) findViewById(R.id.share_facebook_bt);
		// The drawable for this button depends on the language_code resource: one image for
		// "zh-Hans" and another for every other language.
		if ("zh-Hans".equals(getString(R.string.language_code))) {
			facebookButton.setBackgroundResource(R.drawable.facebookbtn);
		} else {
			facebookButton.setBackgroundResource(R.drawable.twitterbtn);
		}
		copyButton = (Button) findViewById(R.id.share_copy_bt);
		newFriendsButton = (Button) findViewById(R.id.invite_list_new_friends_bt);
		pendingButton = (Button) findViewById(R.id.invite_list_pending_bt);
		friendsListView = (ListView) findViewById(R.id.friends_friends_list);
		loadingView = (LoadingView) findViewById(R.id.friends_loading_view);
		emptyPanel = (RelativeLayout) findViewById(R.id.friends_list_empty);
		newFriendCountButton = (Button) findViewById(R.id.friends_new_friend_count_button);
		// The footer is inflated without a parent and added before setAdapter is called, because
		// older ListView versions accept addFooterView only before an adapter is set.
		footerView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.laoding_footer, null);
		UiUtils.adjustLayout(footerView);
		LoadingView load_footer_view = (LoadingView) footerView
				.findViewById(R.id.main_loading_footer_view);
		load_footer_view.show();
		footerView.setVisibility(View.GONE);
		friendsListView.addFooterView(footerView);
		Typeface font = UiUtils.loadTypeface("Georgia Bold.ttf");
		TextView mails_title = (TextView) findViewById(R.id.share_allow_contacts_access_to_share);
		TextView share_twitter_text = (TextView) findViewById(R.id.share_twitter_text_text);
		TextView share_email_text = (TextView) findViewById(R.id.share_email_text_text);
		TextView share_market_text = (TextView) findViewById(R.id.share_market_text_text);
		TextView share_hand_text = (TextView) findViewById(R.id.share_and_text_text);
		TextView share_facebook_text = (TextView) findViewById(R.id.share_facebook_text_text);
		TextView share_copy_text = (TextView) findViewById(R.id.share_copy_text_text);
		TextView facebook_pk = (TextView) findViewById(R.id.invite_list_new_friends_bt);
		Button share_copy_button = (Button) findViewById(R.id.share_copy_bt);

		newFriendCountButton.setTypeface(font);
		share_email_text.setTypeface(font);
		share_twitter_text.setTypeface(font);
		share_market_text.setTypeface(font);
		share_copy_button.setTypeface(font);
		mails_title.setTypeface(font);
		share_hand_text.setTypeface(font);
		share_facebook_text.setTypeface(font);
		share_copy_text.setTypeface(font);
		facebook_pk.setTypeface(font);
		friendsTabButton.setTypeface(font);
		requestsTabButton.setTypeface(font);
		searchButton.setTypeface(font);
		requestButton.setTypeface(font);
		facebookButton.setTypeface(font);
		copyButton.setTypeface(font);
		newFriendsButton.setTypeface(font);
		inviteListButton.setTypeface(font);
		// The scroll listener is given this activity itself.
		friendsListView.setOnScrollListener(new FriendsScrollListener(this));
		copyLinkButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		friendsTabButton.setOnClickListener(this);
		requestsTabButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		requestButton.setOnClickListener(this);
		friendsTabButton.setFocusable(true);
		copyButton.setOnClickListener(this);
		friendsTabButton.setFocusableInTouchMode(true);
		friendsTabButton.requestFocus();
		newFriendsButton.setOnClickListener(this);
		pendingButton.setOnClickListener(this);
		inviteListButton.setOnClickListener(this);
		shareEmailButton.setOnClickListener(this);
		twitterShareButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		marketButton.setOnClickListener(this);

		Typeface alliance_button_typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
		copyButton.setTypeface(alliance_button_typeface);
		searchButton.setTypeface(alliance_button_typeface);
		requestButton.setTypeface(alliance_button_typeface);
		// The copy button's label is the player's invite code.
		copyButton.setText(ActiveActivityHolder.getInviteCode());

		// A fresh list with needsReload cleared, so the first result is appended to an empty list.
		// The adapter built below wraps this same object, which is why onFriendsLoaded only
		// changes its contents and then notifies.
		friendsList = new ArrayList();
		needsReload = false;
		currentPage = 1;
		// The answer comes back through this activity's onFriendsLoaded or onLoadFailed.
		NetworkManager.getInstance().request("friendships", "get", currentPage, null, this);
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		emptyPanel.setVisibility(View.GONE);
		friendsListView.setVisibility(View.GONE);
		// The list and the empty panel both stay hidden behind the spinner until a load callback
		// decides which one to show.
		loadingView.show();
		// Any earlier registration is dropped before a new one is added; onDestroy removes it the
		// same way.
		if (this.data != null) {
			this.data.removeListener(this, "new_friend_count");
			this.data = null;
		}
		this.data = GameContext.getInstance().buildingData;
		this.data.addListener(this, "new_friend_count");
		// With a positive count the badge is shown with that number. Otherwise the layout's own
		// visibility for the badge is left unchanged.
		if (this.data.newFriendCount > 0){
			if (this.data.newFriendCount > 0) {
				newFriendCountButton.setVisibility(View.VISIBLE);
				newFriendCountButton.setText("" + this.data.newFriendCount);
			} else {
				newFriendCountButton.setVisibility(View.GONE);
			}
			
		}

		friendsAdapter = new FriendsAdapter(this, friendsList);
		friendsListView.setAdapter(friendsAdapter);

	}

	/**
	 * The resource text gets "%s" appended, and the arguments fill placeholders in order. The
	 * invite code fills the first placeholder, so with a template that holds exactly one
	 * placeholder the URL ends up at the very end.
	 */
	private String buildInviteText(String urlPath) {
		return String.format(
				getResources().getString(R.string.friends_invite_text)
						+ "%s", ActiveActivityHolder.getInviteCode(), urlPath);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cope_link_bt: {
			UiUtils.goBack(this);
			break;
		}
		case R.id.friends_top_btn_add: {
			openInviteScreen();
			break;
		}
		// Focus moves to the friends tab button, and only the friends panel stays visible.
		case R.id.friends_btn_switch_friends: {
			friendsTabButton.setFocusable(true);
			friendsTabButton.setFocusableInTouchMode(true);
			friendsTabButton.requestFocus();
			requestsTabButton.setFocusable(false);
			requestsTabButton.setFocusableInTouchMode(false);
			requestsTabButton.requestFocus();
			this.friendsPanel.setVisibility(View.VISIBLE);
			this.invitePanel.setVisibility(View.GONE);

			break;
		}

		// The mirror of the case above: the requests tab button takes focus and only the invite
		// panel is shown.
		case R.id.friends_btn_switch_invite_content: {
			requestsTabButton.setFocusable(true);
			requestsTabButton.setFocusableInTouchMode(true);
			requestsTabButton.requestFocus();
			friendsTabButton.setFocusable(false);
			friendsTabButton.setFocusableInTouchMode(false);
			friendsTabButton.requestFocus();
			this.friendsPanel.setVisibility(View.GONE);
			this.invitePanel.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.friends_btn_search: {
			Intent intent = new Intent();
			intent.setClass(FriendsActivity.this, SearchFriendActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.new_open_enter, R.anim.new_no_exit);
			break;
		}

		case R.id.friends_btn_request: {
			Intent intent = new Intent();
			intent.setClass(FriendsActivity.this, FriendRequestActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.new_open_enter, R.anim.new_no_exit);
			break;
		}
		// Shows a notice, builds the invite text with the store page URL, keeps it in inviteLink
		// for the share buttons, and puts it on the clipboard.
		case R.id.share_copy_bt: {
			ConfirmDialog
					.create(this, getResources().getString(R.string.win_prompt),
							getResources().getString(R.string.invite_copy))
					.show();
			final String inviteLink = buildInviteText("https://play.google.com/store/apps/details?id=com.minelor.kings_empire");
			this.inviteLink = inviteLink;
			clipboardManager.setText(inviteLink);
			break;
		}
		// Opens the in-app web screen with a title, a login URL and the saved invite text, passed
		// as the "name", "Url" and "copeStr" extras that screen reads.
		case R.id.share_twitter_bt: {
			String inviteLink = this.inviteLink;
			if (inviteLink != null) {
				Intent intent = new Intent();
				intent.setClass(this, FriendsInvateWebviewActivity.class);
				intent.putExtra("name", getResources().getString(
						R.string.invite_twitter));
				intent.putExtra("Url",
						"https://www.facebook.com/login.php");
				intent.putExtra("copeStr", this.inviteLink);
				startActivity(intent);
				overridePendingTransition(R.anim.new_open_enter, R.anim.new_no_exit);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.generate_link_error),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
		case R.id.share_market_bt: {
			String inviteLink = this.inviteLink;
			if (inviteLink != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Falls back to the web store page when the market app cannot be used
				try {
					// The account's rateState is set to 1 and saved before the store opens. An
					// exception here also lands in the catch, which opens the web address instead.
					AccountRecord account = CleanupTasks.getInstance().findAccount(PlayerProfile.getInstance().getUserId());
                    account.rateState=1;
                    CleanupTasks.getInstance().saveAccount(account,true);
					intent.setData(Uri
							.parse("market://details?id=com.minelor.kings_empire"));
					startActivity(intent);
				} catch (Exception e) {
					intent.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=com.minelor.kings_empire"));
					startActivity(intent);
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.generate_link_error),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.share_facebook_bt: {
			String inviteLink = this.inviteLink;
			if (inviteLink != null) {
				Intent intent = new Intent();
				intent.setClass(this, FriendsInvateWebviewActivity.class);
				intent.putExtra("name", getResources().getString(
						R.string.invite_facebook));
				// The login URL depends on the language_code resource, the same check used for
				// this button's image in onCreate.
				if ("zh-Hans".equals(getString(R.string.language_code))) {
					intent.putExtra("Url",
							"http://login.weibo.cn/login/?ns=1&revalid=2&backURL=http%3A%2F%2Fweibo.cn%2F&backTitle=%D0%C2%C0%CB%CE%A2%B2%A9&vt=");
				} else {
					intent.putExtra("Url", "https://twitter.com/login/?lang=en");
				}
				intent.putExtra("copeStr", this.inviteLink);

				startActivity(intent);
				overridePendingTransition(R.anim.new_open_enter, R.anim.new_no_exit);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.generate_link_error),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// ACTION_SENDTO with a bare "mailto:" URI goes only to mail apps. The body is the invite
		// text, then four newlines and a device signature. If startActivity throws, a failure
		// toast is shown instead.
		case R.id.share_email_bt: {
			try {
				Uri uri = Uri.parse("mailto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

				intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
						R.string.invite_email_sub));
				String defString = "\n\n\n\n"
						+ String.format("  Send from my:%s",
								SystemInfo.deviceModel);
				String inviteText = defString;
				intent.putExtra(
						Intent.EXTRA_TEXT,
						buildInviteText("https://play.google.com/store/apps/details?id=com.minelor.kings_empire")
								+ inviteText);
				startActivity(intent);
				break;

			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.invite_email_fail),
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
		// Both invite-list buttons open the same screen as the top add button.
		case R.id.invite_list_new_friends_bt:
		case R.id.invite_list_pending_bt: {
			openInviteScreen();
			break;
		}
		case R.id.friends_invite_list: {
			Intent intent = new Intent();
			intent.setClass(this, FriendsInvateListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.new_open_enter, R.anim.new_no_exit);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * GameHelpActivity receives "bottom_string" = "bottom_bar_invite_friends" and is started
	 * without the slide animation the other screens use.
	 */
	private void openInviteScreen() {
		Intent intent = new Intent();
		intent.putExtra("bottom_string", "bottom_bar_invite_friends");
		intent.setClass(this, GameHelpActivity.class);
		startActivity(intent);
	}

	@Override
	public void onFriendsLoaded(ArrayList result) {
		if (needsReload) {
			friendsList.clear();
		}
		friendsList.addAll(result);
		if (friendsList.size() == 0) {
			emptyPanel.setVisibility(View.VISIBLE);
			friendsListView.setVisibility(View.GONE);
			loadingView.hide();
		} else {
			emptyPanel.setVisibility(View.GONE);
			friendsListView.setVisibility(View.VISIBLE);
			loadingView.hide();
			friendsAdapter.notifyDataSetChanged();

		}
		// The paging state is reset so the next page can be requested.
		listCount = friendsListView.getCount();
		isLoading = false;
		footerView.setVisibility(View.GONE);
		needsReload = false;
	}

	@Override
	public void onLoadFailed() {
		loadingView.hide();
		isLoading = false;
		footerView.setVisibility(View.GONE);
		needsReload = false;
	}

	@Override
	public void onResume() {
		// The refetch is issued before super.onResume, and the spinner covers both list and panel
		// until a callback arrives.
		if (needsReload) {
			emptyPanel.setVisibility(View.GONE);
			friendsListView.setVisibility(View.GONE);
			loadingView.show();
			currentPage = 1;
			NetworkManager.getInstance().request("friendships", "get", currentPage, null, this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the building data so it stops calling this activity after it is
		// destroyed.
		if (this.data != null) {
			this.data.removeListener(this, "new_friend_count");
			this.data = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDataChanged(String key) {
		if ("new_friend_count".equals(key)) {
			if (this.data.newFriendCount > 0) {
			newFriendCountButton.setVisibility(View.VISIBLE);
			newFriendCountButton.setText("" + this.data.newFriendCount);
		 } else {
			newFriendCountButton.setVisibility(View.GONE);
	      } 
	   }
	}
}
