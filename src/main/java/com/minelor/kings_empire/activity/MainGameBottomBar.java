/*
 * Builds the game screen's bottom bar by inflating a layout into this RelativeLayout, then wires
 * its buttons, mode panels, chat ticker and count badges. Most buttons open a screen with an
 * Intent. The shop and profile buttons instead queue a map move on the cocos2d GL thread. The two
 * mode panels move modeState between 0, 1 and 2 through enterDefaultMode, enterWorldMode and
 * enterCityMode, which swap icons, labels and button rows and queue a runnable on the GL thread.
 * Badge counts come from a BuildingData object that calls onDataChanged for three keys. The pop-up
 * menu is opened and closed by resizing its panel, with a static flag shared by every instance.
 */
package com.minelor.kings_empire.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.chat.ChatActivity;
import com.minelor.kings_empire.activity.chat.ChatMessage;
import com.minelor.kings_empire.activity.friends.FriendsActivity;
import com.minelor.kings_empire.activity.items.ItemsActivity;
import com.minelor.kings_empire.activity.mails.MailsActivity;
import com.minelor.kings_empire.activity.quests.QuestsActivity;
import com.minelor.kings_empire.activity.rank.RankActivity;
import com.minelor.kings_empire.activity.settings.SettingsActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.activity.territory.TerritoryActivity;
import emojiutil.EmojiSpanBuilder;
import com.minelor.kings_empire.data.buildings.BuildingData;
import com.minelor.kings_empire.data.items.ItemInfo;
import com.minelor.kings_empire.game.buildings.BuildingManager;
import com.minelor.kings_empire.game.events.BuildingEventDispatcher;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.net.api.listener.BottomBarListener;
import com.minelor.kings_empire.db.CleanupTasks;
import com.minelor.kings_empire.store.StoreActivity;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.map.MapPosition;
import com.minelor.kings_empire.utils.observer.DataChangeListener;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

/**
 * Acts as its own click, touch, bottom-bar and data-change listener, so every callback below reads
 * and writes the same fields.
 */
