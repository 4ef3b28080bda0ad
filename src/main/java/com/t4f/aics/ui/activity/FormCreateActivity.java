/*
 * Loads a form definition from the API, shows its fields in a list, and lets the user fill select
 * and date fields through bottom dialogs and wheel pickers. It then validates the form, uploads
 * any picture or video items, and submits the values as a chat message over the shared WebSocket
 * service. The list is built through initViews, ensureSessionThenLoad, loadForm, onFormLoaded and
 * prepareFormItems. The submit button runs requestValidation, handleSendResult, validateAndSubmit,
 * the optional uploadImage tasks, submitForm and then handleSubmitResult. Network callbacks arrive
 * off the UI thread, and each post method moves them back with runOnUiThread. AppState is shared
 * with other screens and holds the service, the message listener and the queued chat messages.
 */
package com.t4f.aics.ui.activity;

import D4.DateUtils;
import D4.DatimeUtils;
import E4.DateFormatter;
import E4.TimeFormatter;
import N4.BaseActivity;
import O4.CancelConfirmDialog;
import O4.LoadingDialog;
import P4.AppState;
import P4.AppUtils;
import P4.AuthManager;
import P4.DeviceUtils;
import P4.ErrorLogger;
import P4.ResourceUtil;
import P4.TaskExecutor;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.t4f.aics.thirdtool.datapicker.DatePicker;
import com.t4f.aics.thirdtool.datapicker.DatimePicker;
import com.t4f.aics.thirdtool.datapicker.widget.DateWheelLayout;
import com.t4f.aics.thirdtool.datapicker.widget.DatimeWheelLayout;
import com.t4f.aics.websocket.WebSocketService;
import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import o4.FormAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import p4.ApiResult;
import p4.ChatMessage;
import p4.FieldType;
import p4.FormData;
import p4.UploadResponse;

import y4.ApiClient;
import y4.FileUploader;

import z4.SendCallback;

public class FormCreateActivity extends BaseActivity {
    /**
     * Used by sendMessage's error log; uploadImage logs under a separate literal tag.
     */
    private static final String TAG = "aics.FromCreateActivity";
    private LinearLayout submitSuccessLayout;
    private TextView submitSuccessText;
    private FormAdapter adapter;
    private ListView listView;
    private LinearLayout rootLayout;
    private FormData form;
    /**
     * Reply handlers keyed by outgoing message id; onMessageReceived looks up each incoming
     * message's id here to route a reply back to its sender.
     */
    private final Map<String, SendCallback> pendingCallbacks = new HashMap<>();
    private CancelConfirmDialog evaluateDialog;
    /**
     * Number of upload tasks finished in the current submit round. uploadImage compares it against
     * the image total and resets it to zero when the round ends or any upload throws.
     */
    private int uploadedCount = 0;
    private final List<String> uploadedFiles = new ArrayList<>();
    /**
     * Read from the launching intent in loadForm; when true, the view-progress button goes back
     * instead of opening a new chat screen.
     */
    private boolean isFromIm = false;
    /**
     * Returned with RESULT_OK in onBackPressed; nothing in this class adds extras to it.
     */
    private final Intent resultIntent = new Intent();
    private String url;
    private String messageId;
    private GameNameReceiver gameNameReceiver;
    private long lastErrorToastTime; // 记录上次显示错误提示的时间
    /**
     * Set in bindWebSocketService and used by onBackPressed to stop the service.
     */
    private Intent serviceIntent;
    /**
     * Non-null only after bindWebSocketService has run, and onDestroy unbinds only in that case.
     */
    private ServiceConnection serviceConnection;

    @Override
    protected String getLayoutId() {
        return "t4f_aics_activity_form";
    }

