/*
 * Shows the build screen for one building and keeps it in step with that building's data. The
 * building is chosen by the intent's "building_type" extra. onCreate looks up the views, fetches
 * the BuildingData from GameContext, subscribes this activity to five keys on it and calls
 * refreshView. onDataChanged then reacts to three of those keys by posting task objects to the UI
 * thread. A build request starts from the btn_keep or btn_cancel case of onClick, which hides the
 * action button and shows the loading view until onRequestDone or onRequestFailed brings the
 * button back; onDestroy removes the same five subscriptions.
 */
package com.minelor.kings_empire.activity.building;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.network.RequestManager;
import com.minelor.kings_empire.network.request.callback.BuildCallback;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class BuildingbuildActivity extends BaseActivity implements
    OnClickListener,
    BuildCallback,
    DataChangeListener {
  /**
   * Read in the btn_cancel case of onClick for the gem cost, then dismissed and cleared.
   */
  BuildConfirmDialog secondDialog;
  BuildConfirmDialog firstDialog;
  public BuildingData building;
  ImageView timeIcon;
  TextView timeText;
  private Button helpButton;
  private LoadingView loadingView;
  TextView warningText;
  public TextView descriptionText;
  private Button backButton;
  /**
   * True until the first refreshView, which fills the texts that stay fixed while the screen is
   * open.
   */
  private boolean firstLoad = true;
  public Button actionButton;
  public ImageView backgroundImage;
  public TextView titleText;
  private ImageView costIcon;
  private TextView levelText;
  private TextView effectText;

  @Override
  public final void onRequestFailed() {
    actionButton.setVisibility(View.VISIBLE);
    loadingView.hide();
  }

  @Override
  public final void onRequestDone() {
    actionButton.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);
  }

  /**
   * Removes the keys onCreate added; the strings must match those in onCreate, built through
   * buildKey, or this activity stays registered on the building after it is destroyed.
   */
  private void removeListeners() {
    building.removeListener(this, buildKey("duration"));
    building.removeListener(this, buildKey("level"));
    building.removeListener(this, buildKey("functionDescription"));
    building.removeListener(this, buildKey("consume.message"));
    building.removeListener(this, "level_castle");
  }

  /**
   * Appends the building's type name so the same key names stay apart for each building type; for
   * a type named farm, buildKey("level") returns "level_farm". Requires building to be set.
   */
  private String buildKey(final String key) {
    return String.format("%s_%s", key, building.typeInfo.name);
  }

  /**
   * On the first call it fills the level, background, description and effect views. When the
   * requirement has a non-empty error message, it shows that message and disables the action
   * button, and nothing in this method enables the button again. Every call then sets the button
   * and the timer from remainingTime.
   */
  final void refreshView() {
    if (this.firstLoad) {
      this.firstLoad = false;
      this.levelText.setText(ActiveActivityHolder.getString(String
          .format("desc_%s", building.typeInfo.name)));
      backgroundImage.setBackgroundDrawable(building.getBackgroundDrawable());
      descriptionText.setText(building.description);
      effectText.setText(building.getEffectText());

      if (building.requirement.getErrorMessage() != null
          && building.requirement.getErrorMessage().length() > 0) {
        warningText.setVisibility(View.VISIBLE);
        warningText.setText(building.requirement.getErrorMessage());
        actionButton.setEnabled(false);
      }
    }
    // With time left, the button shows the in-progress text and its click listener is swapped for
    // UpgradingButtonClickListener, and the timer shows remainingTime cast to int for formatTime.
    // At zero or below only the text and the timer visibility change, so whatever listener was set
    // earlier stays in place.
    if (building.remainingTime > 0) {
      actionButton.setText(R.string.btn_inbuilding);
      actionButton.setOnClickListener(new UpgradingButtonClickListener(this));
      timeText.setVisibility(View.VISIBLE);
      timeIcon.setVisibility(View.VISIBLE);
      timeText.setText(String.valueOf(ActiveActivityHolder
          .formatTime((int) building.remainingTime, true)));
    } else {
      actionButton.setText(R.string.btn_build);
      timeText.setVisibility(View.GONE);
      timeIcon.setVisibility(View.GONE);
    }
  }

  void finishPage() {
    UiUtils.finishActivity(this);
  }

  @Override
  public final void onDataChanged(final String key) {
    if (key.equals(buildKey("duration"))) {
      runOnUiThread(new DurationChangedTask(this));
    } else if (key.equals(buildKey("level"))) {
      this.runOnUiThread(new LevelChangedTask(this));
    } else if (key.equals(buildKey("functionDescription"))) {
      // 忽略
    } else if (key.equals(buildKey("consume.message"))) {
      // 忽略
    } else if (key.equals("level_castle")) {
      runOnUiThread(new CastleLevelChangedTask(this));
    }
  }

  @Override
  public final void onClick(final View view) {
    switch (view.getId()) {
    case R.id.backButton:// 普通返回
      UiUtils.finishActivity(this);
      break;
    case R.id.helpButton:// 打开帮助界面
      Intent launchIntent = new Intent();
      launchIntent.putExtra("building_type", building.type);
      launchIntent.setClass(this, GameHelpActivity.class);
      startActivity(launchIntent);
      break;
    case R.id.btn_keep:// 第一个弹窗
      firstDialog.dismiss();
      firstDialog = null;
      // Hiding the button while the loading view shows keeps it from being pressed again until a
      // request callback restores it.
      actionButton.setVisibility(View.GONE);
      loadingView.show();
      // Plain build: the gem flag is false and the cost 0.
      RequestManager.getInstance().requestBuild(building.id, false, 0,
          this);
      break;
    case R.id.btn_cancel:// 第二个弹窗
      actionButton.setVisibility(View.GONE);
      loadingView.show();
      // The gem cost is read from secondDialog before it is dismissed and set to null; reversing
      // these steps would call getGemCost on null.
      RequestManager.getInstance().requestBuild(building.id, true,
          secondDialog.getGemCost(), this);
      secondDialog.dismiss();
      secondDialog = null;
      break;
    }
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.buildingbuild_layout);
    UiUtils.setupTitleBar((ViewGroup) findViewById(R.id.topTitleDrawRes));
    loadingView = (LoadingView) findViewById(R.id.loadingImageView);
    warningText = (TextView) findViewById(R.id.buildingUpgradeErrorMsg_textView);
    backgroundImage = (ImageView) findViewById(R.id.buildingBackgroundDrawRes);
    titleText = (TextView) findViewById(R.id.buildTitleTextView);
    titleText.setText(R.string.title_buildinbuild);
    descriptionText = (TextView) findViewById(R.id.customTextViewId);
    levelText = (TextView) findViewById(R.id.toplevel_textView);
    actionButton = (Button) findViewById(R.id.button_build);
    actionButton.setText(R.string.btn_build);
    timeText = (TextView) findViewById(R.id.buildCostTimeTextView);
    timeIcon = (ImageView) findViewById(R.id.buildCostTimeClockIcon);

    backButton = (Button) findViewById(R.id.backButton);
    helpButton = (Button) findViewById(R.id.helpButton);
    backButton.setOnClickListener(this);
    helpButton.setOnClickListener(this);
    effectText = (TextView) findViewById(R.id.titleTextView);
    costIcon = (ImageView) findViewById(R.id.moneyIcon_imageView);
    costIcon.setVisibility(View.GONE);
    // 设置字体
    final Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
    titleText.setTypeface(typeface);
    descriptionText.setTypeface(typeface);
    actionButton.setTypeface(typeface);
    timeText.setTypeface(typeface);
    levelText.setTypeface(typeface);
    warningText.setTypeface(typeface);
    // The action button starts with its own listener class; refreshView replaces it with
    // UpgradingButtonClickListener while remainingTime is positive.
    actionButton.setOnClickListener(new BuildButtonClickListener(this));

    final BuildingType type = (BuildingType) this.getIntent()
        .getSerializableExtra("building_type");
    // getBuilding must return a building for this type, since addListener is called on the result
    // below without a null check.
    BuildingData data = GameContext.getInstance().buildingManager.getBuilding(type);
    if (building != null) {
      removeListeners();
      building = null;
    }
    building = data;
    // These five keys must stay in step with removeListeners.
    building.addListener(this, buildKey("duration"));
    building.addListener(this, buildKey("level"));
    building.addListener(this, buildKey("functionDescription"));
    building.addListener(this, buildKey("consume.message"));
    building.addListener(this, "level_castle");
    refreshView();
    // Runs after refreshView, so levelText ends up showing getLevelText() rather than the desc_
    // string written on first load.
    levelText.setText(building.getLevelText());
  }

  @Override
  protected final void onDestroy() {
    // Unsubscribing before super.onDestroy stops the building from calling back into a destroyed
    // activity.
    removeListeners();
    super.onDestroy();
  }
}
