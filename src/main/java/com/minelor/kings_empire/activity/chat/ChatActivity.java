/*
 * Runs the chat screen: world, alliance and private channels, a message list with a per-message
 * popup menu, and an emoji picker. Each channel switch calls NetworkManager.fetchMessages, and
 * results come back through the ChatCallback methods, which replace or prepend the shared messages
 * list and hand it to the adapter. A Timer created in onCreate runs a RefreshTimerTask every
 * second. refreshTick refetches the current channel on every fifth call and posts a message to
 * uiHandler. Popup and confirm-dialog buttons use this activity as their listener, so their clicks
 * come back through onClick. The static channelType is the one record of which channel is shown.
 */
package com.minelor.kings_empire.activity.chat;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.activity.MainGameActivity;
import com.minelor.kings_empire.activity.mails.MailSendActivity;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.db.CleanupTasks;
import emojidata.EmojiData;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.BottomBarListener;
import com.minelor.kings_empire.network.api.listener.ChatCallback;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.ConfirmDialog;
import com.minelor.spartanwar.utils.widget.ScrollLayout;
import com.minelor.kings_empire.utils.UiUtils;

import java.util.ArrayList;
import java.util.Timer;

public class ChatActivity extends TabActivity implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener, android.widget.RadioGroup.OnCheckedChangeListener, BottomBarListener, ChatCallback
{

    /**
     * Sets the starting state before onCreate runs; uiHandler and the shared emoji click listener
     * exist from construction on.
     */
    public ChatActivity()
    {
        refreshTicks = 0;
        // Any value not above zero takes refreshTick's else branch, so -1 acts like zero until a
        // successful send sets it to 5.
        pendingRefreshes = -1;
        selectedMessageText = "";
        selectedMessageId = -1L;
        emojiPanelVisible = false;
        selectedPosition = -1;
        isPrepending = false;
        autoRefresh = true;
        refreshPending = false;
        paused = false;
        uiHandler = new ChatUiHandler(this);
        itemClickListener = new EmojiItemClickListener(this);
    }

    /**
     * Rebuilds only the dot row, for a tab whose grids already exist. For example, 45 emoji give
     * 45 % 21 = 3, so 45 / 21 = 2 plus 1 gives 3 dots; 42 gives exactly 2. A count of 0 gives no
     * dots.
     */
    private void updatePageIndicators(int emojiCount)
    {
        int pageCount = 0;
        // 21 emoji per page: 7 columns by 3 rows
        if(emojiCount % 21 == 0)
            pageCount = (int)Math.ceil(emojiCount / 21);
        else
            pageCount = (int)Math.ceil((emojiCount / 21) + 1);
        // The dot container is shared by all six tabs, so the previous tab's dots are removed
        // before new ones are added.
        indicatorContainer.removeAllViews();
        pageIndicators = new ImageView[pageCount];
        for(int page = 0; page < pageCount; page++)
        {
            // Each dot is a new ImageView held for a moment in the static currentIndicator; its 30
            // by 10 size is in raw pixels and is not scaled.
            currentIndicator = new ImageView(this);
            currentIndicator.setLayoutParams(new android.view.ViewGroup.LayoutParams(30, 10));
            pageIndicators[page] = currentIndicator;
            // Only the first dot is drawn white, marking page 0 as the one shown after a rebuild.
            if(page == 0)
                pageIndicators[page].setImageResource(R.drawable.star_white);
            else
                pageIndicators[page].setImageResource(R.drawable.star_greywhite);
            indicatorContainer.addView(pageIndicators[page]);
        }

    }

