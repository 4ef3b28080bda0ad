/*
 * Lets the player declare on a capital for their alliance with a chosen troop count. onCreate
 * wires the views and sends requestDeclare with -1 troops; the reply arrives in
 * onDeclareInfoLoaded, which fills the labels and sets the troop floor. The plus and minus buttons
 * step the count by 50. The declare button sends requestDeclare again with the chosen count.
 * Success closes the screen and failure shows the button again.
 */
package com.minelor.kings_empire.activity.capital;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.capital.CapitalDeclareInfo;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.DeclareListener;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class DeclareActivity extends BaseActivity implements View.OnClickListener, DeclareListener  {
	private int capitalId;
	/**
	 * Lower bound used by the minus button. It starts at 50 and is replaced by the loaded info's
	 * minimum once onDeclareInfoLoaded runs.
	 */
	private int minTroops = 50;
	
	private Button backButton;
	private Button declareButton;
	private LoadingView loadingView;
	
	private TextView playerCountText;
	private TextView timeText;
	private TextView costText;
	
	private TextView nameText;
	private Button confirmButton;
	private TextView troopsText;
	private TextView leaderText;
	private TextView allianceText;
	private Button plusButton;
	private Button minusButton;
	private LoadingView confirmLoadingView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.declare_layout);
		// Falls back to -1 when the caller puts no capital_id extra; the value is sent to
		// requestDeclare unchanged.
		capitalId = getIntent().getIntExtra("capital_id", -1);
		UiUtils.setupRootView((ViewGroup)findViewById(R.id.layout_root));
		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		backButton = (Button) findViewById(R.id.back_button);
		declareButton = (Button) findViewById(R.id.declare_button);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		
		playerCountText = (TextView)findViewById(R.id.count_text);
		timeText = (TextView)findViewById(R.id.time_text);
		costText = (TextView)findViewById(R.id.cost_text);
		
		nameText = (TextView)findViewById(R.id.name_text);
		// Same view id as declareButton, so both fields refer to one button and hiding
		// confirmButton hides the declare button.
		confirmButton = (Button) findViewById(R.id.declare_button);
		troopsText = (TextView)findViewById(R.id.troop_text);
		leaderText = (TextView)findViewById(R.id.leader_text);
		allianceText = (TextView)findViewById(R.id.alliance_text);
		plusButton = (Button) findViewById(R.id.plus_button);
		minusButton = (Button) findViewById(R.id.minus_button);
		confirmLoadingView = (LoadingView) findViewById(R.id.confirm_loading_view);

		playerCountText.setTypeface(typeface);
		timeText.setTypeface(typeface);
		costText.setTypeface(typeface);
		troopsText.setTypeface(typeface);
		leaderText.setTypeface(typeface);
		allianceText.setTypeface(typeface);
		
		backButton.setOnClickListener(this);
		declareButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		
		// The first request passes -1 as the troop count; its result comes back through
		// onDeclareInfoLoaded or onDeclareFailed.
		NetworkManager.getInstance().requestDeclare(capitalId, PlayerProfile.getInstance().getAllianceId(), -1, this);
		loadingView.startLoading();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			UiUtils.finishWithSlideAnimation(this);
			break;
		case R.id.plus_button:
		{
			// The label is the only place the chosen count is kept, so it is parsed back each
			// time; parseInt throws if the text is not a plain integer.
			int troops = Integer.parseInt(troopsText.getText().toString().trim());
			troops += 50;
			troopsText.setText(troops + "");
		}
			
			break;
		case R.id.minus_button:
		{
			int troops = Integer.parseInt(troopsText.getText().toString().trim());
			troops -= 50;
			// Example: with minTroops 100 and a label of 120, the step gives 70, which is raised
			// back to 100. The plus button has no upper limit.
			if (troops < minTroops) {
				troops = minTroops;
			}
			troopsText.setText(troops + "");
		}
			break;
		case R.id.declare_button:
		{
			int troops = Integer.parseInt(troopsText.getText().toString().trim());
			NetworkManager.getInstance().requestDeclare(capitalId, PlayerProfile.getInstance().getAllianceId(), troops, this);
			confirmLoadingView.startLoading();
			// Hiding the button while the request is pending stops a second tap from sending
			// another declaration until a callback restores it.
			confirmButton.setVisibility(View.GONE);
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onDeclareInfoLoaded(CapitalDeclareInfo info) {
		if (info != null) {
			// The floor is updated together with the label so the minus button clamps to the
			// server's minimum rather than the default 50.
			minTroops = info.getMinTroops();
			playerCountText.setText(ActiveActivityHolder.format(info.getPlayerCount()));
			timeText.setText(ActiveActivityHolder.format(info
					.getTime()));
			costText.setText(ActiveActivityHolder.formatDetailed(
					info.getCost(), true));
			nameText.setText(info.getName());
			troopsText.setText(info.getMinTroops()+"");
			leaderText.setText(info.getLeaderName());
			allianceText.setText(info.getAllianceName());
		}
		// The spinner stops even when info is null, leaving the labels with their layout text.
		loadingView.stopLoading();

	}

	@Override
	public final void onDeclareSucceeded() {
		UiUtils.finishWithSlideAnimation(this);
		confirmLoadingView.stopLoading();
		confirmButton.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onDeclareFailed() {
		// Both spinners stop because this can answer either the initial info request or the
		// declare request.
		loadingView.stopLoading();
		confirmLoadingView.stopLoading();
		confirmButton.setVisibility(View.VISIBLE);
	}
}
