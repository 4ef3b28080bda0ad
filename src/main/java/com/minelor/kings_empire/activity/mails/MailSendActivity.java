/*
 * Composes and sends a mail inside a TabActivity whose six tabs hold emoji pages. onCreate wires
 * the recipient, subject and content fields to listener classes that each receive this activity,
 * and fills the fields in advance from Intent extras. It then builds the emoji tabs, opening on
 * tab two, and asks NetworkManager for the speaker items of the alliance or personal group. That
 * reply sets recipientFound and loads the first item's image, which reaches handler as message
 * 402. The bottom emoji panel switches between a short and a tall scaled height through hidePanel
 * and showPanel, with panelOpen tracking which one is in effect. Send results arrive through
 * onMailSent and onMailSendFailed.
 */
package com.minelor.kings_empire.activity.mails;

import android.app.TabActivity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.MainGameActivity;
import com.minelor.kings_empire.activity.chat.EmojiGridAdapter;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import emojidata.EmojiData;
import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.callback.ListDataCallback;
import com.minelor.kings_empire.network.api.callback.MailCallback;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.DataObserver;
import com.minelor.kings_empire.utils.ImageLoader;
import com.minelor.spartanwar.utils.widget.ScrollLayout;
import com.minelor.kings_empire.utils.UiUtils;

import java.util.ArrayList;