    @Override
    protected void initViews() {
        // Setup order matters: the message handler, evaluate dialog, success views and adapter are
        // all created before ensureSessionThenLoad, because the asynchronous load and later submit
        // callbacks use them.
        rootLayout = (LinearLayout)findViewByName("t4f_aics_form_root_layout");
        setRootView(rootLayout, true);
        View maskingView = findViewByName("t4f_aics_form_masking_view");
        // In immersive mode the masking view follows the navigation bar, and each system UI
        // visibility change calls toggleMaskVisibility. Two device models, matched
        // case-insensitively, get no listener and keep the mask's layout visibility.
        if (AppState.immersiveMode) {
            String deviceModel = DeviceUtils.getModel();
            if (!deviceModel.equalsIgnoreCase("SM-G9500") &&
                    !deviceModel.equalsIgnoreCase("MI_8_Lite")) {
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
					toggleMaskVisibility(maskingView, visibility);
				});
            }
        }

        // Broadcasts with this action make GameNameReceiver rebuild the root view.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("t4f_aics_game_name_update");
        // 生成一个新的 GameNameReceiver 对象
        gameNameReceiver = new GameNameReceiver();
        // 注册 GameNameReceiver
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // From API 34 a runtime-registered receiver must declare whether it is exported. The
            // receiver is registered on the application context, so it is unregistered in
            // onBackPressed and again at onDestroy if still registered.
            getApplicationContext().registerReceiver(gameNameReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(gameNameReceiver, intentFilter);
        }

        bindMessageHandler();
        setupEvaluateDialog();
        // 取消
        findViewByName("t4f_aics_form_cancel").setOnClickListener(view -> onDirectCancel(view));
        // 提交
        findViewByName("t4f_aics_form_submit").setOnClickListener(view -> onDirectSubmit(view));
        // 提交成功返回
        submitSuccessLayout = (LinearLayout)findViewByName("t4f_aics_form_submit_success_layout");
        submitSuccessText = (TextView)findViewByName("t4f_aics_form_submit_success_text");
        Button viewButton = (Button)findViewByName("t4f_aics_form_submit_success_view_progress");
        viewButton.setOnClickListener(view -> onViewProgress(view));

        listView = (ListView)findViewByName("t4f_aics_form_listview");
        // The adapter gets the same separator string that uploadImage and submitForm split item
        // strings on.
        adapter = new FormAdapter(this, "@@@");
        listView.setAdapter(adapter);
        // A tapped list position indexes directly into form.getFields(), which is the list handed
        // to the adapter.
        listView.setOnItemClickListener((parent, view, position, id) -> onEditItem(parent, view, position, id));

        ensureSessionThenLoad();
    }

    /**
     * Expands each date-range field into a start field and an end field before handing the list to
     * the adapter. Range fields are all found first and inserted afterwards, so the scan is not
     * disturbed by the list growing.
     */
    private void prepareFormItems() {
        //设置表单
        submitSuccessText.setText(TextUtils.isEmpty(form.getSuccessText()) ? getStringByName("t4f_aics_submit_success") : form.getSuccessText());
        // 通过isRange标记是否表单重复项
        // 首先循环fields，检查是否有dateRange的field，记录在startFieldIndex中
        int fieldIndex = 0;
        // One-based positions of the range fields in the list before any insertion.
        List<Integer> startFieldIndex = new ArrayList<>();
        for (FormData.FormField formField : form.getFields()) {
            ++fieldIndex;
            if (formField.type == FieldType.FieldTypeDateRange) {
                startFieldIndex.add(fieldIndex);
            }
        }

        // 循环startFieldIndex，为每一个dateRange的field复制一个结束项并插入其后
        for (int i = 0; i < startFieldIndex.size(); i++) {
            // Each earlier insert shifts later fields down by one, and the offset i corrects for
            // that. Example: fields A, R1, B, R2 give positions 2 and 4. At i=0 the code reads
            // index 1 (R1) and inserts its end at 2. At i=1 it reads index 4 (R2) and inserts at
            // 5, giving A, R1, R1end, B, R2, R2end.
            int startIndex = startFieldIndex.get(i);
            // 注意此处需要索引向下移动1，因为fieldIndex从1开始计数
            FormData.FormField formField = form.getFields().get(startIndex + i - 1);
            // Only the start field keeps isRange true; the cloned end field has it cleared.
            formField.isRange = true;
            String startLabel = "";
            String endLabel = "";
            String startName = "";
            String endName = "";
            // A list label or field name holds the start entry first and the end entry last, so
            // labels [From, To] give start From and end To. A scalar value leaves the end string
            // empty.
            if (formField.label instanceof List) {
                List<String> labels = (List<String>)formField.label;
                startLabel = labels.get(0);
                endLabel = labels.get(labels.size() - 1);
                formField.label = startLabel;
            }
            if (formField.fieldName instanceof List) {
                List<String> names = (List<String>)formField.fieldName;
                startName = names.get(0);
                endName = names.get(names.size() - 1);
                formField.fieldName = startName;
            }
            // The clone is taken after the start entries are written back, so it copies the single
            // values and then has its label and name replaced with the end entries.
            FormData.FormField endFormField = formField.clone();
            endFormField.label = endLabel;
            endFormField.isRange = false;
            endFormField.fieldName = endName;
            form.getFields().add(startIndex + i, endFormField);
        }

        // Landscape uses seven grid columns and portrait uses four; onConfigurationChanged applies
        // the same values after rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (adapter != null) {
                adapter.setSpanCount(7);
            }
        } else {
            if (adapter != null) {
                adapter.setSpanCount(4);
            }
        }

        if (adapter != null) {
            // Handing over the expanded list keeps list positions equal to form field indices,
            // which onEditItem and the scrolling in validateAndSubmit rely on.
            adapter.setData(form.getFields());
        }
    }

    /**
     * True if any field takes pictures or video, which decides whether validateAndSubmit runs an
     * upload round first.
     */
    private boolean hasMediaFields() {
        for (FormData.FormField formField: form.getFields()) {
            if (formField.type == FieldType.FieldTypePicture ||
                    formField.type == FieldType.FieldTypeVideo) {
                return true;
            }
        }

        return false;
    }

    private void bindMessageHandler() {
        // AppState holds a single listener slot, so whichever screen assigned it last receives
        // incoming messages.
        AppState.messageListener = message -> onMessageReceived(message);
    }

    // 从其他页面返回后，重新绑定消息处理器
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bindMessageHandler();
    }

    @Override
    public void onBackPressed() {
        // Stops the service started by bindWebSocketService and unregisters the receiver. Any
        // exception is swallowed so that the result is still set and the screen still finishes.
        try {
            if (serviceIntent != null) {
                stopService(serviceIntent);
            }
            if (gameNameReceiver != null) {
                getApplicationContext().unregisterReceiver(gameNameReceiver);
            }
        } catch (Exception e) {
        }

        // The caller receives RESULT_OK whether or not the form was submitted.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // onBackPressed may already have unregistered the receiver while leaving this field set.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is why the call is wrapped in a catch.
        if (gameNameReceiver != null) {
            try {
                getApplicationContext().unregisterReceiver(gameNameReceiver);
            } catch (Exception e) {
            }
            gameNameReceiver = null;
        }
        if (serviceConnection != null) {
            // Unbinding releases the connection, but a service that was also started with
            // startService keeps running until it is stopped.
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // adapter is created in initViews before any configuration change can arrive, so no null
        // check is made here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adapter.setSpanCount(7);
        } else {
            adapter.setSpanCount(4);
        }
    }

    @Override
    public void reloadData(View view) {
        super.reloadData(view);
        // State from the earlier attempt is cleared before the session check and form load run
        // again.
        resetState();
        ensureSessionThenLoad();
    }

    /*
    * 绑定WebSocket服务，确保已建立WebSocket链接
    * */
    private void bindWebSocketService() {
        // The service is both started and bound, so it keeps running after unbind until
        // onBackPressed stops it. The bound instance is published in AppState for sendMessage to
        // use.
        serviceIntent = new Intent(this, WebSocketService.class);
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AppState.webSocketService = ((WebSocketService.WebSocketBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the shared reference makes sendMessage report failure at once, and lets
                // ensureSessionThenLoad bind again on the next load.
                AppState.webSocketService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Routes an incoming message. A reply whose id has a registered callback and a payload goes to
     * that callback. Otherwise a withdraw removes the matching queued chat message, and a plain
     * chat message is queued in AppState.pendingMessages. Other message types are dropped.
     */
    private void onMessageReceived(ChatMessage message) {
        SendCallback cb = pendingCallbacks.get(message.getId());
        if (cb != null && message.getPayload() != null) {
            cb.onResult(message.getPayload().isSuccess(), message.getPayload().getCode(), message.getPayload().getMessage(), message);
            return;
        }

        if (message.getMessageType() == ChatMessage.MessageType.CHAT_WITHDRAW) {
            for (ChatMessage pendingMessage : AppState.pendingMessages) {
                // The loop breaks right after the removal, so the list is not iterated any further
                // once it has been changed.
                if (pendingMessage.getId().equals(message.getId())) {
                    AppState.pendingMessages.remove(pendingMessage);
                    break;
                }
            }
            return;
        }

        if (message.getMessageType() == ChatMessage.MessageType.CHAT) {
            AppState.pendingMessages.add(message);
            return;
        }
    }

    private static void dismissDialog(Dialog rootDialog, View view) {
        rootDialog.dismiss();
    }

    private static void toggleMaskVisibility(View maskingView, int flags) {
        // The mask shows while the navigation bar is visible. For example, flags with
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION set give a nonzero AND and hide the mask, while flags of
        // 0 show it.
        boolean visible = (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        if (visible) {
            maskingView.setVisibility(View.VISIBLE);
        } else {
            maskingView.setVisibility(View.GONE);
        }
    }

    private void onDirectCancel(View view) {
        // Cancel goes through onBackPressed so the service is stopped, the receiver unregistered
        // and the result set.
        onBackPressed();
    }

    private void onDirectSubmit(View view) {
        // Before validating, submitting first sends a validation message whose reply may report an
        // evaluation that has not been done yet.
        requestValidation();
    }

    private void onViewProgress(View view) {
        // When opened from the chat screen, going back returns there. Otherwise the chat screen is
        // started, and CLEAR_TOP finishes any activities above an existing instance in the task.
        if (isFromIm) {
            onBackPressed();
        } else {
            Intent progressIntent = new Intent(FormCreateActivity.this, IMActivity.class);
            progressIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(progressIntent);
        }
    }

    private void onEditItem(AdapterView parent, View view, int position, long id) {
        FormData.FormField formField = form.getFields().get(position);
        openFieldEditor(formField);
    }

    /**
     * A null or failed result shows the failure view, and a successful result that is not FormData
     * changes nothing. An already submitted form skips field preparation and shows only the
     * success panel, while a form with no fields shows failure with false. A non-empty tip text is
     * shown in place of the normal state.
     */
    private void onFormLoaded(ApiResult apiResult, boolean isSubmitted) {
        dismissLoading();
        if (apiResult == null || !apiResult.isSuccess()) {
            showNormalState();
            showFailure(true);
        } else {
            if (apiResult instanceof FormData) {
                form = (FormData) apiResult;
                // 分别处理已经提交和未提交的表单
                if (isSubmitted) {
                    submitSuccessText.setText(TextUtils.isEmpty(form.getSuccessText()) ? getStringByName("t4f_aics_submit_success") : form.getSuccessText());
                    submitSuccessLayout.setVisibility(View.VISIBLE);
                } else {
                    if (form.getFields().size() > 0) {
                        prepareFormItems();
                    } else {
                        showFailure(false);
                    }
                }

                //设置tip文本
                if (!TextUtils.isEmpty(form.getTipText())) {
                    showTip(form.getTipText());
                } else {
                    showNormalState();
                }
            }
        }
    }

    private void checkSessionResult(ApiResult apiResult) {
        // After a successful session check the WebSocket service is bound before loading, because
        // submission later sends over it.
        if (apiResult.isSuccess()) {
            if (AppState.webSocketService == null) {
                bindWebSocketService();
            }
            loadForm();
        } else {
            showFailure(true);
        }
    }

    /**
     * Checkbox ids equal option indices, as set in buildMultiSelectOptions, so the id indexes
     * isChecked. Checking any box enables the confirm button, and unchecking leaves it enabled.
     */
    private static void onMultiChoiceChecked(TextView mTvSelectConfirm, boolean[] isChecked, CheckBox button, CompoundButton compoundButton, boolean b) {
        if (b) {
            mTvSelectConfirm.setEnabled(true);
            mTvSelectConfirm.setTextColor(Color.parseColor("#038CF4"));
        }
        isChecked[button.getId()] = b;
    }

    /**
     * Rebuilds the selection from isChecked in ascending index order, so [true, false, true] gives
     * [0, 2]. An empty selection marks an error only when the field is required, and the adapter
     * is then refreshed with the whole field list.
     */
    private void onMultiSelectConfirmed(Dialog rootDialog, FormData.FormField formField, boolean[] isChecked, View view) {
        rootDialog.dismiss();
        formField.selectedIndices = new ArrayList<>();
        for (int i = 0; i < isChecked.length; i++) {
            if (isChecked[i]) {
                formField.selectedIndices.add(Integer.valueOf(i));
            }
        }

        formField.updateSelection();
        if (formField.selectedIndices.size() > 0) {
            formField.hasError = false;
        } else {
            formField.hasError = formField.required;
        }
        adapter.setData(form.getFields());
    }

    private void showRetryToast(LoadingDialog loadingDialog) {
        // 限制提示：在3秒内只显示一次
        long currentTime = System.currentTimeMillis();
        // Example: toasts requested at 0 ms and 2000 ms show only the first, and one at 3500 ms
        // shows again. The dialog is dismissed in every case.
        if (currentTime - lastErrorToastTime > 3000) {
            lastErrorToastTime = currentTime;
            AppUtils.showToast(FormCreateActivity.this, ResourceUtil.getString(FormCreateActivity.this, "t4f_aics_network_error_retry_later"));
        }
        loadingDialog.dismiss();
    }

    /**
     * Enables the confirm button when an option is checked; the button parameter is not used.
     */
    private static void onRadioChecked(TextView mTvSelectConfirm, CompoundButton button, boolean b) {
        if (b) {
            mTvSelectConfirm.setEnabled(true);
            mTvSelectConfirm.setTextColor(Color.parseColor("#038CF4"));
        }
    }

    private void onRadioConfirmed(Dialog rootDialog, FormData.FormField formField, RadioGroup group, View view) {
        rootDialog.dismiss();
        formField.selectedIndices = new ArrayList<>();
        // Radio ids equal option indices, so the checked id is the selected index. RadioGroup
        // reports -1 when nothing is checked, and the confirm button is enabled only after a check
        // or when a prior selection exists.
        formField.selectedIndices.add(group.getCheckedRadioButtonId());
        formField.updateSelection();
        formField.hasError = false;
        adapter.setData(form.getFields());
    }

    /**
    * 对提交表单API返回结果进行处理
    * */
    private void handleSubmitResult(LoadingDialog loadingDialog, boolean success, ChatMessage message, int code, String errMsg) {
        // Runs on the UI thread through postSubmitResult. On success it shows the success panel,
        // queues the reply for the chat screen and records this form's message id in AppState.
        // Session expiry and a required evaluation each get their own handling, other failures
        // show the server's message, and any exception here is ignored.
        try {
            loadingDialog.dismiss();
            if (success) {
                submitSuccessLayout.setVisibility(View.VISIBLE);
                AppState.pendingMessages.add(message);
                AppState.formMessageId = messageId;
            } else if (code == AppState.ErrorCodes.SESSION_EXPIRED) {
                AppUtils.showToast(FormCreateActivity.this, getStringByName("t4f_aics_expired_tips"));
            } else if (code == AppState.ErrorCodes.EVALUATE_REQUIRED) {
                evaluateDialog.show();
            } else {
                AppUtils.showToast(FormCreateActivity.this, errMsg);
            }
        } catch (Exception ignored) {
        }
    }

    private void postSubmitResult(LoadingDialog loadingDialog, boolean success, int code, String errMsg, ChatMessage message) {
        runOnUiThread(() -> handleSubmitResult(loadingDialog, success, message, code, errMsg));
    }

    /**
     * Serializes each non-text field into a JSON object with label, fieldName, a required flag as
     * a string, a value and a type code. The resulting array is sent in a form-submit message.
     */
    private void submitForm() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        JSONArray contents = new JSONArray();
        for (FormData.FormField formField : form.getFields()) {
            JSONObject jsonField = new JSONObject();
            try {
                // Text fields are left out of the payload.
                if (formField.type == FieldType.FieldTypeText) {
                    continue;
                }

                // After prepareFormItems, range labels and names have been reduced to single
                // values; a label or name that is not a String is left out of the object.
                if (formField.label instanceof String) {
                    jsonField.put("label", formField.label);
                }
                if (formField.fieldName instanceof String){
                    jsonField.put("fieldName", formField.fieldName);
                }
                jsonField.put("required", formField.required ? "true" : "false");
                if (formField.type == FieldType.FieldTypePicture ||
                        formField.type == FieldType.FieldTypeVideo) {
                    // Example: uploadedFiles k1@@@u1, k2@@@u2 and k1@@@u3 give field k1 the value
                    // u1,u3 once the trailing comma is cut. With no matching entry, no value key
                    // is written.
                    StringBuilder fields = new StringBuilder();
                    for (String imageInfo: uploadedFiles) {
                        if (formField.key.equals(imageInfo.split("@@@")[0])) {
                            fields.append(imageInfo.split("@@@")[1]).append(",");
                        }
                    }
                    if (fields.length() > 0) {
                        jsonField.put("value", fields.substring(0, fields.length() - 1));
                    }
                } else {
                    jsonField.put("value", formField.value);
                }
                jsonField.put("type", getFieldTypeCode(formField.type));
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }

            contents.put(jsonField);
        }

        AppUtils.resetListView(this, listView);
        // The reply callback runs off the UI thread and is moved back by postSubmitResult. The
        // loading dialog is passed along so it closes when the result arrives.
        sendMessage(ChatMessage.createFormSubmit(messageId, buildRequestUrl(url), form.getTipText(), form.getFormId(),
                buildRequestSign(url), contents.toString(), buildRequestKey(url)), (success, errCode, errMsg, message) ->
                        postSubmitResult(loadingDialog, success, errCode, errMsg, message));
    }

    private void onEvaluateCancelled(View view) {
        evaluateDialog.dismiss();
    }

    /**
     * Walks the fields from last to first, so the final smoothScrollToPosition call, the one left
     * in effect, targets the topmost failing field. Example: with 5 fields failing at indices 1
     * and 3, i=1 scrolls to 3 and then i=3 scrolls to 1.
     */
    private void validateAndSubmit() {
        boolean hasMissing = false;
        for (int i = 0; i < form.getFields().size(); i++) {
            FormData.FormField formField = form.getFields().get(form.getFields().size() - i - 1);
            if (formField.required) {
                if (formField.type == FieldType.FieldTypePicture ||
                        formField.type == FieldType.FieldTypeVideo) {
                    // Media fields are checked against the images the adapter holds under the
                    // field key, not against value.
                    if (adapter.getImagesByKey(formField.key).size() > 0) {
                        formField.hasError = false;
                    } else {
                        hasMissing = true;
                        formField.hasError = true;
                        listView.smoothScrollToPosition(form.getFields().size() - i - 1);
                    }
                } else {
                    // A value made only of whitespace counts as missing.
                    if (formField.value == null || formField.value.trim().length() == 0) {
                        formField.hasError = true;
                        hasMissing = true;
                        listView.smoothScrollToPosition(form.getFields().size() - i - 1);
                    } else {
                        formField.hasError = false;
                    }
                }
            }
            // A value that fails the field's pattern or is shorter than minLength blocks
            // submission and scrolls to the field. Empty values skip both checks and are handled
            // only by the required check above.
            if (!TextUtils.isEmpty(formField.pattern) && !TextUtils.isEmpty(formField.value) && !formField.value.matches(formField.pattern)) {
                hasMissing = true;
                listView.smoothScrollToPosition(form.getFields().size() - i - 1);
            }
            if (formField.minLength > 0 && formField.value != null && formField.value.length() > 0 && formField.value.length() < formField.minLength ) {
                hasMissing = true;
                listView.smoothScrollToPosition(form.getFields().size() - i - 1);
            }
            // The list is refreshed on each pass so that the error flags set above are redrawn.
            adapter.notifyDataSetChanged();
        }

        if (hasMissing) {
            return;
        }
        // For a form with media fields, every image the adapter holds is uploaded in parallel on
        // the task executor before submitting. With no images picked, or no media fields at all,
        // submission runs at once.
        if (hasMediaFields()) {
            uploadedFiles.clear();
            // 如果填写了图片，先upload后submit
            ArrayList<ImageItem> images = adapter.getImageItems();
            // totalCount is captured once, so every task compares its finish count against the
            // same total.
            int totalCount = images.size();
            if (images.size() > 0) {
                LoadingDialog loadingDialog = new LoadingDialog(FormCreateActivity.this);
                loadingDialog.show();
                for (ImageItem imageItem : images) {
                    TaskExecutor.getInstance().execute(() -> uploadImage(imageItem, totalCount, loadingDialog));
                }
            } else {
                submitOnUiThread();
            }
        } else {
            submitOnUiThread();
        }
    }

    /**
     * Runs on an executor thread. The item string splits on the separator into a field key and a
     * file path, and the path is resolved and uploaded on its own. A failed upload is logged but
     * still counted, so the form is then submitted without that file. The task whose count reaches
     * totalCount submits and resets the counter. An exception resets the counter, shows a
     * throttled retry toast and closes the dialog without submitting.
     */
    private void uploadImage(ImageItem imageItem, int totalCount, LoadingDialog loadingDialog) {
        try {
            String key = imageItem.j().split("@@@")[0];
            String path = imageItem.j().split("@@@")[1];
            path = AppUtils.getRealPath(FormCreateActivity.this, path);
            FileUploader fileUploader = new FileUploader(null);
            fileUploader.addFile("file", path);
            UploadResponse uploadResponse = fileUploader.upload();
            if (uploadResponse.isSuccess()) {
                uploadedFiles.add(key + "@@@" + uploadResponse.getUrl());
            } else {
                Log.d("aics.FormCreateActivity", "upload file fail errMsg: " + uploadResponse.getErrorMessage());
            }
            uploadedCount++;
            if (uploadedCount == totalCount) {
                submitOnUiThread();
                uploadedCount = 0;
                runOnUiThread(() -> loadingDialog.dismiss());
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            uploadedCount = 0;
            runOnUiThread(() -> showRetryToast(loadingDialog));
        }
    }

    /**
     * Only the success flag and the message reach handleSendResult; the error code and text are
     * dropped.
     */
    private void postSendResult(boolean success, int errCode, String errMsg, ChatMessage message) {
        runOnUiThread(() -> handleSendResult(success, message));
    }

    private void requestValidation() {
        sendMessage(ChatMessage.createValidation(),
                (success, errCde, errMsg, message) -> postSendResult(success, errCde, errMsg, message));
    }

    /**
     * A failed validation request, including the case with no connected service, still goes on to
     * validation and submit. A successful reply whose evaluation has not been done shows the
     * evaluate dialog instead, and the form is not submitted.
     */
    private void handleSendResult(boolean success, ChatMessage message) {
        if (!success) {
            validateAndSubmit();
        } else {
            if (message.getEvaluation() == null || message.getEvaluation().isEvaluated()) {
                validateAndSubmit();
            } else {
                evaluateDialog.show();
            }
        }
    }

    private void loadForm() {
        // Intent extras give the chat-screen origin, whether the form was already submitted, the
        // message id to submit against and the form URL.
        isFromIm = getIntent().getBooleanExtra("is_from_im_activity", false);
        boolean isSubmitted = getIntent().getBooleanExtra("form_is_committed", false);
        messageId = getIntent().getStringExtra("message_id_with_form");
        url = getIntent().getStringExtra("url");
        ApiClient.getInstance().fetchForm(FormCreateActivity.this, buildRequestUrl(url), apiResult -> postFormLoaded(isSubmitted, apiResult));
    }


    /**
     * The callback is registered before sending, so a quick reply can find it. With no service,
     * the callback is called at once on the calling thread with success false, code -1 and a null
     * message.
     */
    public void sendMessage(final ChatMessage message, SendCallback cb) {
        pendingCallbacks.put(message.getId(), cb);
        if (AppState.webSocketService != null) {
            AppState.webSocketService.sendMessage(ChatMessage.toJson(message));
        } else {
            Log.e(TAG, "sendMessage null webSocketService");
            cb.onResult(false, -1, "Null WebSocketService", null);
        }
    }

    private void onDateSelected(FormData.FormField formField, int year, int month, int day) {
        // The value is zero-padded as year-month-day, with a four-digit year and two-digit month
        // and day.
        formField.value = String.format("%04d-%02d-%02d", year, month, day);
        formField.hasError = false;
        adapter.setData(form.getFields());
    }

    private void onDatimeSelected(FormData.FormField formField, int year, int month, int day, int hour, int minute, int second) {
        // The picker's seconds are not written, so the value ends at the minutes; for example,
        // hour 9 and minute 5 end the value with 09:05.
        formField.value = String.format("%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
        formField.hasError = false;
        adapter.setData(form.getFields());
    }

    private void postFormLoaded(boolean isSubmitted, ApiResult apiResult) {
        runOnUiThread(() -> onFormLoaded(apiResult, isSubmitted));
    }

    /**
     * An empty session token triggers an asynchronous session check first. With a token present,
     * the service is bound if needed and the form loads straight away.
     */
    private void ensureSessionThenLoad() {
        if (TextUtils.isEmpty(AppState.Session.token)) {
            AuthManager.checkSession((apiResult) -> postSessionCheck(apiResult));
        } else {
            if (AppState.webSocketService == null) {
                bindWebSocketService();
            }
            loadForm();
        }
    }

    private void postSessionCheck(ApiResult apiResult) {
        runOnUiThread(() -> checkSessionResult(apiResult));
    }

    private void buildMultiSelectOptions(View view, FormData.FormField formField, Dialog rootDialog, TextView mTvSelectConfirm) {
        // isChecked is shared by every checkbox listener and by the confirm handler, so confirming
        // reads the latest state.
        boolean[] isChecked = new boolean[formField.options.size()];
        LinearLayout mMultiSelectLayout = view.findViewById(ResourceUtil.getId(this, "t4f_aics_multi_select_layout"));
        mMultiSelectLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < formField.options.size(); i++) {
            String text = formField.options.get(i).get("label");
            CheckBox button = (CheckBox) LayoutInflater.from(FormCreateActivity.this).inflate(getLayoutIdByName("t4f_aics_multiple_select_button"), null);
            // The view id also serves as the option index for onMultiChoiceChecked.
            button.setId(i);
            if (formField.selectedIndices != null) {
                for (Integer selectedIndex : formField.selectedIndices) {
                    if (selectedIndex == i) {
                        // Pre-selection happens before the listener is attached, so isChecked is
                        // filled in by hand here rather than through the listener.
                        button.setChecked(true);
                        isChecked[i] = true;
                    }
                }
                if (formField.selectedIndices.size() > 0) {
                    mTvSelectConfirm.setEnabled(true);
                    mTvSelectConfirm.setTextColor(Color.parseColor("#038CF4"));
                }
            }
            button.setText(text);
            button.setOnCheckedChangeListener((compoundButton, b) -> {
                onMultiChoiceChecked(mTvSelectConfirm, isChecked, button, compoundButton, b);
            });
            mMultiSelectLayout.addView(button);

            // A 1 px divider follows each option.
            View splitLine = new View(this);
            splitLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            splitLine.setBackgroundColor(Color.parseColor("#EBEFF2"));
            mMultiSelectLayout.addView(splitLine);
        }
        mTvSelectConfirm.setOnClickListener(v -> {
            onMultiSelectConfirmed(rootDialog, formField, isChecked, v);
        });
    }

    private void submitOnUiThread() {
        runOnUiThread(() -> submitForm());
    }

    /**
     * The left button only closes the dialog. The right button opens the chat screen with an extra
     * asking it to show the evaluation page. Both handleSendResult and handleSubmitResult show
     * this dialog.
     */
    private void setupEvaluateDialog() {
        evaluateDialog = new CancelConfirmDialog(this);
        evaluateDialog.setTitle(getStringByName("t4f_aics_force_evaluate_title"));
        evaluateDialog.setContent(getStringByName("t4f_aics_force_evaluate_content"));
        evaluateDialog.setLeftButton(getStringByName("t4f_aics_force_evaluate_left_btn_text"), v -> onEvaluateCancelled(v));
        evaluateDialog.setRightButton(getStringByName("t4f_aics_force_evaluate_right_btn_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluateDialog.dismiss();
                Intent goEvaluateIntent = new Intent(FormCreateActivity.this, IMActivity.class);
                goEvaluateIntent.putExtra("should_pull_evaluation_page", true);
                startActivity(goEvaluateIntent);
            }
        });
    }

    private void openFieldEditor(FormData.FormField formField) {
        // Only select, multi-select, date and date-range fields open an editor, and other types do
        // nothing when tapped. Both halves of an expanded range open the date picker.
        switch (formField.type) {
            case FieldTypeSelect:
                showSelectDialog(formField, false);
                break;
            case FieldTypeMultipleSelect:
                showSelectDialog(formField, true);
                break;
            case FieldTypeDateRange:
            case FieldTypeDate:
                showDateFieldPicker(formField);
                break;
        }
    }

    /**
     * The dialog is sized to the full screen width and half the screen height, and anchored to the
     * bottom.
     */
    private void showSelectDialog(FormData.FormField formField, boolean isMultiple) {
        Dialog rootDialog = new Dialog(this, ResourceUtil.getStyle(this, "BottomDialog"));
        View contentView = LayoutInflater.from(this).inflate(getLayoutIdByName("t4f_aics_layout_bottom_select_dialog"), null);
        setupSelectDialog(contentView, rootDialog, formField, isMultiple);
        rootDialog.setContentView(contentView);
        // Layout params are read after setContentView, because a view inflated with no parent
        // carries none until it is attached.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels / 2;
        contentView.setLayoutParams(layoutParams);
        rootDialog.getWindow().setGravity(Gravity.BOTTOM);
        rootDialog.setCanceledOnTouchOutside(true);
        rootDialog.getWindow().setWindowAnimations(ResourceUtil.getStyle(this, "BottomDialog_Animation"));
        rootDialog.show();
    }

    private void setupSelectDialog(View contentView, Dialog rootDialog, FormData.FormField formField, boolean isMultiple) {

        contentView.findViewById(ResourceUtil.getId(this, "t4f_aics_back_layout")).setOnClickListener(v -> dismissDialog(rootDialog, v));
        ((TextView)contentView.findViewById(ResourceUtil.getId(this, "t4f_aics_title"))).setText(formField.label.toString());

        TextView mTvSelectConfirm = contentView.findViewById(ResourceUtil.getId(this, "t4f_aics_confirm"));
        if (isMultiple) {
            buildMultiSelectOptions(contentView, formField, rootDialog, mTvSelectConfirm);
        } else {
            buildSingleSelectOptions(contentView, formField, rootDialog, mTvSelectConfirm);
        }
    }


    private void showDateFieldPicker(FormData.FormField formField) {
        // The format is compared case-insensitively, so yyyy-MM-dd also opens the date-only
        // picker; any other format gets the date and time picker.
        if (formField.dateFormat.toLowerCase(Locale.ROOT).equals("yyyy-mm-dd")) {
            showDatePicker(formField);
        } else {
            showDatimePicker(formField);
        }
    }

    private void showDatePicker(FormData.FormField formField) {
        DatePicker picker = new DatePicker(FormCreateActivity.this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setDateMode(0);
        wheelLayout.setDateFormatter(new DateFormatter(this));
        wheelLayout.setRange(DateUtils.create(2000, 1, 1), DateUtils.create(2050, 12, 31),
                DateUtils.today());
        wheelLayout.setCurtainEnabled(true);
        wheelLayout.setCurtainColor(0xFF317DFC);
        wheelLayout.setIndicatorEnabled(true);
        wheelLayout.setIndicatorColor(0xFF317DFC);
        // Sizes are given in pixels, converted from 2 dp for the indicator and 14 sp for the text.
        // On a screen with density 3 that is 6 px and 42 px.
        wheelLayout.setIndicatorSize(2 * getResources().getDisplayMetrics().density);
        wheelLayout.setTextColor(0xFF505C66);
        wheelLayout.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        wheelLayout.setSelectedTextColor(0xFFffffff);
        picker.setTitle(formField.label.toString());
        picker.setOnDateSelectedListener((year, month, day) -> onDateSelected(formField, year, month, day));
        picker.getWheelLayout().setResetWhenLinkage(false);
        picker.show();
    }

    private void showDatimePicker(FormData.FormField formField) {
        DatimePicker picker = new DatimePicker(FormCreateActivity.this);
        DatimeWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatimeSelectedListener((year, month, day, hour, minute, seconds) -> onDatimeSelected(formField, year, month, day, hour, minute, seconds));
        picker.getWheelLayout().setLinkageEnabled(false, false);
        picker.setTitle(formField.label.toString());
        wheelLayout.setDateMode(0);
        wheelLayout.setTimeMode(0);
        wheelLayout.setDateFormatter(new DateFormatter(this));
        wheelLayout.setTimeFormatter(new TimeFormatter(this));
        wheelLayout.setRange(
                DatimeUtils.create(2000, 1, 1, 0, 0, 0),
                DatimeUtils.create(2050, 12, 31, 23, 59, 59),
                DatimeUtils.now());
        wheelLayout.setCurtainEnabled(true);
        wheelLayout.setCurtainColor(0xFF317DFC);
        wheelLayout.setIndicatorEnabled(true);
        wheelLayout.setIndicatorColor(0xFF317DFC);
        wheelLayout.setIndicatorSize(2 * getResources().getDisplayMetrics().density);
        wheelLayout.setTextColor(0xFF505C66);
        wheelLayout.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        wheelLayout.setSelectedTextColor(0xFFffffff);
        picker.show();
    }

    private void buildSingleSelectOptions(View view, FormData.FormField formField, Dialog rootDialog, TextView mTvSelectConfirm) {
        RadioGroup mRadioGroup = view.findViewById(ResourceUtil.getId(this, "t4f_aics_radio_group"));
        mRadioGroup.setVisibility(View.VISIBLE);
        for (int i = 0; i < formField.options.size(); i++) {
            String text = formField.options.get(i).get("label");
            RadioButton rb = (RadioButton) LayoutInflater.from(FormCreateActivity.this)
                    .inflate(getLayoutIdByName("t4f_aics_radio_button"), null);
            // Radio ids equal option indices, so onRadioConfirmed can read the selected index from
            // the group.
            rb.setId(i);
            if (formField.selectedIndices != null) {
                for (Integer selectedIndex : formField.selectedIndices) {
                    if (selectedIndex == i) {
                        rb.setChecked(true);
                    }
                }
                if (formField.selectedIndices.size() > 0) {
                    mTvSelectConfirm.setEnabled(true);
                    mTvSelectConfirm.setTextColor(Color.parseColor("#038CF4"));
                }
            }
            RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT
            );
            rb.setLayoutParams(rp);
            rb.setText(text);
            rb.setOnCheckedChangeListener((compoundButton, b) -> {
                onRadioChecked(mTvSelectConfirm, compoundButton, b);
            });
            mRadioGroup.addView(rb);

            // Dividers are added to the RadioGroup as well, so they sit between the buttons.
            View splitLine = new View(this);
            splitLine.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1
            ));
            splitLine.setBackgroundColor(Color.parseColor("#EBEFF2"));
            mRadioGroup.addView(splitLine);
        }
        mTvSelectConfirm.setOnClickListener(v -> onRadioConfirmed(rootDialog, formField, mRadioGroup, v));
    }

    class GameNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the root view whenever the update broadcast arrives.
            setRootView(rootLayout, true);
        }
    }
}