    /**
     * Builds one 7-column GridView per 21-item page into the given ScrollLayout, plus one dot per
     * page. A null or empty list returns before the dots are cleared, so the previous tab's dots
     * stay on screen.
     */
    private void showEmojiPage(ArrayList emojis, ScrollLayout layout)
    {
        if(emojis == null || emojis.size() == 0)
            return;
        indicatorContainer.removeAllViews();
        int pageCount = 0;
        // For example, 21 items give 1 page and 22 give 2, the last holding a single emoji.
        if(emojis.size() % 21 == 0)
            pageCount = (int)Math.ceil(emojis.size() / 21);
        else
            pageCount = (int)Math.ceil((emojis.size() / 21) + 1);
        pageIndicators = new ImageView[pageCount];
        for(int page = 0; page < pageCount; page++)
        {
            currentIndicator = new ImageView(this);
            currentIndicator.setLayoutParams(new android.view.ViewGroup.LayoutParams(30, 10));
            pageIndicators[page] = currentIndicator;
            GridView gridview = new GridView(this);
            // The page index tells the adapter which 21-item slice of the list to show.
            gridview.setAdapter(new EmojiGridAdapter(this, emojis, page));
            gridview.setNumColumns(7);
            // A transparent selector means a tapped cell shows no selection highlight.
            gridview.setSelector(android.R.color.transparent);
            // Pages are appended to the layout, so callers check getChildCount first to avoid
            // building a tab twice.
            layout.addView(gridview);
            // Every grid on every tab shares the one listener built in the constructor.
            gridview.setOnItemClickListener(itemClickListener);
            if(page == 0)
                pageIndicators[page].setImageResource(R.drawable.star_white);
            else
                pageIndicators[page].setImageResource(R.drawable.star_greywhite);
            indicatorContainer.addView(pageIndicators[page]);
        }

    }

    /**
     * Same paging and dot logic as the list version, for the fixed EmojiData sets.
     */
    private void showEmojiPage(String emojis[], ScrollLayout layout)
    {
        if(emojis == null || emojis.length == 0)
            return;
        indicatorContainer.removeAllViews();
        int pageCount = 0;
        if(emojis.length % 21 == 0)
            pageCount = (int)Math.ceil(emojis.length / 21);
        else
            pageCount = (int)Math.ceil((emojis.length / 21) + 1);
        pageIndicators = new ImageView[pageCount];
        for(int page = 0; page < pageCount; page++)
        {
            currentIndicator = new ImageView(this);
            currentIndicator.setLayoutParams(new android.view.ViewGroup.LayoutParams(30, 10));
            pageIndicators[page] = currentIndicator;
            GridView gridview = new GridView(this);
            gridview.setAdapter(new EmojiGridAdapter(this, emojis, page));
            gridview.setNumColumns(7);
            gridview.setSelector(android.R.color.transparent);
            layout.addView(gridview);
            gridview.setOnItemClickListener(itemClickListener);
            if(page == 0)
                pageIndicators[page].setImageResource(R.drawable.star_white);
            else
                pageIndicators[page].setImageResource(R.drawable.star_greywhite);
            indicatorContainer.addView(pageIndicators[page]);
        }

    }

    /**
     * The common-emoji list is whatever CleanupTasks.getCommonEmoji returns. It is reloaded each
     * time the first tab is chosen, so its dot count follows the current list.
     */
    private void loadCommonEmoji()
    {
        emojiList = null;
        emojiList = new ArrayList();
        emojiList = CleanupTasks.getInstance().getCommonEmoji();
    }

    /**
     * Collapses the panel to a 20-unit strip pinned to the parent's bottom. It is not removed from
     * the layout.
     */
    final void hideEmojiPanel()
    {
        emojiPanel.setVisibility(View.INVISIBLE);
        // At a widthScale and heightScale of 1.5, the strip is 720 by 30 pixels.
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams((int)(480D * UiUtils.widthScale()), (int)(UiUtils.heightScale() * 20D));
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        emojiPanel.setLayoutParams(layoutparams);
        // This flag decides whether Back closes the panel or leaves the screen.
        emojiPanelVisible = false;
    }

