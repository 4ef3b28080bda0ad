/*
 * Runs a support chat screen: a message list, text and emoji input, media picking and upload, log
 * and diagnose-log upload, and a bottom rating dialog for evaluations. Outgoing messages go
 * through sendMessage to AppState.webSocketService, and a callback for each one is stored in
 * messageListeners under its message id. Incoming messages arrive through the
 * AppState.messageListener set in registerMessageListener. That listener hands a reply to the
 * stored callback with the same id; with no callback it appends or removes the message in the
 * shared messages list. Startup runs initViews, then initChatSession, which hides the input and
 * loads history 500 ms later. The history reply triggers an unread/evaluation check, and that
 * check decides whether the input reappears or the force-evaluate dialog opens.
 */
package com.t4f.aics.ui.activity;

import adapter.ChatMessageAdapter;
import adapter.EmojiGridAdapter;

import base.BaseActivity;

import bean.ChatMessage;
import bean.EvaluateConfig;
import bean.RatingSystem;
import bean.UploadResponse;

import dialog.CancelConfirmDialog;
import dialog.LoadingDialog;

import emoji.EmojiTextView;

import http.FileUploader;

import keyboard.EmojiKeyboard;

import listener.SendCallback;

import util.AppState;
import util.AppUtils;
import util.ErrorLogger;
import util.ResourceUtil;
import util.TaskExecutor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.t4f.aics.imageselector.ImageSelectorPresenter;
import com.t4f.aics.thirdtool.nps.NpsRatingBar;
import com.t4f.aics.thirdtool.ratingbar.BaseRatingBar;
import com.t4f.aics.widget.FlowLayout;
import com.ypx.imagepicker.bean.ImageItem;

import g4.f_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import n5.a_2;

import u5.c_2;
import u5.d_2;

import x5.h_2;

/**
 * 聊天界面
 */

public class IMActivity extends BaseActivity {

    private static final String TAG = "aics.IMActivity";

    private int pageIndex = 0;
    private boolean isLoading = false;

    private ImageSelectorPresenter imageSelector;

    /**
     * Looked up from t4f_aics_refresh_layout in initViews. Its header view is re-laid out there,
     * and a pull on it leads to requestRefreshHistory.
     */
    private f_2 refreshLayout;
    public RecyclerView messageRecyclerView;
    private ChatMessageAdapter messageAdapter;
    /**
     * The same list instance is handed to ChatMessageAdapter. Sending, receiving, history, preview
     * results and evaluation replies all change it in place, and refreshMessageList pushes it back
     * to the adapter. The messageListeners map below is filled by sendMessage and queueMessage and
     * is consulted on every incoming message; an incoming message whose id is in it goes to that
     * callback instead of being treated as a new chat entry.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    // messageId -> 发送回调
    private final Map<String, SendCallback> messageListeners = new HashMap<>();

    private EditText messageInput;
    private FrameLayout emojiLayout;

    private View inputDivider;
    private LinearLayout inputLayout;

    private Dialog bottomDialog;
    private CancelConfirmDialog forceEvaluateDialog;
    private BaseRatingBar ratingBar;
    private NpsRatingBar npsRatingBar;
    /**
     * Latest NPS score. It is seeded with the configured default in setupEvaluateDialog and
     * updated in onNpsScoreChanged. onEvaluateSubmitClick reads it when the evaluate type is NPS.
     */
    private int npsScore;
    private TextView remarkText;
    private FlowLayout tagLayout;
    private FrameLayout evaluateEditTextLayout;
    private EditText evaluateEditText;
    private TextView wordCountText;
    /**
     * Starts at 1000 and is replaced by the current level's max length in bindEvaluateConfig. A
     * value of 0 or less turns off both truncation and the counter update in the remark text
     * watcher.
     */
    private int maxWordCount = 1000;

    /**
     * Ids of the tag checkboxes that are currently checked. bindEvaluateConfig clears it whenever
     * a level is bound, so moving the score to another level drops earlier tag choices.
     */
    private List<Integer> selectedTagIds = new ArrayList<>();

    private Button submitButton;
    /**
     * Level matching the current score. When it is null, the remark watcher skips the
     * submit-enable check and the word counter is hidden.
     */
    private RatingSystem.Level currentEvaluateItem;

    private boolean isEvaluateDialogShown = false;
    /**
     * Read once from the intent extra should_pull_evaluation_page. When an unfinished evaluation
     * is found, true opens the rating dialog directly instead of the force dialog. When the
     * evaluation is already finished, true shows the expired toast.
     */
    private boolean shouldPullEvaluation = false;

    private String evaluateType = AppState.EvaluateType.STAR;

    /**
     * Anchor for history requests. It starts at the current time, so the first request asks for
     * history up to now. After each loaded batch it becomes the seq of the batch's first message,
     * so the next pull continues from there.
     */
    private long lastMessageSeq = AppUtils.getCurrentTime();

    /**
     * Asset names under tgsemoji. Grid position N maps to emojiNames.get(N), and each name yields
     * both the "[name]" placeholder and the regex key used for rendering.
     */
    private ArrayList<String> emojiNames = new ArrayList<>();
    private EmojiKeyboard emojiKeyboard;

    /**
     * Keeps the input hidden until the evaluation check decides. It clears leftover preview state
     * and registers the incoming-message listener before any request goes out, so the history
     * reply can reach its callback.
     */
    private void initChatSession() {
        setInputVisible(false);
        if (null != AppState.previewMessages) {
            AppState.previewMessages.clear();
        }
        AppState.previewMessageId = "";
        registerMessageListener();

        // The history request runs 500 ms later through a Handler on the calling thread. Its reply
        // continues in onSessionEstablishedUi.
        new Handler().postDelayed(() -> loadHistoryOnSession(), 500);
    }

    /**
     * The left button only closes the dialog. The right button asks for evaluation info, and the
     * reply opens the rating dialog. It must exist before any reply handler calls isShowing or
     * show, which is why initViews builds it before initChatSession.
     */
    private void initForceEvaluateDialog() {
        forceEvaluateDialog = new CancelConfirmDialog(IMActivity.this);
        forceEvaluateDialog.setTitleText(getLocalString("t4f_aics_force_evaluate_title"));
        forceEvaluateDialog.setContentText(getLocalString("t4f_aics_force_evaluate_content"));
        forceEvaluateDialog.setLeftButton(getLocalString("t4f_aics_force_evaluate_left_btn_text"), v -> forceEvaluateDialog.dismiss());
        forceEvaluateDialog.setRightButton(getLocalString("t4f_aics_force_evaluate_right_btn_text"), v -> requestEvaluateInfo());
    }

    @Override
    protected String getLayoutName() {
        return "t4f_aics_activity_im";
    }

