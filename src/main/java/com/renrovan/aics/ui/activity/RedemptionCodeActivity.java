/*
 * Shows a redemption-code form whose look comes from a theme fetched from the server, and submits
 * the entered code for verification. initViews binds the views by name, wires the close and
 * exchange buttons, then starts config loading. ensureConfigLoaded decides whether a login check
 * must come before fetchConfig. The fetched ComponentTheme reaches onConfigLoaded on the UI
 * thread, which shows the container and hands the header and body styles to applyTitleConfig and
 * applyContentConfig. Most text styling waits until the matching background image has loaded
 * through Glide.
 */
package com.renrovan.aics.ui.activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.api.ApiResponse2;
import app.api.ComponentTheme;
import app.callback.ApiCallback;
import dialog.LoadingDialog;
import app.http.AicsHttpApi;
import app.ui.BaseActivity;

import aics.AicsDetailHelper;
import aics.AicsState;
import aics.ResourceUtils;
import aics.AicsUtils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 兑换码页面
 */
public class RedemptionCodeActivity extends BaseActivity {
    private View container;
    private EditText redemptionCodeInput;
    private TextView titleView;
    private TextView redemptionCodeLabel;
    private ImageView titleBgImgView;
    private ImageView contentBgImgView;
    private ImageView exchangeBgImgView;
    private ImageView closeBtn;
    private TextView redemptionCodeTip;
    private TextView exchangeBtn;

    @Override
    protected String getLayoutName() {
        return "tgs_aics_activity_redemption_code";
    }

    @Override
    protected void initViews() {
        // Views are found by their string id names, and each cast assumes the named view has that
        // widget type; otherwise a ClassCastException is thrown.
        container = findViewByName("redemptionCodeContainer");
        titleBgImgView = (ImageView) findViewByName("titleBgImgView");
        contentBgImgView = (ImageView) findViewByName("contentBgImgView");
        exchangeBgImgView = (ImageView) findViewByName("exchangeBgImgView");

        titleView = (TextView) findViewByName("titleView");
        closeBtn = (ImageView) findViewByName("closeBtn");
        redemptionCodeLabel = (TextView) findViewByName("redemptionCodeLabel");
        redemptionCodeInput = (EditText) findViewByName("redemptionCodeInput");
        redemptionCodeTip = (TextView) findViewByName("redemptionCodeTip");
        exchangeBtn = (TextView) findViewByName("exchangeBtn");

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent exactly as typed and only an empty field is rejected, so a code
                // made only of spaces still reaches redeemCode.
                String code = redemptionCodeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    AicsUtils.showToast(view.getContext(), getStringByName("tgs_aics_redemption_placeholder"));
                    return;
                }

