/*
 * Shows the current city's name, its six resource amounts and an overview button in a bar inflated
 * from a layout resource. bindCity subscribes the bar to the city and to each resource Mine under
 * fixed keys, then paints the starting values. Later changes arrive through onDataChanged, which
 * hands each key to an updater runnable run on the main game activity's UI thread. unbindListeners
 * drops those subscriptions so the models stop calling back into the bar. A flag lets the bar take
 * over touches meant for its children.
 */
package com.minelor.kings_empire.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.overview.OverviewActivity;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.widget.TextViewAutoFit;

public class MainGameTopBar extends RelativeLayout implements View.OnClickListener, DataChangeListener {

	Context context;
	TextView woodText;
	TextView ironText;
	TextView stoneText;
	TextView foodText;
	TextView goldText;
	TextView gemsText;
	TextViewAutoFit cityNameText;
	boolean enabled = true;
	boolean visible = true;
	private RelativeLayout overviewButton;
	Handler handler = new Handler();

	com.minelor.kings_empire.model.resource.Mine woodCount;
	com.minelor.kings_empire.model.resource.Mine ironCount;
	com.minelor.kings_empire.model.resource.Mine stoneCount;
	com.minelor.kings_empire.model.resource.Mine foodCount;
	com.minelor.kings_empire.model.resource.Mine goldCount;
	com.minelor.kings_empire.model.resource.Mine gemsCount;
	TextView gemsCountText;

	private boolean interceptChildTouch = false;

	/**
	 * Inflating with this as root attaches the layout as the bar's own children, so every lookup
	 * below searches inside the bar. The constructor ends by binding GameContext's current city;
	 * if that city is still null, nothing is bound and the labels keep their layout defaults.
	 */
	public MainGameTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater factory = LayoutInflater.from(context);
		ViewGroup view = (ViewGroup) factory.inflate(
				R.layout.layout_forest_main_topbar, this);

		woodText = (TextView) view.findViewById(R.id.text_wood);
		ironText = (TextView) view.findViewById(R.id.text_iron);
		stoneText = (TextView) view.findViewById(R.id.text_stone);
		foodText = (TextView) view.findViewById(R.id.text_food);
		goldText = (TextView) view.findViewById(R.id.text_gold);
		gemsText = (TextView) view.findViewById(R.id.text_gems);
		cityNameText = (TextViewAutoFit) view
				.findViewById(R.id.text_city_name_top);

		overviewButton = (RelativeLayout) view
				.findViewById(R.id.button_topbar_overview);
		// Looked up by the same id as gemsText, so both fields refer to one view, and the typeface
		// set through this field applies to the gems label.
		gemsCountText = (TextView) view.findViewById(R.id.text_gems);

		leftPanel = (RelativeLayout) view.findViewById(R.id.left_panel);
		rightPanel = (RelativeLayout) view.findViewById(R.id.right_panel);

		Typeface typeFace = UiUtils.getTypeface("Georgia Bold.ttf");
		gemsCountText.setTypeface(typeFace);
		cityNameText.setTypeface(typeFace);
		woodText.setTypeface(typeFace);
		ironText.setTypeface(typeFace);
		stoneText.setTypeface(typeFace);
		foodText.setTypeface(typeFace);
		goldText.setTypeface(typeFace);

		overviewButton.setOnClickListener(this);