public class MainGameBottomBar extends RelativeLayout
        implements android.view.View.OnClickListener, android.view.View.OnTouchListener, BottomBarListener, DataChangeListener {

    private RelativeLayout bottomBarBg;
    /**
     * Current mode: enterDefaultMode sets 0, enterWorldMode sets 1 and enterCityMode sets 2.
     * onClick and onTouch pick their branch from it.
     */
    public int modeState;
    Context context;
    /**
     * A menu width in pixels, set as 5 design units times UiUtils.getScaleX(). onClick declares a
     * local of the same name and never changes this field.
     */
    private final int defaultState = 0;
    int menuWidthPx;
    int expandedWidthPx;
    boolean touchEnabled;
    /**
     * Picks which arrow restoreState shows: 1 means the down arrow, 2 the up arrow, and any other
     * value leaves both arrows alone.
     */
    int barMode;
    boolean barVisible;
    float touchStartX;
    float touchStartY;
    long lastTapTime;
    long lastReleaseTime;
    private RelativeLayout cityPanel;
    private RelativeLayout worldPanel;
    private RelativeLayout menuPanel;
    private ImageView cityIcon;
    private ImageView worldIcon;
    private TextView cityLabel;
    private TextView worldLabel;
    private TextView menuLabel;
    private LinearLayout cityButtons;
    private LinearLayout worldButtons;
    RelativeLayout chatBar;
    ImageView chatIcon;
    private TextView chatText;
    private Button questCountButton;
    private Button messageCountButton;
    private Button friendCountButton;
    private ImageView chatBadge;
    private ImageView questBadge;
    private ImageView newBadge;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private TranslateAnimation badgeAnimation;
    private ImageView arrowUp;
    private ImageView arrowDown;
    HorizontalScrollView scrollView;
    private Button questButton;
    private Button mailButton;
    private Button storeButton;
    private Button itemsButton;
    private Button friendsButton;
    private Button rankButton;
    private Button settingsButton;
    private Button territoryButton;
    private Button allianceButton;
    private Button shopButton;
    private Button profileButton;
    private ImageButton menuToggleButton;
    private ImageView menuIcon;
    /**
     * Flashing backpack drawable taken from itemsButton by startMenuAnimation. It stays null until
     * that runs, and the items click stops it.
     */
    AnimationDrawable pressAnimation;
    float touchDownScale;
    int pendingCount;
    /**
     * True while the quest badge sits on the closed menu toggle. When the menu opens, the badge
     * moves to newBadge and this flag is cleared.
     */
    private boolean questBadgeShown;
    private android.view.View.OnTouchListener childTouchListener;
    /**
     * When true, onInterceptTouchEvent takes every gesture away from the child views.
     */
    private boolean interceptChildTouch;
    /**
     * Source of the three badge counts. It is set and registered in the constructor and cleared by
     * unregisterListeners.
     */
    private BuildingData notificationData;
    /**
     * Static, so every bar instance in the process shares the open or closed state of the menu.
     */
    private static boolean isMenuOpen = false;

    /**
     * Resets fields first, then inflates the layout and looks up views. The view lookups must come
     * after the inflate, because findViewById only finds views once the layout is attached to this
     * view.
     */
    public MainGameBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideInAnimation = null;
        slideOutAnimation = null;
        badgeAnimation = null;
        arrowUp = null;
        arrowDown = null;
        scrollView = null;
        questButton = null;
        mailButton = null;
        storeButton = null;
        itemsButton = null;
        friendsButton = null;
        rankButton = null;
        settingsButton = null;
        territoryButton = null;
        allianceButton = null;
        shopButton = null;
        profileButton = null;
        menuToggleButton = null;
        menuIcon = null;

        // Design units are scaled to screen pixels, and the int cast truncates: with a scale of
        // 2.0 this gives 10 px.
        menuWidthPx = (int) (5.0 * UiUtils.getScaleX());
        touchDownScale = 0.0F;
        // Same scaling: with a scale of 2.0 this gives 628 px.
        expandedWidthPx = (int) (314.0 * UiUtils.getScaleX());
        barMode = 1;
        touchEnabled = true;
        barVisible = true;
        touchStartX = 0.0F;
        touchStartY = 0.0F;
        bottomBarBg = null;
        modeState = 0;
        touchEnabled = true;
        questBadgeShown = false;
        // Built here and attached to the scroll view below, so the scroll view's touches go to
        // this listener rather than to onTouch.
        childTouchListener = new FriendSendClickListener(this);
        interceptChildTouch = false;

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.main_game_bottom_bar, this);
        bottomBarBg = (RelativeLayout) findViewById(R.id.rlBottomBarBg);

        arrowUp = (ImageView) findViewById(R.id.bottom_bar_arrow_up);
        arrowDown = (ImageView) findViewById(R.id.bottom_bar_arrow_down);
        scrollView = (HorizontalScrollView) findViewById(R.id.bottom_bar_scroll);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setOnTouchListener(childTouchListener);

        questButton = (Button) findViewById(R.id.bottom_bar_btn_quest);
        mailButton = (Button) findViewById(R.id.bottom_bar_btn_mail);
        storeButton = (Button) findViewById(R.id.bottom_bar_btn_store);
        itemsButton = (Button) findViewById(R.id.bottom_bar_btn_items);
        friendsButton = (Button) findViewById(R.id.bottom_bar_btn_friends);
        rankButton = (Button) findViewById(R.id.bottom_bar_btn_rank);
        settingsButton = (Button) findViewById(R.id.bottom_bar_btn_setting);
        territoryButton = (Button) findViewById(R.id.bottom_bar_btn_territory);
        allianceButton = (Button) findViewById(R.id.bottom_bar_btn_alliance);
        shopButton = (Button) findViewById(R.id.bottom_bar_btn_shop);
        profileButton = (Button) findViewById(R.id.bottom_bar_btn_profile);
        menuToggleButton = (ImageButton) findViewById(R.id.bottom_bar_btn_menu_toggle);
        cityPanel = (RelativeLayout) findViewById(R.id.rlCity);
        worldPanel = (RelativeLayout) findViewById(R.id.rlWorld);
        menuPanel = (RelativeLayout) findViewById(R.id.rlMenu);
        cityIcon = (ImageView) findViewById(R.id.ivCityIcon);
        worldIcon = (ImageView) findViewById(R.id.ivWorldIcon);
        cityLabel = (TextView) findViewById(R.id.tvWorldOrCity);
        worldLabel = (TextView) findViewById(R.id.tvCityOrWorld);
        menuLabel = (TextView) findViewById(R.id.tvMenuOrCancel);
        cityButtons = (LinearLayout) findViewById(R.id.bottom_bar_city);
        worldButtons = (LinearLayout) findViewById(R.id.bottom_bar_world);
        chatBar = (RelativeLayout) findViewById(R.id.rlChatbar_bottombar);
        chatIcon = (ImageView) findViewById(R.id.ivChat_bottombar);
        chatText = (TextView) findViewById(R.id.tvChatText_bottombar);
        // A marquee only scrolls while the TextView is selected. A repeat limit of -1 makes it
        // scroll forever, so long chat lines keep moving.
        chatText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        chatText.setMarqueeRepeatLimit(-1);
        chatText.setSelected(true);
        chatBar.setVisibility(View.VISIBLE);
        chatText.setVisibility(View.VISIBLE);
        questCountButton = (Button) findViewById(R.id.bottom_bar_btn_quest_badge);
        messageCountButton = (Button) findViewById(R.id.bottom_bar_btn_mail_badge);
        friendCountButton = (Button) findViewById(R.id.bottom_bar_btn_friends_badge);
        chatBadge = (ImageView) findViewById(R.id.ivChatbadge_bottombar);
        // All three badge images start hidden. showQuestBadge and showNewBadge reveal them later.
        chatBadge.setVisibility(View.GONE);
        questBadge = (ImageView) findViewById(R.id.ivQuestbadge_bottombar);
        questBadge.setVisibility(View.GONE);
        newBadge = (ImageView) findViewById(R.id.ivNewbadge_bottombar);
        newBadge.setVisibility(View.GONE);
        // Setting a click listener, even a null one, marks the view clickable. The background
        // therefore takes taps inside the bar without doing anything.
        bottomBarBg.setOnClickListener(null);
        menuIcon = (ImageView) findViewById(R.id.ivMenuIcon_bottombar);
        // One typeface is loaded once and shared by every label and button text below.
        Typeface typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
        questCountButton.setTypeface(typeface);
        messageCountButton.setTypeface(typeface);
        chatText.setTypeface(typeface);
        questButton.setTypeface(typeface);
        mailButton.setTypeface(typeface);
        storeButton.setTypeface(typeface);
        itemsButton.setTypeface(typeface);
        friendsButton.setTypeface(typeface);
        rankButton.setTypeface(typeface);
        settingsButton.setTypeface(typeface);
        territoryButton.setTypeface(typeface);
        allianceButton.setTypeface(typeface);
        shopButton.setTypeface(typeface);
        profileButton.setTypeface(typeface);
        territoryButton.setTypeface(typeface);
        allianceButton.setTypeface(typeface);
        shopButton.setTypeface(typeface);
        profileButton.setTypeface(typeface);
        friendCountButton.setTypeface(typeface);
        cityLabel.setTypeface(typeface);
        worldLabel.setTypeface(typeface);
        menuLabel.setTypeface(typeface);
        // The menu is collapsed only when the shared flag says it is closed. The flag is forced to
        // false a few lines later either way.
        if (!isMenuOpen) {
            collapseMenu();
        }
        // Moves from 3 px to 0 px on x. It loops forever, and REVERSE makes it swing back and
        // forth instead of jumping.
        slideInAnimation = new TranslateAnimation(3F, 0.0F, 0.0F, 0.0F);
        slideInAnimation.setDuration(300L);
        slideInAnimation.setFillAfter(true);
        slideInAnimation.setRepeatCount(Animation.INFINITE);
        slideInAnimation.setRepeatMode(Animation.REVERSE);
        slideInAnimation.setInterpolator(new LinearInterpolator());
        // Same motion as slideInAnimation. showArrowDown plays it on the down arrow.
        slideOutAnimation = new TranslateAnimation(3F, 0.0F, 0.0F, 0.0F);
        slideOutAnimation.setDuration(300L);
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setRepeatCount(Animation.INFINITE);
        slideOutAnimation.setRepeatMode(Animation.REVERSE);
        slideOutAnimation.setInterpolator(new LinearInterpolator());
        // Every button and both mode panels send their taps to onClick, which chooses its branch
        // by view id.
        questButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        itemsButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        rankButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        menuToggleButton.setOnClickListener(this);
        territoryButton.setOnClickListener(this);
        allianceButton.setOnClickListener(this);
        shopButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        cityPanel.setOnClickListener(this);
        worldPanel.setOnClickListener(this);
        chatBar.setOnClickListener(null);
        // The chat bar reacts to raw touches instead of clicks, since its click listener was set
        // to null just above.
        chatBar.setOnTouchListener(new ErrorRunnable(this));
        isMenuOpen = false;
        // Asks for the latest chat line straight away, so the ticker has text soon after the bar
        // appears.
        requestChatMessages();
        if (notificationData != null) {
            notificationData.removeListener(this, "new_message_count");
            notificationData.removeListener(this, "new_quest_count");
            notificationData.removeListener(this, "new_friend_count");
            notificationData = null;
        }
        // Registers for the three count keys, then shows the current counts once, because
        // onDataChanged only fires on later changes.
        notificationData = GameContext.getInstance().getBuildingData();
        if (notificationData != null) {
            notificationData.addListener(this, "new_message_count");
            notificationData.addListener(this, "new_quest_count");
            notificationData.addListener(this, "new_friend_count");
            // A count of 3 shows the badge with the text "3". A count of 0 or less hides it as
            // INVISIBLE, which keeps its layout space.
            if (notificationData.newMessageCount > 0) {
                messageCountButton.setVisibility(View.VISIBLE);
                messageCountButton.setText((new StringBuilder()).append(notificationData.newMessageCount).toString());
            } else {

                messageCountButton.setVisibility(View.INVISIBLE);
            }
            if (notificationData.newQuestCount > 0) {
                questCountButton.setVisibility(View.VISIBLE);
                questCountButton.setText((new StringBuilder()).append(notificationData.newQuestCount).toString());
            } else {

                questCountButton.setVisibility(View.INVISIBLE);
            }
            // Unlike the other two, a zero friend count uses GONE, so the friend badge gives up
            // its space in the layout.
            if (notificationData.newFriendCount > 0) {
                friendCountButton.setVisibility(View.VISIBLE);
                friendCountButton.setText((new StringBuilder()).append(notificationData.newFriendCount).toString());
            } else {

                friendCountButton.setVisibility(View.GONE);
            }
        }
        // The bar starts with the down arrow showing and swinging.
        showArrowDown();
    }

    @Override
    public final void onDataCleared() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // City or World button
            case R.id.rlCity:
                // Both panels hide the new badge and close the menu before changing mode.
                newBadge.clearAnimation();
                newBadge.setVisibility(View.GONE);
                collapseMenu();
                // Mode 0 or 1 goes to enterCityMode, giving mode 2. Mode 2 goes to enterWorldMode,
                // giving mode 1.
                switch (modeState) {
                    case 0:
                        enterCityMode();
                        break;
                    case 1:
                        enterCityMode();
                        break;
                    case 2:
                        enterWorldMode();
                        break;
                }
                break;
            case R.id.rlWorld:
                newBadge.clearAnimation();
                newBadge.setVisibility(View.GONE);
                collapseMenu();
                // Mode 0 goes to enterWorldMode, giving mode 1. Mode 1 or 2 goes to
                // enterDefaultMode, giving mode 0.
                switch (modeState) {
                    case 0:
                        enterWorldMode();
                        break;
                    case 1:
                        enterDefaultMode();
                        break;
                    case 2:
                        enterDefaultMode();
                        break;
                }
                break;

            // Quests button
            case R.id.bottom_bar_btn_quest:
                Intent intent = new Intent();
                intent.setClass(context, QuestsActivity.class);
                // SINGLE_TOP reuses the activity when it is already on top instead of stacking a
                // second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            // Messages button
            case R.id.bottom_bar_btn_mail:
                Intent mailIntent = new Intent();
                mailIntent.setClass(context, MailsActivity.class);
                mailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(mailIntent);
                break;
            // Store button
            case R.id.bottom_bar_btn_store:
                Intent storeIntent = new Intent();
                storeIntent.setClass(context, StoreActivity.class);
                storeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(storeIntent);
                break;
            // Items button
            case R.id.bottom_bar_btn_items:
                Intent itemsIntent = new Intent();
                itemsIntent.setClass(context, ItemsActivity.class);
                itemsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                itemsIntent.putExtra("from", "city");
                context.startActivity(itemsIntent);
                ((Activity) context).overridePendingTransition(R.anim.window_show_animation, 0);
                // Stops the flashing started by startMenuAnimation, then puts back the static
                // backpack image. The null check covers the case where the flash never started.
                if (pressAnimation != null) {
                    pressAnimation.stop();
                }
                itemsButton.setBackgroundResource(R.drawable.btn_mainscreen_bottom_backpack_default);
                break;

            case R.id.bottom_bar_btn_friends:
                Intent friendIntent = new Intent();
                friendIntent.setClass(context, FriendsActivity.class);
                friendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(friendIntent);
                break;

            // Rank button
            case R.id.bottom_bar_btn_rank:
                Intent rankIntent = new Intent();
                rankIntent.setClass(context, RankActivity.class);
                rankIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(rankIntent);
                break;

            // Settings button
            case R.id.bottom_bar_btn_setting:
                Intent settingsIntent = new Intent();
                settingsIntent.setClass(context, SettingsActivity.class);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(settingsIntent);
                break;

            case R.id.bottom_bar_btn_territory:
                // Unlike the other screens, this one is started without FLAG_ACTIVITY_SINGLE_TOP,
                // and it gets a "tab" extra of "villages".
                Intent territoryIntent = new Intent(context, TerritoryActivity.class);
                territoryIntent.putExtra("tab", "villages");
                context.startActivity(territoryIntent);
                break;

            case R.id.bottom_bar_btn_alliance:
                new AllianceDialog(this, MainGameActivity.instance).show();
                break;

            // Shop button
            case R.id.bottom_bar_btn_shop:
                // Queues a map move to the player's posX and posY on the GL thread through
                // runOnGlThread.
                runOnGlThread(new MapPosition(
                        Integer.valueOf(GameContext.getInstance().player.posX),
                        Integer.valueOf(GameContext.getInstance().player.posY)));
                break;

            // Profile button
            case R.id.bottom_bar_btn_profile:
                // Looks up the player's home item by homeId and moves the map to that item's x and
                // y.
                ItemInfo itemInfo = CleanupTasks.getInstance().getItem(
                        GameContext.getInstance().player.homeId);
                runOnGlThread(new MapPosition(Integer.valueOf(itemInfo
                        .getX()), Integer.valueOf(itemInfo.getY())));
                break;

                // Menu toggle button
            case R.id.bottom_bar_btn_menu_toggle:
                // The shared flag decides whether this tap opens or closes the menu.
                if (!isMenuOpen) {
                    // Opening the menu sizes the panel to 79 by 144 design pixels, at the parent's
                    // right. Closing sets it back to 0 by 0.
                    int menuWidthPx = (int) (79.0 * UiUtils.getScaleX());
                    int menuHeightPx = (int) (144.0 * UiUtils.getScaleY());
                    android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                            menuWidthPx, menuHeightPx);
                    // The rule has to be added on every open, because collapseMenu replaces the
                    // layout params with new ones that have no rules.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    menuPanel.setLayoutParams(layoutParams);
                    isMenuOpen = true;
                    // A quest badge waiting on the closed toggle moves to newBadge inside the
                    // menu, and the toggle's badge is hidden.
                    if (questBadgeShown) {
                        showNewBadge();
                        questBadge.clearAnimation();
                        questBadge.setVisibility(View.GONE);
                    }
                } else {
                    // Closing the menu also hides newBadge, so a moved quest badge is dropped at
                    // this point.
                    collapseMenu();
                    newBadge.clearAnimation();
                    newBadge.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enlarges the label on ACTION_DOWN and restores it on ACTION_UP or ACTION_CANCEL. Other
     * actions leave the size unchanged.
     */
    private static void scaleButtonText(Button button, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // TextView.setTextSize(float) takes scaled pixels (sp), so these sizes follow the
                // user's font scale.
                button.setTextSize(17F);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                button.setTextSize(14F);
                break;
            default:
                return;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.bottom_bar_btn_mail:
                scaleButtonText(mailButton, event);
                break;

            case R.id.bottom_bar_btn_quest:
                scaleButtonText(questButton, event);
                break;

            case R.id.bottom_bar_btn_store:
                scaleButtonText(storeButton, event);
                break;

            case R.id.bottom_bar_btn_items:
                scaleButtonText(itemsButton, event);
                break;

            case R.id.bottom_bar_btn_friends:
                scaleButtonText(friendsButton, event);
                break;

            case R.id.bottom_bar_btn_rank:
                scaleButtonText(rankButton, event);
                break;

            case R.id.bottom_bar_btn_setting:
                scaleButtonText(settingsButton, event);
                break;

            case R.id.bottom_bar_btn_territory:
                scaleButtonText(territoryButton, event);
                break;

            case R.id.bottom_bar_btn_alliance:
                scaleButtonText(allianceButton, event);
                break;

            case R.id.bottom_bar_btn_shop:
                scaleButtonText(shopButton, event);
                break;

            case R.id.bottom_bar_btn_profile:
                scaleButtonText(profileButton, event);
                break;


            case R.id.bottom_bar_btn_menu_toggle:
                // On release, the toggle icon goes back to its default image for the current mode:
                // 0 shows the world image, 1 the city image and 2 the menu image. These match what
                // the enter*Mode methods set on menuIcon.
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    switch (modeState) {
                        case 0:
                            menuIcon
                                    .setBackgroundResource(R.drawable.btn_world_bg_default);
                            break;
                        case 1:
                            menuIcon
                                    .setBackgroundResource(R.drawable.btn_city_bg_default);
                            break;
                        case 2:
                            menuIcon
                                    .setBackgroundResource(R.drawable.btn_menu_bg_default);
                            break;
                    }
                }
                // Only ACTION_DOWN and ACTION_CANCEL go on to set the pressed image. A modeState
                // outside 0 to 2 falls through to default and returns false.
                if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_CANCEL)
                    break;
                switch (modeState) {
                    case 0:
                        menuIcon
                                .setBackgroundResource(R.drawable.btn_world_bg_pressed);
                        return false;
                    case 1:
                        menuIcon
                                .setBackgroundResource(R.drawable.btn_city_bg_pressed);
                        return false;
                    case 2:
                        menuIcon
                                .setBackgroundResource(R.drawable.btn_menu_bg_pressed);
                        return false;
                }
            default:
                break;
        }
        return false;
    }

    private void showArrowDown() {
        // Uses INVISIBLE for the up arrow, so both arrows keep their places in the layout.
        arrowDown.setVisibility(View.VISIBLE);
        arrowDown.clearAnimation();
        arrowDown.startAnimation(slideOutAnimation);
        arrowUp.clearAnimation();
        arrowUp.setVisibility(View.INVISIBLE);
    }

    private void showNewBadge() {
        // Clears the flag because the badge now shows on newBadge instead of on the toggle.
        questBadgeShown = false;
        newBadge.setVisibility(View.VISIBLE);
        newBadge.clearAnimation();
        // Shares slideInAnimation with the up arrow in restoreState. Starting it here restarts the
        // one animation object both views use.
        newBadge.startAnimation(slideInAnimation);
    }

    final void restoreState() {
        // Called from enterDefaultMode to bring back the arrow that enterCityMode and
        // enterWorldMode hid.
        if (barMode == 1) {
            showArrowDown();
        } else if (barMode == 2) {
            arrowUp.setVisibility(View.VISIBLE);
            arrowUp.clearAnimation();
            arrowUp.startAnimation(slideInAnimation);
            arrowDown.clearAnimation();
            arrowDown.setVisibility(View.INVISIBLE);
        }
    }

    private void collapseMenu() {
        // The menu is hidden by shrinking its panel to 0 by 0 instead of changing its visibility.
        // These new params hold no alignment rule.
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                0, 0);
        menuPanel.setLayoutParams(layoutParams);
        isMenuOpen = false;
    }

    private void enterCityMode() {
        // The code-21 message goes to MainGameActivity's handler only when leaving mode 1.
        // enterDefaultMode sends the same code in every case.
        if (modeState == 1) {
            Message msg = new Message();
            msg.what = 21;
            msg.obj = null;
            MainGameActivity.getInstance().handler.sendMessage(msg);
        }
        modeState = 2;
        arrowUp.clearAnimation();
        arrowDown.clearAnimation();
        // GONE removes both arrows from the layout, unlike the INVISIBLE used in showArrowDown.
        arrowUp.setVisibility(View.GONE);
        arrowDown.setVisibility(View.GONE);
        cityIcon.setBackgroundResource(R.drawable.btn_city_bg_default);
        worldIcon.setBackgroundResource(R.drawable.btn_world_bg_default);
        menuIcon.setBackgroundResource(R.drawable.btn_menu_bg_default);
        cityLabel.setText(R.string.city_txt);
        worldLabel.setText(getResources().getString(R.string.world));
        menuLabel.setText(R.string.cancel);
        // Both button rows and the chat bar are hidden in this mode. showChatBar brings the chat
        // bar back.
        cityButtons.setVisibility(View.GONE);
        worldButtons.setVisibility(View.GONE);
        // Hide Chat Bar
        chatBar.setVisibility(View.GONE);
        chatText.setVisibility(View.GONE);
        CityModeRunnable runnable = new CityModeRunnable(this);
        // queueEvent runs the runnable on the GL render thread, where cocos2d scene changes
        // belong, instead of on the UI thread.
        CCDirector.sharedDirector().getOpenGLView().queueEvent(runnable);
    }

    // Opens the chat screen.
    static void openChat(MainGameBottomBar bar) {
        Intent intent = new Intent();
        intent.setClass(bar.context, ChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        bar.context.startActivity(intent);
    }

    public final void enterWorldMode() {
        // Runs whatever the current mode is, with no check. It shows the row in cityButtons and
        // hides the row in worldButtons.
        modeState = 1;
        arrowUp.clearAnimation();
        arrowDown.clearAnimation();
        arrowUp.setVisibility(View.GONE);
        arrowDown.setVisibility(View.GONE);
        cityIcon.setBackgroundResource(R.drawable.btn_menu_bg_default);
        worldIcon.setBackgroundResource(R.drawable.btn_world_bg_default);
        menuIcon.setBackgroundResource(R.drawable.btn_city_bg_default);
        cityLabel.setText(R.string.cancel);
        worldLabel.setText(getResources().getString(R.string.world));
        menuLabel.setText(R.string.city_txt);
        cityButtons.setVisibility(View.VISIBLE);
        worldButtons.setVisibility(View.GONE);
        // Hide Chat Bar
        chatBar.setVisibility(View.GONE);
        chatText.setVisibility(View.GONE);
        WorldModeRunnable runnable = new WorldModeRunnable(this);
        CCDirector.sharedDirector().getOpenGLView().queueEvent(runnable);
        // After the GL work is queued, the activity is told about the mode change, and any
        // pendingTarget in GameContext is dropped.
        MainGameActivity.updateMode();
        GameContext.getInstance().pendingTarget = null;
    }

    public final void enterDefaultMode() {
        // BuildingManager is reset only when leaving mode 1. The check must come before modeState
        // is overwritten on the next line.
        if (modeState == 1) {
            BuildingManager.getInstance().reset();
        }
        modeState = 0;
        // Brings back the barMode arrow, because the other modes set both arrows to GONE.
        restoreState();
        cityIcon.setBackgroundResource(R.drawable.btn_menu_bg_default);
        worldIcon.setBackgroundResource(R.drawable.btn_city_bg_default);
        menuIcon.setBackgroundResource(R.drawable.btn_world_bg_default);
        cityLabel.setText(R.string.cancel);
        worldLabel.setText(R.string.city_txt);
        menuLabel.setText(getResources().getString(R.string.world));
        cityButtons.setVisibility(View.GONE);
        worldButtons.setVisibility(View.VISIBLE);
        // While a BuildingEventDispatcher is active, the GL runnable and updateMode are skipped.
        // The top bar, the code-21 message and the pendingTarget reset below still happen.
        if (BuildingEventDispatcher.getActive() == null) {
            Runnable runnable = new DefaultModeRunnable(this);
            CCDirector.sharedDirector().getOpenGLView().queueEvent(runnable);
            MainGameActivity.updateMode();
        }
        // The chat bar is not shown again here; callers use showChatBar for that.
        MainGameActivity.getInstance().topBar
                .setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.obj = null;
        msg.what = 21;
        MainGameActivity.getInstance().handler.sendMessage(msg);

        GameContext.getInstance().pendingTarget = null;

    }

    @Override
    public final void onDataChanged(String key) {
        // Each key is checked in its own if. An unknown key changes nothing, and a null key throws
        // at this first equals call.
        if (key.equals("new_message_count")) {
            // Reads notificationData without a null check. This relies on the listener being
            // removed before the field is cleared, as unregisterListeners does.
            if (notificationData.newMessageCount > 0) {
                messageCountButton.setVisibility(View.VISIBLE);
                messageCountButton.setText((new StringBuilder()).append(notificationData.newMessageCount).toString());
            } else {

                messageCountButton.setVisibility(View.INVISIBLE);
            }
        }
        if (key.equals("new_quest_count")) {
            if (notificationData.newQuestCount > 0) {
                questCountButton.setVisibility(View.VISIBLE);
                questCountButton.setText((new StringBuilder()).append(notificationData.newQuestCount).toString());
            } else {

                questCountButton.setVisibility(View.INVISIBLE);
            }
        }
        if ("new_friend_count".equals(key)) {
            if (notificationData.newFriendCount > 0) {
                friendCountButton.setVisibility(View.VISIBLE);
                friendCountButton.setText((new StringBuilder()).append(notificationData.newFriendCount).toString());
            } else {
                friendCountButton.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public final void showLatestChat(ArrayList messages) {
        // A null or empty list leaves the ticker text as it was. Only the first message in the
        // list is shown.
        if (messages != null && messages.size() > 0) {
            if (!CleanupTasks.getInstance().isBlocked(
                    ((ChatMessage) messages.get(0)).sender)) {
                // A sender "K1" with text "hi" becomes "[K1]:hi", and emoji codes in it are turned
                // into image spans.
                String line = (new StringBuilder())
                        .append("[")
                        .append(((ChatMessage) messages.get(0)).sender)
                        .append("]:")
                        .append(((ChatMessage) messages.get(0)).text).toString();
                chatText.setText(EmojiSpanBuilder.build(line, context));
            } else {

                // A message from a blocked sender blanks the ticker rather than leaving the old
                // line on screen.
                chatText.setText("");
            }
        }
    }

    public final void requestChatMessages() {
        // Passes this bar as the listener for the request.
        NetworkManager.getInstance().fetchChatMessages(-1L, 1, 1, 30, this);
    }

    public int getbottomBarBgHeight() {
        // Subtracts 3 px from the background's height. Before the first layout getHeight() is 0,
        // so this returns -3.
        return bottomBarBg.getHeight()-3;
    }

    public final void refreshDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindow().getWindowManager()
                .getDefaultDisplay().getMetrics(metrics);
    }

    public final void unregisterListeners() {
        // The null check makes a second call do nothing.
        if (notificationData != null) {
            notificationData.removeListener(this, "new_message_count");
            notificationData.removeListener(this, "new_quest_count");
            notificationData.removeListener(this, "new_friend_count");
            notificationData = null;
        }
    }

    public final void startMenuAnimation() {
        // The background is set to an animation resource, and the resulting drawable is kept in
        // pressAnimation so the items click can stop it.
        itemsButton.setBackgroundResource(R.anim.bottom_bar_backpack_flash);
        pressAnimation = (AnimationDrawable) itemsButton.getBackground();
        (new Handler()).postDelayed(new ResponseRunnable(this), 50L);
    }

    public final void showQuestBadge() {
        // With the menu closed, the badge bounces on the toggle and questBadgeShown remembers it.
        // With the menu open, it goes straight to newBadge.
        if (!isMenuOpen) {
            questBadgeShown = true;
            // The bounce, 5 px upward and back forever, is built once on first use and reused
            // after that.
            if (badgeAnimation == null) {
                badgeAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -5F);
                badgeAnimation.setDuration(300L);
                badgeAnimation.setFillAfter(true);
                badgeAnimation.setRepeatCount(Animation.INFINITE);
                badgeAnimation.setRepeatMode(Animation.REVERSE);
                badgeAnimation.setInterpolator(new LinearInterpolator());
            }
            questBadge.setVisibility(View.VISIBLE);
            questBadge.clearAnimation();
            questBadge.startAnimation(badgeAnimation);
        } else {
            showNewBadge();
        }
    }


    /**
     * Enables or disables the bar's buttons and mode panels: a screen opened over the game
     * disables them, and enables them again when it closes.
     */
    public final void setButtonEnabled(boolean enabled) {
        // Stores the flag, then applies it to the 14 views listed below.
        touchEnabled = enabled;
        // The chat bar and the scroll view are not in this list, so they keep taking touches while
        // the buttons are disabled.
        View[] views = {questButton, mailButton, storeButton, itemsButton, friendsButton, rankButton, settingsButton,
                territoryButton, allianceButton, shopButton, profileButton, menuToggleButton, cityPanel, worldPanel};
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    public final void showChatBar() {
        // Reverses the hiding done by enterCityMode and enterWorldMode.
        chatBar.setVisibility(View.VISIBLE);
        chatText.setVisibility(View.VISIBLE);
    }

    private void runOnGlThread(MapPosition position) {
        // The TransportAdapter carries the target position and runs on the GL thread, like the
        // mode runnables.
        TransportAdapter runnable = new TransportAdapter(this, position);
        CCDirector.sharedDirector().getOpenGLView()
                .queueEvent(runnable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While interceptChildTouch is true, the bar takes every gesture from its children, so
        // none of its buttons receive touches.
        return interceptChildTouch ? true : super
                .onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false while intercepting, so the bar does not consume the gesture either, and
        // Android offers it to the parent views instead.
        return interceptChildTouch ? false : super.onTouchEvent(event);
    }

    public void setInterceptChildTouch(boolean intercept) {
        // Controls the interception used by onInterceptTouchEvent and onTouchEvent. It takes
        // effect from the next touch event.
        interceptChildTouch = intercept;
    }

}
