/*
 * Shows the church screen for a building type from the intent, with a bless view and a heal view
 * that take turns in contentLayout. The "blessorheal" extra picks the start: "heal" fires the heal
 * button's listener through performClick. Any other value, including a missing or empty one, puts
 * the soldier ListView in the layout and sets mode to 11. The list adapter holds a header at
 * position 0 and one item per soldier after it. The activity listens to the building's duration
 * and level keys and hands changes to task objects on the UI thread; onDestroy undoes those
 * listeners, the list items, the presenter and each soldier's listener.
 */
package com.minelor.kings_empire.activity.building.church;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.building.BuildingHeaderListItem;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.activity.map.DispatchSoldierDialog;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.overview.OvOnView;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class BuildingChurchActivity extends BaseActivity implements
    DataChangeListener {
  public DispatchSoldierDialog soldierDialog;
  RelativeLayout contentLayout;
  ListView listView;
  Button blessButton;
  ChurchListAdapter adapter;
  Button healButton;
  public HealPresenter presenter;
  BuildingHeaderListItem headerItem;
  BuildingData building;
  /**
   * -1 until a view is chosen; onCreate sets 11 for the list, and showEmptyView acts only when it
   * is 12.
   */
  int mode = -1;
  private Button helpButton;
  private Button backButton;
  private TextView titleText;
  /**
   * Copied from the "blessorheal" extra; onCreate turns a null or empty value into "bless".
   */
  private String actionType = "";
  /**
   * Created on first use by showEmptyView and reused on later calls.
   */
  private OvOnView emptyView = null;

  /**
   * Suffixes the key with the building's type name, matching the keys passed to addListener and
   * removeListener.
   */
  private String buildKey(final String key) {
    return String.format("%s_%s", key, building.typeInfo.name);
  }

  void clearContent() {
    contentLayout.removeAllViews();
  }

  /**
   * Rebuilds the list from building.soldiers; position 0 of the adapter is cast to the header
   * item, so the adapter must put it there.
   */
  void createAdapter() {
    adapter = new ChurchListAdapter(this, building.soldiers);
    listView.setAdapter(adapter);
    headerItem = (BuildingHeaderListItem) adapter.getItem(0);
  }

  void createPresenter() {
    presenter = new HealPresenter(this);
    presenter.show();
  }

  /**
   * Only in mode 12: clears the content area, tears down any heal presenter (its panel is recycled
   * before destroy) and shows the empty-state view with the no-injured-soldier text.
   */
  public final void showEmptyView() {
    // 治疗模式
    if (mode == 12) {
      contentLayout.removeAllViews();

      if (presenter != null) {
        presenter.panel.recycle();
        presenter.destroy();
        presenter = null;
      }
      if (emptyView == null) {
        emptyView = new OvOnView(this);
        emptyView.setShowText(getResources().getString(
            R.string.no_injured_soldier_text));
      }
      contentLayout.addView(emptyView);
    }
  }

  @Override
  public final void onDataChanged(final String key) {
    // For the duration key the task depends on the time left: with remainingTime above 0 the
    // update task runs, at 0 or below the finish task runs.
    if (key.equals(buildKey("duration"))) {
      if (building.remainingTime > 0) {
        runOnUiThread(new ChurchTimerUpdateTask(this));
      } else {
        runOnUiThread(new ChurchTimerFinishTask(this));
      }
    } else if (key.equals(buildKey("level"))) {
      runOnUiThread(new ChurchLevelUpdateTask(this));
    }
  }

  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.church_layout);
    UiUtils.setupTitleBar((RelativeLayout) this.findViewById(R.id.topTitleDrawRes));
    final BuildingType type = (BuildingType) this.getIntent()
        .getSerializableExtra("building_type");
    actionType = this.getIntent().getStringExtra("blessorheal");
    if (actionType == null || actionType.length() <= 0) {
      actionType = "bless";
    }
    // 获取页面UI控件
    blessButton = (Button) this.findViewById(R.id.blessButton);
    healButton = (Button) this.findViewById(R.id.healButton);
    backButton = (Button) this.findViewById(R.id.backButton);
    helpButton = (Button) this.findViewById(R.id.helpButton);
    contentLayout = (RelativeLayout) this.findViewById(R.id.church_contentLayout);
    titleText = (TextView) this.findViewById(R.id.titleTextView);
    titleText.setText(this.getResources().getString(R.string.title_church));
    soldierDialog = (DispatchSoldierDialog) this
        .findViewById(R.id.dispatchSoldierView);
    // 设置字体
    final Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
    blessButton.setTypeface(typeface);
    healButton.setTypeface(typeface);
    // 创建页面需要的内容
    listView = new ListView(BuildingChurchActivity.this);
    ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    listView.setLayoutParams(p);
    listView.setDivider(null);

    // 设置按钮监听
    blessButton.setOnClickListener(new ChurchBlessClickListener(this));
    healButton.setOnClickListener(new ChurchHealClickListener(this));
    backButton.setOnClickListener(new ChurchBackClickListener(this));
    helpButton.setOnClickListener(new ChurchHelpClickListener(this));

    // 判断显示内容
    if (actionType.equals("heal")) {
      // The heal branch goes through the listener attached just above, so that listener must be
      // set before this call.
      healButton.performClick();
    } else {
      blessButton.setFocusable(true);
      blessButton.setFocusableInTouchMode(true);
      blessButton.requestFocus();

      contentLayout.addView(listView);
      // 祝福模式
      mode = 11;
    }

    // 添加所有的监听器
    BuildingData data = GameContext.getInstance().buildingManager.getBuilding(type);
    if (building != null) {
      building.removeListener(this, buildKey("duration"));
      building.removeListener(this, buildKey("level"));
      building = null;
    }
    building = data;
    building.addListener(this, buildKey("duration"));
    building.addListener(this, buildKey("level"));

    // 创建列表
    adapter = new ChurchListAdapter(BuildingChurchActivity.this, building.soldiers);
    listView.setAdapter(adapter);
    // The adapter is created in both branches, so onDestroy can walk its items whichever view is
    // showing.
    headerItem = (BuildingHeaderListItem) adapter.getItem(0);
  }

  @Override
  protected final void onDestroy() {
    // 移去所有的监听器
    building.removeListener(this, buildKey("duration"));
    building.removeListener(this, buildKey("level"));
    // 列表所有数据移除监听
    if (adapter != null) {
      // Starts at 1 and runs to size inclusive because position 0 is the header; each soldier
      // item's onRemove runs before the adapter is dropped.
      for (int i = 1; i <= building.soldiers.size(); ++i) {
        final SoldierListItem item = (SoldierListItem) adapter.getItem(i);
        item.onRemove();
      }

      adapter.clearHeader();

      adapter = null;
    }
    contentLayout = null;
    listView = null;

    if (presenter != null) {
      // Same teardown order as showEmptyView: recycle the panel, then destroy the presenter.
      presenter.panel.recycle();
      presenter.destroy();
      presenter = null;
    }

    // Clears each soldier's listener field, since the soldier objects come from the building held
    // by GameContext rather than from this activity.
    if (building.soldiers != null && building.soldiers.size() > 0) {
      for (int i = 0; i < building.soldiers.size(); ++i) {
        final BattleSoldier soldier = building.soldiers.get(i);
        soldier.listener = null;
      }
    }

    building = null;
    System.gc();
    super.onDestroy();
  }

  @Override
  protected final void onStart() {
    super.onStart();
  }

  @Override
  public final void onResume() {
    super.onResume();
  }
}
