/*
 * Screen with a title bar and list view that loads a player's data. onCreate reads the "c_id" and
 * "to_player_id" extras, both defaulting to -1, shows the loading view, and requests info on
 * toPlayerId on behalf of the local player. onUserLoaded wraps the reply's "user" object in
 * UserInfo and passes it to UserRunnable on the UI thread. Pressing back returns result code 1
 * with cityId.
 */
package com.minelor.kings_empire.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.model.user.UserInfo;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.UserInfoCallback;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import org.json.JSONObject;

public class AllCityActivity extends BaseActivity implements UserInfoCallback {

	private Button backButton;
	public ListView listView;
	public CityAdapter adapter;
	public long cityId;
	/**
	 * AllCityHandler receives this activity, giving it access to the public listView, adapter and
	 * cityId fields.
	 */
	public Handler handler = new AllCityHandler(this);
	LoadingView loadingView;
	private long toPlayerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_all_city);
		UiUtils.setupTitleView((ViewGroup) findViewById(R.id.titleRootView_activity_all_city));
		cityId = getIntent().getLongExtra("c_id", -1);
		toPlayerId = getIntent().getLongExtra("to_player_id", -1);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		// The shared title layout's alliance icon and right button are made INVISIBLE, so they
		// keep their space but are not shown.
		findViewById(R.id.head_title_alliance).setVisibility(View.INVISIBLE);
		findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.head_title)).setText(R.string.alliance_item_all_city);
		backButton = (Button) findViewById(R.id.back_button);
		listView = (ListView) findViewById(R.id.listView_activity_all_city);
		listView.setDivider(null);
		backButton.setOnClickListener(new BackClickListener(this));
		loadingView.show();
		NetworkManager.getInstance().requestPlayerInfo(toPlayerId, PlayerProfile.getInstance().getPlayerId(), this);
	}

	@Override
	public final void onUserLoaded(JSONObject jsonObject) {
		// optJSONObject gives null when "user" is absent, so UserInfo may be built from null.
		UserInfo userInfo = new UserInfo(jsonObject.optJSONObject("user"));
		UserRunnable userRunnable = new UserRunnable(this, userInfo);
		ActiveActivityHolder.currentActivity.runOnUiThread(userRunnable);
	}

	@Override
	public void onBackPressed() {
		// Result code 1 carries c_id; it is set before super.onBackPressed() finishes the screen,
		// since a result set after finish() is not handed back.
		Intent intent = new Intent();
		intent.putExtra("c_id", cityId);
		setResult(1, intent);
		super.onBackPressed();
		// closeActivity runs after super.onBackPressed(), once the result has already been set.
		UiUtils.closeActivity(this);
	}
}
