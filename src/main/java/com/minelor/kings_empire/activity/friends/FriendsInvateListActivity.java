/*
 * Lists the player's invitations. onCreate shows the spinner and requests the "invitations" list
 * with this activity as callback. onInvitesLoaded then either sets a list adapter over the result
 * or places an empty-state view in the main layout.
 */
package com.minelor.kings_empire.activity.friends;

import android.graphics.Typeface;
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
import com.minelor.kings_empire.net.api.callback.InvitesCallback;
import com.minelor.kings_empire.overview.OvOnView;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class FriendsInvateListActivity extends BaseActivity implements
		View.OnClickListener, InvitesCallback {

	private Button backButton;
	private TextView titleText;
	private LoadingView loadingView;
	private ListView listView;
	private InviteListAdapter inviteAdapter;
	private RelativeLayout contentLayout;
	/**
	 * Built lazily, and only when the result comes back empty.
	 */
	private OvOnView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_invite_list_main);
		UiUtils.adjustLayout((ViewGroup) findViewById(R.id.friends_main_layout));
		titleText = (TextView) findViewById(R.id.top_title_text);
		backButton = (Button) findViewById(R.id.cope_link_bt);
		loadingView = (LoadingView) findViewById(R.id.friends_loading_view);
		listView = (ListView) findViewById(R.id.friends_invite_list_list);
		contentLayout = (RelativeLayout) findViewById(R.id.friends_main_layout);
		Typeface typeface = UiUtils
				.loadTypeface("Georgia Bold.ttf");
		titleText.setTypeface(typeface);
		backButton.setOnClickListener(this);
		loadingView.show();
		// The result arrives through onInvitesLoaded.
		NetworkManager.getInstance().requestList("invitations", this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cope_link_bt: {
			UiUtils.goBack(this);
			break;
		}
		}

	}

	@Override
	public void onInvitesLoaded(ArrayList result) {
		loadingView.hide();
		if(result!=null && result.size()>0){
			inviteAdapter = new InviteListAdapter(this, result);
			listView.setAdapter(inviteAdapter);
		}else{
			if (emptyView == null) {
				emptyView = new OvOnView(this);
				emptyView.setShowText(getResources().getString(
						R.string.invite_list_empty));
				emptyView.setPadding(0, 200, 0, 0);
			}
			contentLayout.addView(emptyView);
			
		}

	}
}