    /**
     * Order matters here. messageInput, inputDivider and inputLayout are assigned before
     * initForceEvaluateDialog and initChatSession, because setInputVisible and the reply handlers
     * use them. emojiNames is loaded before initEmojiGrid reads it.
     */
    @Override
    protected void initViews() {
        setLightedStatusBar();
        // Defaults to false when the extra is missing.
        shouldPullEvaluation = getIntent().getBooleanExtra("should_pull_evaluation_page", false);

        LinearLayout rootLayout = findViewByName("t4f_aics_im_root_layout");
        setupRootLayout(rootLayout, false);
        adaptRootLayout(rootLayout);

        imageSelector = new ImageSelectorPresenter();

        // 悬浮框，点击可以跳转到最新消息位置
        LinearLayout toNewestLayout = findViewByName("t4f_aics_im_to_newest_message_layout");
        // Passes the last adapter index, itemCount - 1, then hides the floating button. The
        // null-adapter guard avoids a crash before setAdapter runs.
        toNewestLayout.setOnClickListener(v -> {
            if (null != messageRecyclerView.getAdapter()) {
                messageRecyclerView.A1(messageRecyclerView.getAdapter().getItemCount() - 1);
            }
            toNewestLayout.setVisibility(View.GONE);
        });

        refreshLayout = findViewByName("t4f_aics_refresh_layout");
        ClassicsHeader refreshHeader = findViewByName("t4f_aics_refresh_classic_header");
        refreshHeader.n(false);
        // 调整刷新头部的视图，图标居中显示
        if (null != refreshLayout.getRefreshHeader()) {
            refreshLayout.getRefreshHeader().getView().findViewById(ClassicsAbstract.q).setVisibility(View.GONE);
            View arrowView = refreshLayout.getRefreshHeader().getView().findViewById(ClassicsAbstract.r);
            // The arrow and progress views get CENTER_IN_PARENT, where -1 is RelativeLayout.TRUE,
            // and lose their START_OF and LEFT_OF rules so no sibling anchors them horizontally.
            // This matches the 图标居中显示 intent above.
            RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
            arrowLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            arrowLayoutParams.removeRule(RelativeLayout.START_OF);
            arrowLayoutParams.removeRule(RelativeLayout.LEFT_OF);
            arrowView.setLayoutParams(arrowLayoutParams);
            View progressiView = refreshLayout.getRefreshHeader().getView().findViewById(ClassicsAbstract.s);
            RelativeLayout.LayoutParams progressLayoutParams = (RelativeLayout.LayoutParams) progressiView.getLayoutParams();
            progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            progressLayoutParams.removeRule(RelativeLayout.START_OF);
            progressLayoutParams.removeRule(RelativeLayout.LEFT_OF);
            progressiView.setLayoutParams(progressLayoutParams);
        }

        // 下拉加载历史消息
        refreshLayout.a(layout -> requestRefreshHistory(refreshHeader, layout));

        // Message RecyclerView
        messageRecyclerView = findViewByName("t4f_aics_im_message_recycler_view");
        // Vertical and not reversed, so index itemCount - 1 is the bottom, newest, row that
        // refreshMessageList and the floating button target.
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(IMActivity.this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the live messages list, not a copy. The 10001 value is the same
        // request code that onActivityResult handles.
        messageAdapter = new ChatMessageAdapter(IMActivity.this, messages, 10001);
        messageRecyclerView.setAdapter(messageAdapter);
        // 添加滚动监听器以检测是否在底部
        messageRecyclerView.l(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 检查是否已滚动到底部
                boolean isAtBottom = !recyclerView.canScrollVertically(1);
                toNewestLayout.setVisibility(isAtBottom ? View.GONE : View.VISIBLE);
            }
        });
        // 添加触摸事件监听器
        messageRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Reacts only to ACTION_DOWN over an actual item view; taps on empty list space do
                // nothing. Returning false below lets the item itself still receive the touch.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    View itemView = rv.findChildViewUnder(e.getX(), e.getY());
                    if (null != itemView) {
                        // 点击了 RecyclerView 的内容，收起键盘和表情面板
                        AppUtils.hideKeyboard(IMActivity.this, rv);

                        if (null != emojiLayout && emojiLayout.isShown()) {
                            // The panel is set to GONE only in onAnimationEnd, so the 200 ms
                            // slide-down is visible before the view disappears.
                            TranslateAnimation animation = createSlideDownAnimation();
                            emojiLayout.startAnimation(animation);
                            // Use AnimationListener to hide the view after the animation ends
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    emojiLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                }
                // 返回 false，表示继续分发事件到子 View
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });

        // Image pick
        ImageView imgPickButton = findViewByName("t4f_aics_im_img_pick");
        imgPickButton.setOnClickListener(view -> pickMedia());

        // Emoji select
        ImageView emojiButton = findViewByName("t4f_aics_im_message_emoji");

        // Send
        ImageView sendButton = findViewByName("t4f_aics_im_message_send");
        // Starts disabled and is toggled by the TextWatcher on messageInput, so the send button is
        // active only while the trimmed input is non-empty.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(v -> {
            String messageText = messageInput.getText().toString();
            // Whitespace-only input is ignored, but non-blank text is sent exactly as typed,
            // including leading and trailing spaces.
            if (messageText.trim().isEmpty()) {
                return;
            }

            ChatMessage message = ChatMessage.createText(messageText);
            // sendMessage may append the new text message to messages. refreshMessageList then
            // redraws and scrolls, and clearing the input fires the watcher, which disables the
            // send button again.
            sendMessage(message, IMActivity.this::onSendMessageResult);
            refreshMessageList();
            messageInput.setText("");
        });

        // Input
        messageInput = findViewByName("t4f_aics_im_message_input");
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (messageInput.getText().toString().trim().isEmpty()) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });

        inputDivider = findViewByName("t4f_aics_im_message_input_divider");
        inputLayout = findViewByName("t4f_aics_im_message_input_layout");

        initForceEvaluateDialog();

        initChatSession();

        // 加载 emoji 资源
        emojiNames = AppUtils.listAssetNames(IMActivity.this, "tgsemoji");

        emojiLayout = findViewByName("t4f_aics_im_emoji_layout");
        // The EmojiKeyboard built here is also asked first on back presses, through
        // interceptBackPressed in onBackPressed.
        emojiKeyboard = EmojiKeyboard.with(IMActivity.this)
                .setEmojiView(emojiLayout)
                .bindContentView(findViewByName("t4f_aics_im_message_layout"))
                .bindEditText(messageInput)
                .bindEmojiButton(emojiButton)
                .build();

        // Sends a KEYCODE_DEL key-down to the EditText, which acts like a hardware backspace on
        // the text at the cursor.
        findViewByName("t4f_aics_im_emoji_delete").setOnClickListener(v -> {
            // 模拟删除输入框中的内容（通过键盘事件模拟）
            messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        });

        // Needs emojiNames already filled, because grid positions index into it.
        initEmojiGrid();

        // Maps each emoji to a regex and a bitmap. For example, name "smile" gives the key
        // \[smile\] and the asset tgsemoji/smile.png. setEmojiMap runs only after the whole loop
        // succeeds, so one unreadable asset leaves the map uninstalled.
        try {
            Map<String, Bitmap> emojis = new HashMap<>();
            for (String name : emojiNames) {
                String imagePath = "tgsemoji/" + name + ".png";
                String regex = "\\[" + name + "\\]";
                Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open(imagePath));
                emojis.put(regex, bitmap);
            }
            EmojiTextView.setEmojiMap(emojis);
        } catch (Exception ex) {
        }
    }

    /**
     * 按下时通知消息列表中的表情文本视图
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every ACTION_DOWN anywhere in the activity, before normal dispatch. It tells
        // every emoji text view the adapter tracks that a touch started, then lets the event
        // continue as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != messageAdapter && null != messageAdapter.getEmojiTextViews() && messageAdapter.getEmojiTextViews().size() > 0) {
                for (EmojiTextView emojiView : messageAdapter.getEmojiTextViews()) {
                    if (null != emojiView) {
                        emojiView.onTouchOutside();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For request 10001 with RESULT_OK, it marks the previewed message evaluated, appends the
        // messages collected in AppState.previewMessages, and sends read-all for them.
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK && null != intent) {
            switch (requestCode) {
                case 10001:
                    if (!TextUtils.isEmpty(AppState.previewMessageId)) {
                        for (ChatMessage message : messages) {
                            if (message.getMessageId().equals(AppState.previewMessageId)) {
                                message.setEvaluated(true);
                                break;
                            }
                        }
                    }
                    // A copy is taken because AppState.previewMessages is cleared further down.
                    // Without the copy, the appended entries would vanish with that clear.
                    List<ChatMessage> chatMessages = new ArrayList<>(AppState.previewMessages);
                    if (chatMessages.size() > 0) {
                        sendReadAll(chatMessages);
                        messages.addAll(chatMessages);
                        refreshMessageList();
                    }
                    break;
                default:
                    break;
            }
        }
        // The preview state is cleared and the listener is re-registered for every request and
        // result code, including cancellations.
        if (null != AppState.previewMessages) {
            AppState.previewMessages.clear();
        }
        AppState.previewMessageId = "";
        // 注册聊天消息回调
        registerMessageListener();
    }

    @Override
    public void onBackPressed() {
        // The emoji keyboard gets the first chance to consume back, so an open panel closes
        // without leaving the screen.
        if (null != emojiKeyboard && emojiKeyboard.interceptBackPressed()) {
            return;
        }

        // Clearing the shared listener stops incoming messages from being routed into this
        // activity after it is left.
        if (null != AppState.messageListener) {
            AppState.messageListener = null;
        }
        if (null != AppState.previewMessages) {
            AppState.previewMessages.clear();
        }
        AppState.previewMessageId = "";
        AppUtils.hideKeyboard(IMActivity.this, messageRecyclerView);
        // Ends current activity
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Landscape uses 12 columns; otherwise the grid keeps the column count from its layout.
     */
    private void initEmojiGrid() {
        GridView emojiGrid = findViewByName("t4f_aics_im_emoji_grid_view");
        if (AppState.isLandscape) {
            emojiGrid.setNumColumns(12);
        }
        emojiGrid.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // Inserts the "[name]" placeholder at the cursor, re-renders through parseEmoji,
                // and puts the cursor after the placeholder. For example, text "hi" with the
                // cursor at 2 and the name "smile" gives "hi[smile]" with the selection at 9.
                // getSelectionStart returns -1 without a cursor; the insert then throws, the catch
                // swallows it, and nothing is added.
                int cursorPosition = messageInput.getSelectionStart();

                String emojiName = emojiNames.get(position);
                String emojiPlaceholder = "[" + emojiName + "]";

                String originalText = messageInput.getText().toString();

                StringBuilder newText = new StringBuilder(originalText);
                newText.insert(cursorPosition, emojiPlaceholder);
                messageInput.setText(AppUtils.parseEmoji(IMActivity.this, messageInput, newText.toString()));
                messageInput.setSelection(cursorPosition + emojiPlaceholder.length());
            } catch (Exception ex) {
            }
        });
        emojiGrid.setAdapter(new EmojiGridAdapter(IMActivity.this, emojiNames));
    }

    /**
     * INVISIBLE keeps the input row's space in the layout, so hiding and showing it does not
     * resize the message list.
     */
    private void setInputVisible(boolean isVisible) {
        if (isVisible) {
            inputDivider.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            inputDivider.setVisibility(View.INVISIBLE);
            inputLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks the message SENDING and appends it only if it is a CHAT message, not already in the
     * list by contains, and not a rating or log-upload type. It then stores the callback under the
     * message id, replacing any earlier one, and sends the JSON. When webSocketService is null,
     * the send is only logged, so in this class the callback never fires and the status stays
     * SENDING.
     */
    public void sendMessage(ChatMessage chatMessage, SendCallback sendMessageListener) {
        chatMessage.setSendStatus(ChatMessage.SendStatus.SENDING);
        if (chatMessage.getMessageType() == ChatMessage.MessageType.CHAT && !messages.contains(chatMessage)
                && chatMessage.getContentType() != ChatMessage.ContentType.RATING_SCORE
                && chatMessage.getContentType() != ChatMessage.ContentType.CLIENT_TYPE_LOG_FILE_UPLOAD) {
            messages.add(chatMessage);
        }
        messageListeners.put(chatMessage.getMessageId(), sendMessageListener);
        if (null != AppState.webSocketService) {
            AppState.webSocketService.sendMessage(ChatMessage.toJson(chatMessage));
        } else {
            Log.d(TAG, "sendMessage null webSocketService");
        }
    }

    /**
     * Every incoming message is handled on the UI thread. A reply with a stored callback is passed
     * its receipt values; a missing receipt counts as success with code 0 and an empty message.
     * Without a callback, CHAT_WITHDRAW removes the entry with the same id, CHAT appends the
     * message, other types are ignored, and the list is redrawn.
     */
    private void registerMessageListener() {
        AppState.messageListener = chatMessage -> runOnUiThread(() -> {
            Log.d(TAG, "IMActivity get message: " + chatMessage.getMessageType());

            SendCallback sendMessageListener = messageListeners.get(chatMessage.getMessageId());
            if (null != sendMessageListener) {
                Log.d(TAG, "IMActivity get message ISendMessageListener is not null");

                if (null != chatMessage.getReceipt()) {
                    Log.d(TAG, "IMActivity get message ISendMessageListener is not null, and messageReceiptBean is not null");

                    sendMessageListener.onResult(chatMessage.getReceipt().isSuccess(), chatMessage.getReceipt().getCode(), chatMessage.getReceipt().getMessage(), chatMessage);
                } else {
                    Log.d(TAG, "IMActivity get message ISendMessageListener is not null, and messageReceiptBean is null");

                    sendMessageListener.onResult(true, 0, "", chatMessage);
                }
            } else {
                Log.d(TAG, "IMActivity get message ISendMessageListener is null");

                if (chatMessage.getMessageType() == ChatMessage.MessageType.CHAT_WITHDRAW) {
                    Log.d(TAG, "IMActivity get message ISendMessageListener is null, and messageType is CHAT_WITHDRAW");

                    // The removal happens inside the for-each loop and is followed at once by
                    // break. The iterator is never advanced after the change, so no
                    // ConcurrentModificationException is raised.
                    for (ChatMessage tmp : messages) {
                        if (tmp.getMessageId().equals(chatMessage.getMessageId())) {
                            messages.remove(tmp);
                            break;
                        }
                    }
                } else if (chatMessage.getMessageType() == ChatMessage.MessageType.CHAT) {
                    Log.d(TAG, "IMActivity get message ISendMessageListener is null, and messageType is CHAT");

                    messages.add(chatMessage);
                }

                refreshMessageList();
            }

            // Incoming CHAT_READ_ALL messages are excluded, so they never start another read-all.
            // For any other incoming message, every unread message not sent by the player triggers
            // one read-all.
            if (chatMessage.getMessageType() != ChatMessage.MessageType.CHAT_READ_ALL) {
                List<ChatMessage> chatMessagelist = new ArrayList<>();
                for (ChatMessage chat : messages) {
                    if (chat.getSenderType() != ChatMessage.SenderType.PLAYER && !chat.isRead()) {
                        chatMessagelist.add(chat);
                    }
                }
                if (chatMessagelist.size() > 0) {
                    sendReadAll(chatMessagelist);
                }
            }
        });
    }

    /**
     * Sends a single read-all message with a no-op callback and sets both unread counters to 0
     * straight away, without waiting for the server result.
     */
    private void sendReadAll(List<ChatMessage> chatMessagelist) {
        sendMessage(ChatMessage.createReadAll(), (isSucceed, code, msg, resp) -> {
            // 无需处理结果
        });
        if (null != AppState.unreadCountListener) {
            AppState.unreadCountListener.onUnreadCountChanged(0);
        }
        if (null != AppState.secondaryUnreadCountListener) {
            AppState.secondaryUnreadCountListener.onUnreadCountChanged(0);
        }
    }

    /**
     * Pushes the shared list to the adapter and targets index itemCount - 1. Exceptions are
     * swallowed, including the -1 index case when the list is empty.
     */
    private void refreshMessageList() {
        try {
            messageAdapter.setMessages(messages);
            messageRecyclerView.A1(messageAdapter.getItemCount() - 1);
        } catch (Exception ex) {
        }
    }

    /**
     * Collects the 13 format constants below into a set and passes it, together with this activity
     * and a result callback, through the builder chain. Before any file is sent, the callback asks
     * for unread/evaluation state. An unfinished evaluation blocks sending and shows the force
     * dialog; a failed check still sends the files.
     */
    private void pickMedia() {
        Set<c_2> types = new HashSet<>();
        types.add(c_2.JPEG);
        types.add(c_2.PNG);
        types.add(c_2.GIF);
        types.add(c_2.BMP);
        types.add(c_2.WEBP);
        types.add(c_2.MPEG);
        types.add(c_2.MP4);
        types.add(c_2.AVI);
        types.add(c_2.MKV);
        types.add(c_2.WEBM);
        types.add(c_2.TS);
        types.add(c_2.QUICKTIME);
        types.add(c_2.THREEGPP);

        a_2.l(imageSelector)
                .j(9)
                .h(AppState.Session.imageSpanCount)
                .e(AppState.isLandscape ? 7 : 4)
                .g(AppState.isLandscape, AppState.orientation)
                .k(false)
                .b(types)
                .n(1)
                .f(false)
                .m(true)
                .s(false)
                .t(false)
                .l(true)
                .r(false)
                .q(false)
                .p(false)
                .o(true)
                .c(this, new h_2() {

                    @Override
                    public void H(ArrayList<ImageItem> items) {
                        // The unread request goes through sendMessage, so its reply comes back
                        // through registerMessageListener, and this code then posts to the UI
                        // thread.
                        sendMessage(ChatMessage.createUnreadRequest(), (isSucceed, bizType, msg, resp) -> runOnUiThread(() -> {
                            if (isSucceed) {
                                if (null == resp.getEvaluateState() || resp.getEvaluateState().isFinished()) {
                                    sendSelectedImages(items);
                                } else {
                                    setInputVisible(false);
                                    if (!forceEvaluateDialog.isShowing()) {
                                        forceEvaluateDialog.show();
                                    }
                                }
                            } else {
                                sendSelectedImages(items);
                            }
                        }));
                    }

                    @Override
                    public void T(d_2 error) {

                    }
                });
    }

    /**
     * Only paths without an http: or https: prefix are uploaded, on the shared background
     * executor. A remote URL does nothing here.
     */
    public void uploadLocalFile(String localFile, ChatMessage message) {
        if (!localFile.startsWith("https:") && !localFile.startsWith("http:")) {
            TaskExecutor.getInstance().execute(() -> uploadFileAndSend(localFile, message));
        }
    }

    /**
     * Runs on the executor thread. It needs the message to have at least one attachment, since
     * only attachment 0 is updated. On success the upload's name, type, size and URL are copied
     * into it and the JSON is sent directly, so the callback queueMessage stored under this id
     * handles the reply. Failures and exceptions mark the message FAILED on the UI thread.
     */
    private void uploadFileAndSend(String localFile, ChatMessage messageImage) {
        try {
            FileUploader fileUploader = new FileUploader(null);
            fileUploader.addFile("file", AppUtils.getFile(IMActivity.this, localFile));
            UploadResponse backBean = fileUploader.upload();
            if (backBean.isSuccess()) {
                messageImage.getBody().getAttachments().get(0).setFileName(backBean.getFileName());
                messageImage.getBody().getAttachments().get(0).setFileType(backBean.getFileType());
                messageImage.getBody().getAttachments().get(0).setFileSize(backBean.getFileSize());
                messageImage.getBody().getAttachments().get(0).setUrl(backBean.getUrl());
                if (null != AppState.webSocketService) {
                    AppState.webSocketService.sendMessage(ChatMessage.toJson(messageImage));
                } else {
                    Log.d(TAG, "sendMessage null webSocketService");
                }
            } else {
                Log.e(TAG, "upload file fail errMsg: " + backBean.getErrorMessage());
                runOnUiThread(() -> onFileUploadFailed(messageImage));
            }
        } catch (Exception ex) {
            ErrorLogger.report(ex);
            runOnUiThread(() -> onFileUploadError(messageImage));
        }
    }

    /**
     * Files over the size limit are skipped, and a single toast is shown however many there were.
     * Each accepted file is queued first, which shows it as SENDING and registers its callback,
     * and only then uploaded, so the callback exists before any reply can arrive.
     */
    private void sendSelectedImages(ArrayList<ImageItem> selected) {
        boolean hasOverSize = false;
        List<ChatMessage> sendingImageMessageList = new ArrayList<>();
        for (ImageItem item : selected) {
            String filePath = item.j();
            String fileName = new File(filePath).getName();
            long fileSize = AppUtils.getFileSize(IMActivity.this, new File(filePath));
            String fileSizeMsg = AppUtils.formatFileSize(IMActivity.this, fileSize);
            if (!AppUtils.isOverSize(fileSize)) {
                ChatMessage chatMessage;
                // item.I() decides between a video and an image message. Both get an empty remote
                // URL, thumbnail and metadata until the upload fills them in.
                if (item.I()) {
                    chatMessage = ChatMessage.createVideo(fileName, fileSizeMsg, filePath, "", "", "", "");
                } else {
                    chatMessage = ChatMessage.createImage(fileName, fileSizeMsg, filePath, "", "", "", "");
                }
                // The reply's code goes to updateMessageStatus on the UI thread, so
                // EVALUATION_REQUIRED on a media send also opens the force dialog.
                queueMessage(chatMessage, (isSucceed, bizType, msg, resp) -> runOnUiThread(() -> updateMessageStatus(bizType, resp, isSucceed)));
                sendingImageMessageList.add(chatMessage);
            } else {
                hasOverSize = true;
            }
        }

        if (hasOverSize) {
            Toast.makeText(IMActivity.this, getLocalString("t4f_aics_pic_or_video_over_size"), Toast.LENGTH_SHORT).show();
        }

        if (sendingImageMessageList.size() > 0) {
            for (ChatMessage m : sendingImageMessageList) {
                uploadLocalFile(m.getBody().getAttachments().get(0).getLocalPath(), m);
            }
        }
    }

    /**
     * EVALUATION_REQUIRED opens the force dialog and hides the input. The reply object is not the
     * local list entry, so the local entry is found by message id and marked SENT or FAILED.
     */
    private void updateMessageStatus(int code, ChatMessage sendMessage, boolean isSucceed) {
        if (code == AppState.ErrorCodes.EVALUATION_REQUIRED) {
            if (!forceEvaluateDialog.isShowing()) {
                forceEvaluateDialog.show();
            }
            setInputVisible(false);
        }
        for (ChatMessage message : messages) {
            if (!message.getMessageId().equals(sendMessage.getMessageId())) {
                // 不是同一条消息
            } else {
                if (isSucceed) {
                    message.setSendStatus(ChatMessage.SendStatus.SENT);
                } else {
                    message.setSendStatus(ChatMessage.SendStatus.FAILED);
                }
                messageAdapter.setMessages(messages);
                break;
            }
        }
    }

    /**
     * Shows a message as SENDING and registers its callback without sending anything. The caller
     * must later send a message with the same id. Unlike sendMessage, it does not check whether
     * the message is already listed, and it skips only CHAT_RECORD.
     */
    public void queueMessage(final ChatMessage chatMessage, final SendCallback sendMessageListener) {
        chatMessage.setSendStatus(ChatMessage.SendStatus.SENDING);
        if (chatMessage.getMessageType() != ChatMessage.MessageType.CHAT_RECORD) {
            messages.add(chatMessage);
        }
        messageListeners.put(chatMessage.getMessageId(), sendMessageListener);
        refreshMessageList();
    }

    /**
     * The callback for typed text and for the diagnose text notice. EVALUATION_REQUIRED blocks the
     * input and opens the force dialog, whatever the success flag says.
     */
    public void onSendMessageResult(boolean isSucceed, int code, String resultMsg, ChatMessage sendMessage) {
        Log.d(TAG, "handleMessageSendResult msg: " + resultMsg);

        // 为了展示消息发送的状态  画面处理  需要吧接口返回的结果和当前聊天消息进行处理
        if (code == AppState.ErrorCodes.EVALUATION_REQUIRED) {
            if (!forceEvaluateDialog.isShowing()) {
                forceEvaluateDialog.show();
            }
            setInputVisible(false);
        }
        // 存在聊天消息list，收到接口返回的结果，所以可以修改当前消息的发送状态
        runOnUiThread(() -> updateMessageSent(sendMessage, isSucceed));
    }

    /**
     * The list entry is matched by id, as in updateMessageStatus. Here the adapter is only
     * notified, not handed the list again.
     */
    private void updateMessageSent(ChatMessage chatMessage, boolean isSucceed) {
        for (ChatMessage tmp : messages) {
            if (tmp.getMessageId().equals(chatMessage.getMessageId())) {
                if (isSucceed) {
                    tmp.setSendStatus(ChatMessage.SendStatus.SENT);
                } else {
                    tmp.setSendStatus(ChatMessage.SendStatus.FAILED);
                }
                messageAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Needs a non-empty, existing log path no larger than 10 MB according to isLargerThanMb.
     * Otherwise it shows a toast and changes nothing. The chatMessage argument is the hint message
     * whose HTML shows the upload progress.
     */
    public void sendClientLogFile(ChatMessage chatMessage) {
        if (!TextUtils.isEmpty(AppState.Session.logFilePath) && new File(AppState.Session.logFilePath).exists()) {
            long fileSize = AppUtils.getFileSize(IMActivity.this, new File(AppState.Session.logFilePath));
            if (AppUtils.isLargerThanMb(fileSize, 10)) {
                AppUtils.showToast(IMActivity.this, getLocalString("t4f_aics_send_fail_too_large_log_file_size"));
                return;
            }

            setLogUploadHint(chatMessage, "t4f_aics_sending", false);
            TaskExecutor.getInstance().execute(() -> uploadClientLog(chatMessage));
        } else {
            AppUtils.showToast(IMActivity.this, getLocalString("t4f_aics_send_fail_empty_log_file_path"));
        }
    }

    /**
     * The upload and the following sendMessage call both run on the executor thread. The log-file
     * message reuses the hint message's id, so the reply reaches onLogUploadResultUi. The file
     * name is the prefix, an underscore and the current millis, for example prefix "client" at
     * millis 123 gives client_123.txt.
     */
    private void uploadClientLog(ChatMessage chatMessage) {
        try {
            FileUploader fileUploader = new FileUploader(null);
            fileUploader.addFile("file", new File(AppState.Session.logFilePath));
            UploadResponse backBean = fileUploader.upload();
            if (backBean.isSuccess()) {
                String urlPath = backBean.getUrl();
                sendMessage(ChatMessage.createLogFile(
                        chatMessage.getMessageId(), AppState.Session.logFilePrefix + "_" + System.currentTimeMillis() + ".txt",
                        "", urlPath, "玩家端日志"),
                        (isSucceed, bizType, msg, resp) -> onLogUploadResultUi(chatMessage, isSucceed, bizType, msg, resp));
            } else {
                Log.e(TAG, "uploadClientLogFile fail msg: " + backBean.getErrorMessage());
                runOnUiThread(() -> onLogUploadFail(chatMessage));
            }
        } catch (Exception ex) {
            Log.e(TAG, "uploadClientLogFile exception e: " + ex);
            runOnUiThread(() -> onLogUploadError(chatMessage));
        }
    }

    private void setLogUploadHint(ChatMessage chatMessage, String statusTextKey, boolean enableClick) {
        String tipsHtml = "<p>" + getLocalString("t4f_aics_upload_log_and_help_us_optimize") + "</p>" + "<p>"
                + getLocalString(statusTextKey) + "</p>";
        String tipsHtmlWithClient = "<p>" + getLocalString("t4f_aics_upload_log_and_help_us_optimize") + "</p>" +
                "<a href=\"aics://log_upload\">" + getLocalString(statusTextKey) + "</a>";
        chatMessage.getBody().setHtml(enableClick ? tipsHtmlWithClient : tipsHtml);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the view down by 0 to 1 times its own height over 200 ms, so it ends fully below its
     * starting position.
     */
    private TranslateAnimation createSlideDownAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        animation.setDuration(200);
        return animation;
    }

    /**
     * An already evaluated message gets the finish dialog instead. A rating dialog that is already
     * showing is left as it is. Otherwise a new full-width bottom dialog is built each time, and
     * cancelling it goes through dismissDialog. chatMessage may be null when no matching message
     * was found.
     */
    public void showEvaluateDialog(ChatMessage chatMessage) {
        if (null != chatMessage && chatMessage.isEvaluated()) {
            showEvaluateFinishDialog();
            return;
        }

        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new Dialog(this, ResourceUtil.getStyle(IMActivity.this, "BottomDialog"));
        View contentView = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_layout_bottom_dialog"), null);
        setupEvaluateDialog(contentView, bottomDialog, chatMessage);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(params);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(ResourceUtil.getStyle(IMActivity.this, "BottomDialog_Animation"));
        bottomDialog.setOnCancelListener(
                dialog -> {
                    dismissDialog(bottomDialog);
                }
        );
        bottomDialog.show();
    }

    /**
     * Centered and fading, and dismissed automatically 5000 ms after it is shown.
     */
    private void showEvaluateFinishDialog() {
        Dialog maxHeightDialog = new Dialog(IMActivity.this, ResourceUtil.getStyle(IMActivity.this, "BottomDialog"));
        View evaluateFinishDialogView = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_layout_evaluate_finish_dialog"), null);
        maxHeightDialog.setContentView(evaluateFinishDialogView);
        maxHeightDialog.getWindow().setGravity(Gravity.CENTER);
        maxHeightDialog.setCanceledOnTouchOutside(true);
        maxHeightDialog.getWindow().setWindowAnimations(ResourceUtil.getStyle(IMActivity.this, "BottomDialog_FadeAnimation"));
        maxHeightDialog.show();
        new Handler().postDelayed(maxHeightDialog::dismiss, 5000);
    }

    private void dismissDialog(Dialog dialog) {
        if (null != dialog) {
            dialog.dismiss();
        }
        isEvaluateDialogShown = false;
    }

    /**
     * Missing config, empty type or a missing rating system fall back to defaults. The star or NPS
     * view is built, the level for the default score is selected, and bindEvaluateConfig applies
     * it. wordCountText and submitButton are assigned before that call, which uses them; the
     * remark watcher reads them only later, when text changes.
     */
    private void setupEvaluateDialog(View view, Dialog dialog, ChatMessage chatMessage) {
        EvaluateConfig evaluateCfg = AppState.evaluateConfig;
        if (null == evaluateCfg) {
            evaluateCfg = EvaluateConfig.createDefault(IMActivity.this);
        }

        evaluateType = TextUtils.isEmpty(evaluateCfg.getEvaluateType()) ? AppState.EvaluateType.STAR : evaluateCfg.getEvaluateType();
        RatingSystem dsStarSystem = null == evaluateCfg.getRatingSystem() ? RatingSystem.createDefault(IMActivity.this) : evaluateCfg.getRatingSystem();

        view.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_close_dialog_img_layout"))
                .setOnClickListener(v -> onCloseDialogClick(dialog, v));

        TextView evaluateDialogTitle = view.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluate_dialog_title"));
        evaluateDialogTitle.setText(dsStarSystem.getTitle().getText());

        int defaultScore = dsStarSystem.getScoreConfig().getDefaultScore();

        LinearLayout evaluationSystemContainer = view.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluation_system_layout"));
        View evaluationView = null;
        if (evaluateType.equals(AppState.EvaluateType.STAR)) {
            evaluationView = LayoutInflater.from(IMActivity.this).inflate(getLayoutId("t4f_aics_evaluation_system_star"), null);
            ratingBar = evaluationView.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_rating_bar"));
            ratingBar.setRating(defaultScore);
            // Allows a zero-star rating only if the score config permits zero; otherwise at least
            // one star stays selected.
            ratingBar.setMinimumStars(dsStarSystem.getScoreConfig().isZeroAllowed() ? 0f : 1f);
            ratingBar.setOnRatingChangeListener((baseRatingBar, rating, fromUser) -> onRatingChanged(dsStarSystem, baseRatingBar, rating, fromUser));

            TextView worstDescription = evaluationView.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluate_worst_description"));
            worstDescription.setText(dsStarSystem.getScoreConfig().getWorstDescription());
            TextView bestDescription = evaluationView.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluate_best_description"));
            bestDescription.setText(dsStarSystem.getScoreConfig().getBestDescription());

        } else if (evaluateType.equals(AppState.EvaluateType.NPS)) {
            evaluationView = LayoutInflater.from(IMActivity.this).inflate(getLayoutId("t4f_aics_evaluation_system_nps"), null);
            String worstDescription = dsStarSystem.getScoreConfig().getWorstDescription();
            String bestDescription = dsStarSystem.getScoreConfig().getBestDescription();
            npsRatingBar = evaluationView.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_nps_rating_bar"));
            npsRatingBar.setScore(defaultScore);
            npsScore = defaultScore;
            TextView npsScoreTxt = evaluationView.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_nps_score_txt"));
            // 0 shows the worst description, the bar's max shows the best description, and any
            // other score shows as a number, for example a default of 7 shows "7".
            npsScoreTxt.setText(defaultScore == 0 ? worstDescription : (defaultScore == npsRatingBar.getMax() ? bestDescription : String.valueOf(defaultScore)));

            npsRatingBar.setOnSeekBarChangeListener((bar, score) -> onNpsScoreChanged(npsScoreTxt, worstDescription, bestDescription, dsStarSystem, bar, score));

            // The label's horizontal offset for the default score is applied 50 ms later rather
            // than during setup.
            new Handler().postDelayed(() -> npsScoreTxt.setTranslationX(npsRatingBar.getScoreTextOffset(defaultScore)), 50);
            TextView worstDescriptionTxt = evaluationView.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluate_nps_worst_description"));
            worstDescriptionTxt.setText(worstDescription);
            TextView bestDescriptionTxt = evaluationView.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluate_nps_best_description"));
            bestDescriptionTxt.setText(bestDescription);
        }

        if (null != evaluationView) {
            evaluationSystemContainer.addView(evaluationView);
        }

        currentEvaluateItem = dsStarSystem.getLevel(defaultScore);

        remarkText = view.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluate_tag_remark_txt"));

        tagLayout = view.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluate_tag_flowlayout"));

        evaluateEditTextLayout = view.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluate_dialog_edittext_layout"));
        evaluateEditText = view.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluate_dialog_edittext"));
        evaluateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text over the limit is cut back to maxWordCount with the cursor at the end. For
                // example, pasting 1005 characters with a limit of 1000 leaves 1000 and the
                // counter reads 1000/1000. The setText call re-enters this watcher with the
                // shorter text, which then passes the check.
                if (maxWordCount > 0) {
                    if (charSequence.length() > maxWordCount) {
                        evaluateEditText.setText(charSequence.subSequence(0, maxWordCount));
                        evaluateEditText.setSelection(maxWordCount);
                    }
                    wordCountText.setText(evaluateEditText.getText().toString().length() + "/" + maxWordCount);
                }
                // Submit is enabled only when each required part is present: at least one tag if
                // tags are required, and non-empty text if a remark is required.
                if (null != currentEvaluateItem) {
                    submitButton.setEnabled((!currentEvaluateItem.isTagRequired() || selectedTagIds.size() > 0)
                            && (!currentEvaluateItem.isRemarkRequired() || evaluateEditText.getText().length() > 0));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        wordCountText = view.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluate_dialog_word_count"));
        if (null == currentEvaluateItem) {
            wordCountText.setVisibility(View.GONE);
        } else {
            // The counter starts from the level's max length and is hidden when that length is 0
            // or less.
            wordCountText.setText("0/" + currentEvaluateItem.getMaxLength());
            wordCountText.setVisibility(currentEvaluateItem.getMaxLength() > 0 ? View.VISIBLE : View.GONE);
        }

        submitButton = view.findViewById(ResourceUtil.getId(IMActivity.this, "t4f_aics_evaluate_dialog_submit"));
        submitButton.setOnClickListener(v -> onEvaluateSubmitClick(chatMessage, dialog, v));

        bindEvaluateConfig(currentEvaluateItem, dsStarSystem.getSubmitButton().getText());
    }

    /**
     * The float rating is cast to int before the level lookup, so 4.5 selects level 4. Changing
     * the level rebinds tags and limits through bindEvaluateConfig.
     */
    private void onRatingChanged(RatingSystem dsStarSystem, BaseRatingBar baseRatingBar, float rating, boolean fromUser) {
        RatingSystem.Level currentRatingItem = dsStarSystem.getLevel((int) rating);
        currentEvaluateItem = currentRatingItem;
        bindEvaluateConfig(currentRatingItem, dsStarSystem.getSubmitButton().getText());
    }

    private void onCloseDialogClick(Dialog dialog, View view) {
        dismissDialog(dialog);
    }

    /**
     * Labels use fixed ends here: 0 shows the worst text, 10 the best, anything else the number.
     * The label is then moved and the level rebound for the new score.
     */
    private void onNpsScoreChanged(
            TextView npsScoreTxt, String worstDescription,
            String bestDescription, RatingSystem dsStarSystem,
            NpsRatingBar bar, int score
    ) {
        npsScore = score;
        if (score == 0) {
            npsScoreTxt.setText(worstDescription);
        } else if (score == 10) {
            npsScoreTxt.setText(bestDescription);
        } else {
            npsScoreTxt.setText(String.valueOf(score));
        }
        npsScoreTxt.setTranslationX(npsRatingBar.getScoreTextOffset(score));
        currentEvaluateItem = dsStarSystem.getLevel(score);
        bindEvaluateConfig(currentEvaluateItem, dsStarSystem.getSubmitButton().getText());
    }

    /**
     * The score comes from the star bar, from npsScore, or is 0 for any other type. The tag list
     * is copied into an int[], and the remark is trimmed. A loading dialog stays up until the
     * reply. On success the source message is marked evaluated, the reply is appended, the finish
     * dialog shows and the input returns. SESSION_EXPIRED shows the expired tip; other failures
     * show the reply's error message.
     */
    private void onEvaluateSubmitClick(ChatMessage chatMessage, Dialog dialog, View view) {
        int score;
        if (evaluateType.equals(AppState.EvaluateType.STAR)) {
            score = (int) ratingBar.getRating();
        } else {
            score = evaluateType.equals(AppState.EvaluateType.NPS) ? npsScore : 0;
        }
        LoadingDialog loadingDialog = new LoadingDialog(IMActivity.this);
        loadingDialog.show();
        int[] tagArr = new int[selectedTagIds.size()];
        for (int i = 0; i < selectedTagIds.size(); i++) {
            tagArr[i] = (int) selectedTagIds.get(i);
        }

        sendMessage(ChatMessage.createEvaluation(
                evaluateType, tagArr,
                evaluateEditText.getText().toString().trim(), score),
                (isSucceed, code, resultMsg, resp) -> runOnUiThread(() -> {
                    loadingDialog.dismiss();
                    if (isSucceed) {
                        if (null != chatMessage) {
                            chatMessage.setEvaluated(true);
                        }
                        messages.add(resp);
                        dismissDialog(dialog);
                        showEvaluateFinishDialog();
                        refreshMessageList();
                        setInputVisible(true);
                    } else {
                        // 失效了
                        if (code == AppState.ErrorCodes.SESSION_EXPIRED) {
                            AppUtils.showToast(IMActivity.this, getLocalString("t4f_aics_expired_tips"));
                        } else {
                            AppUtils.showToast(IMActivity.this, resp.getErrorMessage());
                        }
                    }
                }));
    }

    /**
     * A null level only updates the button text. Otherwise it clears the tag choices, applies the
     * level's length limit by cutting existing remark text that is too long, rebuilds one checkbox
     * per tag, and recomputes submit. For example, if tags are required, the remark is optional
     * and nothing is checked, submit stays disabled until a box is ticked. Exceptions are
     * swallowed.
     */
    private void bindEvaluateConfig(RatingSystem.Level item, String submitButtonText) {
        try {
            if (null != item) {
                selectedTagIds.clear();
                maxWordCount = item.getMaxLength();
                wordCountText.setText(evaluateEditText.getText().length() + "/" + maxWordCount);
                if (maxWordCount > 0 && evaluateEditText.getText().length() > maxWordCount) {
                    evaluateEditText.setText(evaluateEditText.getText().subSequence(0, maxWordCount));
                    evaluateEditText.setSelection(maxWordCount);
                }
                wordCountText.setVisibility(maxWordCount > 0 ? View.VISIBLE : View.GONE);
                remarkText.setText(item.getTagRemark());
                remarkText.setVisibility(item.isTagRemarkVisible() ? View.VISIBLE : View.GONE);
                tagLayout.removeAllViews();
                tagLayout.setVisibility(item.isTagVisible() ? View.VISIBLE : View.GONE);
                for (int i = 0; i < item.getTags().length; i++) {
                    CheckBox checkBox = (CheckBox) LayoutInflater.from(IMActivity.this).inflate(getLayoutId("t4f_aics_evaluation_dialog_tag_checkbox"), null);
                    checkBox.setText(item.getTags()[i].getText());
                    // Each checkbox takes its tag's id as its view id, and that id is what goes
                    // into selectedTagIds.
                    checkBox.setId(item.getTags()[i].getId());
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            selectedTagIds.add(checkBox.getId());
                        } else {
                            // Integer.valueOf makes List.remove delete by value. Passing a plain
                            // int would remove by index instead.
                            selectedTagIds.remove(Integer.valueOf(checkBox.getId()));
                        }
                        submitButton.setEnabled((!item.isTagRequired() || selectedTagIds.size() > 0)
                                && (!item.isRemarkRequired() || evaluateEditText.getText().length() > 0));
                    });
                    tagLayout.addView(checkBox);
                }
                evaluateEditText.setHint(item.getHint());
                evaluateEditTextLayout.setVisibility(item.isRemarkVisible() ? View.VISIBLE : View.GONE);
                submitButton.setEnabled((!item.isTagRequired() || selectedTagIds.size() > 0)
                        && (!item.isRemarkRequired() || evaluateEditText.getText().length() > 0));
            }
            submitButton.setText(submitButtonText);
        } catch (Exception ex) {
        }
    }

    /**
     * The reply goes to onEvaluateInfoReceived on the UI thread, which opens the rating dialog on
     * success.
     */
    private void requestEvaluateInfo() {
        sendMessage(ChatMessage.createEvaluateInfoRequest(),
                (isSucceed, bizType, msg, resp) -> onEvaluateInfoReceivedUi(isSucceed, bizType, msg, resp));
    }

    /**
     * The reply is read only for its evaluation state, in onEvaluateCheckResult.
     */
    private void requestUnreadMessages() {
        sendMessage(ChatMessage.createUnreadRequest(),
                (isSucceed, bizType, msg, resp) -> onEvaluateCheckResultUi(isSucceed, bizType, msg, resp));
    }

    /**
     * Both the first load and every pull-to-refresh use the same lastMessageSeq anchor, which the
     * reply handlers move after each batch.
     */
    private void requestHistory(SendCallback messageCallback) {
        sendMessage(ChatMessage.createHistoryRequest(lastMessageSeq), messageCallback);
    }

    /**
     * Logs only the URL length, -1 for null, never the URL itself. It sends two independent
     * messages: a text notice handled by onSendMessageResult, then the log-file message whose
     * reply reaches onDiagnoseSent after two UI-thread posts.
     */
    public void sendDiagnoseLog(String uploadUrl) {
        int len = -1;
        if (null != uploadUrl) {
            len = uploadUrl.length();
        }
        Log.d(TAG, "Send diagnose log file message." + len);

        sendMessage(ChatMessage.createText(ResourceUtil.getString(IMActivity.this, "t4f_aics_diagnose_result_upload_message")),
                IMActivity.this::onSendMessageResult);

        sendMessage(ChatMessage.createLogFile("", AppState.Session.logFilePrefix + "_" + System.currentTimeMillis()
                        + ".txt", "", uploadUrl, "网络诊断日志"),
                (isSucceed, code, msg, resp) -> onDiagnoseResultUi(isSucceed, code, msg, resp));
    }

    /**
     * Runs on the UI thread after the first history reply. A non-empty CHAT_RECORD batch is
     * appended and moves the anchor. Then the evaluation check and the enter-session message
     * follow, the latter with a null callback. On failure nothing else happens, so the input stays
     * hidden as initChatSession left it.
     */
    private void onSessionEstablished(boolean isSucceed, ChatMessage resp) {
        hideLoading();
        if (isSucceed) {
            if (resp.getMessageType() == ChatMessage.MessageType.CHAT_RECORD && null != resp.getChatMessages() && resp.getChatMessages().size() > 0) {
                messages.addAll(resp.getChatMessages());
                refreshMessageList();
                lastMessageSeq = resp.getChatMessages().get(0).getSeq();
            }
            requestUnreadMessages();

            sendMessage(ChatMessage.createEnterSession(), null);

            Intent intent = getIntent();
            String uploadUrl = null;
            if (null != intent && intent.hasExtra("DiagnoseUploadUrl")) {
                uploadUrl = intent.getStringExtra("DiagnoseUploadUrl");
            }
            // A diagnose URL is used only if it is non-blank after trimming. The extra is removed
            // before sending, so a later session reply with the same intent does not send the log
            // again.
            uploadUrl = uploadUrl == null ? null : uploadUrl.trim();

            if (uploadUrl != null && uploadUrl.length() > 0) {
                intent.removeExtra("DiagnoseUploadUrl");
                // Send diagnose log
                sendDiagnoseLog(uploadUrl);
            }
        }
    }

    private void onEvaluateCheckResultUi(boolean isSucceed, int bizType, String msg, ChatMessage resp) {
        runOnUiThread(() -> onEvaluateCheckResult(isSucceed, resp));
    }

    /**
     * Unfinished evaluation: the input is hidden, then either the rating dialog is requested (when
     * shouldPullEvaluation is set) or the force dialog is shown. Finished or missing evaluation:
     * the input is shown, with the expired toast when shouldPullEvaluation is set. A failed check
     * also shows the input.
     */
    private void onEvaluateCheckResult(boolean isSucceed, ChatMessage resp) {
        if (isSucceed) {
            if (null != resp.getEvaluateState() && !resp.getEvaluateState().isFinished()) {
                setInputVisible(false);
                if (shouldPullEvaluation) {
                    requestEvaluateInfo();
                } else if (!forceEvaluateDialog.isShowing()) {
                    forceEvaluateDialog.show();
                }
            } else {
                if (shouldPullEvaluation) {
                    AppUtils.showToast(IMActivity.this, getLocalString("t4f_aics_expired_tips"));
                }
                setInputVisible(true);
            }
        } else {
            setInputVisible(true);
        }
    }

    private void onEvaluateInfoReceivedUi(boolean isSucceed, int bizType, String msg, ChatMessage resp) {
        runOnUiThread(() -> onEvaluateInfoReceived(isSucceed, resp));
    }

    /**
     * Searches the list for the message whose body evaluate id equals the reply's id, and target
     * stays null if there is none or the search throws. The force dialog is closed, and the rating
     * dialog opens unless one is already showing. A failure closes the force dialog, shows the
     * expired tip and restores the input.
     */
    private void onEvaluateInfoReceived(boolean isSucceed, ChatMessage resp) {
        if (isSucceed) {
            ChatMessage target = null;
            try {
                for (ChatMessage message : messages) {
                    if (null != message.getBody() && null != message.getBody().getEvaluateId()
                            && message.getBody().getEvaluateId().equals(resp.getEvaluateId())) {
                        target = message;
                        break;
                    }
                }
            } catch (Exception ex) {
            }
            forceEvaluateDialog.dismiss();
            if (null == bottomDialog || (!bottomDialog.isShowing())) {
                showEvaluateDialog(target);
            }
        } else {
            if (forceEvaluateDialog.isShowing()) {
                forceEvaluateDialog.dismiss();
            }
            AppUtils.showToast(IMActivity.this, getLocalString("t4f_aics_expired_tips"));
            setInputVisible(true);
        }
    }

    /**
     * Success appends the reply, marks the hint "sent" and targets the last row. Failure shows a
     * toast that depends on the code, or the force dialog for EVALUATION_REQUIRED, and turns the
     * hint back into a clickable "click to send" link.
     */
    private void onLogUploadResult(boolean isSucceed, ChatMessage resp, ChatMessage chatMessage, int code, String msg) {
        if (isSucceed) {
            messages.add(resp);
            setLogUploadHint(chatMessage, "t4f_aics_sent", false);
            messageRecyclerView.A1(messageAdapter.getItemCount() - 1);
        } else {
            if (code == AppState.ErrorCodes.SESSION_EXPIRED) {
                AppUtils.showToast(IMActivity.this, getLocalString("t4f_aics_expired_tips"));
            } else if (code == AppState.ErrorCodes.EVALUATION_REQUIRED) {
                setInputVisible(false);
                if (!forceEvaluateDialog.isShowing()) {
                    forceEvaluateDialog.show();
                }
            } else {
                AppUtils.showToast(IMActivity.this, msg);
            }
            setLogUploadHint(chatMessage, "t4f_aics_click_to_send", true);
        }
    }

    private void onLogUploadResultUi(ChatMessage chatMessage, boolean isSucceed, int code, String msg, ChatMessage resp) {
        runOnUiThread(() -> onLogUploadResult(isSucceed, resp, chatMessage, code, msg));
    }

    /**
     * Used when the upload returns a failure. The hint becomes clickable again so the user can
     * retry.
     */
    private void onLogUploadFail(ChatMessage chatMessage) {
        AppUtils.showToast(IMActivity.this, getLocalString("t4f_aics_send_fail_try_again_later"));
        setLogUploadHint(chatMessage, "t4f_aics_click_to_send", true);
    }

    /**
     * Used when the upload throws. The hint also becomes clickable again for another try.
     */
    private void onLogUploadError(ChatMessage chatMessage) {
        AppUtils.showToast(IMActivity.this, getLocalString("t4f_aics_network_error_retry_later"));
        setLogUploadHint(chatMessage, "t4f_aics_click_to_send", true);
    }

    /**
     * Called on the UI thread when the upload returns a failure. The queued media message is
     * marked FAILED.
     */
    private void onFileUploadFailed(ChatMessage messageImage) {
        messageImage.setSendStatus(ChatMessage.SendStatus.FAILED);
        messageAdapter.notifyDataSetChanged();
    }

    private void onFileUploadError(ChatMessage messageImage) {
        messageImage.setSendStatus(ChatMessage.SendStatus.FAILED);
        messageAdapter.notifyDataSetChanged();
    }

    private void onDiagnoseSentUi(boolean isSucceed, int code, String msg, ChatMessage sendMessage) {
        runOnUiThread(() -> onDiagnoseSent(isSucceed, code, msg, sendMessage));
    }

    private void onDiagnoseSent(boolean isSucceed, int code, String msg, ChatMessage sendMessage) {
        Log.d(TAG, "Finish send diagnose log file message." + isSucceed + " " + code + " " + msg + " " + sendMessage);

        if (isSucceed) {
            AppUtils.showToast(IMActivity.this, getLocalString("t4f_aics_sent"));
            messages.add(sendMessage);
            messageAdapter.notifyDataSetChanged();
            messageRecyclerView.A1(messageAdapter.getItemCount() - 1);
        } else {
            AppUtils.showToast(IMActivity.this, getLocalString("t4f_aics_network_error_retry_later"));
        }
    }

    /**
     * Posts to the UI thread a task that itself posts onDiagnoseSent again, so the result is
     * applied on a later UI turn.
     */
    private void onDiagnoseResultUi(boolean isSucceed, int code, String msg, ChatMessage sendMessage) {
        runOnUiThread(() -> onDiagnoseSentUi(isSucceed, code, msg, sendMessage));
    }

    private void onSessionEstablishedUi(boolean isSucceed, int resultCode, String resultMsg, ChatMessage resp) {
        runOnUiThread(() -> onSessionEstablished(isSucceed, resp));
    }

    private void loadHistoryOnSession() {
        requestHistory((isSucceed, resultCode, resultMsg, resp) -> onSessionEstablishedUi(isSucceed, resultCode, resultMsg, resp));
    }

    /**
     * A non-empty batch is passed to prependMessages along with the header's height, and the
     * anchor moves to the batch's first seq. refreshLayout.b() is called whether or not anything
     * loaded.
     */
    private void onRefreshLoaded(boolean isSucceed, ChatMessage resp, ClassicsHeader refreshHeader, f_2 refreshLayout) {
        if (isSucceed && null != resp.getChatMessages() && resp.getChatMessages().size() > 0) {
            messageAdapter.prependMessages(resp.getChatMessages(), refreshHeader.getHeight());
            lastMessageSeq = resp.getChatMessages().get(0).getSeq();
        }
        refreshLayout.b();
    }

    private void onRefreshLoadedDelayed(boolean isSucceed, ChatMessage resp, ClassicsHeader refreshHeader, f_2 refreshLayout) {
        // The result is applied 1000 ms after the reply arrives, not at once.
        new Handler().postDelayed(() -> onRefreshLoaded(isSucceed, resp, refreshHeader, refreshLayout), 1000);
    }

    private void onRefreshResultUi(ClassicsHeader refreshHeader, f_2 refreshLayout, boolean isSucceed, int bizType, String msg, ChatMessage resp) {
        runOnUiThread(() -> onRefreshLoadedDelayed(isSucceed, resp, refreshHeader, refreshLayout));
    }

    /**
     * Chain for a pull: history request, then a UI-thread hop in onRefreshResultUi, then the 1000
     * ms delay, then onRefreshLoaded.
     */
    private void requestRefreshHistory(ClassicsHeader refreshHeader, f_2 refreshLayout) {
        requestHistory((isSucceed, bizType, msg, resp) -> onRefreshResultUi(refreshHeader, refreshLayout, isSucceed, bizType, msg, resp));
    }

}