public class MailSendActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener, ListDataCallback, MailCallback,
        DataObserver {
    RelativeLayout bottomPanel;
    private Button backButton;
    private TextView titleView;
    ImageView iconView;
    EditText recipientEdit;
    EditText subjectEdit;
    EditText contentEdit;
    private TextView recipientHint;
    private TextView subjectHint;
    private TextView contentHint;
    private String userName;
    String allMembers;
    Button sendButton;
    Button cancelButton;
    CheckBox syncCheck;
    LoadingView loadingView;
    private MailData mail;
    InputMethodManager inputMethodManager;
    private TabHost tabHost;
    private ScrollLayout emojiLayout1;
    private ScrollLayout emojiLayout2;
    private ScrollLayout emojiLayout3;
    private ScrollLayout emojiLayout4;
    private ScrollLayout emojiLayout5;
    private ScrollLayout emojiLayout6;
    private ViewGroup dotContainer;
    private boolean pending = false;
    /**
     * True only while showPanel's tall layout is in effect; onBackPressed reads it to close the
     * panel before leaving the screen.
     */
    boolean panelOpen = false;
    boolean allianceMail = false;
    boolean ready = true;
    /**
     * Set by the speaker item reply and by the image callback; onMailSent reads it to decide
     * whether to lower the speaker count.
     */
    private boolean recipientFound = false;
    /**
     * Public handler bound to this activity; onImageLoaded sends it the loaded drawable.
     */
    public Handler handler = new MailMessageHandler(this);
    /**
     * One listener shared by every emoji GridView built in loadEmojiPage.
     */
    private AdapterView.OnItemClickListener emojiClickListener = new EmojiClickListener(this);
    /**
     * These are static, so all instances share them. They hold the dots of the emoji tab shown
     * last, one dot per page.
     */
    static ImageView[] dots;
    private static ImageView currentDot;

    /**
     * Rebuilds only the page dots for an emoji set of count entries, at 21 entries per page; the
     * grids are left alone. The division is integer, so Math.ceil has nothing left to round. For
     * example, 42 gives 42 % 21 == 0 and 2 pages, 45 gives 45 / 21 + 1 = 3 pages, and 0 gives no
     * dots. The first dot is white and the others are grey-white.
     */
    private void updateDots(int count) {
        int pageNumber = 0;
        int dotCount = 0;

        if (count % 21 == 0) {
            pageNumber = (int) Math.ceil(count / 21);
        }
        else {
            pageNumber = (int) Math.ceil(count / 21 + 1);
        }
        dotContainer.removeAllViews();
        dots = new ImageView[pageNumber];

        while (dotCount < pageNumber) {
            currentDot = new ImageView(this);
            currentDot.setLayoutParams(new ViewGroup.LayoutParams(30, 10));
            dots[dotCount] = currentDot;
            if (dotCount == 0) {
                dots[dotCount].setImageResource(R.drawable.star_white);
            }
            else {
                dots[dotCount].setImageResource(R.drawable.star_greywhite);
            }
            dotContainer.addView(dots[dotCount]);
            dotCount++;
        }
    }

    /**
     * Builds one 7-column GridView per 21-emoji page into the given layout, plus a matching dot
     * for each page, using the same page count as updateDots. Each EmojiGridAdapter gets the whole
     * array and its own page index, and every grid shares emojiClickListener. A null or empty
     * array leaves both the layout and the dots as they were.
     */
    private void loadEmojiPage(String[] emojis, ScrollLayout layout) {
        if (emojis != null && emojis.length != 0) {
            int pageNumber = 0;
            int dotCount = 0;

            // Clears the previous tab's dots before counting the pages for this one.
            dotContainer.removeAllViews();
            if (emojis.length % 21 == 0) {
                pageNumber = (int) Math.ceil(emojis.length / 21);
            }
            else {
                pageNumber = (int) Math.ceil(emojis.length / 21 + 1);
            }
            dots = new ImageView[pageNumber];
            while (dotCount < pageNumber) {
                currentDot = new ImageView(this);
                currentDot.setLayoutParams(new ViewGroup.LayoutParams(30, 10));
                dots[dotCount] = currentDot;
                GridView gridView = new GridView(this);
                EmojiGridAdapter emojiAdapter = new EmojiGridAdapter(this, emojis, dotCount);

                gridView.setAdapter(emojiAdapter);
                gridView.setNumColumns(7);
                // A transparent selector, so tapped cells show no highlight.
                gridView.setSelector(android.R.color.transparent);
                layout.addView(gridView);
                gridView.setOnItemClickListener(this.emojiClickListener);
                if (dotCount == 0) {
                    dots[dotCount].setImageResource(R.drawable.star_white);
                }
                else {
                    dots[dotCount].setImageResource(R.drawable.star_greywhite);
                }
                dotContainer.addView(dots[dotCount]);
                dotCount++;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mail_send_layout);
        // A true "alliance" extra changes both the member label below and the speaker group
        // requested at the end of onCreate.
        allianceMail = getIntent().getBooleanExtra("alliance", false);
        this.overridePendingTransition(R.anim.window_show_animation, 0);
        UiUtils.adaptLayout((ViewGroup) findViewById(R.id.body));
        findViewById(R.id.title_icon).setVisibility(View.GONE);
        findViewById(R.id.title_help).setVisibility(View.GONE);
        backButton = (Button) findViewById(R.id.title_back);
        recipientHint = (TextView) findViewById(R.id.mail_text_frame01);
        recipientEdit = (EditText) findViewById(R.id.mail_text_content01);
        subjectHint = (TextView) findViewById(R.id.mail_text_frame02);
        subjectEdit = (EditText) findViewById(R.id.mail_text_content02);
        contentEdit = (EditText) findViewById(R.id.mail_text_content03);
        contentHint = (TextView) findViewById(R.id.mail_text_frame03);
        syncCheck = (CheckBox) findViewById(R.id.mail_sync);
        syncCheck.setEnabled(true);
        sendButton = (Button) findViewById(R.id.mail_send);
        cancelButton = (Button) findViewById(R.id.mail_cancel);
        cancelButton.setEnabled(false);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(getResources().getString(R.string.tip_mail_title));
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        TextView serverName = (TextView) findViewById(R.id.server_name);
        if (allianceMail) {
            // Shows the member count minus one; for example, an alliance of 10 members shows "X
            // 9".
            serverName.setText("X " + ((GameContext.getInstance().alliance.memberCount - 1)));
        }
        iconView = (ImageView) findViewById(R.id.mail_sync_icon);
        bottomPanel = (RelativeLayout) findViewById(R.id.bottom_recon_panel);
        emojiLayout1 = (ScrollLayout) findViewById(R.id.emojiLayout1);
        emojiLayout2 = (ScrollLayout) findViewById(R.id.emojiLayout2);
        emojiLayout3 = (ScrollLayout) findViewById(R.id.emojiLayout3);
        emojiLayout4 = (ScrollLayout) findViewById(R.id.emojiLayout4);
        emojiLayout5 = (ScrollLayout) findViewById(R.id.emojiLayout5);
        emojiLayout6 = (ScrollLayout) findViewById(R.id.emojiLayout6);
        dotContainer = (ViewGroup) findViewById(R.id.doguo_dots_container);
        sendButton.setEnabled(false);
        Typeface typeFace = UiUtils.loadTypeface("Georgia Bold.ttf");

        serverName.setTypeface(typeFace);
        recipientHint.setTypeface(typeFace);
        recipientEdit.setTypeface(typeFace);
        subjectHint.setTypeface(typeFace);
        subjectEdit.setTypeface(typeFace);
        contentEdit.setTypeface(typeFace);
        contentHint.setTypeface(typeFace);
        cancelButton.setTypeface(typeFace);
        titleView.setTypeface(typeFace);
        sendButton.setOnClickListener(new SendClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        syncCheck.setOnCheckedChangeListener(new SyncCheckListener(this));
        recipientEdit.addTextChangedListener(new RecipientTextWatcher(this));
        recipientEdit.setOnTouchListener(new RecipientTouchListener(this));
        subjectEdit.setOnTouchListener(new SubjectTouchListener(this));
        subjectEdit.addTextChangedListener(new RecipientWatcher(this));
        contentEdit.setOnTouchListener(new ContentTouchListener(this));
        // Fills the fields before the tabs exist; the same method runs again at the end of
        // onCreate.
        loadIntentData();
        tabHost = this.getTabHost();
        tabHost.addTab(tabHost.newTabSpec("emoji_bt01").setIndicator("").setContent(R.id.emojiLayout1));
        tabHost.addTab(tabHost.newTabSpec("emoji_bt02").setIndicator("").setContent(R.id.emojiLayout2));
        tabHost.addTab(tabHost.newTabSpec("emoji_bt03").setIndicator("").setContent(R.id.emojiLayout3));
        tabHost.addTab(tabHost.newTabSpec("emoji_bt04").setIndicator("").setContent(R.id.emojiLayout4));
        tabHost.addTab(tabHost.newTabSpec("emoji_bt05").setIndicator("").setContent(R.id.emojiLayout5));
        tabHost.addTab(tabHost.newTabSpec("emoji_bt06").setIndicator("").setContent(R.id.emojiLayout6));
        // Tab two opens first. Its radio button is checked before the listener is attached, so
        // this check does not reach onCheckedChanged.
        tabHost.setCurrentTabByTag("emoji_bt02");
        ((RadioGroup) findViewById(R.id.tab_group)).check(R.id.emoji_bt02);
        ((RadioGroup) findViewById(R.id.tab_group)).setOnCheckedChangeListener(this);
        // Builds the pages only when the layout is still empty; otherwise it just redraws the
        // dots, as switching to this tab does.
        if (this.emojiLayout2.getChildCount() > 0) {
            updateDots(EmojiData.emojiSet2.length);
        }
        else {
            loadEmojiPage(EmojiData.emojiSet2, this.emojiLayout2);
        }
        // Starts with the panel collapsed at its short height.
        hidePanel();
        // Reads the extras a second time and resets panelOpen to false.
        loadIntentData();
        String group = allianceMail ? "alliance_speaker" : "personal_speaker";
        // The reply arrives in onListLoaded; onLoadFailed does nothing.
        NetworkManager.getInstance().requestItems(null, 0, group, this, false);
    }

    @Override
    protected void onResume() {
        // Records this activity as the current one before the superclass resumes.
        ActiveActivityHolder.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Enables the main game's bottom menu buttons again when this screen is destroyed,
        // provided that menu exists.
        if (MainGameActivity.getInstance().bottomMenu != null) {
            MainGameActivity.getInstance().bottomMenu.setButtonEnabled(true);
        }
    }

    /**
     * Fills the recipient and subject from extras in priority order. A MailData under "mail" makes
     * a reply: the reply format string is put before its subject, its sender becomes the
     * recipient, and focus goes to the content. Otherwise "user_name" or "all_member" sets the
     * recipient and focuses the subject. Failing both, a non-empty "player_city_name", and after
     * it "friend_name", sets only the recipient. The method also fetches the input method manager
     * that showPanel uses, and marks the panel as closed.
     */
    private void loadIntentData() {
        mail = (MailData) getIntent().getSerializableExtra("mail");
        userName = getIntent().getStringExtra("user_name");
        allMembers = getIntent().getStringExtra("all_member");
        String playCityName = getIntent().getStringExtra("player_city_name");
        String friendName = getIntent().getStringExtra("friend_name");
        if (mail != null) {
            subjectEdit.setText(new StringBuilder(String.valueOf(getString(R.string.mail_reply_format))).append(
                    mail.getSubject()).toString());
            recipientEdit.setText(mail.getSenderName());
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();
        }
        else {
            if (userName != null) {
                recipientEdit.setText(userName);
                subjectEdit.setFocusable(true);
                subjectEdit.setFocusableInTouchMode(true);
                subjectEdit.requestFocus();
            }
            else {
                if (allMembers != null) {
                    // Shows the localized all-members label from resources, not the text of the
                    // extra.
                    recipientEdit.setText(R.string.all_members);
                    subjectEdit.setFocusable(true);
                    subjectEdit.setFocusableInTouchMode(true);
                    subjectEdit.requestFocus();
                }
                else {
                    if (playCityName != null && !playCityName.equals("")) {
                        recipientEdit.setText(playCityName);
                    }
                    else {
                        if (friendName != null && !friendName.equals("")) {
                            recipientEdit.setText(friendName);
                        }
                    }
                }

            }
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        panelOpen = false;

    }

    /**
     * Hides the panel and shrinks it to a strip of 480 by 20 scaled units, pinned to the bottom.
     * With scale factors of 1.5 and 2.0 this gives 720 by 40 pixels, since the casts drop any
     * fraction.
     */
    final void hidePanel() {
        bottomPanel.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (UiUtils.getScaleX() * 480.0),
                (int) (UiUtils.getScaleY() * 20.0));

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomPanel.setLayoutParams(params);
        panelOpen = false;
    }

    /**
     * Takes focus from the subject and hides the soft keyboard, then shows the panel at 480 by 242
     * scaled units, pinned to the bottom; with a vertical scale of 2.0 that is 484 pixels high.
     */
    void showPanel() {
        subjectEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        bottomPanel.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (UiUtils.getScaleX() * 480.0),
                (int) (UiUtils.getScaleY() * 242.0));

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomPanel.setLayoutParams(params);
        panelOpen = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(MailSendActivity.this.getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        return super.onTouchEvent(event);
    }

    /**
     * A failed speaker request changes nothing, so recipientFound keeps whatever value it had
     * before.
     */
    @Override
    public final void onLoadFailed() {
    }

    @Override
    public final void onMailSendFailed() {
        runOnUiThread(new MailFailedRunnable(this));
        cancelButton.setVisibility(View.VISIBLE);
        loadingView.hide();
    }

    /**
     * Back closes an open emoji panel first; the next press returns to the city and finishes
     * through the default handling.
     */
    @Override
    public void onBackPressed() {
        if (panelOpen) {
            hidePanel();
        }
        else {
            UiUtils.returnToCity(this);
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.emoji_bt01:
                tabHost.setCurrentTabByTag("emoji_bt01");
                break;

            case R.id.emoji_bt02:
                tabHost.setCurrentTabByTag("emoji_bt02");
                if (this.emojiLayout2.getChildCount() > 0) {
                    updateDots(EmojiData.emojiSet2.length);
                }
                else {
                    loadEmojiPage(EmojiData.emojiSet2, this.emojiLayout2);
                }
                break;

            case R.id.emoji_bt03:
                tabHost.setCurrentTabByTag("emoji_bt03");
                if (this.emojiLayout3.getChildCount() > 0) {
                    updateDots(EmojiData.emojiSet3.length);
                }
                else {

                    loadEmojiPage(EmojiData.emojiSet3, this.emojiLayout3);
                }
                break;

            case R.id.emoji_bt04:
                tabHost.setCurrentTabByTag("emoji_bt04");
                if (this.emojiLayout4.getChildCount() > 0) {
                    updateDots(EmojiData.emojiSet4.length);
                }
                else {
                    loadEmojiPage(EmojiData.emojiSet4, this.emojiLayout4);
                }
                break;

            case R.id.emoji_bt05:
                tabHost.setCurrentTabByTag("emoji_bt05");
                if (this.emojiLayout5.getChildCount() > 0) {
                    updateDots(EmojiData.emojiSet5.length);
                }
                else {
                    loadEmojiPage(EmojiData.emojiSet5, this.emojiLayout5);
                }
                break;

            case R.id.emoji_bt06:
                tabHost.setCurrentTabByTag("emoji_bt06");
                if (this.emojiLayout6.getChildCount() > 0) {
                    updateDots(EmojiData.emojiSet6.length);
                }
                else {
                    loadEmojiPage(EmojiData.emojiSet6, this.emojiLayout6);
                }
                break;
        }
    }

    @Override
    public final void onImageLoaded(String userId, Drawable drawable) {
        if (drawable != null) {
            Message message = new Message();

            message.obj = drawable;
            message.what = 402;
            this.handler.sendMessage(message);
            recipientFound = true;
        }
    }

    @Override
    public final void onListLoaded(ArrayList list) {
        // Only the first item's image is loaded, with this activity passed to the ImageLoader; an
        // empty list clears recipientFound.
        if (list.size() > 0) {
            GameItem item = (GameItem) list.get(0);
            new ImageLoader(item.imageUrl, this).load();
            recipientFound = true;
        }
        else {
            recipientFound = false;
        }
    }

    @Override
    public final void onMailSent(ArrayList list, boolean result) {
        cancelButton.setVisibility(View.VISIBLE);
        loadingView.hide();
        UiUtils.returnToCity(this);
        if (syncCheck.isChecked() && !allianceMail && !recipientFound) {
            long unreadMailCount = GameContext.getInstance().player.inventory.speaker.count - 1;

            GameContext.getInstance().player.inventory.speaker.setCount(unreadMailCount);
        }
        runOnUiThread(new MailSendRunnable(this));
    }
}