                redeemCode(code);
            }
        });

        // Config loading starts only after every field and listener is set, because onConfigLoaded
        // writes to these views.
        ensureConfigLoaded();
    }

    private void redeemCode(String code) {
        // A new dialog is made for each submission and passed to RedemptionResultCallback, which
        // dismisses it when the result arrives, but only if the activity is still alive.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The three ids come from the launching intent, and any extra that is absent is passed on
        // as null.
        String serverId = getIntent().getStringExtra("server_id");
        String playerId = getIntent().getStringExtra("player_id");
        String configId = getIntent().getStringExtra("config_id");
        AicsHttpApi.getInstance().verifyRedemptionCode(this, code, serverId, playerId, configId, new RedemptionResultCallback(this, loadingDialog));
    }

    private void ensureConfigLoaded() {
        // With no server URL yet, login is checked first; the page config is fetched on the UI
        // thread once the check returns, whatever its result.
        if (TextUtils.isEmpty(AicsState.UserInfo.serverUrl)) {
            AicsDetailHelper.checkLogin(result -> {
                runOnUiThread(() -> fetchConfig());
            });
        } else {
            fetchConfig();
        }
    }

    /**
     * Restyles the form body. The label, input box and tip are styled only in onResourceReady. If
     * the background URL is empty or fails to load, they keep their layout defaults. The button is
     * likewise styled only after its own image loads. styles is dereferenced without a check, so
     * it must be non-null.
     */
    private void applyContentConfig(ComponentTheme.StyleSet styles) {
        String bgImg = styles.backgroundImage;
        if (!TextUtils.isEmpty(bgImg)) {
            // The bundled drawable is shown while the remote image loads.
            int defaultBgResId = ResourceUtils.getResourceId(this, "tgs_aics_redemption_code_bg", "drawable");
            Glide.with(contentBgImgView)
                    .load(bgImg)
                    .placeholder(defaultBgResId)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide update the target itself. No text styling
                            // happens on failure.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            applyTextStyle(redemptionCodeLabel, styles.textStyle);
                            ComponentTheme.BoxStyle boxStyle = styles.boxStyle;
                            // BoxStyle is passed as a TextStyle, so applyTextStyle also writes
                            // boxStyle.text into the field. The hint, hint color and drawn
                            // background are set separately below.
                            applyTextStyle(redemptionCodeInput, boxStyle);
                            if (boxStyle != null) {
                                if (!TextUtils.isEmpty(boxStyle.placeholderText)) {
                                    redemptionCodeInput.setHint(boxStyle.placeholderText);
                                }
                                // Hint color and background are applied even when placeholderText
                                // is empty. The layout's hint text then stays, but in the themed
                                // color.
                                redemptionCodeInput.setHintTextColor(boxStyle.getPlaceholderColor());
                                redemptionCodeInput.setBackground(boxStyle.createDrawable());
                            }
                            applyTextStyle(redemptionCodeTip, styles.labelStyle);
                            return false;
                        }
                    }).into(contentBgImgView);
        }

        // The shadow style holds both the exchange button's image and its text style. With no
        // shadowStyle or no image, the button keeps its layout look.
        ComponentTheme.ShadowStyle shadowStyle = styles.shadowStyle;
        if (shadowStyle != null) {
            String buttonBg = shadowStyle.backgroundImage;
            if (!TextUtils.isEmpty(buttonBg)) {
                int defaultBgResId = ResourceUtils.getResourceId(this, "tgs_aics_form_btn_submit_style", "drawable");
                Glide.with(exchangeBgImgView)
                        .load(buttonBg)
                        .placeholder(defaultBgResId)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                applyTextStyle(exchangeBtn, shadowStyle);
                                return false;
                            }
                        }).into(exchangeBgImgView);
            }
        }
    }

    /**
     * Copies a theme text style onto a view, and a null style leaves the view as it is. A size of
     * zero or less keeps the layout size: getSize() of 0 skips setTextSize, while 16 sets 16sp.
     * Color, typeface and text are set without checks, so a null text empties the view.
     */
    private void applyTextStyle(TextView textView, ComponentTheme.TextStyle textStyle) {
        if (textStyle != null) {
            float textSize = textStyle.getSize();
            if (textSize > 0) {
                textView.setTextSize(textSize);
            }
            textView.setTextColor(textStyle.getColor());
            textView.setTypeface(textStyle.getTypeface());
            textView.setText(textStyle.text);
        }
    }

    /**
     * Restyles the header. The title is styled after its background loads, and the close icon is
     * replaced when a URL is given. The close button moves to the start side only for "left"; any
     * other value keeps the layout placement. titleConfig must be non-null.
     */
    private void applyTitleConfig(ComponentTheme.HintStyle titleConfig) {
        String bgImg = titleConfig.backgroundImage;
        if (!TextUtils.isEmpty(bgImg)) {
            int defaultBgResId = ResourceUtils.getResourceId(RedemptionCodeActivity.this, "tgs_aics_redemption_code_bg", "drawable");
            Glide.with(titleBgImgView)
                    .load(bgImg)
                    .placeholder(defaultBgResId)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            applyTextStyle(titleView, titleConfig);
                            return false;
                        }
                    }).into(titleBgImgView);
        }
        if (!TextUtils.isEmpty(titleConfig.closeButtonImage)) {
            Glide.with(closeBtn).load(titleConfig.closeButtonImage).into(closeBtn);
        }
        if ("left".equals(titleConfig.closeButtonPosition)) {
            // The cast requires closeBtn's parent to be a FrameLayout. The params are set back on
            // the view so the new gravity takes effect.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) closeBtn.getLayoutParams();
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            closeBtn.setLayoutParams(layoutParams);
        }
    }

    private void onConfigLoaded(ComponentTheme config) {
        // The response can arrive after the user has left the page, so views are touched only
        // while the activity is alive.
        if (!isDestroyed() && !isFinishing()) {
            hideLoading();
            // The container is shown even when config is null, giving the form with its layout
            // defaults.
            container.setVisibility(View.VISIBLE);
            if (config != null) {
                applyTitleConfig(config.headerStyle);
                applyContentConfig(config.styles);
            }
        }
    }

    private void fetchConfig() {
        String configId = getIntent().getStringExtra("config_id");
        AicsHttpApi.getInstance().getRedemptionCodePage(configId, new ApiCallback() {
            @Override
            public void onResult(ApiResponse2 result) {
                // The cast assumes this request yields a ComponentTheme. A null result reaches
                // onConfigLoaded as null, which then only shows the container.
                handleConfig((ComponentTheme) result);
            }

            public void handleConfig(ComponentTheme config) {
                // UI work is posted with runOnUiThread, so it is correct whichever thread delivers
                // the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onConfigLoaded(config);
                    }
                });
            }
        });
    }
}
