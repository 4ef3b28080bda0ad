/*
 * Shows a questionnaire form fetched by the id in a URL, lets the user fill it in, and sends the
 * answers as a chat message over the WebSocket service. initViews runs first, then initForm.
 * initForm runs a login check when no server URL is known, starts the service if none is bound,
 * and calls loadForm, which fetches the form over HTTP before fillFormFields hands its fields to
 * the list adapter. Select and date fields are edited in dialogs that write the choice back into
 * the field object and reset the adapter's items. Submitting asks for the session status, then
 * validates, uploads any picked media in the background and builds the JSON answer list in
 * submitForm. Replies reach sendMessage callbacks by message id through the shared
 * AicsState.channel listener, which also keeps AicsState.pendingMessages current.
 */
package com.renrovan.aics.ui.activity;

import app.api.ChatMessage;
import app.api.FieldParser;
import app.api.FieldType;
import app.api.FileInfo;
import app.http.AicsHttpApi;
import app.http.MultipartUploader;
import app.questionnaire.FormAdapter;
import app.ui.BaseActivity;

import aics.AicsDetailHelper;
import aics.AicsState;
import aics.AicsUtils;
import aics.BackgroundExecutor;
import aics.DeviceUtils;
import aics.ExceptionLogger;
import aics.ResourceUtils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import com.renrovan.aics.thirdtool.datapicker.DatePicker;
import com.renrovan.aics.thirdtool.datapicker.DatimePicker;
import com.renrovan.aics.thirdtool.datapicker.widget.DateWheelLayout;
import com.renrovan.aics.thirdtool.datapicker.widget.DatimeWheelLayout;
import com.renrovan.aics.websocket.WebSocketService;
import com.ypx.imagepicker.bean.ImageItem;

import callback.ResponseCallback;

import app.formatter.DateFormatter;
import app.formatter.TimeFormatter;
import app.util.DateUtils;
import app.util.DatimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

public class FormCreateActivity extends BaseActivity {

    /**
     * Maps a sent message id to the callback waiting for its reply. sendMessage puts entries here,
     * and the listener set in registerMessageListener looks them up when a reply carrying a result
     * arrives.
     */
    private final Map pendingCallbacks = new HashMap<>();
    /**
     * The loaded form. Its options list is the adapter's data and also the source for validation
     * and for the submitted JSON, so a position in the list view is an index into
     * form.getOptions().
     */
    private FieldParser form;
    private FormAdapter formAdapter;
    private ListView listView;

    private LinearLayout submitSuccessLayout;
    private TextView submitSuccessText;

    /**
     * Counts finished upload tasks in the current submit, successful or not. Reaching the number
     * of picked images triggers submitForm and resets it to zero.
     */
    private int uploadedCount = 0;
    private final List uploadedFiles = new ArrayList<>();
    /**
     * Time of the last network error toast, so at most one such toast shows per 3000 ms when
     * several uploads fail together.
     */
    private long lastToastTime;

    /**
     * Kept so onBackPressed can stop the same service that startWebSocketService started.
     */
    private Intent serviceIntent; // Declare a variable to hold the Intent
    private ServiceConnection serviceConnection;
    /**
     * messageId identifies the chat message that carried the form and is sent back with the
     * answers. formUrl is parsed again at submit time for the form id, language and provider.
     */
    private String messageId, formUrl;
    private LinearLayout rootLayout;

    private GameNameReceiver gameNameReceiver;
    /**
     * Set from an intent extra in loadForm. When true, the success panel's progress button goes
     * back instead of opening IMActivity.
     */
    private boolean fromImActivity = false;
    /**
     * Returned with RESULT_OK from onBackPressed. Nothing in this class adds extras to it.
     */
    private final Intent resultIntent = new Intent();

    /**
     * Built once in setupEvaluateDialog. It is shown when the status check finds the session not
     * evaluated, and when a submit is refused with EVALUATION_REQUIRED.
     */
    private ConfirmDialog evaluateDialog;

    /**
     * The callback is stored before sending, so a reply that arrives quickly still finds it.
     * Without a bound service the callback runs at once on the caller's thread, with success
     * false, code -1 and a null response. Callers must therefore read the response only when
     * success is true.
     */
    public void sendMessage(ChatMessage message, ResponseCallback callback) {
        pendingCallbacks.put(message.getMessageId(), callback);
        WebSocketService webSocketService = AicsState.webSocketService;
        if (webSocketService == null) {
            Log.e("aics.FromCreateActivity", "sendMessage null webSocketService");
            callback.onResponse(false, -1, "Null WebSocketService", null);
            return;
        }
        String send = ChatMessage.toJson(message);
        webSocketService.sendMessage(send);
    }

    @Override
    protected String getLayoutName() {
        return "tgs_aics_activity_form";
    }

