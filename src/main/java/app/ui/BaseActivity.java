/*
 * Base for the app's screens. onCreate applies the user's language, fixes the orientation, goes
 * fullscreen in landscape, inflates a layout looked up by name, binds the shared title, loading
 * and error views, shows loading, and then calls initViews. When the activity is recreated from
 * saved state, it only shows a dialog that relaunches the app. The static bottomInset and
 * insetsReady are shared by all instances: the insets listener writes them, and setBackgroundImage
 * reads them. Further helpers toggle the loading and error views, read URL query values, route FAQ
 * links and convert FieldType to a string.
 */
package app.ui;

import app.api.FieldType;

import app.ui.util.LocaleUtils;
import app.ui.util.ScreenUtils;
import app.ui.util.StatusBarHelper;

import aics.AicsState;
import aics.AicsUtils;
import aics.ResourceUtils;
import aics.UrlUtils;

import diagnose.DiagnoseLauncher;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.renrovan.aics.ui.activity.FAQDetailActivity;
import com.renrovan.aics.ui.activity.FAQListActivity;
import com.renrovan.aics.ui.activity.FormCreateActivity;
import com.renrovan.aics.ui.activity.ImageAndVideoPreviewActivity;
import com.renrovan.aics.ui.activity.RechargeRecordActivity;
import com.renrovan.aics.ui.activity.VideoPlayerActivity;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Static, so a value measured by one screen serves later ones; it stays 0 until the listener
     * set in onCreate fires.
     */
    public static int bottomInset = 0;   // ← store inset once known
    /**
     * Once true, onCreate installs no further listener and setBackgroundImage pads with
     * bottomInset instead of the root's own padding.
     */
    public static boolean insetsReady = false; // ← have we measured inset?
    /**
     * These views are found by resource name in onCreate and are null when the layout lacks them,
     * which is why the helpers check for null first.
     */
    protected TextView titleView;
    protected ImageView rightIcon;
    protected TextView retryButton;
    protected LinearLayout loadingLayout;
    protected FrameLayout errorLayout;

    /**
     * Names a layout resource that is resolved at runtime through ResourceUtils rather than by an
     * R constant.
     */
    protected abstract String getLayoutName();

    /**
     * Called last in the setup part of onCreate, after the shared views are bound and loading is
     * shown, so subclasses can already use them.
     */
    protected abstract void initViews();

    /**
     * Resolves the name as a layout resource, so it suits setContentView; view ids go through
     * findViewByName.
     */
    public int getIdByName(String name) {
        return ResourceUtils.getLayoutId(this, name);
    }

    private void applyLocale(String language) {
        // Changes the live Configuration and pushes it back, so later string lookups by name
        // return text in that language.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration conf = getResources().getConfiguration();
        conf.locale = LocaleUtils.toLocale(language);
        getResources().updateConfiguration(conf, dm);
    }

    /**
     * Does nothing by default, and subclasses override it; the View parameter fits the signature
     * of an onClick handler declared in layout XML.
     */
    public void reloadData(View view) {
        // Placeholder: implement in subclass if needed
    }

    protected void setLightStatusBar(boolean isLight) {
        View decor = getWindow().getDecorView();
        if (decor == null) return;
        // Starts from the current flags and changes only the light-status-bar bit, so the other
        // system UI flags are kept.
        int flags = decor.getSystemUiVisibility();
        if (isLight) {
            // Nền sáng → dùng icon tối
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Nền tối → dùng icon sáng
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void setBackgroundImage(final ViewGroup rootView, boolean is_aics_debug) {
        if (rootView == null) {
            return;
        }
        try {
            // Before the insets listener has fired, the root's current bottom padding is passed on
            // unchanged.
            int effectiveBottom = insetsReady ? bottomInset
                    : rootView.getPaddingBottom();
            ScreenUtils.applyDisplayCutoutPadding(rootView, AicsState.landscape, effectiveBottom);
            // An image is loaded only when the config exists and its URL is non-empty; otherwise
            // the background stays as it is.
            boolean hasBackgroundPic = (AicsState.config != null && !TextUtils.isEmpty(AicsState.config.getBackgroundPicUrl()));
            if (hasBackgroundPic) {
                com.bumptech.glide.Glide.with(this).asBitmap().load(AicsState.config.getBackgroundPicUrl()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Glide delivers the bitmap asynchronously; if tinting fails and returns
                        // null, the background is left unchanged.
                        Bitmap bm = tintBitmap(resource);
                        if (bm != null) {
                            rootView.setBackground(new BitmapDrawable(bm));
                        }
                    }

                    // Does nothing when Glide clears the load, so a background that was already
                    // set stays in place.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    private Bitmap tintBitmap(Bitmap src) {
        try {
            // Tạo bản copy có thể sửa
            Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(src, 0, 0, null);

            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#88FFFFFF")); // lớp trắng 53% opacity
            canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);

            return result;
        } catch (Exception ignored) {
        }
        // Reached only when a step above threw.
        return null;
    }

    private boolean isTranslucent() {
        boolean isTranslucentOrFloating = false;
        try {
            // Uses reflection to read the window style attributes and to call
            // ActivityInfo.isTranslucentOrFloating; if any step throws, the method returns false,
            // so the screen is treated as opaque and its orientation is fixed.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final android.content.res.TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = android.content.pm.ActivityInfo.class.getMethod(
                    "isTranslucentOrFloating", android.content.res.TypedArray.class
            );
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //調整顯示語言
        applyLocale(AicsState.UserInfo.languageCode);
        // Re-applies the user's language before passing the change on, so the resources keep that
        // language after a configuration change.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //從保存狀態重建時, 提示重新啟動 app
        if (savedInstanceState != null) {
            //調整顯示語言
            applyLocale(AicsUtils.getSavedLanguage(this));
            // This branch applies the saved language instead of AicsState's, and the dialog cannot
            // be cancelled, so its button is the only way out.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getStringByName("tgs_aics_permission_downgrade_tip"));
            builder.setCancelable(false); // 不能取消
            builder.setPositiveButton(getStringByName("tgs_aics_permission_downgrade_button_text"), (dialog, which) -> {
                //Aics關閉, 重新啟動
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                // Starts the package's launch activity with CLEAR_TOP and finishes this one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            // This return skips setContentView and initViews, so all the view fields stay null for
            // this instance.
            return;
        }

        //才接進來就設定好語言
        applyLocale(AicsState.UserInfo.languageCode);
        //透明 activity 不設定方向
        if (!isTranslucent()) {
            // reverseLandscape is consulted only when landscape is set; otherwise portrait is
            // forced.
            if (AicsState.landscape) {
                setRequestedOrientation(AicsState.reverseLandscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                //非橫向模式就是強制直立
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // In landscape the window also hides the status bar.
        if (AicsState.landscape) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        ScreenUtils.setFullscreen(this, AicsState.landscape);

        // Must run before the findViewByName calls below, since they search this layout.
        setContentView(getIdByName(getLayoutName()));
        int sdk = Build.VERSION.SDK_INT;
        // The preview and video player screens keep their own status bar colour; every other
        // screen gets the default background colour.
        if (this instanceof ImageAndVideoPreviewActivity || this instanceof VideoPlayerActivity) {
            //不改
        } else {
            StatusBarHelper.setStatusBarColor(this, getColor(ResourceUtils.getColorId(this, "tgs_aics_default_bg_color")), AicsState.landscape, true);
        }
        // The listener is installed only on API 35+ targets, outside the landscape and reverse
        // landscape layouts, and until an inset has been recorded.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM && sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                && !insetsReady && !AicsState.landscape && !AicsState.reverseLandscape) {
            // Nghe inset 1 lần duy nhất
            getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
                // The listener is not removed, so each later inset dispatch to this window
                // overwrites bottomInset; the insets are returned as received.
                bottomInset = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                insetsReady = true;
                return insets;
            });
        }
        // Any of these can be null when the layout has no such id.
        titleView = (TextView) findViewByName("tgs_aics_title");
        rightIcon = (ImageView) findViewByName("tgs_aics_right_icon");
        loadingLayout = (LinearLayout) findViewByName("tgs_aics_loading_layout");
        errorLayout = (FrameLayout) findViewByName("tgs_aics_load_error_layout");
        retryButton = (TextView) findViewByName("tgs_aics_load_error_retry_btn");
        // Showing loading before initViews also hides the error layout, so screens start in the
        // loading state.
        showLoading();
        initViews();

        Intent intent = getIntent();
        String value = null;
        // A null intent or a missing extra leaves value null, and nothing is launched.
        if (intent != null && intent.hasExtra("LaunchDiagnose")) {
            value = intent.getStringExtra("LaunchDiagnose");
        }

        // Trim and check
        if (value != null) {
            // Trimming means a value made only of whitespace counts as empty and launches nothing.
            value = value.trim();
        }

        // The extra is removed before launching so a later read of the same intent does not launch
        // diagnosis again; any value other than "true", ignoring case, opens the diagnose screen
        // without the login-failure dialog first.
        if (value != null && value.length() > 0) {
            // remove key để chỉ chạy một lần
            intent.removeExtra("LaunchDiagnose");
            // For example, " TRUE " trims to "TRUE" and gives true, while "1" gives false.
            boolean loginFailDialog = value.equalsIgnoreCase("true");
            DiagnoseLauncher.launchDiagnose(this, loginFailDialog);
        }
    }

    /**
     * Delegates to onBackPressed; the View parameter fits a layout XML onClick handler.
     */
    public void backFinish(View view) {
        onBackPressed();
    }

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The error layout is hidden only when loadingLayout exists.
            hideErrorLayout();
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void showErrorLayout(boolean isHiddenRetry) {
        if (errorLayout != null) {
            hideLoading();
            errorLayout.setVisibility(View.VISIBLE);
            if (!isHiddenRetry) {
                // The retry button is hidden only when isHiddenRetry is false; passing true leaves
                // it in its current state, since nothing here makes it visible.
                retryButton.setVisibility(View.GONE);
            }
        }
    }

    public void hideErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    public void refreshTitle() {
        if (titleView != null) {
            // Shows the game name, or the app name when there is none.
            titleView.setText(TextUtils.isEmpty(AicsState.gameName) ? AicsUtils.getAppName(this) : AicsState.gameName);
        }
    }

    /**
     * This overload takes a String, so it sits beside Activity's setTitle(CharSequence) and writes
     * only to the layout's title view.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Only acts in the landscape layout; it updates padding whenever the navigation bar is hidden
     * or shown.
     */
    public void applyUiVisibilityListener(final ViewGroup rootView) {
        if (!AicsState.landscape) {
            return;
        }

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // The navigation bar counts as visible when the HIDE_NAVIGATION bit is clear in the
            // reported flags.
            boolean navigationBarVisible = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
            ScreenUtils.applyDisplayCutoutPaddingWithNav(rootView, AicsState.landscape, navigationBarVisible);
        });
    }

    public final <T extends View> T findViewByName(String name) {
        // The generic return type lets callers assign the view without a cast; a name that
        // resolves to no view in this layout gives null.
        return findViewById(ResourceUtils.getIdResId(this, name));
    }

    public void setRightIconClick(View.OnClickListener listener) {
        if (rightIcon != null) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setOnClickListener(listener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every time any screen resumes, the shared socket service is asked to resume its
        // connection.
        if (AicsState.webSocketService != null) {
            AicsState.webSocketService.resumeConnection();
        }
    }

    public String getUrlId(String url) {
        // Returns the "id" value when parseQuery yields that key; a null map or a missing key
        // gives an empty string.
        Map<String, String> params = UrlUtils.parseQuery(url);
        if (params != null && params.containsKey("id")) {
            return params.get("id");
        }
        return "";
    }

    public String getUrlProvider(String url) {
        // Works the same way as getUrlId, for the "provider" key.
        Map<String, String> params = UrlUtils.parseQuery(url);
        if (params != null && params.containsKey("provider")) {
            return params.get("provider");
        }
        return "";
    }

    /**
     * Falls back to the user's languageCode when the URL has no language or an empty one.
     */
    public String getUrlLanguage(String url) {
        String language = "";
        Map<String, String> params = UrlUtils.parseQuery(url);
        if (params != null && params.containsKey("language")) {
            language = params.get("language");
        }
        if (TextUtils.isEmpty(language)) {
            language = AicsState.UserInfo.languageCode;
        }
        return language;
    }

    public String getStringByName(String stringName) {
        return ResourceUtils.getStringRes(this, stringName);
    }

    public void openFaqUrl(String url, String messageId, boolean isCommitted) {
        // Routes by the prefix of the URL path, and each screen receives the full URL as "url";
        // anything unmatched opens in the browser.
        String path = UrlUtils.getUrlPath(url);

        if (path.startsWith("aics://detail")) {
            Intent intent = new Intent(this, FAQDetailActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (path.startsWith("aics://list")) {
            Intent intent = new Intent(this, FAQListActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (path.startsWith("aics://form")) {
            Intent intent = new Intent(this, FormCreateActivity.class);
            intent.putExtra("url", url);
            // The form screen gets the message id only when it is non-empty, but always gets the
            // committed flag.
            if (!TextUtils.isEmpty(messageId)) {
                intent.putExtra("message_id_with_form", messageId);
            }
            intent.putExtra("form_is_committed", isCommitted);
            startActivity(intent);
        } else if (path.startsWith("aics://recharge_record_query")) {
            Intent intent = new Intent(this, RechargeRecordActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else {
            AicsUtils.openUrlInBrowser(this, url);
        }
    }

    //將field type 轉為字串
    public String fieldTypeName(FieldType type) {
        // A null type makes the switch throw NullPointerException, and any constant not listed
        // gives ""; for example, FieldTypeNumberInput maps to "number_input".
        switch (type) {
            case FieldTypeText:
                return "text";
            case FieldTypeTextarea:
                return "textarea";
            case FieldTypeInput:
                return "input";
            case FieldTypeNumberInput:
                return "number_input";
            case FieldTypeSelect:
                return "select";
            case FieldTypeMultipleSelect:
                return "multiple_select";
            case FieldTypeDate:
                return "date";
            case FieldTypeDateRange:
                return "date_range";
            case FieldTypePicture:
                return "picture";
            case FieldTypeVideo:
                return "video";
            case FieldTypeUpload:
                return "upload";
            default:
                return "";
        }
    }
}
