/*
 * Shows one building's market screen with three tab buttons, a progress view and timed tasks for
 * level and duration. onCreate looks up the BuildingData for the BuildingType in the intent. It
 * registers this activity for two change keys, "duration_<id>" and "level_<id>". onDataChanged
 * matches incoming keys against those and posts the matching update runnable to the UI thread.
 * onDestroy calls release, which cancels both tasks, drops the progress view and clears the game
 * manager's currentMarket, and then unregisters both keys. After that, refresh and updateProgress
 * do nothing because their references are null.
 */
package com.minelor.kings_empire.activity.building.market;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class BuildingMarketActivity extends BaseActivity implements DataChangeListener {

    private Button infoButton;
    private TextView titleView;
    private Button closeButton;
    LevelTask levelTask;
    DurationTask durationTask;
    BuildingData buildingData;
    ProgressView progressView;
    Button firstButton;
    Button secondButton;
    Button thirdButton;
    RelativeLayout container;
    boolean active;
    boolean dirty;
    boolean ready;
    /**
     * Builds the per-building change key; for example, name "level" with info.id 7 gives
     * "level_7". buildingData must already be set when this is called.
     */
    private String buildKey(String name) {
        return String.format("%s_%s", name, buildingData.info.id);
    }

    {
        active = false;
        dirty = false;
        ready = false;
    }

    /**
     * Each task is cancelled before its reference is cleared. A second call finds both null and
     * skips the cancels.
     */
    final void release() {
        if (levelTask != null) {
            levelTask.cancel();
        }
        progressView = null;
        levelTask = null;
        if (durationTask != null) {
            durationTask.cancel();
        }
        durationTask = null;
        // Clears the manager's currentMarket reference unconditionally, whatever object it holds.
        GameContext.get().manager.currentMarket = null;
    }

    /**
     * Forwards to durationTask.update, and does nothing before the task exists or after release.
     */
    public final void refresh() {
        if (durationTask != null) {
            durationTask.update();
        }
    }

    /**
     * duration is passed straight to the progress view. After release, progressView is null and
     * the value is dropped.
     */
    public final void updateProgress(int duration) {
        if (progressView != null) {
            progressView.updateProgress(duration);
        }
    }

    @Override
    public final void onDataChanged(String dataKey) {
        // Keys carry this building's id, so changes for other buildings match neither branch. The
        // work is posted with runOnUiThread because views may only be changed on the main thread;
        // when already on it, the runnable runs at once.
        if (dataKey.equals(buildKey("level"))) {
            runOnUiThread(new LevelUpdateRunnable(this));
        } else if (dataKey.equals(buildKey("duration"))) {
            runOnUiThread(new DurationUpdateRunnable(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_market);
        // The BuildingType arrives as a Serializable extra under "building_type", and the manager
        // maps it to the BuildingData.
        BuildingType type = (BuildingType) getIntent().getSerializableExtra("building_type");
        BuildingData building = GameContext.get().manager.getBuilding(type);

        if (buildingData != null) {
            buildingData.removeListener(this, buildKey("duration"));
            buildingData.removeListener(this, buildKey("level"));
            buildingData = null;
        }
        buildingData = building;
        // Listeners are added only after buildingData is assigned, because buildKey reads
        // buildingData.info.id.
        buildingData.addListener(this, buildKey("duration"));
        buildingData.addListener(this, buildKey("level"));
        ViewGroup topBar = (ViewGroup) findViewById(R.id.top_bar);
        UiUtils.setupTopBar(topBar);
        firstButton = (Button) findViewById(R.id.market_one_btn);
        secondButton = (Button) findViewById(R.id.market_two_btn);
        thirdButton = (Button) findViewById(R.id.market_three_btn);
        container = (RelativeLayout) findViewById(R.id.container);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(buildingData.getName());
        closeButton = (Button) findViewById(R.id.back_btn);
        infoButton = (Button) findViewById(R.id.box_on_main);
        // The progress view is created in code and added to container after the button fonts are
        // set.
        progressView = new ProgressView(this);
        Typeface typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
        firstButton.setTypeface(typeface);
        secondButton.setTypeface(typeface);
        thirdButton.setTypeface(typeface);
        container.addView(progressView);

        firstButton.setOnClickListener(new TabOneClickListener(this));
        secondButton.setOnClickListener(new TabTwoClickListener(this));
        thirdButton.setOnClickListener(new TabThreeClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        infoButton.setOnClickListener(new InfoClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // release runs first, so the tasks are cancelled before the two listeners are removed.
        release();
        if (buildingData != null) {
            buildingData.removeListener(this, buildKey("duration"));
            buildingData.removeListener(this, buildKey("level"));
        }
        super.onDestroy();
    }

}
