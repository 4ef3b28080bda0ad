/*
 * A redemption-code form: the user types a code, which is submitted through ApiClient.redeem along
 * with the server, player and config ids from the intent. Before styling, loadConfig makes sure a
 * session token exists, requesting one through AuthManager if it is empty. fetchConfig then
 * downloads a RedemptionConfig, whose title and background styles set remote images and text
 * styling. Each text style is applied only after its matching remote image has loaded, so the text
 * keeps the layout's look when an image fails or has no URL. Network callbacks switch to the UI
 * thread and return early if the activity is finishing or destroyed.
 */
package com.t4f.aics.ui.activity;

import com.bumptech.glide.request.target.Target;

import util.AppState;
import util.AppUtils;
import util.AuthManager;
import util.ResourceUtil;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.BaseActivity;

import callback.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import dialog.LoadingDialog;

import model.ApiResult;
import model.BaseResult;
import model.RedemptionConfig;

import api.ApiClient;

public class RedemptionCodeActivity extends BaseActivity {

    private View container;
    private ImageView titleBgView;
    private ImageView contentBgView;
    private ImageView exchangeBgView;
    private TextView titleView;
    private ImageView closeButton;
    private TextView redemptionCodeLabel;
    private EditText redemptionCodeInput;
    private TextView tipView;
    private TextView exchangeButton;

    @Override
    protected String getLayoutName() {
        return "t4f_aics_activity_redemption_code";
    }

