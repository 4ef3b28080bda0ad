/*
 * Shows one quest's detail screen: it reads the Quest passed under the intent extra
 * "quest_detail", asks NetworkManager for its detail at the path built from
 * QuestsActivity.currentType and the quest id, and keeps a spinner up until onQuestDetailLoaded or
 * onQuestDetailFailed answers. A loaded detail fills the WebView with its HTML description and
 * enables the reward button only at progress 100. Pressing the reward button swaps it for a second
 * spinner and sends a "put" request. A collected reward sets QuestsActivity.needsRefresh so the
 * list reloads when the user returns to it; a failed one brings the button back.
 */
package com.minelor.kings_empire.activity.quests;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.api.listener.QuestDetailListener;
import com.minelor.kings_empire.network.api.listener.QuestRewardListener;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The activity is its own listener for the detail request, the reward request and button clicks,
 * so every network answer comes back to the methods below.
 */
public class QuestDetailActivity extends BaseActivity implements QuestDetailListener, QuestRewardListener, View.OnClickListener {

    /**
     * Read from the intent in onCreate; its id and type choose the request paths for both the
     * detail and the reward.
     */
    private Quest quest;
    /**
     * Stays null until a detail load succeeds, and is assigned only after the views have been
     * updated from it.
     */
    private QuestDetail detail;

    // Views
    private Button backButton;
    private Button helpButton;
    private TextView titleView;
    private ImageView iconView;
    private Button rewardButton;

    private WebView descriptionView;
    private LoadingView loadingView;
    private LoadingView rewardLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quests_main_detail);

        // Get the quest passed in the intent
        quest = (Quest) getIntent().getSerializableExtra("quest_detail");

        // Send request to server
        NetworkManager.getInstance().requestQuestDetail(String.valueOf(QuestsActivity.currentType) + "/" + quest.getId(), this);

        // Disable refresh
        QuestsActivity.needsRefresh = false;

        // Setup the main layout
        UiUtils.setupLayout((ViewGroup) findViewById(R.id.mainLayout));

        /**
         * Init the views
         */
        this.backButton = (Button) findViewById(R.id.backButton);
        this.helpButton = (Button) findViewById(R.id.helpButton);
        this.iconView = (ImageView) findViewById(R.id.iconView);
        // The icon and help button take no space on this screen.
        this.iconView.setVisibility(View.GONE);
        this.helpButton.setVisibility(View.GONE);

        this.titleView = (TextView) findViewById(R.id.titleLabel);
        this.titleView.setText(R.string.quest_detail_title);

        this.loadingView = (LoadingView) findViewById(R.id.loadingView);
        this.rewardLoadingView = (LoadingView) findViewById(R.id.rewardLoadingView);
        this.rewardButton = (Button) findViewById(R.id.rewardButton);
        // Disabled until onQuestDetailLoaded sees progress 100, so the reward can't be requested
        // before the detail has arrived.
        this.rewardButton.setEnabled(false);
        this.rewardButton.setOnClickListener(this);
        this.descriptionView = (WebView) findViewById(R.id.descriptionView);

        if (ActiveActivityHolder.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            this.descriptionView.setBackgroundColor(android.R.color.transparent);
            try {
                // setLayerType is looked up by reflection instead of being called directly. A
                // missing method keeps the default layer, and any other reflection failure is
                // printed and otherwise ignored.
                Method method = this.descriptionView.getClass().getMethod("setLayerType", int.class, Paint.class);
                // The software layer type lets the transparent WebView background show through.
                method.invoke(this.descriptionView, View.LAYER_TYPE_SOFTWARE, null);
            } catch (NoSuchMethodException e) {
                // setLayerType is not available, keep the default layer type
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            // Below HONEYCOMB only the background is made transparent; the layer type is left
            // alone.
            this.descriptionView.setBackgroundColor(Color.TRANSPARENT);
        }

        this.descriptionView.getSettings().setJavaScriptEnabled(true);
        this.descriptionView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A plain WebViewClient makes links in the description load inside this WebView instead of
        // being handed to another app.
        this.descriptionView.setWebViewClient(new WebViewClient());
        // Kept invisible so that only the spinner shows until the detail arrives and
        // onQuestDetailLoaded reveals it.
        this.descriptionView.setVisibility(View.INVISIBLE);

        /**
         * Show the loading
         */
        loadingView.show();
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                UiUtils.closeDetailActivity(this);
                break;
            case R.id.rewardButton:
                // Hide the button and show the spinner
                rewardLoadingView.show();
                // The button is removed while the request is pending so it can't be pressed twice;
                // onRewardFailed and onRewardCollected both make it visible again.
                rewardButton.setVisibility(View.GONE);

                // Type 1 is a regular quest, type 2 a daily quest
                if (quest.getType() == 1) {
                    // For example, a regular quest with id 42 sends "quests/42" with "get_reward",
                    // and a daily quest with id 42 sends "daily_quest/42" with null as the third
                    // argument.
                    NetworkManager.getInstance().requestQuestReward(String.format("quests/%d", quest.getId()), "put", "get_reward", this);
                } else if (quest.getType() == 2) {
                    NetworkManager.getInstance().requestQuestReward(String.format("daily_quest/%d", quest.getId()), "put", null, this);
                }
                break;
        }
    }

    @Override
    public final void onQuestDetailLoaded(QuestDetail detail) {
        // Show the description
        this.descriptionView.setVisibility(View.VISIBLE);

        // Hide the spinner
        this.loadingView.hide();

        // Get the description
        if (detail.description != null) {
            String data = detail.description;
            // Loaded as HTML with no base URL. A null description leaves the WebView visible but
            // empty.
            this.descriptionView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }

        // Check if the reward is ready
        if ((int) detail.progress == 100) {
            // The cast truncates, so a fractional progress such as 99.9 becomes 99 and keeps the
            // button disabled.
            this.rewardButton.setEnabled(true);
        } else {
            this.rewardButton.setEnabled(false);
        }

        this.detail = detail;
    }

    @Override
    public final void onQuestDetailFailed() {
        // Only the spinner is hidden; the description stays invisible and the reward button stays
        // disabled.
        this.loadingView.hide();
    }

    @Override
    public final void onRewardFailed() {
        this.rewardLoadingView.hide();
        this.rewardButton.setVisibility(View.VISIBLE);
        // Re-enabled so the user can retry the reward request.
        this.rewardButton.setEnabled(true);
    }

    @Override
    public final void onRewardCollected() {
        // The reward is collected
        // Need to inform the quest list
        QuestsActivity.needsRefresh = true;

        this.rewardLoadingView.hide();
        this.rewardButton.setVisibility(View.VISIBLE);
        // Shown again but disabled, so the reward can't be claimed a second time from this screen.
        this.rewardButton.setEnabled(false);
    }
}
