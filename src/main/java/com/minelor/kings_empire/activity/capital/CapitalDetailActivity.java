/*
 * Shows a capital passed in as a serializable "capital" extra: its name, owner, coordinates, level
 * and troops, plus four icons that open the same description dialog. The level-up button jumps to
 * the world map and queues a move to the capital's coordinates on the game's OpenGL thread. It
 * then returns result 1 before closing, and the calling capital screen answers that by finishing
 * too. The embassy button opens the alliance search for the capital's alliance.
 */
package com.minelor.kings_empire.activity.capital;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.activity.MainGameActivity;
import com.minelor.kings_empire.activity.building.InfoDialog;
import com.minelor.kings_empire.activity.building.embassy.BuildingEmbassyCheckSearchActivity;
import com.minelor.kings_empire.model.capital.Capital;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.map.MapPosition;
import com.minelor.kings_empire.utils.system.BaseActivity;

import org.cocos2d.nodes.CCDirector;

public class CapitalDetailActivity extends BaseActivity implements View.OnClickListener {
	private Capital		 capital = null;
	private ImageView		 iconOne, iconTwo, iconThree, iconFour;
	private TextView		 coordText, troopsText;
	private TextView		 powerText;
	private TextView		 ownerText;
	private TextView		 nameText;
	private Button		backButton, helpButton;
	private Button		updateButton, embassyButton;
	/**
	 * Loaded when the activity object is constructed, before onCreate runs, and shared by all the
	 * text views below.
	 */
	private Typeface	 typeface	 = UiUtils.getTypeface("Georgia Bold.ttf");

	private void showDescription() {
		// Builds the string resource name from the description key. Spaces are dropped and the
		// characters at indexes 1 to 4 are kept, so "A BCDE" becomes "ABCDE", then "BCDE", then
		// "desc_capital_BCDE". The key must have at least five characters once spaces are removed,
		// or substring throws.
		String name = capital.getDescriptionInfo().getKey().replaceAll(" ", "").substring(1, 5);
		name = String.format("desc_capital_%s", name);
		String desc = ActiveActivityHolder.getString(name);
		InfoDialog dialog = InfoDialog.create(
				getResources().getDrawable(R.drawable.capital_detail_desc_title),
				capital.name, desc, this);
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_backbutton:
				UiUtils.closeActivity(this);
				break;
			case R.id.activity_helpbutton:
				Intent help = new Intent();
				help.putExtra("bottom_string", "senate_guide");
				help.setClass(this, GameHelpActivity.class);
				startActivity(help);
				break;
			// All four icons show the same description of this capital.
			case R.id.activity_capital_detail_icon_one:
				showDescription();
				break;
			case R.id.activity_capital_detail_icon_two:
				showDescription();
				break;
			case R.id.activity_capital_detail_icon_three:
				showDescription();
				break;
			case R.id.activity_capital_detail_icon_four:
				showDescription();
				break;
			case R.id.activity_capital_detail_level_up:
				int posX = capital.getX();
				int posY = capital.getY();
				MapPosition pos = new MapPosition(posX, posY);
				MainGameActivity.getInstance().sceneManager.showWorldMap();
				MoveCapitalTask cmd = new MoveCapitalTask(this, pos);
				// Posting to the GL view's event queue runs the move task on the OpenGL thread
				// that drives the map scene, after showWorldMap has been requested.
				CCDirector.sharedDirector().getOpenGLView().queueEvent(cmd);
				// Result 1 makes CapitalCityActivity, which started this screen for a result,
				// finish as well, so the user lands on the map.
				setResult(1);
				UiUtils.closeActivity(this);
				break;
			case R.id.activity_capital_detail_embassy:
				Intent intent = new Intent(this, BuildingEmbassyCheckSearchActivity.class);
				intent.putExtra("a_id", capital.getAllianceId());
				intent.putExtra("from", "capital");
				startActivity(intent);
				overridePendingTransition(R.anim.move_in_bottom, R.anim.move_out_top);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capitaldetail);
		Bundle bundle = this.getIntent().getExtras();
		// The extras must carry the capital; without it the field stays null and the text setters
		// below fail.
		capital = (Capital) bundle.get("capital");
		UiUtils.scaleLayout((ViewGroup) findViewById(R.id.activity_main));
		backButton = (Button) findViewById(R.id.activity_backbutton);
		helpButton = (Button) findViewById(R.id.activity_helpbutton);
		updateButton = (Button) findViewById(R.id.activity_capital_detail_level_up);
		embassyButton = (Button) findViewById(R.id.activity_capital_detail_embassy);
		ownerText = (TextView) findViewById(R.id.activity_capital_detail_country_name_text);
		nameText = (TextView) findViewById(R.id.activity_capital_detail_capital_name);
		// troopsText is bound to the power_number view and later receives the level, while
		// powerText is bound to troops_number and receives the troop count.
		troopsText = (TextView) findViewById(R.id.activity_capital_detail_power_number);
		coordText = (TextView) findViewById(R.id.activity_capital_detail_cordiante_number);
		powerText = (TextView) findViewById(R.id.activity_capital_detail_troops_number);
		troopsText.setTypeface(typeface);
		coordText.setTypeface(typeface);
		nameText.setTypeface(typeface);
		powerText.setTypeface(typeface);
		ownerText.setTypeface(typeface);
		updateButton.setTypeface(typeface);
		embassyButton.setTypeface(typeface);
		iconOne = (ImageView) findViewById(R.id.activity_capital_detail_icon_one);
		iconTwo = (ImageView) findViewById(R.id.activity_capital_detail_icon_two);
		iconThree = (ImageView) findViewById(R.id.activity_capital_detail_icon_three);
		iconFour = (ImageView) findViewById(R.id.activity_capital_detail_icon_four);
		TextView title1 = (TextView) findViewById(R.id.activity_capital_detail_icon_one_title1);
		TextView title2 = (TextView) findViewById(R.id.activity_capital_detail_icon_two_title1);
		TextView title3 = (TextView) findViewById(R.id.activity_capital_detail_icon_three_title1);
		TextView title4 = (TextView) findViewById(R.id.activity_capital_detail_icon_four_title1);
		TextView title5 = (TextView) findViewById(R.id.activity_capital_detail_capital_name);
		TextView title6 = (TextView) findViewById(R.id.activity_backbutton_text);
		title1.setTypeface(typeface);
		title2.setTypeface(typeface);
		title3.setTypeface(typeface);
		title4.setTypeface(typeface);
		title5.setTypeface(typeface);
		title6.setTypeface(typeface);
		ownerText.setTypeface(typeface);
		embassyButton.setTypeface(typeface);
		nameText.setTypeface(typeface);
		updateButton.setTypeface(typeface);
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		embassyButton.setOnClickListener(this);
		iconOne.setOnClickListener(this);
		iconTwo.setOnClickListener(this);
		iconThree.setOnClickListener(this);
		iconFour.setOnClickListener(this);
		nameText.setText(capital.name);
		ownerText.setText(capital.getOwnerName());
		coordText.setText(capital.getX() + "," + capital.getY());
		troopsText.setText(capital.getLevel() + "");
		powerText.setText(capital.getTroops() + "");
		// The embassy entry is hidden when the owner name equals the capital's own name;
		// getOwnerName must be non-null here.
		if (capital.getOwnerName().equals(capital.name)) embassyButton.setVisibility(View.GONE);
	}
}