    /**
     * Clears the input's focus, then hides the keyboard using the decor view's window token, so
     * the call does not depend on which view holds focus.
     */
    final void hideKeyboard()
    {
        inputField.clearFocus();
        // HIDE_NOT_ALWAYS: a keyboard the user opened explicitly stays open.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void dismissPopup()
    {
        // popupMenu is only created on the first message tap, so it can still be null here.
        if(popupMenu != null)
            popupMenu.dismiss();
    }

    /**
     * Fetches only when arriving from another channel, so tapping the world button again does not
     * start a second request. The spinner stays until onMessagesLoaded or onLoadFailed hides it.
     */
    private void showWorldChannel()
    {
        if(channelType != 1)
        {
            channelType = 1;
            NetworkManager.getInstance().fetchMessages(-1L, 20, channelType, 5, this);
            loadingView.show();
        }
        channelTitle.setText(R.string.chat_channel_title);
        // Only the world button is left focusable, so of the three requestFocus calls only the
        // last one takes. The world button ends up as the focused channel button.
        privateChannelButton.setFocusable(false);
        privateChannelButton.setFocusableInTouchMode(false);
        privateChannelButton.requestFocus();
        allianceChannelButton.setFocusable(false);
        allianceChannelButton.setFocusableInTouchMode(false);
        allianceChannelButton.requestFocus();
        worldChannelButton.setFocusable(true);
        worldChannelButton.setFocusableInTouchMode(true);
        worldChannelButton.requestFocus();
        inputPanel.setVisibility(View.VISIBLE);
        emptyHint.setVisibility(View.GONE);
        // The list is hidden even when no fetch was started. The next loaded batch makes it
        // visible again.
        messageList.setVisibility(View.GONE);
    }

    // Polls the server for new messages every fifth tick
    public final void refreshTick()
    {
        refreshTicks++;
        // Ticks 5, 10, 15 and so on fetch, unless autoRefresh is off or onStop has set paused.
        if(refreshTicks % 5 == 0 && autoRefresh && !paused)
            switch(channelType)
            {
            default:
                break;

            case 1:
            case 3:
                NetworkManager.getInstance().fetchMessages(-1L, 20, channelType, 5, this);
                break;

            case 2:
                // Without an alliance, the alliance channel returns here and skips the handler
                // message below for this tick.
                if(PlayerProfile.getInstance().getAllianceId() > 0)
                    NetworkManager.getInstance().fetchMessages(-1L, 20, channelType, 5, this);
                else
                    return;
                break;
            }
        // After a successful send, the next five ticks post message 1 and count pendingRefreshes
        // down. After that, each tick posts message 2.
        if(pendingRefreshes > 0)
        {
            uiHandler.sendEmptyMessage(1);
            pendingRefreshes--;
        } else
        {
            uiHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public final void onMessagesLoaded(ArrayList batch)
    {
        // An empty batch keeps the messages already shown and only hides the spinner; an empty
        // older page ends the paging, and the next batch replaces the messages again.
        if(batch.size() <= 0)
        {
            isPrepending = false;
            loadingView.hide();
            return;
        }
        // The last non-empty batch is kept; its size becomes the scroll position below.
        fetchedMessages = batch;
        // A prepend puts an older page in front of what is shown. For example, 20 shown plus 20
        // older gives 40, with the older 20 first. Any other batch replaces the list.
        if(isPrepending)
        {
            ArrayList combined = new ArrayList();
            combined.addAll(batch);
            combined.addAll(messages);
            messages.clear();
            messages.addAll(combined);
        } else
        {
            messages.clear();
            messages.addAll(batch);
        }
        if(batch.size() > 0)
        {
            // The batch's last element is stored as newestMessage and its first as oldestMessage.
            newestMessage = (ChatMessage)batch.get(batch.size() - 1);
            oldestMessage = (ChatMessage)batch.get(0);
        }
        messageList.setVisibility(View.VISIBLE);
        // The adapter gets the same list object that this activity keeps filling.
        chatAdapter.setMessages(messages);
        ChatMessage firstMessage = (ChatMessage)messages.get(0);
        // The view is told to redraw only when the list's first message belongs to the channel now
        // selected. The list contents were still replaced.
        switch(channelType)
        {
        case 1:
            if(firstMessage.channel == 1)
                ((ChatMessageAdapter)messageList.getAdapter()).notifyDataSetChanged();
            break;

        case 2:
            if(firstMessage.channel == 2)
                ((ChatMessageAdapter)messageList.getAdapter()).notifyDataSetChanged();
            break;

        case 3:
            if(firstMessage.channel == 3)
                ((ChatMessageAdapter)messageList.getAdapter()).notifyDataSetChanged();
            break;
        }
        if(messages.size() > 0)
        {
            // After prepending 20 older messages, position 20 is the first message that was
            // already on screen, so the reader stays at the same message.
            messageList.setSelection(fetchedMessages.size());
            emptyHint.setVisibility(View.GONE);
        } else
        {
            emptyHint.setVisibility(View.VISIBLE);
            messageList.setVisibility(View.GONE);
        }
        // After a non-empty prepend both paging flags are cleared; after an empty one, only
        // isPrepending is.
        if(isPrepending)
        {
            isPrepending = false;
            refreshPending = false;
        }
        loadingView.hide();
    }

    @Override
    public final void onSendSucceeded()
    {
        // Puts back the send button that was hidden while the send was in flight.
        sendLoadingView.hide();
        sendButton.setVisibility(View.VISIBLE);
        inputField.setText("");
        // onCreate sets newestMessage to an empty ChatMessage, so once onCreate has run this check
        // passes.
        if(newestMessage != null)
        {
            // Resetting the counter puts the next timed fetch five ticks away. The 5 sets how many
            // ticks post message 1 in refreshTick.
            refreshTicks = 0;
            pendingRefreshes = 5;
            NetworkManager.getInstance().fetchMessages(-1L, 20, channelType, 5, this);
        }
    }

    @Override
    public final void onSendFailed()
    {
        sendLoadingView.hide();
        sendButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadFailed()
    {
        loadingView.hide();
    }

    /**
     * The first Back press closes an open emoji panel, and the next one leaves the screen.
     */
    public void onBackPressed()
    {
        if(emojiPanelVisible)
            hideEmojiPanel();
        else
        {
            UiUtils.exitActivity(this);
            super.onBackPressed();
        }
    }

    /**
     * Each radio button switches the TabHost to the tab with the matching tag. Grids are built the
     * first time a tab is shown. Later visits only rebuild the shared dot row.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch(checkedId)
        {
        default:
            return;

        case R.id.emoji_bt01: 
            tabHost.setCurrentTabByTag("emoji_bt01");
            // The common list is reloaded before either branch below reads it.
            loadCommonEmoji();
            if(emojiPageOne.getChildCount() <= 0)
                showEmojiPage(emojiList, emojiPageOne);
            else
                updatePageIndicators(emojiList.size());
            return;

        case R.id.emoji_bt02: 
            tabHost.setCurrentTabByTag("emoji_bt02");
            if(emojiPageTwo.getChildCount() <= 0)
                showEmojiPage(EmojiData.emojiSet2, emojiPageTwo);
            else
                updatePageIndicators(EmojiData.emojiSet2.length);
            return;

        case R.id.emoji_bt03: 
            tabHost.setCurrentTabByTag("emoji_bt03");
            if(emojiPageThree.getChildCount() <= 0)
                showEmojiPage(EmojiData.emojiSet3, emojiPageThree);
            else
                updatePageIndicators(EmojiData.emojiSet3.length);
            return;

        case R.id.emoji_bt04: 
            tabHost.setCurrentTabByTag("emoji_bt04");
            if(emojiPageFour.getChildCount() <= 0)
                showEmojiPage(EmojiData.emojiSet4, emojiPageFour);
            else
                updatePageIndicators(EmojiData.emojiSet4.length);
            return;

        case R.id.emoji_bt05: 
            tabHost.setCurrentTabByTag("emoji_bt05");
            if(emojiPageFive.getChildCount() <= 0)
                showEmojiPage(EmojiData.emojiSet5, emojiPageFive);
            else
                updatePageIndicators(EmojiData.emojiSet5.length);
            return;

        case R.id.emoji_bt06: 
            tabHost.setCurrentTabByTag("emoji_bt06");
            if(emojiPageSix.getChildCount() <= 0)
                showEmojiPage(EmojiData.emojiSet6, emojiPageSix);
            else
                updatePageIndicators(EmojiData.emojiSet6.length);
            return;
        }
    }

    public void onClick(View view)
    {
        // Every click collapses the emoji panel first, including clicks from the popup menu and
        // the confirm dialog that are routed here.
        hideEmojiPanel();
        String sender = null;
        switch(view.getId())
        {
        default:
            return;

        case R.id.backButton: 
            UiUtils.exitActivity(this);
            return;

        case R.id.helpButton: 
            Intent intent = new Intent();
            // The help activity gets a fixed bottom_string extra.
            intent.putExtra("bottom_string", "207");
            intent.setClass(this, GameHelpActivity.class);
            startActivity(intent);
            return;

        case R.id.chat_world_button: 
            showWorldChannel();
            return;

        case R.id.chat_alliance_button: 
            // Without an alliance, no fetch starts: the empty hint and the no-alliance title are
            // shown instead, and the input panel stays visible.
            if(channelType != 2)
            {
                channelType = 2;
                if(PlayerProfile.getInstance().getAllianceId() > 0)
                {
                    NetworkManager.getInstance().fetchMessages(-1L, 20, channelType, 5, this);
                    loadingView.show();
                    emptyHint.setVisibility(View.GONE);
                    messageList.setVisibility(View.GONE);
                    channelTitle.setText(R.string.chat_channel_title);
                } else
                {
                    emptyHint.setVisibility(View.VISIBLE);
                    messageList.setVisibility(View.GONE);
                    channelTitle.setText(R.string.chat_no_alliance);
                }
                privateChannelButton.setFocusable(false);
                privateChannelButton.setFocusableInTouchMode(false);
                privateChannelButton.requestFocus();
                allianceChannelButton.setFocusable(true);
                allianceChannelButton.setFocusableInTouchMode(true);
                allianceChannelButton.requestFocus();
                worldChannelButton.setFocusable(false);
                worldChannelButton.setFocusableInTouchMode(false);
                worldChannelButton.requestFocus();
                inputPanel.setVisibility(View.VISIBLE);
                return;
            }
            // Tapping the channel that is already selected ends here and does nothing.
            break;

        // The private channel hides the input panel, so nothing can be sent from it. onItemClick
        // also skips the popup menu there.
        case R.id.chat_private_button: 
            if(channelType != 3)
            {
                channelType = 3;
                channelTitle.setText(R.string.chat_channel_title);
                NetworkManager.getInstance().fetchMessages(-1L, 20, channelType, 5, this);
                loadingView.show();
                privateChannelButton.setFocusable(true);
                privateChannelButton.setFocusableInTouchMode(true);
                privateChannelButton.requestFocus();
                allianceChannelButton.setFocusable(false);
                allianceChannelButton.setFocusableInTouchMode(false);
                allianceChannelButton.requestFocus();
                worldChannelButton.setFocusable(false);
                worldChannelButton.setFocusableInTouchMode(false);
                worldChannelButton.requestFocus();
                inputPanel.setVisibility(View.GONE);
                emptyHint.setVisibility(View.GONE);
                messageList.setVisibility(View.GONE);
                return;
            }
            break;

        case R.id.chat_emoji_button: 
            // Opening the panel gives it the full 242-unit height, for example 363 pixels at
            // heightScale 1.5. The keyboard is hidden first so the two don't cover each other.
            if(!emojiPanelVisible)
            {
                hideKeyboard();
                emojiPanel.setVisibility(View.VISIBLE);
                android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams((int)(480D * UiUtils.widthScale()), (int)(242D * UiUtils.heightScale()));
                layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                emojiPanel.setLayoutParams(layoutparams);
                emojiPanelVisible = true;
                return;
            } else
            {
                hideEmojiPanel();
                return;
            }

        case R.id.chat_send_button: 
            // Text is trimmed, so input made only of whitespace is not sent, though the keyboard
            // is still hidden.
            String text = inputField.getText().toString().trim();
            if(text != null && text.length() > 0)
            {
                NetworkManager.getInstance().sendMessage(text, channelType, this);
                // The spinner takes the send button's place until onSendSucceeded or onSendFailed
                // runs.
                sendLoadingView.show();
                sendButton.setVisibility(View.INVISIBLE);
            }
            hideKeyboard();
            return;

        case R.id.chat_popup_report: 
            // Reports the text and id captured by the last onItemClick.
            if(selectedMessageText != null)
                ReportDialog.create(this, selectedMessageText, selectedMessageId).show();
            dismissPopup();
            return;

        case R.id.chat_popup_copy: 
            if(selectedMessageText != null)
            {
                // Split only at the first colon so the copied text keeps its own colons
                String parts[] = selectedMessageText.split(":", 2);
                if(parts[1] != null)
                    clipboard.setText(parts[1]);
            }
            dismissPopup();
            return;

        case R.id.chat_popup_mail: 
            if(selectedMessageText != null)
            {
                // Message text starts with a wrapped sender name: the first and last characters
                // before the first colon are dropped. For example, "[Ann]:hi" gives the name Ann.
                String parts[] = selectedMessageText.split(":");
                sender = parts[0].substring(1, -1 + parts[0].length());
                if(sender != null)
                {
                    Intent mailIntent = new Intent();
                    mailIntent.putExtra("user_name", sender);
                    mailIntent.putExtra("alliance", false);
                    mailIntent.setClass(this, MailSendActivity.class);
                    startActivity(mailIntent);
                }
            }
            dismissPopup();
            return;

        case R.id.chat_popup_block: 
            // The confirm dialog's listener is this activity, so its OK button comes back as the
            // confirm_ok case below.
            confirmDialog = ConfirmDialog.create(this, getString(R.string.chat_block_title), getString(R.string.chat_block_message));
            confirmDialog.setConfirmListener(this);
            confirmDialog.show();
            dismissPopup();
            return;

        case R.id.confirm_ok: 
            // Records the sender name through CleanupTasks.blockUser, then refetches the current
            // channel.
            if(selectedMessageText != null)
            {
                String parts[] = selectedMessageText.split(":");
                String userName = parts[0].substring(1, -1 + parts[0].length());
                if(userName != null)
                    CleanupTasks.getInstance().blockUser(userName);
            }
            confirmDialog.dismiss();
            NetworkManager.getInstance().fetchMessages(-1L, 20, channelType, 5, this);
            return;
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.chat_main);
        overridePendingTransition(R.anim.window_show_animation, 0);
        rootLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        // Scales the whole layout tree to the screen before any sizes are read.
        UiUtils.scaleLayout(rootLayout);
        worldChannelButton = (Button)findViewById(R.id.chat_world_button);
        allianceChannelButton = (Button)findViewById(R.id.chat_alliance_button);
        privateChannelButton = (Button)findViewById(R.id.chat_private_button);
        messageList = (ListView)findViewById(R.id.chat_message_list);
        backButton = (Button)findViewById(R.id.backButton);
        helpButton = (Button)findViewById(R.id.helpButton);
        titleText = (TextView)findViewById(R.id.titleLabel);
        titleText.setText(R.string.chat_title);
        loadingView = (LoadingView)findViewById(R.id.loadingView);
        loadingView.show();
        sendLoadingView = (LoadingView)findViewById(R.id.chat_send_loading_view);
        inputPanel = (RelativeLayout)findViewById(R.id.chat_input_panel);
        emptyHint = (RelativeLayout)findViewById(R.id.chat_empty_hint);
        emptyHint.setVisibility(View.GONE);
        // The emoji panel starts as the same collapsed, invisible strip that hideEmojiPanel
        // produces.
        emojiPanel = (RelativeLayout)findViewById(R.id.bottom_recon_panel);
        int panelWidth = (int)(480D * UiUtils.widthScale());
        int panelHeight = (int)(20D * UiUtils.heightScale());
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(panelWidth, panelHeight);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        emojiPanel.setLayoutParams(layoutparams);
        emojiPanel.setVisibility(View.INVISIBLE);
        emojiToggleButton = (Button)inputPanel.findViewById(R.id.chat_emoji_button);
        inputField = (EditText)inputPanel.findViewById(R.id.chat_input_text);
        sendButton = (Button)inputPanel.findViewById(R.id.chat_send_button);
        channelTitle = (TextView)findViewById(R.id.chat_channel_title);
        channelTitle.setText(R.string.chat_no_alliance);
        emojiPageOne = (ScrollLayout)findViewById(R.id.emojiLayout1);
        emojiPageTwo = (ScrollLayout)findViewById(R.id.emojiLayout2);
        emojiPageThree = (ScrollLayout)findViewById(R.id.emojiLayout3);
        emojiPageFour = (ScrollLayout)findViewById(R.id.emojiLayout4);
        emojiPageFive = (ScrollLayout)findViewById(R.id.emojiLayout5);
        emojiPageSix = (ScrollLayout)findViewById(R.id.emojiLayout6);
        emojiDeleteButton = (Button)findViewById(R.id.emoji_delete_button);
        emojiDeleteButton.setOnClickListener(new EmojiDeleteListener(this));
        indicatorContainer = (ViewGroup)findViewById(R.id.doguo_dots_container);
        Typeface typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
        worldChannelButton.setTypeface(typeface);
        allianceChannelButton.setTypeface(typeface);
        privateChannelButton.setTypeface(typeface);
        emojiToggleButton.setTypeface(typeface);
        sendButton.setTypeface(typeface);
        inputField.setTypeface(typeface);
        channelTitle.setTypeface(typeface);
        messageList.setOnScrollListener(new MessageScrollListener(this));
        worldChannelButton.setOnClickListener(this);
        allianceChannelButton.setOnClickListener(this);
        privateChannelButton.setOnClickListener(this);
        emojiToggleButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        messageList.setOnTouchListener(new MessageListTouchListener(this));
        messageList.setOnItemClickListener(this);
        inputField.setOnTouchListener(new InputTouchListener(this));
        // The lists and placeholder messages exist before the first fetch, so the callbacks and
        // onSendSucceeded have objects to work on.
        messages = new ArrayList();
        fetchedMessages = new ArrayList();
        newestMessage = new ChatMessage();
        oldestMessage = new ChatMessage();
        // channelType is static, so it is reset here; otherwise a later screen would start on the
        // channel the previous one ended on.
        channelType = 1;
        autoRefresh = true;
        // This is the first load. showWorldChannel at the end of onCreate sees channelType already
        // set to 1 and does not fetch again.
        NetworkManager.getInstance().fetchMessages(-1L, 20, channelType, 5, this);
        messages = messages;
        chatAdapter = new ChatMessageAdapter(this);
        messageList.setAdapter(chatAdapter);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        inputPanel.setVisibility(View.VISIBLE);
        emojiPanelVisible = false;
        if(refreshTimer == null)
            refreshTimer = new Timer();
        // The task starts at once and repeats every 1000 ms until onDestroy cancels the timer.
        refreshTimer.schedule(new RefreshTimerTask(this), 0L, 1000L);
        tabHost = getTabHost();
        // The tabs have empty indicators; switching is done through the tab_group radio buttons,
        // whose ids are mirrored by these tags.
        tabHost.addTab(tabHost.newTabSpec("emoji_bt01").setIndicator("").setContent(R.id.emojiLayout1));
        tabHost.addTab(tabHost.newTabSpec("emoji_bt02").setIndicator("").setContent(R.id.emojiLayout2));
        tabHost.addTab(tabHost.newTabSpec("emoji_bt03").setIndicator("").setContent(R.id.emojiLayout3));
        tabHost.addTab(tabHost.newTabSpec("emoji_bt04").setIndicator("").setContent(R.id.emojiLayout4));
        tabHost.addTab(tabHost.newTabSpec("emoji_bt05").setIndicator("").setContent(R.id.emojiLayout5));
        tabHost.addTab(tabHost.newTabSpec("emoji_bt06").setIndicator("").setContent(R.id.emojiLayout6));
        loadCommonEmoji();
        // If there are no common emoji, the picker opens on the second tab instead.
        if(emojiList.size() > 0)
        {
            tabHost.setCurrentTabByTag("emoji_bt01");
            ((RadioGroup)findViewById(R.id.tab_group)).check(R.id.emoji_bt01);
            ((RadioGroup)findViewById(R.id.tab_group)).setOnCheckedChangeListener(this);
            if(emojiPageOne.getChildCount() <= 0)
                showEmojiPage(emojiList, emojiPageOne);
            else
                updatePageIndicators(emojiList.size());
        } else
        {
            tabHost.setCurrentTabByTag("emoji_bt02");
            ((RadioGroup)findViewById(R.id.tab_group)).check(R.id.emoji_bt02);
            ((RadioGroup)findViewById(R.id.tab_group)).setOnCheckedChangeListener(this);
            if(emojiPageTwo.getChildCount() <= 0)
                showEmojiPage(EmojiData.emojiSet2, emojiPageTwo);
            else
                updatePageIndicators(EmojiData.emojiSet2.length);
        }
        showWorldChannel();
    }

    @Override
    protected void onDestroy()
    {
        // The timer is cancelled first so no task runs after teardown; purge drops the cancelled
        // task from its queue.
        if(refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        emojiPageOne.removeAllViews();
        emojiPageTwo.removeAllViews();
        emojiPageThree.removeAllViews();
        emojiPageFour.removeAllViews();
        emojiPageFive.removeAllViews();
        emojiPageSix.removeAllViews();
        emojiPageOne = null;
        emojiPageTwo = null;
        emojiPageThree = null;
        emojiPageFour = null;
        emojiPageFive = null;
        emojiPageSix = null;
        // The main game screen is told the chat closed, if one exists.
        if(MainGameActivity.instance != null)
            MainGameActivity.instance.chatListener.onChatClosed();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // In the private channel a tap only highlights the item; no popup menu opens.
        if(channelType == 3)
        {
            selectedItem = (ChatMessageItem)view;
            selectedItem.highlight();
            return;
        }
        selectedPosition = position;
        popupMenu = ChatPopupMenu.create(this);
        popupMenu.setOnDismissListener(new PopupDismissListener(this));
        popupMenu.setButtonListener(this);
        Window window = popupMenu.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int location[] = new int[2];
        view.getLocationInWindow(location);
        attributes.x = 0;
        // The popup sits at the left edge, 465 scaled units above the tapped item. For example, an
        // item at y 900 with scale 1.5 gives 900 - 697.5, which truncates to 202.
        attributes.y = (int)(location[1] - 465F * UiUtils.scale);
        window.setAttributes(attributes);
        selectedItem = (ChatMessageItem)view;
        selectedMessageText = selectedItem.getChatMsg();
        selectedMessageId = selectedItem.getChatMessageId();
        // Highlights are cleared from every adapter item first, so only the tapped one stays
        // highlighted.
        if(chatAdapter != null)
        {
            for(int i = 0; i < chatAdapter.getCount(); i++)
            {
                ChatMessageItem item = chatAdapter.getItem(i);
                if(item != null)
                    item.clearHighlight();
            }
        }
        selectedItem.highlight();
        ((ChatMessageAdapter)messageList.getAdapter()).setSelectedId(id);
        if(selectedMessageText != null)
        {
            String parts[] = selectedMessageText.split(":");
            // The sender name is taken the same way as for mail and block, and is shown in the
            // popup.
            String sender = parts[0].substring(1, -1 + parts[0].length());
            if(sender != null)
                popupMenu.setUserName(sender);
        }
        popupMenu.show();
    }

    @Override
    protected void onResume()
    {
        // This activity is registered as the current one, and polling resumes.
        ActiveActivityHolder.currentActivity = this;
        paused = false;
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        // While stopped, refreshTick skips fetches, but it keeps counting ticks and posting
        // handler messages.
        paused = true;
        super.onStop();
    }

    public int selectedPosition;
    /**
     * Static, so every instance shares the dot array; it is rebuilt on each dot redraw.
     */
    static ImageView pageIndicators[];
    ChatMessageAdapter chatAdapter;
    int slotA;
    int slotB;
    int slotC;
    int slotD;
    ListView messageList;
    private Button worldChannelButton;
    private Button allianceChannelButton;
    private Button privateChannelButton;
    private Button emojiToggleButton;
    private Button sendButton;
    EditText inputField;
    private Button backButton;
    private Button helpButton;
    private TextView titleText;
    LoadingView loadingView;
    private LoadingView sendLoadingView;
    private InputMethodManager inputMethodManager;
    private RelativeLayout inputPanel;
    private RelativeLayout emptyHint;
    private RelativeLayout emojiPanel;
    private RelativeLayout rootLayout;
    private TextView channelTitle;
    /**
     * The full list on screen, owned here and passed to the adapter; it is replaced or prepended
     * by onMessagesLoaded.
     */
    ArrayList messages;
    private ChatMessage newestMessage;
    ChatMessage oldestMessage;
    ArrayList fetchedMessages;
    private Timer refreshTimer;
    private int refreshTicks;
    /**
     * Counts down the ticks left to post message 1 after a send; at zero or below, ticks post
     * message 2.
     */
    int pendingRefreshes;
    private ChatPopupMenu popupMenu;
    /**
     * Text of the last tapped message, read by the report, copy, mail and block actions.
     */
    private String selectedMessageText;
    private long selectedMessageId;
    private ConfirmDialog confirmDialog;
    private TabHost tabHost;
    private ArrayList emojiList;
    private Button emojiDeleteButton;
    private ScrollLayout emojiPageOne;
    private ScrollLayout emojiPageTwo;
    private ScrollLayout emojiPageThree;
    private ScrollLayout emojiPageFour;
    private ScrollLayout emojiPageFive;
    private ScrollLayout emojiPageSix;
    private ViewGroup indicatorContainer;
    private ClipboardManager clipboard;
    private static ImageView currentIndicator;
    private ChatMessageItem selectedItem;
    private boolean emojiPanelVisible;
    /**
     * When set, the next non-empty batch is put before the current messages instead of replacing
     * them.
     */
    boolean isPrepending;
    boolean autoRefresh;
    boolean refreshPending;
    private boolean paused;
    /**
     * 1 is world, 2 is alliance and 3 is private, as set by the channel buttons. It is public and
     * static, so it is shared by all instances.
     */
    public static int channelType = 1;
    /**
     * Receives messages 1 and 2 from refreshTick.
     */
    public Handler uiHandler;
    private android.widget.AdapterView.OnItemClickListener itemClickListener;
}
