/*
 * Runs a customer-service chat screen. It shows message history in a RecyclerView, sends text,
 * media, issue and log messages, and hides the input row until any pending rating is dealt with.
 * Each outgoing message is serialized with ChatMessage.toJson and handed to
 * AicsState.webSocketService, and its callback is stored in sendListeners under the message id.
 * Incoming traffic arrives through AicsState.channel, which registerMessageListener points at a
 * handler that sends each reply to the callback stored for its id, or appends or withdraws chat
 * messages when no callback exists. The list messages is the object MessageAdapter renders,
 * history is paged backwards using lastTimestamp as a cursor, and the global pending data in
 * AicsState is cleared on entry, on return from another screen and on back press.
 */
package com.renrovan.aics.ui.activity;

import app.questionnaire.EmojiGridAdapter;
import app.questionnaire.MessageAdapter;

import app.api.ChatMessage;
import app.api.ConfigBase;
import app.api.FileInfo;
import app.api.ThemeConfig;

import app.http.MultipartUploader;

import app.ui.BaseActivity;

import aics.AicsState;
import aics.AicsUtils;
import aics.BackgroundExecutor;
import aics.ExceptionLogger;
import aics.ResourceUtils;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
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
import android.view.WindowInsets;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.renrovan.aics.thirdtool.nps.NpsRatingBar;
import com.renrovan.aics.thirdtool.ratingbar.BaseRatingBar;
import com.renrovan.aics.widget.FlowLayout;
import com.ypx.imagepicker.bean.ImageItem;

import callback.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import panel.EmojiPanelHelper;

import text.MessageTextHelper;

/**
 * The screen's state lives in instance fields shared by many callbacks. The rating dialog's views
 * (evaluateEdit, wordCountText, submitButton, tagLayout, remarkText, editTextLayout, ratingBar,
 * npsRatingBar) are reassigned each time setupEvaluationDialog builds a new dialog. The listeners
 * that read them therefore always act on the most recently built dialog.
 */
public class IMActivity extends BaseActivity {
    private static final String TAG = "aics.IMActivity";
    private int pageIndex = 0;
    private boolean loaded = false;
    private LinearLayout inputLayout;
    /**
     * The same list instance is passed to MessageAdapter at construction and again through
     * setMessages. Adding, removing or changing status here only reaches the screen after
     * refreshMessages or an adapter notify.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    /**
     * Maps a request's message id to the callback for its reply. The channel handler looks up
     * every incoming message's id here. A null callback can be stored, as with the work-order
     * message, and get then returns null, so a reply with that id is treated like an unsolicited
     * message.
     */
    private final Map<String, ResponseCallback> sendListeners = new HashMap<>();
    public RecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    private View inputDivider;
    private EditText evaluateEdit;
    private TextView wordCountText;
    /**
     * Character cap for the rating comment, replaced by applyRatingConfig with the selected
     * config's input limit. A value of 0 or less turns off truncation in both applyRatingConfig
     * and the comment text watcher, and hides the counter.
     */
    private int maxLength = 1000;
    private Button submitButton;
    private EditText inputEdit;
    private TextView remarkText;
    private FlowLayout tagLayout;
    private BaseRatingBar ratingBar;
    private FrameLayout editTextLayout;
    private NpsRatingBar npsRatingBar;
    /**
     * Score submitted when the style is NPS. It starts at the configured default and is updated by
     * the seek bar listener.
     */
    private int npsScore;
    /**
     * Ids of the checked tag boxes. It is cleared in applyRatingConfig because the boxes are
     * rebuilt whenever the rating changes, so stale ids from another rating level never get
     * submitted.
     */
    private List<Integer> selectedTagIds = new ArrayList<>();
    private Dialog bottomDialog;
    private boolean dialogOpen = false;
    private RefreshLayout refreshLayout;
    private ConfirmDialog confirmDialog;
    /**
     * Read from the launching intent. When true and no rating has been given yet,
     * checkEvaluationStatus opens the rating dialog directly instead of the confirm dialog.
     */
    private boolean shouldPullEvaluation = false;
    /**
     * Overwritten in setupEvaluationDialog from the theme's style. The submit button reads it to
     * decide where the level comes from: the star bar, the NPS score, or 0.
     */
    private String evaluateType = AicsState.ChannelNames.STAR_CHANNEL;
    private EmojiPanelHelper emojiPopup;
    private FrameLayout emojiLayout;
    /**
     * Content config for the level currently chosen. The comment watcher reads it to recompute
     * whether submit is enabled, so it must follow every rating change.
     */
    private ConfigBase.EvaluateContentConfig currentRatingConfig;
    /**
     * File names from the assets folder "tgsemoji". A grid position indexes into this list, and
     * each name becomes the token "[name]" in the input and the asset path "tgsemoji/name.png".
     */
    private ArrayList emojiNames = new ArrayList<>();

    @Override
    protected String getLayoutName() {
        return "tgs_aics_activity_im";
    }

    @Override
    protected void initViews() {
        // The picker contract allows up to 9 images or videos in one pick. The chosen URIs go to
        // handlePickedMedia, and an empty list means nothing was picked.
        pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(9), uris -> handlePickedMedia(uris));
        refreshTitle();

        Intent intent = getIntent();
        // Defaults to false when the extra is absent.
        shouldPullEvaluation = intent.getBooleanExtra("should_pull_evaluation_page", false);

        LinearLayout rootLayout = (LinearLayout) findViewByName("tgs_aics_im_root_layout");
        setBackgroundImage(rootLayout, false);
        applyUiVisibilityListener(rootLayout);

        LinearLayout bottomButton = (LinearLayout) findViewByName("tgs_aics_im_to_newest_message_layout");
        // Jumps to the last item and hides itself. The scroll listener shows the button again
        // whenever there is content below the visible area.
        bottomButton.setOnClickListener(v -> {
            if (recyclerView.getAdapter() != null) {
                recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            }
            bottomButton.setVisibility(View.GONE);
        });

        refreshLayout = (RefreshLayout) findViewByName("tgs_aics_refresh_layout");
        ClassicsHeader header = (ClassicsHeader) findViewByName("tgs_aics_refresh_classic_header");
        header.setEnableLastTime(false);

