/*
 * A screen for one map action on one tile. It reads the tile, the action type and an origin marker
 * from the launching intent, sets a matching title and passes the action type and tile to the two
 * list views that make up its body. The confirm button's listener receives this activity, which
 * exposes the tile, the action type and the dispatch row as public fields. Returned results go to
 * the second list, and when the screen is destroyed the player's staged selections are reset.
 */
package com.minelor.kings_empire.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.MainGameActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.map.MapTile;
import com.minelor.kings_empire.model.resource.ResourceCost;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.List;

public class MapTargetInfoActivity extends BaseActivity{

	private TextView					titleText;
	private Button						confirmButton;
	public MapTile						tile;
	public ActionType					actionType;
	private TargetInfoListFirstItem		firstList;
	private TargetInfoListSecondItem	secondList;

	public DispatchSoldierDialog		dispatchDialog;
	private RelativeLayout				rootLayout;
	String								comeFrom;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// item defaults to -1 when the result lacks that extra; any returned intent is
			// forwarded, whatever the result code.
			int item = data.getIntExtra("item", -1);
			String url = data.getStringExtra("url");
			String name = data.getStringExtra("name");
			this.secondList.showMessage(item, url, name);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A non-empty come_from extra selects the return animation; a missing or empty one selects
		// the close animation.
		if (this.comeFrom != null && !this.comeFrom.equals("")) {
			UiUtils.playReturnAnimation(MapTargetInfoActivity.this);
		} else {
			UiUtils.playCloseAnimation(MapTargetInfoActivity.this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_target_info_layout);
		this.tile = (MapTile) this.getIntent().getSerializableExtra("tile");
		this.comeFrom =this.getIntent().getStringExtra("come_from");
		// When the action_type extra is absent this is null, so the first list falls into its
		// catch-all branch and no title branch below matches.
		this.actionType = (ActionType) this.getIntent().getSerializableExtra("action_type");

		this.rootLayout = (RelativeLayout) this.findViewById(R.id.root_layout);
		UiUtils.adaptLayout(this.rootLayout);
		this.findViewById(R.id.config).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.market).setVisibility(View.INVISIBLE);

		this.titleText = (TextView) this.findViewById(R.id.title_text);
		this.confirmButton = (Button) this.findViewById(R.id.confirm_button);

		this.dispatchDialog = (DispatchSoldierDialog) this.findViewById(R.id.dispatch_dialog);

		this.firstList = (TargetInfoListFirstItem) this.findViewById(R.id.first_list);
		this.secondList = (TargetInfoListSecondItem) this.findViewById(R.id.second_list);
		// The first list builds its grid right away from the player's current soldiers or
		// resources, so it needs the action type here.
		this.firstList.setAttackType(this.actionType);
		this.secondList.bindTarget(this.actionType, this.tile);

		this.confirmButton.setOnClickListener(new ActivityConfirmClickListener(this));

		// Types without a branch here, such as HealSoldier, keep whatever title the layout holds;
		// both reinforce types share one string.
		if(actionType==ActionType.Attack)
			this.titleText.setText(this.getResources().getString(R.string.attack));
		else if(actionType==ActionType.occupy)
			this.titleText.setText(this.getResources().getString(R.string.occupy));
		else if(actionType==ActionType.scout)
			this.titleText.setText(this.getResources().getString(R.string.scout));
		else if(actionType==ActionType.dispatch)
			this.titleText.setText(this.getResources().getString(R.string.web_dispatch));
		else if(actionType==ActionType.transport)
			this.titleText.setText(this.getResources().getString(R.string.transport));
		else if(actionType==ActionType.reinforce)
			this.titleText.setText(this.getResources().getString(R.string.Reinforce));
		else if(actionType==ActionType.RinforceCapital)
			this.titleText.setText(this.getResources().getString(R.string.Reinforce));
	}

	@Override
	protected void onDestroy() {
		// Turns the main menu bar's buttons back on as this screen goes away.
		MainGameActivity.getInstance().menuBar.setButtonEnabled(true);
		secondList.unregisterListeners();
		// Every soldier's dispatch count and all five resource amounts on the shared player
		// objects are set to zero, so anything that reads them after this screen closes gets zero
		// rather than the amounts chosen here.
		List<BattleSoldier> soldiers = GameContext.getInstance().player.soldiers;
		for (int index = 0; index < soldiers.size(); index++) {
			BattleSoldier soldier = soldiers.get(index);
			soldier.setDispatchCount(0);
		}
		
		ResourceCost resourceCost = GameContext.getInstance().player.resources;
		resourceCost.food.setAmount(0);
		resourceCost.iron.setAmount(0);
		resourceCost.stone.setAmount(0);
		resourceCost.wood.setAmount(0);
		resourceCost.gold.setAmount(0);
		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

}
