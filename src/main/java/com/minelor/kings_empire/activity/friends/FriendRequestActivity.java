/*
 * Shows pending friend applications. onCreate sets up the title bar, hides both the list and the
 * empty view, and shows the loading view. It then asks NetworkManager for "friend_applications"
 * with action "get", with this activity as the callback. onRequestsLoaded reveals either the empty
 * view or a RequestAdapter list; onError only hides the loading view. Each creation also sets
 * FriendsActivity.needsReload.
 */
package com.minelor.kings_empire.activity.friends;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.RequestsCallback;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class FriendRequestActivity extends BaseActivity implements
		View.OnClickListener, RequestsCallback {

	private Button backButton;
	private Button extraButton;
	private TextView titleView;
	private ImageView iconView;
	ListView listView;
	RelativeLayout emptyView;
	ArrayList requests;
	private LoadingView loadingView;
	private Handler handler = new RequestHandler(this);

	@Override
	public void onClick(View view) {
		// Only the back button is registered with this listener, so other ids fall through to a
		// no-op.
		switch (view.getId()) {
		case R.id.back_button:
			UiUtils.closeActivity(this);
			break;
		default:
		}
	}

	@Override
	public final void onError() {
		this.loadingView.hide();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.friends_request);
		UiUtils.setupTitleView((ViewGroup) findViewById(R.id.titleRootView_activity_all_city));
		this.backButton = (Button) findViewById(R.id.back_button);
		this.extraButton = ((Button) findViewById(R.id.right_button));
		this.titleView = ((TextView) findViewById(R.id.head_title));
		this.titleView.setText(getResources().getString(R.string.facebook_friends_button_sendrequest));
		this.iconView = ((ImageView) findViewById(R.id.head_title_alliance));
		this.iconView.setVisibility(View.GONE);
		this.extraButton.setVisibility(View.GONE);
		this.listView = ((ListView) findViewById(R.id.friend_request_listview));
		this.emptyView = ((RelativeLayout) findViewById(R.id.friend_request_empty));
		// Both start invisible, so neither shows before the reply decides which one appears.
		this.listView.setVisibility(View.INVISIBLE);
		this.emptyView.setVisibility(View.INVISIBLE);
		this.loadingView = ((LoadingView) findViewById(R.id.loding_view));
		this.backButton.setOnClickListener(this);
		// Starts empty so requests is not null before the reply arrives.
		this.requests = new ArrayList();
		this.loadingView.show();
		NetworkManager.getInstance().requestFriendAction("friend_applications", null, -1, "get", this);
		// Set on every creation, whatever the request's outcome.
		FriendsActivity.needsReload = true;
	}

	/**
	 * The passed list replaces the initial empty one. With zero requests only the empty view
	 * appears and the list stays invisible. Otherwise the adapter gets the handler so its rows can
	 * report back to RequestHandler.
	 */
	@Override
	public final void onRequestsLoaded(ArrayList requests) {
		this.requests = requests;
		if (this.requests.size() == 0) {
			this.emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			RequestAdapter requestAdapter = new RequestAdapter(this,
					this.requests, handler);
			listView.setAdapter(requestAdapter);
		}
		this.loadingView.hide();
	}
}
