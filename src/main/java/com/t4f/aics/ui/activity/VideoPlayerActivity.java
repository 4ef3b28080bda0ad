/*
 * Plays the video whose address arrives in the "video_url" intent extra, using one of two player
 * implementations picked by PlayerConfig.useExoPlayer(), under a shared overlay of controls
 * inflated from a layout resource. setupPlayer builds the player view, a centered loading view and
 * a hidden error view, and registers a state listener whose callbacks drive the overlay through
 * showPlayingState and showCompletedState. Two Handlers share the UI state: hideRunnable hides the
 * top and bottom bars after 5000 ms, and progressRunnable refreshes the time texts and seek bar
 * every 200 ms. Every branch checks useExoPlayer again, so the flag must return the same value for
 * the activity's whole life, since setupPlayer sets only the matching field. releasePlayers, run
 * from onBackPressed and onDestroy, stops both loops and frees the player.
 */
package com.t4f.aics.ui.activity;

import config.PlayerConfig;

import display.DisplayUtils;

import util.ResUtils;
import util.TimeUtils;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.D0_2;
import com.google.android.exoplayer2.Y_2;
import com.google.android.exoplayer2.x0_2;
import com.google.android.exoplayer2.ui.PlayerView;
import com.t4f.aics.widget.VideoLoadingView;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoPlayerActivity extends base.BaseActivity {
    private ImageView backButton;
    private ImageView startBottomButton;
    private ImageView startCenterButton;
    private ImageView screenRotateButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private LinearLayout backLayout;
    private LinearLayout bottomLayout;
    private FrameLayout topLayout;
    /**
     * setupPlayer creates only one of these two, chosen by useExoPlayer; the other stays null,
     * which is why the runnables and the release path null-check them.
     */
    private PlayerView playerView;
    private VideoView videoView;

    /**
     * Both handlers use the no-argument constructor, so they bind to the looper of the thread that
     * creates the activity, the main thread; their runnables therefore run on the UI thread and
     * may touch views.
     */
    private final Handler hideHandler = new Handler();

    /**
     * It hides only the two bars and leaves startCenterButton alone. It is posted with a 5000 ms
     * delay when controls appear during playback, and removed when the user hides the controls,
     * pauses, or playback completes, so a pending hide cannot blank controls that are needed.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            bottomLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Goes through onBackPressed so that releasePlayers runs before the activity finishes;
     * onBackButtonClick and onErrorBackClick do the same.
     */
    private void onBackLayoutClick(View v) {
        onBackPressed();
    }

    /**
     * Decides from the requested orientation, not the current one: if nothing has been requested
     * yet, the value is not LANDSCAPE, so the first tap asks for landscape.
     */
    private void onScreenRotateClick(View v) {
        setRequestedOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The center and bottom play buttons share togglePlayPause, so both keep the same icon and
     * visibility logic.
     */
    private void onStartCenterClick(View v) {
        togglePlayPause();
    }

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    private void onStartBottomClick(View v) {
        togglePlayPause();
    }

    private void onErrorBackClick(View v) {
        onBackPressed();
    }


    private final Handler progressHandler = new Handler();

    /**
     * It reads position and duration from whichever player exists. If that player is missing it
     * still reschedules, so the loop keeps running without updating anything. Only
     * showPlayingState starts it.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if(PlayerConfig.useExoPlayer()) {
                if (playerView != null && playerView.getPlayer() != null) {
                    updateProgress(playerView.getPlayer().getCurrentPosition(), playerView.getPlayer().getDuration());
                }
            } else {
                if(videoView != null){
                    updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
                }
            }
            // Reschedules itself, so the loop runs until removeCallbacks is called in
            // showCompletedState, onBackPressed or onDestroy.
            progressHandler.postDelayed(this, 200); // ✅ 每200ms刷新一次
        }
    };

    /**
     * Added to the root above the player; while it is shown, both tap toggles return early, so the
     * controls cannot be brought back over it.
     */
    private View errorLayout;

    /**
     * Shown for exo state 2 and for video states 1 and 6; hidden on the other handled states
     * except video state 3.
     */
    private VideoLoadingView loadingView;

    @Override
    protected String getLayoutResName() {
        // The root of this layout must contain a FrameLayout named
        // t4f_aics_video_player_root_layout, because setupPlayer casts the lookup to FrameLayout.
        return "t4f_aics_activity_video_player";
    }

    @Override
    protected void setupPlayer() {
        // Null when the extra is absent; the value goes to Y_2.e or setUrl without a check.
        String aicsVideoPath = getIntent().getStringExtra("video_url");

        FrameLayout rootLayout = (FrameLayout) findViewByName("t4f_aics_video_player_root_layout");

        // Inflated with a null parent, so the layout_ attributes on the XML root are dropped and
        // the view gets default params from the view it is later added to.
        View controlsView = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_video_player_layout"), null);

        // Must run before the listeners below are registered, because the state callbacks use the
        // fields that bindViews fills.
        bindViews(controlsView);
        // ✅ 加载框
        loadingView = new VideoLoadingView(this);
        // Converts 50 dp to pixels for the current density; with gravity CENTER the square sits in
        // the middle of the root FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(50), DisplayUtils.dpToPx(50));
        lp.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(lp);
        // ✅ 错误框
        errorLayout = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_video_player_error_layout"), null);
        // The error layout must contain t4f_aics_video_player_error_back; otherwise findViewById
        // returns null and the next line throws.
        ImageView errorBackImageView = errorLayout.findViewById(ResUtils.getId(this, "t4f_aics_video_player_error_back"));
        errorBackImageView.setOnClickListener(this::onErrorBackClick);
        if(PlayerConfig.useExoPlayer()) {
            playerView = new PlayerView(this);
            // The built-in controller is off so that only the inflated overlay handles taps and
            // shows controls.
            playerView.setUseController(false);
            playerView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            playerView.setBackgroundColor(Color.parseColor("#000000"));

            // ✅ 手动绑定显隐
            playerView.setOnClickListener(this::toggleExoControls);

            rootLayout.addView(playerView);
            // The overlay becomes a child of the PlayerView, so it draws above the video surface.
            playerView.addView(controlsView);
            // Builder 构建
            D0_2 player = new D0_2.a_2(this).a();
            player.E(new x0_2.d_2() {
                @Override
                public void L(int state) {
                    // State 1 (idle) after prepare means the source failed to load, so it shows
                    // errorLayout; states 2, 3 and 4 update the playback UI.
                    switch (state) {
                        case 1:
                            loadingView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            loadingView.setVisibility(View.VISIBLE);
                            startCenterButton.setVisibility(View.GONE);
                            break;
                        case 3:
                            loadingView.setVisibility(View.GONE);
                            // player is the local from the enclosing scope, so showPlayingState
                            // reads it directly instead of through playerView.
                            showPlayingState(player);
                            break;
                        case 4:
                            loadingView.setVisibility(View.GONE);
                            // Writes the full duration into the current-time text, so the end
                            // screen shows duration over duration; showCompletedState then parks
                            // the bar at 100.
                            currentTimeText.setText(TimeUtils.formatTime(player.getDuration()));
                            showCompletedState();
                            break;
                    }
                }
            });
            // After this, playerView.getPlayer() returns this instance, which every other method
            // relies on for the exo path.
            playerView.setPlayer(player);
            // ✅ 设置视频源
            Y_2 mediaItem = Y_2.e(aicsVideoPath);
            player.o0(mediaItem);
            player.b();
            player.h();
        } else {
            videoView  = new VideoView(this);
            videoView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            videoView.setUrl(aicsVideoPath);
            // These states are numbered separately from the exo listener: -1, 1, 2, 3, 5, 6 and 7
            // are handled, and others are ignored.
            videoView.l(new BaseVideoView.b_2() {
                @Override
                public void a(int playState) {
                    switch (playState) {
                        case -1: // 播放出错
                            // 隐藏Loading
                            loadingView.setVisibility(View.GONE);
                            // 显示错误提示
                            errorLayout.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                        case 1:
                            loadingView.setVisibility(View.VISIBLE);
                            break;
                        case 3://正在播放
                            // Passing null makes showPlayingState fall back to videoView for the
                            // icon and the progress values.
                            showPlayingState(null);
                            break;
                        case 2:
                            loadingView.setVisibility(View.GONE);
                            break;
                        case 7:
                            loadingView.setVisibility(View.GONE);
                            break;
                        case 5: // 播放完毕
                            // 显示播放完成画面
                            showCompletedState();
                            break;
                    }
                }
            });
            videoView.setOnClickListener(this::toggleVideoViewControls);
            videoView.start();
            // As in the exo branch, the controls go inside the player view so they stack above the
            // video.
            videoView.addView(controlsView);
            rootLayout.addView(videoView);
        }
        // Added after the player view, so the loading and error views draw above it in FrameLayout
        // child order.
        rootLayout.addView(loadingView);
        rootLayout.addView(errorLayout);
        // The error view starts hidden. A player failure shows it.
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Handles taps on the video. The visibility of bottomLayout decides whether controls count as
     * shown: if visible, everything is hidden and any pending hide is cancelled; if not, both bars
     * appear and either the 5000 ms hide is armed when getPlayer().g() is true, or the center
     * button is shown. Exceptions, such as a lookup on unbound views, are swallowed.
     */
    private void toggleExoControls(View v) {
        try {
            if(errorLayout.isShown()){
                return;
            }
            // 如果控制栏显示，就隐藏
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                startCenterButton.setVisibility(View.GONE);
                hideHandler.removeCallbacks(hideRunnable);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                // 只有在暂停时显示中间按钮
                if (playerView.getPlayer() != null && playerView.getPlayer().g()) {
                    // 播放中，启动自动隐藏定时器
                    hideHandler.postDelayed(hideRunnable, 5000);
                } else {
                    // 暂停状态，显示播放按钮
                    startCenterButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same as toggleExoControls, but taps are also ignored while getCurrentPlayState() is 1, the
     * state in which the listener shows loadingView.
     */
    private void toggleVideoViewControls(View v) {
        try {
            if(errorLayout.isShown() || this.videoView.getCurrentPlayState() == 1){
                return;
            }
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                startCenterButton.setVisibility(View.GONE);
                hideHandler.removeCallbacks(hideRunnable);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                // 只有在暂停时显示中间按钮
                if (videoView != null && videoView.g()) {
                    // 播放中，启动自动隐藏定时器
                    hideHandler.postDelayed(hideRunnable, 5000);
                } else {
                    // 暂停状态，显示播放按钮
                    startCenterButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs 500 ms after onPause; it changes only the bottom icon and the center button, leaving
     * the bars as they were.
     */
    private void resetToPlayIcon() {
        startBottomButton.setImageResource(getResources().getIdentifier(
                "t4f_aics_video_play", "mipmap", getPackageName()));
        // 显示中央播放按钮
        startCenterButton.setVisibility(View.VISIBLE);
    }

    /**
     * Removing progressRunnable keeps the loop from moving the bar back below 100 after the end;
     * only showPlayingState posts the loop again. Exceptions are swallowed.
     */
    private void showCompletedState() {
        try {
            // 显示中央播放按钮
            startCenterButton.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            // 更新底部播放按钮为播放图标
            startBottomButton.setImageResource(getResources().getIdentifier(
                    "t4f_aics_video_play", "mipmap", getPackageName()));
            // 停止自动隐藏控制界面的Handler
            hideHandler.removeCallbacks(hideRunnable);
            progressHandler.removeCallbacks(progressRunnable);
            // 重置进度条到结尾位置
            seekBar.setProgress(100);
        } catch (Exception e) {

        }
    }

    /**
     * player is non-null only when called from the exo listener; null selects videoView. It shows
     * back, rotate, seek bar and bottom button, hides the center button, picks the bottom icon
     * from g(), refreshes the progress once, then arms the hide timer and starts the 200 ms
     * progress loop.
     */
    private void showPlayingState(D0_2 player) {
        try {
            backLayout.setVisibility(View.VISIBLE);
            screenRotateButton.setVisibility(View.VISIBLE);
            startCenterButton.setVisibility(View.GONE);
            startBottomButton.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);

            if (player != null) {
                if (player.g()) {
                    startBottomButton.setImageResource(getResources().getIdentifier(
                            "t4f_aics_video_pause", "mipmap", getPackageName()));
                } else {
                    startBottomButton.setImageResource(getResources().getIdentifier(
                            "t4f_aics_video_play", "mipmap", getPackageName()));
                }
                updateProgress(player.getCurrentPosition(), player.getDuration());
            } else {
                if (videoView.g()) {
                    startBottomButton.setImageResource(getResources().getIdentifier(
                            "t4f_aics_video_pause", "mipmap", getPackageName()));
                } else {
                    startBottomButton.setImageResource(getResources().getIdentifier(
                            "t4f_aics_video_play", "mipmap", getPackageName()));
                }
                updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
            }

            hideHandler.postDelayed(hideRunnable, 5000);
            progressHandler.post(progressRunnable);
        } catch (Exception e) {

        }
    }

    /**
     * Each branch works the same way: when g() is true it calls a(), shows the play icon and
     * center button and cancels any pending hide; otherwise it resumes, shows the pause icon,
     * hides the center button and arms the 5000 ms hide.
     */
    private void togglePlayPause() {
        try {
            if(PlayerConfig.useExoPlayer()) {
                if (playerView.getPlayer() != null) {
                    if (playerView.getPlayer().g()) {
                        playerView.getPlayer().a();
                        startBottomButton.setImageResource(getResources().getIdentifier(
                                "t4f_aics_video_play", "mipmap", getPackageName()));
                        startCenterButton.setVisibility(View.VISIBLE);
                        hideHandler.removeCallbacks(hideRunnable);
                    } else {
                        // 4 is the value the exo listener treats as completion, so the position is
                        // moved to 0 before B(true).
                        if (playerView.getPlayer().G() == 4) {
                            playerView.getPlayer().d(0L);
                        }
                        playerView.getPlayer().B(true);
                        startBottomButton.setImageResource(getResources().getIdentifier(
                                "t4f_aics_video_pause", "mipmap", getPackageName()));
                        startCenterButton.setVisibility(View.GONE);
                        hideHandler.postDelayed(hideRunnable, 5000);
                    }
                }
            } else {
                if (videoView != null) {
                    if (videoView.g()) {
                        videoView.a();
                        startBottomButton.setImageResource(getResources().getIdentifier(
                                "t4f_aics_video_play", "mipmap", getPackageName()));

                        startCenterButton.setVisibility(View.VISIBLE);
                        hideHandler.removeCallbacks(hideRunnable);
                    } else {
                        // 5 is the value the video listener treats as completion, so w() is called
                        // before start.
                        if(videoView.getCurrentPlayState() == 5){
                            videoView.w();
                        }
                        videoView.start();
                        startBottomButton.setImageResource(getResources().getIdentifier(
                                "t4f_aics_video_pause", "mipmap", getPackageName()));
                        startCenterButton.setVisibility(View.GONE);
                        hideHandler.postDelayed(hideRunnable, 5000);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Both values are milliseconds formatted by TimeUtils.formatTime. The bar shows a 0 to 100
     * percentage: 30000 of 120000 gives 30000*100/120000 = 25. The product is computed in long, so
     * large positions do not overflow int before the division. If totalTime is 0 the division
     * throws ArithmeticException, which the catch swallows, so the texts update but the bar keeps
     * its old value.
     */
    private void updateProgress(long currentTime, long totalTime) {
        try {
            currentTimeText.setVisibility(View.VISIBLE);
            currentTimeText.setText(TimeUtils.formatTime(currentTime));

            totalTimeText.setVisibility(View.VISIBLE);
            totalTimeText.setText(TimeUtils.formatTime(totalTime));

            int progress = (int) (currentTime * 100 / totalTime);
            seekBar.setProgress(progress);
        } catch (Exception e) {

        }
    }

    /**
     * Looks up each control by resource name through ResUtils. A missing name yields null and the
     * next setOnClickListener throws, so every name must exist in the controls layout. Both bars
     * are passed to PlayerConfig.adaptLayout with util.Constants.layoutMode.
     */
    private void bindViews(View controlsView){
        topLayout = controlsView.findViewById(ResUtils.getId(this, "t4f_aics_video_player_top_layout"));
        PlayerConfig.adaptLayout(topLayout, util.Constants.layoutMode);
        backLayout = controlsView.findViewById(ResUtils.getId(this, "t4f_aics_video_player_back_layout"));
        backLayout.setOnClickListener(this::onBackLayoutClick);
        screenRotateButton = controlsView.findViewById(ResUtils.getId(this, "t4f_aics_video_player_screen_rotate"));
        screenRotateButton.setOnClickListener(this::onScreenRotateClick);
        startCenterButton = controlsView.findViewById(ResUtils.getId(this, "t4f_aics_video_player_start_center"));
        startCenterButton.setOnClickListener(this::onStartCenterClick);
        bottomLayout = controlsView.findViewById(ResUtils.getId(this, "t4f_aics_video_player_bottom_layout"));
        PlayerConfig.adaptLayout(bottomLayout, util.Constants.layoutMode);
        backButton = controlsView.findViewById(ResUtils.getId(this, "t4f_aics_video_player_back"));
        backButton.setOnClickListener(this::onBackButtonClick);
        startBottomButton = controlsView.findViewById(ResUtils.getId(this, "t4f_aics_video_player_start_bottom"));
        startBottomButton.setOnClickListener(this::onStartBottomClick);
        currentTimeText = controlsView.findViewById(ResUtils.getId(this, "t4f_aics_video_player_current_time"));
        // The seek math here and in updateProgress treats the bar as 0 to 100, so the bar's max
        // must be 100.
        seekBar = controlsView.findViewById(ResUtils.getId(this, "t4f_aics_video_player_bottom_seek_progress"));
        // ✅ 设置监听器
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 用户开始拖动进度条
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // 用户停止拖动，立即跳转到该位置
                    if(PlayerConfig.useExoPlayer()) {
                        if (playerView != null && playerView.getPlayer() != null) {
                            long duration = playerView.getPlayer().getDuration();
                            // Maps the bar position back to milliseconds: progress 40 on a 90000
                            // ms clip gives 90000*40/100 = 36000. The UI is then refreshed from
                            // the player's reported position.
                            long newPosition = (duration * seekBar.getProgress()) / 100;
                            playerView.getPlayer().d(newPosition);
                            playerView.getPlayer().h();
                            updateProgress(playerView.getPlayer().getCurrentPosition(), playerView.getPlayer().getDuration());
                        }
                    } else {
                        if (videoView != null) {
                            long duration = videoView.getDuration();
                            // Same percentage-to-milliseconds mapping as the exo branch, then
                            // start and a progress refresh.
                            long newPosition = (duration * seekBar.getProgress()) / 100;
                            videoView.d(newPosition);
                            videoView.start();
                            updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        // Bound after the listener is set, which is fine because the listener only fires on user
        // touches, after bindViews has returned.
        totalTimeText = controlsView.findViewById(ResUtils.getId(this, "t4f_aics_video_player_total_time"));
    }

    @Override
    public void onBackPressed() {
        // The player is released before super finishes the activity. onDestroy runs releasePlayers
        // again; on the exo path getPlayer() is then null, so the release is skipped.
        releasePlayers();
        super.onBackPressed();
    }

    /** Releases the player in use and stops the hide and progress runnables. */
    private void releasePlayers() {
        // Every step is guarded and the body sits in a try, so a second call is tolerated. The
        // handler fields are final and initialized at declaration, so their null checks always
        // pass.
        try {
            if(PlayerConfig.useExoPlayer()) {
                if (playerView != null && playerView.getPlayer() != null) {
                    playerView.getPlayer().release();
                    playerView.setPlayer(null);
                }
            } else {
                if (videoView != null){
                    videoView.a();
                    videoView.w();
                }
            }

            if (hideHandler != null) {
                hideHandler.removeCallbacks(hideRunnable);
            }
            if(progressHandler != null){
                progressHandler.removeCallbacks(progressRunnable);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //重置控制器的显示状态
        if(PlayerConfig.useExoPlayer()) {
            if (playerView != null && playerView.getPlayer() != null) {
                // The exo branch calls a() whenever a player exists, while the video branch calls
                // a() only when g() is true.
                playerView.getPlayer().a();
            }
        } else {
            if (videoView != null && videoView.g()) {
                videoView.a();
            }
        }

        // Uses a new Handler rather than hideHandler, so releasePlayers does not remove this post
        // and resetToPlayIcon can still run after the activity begins finishing.
        new Handler().postDelayed(this::resetToPlayIcon, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows both bars without arming hideRunnable, so they stay until a tap, a play toggle or
        // a state change hides them.
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        releasePlayers();
        super.onDestroy();
    }
}
