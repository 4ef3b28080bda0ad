/*
 * Lists quests on two tabs, regular ("quests") and daily ("daily_quest"), for the current player's
 * user id. A tab press stores its type in the static fields currentType and currentTab, requests
 * that list, clears the rows and shows a spinner. onQuestsLoaded then installs the received list
 * with a fresh adapter, and row taps go to QuestItemClickListener. QuestDetailActivity shares
 * these statics: it reads currentType to build its request path, and it sets needsRefresh after a
 * reward so that onResume re-requests the current tab.
 */
package com.minelor.kings_empire.activity.quests;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.api.listener.QuestListListener;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

/**
 * Acts as its own listener for quest-list answers and button clicks.
 */
public class QuestsActivity extends BaseActivity implements QuestListListener, View.OnClickListener {

    // Current list type, also read by QuestDetailActivity
    public static String currentType = "quests";
    /**
     * Cleared here in onCreate and when a detail screen opens, and set to true by the detail
     * screen once a reward is collected. onResume reloads only while it is true.
     */
    public static boolean needsRefresh = false;
    /**
     * 1 means the regular tab and 2 the daily tab. onResume picks its request string from this
     * value.
     */
    private static int currentTab = 1;

    private Button backButton;
    private Button helpButton;
    private Button questTabButton;
    private Button dailyTabButton;
    private TextView titleView;
    private ListView listView;
    private LoadingView loadingView;

    // Loaded quests
    private ArrayList quests;
    /**
     * A new adapter is built on every change to the rows instead of updating the existing one.
     */
    QuestAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quests_main);

        // Setup the main layout
        UiUtils.setupLayout((ViewGroup) findViewById(R.id.mainLayout));

        this.backButton = (Button) findViewById(R.id.backButton);
        this.helpButton = (Button) findViewById(R.id.helpButton);
        this.questTabButton = (Button) findViewById(R.id.questTabButton);
        this.dailyTabButton = (Button) findViewById(R.id.dailyTabButton);
        this.titleView = (TextView) findViewById(R.id.titleLabel);
        this.titleView.setText(getResources().getString(R.string.quests_title));
        this.listView = (ListView) findViewById(R.id.list);
        this.loadingView = (LoadingView) findViewById(R.id.loadingView);
        // Hidden again only by onQuestsLoaded or onQuestsFailed.
        this.loadingView.show();
        this.quests = new ArrayList();

        // Set the typeface
        Typeface typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
        this.questTabButton.setTypeface(typeface);
        this.dailyTabButton.setTypeface(typeface);

        // Setup click listener for buttons
        this.backButton.setOnClickListener(this);
        this.helpButton.setOnClickListener(this);
        this.questTabButton.setOnClickListener(this);
        this.questTabButton.setFocusable(true);
        this.questTabButton.setFocusableInTouchMode(true);
        // The selected tab is shown by keyboard focus, so the regular tab takes focus at start.
        this.questTabButton.requestFocus();
        this.dailyTabButton.setOnClickListener(this);

        // Setup item click listener for the list view
        this.listView.setOnItemClickListener(this.itemClickListener);

        // Reset the refresh flag and the current tab
        needsRefresh = false;
        // These statics outlive the activity, so without this reset a daily tab or a pending
        // refresh left by an earlier visit would carry over.
        currentTab = 1;

        currentType = "quests";
        // The first request always loads the regular list; the user id comes from the shared
        // PlayerProfile.
        NetworkManager.getInstance().requestQuests("quests", PlayerProfile.getInstance().getUserId(), this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.backButton:

                UiUtils.closeActivity(this);

                break;

            case R.id.questTabButton:

                currentType = "quests";
                currentTab = 1;
                NetworkManager.getInstance().requestQuests(currentType, PlayerProfile.getInstance().getUserId(), this);

                // Empties the rows and shows the spinner while the new tab's answer is pending.
                this.resetList();

                this.questTabButton.setFocusable(true);
                this.questTabButton.setFocusableInTouchMode(true);
                this.questTabButton.requestFocus();

                // The tab that was not chosen is made unfocusable, so focus, which marks the
                // selected tab, stays on the chosen one.
                this.dailyTabButton.setFocusable(false);
                this.dailyTabButton.setFocusableInTouchMode(false);
                this.dailyTabButton.requestFocus();

                break;

            case R.id.dailyTabButton:

                currentType = "daily_quest";
                currentTab = 2;
                NetworkManager.getInstance().requestQuests(currentType, PlayerProfile.getInstance().getUserId(), this);
                this.resetList();

                this.dailyTabButton.setFocusable(true);
                this.dailyTabButton.setFocusableInTouchMode(true);
                this.dailyTabButton.requestFocus();

                this.questTabButton.setFocusable(false);
                this.questTabButton.setFocusableInTouchMode(false);
                this.questTabButton.requestFocus();

                break;

            case R.id.helpButton:
                Intent intent = new Intent();
                // GameHelpActivity receives "bottom_bar_quest" under the "bottom_string" key.
                intent.putExtra("bottom_string", "bottom_bar_quest");
                intent.setClass(this, GameHelpActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Clears the list and installs an empty adapter so the old tab's rows vanish at once. Because
     * onQuestsLoaded keeps the received list object, this clear also empties that object.
     */
    private void resetList() {
        this.quests.clear();
        this.adapter = new QuestAdapter(this, this.quests);
        this.listView.setAdapter(this.adapter);
        this.loadingView.show();

    }

    @Override
    public final void onQuestsLoaded(ArrayList quests) {

        // Keeps the received list object itself rather than copying its items.
        this.quests = quests;
        this.adapter = new QuestAdapter(this, this.quests);
        this.listView.setAdapter(this.adapter);
        this.loadingView.hide();
    }

    @Override
    public final void onQuestsFailed() {

        // Only the spinner is hidden. After a tab switch the rows stay empty, because resetList
        // has already cleared them.
        this.loadingView.hide();
    }

    /**
     * Initialized when the instance is constructed, so it already exists when onCreate attaches it
     * to the list view.
     */
    private AdapterView.OnItemClickListener itemClickListener = new QuestItemClickListener(this);

    /**
     * Also runs right after onCreate, but needsRefresh is false at that point, so no second
     * request is made. For example, after a reward is collected on the daily tab, needsRefresh is
     * true and currentTab is 2, so "daily_quest" is requested again. The flag is not cleared here;
     * it stays true until onCreate or a detail screen resets it.
     */
    @Override
    public void onResume() {
        // Check if we need to refresh the list
        if (needsRefresh) {
            // Refresh according to the current tab
            switch (currentTab) {
                case 1:
                    NetworkManager.getInstance().requestQuests("quests", PlayerProfile.getInstance().getUserId(), this);

                    break;

                case 2:
                    NetworkManager.getInstance().requestQuests("daily_quest", PlayerProfile.getInstance().getUserId(), this);
                    break;
            }
            this.loadingView.show();
        }

        super.onResume();
    }
}
