/*
 * Runs the novice tutorial tasks as a small state machine driven by the action button: each tap
 * reads `stepState`, clears the container and builds the next screen or sends the next network
 * request. `NetworkManager` answers through the `TaskCallback`/`TaskStateListener` methods here.
 * `onTaskLoaded` shows a task, `onTaskFinished` shows the completion screen, and the failure
 * callbacks re-enable the button. The usual order is request task (0), show task (2), show rewards
 * (3), complete on the server, request the next task (4), and after the last task a closing
 * confirm step (5). `currentTask`, `allCompleted` and `stepState` carry the progress between taps,
 * and the shared container and buttons are reused by every step.
 */
package com.minelor.kings_empire.activity.novicetask;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.MainGameActivity;
import com.minelor.kings_empire.activity.building.ResourceCostAdapter;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.activity.items.ItemListAdapter;
import com.minelor.kings_empire.activity.quests.CashItemAdapter;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.game.events.BuildingEventDispatcher;
import com.minelor.kings_empire.model.resource.ResourceCost;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.net.api.callback.TaskCallback;
import com.minelor.kings_empire.net.api.callback.TaskStateListener;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.sound.SoundEngine;

public class MainNoviceTaskActivity extends BaseActivity implements
		View.OnClickListener, TaskCallback, TaskStateListener {

	// Logic data
	boolean isWelcome = true;
	/**
	 * True only when every objective of `currentTask` is completed, as computed in `onTaskLoaded`;
	 * it decides between showing rewards for claiming and returning to the task text.
	 */
	private boolean allCompleted = false;
	/**
	 * The task last delivered by `onTaskLoaded`, read by every later step; `onTaskFinished` may
	 * change its id to -2 to mark the end of the tutorial.
	 */
	private NoviceTask currentTask;
	/**
	 * Starts at -1, which matches no case in `onClick`, so until a step is set a tap on the action
	 * button only clears and re-adds the shared views.
	 */
	int stepState = -1;
	private static final int STATE_REQUEST_TASK = 0;
	private static final int STATE_TASK = 2;
	private static final int STATE_FINISH = 3;
	private static final int STATE_REQUEST_NEXT_TASK = 4;
	private static final int STATE_CONFIRM_1 = 5;

	// UI
	Animation mascotOutAnimation;
	private Animation panelOutAnimation;
	Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	Animation slideInAnimation;
	Animation slideOutAnimation;
	private TextView headerText;
	private TextView rewardText;
	private TextView bonusText;
	RelativeLayout container;
	ImageView mascotImage;
	TextView titleView;
	TextView descriptionView;
	Button actionButton;
	private Button dismissButton;
	LoadingView loadingView;
	RelativeLayout.LayoutParams contentLayoutParams = null;
	private View taskView = null;
	private View rewardView = null;
	private View completeView = null;
	/**
	 * Lazily filled cache from `BuildingType` ordinal to a fixed code, built once by
	 * `getBuildingTypeOrdinals`.
	 */
	private static int[] buildingTypeOrdinals;


	private Typeface typeface;

	// Strings
	private String pageName = "novicetask";

	/**
	 * Both animations are reloaded on every call so each close gets fresh listeners. Only the
	 * panel's animation is started here, on the container; the mascot's is loaded but not started
	 * in this method.
	 */
	final void playCloseAnimation() {
		panelOutAnimation = AnimationUtils.loadAnimation(this, R.anim.novice_task_out);
		mascotOutAnimation = AnimationUtils.loadAnimation(this, R.anim.mascot_out);
		panelOutAnimation.setAnimationListener(new OutroListener(this));
		mascotOutAnimation.setAnimationListener(new IntroListener(this));
		container.startAnimation(panelOutAnimation);
	}

	// Shows the welcome text on the first opening, otherwise requests the current task
	static void startNoviceTask(MainNoviceTaskActivity activity) {
		if (activity.isWelcome) {
			activity.titleView.setText(R.string.quest_welcome);
			activity.descriptionView.setText(R.string.quest_welcome_label);
			activity.actionButton.setText(R.string.quests_collect_button);
			// The next action-button tap then goes through `STATE_REQUEST_TASK` and fetches the
			// task; clearing `isWelcome` makes a later call skip the welcome text and request at
			// once.
			activity.stepState = STATE_REQUEST_TASK;
			activity.isWelcome = false;
		} else {
			// The reply arrives through `onTaskLoaded`, or through
			// `onRequestFailed`/`onRequestCancelled`, each of which hides this loading view again.
			NetworkManager.getInstance().requestNoviceTask(activity);
			activity.loadingView.show();
		}
	}

	// Task loading and UI switching
	@Override
	public final void onRequestCancelled() {
		loadingView.hide();
		// `onClick` disables the action button before sending a request; re-enabling it here lets
		// the user tap again, and since `stepState` is unchanged the same step is retried.
		actionButton.setEnabled(true);
	}

	@Override
	public final void onRequestFailed() {
		loadingView.hide();
		actionButton.setEnabled(true);
	}

	@Override
	public void onBackPressed() {
		// Runs the close animation instead of calling the superclass, so the back key goes through
		// the same exit path as the close button.
		playCloseAnimation();
	}

	private void showTask(NoviceTask task) {
		String name = getString(R.string.quest_quest) + " " + task.id + ":"
				+ task.title;
		// A fresh full-size layout params object is made for each content view added to the
		// container.
		contentLayoutParams = null;
		contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		taskView = null;
		taskView = getLayoutInflater().inflate(R.layout.novice_task, null);
		UiUtils.applyScale((ViewGroup) taskView);
		((TextView) taskView.findViewById(R.id.task_description))
				.setText(task.description);
		((TextView) taskView.findViewById(R.id.task_description))
				.setTypeface(typeface);
		((TextView) taskView.findViewById(R.id.task_title)).setText(name);
		((TextView) taskView.findViewById(R.id.task_title))
				.setTypeface(typeface);
		container.addView(taskView, contentLayoutParams);
		actionButton.setText(R.string.quests_collect_button);
		// The next tap on the action button goes to `STATE_TASK` in `onClick`, which swaps this
		// view for the reward view.
		stepState = STATE_TASK;
		actionButton.setEnabled(true);
	}
    
    private static Map collectResourceAmounts(NoviceTask task) {
        // Maps each resource name to its reward amount as a decimal string, for
        // `ResourceCostAdapter`. Only amounts above zero are added, so a reward of food 500 and
        // wood 0 gives {"food" → "500"}, and a reward with no positive resource gives an empty
        // map.
        Map map = new HashMap();
        ResourceCost cost = task.reward.resources;
        if (cost.food.amount > 0L)
            map.put("food", (new StringBuilder())
                    .append(cost.food.amount).toString());
        if (cost.wood.amount > 0L)
            map.put("wood", (new StringBuilder())
                    .append(cost.wood.amount).toString());
        if (cost.stone.amount > 0L)
            map.put("stone", (new StringBuilder())
                    .append(cost.stone.amount).toString());
        if (cost.gold.amount > 0L)
            map.put("gold", (new StringBuilder())
                    .append(cost.gold.amount).toString());
        if (cost.iron.amount > 0L)
            map.put("iron", (new StringBuilder())
                    .append(cost.iron.amount).toString());
        if (cost.gems.amount > 0L)
            map.put("gems", (new StringBuilder())
                    .append(cost.gems.amount).toString());
        return map;
    }
    
	@Override
	public final void onTaskLoaded(final NoviceTask task) {
		currentTask = task;
        // Assumes completion and clears the flag on the first unfinished objective; an empty
        // objective list therefore counts as all completed. Example: objectives [done, not done]
        // give false.
        allCompleted = true;
        for (int i = 0; i < task.objectives.size(); i++)
            if (!task.objectives.get(i).completed)
                allCompleted = false;

        // Only task 1, still unfinished, while `isWelcome` is set shows the welcome text instead
        // of the task. `stepState` then returns to `STATE_REQUEST_TASK`, and `isWelcome` is not
        // cleared here.
        if (task.id == 1 && !allCompleted && isWelcome) {
            titleView.setText(R.string.quest_welcome);
            descriptionView.setText(R.string.quest_welcome_label);
            actionButton.setText(R.string.quests_collect_button);
            stepState = STATE_REQUEST_TASK;
        } else {
            showTask(task);
        }
        // Both branches end the loading state begun in `startNoviceTask` or `onClick` and
        // re-enable the action button.
        loadingView.hide();
        actionButton.setEnabled(true);
	}

	@Override
	public final void onTaskFinished() {
		// Logs an event named from the task id, for example "task_guide_3" for task 3.
		com.analytics.tracking.Analytics.logEvent(this, String.format("task_guide_%d",
				new Object[] { Integer.valueOf(currentTask.id) }), "finished");
		NoviceTask task = currentTask;
        contentLayoutParams = null;
        contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        completeView = null;
        completeView = getLayoutInflater().inflate(R.layout.novice_task_complete, null);
        UiUtils.applyScale((ViewGroup) completeView);
        String name = (new StringBuilder()).append(getString(R.string.quest_quest)).append(" ").append(task.id).append(":").append(task.title).toString();
        ((TextView) completeView.findViewById(R.id.task_complete_title)).setText(name);
        ((TextView) completeView.findViewById(R.id.task_complete_title)).setTypeface(typeface);
        ((TextView) completeView.findViewById(R.id.task_congratulation)).setText(task.completionText);
        // The completion screen lists the same reward data as the reward view built in `onClick`.
        // Cash items and items are bound only when their lists are non-empty.
        GridViewInScrollView resourceGrid = (GridViewInScrollView) completeView.findViewById(R.id.task_complete_resources);
        Map amounts = collectResourceAmounts(task);
        resourceGrid.setAdapter(new ResourceCostAdapter(this, amounts));
        if (task.reward.cashItems.size() > 0)
            ((GridViewInScrollView) completeView.findViewById(R.id.task_reward_cashitems)).setAdapter(new CashItemAdapter(this, task.reward.cashItems));
        if (task.reward.items.size() > 0)
            ((ListViewInScrollView) completeView.findViewById(R.id.task_reward_items)).setAdapter(new ItemListAdapter(this, task.reward.items));
        // The effect plays only when the "sound_effect_on" preference is true, or when it is
        // missing, since the default is true. It was preloaded in `onCreate`.
        if (ActiveActivityHolder.getPreferences().getBoolean("sound_effect_on", true))
            SoundEngine.sharedEngine().playEffect(this, R.raw.build);
        container.addView(completeView, contentLayoutParams);
        // `STATE_CONFIRM_1` is kept so that a completion arriving in the closing step does not
        // send the flow back to requesting a task.
        if (stepState != STATE_CONFIRM_1)
            stepState = STATE_REQUEST_NEXT_TASK;
        actionButton.setText(R.string.quests_collect_button);
        actionButton.setEnabled(true);
        loadingView.hide();
        actionButton.setEnabled(true);
        // Task 2 alone triggers the tracker calls.
        if (currentTask.id == 2) {
            com.tracker.AchievementTracker.start();
            com.tracker.AchievementTracker.actionComplete("ACTION_ID_PLACEHOLDER");
        }
        // Task 16 is relabelled -2; `STATE_REQUEST_NEXT_TASK` in `onClick` checks for -2 to show
        // the closing text instead of requesting another task.
        if (currentTask.id == 16)
            currentTask.id = -2;
        return;
	}

	@Override
	public void onClick(final View v) {
		int guideCode = 0;
		switch (v.getId()) {
		case R.id.top_bar_close_button:
            // Disabled so a second tap cannot start the close animation again while it is already
            // running.
            dismissButton.setEnabled(false);
            playCloseAnimation();
            break;
        case R.id.task_action_button:
            // Each step disables the button first, then removes every child and re-adds only the
            // three shared controls. Each step's content view is therefore inflated from scratch,
            // and the title and description views stay detached unless a step adds them back.
            actionButton.setEnabled(false);
            container.removeAllViews();
            container.addView(loadingView);
            container.addView(actionButton);
            container.addView(dismissButton);
            switch (stepState) {
            case STATE_REQUEST_TASK:
                NetworkManager.getInstance().requestNoviceTask(this);
                loadingView.show();
                break;
            case STATE_TASK:
                NoviceTask task = currentTask;
                // Guide events are sent only for a task that still has unfinished objectives; the
                // reward view below is built either way.
                if (task != null && !allCompleted) {
                    ArrayList buildings = task.buildings;
                    switch (task.id) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                        // Each listed building is dispatched with a code picked through
                        // `getBuildingTypeOrdinals`. DWELLING (2) and WAREHOUSE (6) give 304,
                        // LUMBERMILL (7) 305, QUARRY (8) 307, IRONMINE (9) 306 and FARM (10) 308.
                        // Any other type, including one left at 0 in the table, falls to default
                        // and also gets 304.
                        for (int i = 0; i < buildings.size(); i++) {
                            // guide code per building type
                            switch (getBuildingTypeOrdinals() [ ((BuildingType) buildings.get(i)).ordinal() ]) {
                            default:
                                guideCode = 304;
                                break;
                            case 2:
                            case 6:
                            	guideCode = 304;
                            	break;
                            case 7:
                            	guideCode = 305;
                            	break;
                            case 8:
                            	guideCode = 307;
                            	break;
                            case 9:
                            	guideCode = 306;
                            	break;
                            case 10:
                            	guideCode = 308;
                            	break;
                            }
                            BuildingEventDispatcher.getInstance().dispatch((BuildingType) buildings.get(i), guideCode);
                        }

                        break;
                    case 4:
                        // Tasks 4 and 7 send a message to the main game handler instead of
                        // building events; tasks with other ids send nothing.
                        MainGameActivity.getInstance().handler.sendEmptyMessage(20);
                        break;
                    case 7:
                        MainGameActivity.getInstance().handler.sendEmptyMessage(25);
                        break;
                    default:
                        break;
                    }
                }
                contentLayoutParams = null;
                contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rewardView = null;
                rewardView = getLayoutInflater().inflate(R.layout.novice_task_reward, null);
                UiUtils.applyScale((ViewGroup) rewardView);
                String name = (new StringBuilder()).append(getString(R.string.quest_quest)).append(" ").append(task.id).append(":").append(task.title).toString();
                ((TextView) rewardView.findViewById(R.id.task_title)).setText(name);
                ((TextView) rewardView.findViewById(R.id.task_title)).setTypeface(typeface);
                headerText = (TextView) rewardView.findViewById(R.id.task_reward_objective_header);
                rewardText = (TextView) rewardView.findViewById(R.id.task_reward_received);
                bonusText = (TextView) rewardView.findViewById(R.id.task_reward_bonus);
                headerText.setTypeface(typeface);
                rewardText.setTypeface(typeface);
                bonusText.setTypeface(typeface);
                ((ListViewInScrollView) rewardView.findViewById(R.id.task_reward_objective_list)).setAdapter(new ObjectiveListAdapter(this, task.objectives, (byte) 0));
                GridViewInScrollView resourceGrid = (GridViewInScrollView) rewardView.findViewById(R.id.task_reward_resources);
                Map amounts = collectResourceAmounts(task);
                resourceGrid.setAdapter(new ResourceCostAdapter(this, amounts));
                if (task.reward.cashItems.size() > 0)
                    ((GridViewInScrollView) rewardView.findViewById(R.id.task_reward_cashitems)).setAdapter(new CashItemAdapter(this, task.reward.cashItems));
                if (task.reward.items.size() > 0)
                    ((ListViewInScrollView) rewardView.findViewById(R.id.task_reward_items)).setAdapter(new ItemListAdapter(this, task.reward.items));
                ListViewInScrollView bonusList = (ListViewInScrollView) rewardView.findViewById(R.id.task_reward_bonus_list);
                // The bonuses are copied one by one into a new list, so the adapter gets its own
                // list rather than `task.bonuses`.
                ArrayList bonuses = new ArrayList();
                for (int l = 0; l < task.bonuses.size(); l++)
                    bonuses.add(task.bonuses.get(l));

                bonusList.setAdapter(new ObjectiveListAdapter(this, bonuses));
                container.addView(rewardView, contentLayoutParams);
                // The next tap claims the reward when `allCompleted` holds; otherwise it
                // redisplays the task. The button label below matches that choice.
                stepState = STATE_FINISH;
                if (allCompleted)
                    actionButton.setText(R.string.quest_all_completed);
                else
                	actionButton.setText(R.string.quests_accept_button);
                actionButton.setEnabled(true);
                dismissButton.setEnabled(true);
                break;
            case STATE_FINISH:
                if (allCompleted) {
                    // The server reply reaches `onTaskFinished`, which builds the completion
                    // screen and moves on to `STATE_REQUEST_NEXT_TASK`.
                    NetworkManager.getInstance().completeNoviceTask(currentTask.id, this);
                    loadingView.show();
                    actionButton.setEnabled(false);
                } else {
                    // With objectives still open, the task view is shown again and `stepState`
                    // goes back to `STATE_TASK`, so the user can cycle between the task and its
                    // rewards.
                    showTask(currentTask);
                }
                break;
            case STATE_REQUEST_NEXT_TASK:
                // -2 is set by `onTaskFinished` after task 16. The title and description were
                // removed from the container at the top of this handler, so they are added back
                // here to show the closing message.
                if (currentTask.id == -2) {
                    titleView.setText(R.string.quest_finish);
                    descriptionView.setText(R.string.quest_bonus_gain);
                    actionButton.setText(R.string.common_close);
                    actionButton.setEnabled(true);
                    container.addView(titleView);
                    container.addView(descriptionView);
                    stepState = STATE_CONFIRM_1;
                    break;
                }
                NetworkManager.getInstance().requestNoviceTask(this);
                loadingView.show();
                break;
            case STATE_CONFIRM_1:
            	playCloseAnimation();
            	// Sets the player's novice task id to -1 while the close animation runs.
            	GameContext.getInstance().player.setNoviceTaskId(-1);
            	break;
            }
		}
	}

	/**
	 * Builds, once, an array indexed by `BuildingType.ordinal()` that holds a fixed code per
	 * constant, and caches it in `buildingTypeOrdinals`. Each entry is written in its own try
	 * block. If a constant is absent at run time, `NoSuchFieldError` skips only that entry, and
	 * its slot keeps the default 0. The `switch` in `onClick` sends 0 to its default case.
	 */
	private static int[] getBuildingTypeOrdinals()
    {
        int ordinals[] = buildingTypeOrdinals;
        if(ordinals != null) {
            return ordinals;
        }
        // Sized to the current number of enum constants, so any ordinal of a present constant is a
        // valid index.
        ordinals = (new int[BuildingType.values().length]);

        try {
        	ordinals[BuildingType.ACADEMY.ordinal()] = 11;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.BARRACKS.ordinal()] = 12;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.CASTLE.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.CHURCH.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.CITY_WALLS.ordinal()] = 14;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.CityWallsRepair.ordinal()] = 17;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.DWELLING.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.EMBASSY.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.FARM.ordinal()] = 10;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.Facebook.ordinal()] = 20;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.IRONMINE.ordinal()] = 9;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.KNIGHT_COLLEGE.ordinal()] = 13;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.LUMBERMILL.ordinal()] = 7;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.MARKET.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.Overview.ordinal()] = 19;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.QUARRY.ordinal()] = 8;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.RALLY_POINT.ordinal()] = 15;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.Territory.ordinal()] = 18;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.WAREHOUSE.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) { }
        
        try {
        	ordinals[BuildingType.WISHING_WELL.ordinal()] = 16;
        }
        catch (NoSuchFieldError ignored) { }
        
        buildingTypeOrdinals = ordinals;
        return ordinals;
    }
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_novice_task);
		// Replaces the field initializer: without a "welcome" extra in the intent, `isWelcome`
		// becomes false and the welcome text is skipped.
		isWelcome = getIntent().getBooleanExtra("welcome", false);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.build);

		ViewGroup background = (ViewGroup) findViewById(R.id.top_background);
		UiUtils.applyScale(background);
		background.setOnClickListener(new BackgroundClickListener(this));
		
		container = (RelativeLayout) findViewById(R.id.main_novice_task_container);
		// Clears the container's click listener.
		container.setOnClickListener(null);
		mascotImage = (ImageView) findViewById(R.id.task_mascot);
		dismissButton = (Button) findViewById(R.id.top_bar_close_button);
		dismissButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.novice_task_title);
		descriptionView = (TextView) findViewById(R.id.novice_task_description);
		actionButton = (Button) findViewById(R.id.task_action_button);
		actionButton.setOnClickListener(this);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		descriptionView.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		
		// One typeface is loaded here and applied to every text view, including those in views
		// inflated later, so it must be set before any task view is built.
		typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
		descriptionView.setTypeface(typeface);
		titleView.setTypeface(typeface);
		titleView.setText("");
		descriptionView.setText("");
		actionButton.setTypeface(typeface);

		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out);
		fadeInAnimation.setAnimationListener(new FadeInListener(this));
		fadeOutAnimation.setAnimationListener(new FadeOutListener(this));
		slideInAnimation.setAnimationListener(new SlideInListener(this));
		slideOutAnimation.setAnimationListener(new SlideOutListener(this));

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mascotImage.getLayoutParams();
		// The margin scales with the UI scale and the int cast truncates it; for example, a scale
		// of 1.5 gives 127.5, stored as 127 pixels.
		layoutParams.bottomMargin = (int) (85d * UiUtils.getScale());
		mascotImage.setLayoutParams(layoutParams);
		mascotImage.setVisibility(View.VISIBLE);
		// The mascot is made visible and then starts the fade-out animation, whose listener was
		// attached above.
		mascotImage.startAnimation(fadeOutAnimation);
	}
}
