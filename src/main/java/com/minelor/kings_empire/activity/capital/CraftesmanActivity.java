/*
 * Lists one country's craftsman skills as a column of groups, each shown as a single-row grid.
 * onCreate reads the country id, shows a loader and requests "country_skills". onSkillsLoaded
 * hides the loader and inflates one group view per inner list, keeping the adapters in the same
 * order as the groups. Tapping an item opens a skill detail dialog filled from that item's fields,
 * and leaving the screen releases every item view.
 */
package com.minelor.kings_empire.activity.capital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.net.api.callback.SkillListCallback;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class CraftesmanActivity extends BaseActivity implements View.OnClickListener, SkillListCallback {
	private Button			 backButton;
	private Button			 helpButton;
	private TextView		 groupTitle;
	private GridView		 skillGrid;
	private LoadingView		 loadingView;
	LinearLayout			 groupContainer;
	private SkillGridAdapter skillAdapter;
	private int				 countryId;
	ArrayList				 skillGroups;
	private ArrayList		 adapters;
	Handler					 handler			= new CraftsmanHandler(this);

	/**
	 * groupIndex picks the inner list and itemIndex the item within it. The chosen item's image,
	 * title, description, skill id, type, mix consumption, mix flag and constant consumption are
	 * copied into a bundle for SkillDetailDialog.
	 */
	static void showSkillDialog(CraftesmanActivity activity, ArrayList groups, int groupIndex, int itemIndex) {
		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", ((GameItem) ((ArrayList) groups.get(groupIndex)).get(itemIndex)).imageUrl);
		bundle.putString("title", ((GameItem) ((ArrayList) groups.get(groupIndex)).get(itemIndex)).title);
		bundle.putString("desc", ((GameItem) ((ArrayList) groups.get(groupIndex)).get(itemIndex)).desc);
		bundle.putInt("capitalSkillId", ((GameItem) ((ArrayList) groups.get(groupIndex)).get(itemIndex)).skillId);
		bundle.putInt("item_type", ((GameItem) ((ArrayList) groups.get(groupIndex)).get(itemIndex)).itemType);
		bundle.putSerializable("mixconsume", ((GameItem) ((ArrayList) groups.get(groupIndex)).get(itemIndex)).mixConsume);
		bundle.putBoolean("isCanmix", ((GameItem) ((ArrayList) groups.get(groupIndex)).get(itemIndex)).canMix);
		bundle.putSerializable("constConsume", ((GameItem) ((ArrayList) groups.get(groupIndex)).get(itemIndex)).constConsume);
		SkillDetailDialog dialog = new SkillDetailDialog(activity, bundle);
		dialog.setOnDismissListener(new SkillDialogDismissListener(activity, dialog));
		dialog.show();
	}

	@Override
	public void onClick(android.view.View view) {
		switch (view.getId()) {
			case R.id.activity_backbutton:
				// The screen is closed first, and the views are then released while the activity
				// finishes.
				UiUtils.closeActivity(this);
				// release views to free memory
				releaseViews();
				break;
			case R.id.activity_helpbutton:
				Intent help = new Intent();
				help.putExtra("bottom_string", "craftsman");
				help.setClass(this, GameHelpActivity.class);
				startActivity(help);
				break;
		}
	}

	/**
	 * Walks the adapters and skill groups with the same index, relying on showSkillGroups having
	 * added one adapter per group in order. Each item view is released before all references are
	 * dropped.
	 */
	private void releaseViews() {
		//Clear Views
		if (adapters != null && adapters.size() > 0) {
			for (int i = 0; i < adapters.size(); i ++) {
				if (skillGroups != null && skillGroups.size() > 0) {
					for (int j = 0; j < ((ArrayList)skillGroups.get(i)).size(); j ++) {
						SkillItemView itemView = ((SkillGridAdapter)adapters.get(i)).items.get(j);
						itemView.release();
					}
				}
			}
		}
		skillGrid = null;
		skillGroups = null;
		skillAdapter = null;
		adapters = null;
		System.gc();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_craftsman);
		UiUtils.scaleLayout((ViewGroup) findViewById(R.id.activity_main));
		backButton = (Button) findViewById(R.id.activity_backbutton);
		helpButton = (Button) findViewById(R.id.activity_helpbutton);
		loadingView = (LoadingView) findViewById(R.id.activity_craftsman_loading);
		groupContainer = (LinearLayout) findViewById(R.id.activity_craftsman_group_container);
		TextView title = (TextView) findViewById(R.id.activity_backbutton_text);
		title.setText(R.string.ma_capital_craftsman);
		View messageButton = findViewById(R.id.activity_msg_button);
		messageButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		Intent intent = getIntent();
		// Defaults to country 1 when the extra is absent.
		countryId = intent.getIntExtra("countryid", 1);
		loadingView.show();
		NetworkManager.getInstance().requestByCountry("country_skills", countryId, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each inner list must hold at least one item, since the group title is read from its first
	 * item's groupName.
	 */
	final void showSkillGroups(ArrayList groups) {
		adapters = new ArrayList();
		skillGroups = groups;
		for (int i = 0; i < groups.size(); i ++) {
			View groupView = LayoutInflater.from(this).inflate(R.layout.component_craftes_group, null);
			UiUtils.scaleLayout((ViewGroup) groupView);
			groupTitle = (TextView) groupView.findViewById(R.id.activity_craftes_group_title);
			groupTitle.setTypeface(UiUtils.getTypeface("Georgia Bold.ttf"));
			groupTitle.setText(((GameItem) ((ArrayList) groups.get(i)).get(0)).groupName);
			skillGrid = (GridView) groupView.findViewById(R.id.layout_capital_craftes_grid_view);
			// Setting the column count to the group size lays each group out as one row; a group
			// of four items gets four columns.
			skillGrid.setNumColumns(((ArrayList) groups.get(i)).size());
			skillGrid.setSelector(android.R.color.transparent);
			skillAdapter = new SkillGridAdapter(this);
			skillAdapter.setItems((ArrayList) groups.get(i));
			skillGrid.setAdapter(skillAdapter);
			// The listener captures the group index i, so a tap can be resolved within this group.
			skillGrid.setOnItemClickListener(new SkillItemClickListener(this, groups, i));
			groupContainer.addView(groupView);
			// The skillGrid and skillAdapter fields end up pointing at the last group only; this
			// list keeps every adapter for releaseViews.
			adapters.add(skillAdapter);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Release runs after the superclass has handled Back, which finishes the activity.
		releaseViews();
	}

	@Override
	public void hideLoading() {
		loadingView.hide();
	}

	@Override
	public void onSkillsLoaded(ArrayList items) {
		loadingView.hide();
		showSkillGroups(items);
	}
}