        // Re-centres the header's progress and arrow icons. Removing the START_OF and LEFT_OF
        // rules unties each icon from the title text, and CENTER_IN_PARENT puts it in the middle
        // of the header instead.
        if (refreshLayout.getRefreshHeader() != null) {
            View lastUpdatedTimeView = refreshLayout.getRefreshHeader().getView().findViewById(ClassicsHeader.ID_TEXT_UPDATE);
            lastUpdatedTimeView.setVisibility(View.GONE);
            View progressBarView = refreshLayout.getRefreshHeader().getView().findViewById(ClassicsAbstract.ID_IMAGE_PROGRESS);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) progressBarView.getLayoutParams();
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            titleParams.removeRule(RelativeLayout.START_OF);
            titleParams.removeRule(RelativeLayout.LEFT_OF);
            progressBarView.setLayoutParams(titleParams);
            View arrowView = refreshLayout.getRefreshHeader().getView().findViewById(ClassicsAbstract.ID_IMAGE_ARROW);
            RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
            arrowParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            arrowParams.removeRule(RelativeLayout.START_OF);
            arrowParams.removeRule(RelativeLayout.LEFT_OF);
            arrowView.setLayoutParams(arrowParams);
        }

        // A pull asks for records older than lastTimestamp. When records come back, they are
        // inserted at the top. finishRefresh runs 1 s after the reply arrives, whether or not it
        // succeeded, so the header always closes.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            loadHistory((success, code, msg, data) -> {
                runOnUiThread(() -> {
                    new Handler().postDelayed(() -> {
                        if (success) {
                            if (data.getChatRecords() != null && data.getChatRecords().size() > 0) {
                                messageAdapter.insertHistory(data.getChatRecords(), header.getHeight());
                                // The timestamp of element 0 becomes the next cursor. For example,
                                // if this page's first record has timestamp T, the next pull asks
                                // for records before T.
                                lastTimestamp = data.getChatRecords().get(0).getTimestamp();
                            }
                        }
                        refreshlayout.finishRefresh();
                    }, 1000);
                });
            });
        });

        recyclerView = (RecyclerView) findViewByName("tgs_aics_im_message_recycler_view");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets PICK_IMAGE_REQUEST as well as the shared list. onActivityResult handles
        // results that come back under that code.
        messageAdapter = new MessageAdapter(this, messages, PICK_IMAGE_REQUEST);
        recyclerView.setAdapter(messageAdapter);

        // canScrollVertically(+1) is true while newer items lie below the viewport. The jump
        // button therefore shows only when the newest message is off screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean canScrollDown;
                canScrollDown = recyclerView.canScrollVertically(+1);
                bottomButton.setVisibility(canScrollDown ? View.VISIBLE : View.GONE);
            }
        });

        // Only an ACTION_DOWN that lands on an item view hides the keyboard and slides the emoji
        // panel away. Touches on empty space below the last item leave both as they are.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                int action = e.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        AicsUtils.hideKeyboard(IMActivity.this, recyclerView);
                        if (emojiLayout != null && emojiLayout.isShown()) {
                            TranslateAnimation animation = createSlideAnimation();
                            // The panel is set to GONE only when the slide ends. Because the
                            // animation does not keep its end state, the view would otherwise snap
                            // back once the slide finished.
                            emojiLayout.startAnimation(animation);
                            // 结束后隐藏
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
                return false; // 继续传递事件
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            }
        });

        ImageView pickImage = (ImageView) findViewByName("tgs_aics_im_img_pick");
        pickImage.setOnClickListener(v -> requestStoragePermissionAndPick());

        ImageView emojiView = (ImageView) findViewByName("tgs_aics_im_message_emoji");


        // Starts disabled because the input starts empty. The text watcher below keeps enabled in
        // step with whether the trimmed text is empty.
        ImageView sendButton = (ImageView) findViewByName("tgs_aics_im_message_send");
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(v -> {
            String text = inputEdit.getText().toString();
            // Text made only of whitespace is ignored, but a non-blank message is sent untrimmed,
            // leading and trailing spaces included.
            if (text.trim().isEmpty()) {
                return;
            }
            // sendMessage appends the message to messages when it qualifies, so refreshMessages
            // runs afterwards to show it and scroll to it. The input is cleared last, because the
            // text has already been copied into the message.
            sendMessage(ChatMessage.createTextMessage(text), this::handleMessageSendResult);
            refreshMessages();
            inputEdit.setText("");
        });

        // inputEdit is assigned after the send listener is created. The listener reads the field
        // only when clicked, so this order is fine.
        inputEdit = (EditText) findViewByName("tgs_aics_im_message_input");
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputEdit.getText().toString().trim().isEmpty()) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
        // inputDivider and inputLayout must be assigned before loadInitialMessages runs, because
        // setInputVisible dereferences both as its first step.
        inputDivider = findViewByName("tgs_aics_im_message_input_divider");
        inputLayout = (LinearLayout) findViewByName("tgs_aics_im_message_input_layout");

        // The confirm dialog is built before any status or send callback can fire, since many of
        // those callbacks call confirmDialog.isShowing() or show().
        initConfirmDialog();

        // The IME padding is applied only when both the target SDK and the device are 35 or
        // higher, outside the landscape layout, and while AicsState.reverseLandscape is false.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !AicsState.landscape) {
            if (!AicsState.reverseLandscape) {
                View rootView = getWindow().getDecorView();
                rootView.setOnApplyWindowInsetsListener((v, insets) -> {
                    Insets imeInset = insets.getInsets(WindowInsets.Type.ime());
                    Insets navInset = insets.getInsets(WindowInsets.Type.navigationBars());
                    // Pads the input row by however far the keyboard rises above the navigation
                    // bar, plus 8 dp. For example, with a 48 px bar and an 800 px keyboard the
                    // padding is 752 px plus 8 dp. With the keyboard closed the keyboard inset is
                    // 0, max picks 48, and only 8 dp remains.
                    int extraPadding = (Math.max(navInset.bottom, imeInset.bottom) - navInset.bottom) + AicsUtils.dpToPx(8.0F);
                    inputLayout.setPadding(
                            inputLayout.getPaddingLeft(),
                            inputLayout.getPaddingTop(),
                            inputLayout.getPaddingRight(),
                            extraPadding
                    );

                    // The insets are returned as received, so the decor view's other inset
                    // handling still sees them.
                    return insets;
                });
            }
        }

        // Starts the delayed history load, then sets up the emoji list, panel and grid. The
        // history request is sent 500 ms later, so the emoji setup below finishes first on the UI
        // thread.
        loadInitialMessages();
        emojiNames = AicsUtils.listFileNamesInFolder(this, "tgsemoji");
        emojiLayout = (FrameLayout) findViewByName("tgs_aics_im_emoji_layout");
        emojiPopup = EmojiPanelHelper.with(this)
                .setPanelView(emojiLayout)
                .bindContentView(findViewByName("tgs_aics_im_message_layout"))
                .bindEditText(inputEdit)
                .bindEmojiButton(emojiView)
                .setBottomInset(bottomInset)
                .build();
        View deleteView = findViewByName("tgs_aics_im_emoji_delete");
        deleteView.setOnClickListener(v -> {
            // A single KEYCODE_DEL key-down sent to the EditText deletes like a keyboard
            // backspace: it removes the character before the cursor, or the selected text.
            KeyEvent deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            inputEdit.dispatchKeyEvent(deleteKeyEvent);
        });
        setupEmojiGrid();
        // Each key is a regex-escaped token mapped to its decoded bitmap. For the name "smile" the
        // key is \[smile\], which matches the literal text [smile]. If any asset fails to open,
        // the catch skips setEmojiMap, so no emoji images are registered at all.
        try {
            Map<String, Bitmap> emojiMap = new HashMap<>();
            for (String emojiName : (ArrayList<String>) emojiNames) {
                String path = "tgsemoji/" + emojiName + ".png";
                Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open(path));
                emojiMap.put("\\[" + emojiName + "\\]", bitmap);
            }
            MessageTextHelper.setEmojiMap(emojiMap);
        } catch (Exception e) {

        }

    }

    /**
     * Hides the input until the rating status is known and clears global pending state left from
     * earlier. It registers the channel handler before any request is sent, so every reply can be
     * routed here. After 500 ms it requests the newest page of history. On a successful reply it
     * shows the records, checks the rating status, sends the work-order message, then sends the
     * player issue and diagnose log when the intent carries them. On a failed reply none of these
     * steps run.
     */
    private void loadInitialMessages() {
        setInputVisible(false);
        if (AicsState.pendingMessages != null) {
            AicsState.pendingMessages.clear();
        }
        AicsState.committedFormMessageId = "";
        //注册当前activity的消息监听器
        registerMessageListener();

        //延时500毫秒开始与服务端交互
        new Handler().postDelayed(() -> {
            //获取聊天记录
            loadHistory((success, code, msg, data) -> {
                runOnUiThread(() -> {
                    hideLoading();
                    if (success) {

                        //显示聊天记录到聊天界面
                        if ((data.getType() == ChatMessage.MessageType.CHAT_RECORD)
                                && (data.getChatRecords() != null) && (data.getChatRecords().size() > 0)) {
                            messages.addAll(data.getChatRecords());
                            refreshMessages();
                            lastTimestamp = data.getChatRecords().get(0).getTimestamp();
                        }
                        //检测评价状态
                        checkEvaluationStatus();

                        // Sent with a null callback, so any reply carrying this id goes through
                        // the handler's unsolicited-message branch.
                        ChatMessage workOrderMessage = ChatMessage.createWorkOrder();
                        sendMessage(workOrderMessage, null);

                        //发送玩家问题
                        Intent intent = getIntent();
                        String playerIssue = intent.getStringExtra("intent_key_player_issue");
                        sendIssueMessageIfNeeded(playerIssue);
                        // The extra is removed after use, so getIntent() no longer carries the
                        // issue and it is not sent a second time from the same intent.
                        intent.removeExtra("intent_key_player_issue");

                        //发送网络诊断日志
                        String url = null;
                        if (intent.hasExtra("DiagnoseUploadUrl")) {
                            url = intent.getStringExtra("DiagnoseUploadUrl");
                        }
                        // 去除首尾空格
                        String trimmedUrl = (url != null) ? url.trim() : null;

                        // 检查是否为 null 或长度为 0
                        if (trimmedUrl != null && trimmedUrl.length() > 0) {
                            //上传诊断日志
                            intent.removeExtra("DiagnoseUploadUrl");
                            sendDiagnoseLog(trimmedUrl);
                            return;
                        }
                    }
                });
            });
        }, 500);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (messageAdapter != null && messageAdapter.getTextHelpers() != null && messageAdapter.getTextHelpers().size() > 0) {
                for (MessageTextHelper textHelper : messageAdapter.getTextHelpers()) {
                    if (textHelper != null) {
                        textHelper.dismissPopup();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Starts at the current server time, so the first history request returns the newest records.
     * Each loaded page then moves it back to that page's oldest record.
     */
    private long lastTimestamp = AicsUtils.getServerTimeMillis();

    /**
     * Only builds and sends the request. The caller must move lastTimestamp forward from the
     * reply, otherwise the next pull fetches the same page.
     */
    private void loadHistory(ResponseCallback listener) {
        ChatMessage message = ChatMessage.createChatRecordRequest(lastTimestamp);
        sendMessage(message, listener);
    }


    private static final int PICK_IMAGE_REQUEST = 10001;

    private ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher;

    /**
     * Converts each URI to a file path and a video flag, then asks for the rating status before
     * sending. Only a successful reply whose status says the rating is still pending blocks the
     * send and shows the confirm dialog. A failed reply or a missing status both go ahead with
     * sendPictures.
     */
    private void handlePickedMedia(List<Uri> uris) {
        if (!uris.isEmpty()) {
            ArrayList<ImageItem> imageItems = new ArrayList<>();
            for (Uri uri : uris) {
                ImageItem item = new ImageItem();
                item.setPath(AicsUtils.getPathFromUri(this, uri));
                item.setVideo(AicsUtils.isVideoUri(this, uri));
                imageItems.add(item);
            }
            sendMessage(ChatMessage.createStatusRequest(), (success, code, msg, data) -> {
                runOnUiThread(() -> {
                    if (success) {
                        if (data.getStatus() != null) {
                            if (!data.getStatus().isEvaluated()) {
                                setInputVisible(false);
                                if (!confirmDialog.isShowing()) {
                                    confirmDialog.show();
                                }
                            } else {
                                sendPictures(imageItems);
                            }
                        } else {
                            sendPictures(imageItems);
                        }
                    } else {
                        sendPictures(imageItems);
                    }
                });
            });
        }
    }

    private void requestStoragePermissionAndPick() {
        // On API 32 (S_V2) and below, the picker is opened only after READ_EXTERNAL_STORAGE is
        // granted. Newer releases open the picker without asking. The permission result comes back
        // to onRequestPermissionsResult under PICK_IMAGE_REQUEST, which calls this method again.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        PICK_IMAGE_REQUEST
                );
                return;
            }
        }
        if (pickMediaLauncher != null) {
            pickMediaLauncher.launch(
                    new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE)
                            .build()
            );
        }
    }


    /**
     * Files over 100 MB are skipped, and one toast covers all of them. For example, picking three
     * files where one is too large queues two messages and shows the toast once. Each kept file
     * becomes a video or picture message, which is shown as SENDING through addPendingMessage.
     * Uploads start only after every message is queued.
     */
    private void sendPictures(ArrayList<ImageItem> imageItems) {
        List<ChatMessage> messageList = new ArrayList<>();
        boolean overSize = false;
        for (ImageItem imageItem : imageItems) {
            String pathString = imageItem.getPath();
            File file = new File(pathString);
            String fileName = file.getName();
            long size = AicsUtils.getFileSize(IMActivity.this, file);
            String fileSize = AicsUtils.formatFileSize(IMActivity.this, size);

            if (AicsUtils.isOverHundredMb(size)) {
                overSize = true;
                continue;
            }
            ChatMessage chatMessage;
            if (imageItem.isVideo()) {
                // 创建视频消息
                chatMessage = ChatMessage.createVideoMessage(fileName, fileSize, pathString, "", "", "", "");
            } else {
                // 创建图片消息
                chatMessage = ChatMessage.createPicMessage(fileName, fileSize, pathString, "", "", "", "");
            }
            // The callback is registered before the upload begins. The server reply, sent only
            // once the upload succeeds, therefore finds it by message id and marks the matching
            // entry SENT or FAILED.
            addPendingMessage(chatMessage, (success, code, msg, data) -> {
                runOnUiThread(() -> {
                    if (code == AicsState.RequestCodes.EVALUATION_REQUIRED) {
                        if (!confirmDialog.isShowing()) {
                            confirmDialog.show();
                        }
                        setInputVisible(false);
                    }
                    for (ChatMessage message : messages) {
                        if (message.getMessageId().equals(data.getMessageId())) {
                            if (success) {
                                message.setSendStatus(ChatMessage.SendStatus.SENT);
                            } else {
                                message.setSendStatus(ChatMessage.SendStatus.FAILED);
                            }
                            messageAdapter.setMessages(messages);
                            break;
                        }
                    }
                });
            });

            messageList.add(chatMessage);
        }
        if (overSize) {
            Toast.makeText(IMActivity.this, getStringByName("tgs_aics_pic_or_video_over_size"), Toast.LENGTH_SHORT).show();
        }

        if (messageList.size() > 0) {
            for (ChatMessage message : messageList) {
                // Uploads from the local path stored in the message's first file entry.
                // uploadFileAndSend sends the message itself once the URLs are filled in.
                uploadFileAndSend(message.getMessageContent().getFiles().get(0).getLocalPath(), message);
            }
        }
    }

    /**
     * Expects a JSON object. The "showMsg" key is removed and its value becomes the visible text,
     * while the rest of the object is sent as the payload. For example, {"showMsg":"Top-up
     * failed","order":"7"} shows "Top-up failed" and carries {"order":"7"}. Without showMsg
     * nothing is sent, and text that is not valid JSON is only logged.
     */
    private void sendIssueMessageIfNeeded(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                Object showMsg = jsonObject.remove("showMsg");
                if (showMsg == null) {
                    Log.d(TAG, "sendIssueMessageIfNeed failed, showMsg is null");
                    return;
                }
                content = jsonObject.toString();
                ChatMessage message = ChatMessage.createPlayerIssue(showMsg.toString(), content);
                sendMessage(message, this::handleMessageSendResult);
                refreshMessages();
            } catch (Exception ex) {
                Log.e(TAG, "sendPayIssueMessage failed, ex:" + ex);
            }
        }
    }

    /**
     * INVISIBLE hides the divider and input row while keeping their space in the layout, so the
     * message list does not change height when input is blocked or restored.
     */
    private void setInputVisible(boolean visible) {
        if (visible) {
            inputDivider.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            inputDivider.setVisibility(View.INVISIBLE);
            inputLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If the reply succeeds and its status says the rating is still pending, input stays hidden,
     * and either the rating dialog or the confirm dialog opens depending on shouldPullEvaluation.
     * Any other successful reply restores input, with an expired toast when a rating page was
     * asked for. A failed reply also restores input.
     */
    private void checkEvaluationStatus() {
        ChatMessage message = ChatMessage.createStatusRequest();
        sendMessage(message, (success, code, msg, data) -> {
            runOnUiThread(() -> {
                if (success) {
                    if (data.getStatus() != null) {
                        if (!data.getStatus().isEvaluated()) {
                            setInputVisible(false);
                            if (shouldPullEvaluation) {
                                requestRatingAndShow();
                            } else {
                                if (!confirmDialog.isShowing()) {
                                    confirmDialog.show();
                                }
                            }
                            return;
                        }
                    }
                    if (shouldPullEvaluation) {
                        AicsUtils.showToast(this, getStringByName("tgs_aics_expired_tips"));
                    }
                    setInputVisible(true);
                } else {
                    setInputVisible(true);
                }
            });
        });
    }

    /**
     * The left button only closes the dialog, so input stays hidden until a later status check or
     * send. The right button starts the rating request.
     */
    private void initConfirmDialog() {
        confirmDialog = new ConfirmDialog(this);

        // 设置标题
        confirmDialog.setTitle(getStringByName("tgs_aics_force_evaluate_title"));

        // 设置内容
        confirmDialog.setMessage(getStringByName("tgs_aics_force_evaluate_content"));

        // 设置左侧按钮（点击关闭弹窗）
        confirmDialog.setLeftButton(getStringByName("tgs_aics_force_evaluate_left_btn_text"), v -> {
            confirmDialog.dismiss();
        });

        // 设置右侧按钮（点击请求评价）
        confirmDialog.setRightButton(getStringByName("tgs_aics_force_evaluate_right_btn_text"), v -> {
            requestRatingAndShow();
        });
    }

    /**
     * Asks the server to open a rating. On success, the loop looks for a shown message whose
     * content id matches the reply's rating request content, and passes that message, or null, to
     * showEvaluationDialog. Errors during the lookup leave it null. On failure, the confirm dialog
     * closes, an expired toast shows and input comes back.
     */
    private void requestRatingAndShow() {
        ChatMessage ratingRequest = ChatMessage.createRatingRequest();
        sendMessage(ratingRequest, ((success, code, msg, data) -> {
            runOnUiThread(() -> {
                if (success) {
                    ChatMessage cachedMessage = null;
                    try {
                        for (ChatMessage chatMessage : messages) {
                            if (chatMessage.getMessageContent() != null && chatMessage.getMessageContent().getMessageId().equals(data.getRatingRequestContent())) {
                                cachedMessage = chatMessage;
                                break;
                            }
                        }
                    } catch (Exception ex) {

                    }
                    confirmDialog.dismiss();
                    // Prevents a second stacked dialog when a request is repeated while the rating
                    // dialog is already open.
                    if(bottomDialog == null ||  !bottomDialog.isShowing()) {
                        showEvaluationDialog(cachedMessage);
                    }
                } else {
                    if (confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    AicsUtils.showToast(this, getStringByName("tgs_aics_expired_tips"));
                    setInputVisible(true);
                }
            });
        }));
    }

    private void showEvaluationFinishDialog() {
        Dialog dialogFinish = new Dialog(this, ResourceUtils.getStyleId(this, "BottomDialog"));
        dialogFinish.setContentView(LayoutInflater.from(this).inflate(getIdByName("tgs_aics_layout_evaluate_finish_dialog"), null));
        dialogFinish.getWindow().setGravity(Gravity.CENTER);
        dialogFinish.setCanceledOnTouchOutside(true);
        dialogFinish.getWindow().setWindowAnimations(ResourceUtils.getStyleId(this, "BottomDialog_FadeAnimation"));
        dialogFinish.show();
        // The finish notice closes itself after 5 s, or earlier on an outside tap.
        new Handler().postDelayed(dialogFinish::dismiss, 5000);
    }

    /**
     * Pushes the shared list into the adapter and scrolls to the last item. Any exception thrown
     * by either call is discarded, so a call here never interrupts the caller.
     */
    private void refreshMessages() {
        try {
            messageAdapter.setMessages(messages);
            recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        } catch (Exception ex) {

        }
    }

    public void showEvaluationDialog(ChatMessage originMessage) {
        // A message that was already rated gets only the finish notice, so one rating request
        // cannot be answered twice from the same message.
        if (originMessage != null && originMessage.isCommitted()) {
            showEvaluationFinishDialog();
            return;
        }
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        // A fresh dialog and view are built on every call, which also resets the dialog's view
        // fields to the new instances.
        bottomDialog = new Dialog(this, ResourceUtils.getStyleId(this, "BottomDialog"));
        View dialogView = LayoutInflater.from(this).inflate(getIdByName("tgs_aics_layout_bottom_dialog"), null);
        setupEvaluationDialog(dialogView, bottomDialog, originMessage);

        bottomDialog.setContentView(dialogView);
        // The view was inflated without a parent, so it gets layout params only from
        // setContentView. Reading them earlier would return null.
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = screenWidth;
        dialogView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);

        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(ResourceUtils.getStyleId(this, "BottomDialog_Animation"));

        // A cancel from an outside tap or the back key goes through dismissDialog, the same path
        // as the close icon.
        bottomDialog.setOnCancelListener(di -> {
            dismissDialog(bottomDialog);
        });
        bottomDialog.show();
    }

    /**
     * Resets the dialog to the config of the chosen level. It clears selected tags, applies the
     * input limit and cuts longer text, sets the remark and prompt, rebuilds one checkbox per tag,
     * and recomputes whether submit is enabled. With a null config only the button text is set.
     * Submit requires at least one tag when tags are required, and non-empty text when input is
     * required.
     */
    private void applyRatingConfig(ConfigBase.EvaluateContentConfig ratingConfig, String text) {
        try {
            if (ratingConfig != null) {
                selectedTagIds.clear();
                maxLength = ratingConfig.getInputLimit();
                wordCountText.setText(evaluateEdit.getText().length() + "/" + maxLength);
                if (maxLength > 0) {
                    // For example, 250 characters with a limit of 200 are cut to the first 200,
                    // and the cursor is placed at the end.
                    if (evaluateEdit.getText().length() > maxLength) {
                        evaluateEdit.setText(evaluateEdit.getText().subSequence(0, maxLength));
                        evaluateEdit.setSelection(maxLength);
                    }
                }
                wordCountText.setVisibility(maxLength > 0 ? View.VISIBLE : View.GONE);

                remarkText.setText(ratingConfig.getTagRemark());
                remarkText.setVisibility(ratingConfig.isShowTagRemark() ? View.VISIBLE : View.GONE);

                tagLayout.removeAllViews();
                tagLayout.setVisibility(ratingConfig.isShowTags() ? View.VISIBLE : View.GONE);
                for (int i = 0; i < ratingConfig.getTags().length; i++) {
                    CheckBox cb = (CheckBox) LayoutInflater.from(this).inflate(getIdByName("tgs_aics_evaluation_dialog_tag_checkbox"), null);
                    cb.setText(ratingConfig.getTags()[i].getTagName());
                    // The checkbox id is set to the tag id, so the change listener can record the
                    // tag with cb.getId().
                    cb.setId(ratingConfig.getTags()[i].getTagId());
                    cb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                        if (isChecked) {
                            selectedTagIds.add(cb.getId());
                        } else {
                            // Boxing with Integer.valueOf makes List.remove drop the value itself.
                            // A plain int would be treated as an index, so remove(3) would drop
                            // the fourth entry instead of tag 3.
                            selectedTagIds.remove(Integer.valueOf(cb.getId()));
                        }
                        // Recomputed on every check change. For example, with tags required and
                        // input optional, submit is off until the first box is checked and goes
                        // off again when the last one is cleared.
                        submitButton.setEnabled(
                                ((!ratingConfig.isRequiredTag()) || (selectedTagIds.size() > 0))
                                        && ((!ratingConfig.isRequiredInput()) || (evaluateEdit.getText().length() > 0)));
                    });
                    tagLayout.addView(cb);
                }

                evaluateEdit.setHint(ratingConfig.getInputPrompt());
                editTextLayout.setVisibility(ratingConfig.isShowInput() ? View.VISIBLE : View.GONE);
                submitButton.setEnabled(
                        ((!ratingConfig.isRequiredTag()) || (selectedTagIds.size() > 0))
                                && ((!ratingConfig.isRequiredInput()) || (evaluateEdit.getText().length() > 0)));
            }
            submitButton.setText(text);
        } catch (Exception ex) {

        }
    }

    /**
     * For PICK_IMAGE_REQUEST, the message whose id is held in AicsState.committedFormMessageId is
     * marked committed, and the queued AicsState.pendingMessages are appended to the chat.
     * Afterwards the global state is cleared and the channel is pointed back at this activity,
     * whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data skips the update, but the cleanup after the
        // switch still runs.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case PICK_IMAGE_REQUEST:
                    String committedMessageId = AicsState.committedFormMessageId;
                    if (!TextUtils.isEmpty(committedMessageId)) {
                        for (ChatMessage message : messages) {
                            if (message.getMessageId().equals(committedMessageId)) {
                                message.setCommitted(true);
                                break;
                            }
                        }
                    }
                    // The list is copied because AicsState.pendingMessages is cleared further
                    // down.
                    List<ChatMessage> pendingPermissionRequests = new ArrayList<>(AicsState.pendingMessages);
                    if (pendingPermissionRequests.size() > 0) {
                        // Read receipts go out before the messages are added and shown.
                        sendReadReceipts(pendingPermissionRequests);
                        messages.addAll(pendingPermissionRequests);
                        refreshMessages();
                    }
                    break;
                default:
                    break;
            }
        }
        if (AicsState.pendingMessages != null) {
            AicsState.pendingMessages.clear();
        }
        AicsState.committedFormMessageId = "";
        registerMessageListener();
    }

    /**
     * Sends one read-all request rather than one per message. A no-op callback is registered for
     * it, so its reply goes to that callback instead of being appended as chat. Both global
     * callbacks, when set, are then given 0.
     */
    private void sendReadReceipts(List<ChatMessage> messageList) {
        sendMessage(ChatMessage.createReadAllRequest(), ((success, code, msg, data) -> {
        }));
        if (AicsState.primaryCallback != null) {
            AicsState.primaryCallback.onResult(0);
        }
        if (AicsState.secondaryCallback != null) {
            AicsState.secondaryCallback.onResult(0);
        }
    }

    private void registerMessageListener() {
        // Replaces any earlier handler. Each message is handled on the UI thread: a stored
        // callback gets the result's success, code and text, or true, 0 and "" when there is no
        // result. Without a callback, a withdraw removes the message with the same id, a chat
        // message is appended, and other types only trigger a refresh.
        AicsState.channel = (message) -> {
            runOnUiThread(() -> {
                ResponseCallback messageListener;
                Log.d(TAG, "IMActivity get message: " + message.getType());
                messageListener = sendListeners.get(message.getMessageId());
                if (messageListener != null) {
                    Log.d(TAG, "IMActivity get message ISendMessageListener is not null");
                    if (message.getResult() != null) {
                        Log.d(TAG, "IMActivity get message ISendMessageListener is not null, and messageReceiptBean is not null");
                        messageListener.onResponse(message.getResult().getSuccess(), message.getResult().getErrorCode(), message.getResult().getErrorMsg(), message);
                    } else {
                        Log.d(TAG, "IMActivity get message ISendMessageListener is not null, and messageReceiptBean is null");
                        messageListener.onResponse(true, 0, "", message);
                    }
                } else {
                    Log.d(TAG, "IMActivity get message ISendMessageListener is null");
                    if (message.getType() == ChatMessage.MessageType.CHAT_WITHDRAW) {
                        Log.d(TAG, "IMActivity get message ISendMessageListener is null, and messageType is CHAT_WITHDRAW");
                        for (ChatMessage msg : messages) {
                            if (msg.getMessageId().equals(message.getMessageId())) {
                                // The loop stops right after remove. Continuing the for-each over
                                // a list just changed would throw ConcurrentModificationException.
                                messages.remove(msg);
                                break;
                            }
                        }
                    } else if (message.getType() == ChatMessage.MessageType.CHAT) {
                        Log.d(TAG, "IMActivity get message ISendMessageListener is null, and messageType is CHAT");
                        messages.add(message);
                    }
                    refreshMessages();
                }
                // After any message except a read-all, an unread entry not sent by the player
                // triggers one read-all request. For example, two unread service replies lead to a
                // single request.
                if (message.getType() != ChatMessage.MessageType.CHAT_READ_ALL) {
                    List<ChatMessage> unReadMessages = new ArrayList<>();
                    for (ChatMessage msg : messages) {
                        if (msg.getSource() != ChatMessage.MessageSender.PLAYER && !msg.isRead()) {
                            unReadMessages.add(msg);
                        }
                    }
                    if (unReadMessages.size() > 0) {
                        sendReadReceipts(unReadMessages);
                    }
                }
            });
        };
    }

    /**
     * Used as the callback for text, issue and diagnose-notice messages. The code
     * EVALUATION_REQUIRED opens the confirm dialog and hides input, whatever the value of success.
     * The entry with the reply's id is then marked SENT or FAILED.
     */
    public void handleMessageSendResult(boolean success, int code, String msg, ChatMessage data) {
        Log.d(TAG, "handleMessageSendResult msg: " + msg);
        if (code == AicsState.RequestCodes.EVALUATION_REQUIRED) {
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
            setInputVisible(false);
        }
        runOnUiThread(() -> {
            for (ChatMessage message : messages) {
                if (message.getMessageId().equals(data.getMessageId())) {
                    if (success) {
                        message.setSendStatus(ChatMessage.SendStatus.SENT);
                    } else {
                        message.setSendStatus(ChatMessage.SendStatus.FAILED);
                    }
                    messageAdapter.notifyDataSetChanged();
                    break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (emojiPopup != null && emojiPopup.interceptBackPress()) {

        } else {
            if (AicsState.channel != null) {
                AicsState.channel = null;
            }
            if (AicsState.pendingMessages != null) {
                AicsState.pendingMessages.clear();
            }
            AicsState.committedFormMessageId = "";
            AicsUtils.hideKeyboard(this, recyclerView);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PICK_IMAGE_REQUEST) {
            // When granted, the pick is retried at once. An empty result or a denial shows the
            // storage permission dialog instead.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestStoragePermissionAndPick();
            } else {
                AicsUtils.showStoragePermissionDialog(IMActivity.this);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows a message as SENDING and registers its callback without sending anything. The caller
     * must send it later, as uploadFileAndSend does. Chat-record requests are registered but not
     * added to the list.
     */
    public void addPendingMessage(ChatMessage message, ResponseCallback listener) {
        message.setSendStatus(ChatMessage.SendStatus.SENDING);
        if (message.getType() != ChatMessage.MessageType.CHAT_RECORD) {
            messages.add(message);
        }
        sendListeners.put(message.getMessageId(), listener);
        refreshMessages();
    }

    /**
     * Marks the message SENDING, then adds it to the list only when its type is CHAT, the list
     * does not already contain it by equals, and it is not a rating score or log upload. The
     * callback is registered, null included, before the JSON is sent. When no service is set, only
     * a log line is written.
     */
    public void sendMessage(ChatMessage message, ResponseCallback listener) {
        message.setSendStatus(ChatMessage.SendStatus.SENDING);
        if (message.getType() == ChatMessage.MessageType.CHAT && !messages.contains(message)) {
            if (message.getContentType() != ChatMessage.ContentType.RATING_SCORE
                    && message.getContentType() != ChatMessage.ContentType.CLIENT_TYPE_LOG_FILE_UPLOAD) {
                messages.add(message);
            }
        }
        sendListeners.put(message.getMessageId(), listener);
        if (AicsState.webSocketService != null) {
            AicsState.webSocketService.sendMessage(ChatMessage.toJson(message));
        } else {
            Log.d(TAG, "sendMessage null webSocketService");
        }
    }

    public void sendDiagnoseLog(String url) {
        // The log records the URL's length, or -1 for null, not the URL itself.
        Log.d(TAG, "Send diagnose log file message." + (url != null ? url.length() : -1));
        sendMessage(ChatMessage.createTextMessage(ResourceUtils.getStringRes(this, "tgs_aics_diagnose_result_upload_message")), this::handleMessageSendResult);
        // Two messages are sent: a visible notice handled by handleMessageSendResult, then the log
        // upload. The log upload type is not added by sendMessage, so it appears only after a
        // successful reply, as the returned data. The file name takes the form model_millis.txt.
        sendMessage(ChatMessage.createLogUpload("", AicsState.UserInfo.deviceModel + "_" + System.currentTimeMillis() + ".txt", "", url, "网络诊断日志"), ((success, code, msg, data) -> {
            runOnUiThread(() -> {
                runOnUiThread(() -> {
                    Log.d(TAG, "Finish send diagnose log file message." + success + " " + code + " " + msg + " " + data);
                    if (success) {
                        AicsUtils.showToast(IMActivity.this, getStringByName("tgs_aics_sent"));
                        messages.add(data);
                        messageAdapter.notifyDataSetChanged();
                        recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                    } else {
                        AicsUtils.showToast(IMActivity.this, getStringByName("tgs_aics_network_error_retry_later"));
                    }
                });
            });
        }));
    }

    /**
     * Paths starting with http: or https: are treated as already uploaded and skipped. On a
     * background thread the file is compressed and uploaded. On success the first file entry gets
     * its thumbnail and file URLs, in both variants, and the message is sent directly, since its
     * callback was already registered by addPendingMessage. An upload error or exception marks the
     * entry FAILED on the UI thread.
     */
    public void uploadFileAndSend(String originFilePath, ChatMessage message) {
        if (originFilePath.startsWith("https:") || originFilePath.startsWith("http:")) {
            return;
        }
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                MultipartUploader uploader = new MultipartUploader(null);
                File imageFile = AicsUtils.compressImage(IMActivity.this, originFilePath);
                uploader.addFile("file", imageFile);
                FileInfo result = uploader.finish();
                if (result.isSuccess()) {
                    // 上传成功
                    message.getMessageContent().getFiles().get(0).setThumbnailUrl(result.getThumbnailUrl());
                    message.getMessageContent().getFiles().get(0).setUrl(result.getFileUrl());
                    message.getMessageContent().getFiles().get(0).setThumbnailUrlCn(result.getThumbnailUrlCn());
                    message.getMessageContent().getFiles().get(0).setUrlCn(result.getFileUrlCn());
                    if (AicsState.webSocketService != null) {
                        AicsState.webSocketService.sendMessage(ChatMessage.toJson(message));
                    } else {
                        Log.d(TAG, "sendMessage null webSocketService");
                    }
                } else {
                    // 上传失败
                    Log.e(TAG, "upload file fail errMsg: " + result.getMessage());
                    runOnUiThread(() -> {
                        message.setSendStatus(ChatMessage.SendStatus.FAILED);
                        messageAdapter.notifyDataSetChanged();
                    });
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                runOnUiThread(() -> {
                    message.setSendStatus(ChatMessage.SendStatus.FAILED);
                    messageAdapter.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * With logFiles, the listed files are zipped into a cache folder and the zip is uploaded.
     * Otherwise the single file at UserInfo.logFile is uploaded, and only if it exists and is at
     * most 10 MB. A missing path or file shows a toast and sends nothing.
     */
    public void uploadClientLog(ChatMessage message) {
        boolean isMultipleLogsUpload = false;
        String zipFilePath = "";
        String zipFileDir = "";
        if ((AicsState.UserInfo.logFiles != null) && (AicsState.UserInfo.logFiles.length > 0)) {
            isMultipleLogsUpload = true;
            zipFileDir = getCacheDir().getPath() + "/aics_client_logs";
            zipFilePath = AicsUtils.compressFilesToZip(AicsState.UserInfo.logFiles, zipFileDir);
            if (TextUtils.isEmpty(zipFilePath)) {
                AicsUtils.showToast(IMActivity.this, getStringByName("tgs_aics_send_fail_empty_log_file_path"));
                return;
            }
            File zipFile = new File(zipFilePath);
            if (!zipFile.exists()) {
                AicsUtils.showToast(IMActivity.this, getStringByName("tgs_aics_send_fail_empty_log_file_path"));
                return;
            }
        } else {
            if (TextUtils.isEmpty(AicsState.UserInfo.logFile)) {
                AicsUtils.showToast(IMActivity.this, getStringByName("tgs_aics_send_fail_empty_log_file_path"));
                return;
            }
            File file = new File(AicsState.UserInfo.logFile);
            if (!file.exists()) {
                AicsUtils.showToast(IMActivity.this, getStringByName("tgs_aics_send_fail_empty_log_file_path"));
                return;
            }
            long size = AicsUtils.getFileSize(IMActivity.this, new File(AicsState.UserInfo.logFile));
            // 检查文件是否大于10MB
            if (AicsUtils.isOverMb(size, 10)) {
                AicsUtils.showToast(IMActivity.this, getStringByName("tgs_aics_send_fail_too_large_log_file_size"));
                return;
            }
        }

        // The message shows the sending text before any work starts. Validation failures above
        // return early and leave its text unchanged.
        setLogMessageText(message, "tgs_aics_sending", false);
        // The lambda needs effectively final values, so the three locals are copied before the
        // background task captures them.
        boolean finalIsMultipleLogsUpload = isMultipleLogsUpload;
        String finalZipFilePath = zipFilePath;
        String finalZipFileDir = zipFileDir;
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                MultipartUploader uploader = new MultipartUploader(null);
                if (finalIsMultipleLogsUpload) {
                    uploader.addFileAutoType("file", new File(finalZipFilePath));
                } else {
                    uploader.addFileAutoType("file", new File(AicsState.UserInfo.logFile));
                }
                FileInfo result = uploader.finish();
                if (result.isSuccess()) {
                    // 上传成功
                    String url = result.getFileUrlCn();
                    sendMessage(ChatMessage.createLogUpload(message.getMessageId(),
                            AicsState.UserInfo.deviceModel + "_" + System.currentTimeMillis() + ".txt",
                            "", url, "玩家端日志"), ((success, code, msg, data) -> {
                        runOnUiThread(() -> {
                            if (success) {
                                // Only the reply data is appended here. The original message is
                                // changed in place through setLogMessageText, whose adapter notify
                                // also shows the new entry.
                                messages.add(data);
                                setLogMessageText(message, "tgs_aics_sent", false);
                                recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                            } else {
                                if (code == AicsState.RequestCodes.EXPIRED) {
                                    AicsUtils.showToast(IMActivity.this, getStringByName("tgs_aics_expired_tips"));
                                } else if (code == AicsState.RequestCodes.EVALUATION_REQUIRED) {
                                    setInputVisible(false);
                                    if (!confirmDialog.isShowing()) {
                                        confirmDialog.show();
                                    }
                                } else {
                                    AicsUtils.showToast(IMActivity.this, msg);
                                }
                                // Every failure restores the clickable send link, so the user can
                                // retry from the same message.
                                setLogMessageText(message, "tgs_aics_click_to_send", true);
                            }
                        });
                    }));
                } else {
                    Log.e(TAG, "uploadClientLogFile fail msg: " + result.getMessage());
                    runOnUiThread(() -> {
                        AicsUtils.showToast(IMActivity.this, getStringByName("tgs_aics_send_fail_try_again_later"));
                        setLogMessageText(message, "tgs_aics_click_to_send", true);
                    });
                }

                // The temporary zip and its folder are removed after a success or a server-side
                // failure. An exception jumps to the catch and skips this step.
                if (finalIsMultipleLogsUpload) {
                    // 清理当前上次压缩造成的临时文件
                    AicsUtils.cleanupFiles(finalZipFileDir, finalZipFilePath);
                }
            } catch (Exception e) {
                Log.e(TAG, "uploadClientLogFile exception e: " + e);
                runOnUiThread(() -> {
                    AicsUtils.showToast(IMActivity.this, getStringByName("tgs_aics_network_error_retry_later"));
                    setLogMessageText(message, "tgs_aics_click_to_send", true);
                });
            }
        });
    }

    private void setLogMessageText(ChatMessage message, String defaultContentResName, boolean showFlagText) {
        String content = "<p>" + getStringByName("tgs_aics_upload_log_and_help_us_optimize") + "</p><p>" + getStringByName(defaultContentResName) + "</p>";
        if (showFlagText) {
            content = "<p>" + getStringByName("tgs_aics_upload_log_and_help_us_optimize") + "</p><a href=\"aics://log_upload\">" + getStringByName(defaultContentResName) + "</a>";
        }
        message.getMessageContent().setText(content);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Accepts null and resets dialogOpen in either case.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialogOpen = false;
    }

    /**
     * The style comes from AicsState.ratingConfig or a created default. An empty style falls back to
     * the star channel. Any style other than star or NPS adds no rating view and submits level 0.
     */
    private void setupEvaluationDialog(View dialogView, Dialog dialog, ChatMessage originMessage) {
        ThemeConfig themeConfig = AicsState.ratingConfig;
        if (themeConfig == null) {
            themeConfig = ThemeConfig.createDefault(this);
        }

        evaluateType = TextUtils.isEmpty(themeConfig.getStyle()) ? AicsState.ChannelNames.STAR_CHANNEL : themeConfig.getStyle();
        // When the theme has no config, a created default is used, so every getter chain below
        // reads from a non-null base.
        ConfigBase uiConfigBean = themeConfig.getConfig() == null ? ConfigBase.create(this) : themeConfig.getConfig();

        dialogView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_close_dialog_img_layout")).setOnClickListener(v -> dismissDialog(dialog));

        TextView title = dialogView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluate_dialog_title"));
        title.setText(uiConfigBean.getTitleConfig().getTitleName());
        // The star config's default value is the starting level for both styles: the star count
        // for stars and the score for NPS.
        int currentLevel = uiConfigBean.getStarConfig().getDefaultStar();

        LinearLayout evaluationLayout = dialogView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluation_system_layout"));
        View ratingView = null;
        if (evaluateType.equals(AicsState.ChannelNames.STAR_CHANNEL)) {
            ratingView = LayoutInflater.from(this).inflate(getIdByName("tgs_aics_evaluation_system_star"), null);
            ratingBar = ratingView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_rating_bar"));
            ratingBar.setRating(currentLevel);
            ratingBar.setMinimumStars(uiConfigBean.getStarConfig().isZeroAllowed() ? 0f : 1f);
            // Each rating change looks up the content config for the new star count and rebuilds
            // the tags, limit and submit state to match.
            ratingBar.setOnRatingChangeListener((bar, starCount, fromUser) -> {
                currentRatingConfig = uiConfigBean.getEvaluateContentConfig((int) starCount);
                applyRatingConfig(currentRatingConfig, uiConfigBean.getSubmitConfig().getSubmitName());
            });

            TextView worst_description = ratingView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluate_worst_description"));
            worst_description.setText(uiConfigBean.getStarConfig().getOneStarRemark());
            TextView best_description = ratingView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluate_best_description"));
            best_description.setText(uiConfigBean.getStarConfig().getFiveStarRemark());
        } else if (evaluateType.equals(AicsState.ChannelNames.NPS_CHANNEL)) {
            ratingView = LayoutInflater.from(this).inflate(getIdByName("tgs_aics_evaluation_system_nps"), null);
            String worst_description = uiConfigBean.getStarConfig().getOneStarRemark();
            String best_description = uiConfigBean.getStarConfig().getFiveStarRemark();

            npsRatingBar = ratingView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_nps_rating_bar"));
            npsRatingBar.setProgress(currentLevel);
            npsScore = currentLevel;
            TextView tv = ratingView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_nps_score_txt"));
            String scoreTxt = String.valueOf(currentLevel);
            // The label shows the worst remark at 0, the best remark at the bar's maximum, and the
            // number otherwise. For example, a default of 7 shows "7".
            if (currentLevel == 0) {
                scoreTxt = worst_description;
            } else if (currentLevel == npsRatingBar.getMax()) {
                scoreTxt = best_description;
            }
            tv.setText(scoreTxt);
            npsRatingBar.setOnSeekBarChangeListener((seekBar, progress) -> {
                npsScore = progress;
                String txt;
                // The slider listener uses 10 as the best-remark point. For example, progress 0
                // shows the worst remark and progress 10 shows the best one.
                if (progress == 0) {
                    txt = worst_description;
                } else if (progress == 10) {
                    txt = best_description;
                } else {
                    txt = String.valueOf(progress);
                }
                tv.setText(txt);
                // Moves the score label horizontally so it sits above the selected item.
                float offset = npsRatingBar.getItemCenterX(progress);
                tv.setTranslationX(offset);
                currentRatingConfig = uiConfigBean.getEvaluateContentConfig(progress);
                applyRatingConfig(currentRatingConfig, uiConfigBean.getSubmitConfig().getSubmitName());
            });
            new Handler().postDelayed(() -> {
                float offset = npsRatingBar.getItemCenterX(currentLevel);
                tv.setTranslationX(offset);
            }, 50);

            TextView nps_worst_description = ratingView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluate_nps_worst_description"));
            nps_worst_description.setText(worst_description);

            TextView nps_best_description = ratingView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluate_nps_best_description"));
            nps_best_description.setText(best_description);
        }
        if (ratingView != null) {
            evaluationLayout.addView(ratingView);
        }

        // Set again here so the comment watcher and the final applyRatingConfig start from the
        // default level's config.
        currentRatingConfig = uiConfigBean.getEvaluateContentConfig(currentLevel);

        remarkText = dialogView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluate_tag_remark_txt"));


        tagLayout = dialogView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluate_tag_flowlayout"));

        editTextLayout = dialogView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluate_dialog_edittext_layout"));

        evaluateEdit = dialogView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluate_dialog_edittext"));
        evaluateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // setText re-enters this watcher with text exactly at the limit. That pass does no
                // further cutting and just updates the counter.
                if (maxLength > 0) {
                    if (text.length() > maxLength) {
                        evaluateEdit.setText(text.subSequence(0, maxLength));
                        evaluateEdit.setSelection(maxLength);
                    }
                    wordCountText.setText(evaluateEdit.getText().toString().length() + "/" + maxLength);
                }
                // Uses the same rule as applyRatingConfig, so typing the first character can
                // enable submit when input is required.
                if (currentRatingConfig != null) {
                    submitButton.setEnabled(
                            ((!currentRatingConfig.isRequiredTag()) || (selectedTagIds.size() > 0))
                                    && ((!currentRatingConfig.isRequiredInput()) || (evaluateEdit.getText().length() > 0))
                    );
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        wordCountText = dialogView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluate_dialog_word_count"));
        // With no config for the default level the counter is hidden. Otherwise it starts at 0 and
        // shows only for a positive limit.
        if (currentRatingConfig == null) {
            wordCountText.setVisibility(View.GONE);
        } else {
            wordCountText.setText("0/" + currentRatingConfig.getInputLimit());
            wordCountText.setVisibility(currentRatingConfig.getInputLimit() > 0 ? View.VISIBLE : View.GONE);
        }

        submitButton = dialogView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_evaluate_dialog_submit"));
        submitButton.setOnClickListener(view -> {
            // For stars, the rating is cast to int, so 3.5 would submit 3. For NPS, the slider
            // score is used. Any other style submits 0.
            int level = evaluateType.equals(AicsState.ChannelNames.STAR_CHANNEL) ?
                    (int) ratingBar.getRating() :
                    evaluateType.equals(AicsState.ChannelNames.NPS_CHANNEL) ?
                            npsScore :
                            0;
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            int[] tagIds = new int[selectedTagIds.size()];
            for (int i = 0; i < selectedTagIds.size(); i++) {
                tagIds[i] = selectedTagIds.get(i);
            }
            // The comment is trimmed before sending, while the tag ids are copied into a primitive
            // array in selection order.
            ChatMessage scoreMsg = ChatMessage.createRatingScore(evaluateType, tagIds, evaluateEdit.getText().toString().trim(), level);
            sendMessage(scoreMsg, (success, code, msg, data) -> {
                runOnUiThread(() -> {
                    // The loading dialog closes on every reply, whether it succeeded or failed.
                    loadingDialog.dismiss();
                    if (success) {
                        // Marking the origin message committed makes a later showEvaluationDialog
                        // for it open only the finish notice.
                        if (originMessage != null) {
                            originMessage.setCommitted(true);
                        }
                        messages.add(data);
                        dismissDialog(dialog);
                        showEvaluationFinishDialog();
                        refreshMessages();
                        setInputVisible(true);
                    } else {
                        // EXPIRED is reported as expired. Other failures show the
                        // server's error text, and the dialog stays open so the user can retry.
                        if (code == AicsState.RequestCodes.EXPIRED) {
                            AicsUtils.showToast(this, getStringByName("tgs_aics_expired_tips"));
                        } else {
                            AicsUtils.showToast(this, data.getMessage());
                        }
                    }
                });
            });
        });

        // Runs last because applyRatingConfig dereferences wordCountText, submitButton, tagLayout,
        // remarkText and editTextLayout, which are looked up above. It also sets the submit label.
        applyRatingConfig(currentRatingConfig, uiConfigBean.getSubmitConfig().getSubmitName());
    }

    private TranslateAnimation createSlideAnimation() {
        // Moves the view from its place down by 100% of its own height. Over 200 ms the panel
        // slides down out of sight.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

        animation.setDuration(200);
        return animation;
    }

    /**
     * Fills the emoji grid from emojiNames, so grid position n inserts the token for the name at
     * index n.
     */
    private void setupEmojiGrid() {
        GridView gridView = (GridView) findViewByName("tgs_aics_im_emoji_grid_view");
        // The landscape layout uses 12 columns instead of the layout's value.
        if (AicsState.landscape) {
            gridView.setNumColumns(12);
        }

        // Inserts "[name]" at the cursor, re-renders the whole text with emoji images, and puts
        // the cursor just after the token. For example, "hi" with the cursor at 2 and the name
        // "smile" becomes "hi[smile]" with the cursor at 9. Any exception drops the tap silently.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            try{
            int cursorPos = inputEdit.getSelectionStart();
            String textToInsert = "[" + emojiNames.get(position) + "]";

            String currentText = inputEdit.getText().toString();
            StringBuilder newText = new StringBuilder(currentText);
            newText.insert(cursorPos, textToInsert);

            inputEdit.setText(AicsUtils.replaceEmojiWithImages(IMActivity.this,inputEdit,newText.toString()));
                inputEdit.setSelection(cursorPos + textToInsert.length());
            }catch (Exception ex){

            }
        });
        EmojiGridAdapter adapter = new EmojiGridAdapter(this, emojiNames);
        gridView.setAdapter(adapter);
    }
}