    @Override
    protected void initView() {
        container = findViewByName("redemptionCodeContainer");
        titleBgView = (ImageView) findViewByName("titleBgImgView");
        contentBgView = (ImageView) findViewByName("contentBgImgView");
        exchangeBgView = (ImageView) findViewByName("exchangeBgImgView");
        titleView = (TextView) findViewByName("titleView");
        closeButton = (ImageView) findViewByName("closeBtn");

        redemptionCodeLabel = (TextView) findViewByName("redemptionCodeLabel");
        redemptionCodeInput = (EditText) findViewByName("redemptionCodeInput");
        tipView = (TextView) findViewByName("redemptionCodeTip");
        exchangeButton = (TextView) findViewByName("exchangeBtn");

        // The close button simply finishes the screen.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = redemptionCodeInput.getText().toString();
                // An empty code shows the placeholder text as a toast and sends no request.
                if (TextUtils.isEmpty(code)) {
                    AppUtils.showToast(v.getContext(), getStringRes("t4f_aics_redemption_placeholder"));
                } else {
                    submitCode(code);
                }
            }
        });

        loadConfig();
    }

    /**
     * The loading dialog is local to this call, so each submit dismisses its own dialog in the
     * callback.
     */
    private void submitCode(final String code) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        final String server = getIntent().getStringExtra("server_id");
        final String playerId = getIntent().getStringExtra("player_id");
        // The value named playerName is read from the config_id extra and passed as the last id
        // argument.
        final String playerName = getIntent().getStringExtra("config_id");
        ApiClient.getInstance().redeem(RedemptionCodeActivity.this, code, server, playerId, playerName, new ResultCallback() {
            @Override
            public void onResult(final BaseResult result) {
                // The result may arrive off the UI thread, so handling switches to it before
                // touching views.
                RedemptionCodeActivity.this.runOnUiThread(() -> handleSubmitResult(loadingDialog, result));
            }

            private void handleSubmitResult(final LoadingDialog loadingDialog, final BaseResult result) {
                // 检查 Activity 是否处于有效状态
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                // 关闭加载对话框
                loadingDialog.dismiss();

                // 处理结果
                if (result == null) {
                    // 兑换服务器接口失败
                    AppUtils.showToast(RedemptionCodeActivity.this, getStringRes("t4f_aics_network_error_retry_later"));
                } else {
                    if (result.isSuccess()) {
                        AppUtils.showToast(RedemptionCodeActivity.this, getStringRes("t4f_aics_redemption_succeed"));
                        // On success a toast is shown and the screen closes.
                        RedemptionCodeActivity.this.finish();
                    } else {
                        // Shows the server's message, or the fallback message when that message is
                        // empty.
                        AppUtils.showToast(RedemptionCodeActivity.this, TextUtils.isEmpty(result.message) ? result.fallbackMessage: result.message);
                    }
                }
            }
        });
    }


    private void loadConfig() {
        // A null or empty token triggers a token request first; otherwise the config is fetched
        // right away.
        if (TextUtils.isEmpty(AppState.Session.token)) {
            AuthManager.requestToken((s) -> RedemptionCodeActivity.this.postLoadConfig(s));
        } else {
            this.fetchConfig();
        }
    }

    private void postLoadConfig(final ApiResult success) {
        // Ignores the token result and fetches the config on the UI thread whether or not the
        // token request succeeded.
        RedemptionCodeActivity.this.runOnUiThread(this::fetchConfig);
    }

    /**
     * Dereferences backgroundStyle without a check, so callers must pass a non-null style. The
     * content image and the button image load independently of each other.
     */
    private void applyBackgroundStyle(final RedemptionConfig.BackgroundStyle backgroundStyle) {
        final String imageUrl = backgroundStyle.imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            // The placeholder drawable is looked up by name and shown while the remote image
            // loads.
            final int placeholderId = ResourceUtil.getIdentifier(RedemptionCodeActivity.this, "t4f_aics_redemption_code_bg", "drawable");
            Glide.with(contentBgView).load(imageUrl).placeholder(placeholderId).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure normally; the label, input and
                    // tip keep their layout styling.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return applyConfig(resource, model, target, dataSource, isFirstResource);
                }

                // Styles the label, the input (plus its hint text, hint colour and background when
                // an input style exists) and the tip, then returns false so Glide still puts the
                // image into the view.
                public boolean applyConfig(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                    applyTextStyle(redemptionCodeLabel, backgroundStyle.labelStyle);
                    final RedemptionConfig.InputStyle inputStyle = backgroundStyle.inputStyle;
                    applyTextStyle(redemptionCodeInput, inputStyle);
                    if (inputStyle != null) {
                        if (!TextUtils.isEmpty(inputStyle.hint)) {
                            redemptionCodeInput.setHint(inputStyle.hint);
                        }
                        redemptionCodeInput.setHintTextColor(inputStyle.getHintColor());
                        redemptionCodeInput.setBackground(inputStyle.getBackground());
                    }
                    applyTextStyle(tipView, backgroundStyle.tipStyle);
                    return false;
                }
            }).into(contentBgView);
        }

        // 动态设置背景图片
        final RedemptionConfig.ButtonStyle buttonStyle = backgroundStyle.buttonStyle;
        if (buttonStyle != null) {
            final String imageUrl2 = buttonStyle.imageUrl;
            if (!TextUtils.isEmpty(imageUrl2)) {
                final int placeholderId2 = ResourceUtil.getIdentifier(RedemptionCodeActivity.this, "t4f_aics_form_btn_submit_style", "drawable");
                Glide.with(exchangeBgView).load(imageUrl2).placeholder(placeholderId2).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return applySubmitStyle(resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean applySubmitStyle(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                        // The button style is applied as a text style once its background image is
                        // ready.
                        applyTextStyle(exchangeButton, buttonStyle);
                        return false;
                    }
                }).into(exchangeBgView);
            }
        }
    }

    /**
     * Does nothing for a null style. Size is set only when positive, in sp units, so zero or
     * negative keeps the layout size. Colour, typeface and text are always replaced, and a null
     * text leaves the view empty.
     */
    private void applyTextStyle(final TextView textView, final RedemptionConfig.TextStyle textStyle) {
        boolean b = textStyle != null;
        if (b) {
            float buttonTextSize = textStyle.getTextSize();
            if (buttonTextSize > 0) {
                textView.setTextSize(buttonTextSize);
            }
            textView.setTextColor(textStyle.getTextColor());
            textView.setTypeface(textStyle.getTypeface());
            textView.setText(textStyle.text);
        }
    }

    private void applyTitleStyle(final RedemptionConfig.TitleStyle titleStyle) {
        // Dereferences titleStyle directly, so a config without a title style cannot reach this
        // method safely.
        final String bgUrl = titleStyle.bgUrl;
        if (!TextUtils.isEmpty(bgUrl)) {
            final int placeholderId = ResourceUtil.getIdentifier(RedemptionCodeActivity.this, "t4f_aics_redemption_code_bg", "drawable");
            Glide.with(titleBgView).load(bgUrl).placeholder(placeholderId).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return applyTitleImage(resource, model, target, dataSource, isFirstResource);
                }

                public boolean applyTitleImage(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                    // The title text is styled only after its background image has loaded.
                    applyTextStyle(titleView, titleStyle);
                    return false;
                }
            }).into(titleBgView);
        }

        // 动态设置关闭图片
        if (!TextUtils.isEmpty(titleStyle.closeUrl)) {
            // The close icon loads with no placeholder or listener, independently of the title
            // background.
            Glide.with(closeButton).load(titleStyle.closeUrl).into(closeButton);
        }

        final String closeGravity = titleStyle.closeGravity;
        // Only "left" moves the close button; any other value keeps the layout's gravity. The cast
        // assumes the button's parent is a FrameLayout.
        if ("left".equals(closeGravity)) {
            final FrameLayout.LayoutParams closeParams = ((FrameLayout.LayoutParams) closeButton.getLayoutParams());
            // 设置layout_gravity属性为start|center_vertical
            closeParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            closeButton.setLayoutParams(closeParams);
        }
    }

    private void fetchConfig() {
        // The config_id extra is the key sent to select the configuration.
        final String playerName = getIntent().getStringExtra("config_id");
        ApiClient.getInstance().fetchRedemptionConfig(this, playerName, new ResultCallback() {
            @Override
            public void onResult(final BaseResult t) {
                // A null result passes through the cast as null and is handled in
                // onConfigReceived.
                onConfigLoaded((RedemptionConfig)t);
            }

            public void onConfigLoaded(final RedemptionConfig config) {
                // 回到UI线程更新视图
                RedemptionCodeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onConfigReceived(config);
                    }
                });
            }
        });
    }

    private void onConfigReceived(final RedemptionConfig config) {
        // 检查 Activity 是否处于有效状态
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // The container becomes visible even for a null config, so the form stays usable with its
        // default look.
        dismissProgress();
        container.setVisibility(View.VISIBLE);

        if (config != null) {
            applyTitleStyle(config.titleStyle);
            applyBackgroundStyle(config.backgroundStyle);
        }
    }

}
