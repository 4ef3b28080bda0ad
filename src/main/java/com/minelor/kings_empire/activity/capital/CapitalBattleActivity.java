/*
 * Shows the soldiers of one side of the current capital's battle in a grid. onCreate reads the
 * side from the "soilder_type" extra and takes that side's soldier list and name from the battle
 * info on the shared game context. refreshSoldierList then filters and binds the list, showing
 * either the grid or the empty message.
 */
package com.minelor.kings_empire.activity.capital;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class CapitalBattleActivity extends BaseActivity {
	private Button closeButton;
	private ArrayList soldiers;
	private GridView soldierGrid;
	private TextView titleText;
	private TextView emptyText;

	/**
	 * Binds the adapter to a filtered copy, so soldiers with a count of zero are hidden and the
	 * source list is left as it is. For counts 5, 0 and 3 the grid gets two cells. When nothing
	 * passes the filter, the grid is hidden and the empty text is shown instead.
	 */
	private void refreshSoldierList() {
		ArrayList shown = new ArrayList();
		Iterator iterator = soldiers.iterator();
		while (iterator.hasNext()) {
			BattleSoldier soldier = (BattleSoldier) iterator.next();
			if (soldier.getCount() > 0L) shown.add(soldier);
		}
		if (shown.size() > 0) {
			soldierGrid.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			SoldierGridAdapter adapter = new SoldierGridAdapter(this, shown);
			soldierGrid.setAdapter(adapter);
		} else {
			soldierGrid.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_capital_battle);
		UiUtils.scaleLayout((ViewGroup) findViewById(R.id.activity_main));
		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		closeButton = (Button) findViewById(R.id.activity_backbutton);
		titleText = (TextView) findViewById(R.id.title_text1);
		emptyText = (TextView) findViewById(R.id.empty_text);
		emptyText.setTypeface(typeface);
		titleText.setTypeface(typeface);
		closeButton.setOnClickListener(new CloseClickListener(this));
		soldierGrid = (GridView) findViewById(R.id.soldier_grid);
		// Starts empty, so the screen falls through to the empty message when there is no capital,
		// no battle info, or a side other than 1 or 2.
		soldiers = new ArrayList();
		Intent start = this.getIntent();
		int capital = start.getIntExtra("soilder_type", -1);
		if (GameContext.getInstance().currentCapital != null
				&& GameContext.getInstance().currentCapital.getBattleInfo() != null) {
			// 1 selects the attacking side and 2 the defending side; any other value, including
			// the default -1, leaves the title text untouched.
			if (capital == 1) {
				soldiers = GameContext.getInstance().currentCapital.getBattleInfo().getAttackerSoldiers();
				titleText.setText(GameContext.getInstance().currentCapital.getBattleInfo().getAttackerName());
			} else if (capital == 2) {
				soldiers = GameContext.getInstance().currentCapital.getBattleInfo().getDefenderSoldiers();
				titleText.setText(GameContext.getInstance().currentCapital.getBattleInfo().getDefenderName());
			}
		}
		refreshSoldierList();
	}

}