    @Override
    protected void initViews() {
        // Kept in a field because GameNameReceiver calls setBackgroundImage on it again.
        rootLayout = (LinearLayout) findViewByName("tgs_aics_form_root_layout");
        setBackgroundImage(rootLayout, true);

        View masking_view = findViewByName("tgs_aics_form_masking_view");
        // In landscape, except on the four device models listed, the masking view follows the
        // navigation bar. It is shown while the bar is visible, meaning its hide flag is clear,
        // and hidden while the bar is hidden.
        if (AicsState.landscape) {
            String model = DeviceUtils.getDeviceModel();
            if (!model.equalsIgnoreCase("SM-G9500") && !model.equalsIgnoreCase("MI_8_Lite")
                    && !model.equalsIgnoreCase("Pixel_5") && !model.equalsIgnoreCase("SM-G9350")) {
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        masking_view.setVisibility(View.VISIBLE);
                    } else {
                        masking_view.setVisibility(View.GONE);
                    }
                });
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tgs_aics_game_name_update");
        gameNameReceiver = new GameNameReceiver();
        // From Android 14 (API 34), a receiver registered at runtime must state whether it is
        // exported, so that release uses the flag form and older releases use the two-argument
        // call. Registration is on the application context, so onBackPressed and onDestroy
        // unregister it from that same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getApplicationContext().registerReceiver(gameNameReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(gameNameReceiver, intentFilter);
        }

        // Makes this activity the receiver of incoming chat messages before any request can be
        // sent.
        registerMessageListener();
        // Built here so the dialog exists before onSubmitClicked or submitForm can show it.
        setupEvaluateDialog();

        View cancelButton = findViewByName("tgs_aics_form_cancel");
        cancelButton.setOnClickListener(view -> {
            FormCreateActivity.this.onBackPressed();
        });

        View submitButton = findViewByName("tgs_aics_form_submit");
        submitButton.setOnClickListener(view -> {
            onSubmitClicked();
        });

        submitSuccessLayout = (LinearLayout) findViewByName("tgs_aics_form_submit_success_layout");
        submitSuccessText = (TextView) findViewByName("tgs_aics_form_submit_success_text");
        Button viewProgressButton = (Button) findViewByName("tgs_aics_form_submit_success_view_progress");
        // After a successful submit, this button leaves the form. If the form came from IMActivity
        // it goes back; otherwise it starts IMActivity with FLAG_ACTIVITY_CLEAR_TOP, which reuses
        // an IMActivity already in the task and closes the activities above it.
        viewProgressButton.setOnClickListener(view -> {
            if (fromImActivity) {
                onBackPressed();
                return;
            }
            Intent intent = new Intent(FormCreateActivity.this, IMActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        listView = (ListView) findViewByName("tgs_aics_form_listview");
        // The same "@@@" appears where validateAndUpload splits each collected image path into a
        // field id and a file path. The picker launcher, limited to 9 items, is registered here
        // during creation because result launchers cannot be registered after the activity has
        // started. 10002 is also the request code that onRequestPermissionsResult handles.
        formAdapter = new FormAdapter(this, "@@@", registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(9), uris -> {
            // The picker returns an empty list when the user closes it without choosing, and then
            // the adapter is left unchanged. Otherwise each URI becomes an ImageItem with a local
            // path and a video flag before onImagesPicked runs.
            if (!uris.isEmpty()) {
                ArrayList<ImageItem> imageItems = new ArrayList<>();
                for (Iterator iterator = uris.iterator(); iterator.hasNext(); ) {
                    Uri uri = (Uri)iterator.next();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setPath(AicsUtils.getPathFromUri(this, uri));
                    imageItem.setVideo(AicsUtils.isVideoUri(this, uri));
                    imageItems.add(imageItem);
                }
                formAdapter.onImagesPicked(imageItems);
            }
        }), 10002);
        listView.setAdapter(formAdapter);
        // The click position indexes form.getOptions() directly. This holds because fillFormFields
        // gives the adapter that same list after splitting date ranges.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FieldParser.FieldConfig item = form.getOptions().get(position);
            onFieldClicked(item);
        });

        // Runs last so every view and the adapter exist before the asynchronous load callbacks use
        // them.
        initForm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // AicsState.channel holds a single listener, so assigning it again on return from another
        // activity makes this activity the receiver once more.
        super.onActivityResult(requestCode, resultCode, intent);
        // re-register the message listener
        registerMessageListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the permission result for the media picker. When the permission is granted, the
        // adapter repeats the pick for the holder and field it remembered; otherwise a storage
        // permission dialog is shown.
        if (requestCode == 10002) {
            // An empty result array, which Android can deliver when a request is cancelled, is
            // treated as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (formAdapter != null) {
                    formAdapter.pickImages(formAdapter.getPictureHolder(), formAdapter.getCurrentField());
                }
            } else {
                AicsUtils.showStoragePermissionDialog(FormCreateActivity.this);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Replaces AicsState.channel with this activity's listener. A message that has a waiting
     * callback and carries a result goes to that callback. Otherwise a CHAT_WITHDRAW removes the
     * first pending message with the same id, a plain CHAT is appended to
     * AicsState.pendingMessages, and any other message is ignored.
     */
    private void registerMessageListener() {
        AicsState.channel = chatMessage -> {
            ResponseCallback callback = (ResponseCallback) pendingCallbacks.get(chatMessage.getMessageId());
            if (callback != null && chatMessage.getResult() != null) {
                callback.onResponse(chatMessage.getResult().getSuccess(), chatMessage.getResult().getErrorCode(),
                        chatMessage.getResult().getErrorMsg(), chatMessage);
            } else if (chatMessage.getType() == ChatMessage.MessageType.CHAT_WITHDRAW) {
                // The loop stops at the first pending message whose id matches and removes it only
                // after iteration has ended, so the list is not changed while being iterated. With
                // no match the listener returns and nothing changes.
                Iterator iterator = AicsState.pendingMessages.iterator();
                ChatMessage pending;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    pending = (ChatMessage)iterator.next();
                } while (!pending.getMessageId().equals(chatMessage.getMessageId()));
                AicsState.pendingMessages.remove(pending);
            } else if (chatMessage.getType() == ChatMessage.MessageType.CHAT){
                AicsState.pendingMessages.add(chatMessage);
            }
        };
    }

    /**
     * Starting the service keeps it running beyond this activity's binding. Binding delivers the
     * instance through onServiceConnected into AicsState.webSocketService, where sendMessage reads
     * it. Until the connection arrives that field can still be null, and sendMessage then fails at
     * once.
     */
    private void startWebSocketService() {
        // Start and bind the WebSocketService
        serviceIntent = new Intent(FormCreateActivity.this, WebSocketService.class);
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                WebSocketService.WebSocketBinder binder = (WebSocketService.WebSocketBinder) service;
                AicsState.webSocketService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                AicsState.webSocketService = null;
            }
        }, BIND_AUTO_CREATE);
    }

    /**
     * Reads the launch extras, then fetches the form by the id parsed from formUrl. The reply is
     * handled on the UI thread because it changes views and the title.
     */
    private void loadForm() {
        fromImActivity = getIntent().getBooleanExtra("is_from_im_activity", false);
        final boolean isFormCommitted = getIntent().getBooleanExtra("form_is_committed", false);
        messageId = getIntent().getStringExtra("message_id_with_form");
        formUrl = getIntent().getStringExtra("url");
        String formId = getUrlId(formUrl);

        AicsHttpApi.getInstance().getForm(formId, (r) -> {
            runOnUiThread(() -> {
                hideLoading();
                // A null or failed reply shows the error layout with true, as a failed login does
                // in initForm. A form with no fields uses false instead.
                if (r == null || !r.isSuccess()) {
                    refreshTitle();
                    showErrorLayout(true);
                } else if (r instanceof FieldParser) {
                    form = (FieldParser) r;
                    // A form that is already committed skips the fields and goes straight to the
                    // success panel, using the form's own submit text when it has one.
                    if (isFormCommitted) {
                        submitSuccessText.setText(TextUtils.isEmpty(form.getSubmitText()) ? getStringByName("tgs_aics_submit_success") : form.getSubmitText());
                        submitSuccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (form.getOptions().size() > 0) {
                            fillFormFields();
                        } else {
                            showErrorLayout(false);
                        }
                    }
                    // The form's title is used when present; without one the default title is
                    // refreshed.
                    if (!TextUtils.isEmpty(form.getTitle())) {
                        setTitle(form.getTitle());
                    } else {
                        refreshTitle();
                    }
                }
            });
        });
    }

    private void initForm() {
        // An empty server URL means the login check must run first. The service and the form load
        // only on success.
        if (TextUtils.isEmpty(AicsState.UserInfo.serverUrl)) {
            //need to check login status
            AicsDetailHelper.checkLogin((r) -> {
                runOnUiThread(() -> {
                    if (r.isSuccess()) {
                        // Started only when no instance is bound yet, so returning to this screen
                        // reuses a running service.
                        if (AicsState.webSocketService == null) {
                            startWebSocketService();
                        }
                        loadForm();
                    } else {
                        showErrorLayout(true);
                    }
                });
            });
        } else {
            if (AicsState.webSocketService == null) {
                startWebSocketService();
            }
            loadForm();
        }
    }

    /**
     * Prepares the loaded options for display. It sets the success text, splits each date range
     * field into a start row and an end row, picks the column count from the orientation, and
     * passes the list to the adapter.
     */
    private void fillFormFields() {
        submitSuccessText.setText(TextUtils.isEmpty(form.getSubmitText()) ? getStringByName("tgs_aics_submit_success") : form.getSubmitText());
        
        // Records the 1-based positions of date range fields before the list changes. Inserting
        // end rows inside the for-each would shift later positions and break the iteration.
        List dateRange = new ArrayList();
        int i = 0;
        for (FieldParser.FieldConfig item : form.getOptions()) {
            i += 1;
            if (item.type == FieldType.FieldTypeDateRange) {
                dateRange.add(i);
            }
        }
        // each date range field is split into a start item and an inserted end item
        for (int j = 0; j < dateRange.size(); j++) {
            // Each earlier insertion pushes the next range one row down, so the j-th range sits at
            // position - 1 + j and its end row goes right after it at position + j. For options
            // [A, R1, B, R2] the positions are 2 and 4. R1 is at index 1 and its end row is
            // inserted at 2. R2 is then at 4 - 1 + 1 = 4 and its end row goes at 5, giving [A, R1
            // start, R1 end, B, R2 start, R2 end].
            FieldParser.FieldConfig item = form.getOptions().get((Integer) dateRange.get(j) - 1 + j);
            item.isStart = true;

            String start = "", end = "", endFieldName = "";
            // A list label gives its first entry to the start row and its last entry to the end
            // row. A label that is not a list stays on the start row, and the end row gets an
            // empty label.
            if (item.label instanceof List) {
                List label = (List) item.label;
                start = (String) label.get(0);
                end = (String) label.get(label.size() - 1);
                item.label = start;
            }

            // The field name is split the same way as the label. A field name that is not a list
            // leaves endFieldName empty for the end item.
            if (item.fieldName instanceof List) {
                List fieldNames = (List) item.fieldName;
                String startFieldName = (String) fieldNames.get(0);
                endFieldName = (String) fieldNames.get(fieldNames.size() - 1);
                item.fieldName = startFieldName;
            }

            // Created after the start row's label and field name are narrowed. The end row's
            // label, isStart and fieldName are then set explicitly.
            FieldParser.FieldConfig endItem = item.clone();
            endItem.label = end;
            endItem.isStart = false;
            endItem.fieldName = endFieldName;

            form.getOptions().add((Integer) dateRange.get(j) + j, endItem);
        }

        // The adapter shows 7 columns in landscape and 4 in portrait. onConfigurationChanged
        // applies the same rule when the orientation changes later.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (formAdapter != null) {
                formAdapter.setColumnCount(7);
            }
        } else {
            if (formAdapter != null) {
                formAdapter.setColumnCount(4);
            }
        }

        if (formAdapter != null) {
            formAdapter.setItems(form.getOptions());
        }
    }

    /**
     * Only select, multiple select, date and date range rows react to a row tap here. Every other
     * type does nothing.
     */
    private void onFieldClicked(FieldParser.FieldConfig item) {
        FieldType itemType = item.type;
        switch (itemType) {
            case FieldTypeSelect: {
                showSelectDialog(item, false);
                break;
            }
            case FieldTypeMultipleSelect: {
                showSelectDialog(item, true);
                break;
            }
            // Each half of a split date range is picked on its own, with the same picker as a
            // single date field.
            case FieldTypeDateRange:
            case FieldTypeDate: {
                showDateField(item);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns true when any option is a picture or video field. validateAndUpload uses it to
     * decide whether images are collected before submitting.
     */
    private boolean hasMediaField() {
        for (FieldParser.FieldConfig item : form.getOptions()) {
            FieldType itemType = item.type;
            if (itemType == FieldType.FieldTypePicture ||
                    itemType == FieldType.FieldTypeVideo) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the server for the session status first. If the reply succeeds and reports a status
     * that is not yet evaluated, the evaluate prompt is shown and nothing is submitted. Any other
     * outcome, including a failed request or a missing service, goes on to validation. success is
     * tested before response is read, which matters because a failed send passes a null response.
     */
    private void onSubmitClicked() {
        sendMessage(ChatMessage.createStatusRequest(), (success, code, errMsg, response) -> {
            runOnUiThread(() -> {
                if (success && response.getStatus() != null && !response.getStatus().isEvaluated()) {
                    evaluateDialog.show();
                } else {
                    validateAndUpload();
                }
            });
        });
    }

    /**
     * Checks fields from the last to the first, so the final smoothScrollToPosition call made is
     * for the topmost invalid row.
     */
    private void validateAndUpload() {
        boolean invalid = false;
        for (int i = 0; i < form.getOptions().size(); i++) {
            // i counts from the end. With 5 options, i = 0 reads index 4 and i = 4 reads index 0.
            FieldParser.FieldConfig item = form.getOptions().get(form.getOptions().size() - i - 1);
            if (item.required) {
                FieldType itemType = item.type;
                if (itemType == FieldType.FieldTypePicture ||
                        itemType == FieldType.FieldTypeVideo) {
                    // A required media field counts as filled when the adapter holds at least one
                    // picked file under the field's id. Other required fields need a
                    // selectedLabels value that is not blank.
                    List images = formAdapter.getImagesFor(item.id);
                    boolean missing = (images.size() <= 0);
                    // missingRequired is set true when a required value is absent and cleared
                    // once a value exists.
                    item.missingRequired = missing;
                    if (missing) {
                        invalid = true;
                        listView.smoothScrollToPosition(form.getOptions().size() - i - 1);
                    }
                } else if (item.selectedLabels == null ||
                        item.selectedLabels.trim().length() == 0) {
                    item.missingRequired = true;
                    invalid = true;
                    listView.smoothScrollToPosition(form.getOptions().size() - i - 1);
                } else {
                    item.missingRequired = false;
                }
            }
            // A regular expression must match the whole value, since String.matches is used, and
            // it is checked only when a value exists. Neither this check nor the minimum length
            // check sets missingRequired; they only mark the form invalid.
            if (!TextUtils.isEmpty(item.regExpression) &&
                    !TextUtils.isEmpty(item.selectedLabels) &&
                    !item.selectedLabels.matches(item.regExpression)) {
                invalid = true;
                listView.smoothScrollToPosition(form.getOptions().size() - i - 1);
            }
            // With min 6, "abc" (length 3) fails, while an empty value passes and leaves emptiness
            // to the required check.
            if (item.min > 0 && item.selectedLabels != null && item.selectedLabels.length() > 0 &&
                    item.selectedLabels.length() < item.min) {
                invalid = true;
                listView.smoothScrollToPosition(form.getOptions().size() - i - 1);
            }
            // The adapter is refreshed on every iteration so that updated missingRequired flags
            // are redrawn.
            formAdapter.notifyDataSetChanged();
        }
        // When every field is valid: with media fields, each picked image is uploaded first and
        // the form follows. With none picked, or with no media field at all, the form is submitted
        // at once.
        if (!invalid) {
            if (hasMediaField()) {
                // Cleared so URLs from an earlier attempt do not reach this submit.
                uploadedFiles.clear();
                ArrayList<ImageItem> images = formAdapter.collectSelectedImages();
                // Fixed before the tasks start; it is the target uploadedCount must reach.
                final int imageCount = images.size();
                if (images.size() > 0) {
                    final LoadingDialog loading = new LoadingDialog(FormCreateActivity.this);
                    loading.show();
                    for (ImageItem uri : images) {
                        // Each image is uploaded in its own background task, so the URL order in
                        // uploadedFiles follows the order in which tasks finish.
                        BackgroundExecutor.getInstance().execute(() -> {
                            try {
                                // The collected path is "fieldId@@@filePath". The two halves map
                                // the upload result back to its field.
                                final String fieldId = uri.getPath().split("@@@")[0];
                                final String path = uri.getPath().split("@@@")[1];
                                MultipartUploader uploader = new MultipartUploader(null);
                                // The image is compressed by AicsUtils.compressImage before it is
                                // added as the multipart "file" part.
                                uploader.addFile("file", AicsUtils.compressImage(FormCreateActivity.this, path));
                                FileInfo result = uploader.finish();
                                if (result.isSuccess()) {
                                    uploadedFiles.add(fieldId + "@@@" + result.getFileUrlCn());
                                } else {
                                    Log.d("aics.FormCreateActivity", "upload file fail errMsg: " + result.getMessage());
                                }
                                // A failed upload still counts, so once every task has finished
                                // the form is submitted without that file and the count can still
                                // reach imageCount.
                                uploadedCount += 1;
                                if (uploadedCount == imageCount) {
                                    // submitForm switches to the UI thread itself, so it can be
                                    // called from this worker.
                                    submitForm();
                                    uploadedCount = 0;
                                    runOnUiThread(() -> {
                                        loading.dismiss();
                                    });
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                // An exception resets the counter and closes the loading dialog.
                                // The toast is limited to once per 3000 ms because several tasks
                                // can fail together.
                                uploadedCount = 0;
                                runOnUiThread(() -> {
                                    if (System.currentTimeMillis() - lastToastTime > 3000) {
                                        lastToastTime = System.currentTimeMillis();
                                        AicsUtils.showToast(FormCreateActivity.this,
                                                ResourceUtils.getStringRes(FormCreateActivity.this,
                                                        "tgs_aics_network_error_retry_later"));
                                    }
                                    loading.dismiss();
                                });
                            }
                        });
                    }
                } else {
                    submitForm();
                }
            } else {
                submitForm();
            }
        }
    }

    /**
     * Builds one JSON object per non-text field and sends them in a form message. The work runs on
     * the UI thread because it shows dialogs and may be called from an upload task.
     */
    private void submitForm() {
        runOnUiThread(() -> {
            final LoadingDialog loading = new LoadingDialog(FormCreateActivity.this);
            loading.show();
            JSONArray array = new JSONArray();
            for (FieldParser.FieldConfig item : form.getOptions()) {
                JSONObject object = new JSONObject();
                try {
                    // Text rows are skipped with continue, which also skips array.put, so they are
                    // left out of the answers entirely.
                    if (item.type == FieldType.FieldTypeText) {
                        continue;
                    }
                    // Label and field name are written only when they are plain strings, which
                    // fillFormFields has made true for split date ranges.
                    if (item.label instanceof String) {
                        String label = (String) item.label;
                        object.put("label", label);
                    }
                    if (item.fieldName instanceof String) {
                        String fieldName = (String) item.fieldName;
                        object.put("fieldName", fieldName);
                    }
                    // Sent as the string "true" or "false", not as a JSON boolean.
                    object.put("required", item.required ? "true" : "false");
                    if (item.type == FieldType.FieldTypePicture ||
                            item.type == FieldType.FieldTypeVideo) {
                        // Joins the uploaded URLs for this field's id with commas and drops the
                        // trailing comma. Entries "f1@@@u1", "f2@@@u2" and "f1@@@u3" give field f1
                        // the value "u1,u3". A field with no uploaded file gets no value key.
                        StringBuilder builder = new StringBuilder();
                        for (String obj : (List<String>) uploadedFiles) {
                            String id = obj.split("@@@")[0];
                            if (item.id.equals(id)) {
                                builder.append(obj.split("@@@")[1]);
                                builder.append(",");
                            }
                        }
                        if (builder.length() > 0) {
                            object.put("value", builder.substring(0, builder.length() - 1));
                        }
                    } else {
                        // For other fields the value is selectedLabels. With org.json, putting a
                        // null value removes the key, so an unanswered field is sent without one.
                        object.put("value", item.selectedLabels);
                    }
                    object.put("type", fieldTypeName(item.type));
                } catch (Exception e) {
                    // A failing put is only logged, and the object, possibly incomplete, is still
                    // added to the array.
                    ExceptionLogger.logException(e);
                }
                array.put(object);
            }

            AicsUtils.hideKeyboard(this, listView);
            // The form message carries the chat message id from the intent, the id, language and
            // provider parsed from formUrl, the form's title and show id, and the answers as a
            // JSON string.
            sendMessage(ChatMessage.createForm(messageId, getUrlId(formUrl), form.getTitle(),
                    form.getFormShowId(), getUrlLanguage(formUrl), array.toString(),
                    getUrlProvider(formUrl)), (success, code, errMsg, response) -> {
                runOnUiThread(() -> {
                    try {
                        // The loading dialog is dismissed on both outcomes before the result is
                        // handled. Any exception in this handler is ignored.
                        loading.dismiss();
                        if (success) {
                            submitSuccessLayout.setVisibility(View.VISIBLE);
                            // A successful submit records the reply as a pending request and
                            // stores messageId in AicsState.committedFormMessageId.
                            AicsState.pendingMessages.add(response);
                            AicsState.committedFormMessageId = messageId;
                        } else {
                            // The reply code chooses the message shown: EXPIRED shows
                            // the expired tip, EVALUATION_REQUIRED reopens the evaluate prompt, and
                            // any other code shows the server's error text.
                            if (code == AicsState.RequestCodes.EXPIRED) {
                                AicsUtils.showToast(FormCreateActivity.this, getStringByName("tgs_aics_expired_tips"));
                            } else if (code == AicsState.RequestCodes.EVALUATION_REQUIRED) {
                                evaluateDialog.show();
                            } else {
                                AicsUtils.showToast(FormCreateActivity.this, errMsg);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                });
            });
        });
    }

    /**
     * Opens a dialog anchored to the bottom of the screen for a select field. setupSelectDialog
     * fills it with check boxes or radio buttons.
     */
    private void showSelectDialog(final FieldParser.FieldConfig item, final boolean multiSelect) {
        Dialog bottomDialog = new Dialog(FormCreateActivity.this,
                ResourceUtils.getStyleId(this, "BottomDialog"));
        View contentView = LayoutInflater.from(this).inflate(getIdByName("tgs_aics_layout_bottom_select_dialog"), null);

        setupSelectDialog(contentView, bottomDialog, item, multiSelect);

        bottomDialog.setContentView(contentView);
        // The content view is inflated with no parent and gets layout params only when
        // setContentView attaches it, so sizing must follow that call. The view is then sized to
        // the full screen width and half the screen height.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels / 2;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(ResourceUtils.getStyleId(this, "BottomDialog_Animation"));
        bottomDialog.show();
    }

    /**
     * Wires the back row to dismiss the dialog, titles it with the field label, and fills either
     * the multi-select list or the radio group. Each setup makes its own container visible.
     */
    private void setupSelectDialog(View contentView, final Dialog dialog, final FieldParser.FieldConfig item, final boolean isMulti) {
        contentView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_back_layout")).setOnClickListener(v -> dialog.dismiss());
        TextView title = contentView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_title"));
        title.setText(item.label.toString());
        TextView confirm = contentView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_confirm"));
        if (isMulti) {
            setupMultiSelect(contentView, item, dialog, confirm);
        } else {
            setupSingleSelect(contentView, item, dialog, confirm);
        }
    }

    private void setupMultiSelect(View contentView, final FieldParser.FieldConfig item, final Dialog dialog,
                                  TextView confirm) {
        // Mirrors the check state by option index. It is read only when confirm is pressed, so
        // closing the dialog without confirming leaves the field unchanged.
        final boolean[] selectedOptions = new boolean[item.options.size()];
        LinearLayout multiSelectLayout = contentView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_multi_select_layout"));
        multiSelectLayout.setVisibility(View.VISIBLE);

        for (int j = 0; j < item.options.size(); j++) {
            // Each option is a map whose "label" entry is the shown text. The check box id is the
            // option index, which the change listener uses to update selectedOptions.
            Map object = (Map) item.options.get(j);
            String label = (String) object.get("label");
            CheckBox checkbox = (CheckBox) LayoutInflater.from(FormCreateActivity.this)
                    .inflate(getIdByName("tgs_aics_multiple_select_button"), null);
            checkbox.setId(j);

            // Restores earlier choices by checking every index found in selectedIndexes. Confirm
            // is enabled when at least one index exists.
            if (item.selectedIndexes != null) {
                for (Integer button_id : item.selectedIndexes) {
                    if (button_id == j) {
                        checkbox.setChecked(true);
                        selectedOptions[j] = true;
                    }
                }
                if (item.selectedIndexes.size() > 0) {
                    confirm.setEnabled(true);
                    confirm.setTextColor(Color.parseColor("#038CF4"));
                }
            }

            checkbox.setText(label);
            // Checking any box enables confirm. Unchecking does not disable it again, so confirm
            // can save an empty selection.
            checkbox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                if (isChecked) {
                    confirm.setEnabled(true);
                    confirm.setTextColor(Color.parseColor("#038CF4"));
                }
                selectedOptions[checkbox.getId()] = isChecked;
            });

            // Each option is followed by a 1 px divider view.
            multiSelectLayout.addView(checkbox);
            View divider = new View(FormCreateActivity.this);
            divider.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1
            ));
            divider.setBackgroundColor(Color.parseColor("#EBEFF2"));
            multiSelectLayout.addView(divider);
        }

        // Rebuilds selectedIndexes in ascending index order from selectedOptions and refreshes the
        // shown labels. missingRequired is set true only when nothing is chosen and the field is
        // required. The adapter is then reset with the updated list.
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            item.selectedIndexes = new ArrayList();
            for (int idx = 0; idx < selectedOptions.length; idx++) {
                if (selectedOptions[idx]) {
                    item.selectedIndexes.add(idx);
                }
            }
            item.refreshSelectedLabels();
            if (item.selectedIndexes.size() > 0) {
                item.missingRequired = false;
            } else {
                item.missingRequired = item.required;
            }
            formAdapter.setItems(form.getOptions());
        });
    }
              
    private void setupSingleSelect(View contentView, final FieldParser.FieldConfig item, final Dialog dialog,
                                   TextView confirm) {
        RadioGroup radioGroup = contentView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_radio_group"));
        radioGroup.setVisibility(View.VISIBLE);

        for (int j = 0; j < item.options.size(); j++) {
            Map object = (Map) item.options.get(j);
            String label = (String) object.get("label");
            RadioButton radioButton = (RadioButton) LayoutInflater.from(FormCreateActivity.this)
                    .inflate(getIdByName("tgs_aics_radio_button"), null);
            // The radio button id is the option index, so getCheckedRadioButtonId on confirm
            // returns the chosen option's index. The dividers are plain views and play no part in
            // the checked id.
            radioButton.setId(j);

            // The button is checked before it is added. RadioGroup records a child that is already
            // checked as its checked id when the child is added, so confirm reads the earlier
            // choice if the user changes nothing.
            if (item.selectedIndexes != null) {
                for (Integer button_id : item.selectedIndexes) {
                    if (button_id == j) radioButton.setChecked(true);
                }
                if (item.selectedIndexes.size() > 0) {
                    confirm.setEnabled(true);
                    confirm.setTextColor(Color.parseColor("#038CF4"));
                }
            }

            radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT
            ));
            radioButton.setText(label);

            radioButton.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                if (isChecked) {
                    confirm.setEnabled(true);
                    confirm.setTextColor(Color.parseColor("#038CF4"));
                }
            });

            radioGroup.addView(radioButton);
            View divider = new View(FormCreateActivity.this);
            divider.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1
            ));
            divider.setBackgroundColor(Color.parseColor("#EBEFF2"));
            radioGroup.addView(divider);
        }

        // Replaces the selection with the single checked index and clears missingRequired.
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            item.selectedIndexes = new ArrayList();
            item.selectedIndexes.add(radioGroup.getCheckedRadioButtonId());
            item.refreshSelectedLabels();
            item.missingRequired = false;
            formAdapter.setItems(form.getOptions());
        });
    }

    /**
     * A format equal to "yyyy-mm-dd", ignoring case, gets the date-only picker. Every other format
     * gets the date and time picker. format must not be null here.
     */
    private void showDateField(FieldParser.FieldConfig item) {
        if (item.format.toLowerCase(Locale.ROOT).equals("yyyy-mm-dd")) {
            showDatePicker(item);
        } else {
            showDatimePicker(item);
        }
    }

    /**
     * The wheel offers dates from the start of 2000 to the end of 2050 and opens on the current
     * date.
     */
    private void showDatePicker(FieldParser.FieldConfig item) {
        DatePicker picker = new DatePicker(FormCreateActivity.this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setDateMode(0);
        wheelLayout.setDateFormatter(new DateFormatter(FormCreateActivity.this));
        wheelLayout.setRange(DateUtils.dateArray(2000, 1, 1),
                DateUtils.dateArray(2050, 12, 31), DateUtils.now());
        wheelLayout.setCurtainEnabled(true);
        wheelLayout.setCurtainColor(0xFF317DFC);
        wheelLayout.setIndicatorEnabled(true);
        wheelLayout.setIndicatorColor(0xFF317DFC);
        wheelLayout.setIndicatorSize(2f * getResources().getDisplayMetrics().density);
        wheelLayout.setTextColor(0xFF505C66);
        wheelLayout.setTextSize(14f * getResources().getDisplayMetrics().scaledDensity);
        wheelLayout.setSelectedTextColor(0xFFFFFFFF);
        picker.setTitle(item.label.toString());
        // The picked date is stored zero-padded, so month 3 is written as 03. Picking a date
        // clears missingRequired and resets the adapter.
        picker.setOnDatePickedListener((year, month, day) -> {
            item.selectedLabels = String.format("%04d-%02d-%02d", year, month, day);
            item.missingRequired = false;
            formAdapter.setItems(form.getOptions());
        });
        picker.getWheelLayout().setResetWhenLinkage(false);
        picker.show();
    }

    /**
     * Styled like the date picker, with time wheels added. The stored text keeps hours and minutes
     * and drops the picked seconds.
     */
    private void showDatimePicker(FieldParser.FieldConfig item) {
        DatimePicker datimePicker = new DatimePicker(FormCreateActivity.this);
        DatimeWheelLayout datimeWheelLayout = datimePicker.getWheelLayout();
        datimePicker.setOnDatimePickedListener((year, month, day, hour, minute, second) -> {
            item.selectedLabels = String.format("%04d-%02d-%02d %02d:%02d",
                    year, month, day, hour, minute);
            item.missingRequired = false;
            formAdapter.setItems(form.getOptions());
        });
        datimePicker.getWheelLayout().setResetWhenLinkage(false, false);
        datimePicker.setTitle(item.label.toString());
        datimeWheelLayout.setDateMode(0);
        datimeWheelLayout.setTimeMode(0);
        datimeWheelLayout.setDateFormatter(new DateFormatter(FormCreateActivity.this));
        datimeWheelLayout.setTimeFormatter(new TimeFormatter(FormCreateActivity.this));
        datimeWheelLayout.setRange(DatimeUtils.datetimeArray(2000, 1, 1, 0, 0, 0),
                DatimeUtils.datetimeArray(2050, 12, 31, 23, 59, 59), DatimeUtils.now());
        datimeWheelLayout.setCurtainEnabled(true);
        datimeWheelLayout.setCurtainColor(0xFF317DFC);
        datimeWheelLayout.setIndicatorEnabled(true);
        datimeWheelLayout.setIndicatorColor(0xFF317DFC);
        datimeWheelLayout.setIndicatorSize(2f * getResources().getDisplayMetrics().density);
        datimeWheelLayout.setTextColor(0xFF505C66);
        datimeWheelLayout.setTextSize(14f * getResources().getDisplayMetrics().scaledDensity);
        datimeWheelLayout.setSelectedTextColor(0xFFFFFFFF);
        datimePicker.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            formAdapter.setColumnCount(7);
        } else {
            formAdapter.setColumnCount(4);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The service is stopped only on back. Leaving this screen by any other route keeps
            // it alive. The receiver is unregistered here or, failing that, in onDestroy.
            if (serviceIntent != null) {
                stopService(serviceIntent);
            }
            if (gameNameReceiver != null) {
                getApplicationContext().unregisterReceiver(gameNameReceiver);
                // Set to null so onDestroy does not unregister it a second time.
                gameNameReceiver = null;
            }
        } catch (Exception ignored) {}
        // The result is RESULT_OK with an empty intent, whether or not the form was submitted.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (gameNameReceiver != null) {
            // Unregistering a receiver that is no longer registered throws
            // IllegalArgumentException, which is swallowed here.
            try {
                getApplicationContext().unregisterReceiver(gameNameReceiver);
            } catch (Exception ignored) {}
            gameNameReceiver = null;
        }
        // serviceConnection is set only when startWebSocketService ran in this activity, so an
        // activity that reused an existing service does not unbind.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void reloadData(View v) {
        super.reloadData(v);
        showLoading();
        initForm();
    }

    // Refreshes the background when a game name update is broadcast
    class GameNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBackgroundImage(rootLayout, true);
        }
    }
    
    /**
     * The left button only closes the prompt. The right button opens IMActivity with
     * should_pull_evaluation_page set to true.
     */
    private void setupEvaluateDialog() {
        evaluateDialog = new ConfirmDialog(this);
        evaluateDialog.setTitle(getStringByName("tgs_aics_force_evaluate_title"));
        evaluateDialog.setMessage(getStringByName("tgs_aics_force_evaluate_content"));
        evaluateDialog.setLeftButton(getStringByName("tgs_aics_force_evaluate_left_btn_text"), (View v) -> {
            evaluateDialog.dismiss();
        });
        evaluateDialog.setRightButton(getStringByName("tgs_aics_force_evaluate_right_btn_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluateDialog.dismiss();
                Intent intent = new Intent(FormCreateActivity.this, IMActivity.class);
                intent.putExtra("should_pull_evaluation_page", true); // Add a flag to the intent
                startActivity(intent);
            }
        });
    }
}
