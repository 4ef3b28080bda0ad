/*
 * Plays one video, taken from the video_url intent extra, under a custom control overlay.
 * initViews builds the overlay first, then either an ExoPlayer PlayerView or a VideoView,
 * depending on ScreenUtils.isStateUnset(); every later method checks that same flag to pick which
 * player to drive. Player state callbacks call showPlaying, which starts a 200 ms progress loop
 * and a 5 s auto-hide, and resetPlayback, which stops both. Taps on the video toggle the overlay,
 * and both play buttons call togglePlayPause. releasePlayers runs on back press and in onDestroy;
 * it releases the player and cancels both runnables.
 */
package com.renrovan.aics.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.Player;
import aics.AicsState;
import aics.AicsUtils;
import aics.ResourceUtils;
import com.renrovan.aics.widget.VideoLoadingView;

import app.ui.BaseActivity;
import app.ui.util.ScreenUtils;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoPlayerActivity extends BaseActivity {

    // ========== 播放器视图 ==========
    private PlayerView playerView;
    /**
     * Created only when ScreenUtils.isStateUnset() is false; otherwise playerView is created.
     * Exactly one of the two is non-null after initViews.
     */
    private VideoView videoView;
    private VideoLoadingView loadingView;
    /**
     * Covers the video once the player reports a failure. While it is shown, taps on the video do
     * not toggle the overlay.
     */
    private View playerErrorLayout;

    // ========== 控制面板顶部 ==========
    private FrameLayout topLayout;
    /**
     * Reached through the top bar; it and rotateButton are made visible again by showPlaying.
     */
    private LinearLayout backLayout;
    private ImageView rotateButton;

    // ========== 控制面板中央 ==========
    private ImageView centerPlayButton;

    // ========== 控制面板底部 ==========
    private LinearLayout bottomLayout;
    private ImageView backButton;
    private ImageView bottomPlayButton;
    /**
     * Shows the formatted position. On ExoPlayer STATE_ENDED it is set to the full duration, so
     * the finished video reads duration over duration.
     */
    private TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Its progress is treated as a percentage of the duration: updateProgress writes
     * current*100/total, and a seek reads progress*duration/100.
     */
    private SeekBar seekBar;

    // ========== 隐藏控制面板的Handler ==========
    private final Handler hideHandler = new Handler();
    /**
     * Hides only the top and bottom bars; the center play button is left as it is. It is posted
     * with a 5000 ms delay and cancelled whenever the overlay is hidden by hand or playback pauses
     * or ends.
     */
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            bottomLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        }
    };

    // ========== 进度刷新相关 ==========
    private final Handler progressHandler = new Handler();
    /**
     * Reads the position from whichever player is active and re-posts itself every 200 ms. It
     * keeps running until resetPlayback or releasePlayers removes it. If the active player is
     * null, it skips the update but still re-posts.
     */
    private final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (ScreenUtils.isStateUnset()) {
                if (playerView != null && playerView.getPlayer() != null) {
                    long currentPosition = playerView.getPlayer().getCurrentPosition();
                    long totalDuration = playerView.getPlayer().getDuration();
                    updateProgress(currentPosition, totalDuration);
                }
            } else {
                if (videoView != null) {
                    long currentPosition = videoView.getCurrentPosition();
                    long totalDuration = videoView.getDuration();
                    updateProgress(currentPosition, totalDuration);
                }
            }

            // 200ms 后刷新一次
            progressHandler.postDelayed(this, 200);
        }
    };

    @Override
    protected String getLayoutName() {
        // The layout is named as a resource string; it must contain
        // tgs_aics_video_player_root_layout, which initViews casts to FrameLayout.
        return "tgs_aics_activity_video_player";
    }

    @Override
    protected void initViews() {
        String videoPath = getIntent().getStringExtra("video_url");

        FrameLayout videoContainer = (FrameLayout) findViewByName("tgs_aics_video_player_root_layout");

        // Inflated without a parent and wired by initControls before any player exists, so every
        // control field is set before a player callback can touch it.
        View layout = LayoutInflater.from(this).inflate(getIdByName("tgs_aics_video_player_layout"), null);
        initControls(layout);

        loadingView = new VideoLoadingView(this);

        // The loading spinner is fixed at 50x50 dp and centered in the FrameLayout container.
        FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(AicsUtils.dpToPx(50), AicsUtils.dpToPx(50));
        ps.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(ps);

        playerErrorLayout = LayoutInflater.from(this).inflate(getIdByName("tgs_aics_video_player_error_layout"), null);
        ImageView errorBack = playerErrorLayout.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_video_player_error_back"));
        errorBack.setOnClickListener(v -> onBackPressed());

        if (ScreenUtils.isStateUnset()) {
            // ExoPlayer path. The built-in controller is turned off because the inflated overlay
            // supplies all controls.
            playerView = new PlayerView(this);
            playerView.setUseController(false);

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(p);
            playerView.setBackgroundColor(Color.parseColor("#000000"));

            // 切换播放器界面显示
            playerView.setOnClickListener(v -> {
                try {
                    if (playerErrorLayout.isShown()) return;

                    // The bottom bar's visibility is the overlay's toggle state. Hiding also
                    // cancels a pending auto-hide, so a stale runnable cannot fire later.
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        topLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        centerPlayButton.setVisibility(View.GONE);
                        hideHandler.removeCallbacks(hideControlsRunnable);
                    } else {
                        topLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);

                        // While paused, or with no player, the center button is shown and no
                        // auto-hide is scheduled, so the controls stay until the next tap or play.
                        if (playerView.getPlayer() == null || !playerView.getPlayer().isPlaying()) {
                            centerPlayButton.setVisibility(View.VISIBLE);
                        } else {
                            hideHandler.postDelayed(hideControlsRunnable, 5000); // 5秒后隐藏
                        }
                    }
                } catch (Exception ignored) {
                }
            });

            videoContainer.addView(playerView);
            // The overlay is a child of the player view, so it is drawn over the video and moves
            // with it.
            playerView.addView(layout);

            SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    switch (state) {
                        case Player.STATE_IDLE:
                            // Idle after prepare means the source failed to load.
                            loadingView.setVisibility(View.GONE);
                            playerErrorLayout.setVisibility(View.VISIBLE);
                            break;
                        // Buffering hides the center button so it does not overlap the spinner.
                        case Player.STATE_BUFFERING:
                            loadingView.setVisibility(View.VISIBLE);
                            centerPlayButton.setVisibility(View.GONE);
                            break;
                        case Player.STATE_READY:
                            loadingView.setVisibility(View.GONE);
                            // Each READY transition re-syncs the controls, restarts the progress
                            // loop and schedules the auto-hide.
                            showPlaying(player);
                            break;
                        case Player.STATE_ENDED:
                            loadingView.setVisibility(View.GONE);
                            // Set before resetPlayback, which stops the progress loop, so the
                            // label keeps the final time instead of the last 200 ms sample.
                            currentTimeView.setText(AicsUtils.formatDuration(player.getDuration()));
                            resetPlayback();
                            break;
                    }
                }
            });

            playerView.setPlayer(player);

            // videoPath comes straight from the intent. Playback is started right after prepare,
            // so the loading view follows the BUFFERING and READY callbacks.
            MediaItem mediaItem = MediaItem.fromUri(videoPath);
            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();

        } else {
            // VideoView path. Its states map onto the same loading, playing, completed and error
            // handling as the ExoPlayer listener.
            videoView = new VideoView(this);

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(p);

            videoView.setUrl(videoPath);
            videoView.addOnStateChangeListener(new BaseVideoView.SimpleOnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    switch (playState) {
                        case VideoView.STATE_PREPARING:
                            loadingView.setVisibility(View.VISIBLE);
                            break;
                        case VideoView.STATE_PREPARED:
                            loadingView.setVisibility(View.GONE);
                            break;
                        case VideoView.STATE_PLAYING:
                            // Passing null tells showPlaying to read state from videoView instead
                            // of an ExoPlayer.
                            showPlaying(null);
                            break;
                        case VideoView.STATE_BUFFERING:
                            loadingView.setVisibility(View.VISIBLE);
                            break;
                        case VideoView.STATE_BUFFERED:
                            loadingView.setVisibility(View.GONE);
                            break;
                        case VideoView.STATE_PLAYBACK_COMPLETED:
                            resetPlayback();
                            break;
                        case VideoView.STATE_ERROR:
                            loadingView.setVisibility(View.GONE);
                            playerErrorLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            videoView.setOnClickListener(v -> {
                try {
                    if (playerErrorLayout.isShown()) return;
                    // Taps are also ignored while preparing, the state in which the loading view is
                    // shown.
                    if (videoView.getCurrentPlayState() == VideoView.STATE_PREPARING) return;
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.GONE);
                        topLayout.setVisibility(View.GONE);
                        centerPlayButton.setVisibility(View.GONE);
                        hideHandler.removeCallbacks(hideControlsRunnable);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.VISIBLE);
                        if (videoView == null || !videoView.isPlaying()) {
                            centerPlayButton.setVisibility(View.VISIBLE);
                        } else {
                            hideHandler.postDelayed(hideControlsRunnable, 5000);// 5秒后隐藏
                        }
                    }
                } catch (Exception ignored) {
                }
            });
            // Playback is started before the overlay is attached and the view is added to the
            // container. The listener above is already registered, so early state changes are
            // still seen.
            videoView.start();

            videoView.addView(layout);

            videoContainer.addView(videoView);
        }

        // Added after the player view, so the FrameLayout draws the spinner and the error layout
        // on top of the video.
        videoContainer.addView(loadingView);
        videoContainer.addView(playerErrorLayout);

        // The error layout starts hidden. It is shown when either player reports a failure.
        playerErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Released before super.onBackPressed so playback stops before the activity finishes.
        // onDestroy calls releasePlayers again: the ExoPlayer branch then finds no player because
        // setPlayer(null) ran, and a repeat VideoView pause or release that throws is swallowed by
        // the catch.
        releasePlayers();
        super.onBackPressed();
    }

    /** Releases the player in use and stops the hide and progress runnables. */
    private void releasePlayers() {
        try {
            if (ScreenUtils.isStateUnset()) {
                if (playerView != null && playerView.getPlayer() != null) {
                    playerView.getPlayer().release();
                    // Detaching the player makes later getPlayer() checks in this class see null,
                    // so they skip the released instance.
                    playerView.setPlayer(null);
                }
            } else {
                if (videoView != null) {
                    videoView.pause();  // 暂停播放
                    videoView.release();
                }
            }
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hideControlsRunnable);
            }
            if (progressHandler != null) {
                progressHandler.removeCallbacks(updateProgressRunnable);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 初始化控制面板视图
     */
    private void initControls(View controls) {
        topLayout = controls.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_video_player_top_layout"));

        // The cutout padding uses bottomInset once insetsReady is set; until then it passes the
        // view's current bottom padding.
        ScreenUtils.applyDisplayCutoutPadding(topLayout, AicsState.landscape, insetsReady ? bottomInset : topLayout.getPaddingBottom());

        backLayout = controls.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_video_player_back_layout"));
        backLayout.setOnClickListener(v -> onBackPressed());

        rotateButton = controls.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_video_player_screen_rotate"));
        rotateButton.setOnClickListener(v -> {
            // Any requested orientation other than LANDSCAPE, including unspecified, switches to
            // LANDSCAPE; only LANDSCAPE switches back to PORTRAIT.
            int orientation = getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        centerPlayButton = controls.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_video_player_start_center"));
        centerPlayButton.setOnClickListener(v -> togglePlayPause());

        bottomLayout = controls.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_video_player_bottom_layout"));

        ScreenUtils.applyDisplayCutoutPadding(bottomLayout, AicsState.landscape, insetsReady ? bottomInset : bottomLayout.getPaddingBottom());

        backButton = controls.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_video_player_back"));
        backButton.setOnClickListener(v -> onBackPressed());

        bottomPlayButton = controls.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_video_player_start_bottom"));
        bottomPlayButton.setOnClickListener(v -> togglePlayPause());

        currentTimeView = controls.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_video_player_current_time"));
        seekBar = controls.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_video_player_bottom_seek_progress"));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    if (ScreenUtils.isStateUnset()) {
                        if (playerView != null && playerView.getPlayer() != null) {
                            // Converts the percentage back to milliseconds; for example, progress
                            // 25 on a 80000 ms video seeks to 20000 ms. The int progress is
                            // widened to long before the multiply.
                            long seekPosition = (seekBar.getProgress() * playerView.getPlayer().getDuration()) / 100;

                            playerView.getPlayer().seekTo(seekPosition);  // 快进/退到指定位置
                            // Releasing the thumb always resumes playback, even when the video was
                            // paused before the drag.
                            playerView.getPlayer().play();

                            // Refreshes the labels at once instead of waiting for the next 200 ms
                            // tick. The position read here may still be the pre-seek value until
                            // the seek settles.
                            updateProgress(playerView.getPlayer().getCurrentPosition(), playerView.getPlayer().getDuration());
                        }
                    } else {
                        if (videoView != null) {
                            long seekPosition = (seekBar.getProgress() * videoView.getDuration()) / 100;

                            videoView.seekTo(seekPosition);  // 快进/退到指定位置

                            videoView.start();

                            // As in the ExoPlayer branch, the labels are refreshed straight after
                            // the seek and start calls.
                            updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
                        }
                    }

                } catch (Exception ignored) {
                }
            }
        });
        totalTimeView = controls.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_video_player_total_time"));
    }

    /**
     * 切换播放 / 暂停
     */
    private void togglePlayPause() {
        try {
            if (ScreenUtils.isStateUnset()) {
                // If no player is attached, for example after releasePlayers, the tap does
                // nothing.
                if (playerView.getPlayer() != null) {
                    if (playerView.getPlayer().isPlaying()) {
                        playerView.getPlayer().pause();
                        bottomPlayButton.setImageResource(getResources().getIdentifier("tgs_aics_video_play", "mipmap", getPackageName()));
                        centerPlayButton.setVisibility(View.VISIBLE);
                        hideHandler.removeCallbacks(hideControlsRunnable);
                    } else {
                        // STATE_ENDED is the state that drives resetPlayback in the listener.
                        // Playing from the end first seeks back to 0 so playback restarts from the
                        // beginning.
                        if (playerView.getPlayer().getPlaybackState() == Player.STATE_ENDED) {
                            playerView.getPlayer().seekTo(0L);
                        }

                        // The progress loop is not restarted here; it resumes when the listener
                        // sees STATE_READY and calls showPlaying.
                        playerView.getPlayer().setPlayWhenReady(true);

                        bottomPlayButton.setImageResource(getResources().getIdentifier("tgs_aics_video_pause", "mipmap", getPackageName()));
                        centerPlayButton.setVisibility(View.GONE);
                        hideHandler.postDelayed(hideControlsRunnable, 5000);
                    }
                }
            } else {
                if (videoView != null) {
                    // Pausing shows the center button and cancels the auto-hide, so the controls
                    // stay visible while paused.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        bottomPlayButton.setImageResource(getResources().getIdentifier("tgs_aics_video_play", "mipmap", getPackageName()));
                        centerPlayButton.setVisibility(View.VISIBLE);
                        hideHandler.removeCallbacks(hideControlsRunnable);
                    } else {
                        // STATE_PLAYBACK_COMPLETED is the state that triggers resetPlayback in the
                        // VideoView listener. The call here runs before start so a finished video plays
                        // again.
                        if (videoView.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED) {
                            videoView.release();
                        }

                        videoView.start();

                        // Icon and button state are set right away, without waiting for the
                        // VideoView's PLAYING callback, which calls showPlaying again.
                        bottomPlayButton.setImageResource(getResources().getIdentifier("tgs_aics_video_pause", "mipmap", getPackageName()));
                        centerPlayButton.setVisibility(View.GONE);
                        hideHandler.postDelayed(hideControlsRunnable, 5000);// 5秒后隐藏
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Pass the ExoPlayer instance on that path, or null to read from videoView. The play/pause
     * icon follows the player's current isPlaying value rather than assuming playback. Any
     * exception, such as a null videoView, is swallowed, which skips the rest of the sync.
     */
    private void showPlaying(SimpleExoPlayer player) {
        try {
            backLayout.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            centerPlayButton.setVisibility(View.GONE);
            bottomPlayButton.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);

            if (player != null) {
                if (player.isPlaying()) {
                    bottomPlayButton.setImageResource(getResources().getIdentifier("tgs_aics_video_pause", "mipmap", getPackageName()));
                } else {
                    bottomPlayButton.setImageResource(getResources().getIdentifier("tgs_aics_video_play", "mipmap", getPackageName()));
                }

                updateProgress(player.getCurrentPosition(), player.getDuration());
            } else {
                if (videoView.isPlaying()) {
                    bottomPlayButton.setImageResource(getResources().getIdentifier("tgs_aics_video_pause", "mipmap", getPackageName()));
                } else {
                    bottomPlayButton.setImageResource(getResources().getIdentifier("tgs_aics_video_play", "mipmap", getPackageName()));
                }

                updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
            }

            hideHandler.postDelayed(hideControlsRunnable, 5000);// 5秒后隐藏

            // post adds another run of the progress runnable each time this method is called;
            // resetPlayback and releasePlayers remove every pending run with removeCallbacks.
            progressHandler.post(updateProgressRunnable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Puts the UI in its finished state: both bars and the center button are shown, the icon is
     * set to play, and both runnables are stopped so nothing hides the controls or overwrites the
     * progress.
     */
    private void resetPlayback() {
        try {
            centerPlayButton.setVisibility(View.VISIBLE);

            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);

            bottomPlayButton.setImageResource(getResources().getIdentifier("tgs_aics_video_play", "mipmap", getPackageName()));

            hideHandler.removeCallbacks(hideControlsRunnable);
            progressHandler.removeCallbacks(updateProgressRunnable);

            // Setting the bar to 100 after the progress loop is removed leaves it full at the end.
            seekBar.setProgress(100);
        } catch (Exception ignored) {
        }
    }

    /**
     * 更新播放进度显示
     *
     * @param current 当前播放位置
     * @param total   总时长
     */
    private void updateProgress(long current, long total) {
        try {
            currentTimeView.setVisibility(View.VISIBLE);
            currentTimeView.setText(AicsUtils.formatDuration(current));

            totalTimeView.setVisibility(View.VISIBLE);
            totalTimeView.setText(AicsUtils.formatDuration(total));

            // Percentage of the duration; for example, current 30000 and total 120000 give 25. The
            // labels are set before this division, so when total is 0 the ArithmeticException is
            // caught after the text has updated and only the bar keeps its old value.
            int progress = (int) ((current * 100) / total);
            seekBar.setProgress(progress);
        } catch (Exception ignored) {
        }
    }

    /**
     * 页面暂停时
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Only pauses; the player is kept so onResume can show the controls again and the user can
        // resume with the play button.
        if (ScreenUtils.isStateUnset()) {
            if (playerView != null && playerView.getPlayer() != null) {
                // 页面暂停时暂停播放
                playerView.getPlayer().pause();
            }
        } else {
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
        }

        // Runs on the main thread 500 ms after the pause. It resets the icon and center button
        // whatever state the player reaches in that time.
        new Handler().postDelayed(() -> {
            // 延迟将按钮恢复为暂停状态
            bottomPlayButton.setImageResource(getResources().getIdentifier("tgs_aics_video_play", "mipmap", getPackageName()));
            centerPlayButton.setVisibility(View.VISIBLE);
        }, 500);
    }

    /**
     * 页面恢复时
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Shows the bars but schedules no auto-hide, so they stay until tapped or until
        // showPlaying runs again.
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Second release point after onBackPressed; it also covers finishing paths that do not go
        // through the back button.
        releasePlayers();
        super.onDestroy();
    }
}