		// setOnClickListener(null) still marks each panel clickable in Android, so the panels
		// consume touches instead of passing them up to the bar; what a touch does is left to the
		// touch listeners set next.
		leftPanel.setOnClickListener(null);
		rightPanel.setOnClickListener(null);
		leftPanel.setOnTouchListener(new LeftPanelTouchListener(this));
		rightPanel.setOnTouchListener(new RightPanelTouchListener(this));
		bindCity(GameContext.getInstance().city);
	}

	/**
	 * Shows a resource amount, highlighted when it is full or empty.
	 *
	 * @param v
	 * @param maxValue
	 * @param curValue
	 */
	final void setResourceValue(TextView v, long maxValue, long curValue) {
		// Example with capacity 5000: a count of 5000 or more shows in the high colour, 1200 in
		// the normal colour, and 0 or a negative count shows as "0" in the high colour. With
		// capacity 0 and count 0 the first branch wins, so the formatted zero is highlighted.
		if (curValue >= maxValue) {
			v.setText(UiUtils.formatNumber(curValue));
			v.setTextColor(context.getResources().getColor(
					R.color.topbar_font_high_color));
		} else if (curValue > 0) {
			v.setText(UiUtils.formatNumber(curValue));
			v.setTextColor(context.getResources().getColor(
					R.color.topbar_font_color));
		} else {
			v.setText("0");
			v.setTextColor(context.getResources().getColor(
					R.color.topbar_font_high_color));
		}
	}

	RelativeLayout leftPanel;
	RelativeLayout rightPanel;

	/**
	 * The city name size is scaled from 20 through UiUtils, while the gems label stays at a fixed
	 * 14 scaled pixels, the unit setTextSize(float) uses.
	 */
	public final void applyTextSizes() {

		cityNameText.setTextSize(UiUtils.scaleTextSize(20));
		gemsText.setTextSize(14);
	}

	/**
	 * A null city is ignored and earlier bindings stay in place. For each Mine, the previous
	 * subscription is removed before the new one is added, so rebinding to another city stops the
	 * bar from listening to the old city's resources.
	 */
	public final void bindCity(City c) {
		if (c != null) {
			c.addListener(this, "city_name");

			if (null != woodCount) {
				woodCount.removeListener(this, "wood_count");
				woodCount = null;
			}
			woodCount = c.resources.wood;
			woodCount.addListener(this, "wood_count");
			if (null != ironCount) {
				ironCount.removeListener(this, "iron_count");
				ironCount = null;
			}
			ironCount = c.resources.iron;
			ironCount.addListener(this, "iron_count");
			if (null != stoneCount) {
				stoneCount.removeListener(this, "stone_count");
				stoneCount = null;
			}
			stoneCount = c.resources.stone;
			stoneCount.addListener(this, "stone_count");
			if (null != foodCount) {
				foodCount.removeListener(this, "food_count");
				foodCount = null;
			}
			foodCount = c.resources.food;
			foodCount.addListener(this, "food_count");
			if (null != goldCount) {
				goldCount.removeListener(this, "gold_count");
				goldCount = null;
			}
			goldCount = c.resources.gold;
			goldCount.addListener(this, "gold_count");
			if (null != gemsCount) {
				gemsCount.removeListener(this, "gems_count");
				gemsCount = null;
			}
			gemsCount = c.resources.gems;
			gemsCount.addListener(this, "gems_count");

			// Paints the values at bind time; later changes come only through onDataChanged.
			setResourceValue(woodText, woodCount.capacity, woodCount.count);
			setResourceValue(ironText, ironCount.capacity, ironCount.count);
			setResourceValue(stoneText, stoneCount.capacity, stoneCount.count);
			setResourceValue(foodText, foodCount.capacity, foodCount.count);

			setResourceValue(goldText, goldCount.capacity, goldCount.count);
			// The name is read from GameContext's current city, not from c.
			cityNameText.setTextAndSize(GameContext.getInstance().city.name,
					UiUtils.scaleTextSize(20));
			// Gems bypass setResourceValue: they have no capacity colouring and are shown with
			// String.valueOf instead of UiUtils.formatNumber. A count at or below zero shows as
			// "0".
			if (gemsCount.count <= 0) {
				gemsText.setText("0");
			} else {
				gemsText.setText(String.valueOf(gemsCount.count));
			}

		}
	}

	@Override
	public final void onDataChanged(String name) {
		// Views change only inside the updater runnables. runOnUiThread runs a runnable at once
		// when called on the UI thread and otherwise posts it. Names not listed here are ignored.
		if (name.equals("wood_count")) {
			WoodCountUpdater runnable = new WoodCountUpdater(this);
			MainGameActivity.getInstance().runOnUiThread(runnable);

		} else if (name.equals("iron_count")) {
			IronCountUpdater runnable = new IronCountUpdater(this);
			MainGameActivity.getInstance().runOnUiThread(runnable);

		} else if (name.equals("stone_count")) {
			StoneCountUpdater runnable = new StoneCountUpdater(this);
			MainGameActivity.getInstance().runOnUiThread(runnable);

		} else if (name.equals("food_count")) {
			FoodCountUpdater runnable = new FoodCountUpdater(this);
			MainGameActivity.getInstance().runOnUiThread(runnable);

		} else if (name.equals("gold_count")) {
			GoldCountUpdater runnable = new GoldCountUpdater(this);
			MainGameActivity.getInstance().runOnUiThread(runnable);

		} else if (name.equals("gems_count")) {
			GemsCountUpdater runnable = new GemsCountUpdater(this);
			MainGameActivity.getInstance().runOnUiThread(runnable);

		} else if (name.equals("city_name")) {
			CityNameUpdater runnable = new CityNameUpdater(this);
			MainGameActivity.getInstance().runOnUiThread(runnable);
		}
	}

	/**
	 * Each Mine field is nulled after its listener is removed, so a later bindCity or a second
	 * unbind does not remove it twice. The city_name listener is removed from whatever city
	 * GameContext holds now.
	 */
	public final void unbindListeners() {
		if (null != woodCount) {
			woodCount.removeListener(this, "wood_count");
			woodCount = null;
		}
		if (null != ironCount) {
			ironCount.removeListener(this, "iron_count");
			ironCount = null;
		}
		if (null != stoneCount) {
			stoneCount.removeListener(this, "stone_count");
			stoneCount = null;
		}
		if (null != foodCount) {
			foodCount.removeListener(this, "food_count");
			foodCount = null;
		}
		if (null != goldCount) {
			goldCount.removeListener(this, "gold_count");
			goldCount = null;
		}
		if (null != gemsCount) {
			gemsCount.removeListener(this, "gems_count");
			gemsCount = null;
		}
		if (GameContext.getInstance().city != null) {
			GameContext.getInstance().city.removeListener(this, "city_name");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_topbar_overview:
			// SINGLE_TOP reuses an OverviewActivity already at the top of the task instead of
			// stacking a second copy.
			Intent overviewIntent = new Intent(context, OverviewActivity.class);
			overviewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(overviewIntent);
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Declining the intercepted event lets it pass on to views behind the bar, so while the
		// flag is set neither the bar nor its children handle touches.
		if (interceptChildTouch) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends the whole gesture to this bar's onTouchEvent instead of to its
		// child views.
		if (interceptChildTouch) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * @param interceptChildTouch
	 *            the interceptChildTouch to set
	 */
	public void setInterceptChildTouch(boolean interceptChildTouch) {
		this.interceptChildTouch = interceptChildTouch;
	}

}
