/*
 * Shows the capital held in GameContext and switches between peace, declaration, battle and
 * protection panels according to its stage. bindCapitalState takes that capital, subscribes to its
 * "capital_duration" changes and draws it through updateView; each change posts a
 * SenateRefreshTask to the UI thread. refreshIfNeeded asks NetworkManager for the capital again
 * and unbinds it, and onCapitalsLoaded rebinds when the reply holds exactly one capital. onResume
 * also requests a reload, and the buttons open the declaration, help, battle and reinforcement
 * screens.
 */
package com.minelor.kings_empire.activity.capital;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.activity.map.ActionType;
import com.minelor.kings_empire.activity.map.MapTargetInfoActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.capital.Capital;
import com.minelor.kings_empire.model.capital.CapitalBattleResult;
import com.minelor.kings_empire.model.capital.CapitalDeclareInfo;
import com.minelor.kings_empire.model.capital.CapitalStage;
import com.minelor.kings_empire.model.map.MapTile;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.CapitalCallback;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.ConfirmDialog;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class SenateActivity extends BaseActivity implements
		View.OnClickListener, CapitalCallback, DataChangeListener {
	private Button backButton;
	private Button helpButton;
	private TextView stageText;
	private TextView statusText;

	private RelativeLayout declareInfoLayout;
	private TextView playerCountText;
	private TextView timeText;
	private TextView costText;
	private TextView troopsText;
	private TextView leaderText;
	private TextView allianceText;

	private RelativeLayout battleInfoLayout;
	private TextView attackerText;
	private TextView attackerAllianceText;
	private TextView attackerScoreText;
	private TextView defenderScoreText;
	private ProgressBar battleProgressBar;
	private Button soldierOneButton;
	private Button soldierTwoButton;
	/**
	 * Only the battle case of updateView changes this button's visibility; other stages leave it
	 * as last set.
	 */
	private Button reinforceButton;

	private Button declareButton;

	/**
	 * Counts refresh checks made while a battle is running; it is never reset, including across
	 * rebinding.
	 */
	int battleTickCounter = 0;
	/**
	 * The capital this activity listens to. It is null from a refresh request until
	 * onCapitalsLoaded rebinds, and after onDestroy.
	 */
	Capital capitalState;

	// reloads the capital once its duration runs out, or every 30th tick during a battle
	static void refreshIfNeeded(SenateActivity activity) {
		if (activity.capitalState != null) {
			// A duration of zero marks the current stage as over, which always triggers a reload.
			boolean finished = activity.capitalState.getDuration() == 0;
			boolean needRefresh;
			if (!finished
					&& activity.capitalState.getStage() == CapitalStage.CapitalStageBattle) {
				// Post-increment means the check that sees 0 refreshes; e.g. counter values 0, 30
				// and 60 reload, while 1 to 29 do not. The counter only advances during an
				// unfinished battle.
				needRefresh = activity.battleTickCounter++ % 30 == 0;
			} else {
				needRefresh = finished;
			}
			if (needRefresh && activity.capitalState != null) {
				NetworkManager.getInstance().requestCapital(activity.capitalState.id, activity);
				// Unbinding stops further duration callbacks from sending repeated requests while
				// the reload is pending.
				activity.capitalState.removeListener(activity);
				activity.capitalState = null;
			}
		}
	}

	/**
	 * Removes the listener from any previous capital first, so a replaced capital no longer
	 * notifies this activity.
	 */
	private void bindCapitalState() {
		if (this.capitalState != null) {
			this.capitalState.removeListener(this);
			this.capitalState = null;
		}
		this.capitalState = GameContext.getInstance().currentCapital;
		if (this.capitalState != null) {
			// The listener is registered for this property name only, and onDataChanged checks for
			// the same name.
			capitalState.addListener(this, "capital_duration");
			updateView();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senate_layout);

		UiUtils.setupRootView((ViewGroup) findViewById(R.id.layout_root));
		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		backButton = (Button) findViewById(R.id.back_button);
		declareButton = (Button) findViewById(R.id.declare_button);
		helpButton = (Button) findViewById(R.id.help_button);
		stageText = (TextView) findViewById(R.id.stage_text);
		statusText = (TextView) findViewById(R.id.status_text);
		declareInfoLayout = (RelativeLayout) findViewById(R.id.declare_layout);
		playerCountText = (TextView) findViewById(R.id.count_text);
		timeText = (TextView) findViewById(R.id.time_text);
		costText = (TextView) findViewById(R.id.cost_text);
		troopsText = (TextView) findViewById(R.id.troop_text);
		leaderText = (TextView) findViewById(R.id.leader_text);
		allianceText = (TextView) findViewById(R.id.alliance_text);
		battleInfoLayout = (RelativeLayout) findViewById(R.id.battle_layout);
		attackerText = (TextView) findViewById(R.id.attacker_text);
		attackerAllianceText = (TextView) findViewById(R.id.attacker_alliance_text);
		attackerScoreText = (TextView) findViewById(R.id.attack_score_text);
		defenderScoreText = (TextView) findViewById(R.id.defend_score_text);
		soldierOneButton = (Button) findViewById(R.id.soldier_one_button);
		soldierTwoButton = (Button) findViewById(R.id.soldier_two_button);
		reinforceButton = (Button) findViewById(R.id.reinforce_button);
		battleProgressBar = (ProgressBar) findViewById(R.id.battle_progress);

		TextView capitalTitleText = (TextView) findViewById(R.id.title_text);
		TextView defenderDescText = (TextView) findViewById(R.id.defend_brief_text);		

		defenderDescText.setTypeface(typeface);
		capitalTitleText.setTypeface(typeface);
		statusText.setTypeface(typeface);
		playerCountText.setTypeface(typeface);
		timeText.setTypeface(typeface);
		costText.setTypeface(typeface);
		troopsText.setTypeface(typeface);
		attackerText.setTypeface(typeface);
		attackerAllianceText.setTypeface(typeface);
		attackerScoreText.setTypeface(typeface);
		defenderScoreText.setTypeface(typeface);
		soldierOneButton.setTypeface(typeface);
		soldierTwoButton.setTypeface(typeface);
		reinforceButton.setTypeface(typeface);
		stageText.setTypeface(typeface);
		declareButton.setTypeface(typeface);
		backButton.setOnClickListener(this);
		declareButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		soldierOneButton.setOnClickListener(this);
		soldierTwoButton.setOnClickListener(this);
		reinforceButton.setOnClickListener(this);

		// Binding comes last because updateView writes to the views found above.
		bindCapitalState();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			UiUtils.finishActivity(this);
			break;
		case R.id.declare_button:
			// An alliance id above zero is required to declare; otherwise a dialog is shown and
			// nothing is opened.
			if (PlayerProfile.getInstance().getAllianceId() > 0) {
				if (capitalState != null) {
					Intent intent = new Intent();
					intent.setClass(this, DeclareActivity.class);
					intent.putExtra("capital_id", capitalState.id);
					startActivity(intent);
					this.overridePendingTransition(R.animator.trans_left_in,
							R.animator.trans_left_out);
				}
			} else {
				ConfirmDialog
						.create(this, getString(R.string.player_profile_guide),
								getString(R.string.no_capital)).show();
			}

			break;
		case R.id.help_button:
			// This declaration stays in scope for the later cases of the switch, which assign it
			// again, so it cannot move into a block without breaking them.
			Intent intent = new Intent();
			intent.putExtra("bottom_string", "senate_guide");
			intent.setClass(this, GameHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.soldier_one_button: {
			intent = new Intent();
			intent.setClass(this, CapitalBattleActivity.class);
			// Value 1 or 2 tells the battle screen which soldier button was tapped.
			intent.putExtra("soilder_type", 1);
			startActivity(intent);
			this.overridePendingTransition(R.animator.trans_left_in,
					R.animator.trans_left_out);
		}
			break;
		case R.id.soldier_two_button: {
			intent = new Intent();
			intent.setClass(this, CapitalBattleActivity.class);
			intent.putExtra("soilder_type", 2);
			startActivity(intent);
			this.overridePendingTransition(R.animator.trans_left_in,
					R.animator.trans_left_out);
		}

			break;
		case R.id.reinforce_button: {
			
			// The reinforce target is built from the bound capital. A periodic refresh may have
			// unbound it while the button is still visible, in which case the tap is ignored.
			if (this.capitalState == null) {
				break;
			}
			intent = new Intent(this, MapTargetInfoActivity.class);
			// The tile is rebuilt from the bound capital's coordinates, tile data and id, with the
			// capital itself attached, so the target screen gets a map tile rather than a capital.
			MapTile tile = new MapTile();
			tile.x = this.capitalState.getX();
			tile.y = this.capitalState.getY();
			tile.data = this.capitalState.tileData;
			tile.id = this.capitalState.id;
			tile.capital = this.capitalState;
			intent.putExtra("action_type", ActionType.RinforceCapital);
			intent.putExtra("come_from", "need_horizontal_anim");
			intent.putExtra("tile", tile);
			startActivity(intent);
			this.overridePendingTransition(R.animator.trans_left_in,
					R.animator.trans_left_out);
		}

			break;

		}
	}

	/**
	 * Sets which panels, buttons and status color are shown for the bound capital's stage, then
	 * writes the stage name and remaining duration.
	 */
	final void updateView() {
		if (capitalState != null) {
			switch (capitalState.getStage()) {
			case CapitalStagePeace: {
				declareInfoLayout.setVisibility(View.INVISIBLE);
				declareButton.setVisibility(View.VISIBLE);
				statusText.setTextColor(getResources().getColor(
						R.color.peace_color));
				battleInfoLayout.setVisibility(View.GONE);
			}
				break;
			case CapitalStageDeclare: {
				statusText.setTextColor(getResources().getColor(
						R.color.declare_color));
				// When no declare info is present, the declare button and info panel keep whatever
				// visibility they had before.
				CapitalDeclareInfo info = GameContext.getInstance().currentCapital.getDeclareInfo();
				if (info != null) {
					declareButton.setVisibility(View.VISIBLE);
					declareInfoLayout.setVisibility(View.VISIBLE);
					playerCountText.setText(ActiveActivityHolder
							.format(info.getPlayerCount()));
					timeText.setText(ActiveActivityHolder.format(info
							.getTime()));
					costText.setText(ActiveActivityHolder.formatDetailed(
							info.getCost(), true));
					troopsText.setText(info.getMinTroops()+"");
					leaderText.setText(info.getLeaderName());
					allianceText.setText(info.getAllianceName());
				}

				battleInfoLayout.setVisibility(View.GONE);

			}
				break;
			case CapitalStageBattle:

				Capital capital = GameContext.getInstance().currentCapital;
				if (capital != null) {
					CapitalBattleResult result = capital.getBattleInfo();
					if (result != null) {
						battleInfoLayout.setVisibility(View.VISIBLE);
						attackerText.setText(result.getAttackerName());
						attackerAllianceText.setText(result
								.getAttackerAllianceName());
						attackerScoreText.setText(result.getAttackScore() + "");
						defenderScoreText.setText(result.getDefendScore() + "");
						battleProgressBar
								.setProgress((int) ((result.getAttackScore() + 1L) * 100L / (result.getAttackScore() + result.getDefendScore() + 1L)));
					}
				}

				declareButton.setVisibility(View.INVISIBLE);
				declareInfoLayout.setVisibility(View.INVISIBLE);
				statusText.setTextColor(getResources().getColor(
						R.color.declare_color));
				// Reinforcing is offered only to members of either side's alliance. Without
				// battle info, the button is hidden.
				if (PlayerProfile.getInstance().getAllianceId() > 0
						&& capitalState.getBattleInfo() != null
						&& (capitalState.getBattleInfo().getAttackerAllianceId() == PlayerProfile.getInstance().getAllianceId() || capitalState
								.getBattleInfo().getDefenderAllianceId() == PlayerProfile.getInstance().getAllianceId())) {
					reinforceButton.setVisibility(View.VISIBLE);
					reinforceButton.setEnabled(true);
				} else {
					reinforceButton.setVisibility(View.GONE);
					reinforceButton.setEnabled(false);
				}

				break;
			case CapitalStageProtect:
				declareInfoLayout.setVisibility(View.INVISIBLE);
				declareButton.setVisibility(View.INVISIBLE);
				statusText.setTextColor(getResources().getColor(
						R.color.protect_color));
				battleInfoLayout.setVisibility(View.GONE);
				break;
			// An unknown stage only recolors the status text; every panel keeps its previous
			// visibility.
			case CapitalStageUnknown:
				statusText.setTextColor(getResources().getColor(
						R.color.peace_color));
				break;
			}

			// The stage id picks a localized string key; e.g. id 2 looks up "stage_2".
			String stage = ActiveActivityHolder
					.localize(String.format("stage_%d", new Object[] { Integer
							.valueOf(capitalState.getStage().getId()) }));
			// The status line shows the stage's remaining duration, rewritten on every update.
			String status = ActiveActivityHolder
					.format(capitalState.getDuration());
			stageText.setText(stage);
			statusText.setText(status);
		}
	}

	@Override
	public final void onDataChanged(String property) {
		// Property names other than this one are ignored.
		if (property.equals("capital_duration")) {
			runOnUiThread(new SenateRefreshTask(this));
		}
	}

	@Override
	public void onResume() {
		// A reload is requested only while a capital is bound, and the reply is handled by
		// onCapitalsLoaded.
		if (capitalState != null) {
			NetworkManager.getInstance().requestCapital(this.capitalState.id, this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed so the capital holds no callback to a destroyed activity.
		if (this.capitalState != null) {
			this.capitalState.removeListener(this);
			this.capitalState = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCapitalsLoaded(ArrayList capitals) {
		// Only a reply with exactly one capital rebinds. The rebinding reads GameContext's current
		// capital, not the list entry.
		if (capitals != null && capitals.size() == 1) {
			bindCapitalState();
		}
	}

	/**
	 * A failed reload leaves the screen and capitalState as they are.
	 */
	@Override
	public void onCapitalsFailed() {

	}
}
