/*
 * Shows a swipeable full-screen preview of the images and videos passed in the launching Intent,
 * opening on the item whose file path matches a given id. The activity builds a ViewPager whose
 * adapter creates one PreviewFragment per MediaInfo. Each fragment inflates either a zoomable
 * photo page loaded with Glide or a video page with its own controls. Video pages use ExoPlayer
 * when ScreenUtils.isStateUnset() is true and the doikki VideoView otherwise, and most playback
 * methods branch on that same check. Within a fragment, two Handlers share the control views: one
 * hides the top and bottom bars 5000 ms after they are shown during playback, and the other
 * refreshes the time labels and seek bar every 200 ms.
 */
package com.renrovan.aics.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.Player;
import com.renrovan.aics.bean.MediaInfo;
import com.renrovan.aics.widget.VideoLoadingView;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

import java.util.ArrayList;

import aics.AicsState;
import aics.AicsUtils;
import aics.ResourceUtils;
import app.ui.BaseActivity;
import app.ui.util.ScreenUtils;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class ImageAndVideoPreviewActivity extends BaseActivity {

    /**
     * Index of the page to open first; it stays 0 when no item's file path matches the requested
     * id.
     */
    private int currentIndex;

    @Override
    protected String getLayoutName() {
        // The layout is looked up by resource name rather than by a generated R id, like the views
        // and icons elsewhere in this file.
        return "tgs_aics_activity_image_video_preview";
    }

    @Override
    protected void initViews() {
        // A missing extra becomes an empty list, so the pager shows no pages instead of failing.
        ArrayList<MediaInfo> mediaInfoList = getIntent().getParcelableArrayListExtra("aics_media_info_list");
        if (mediaInfoList == null) {
            mediaInfoList = new ArrayList<>();
        }

        // Picks the first item whose getFilePath() equals the id extra; equals is called on the
        // path, so every item's path must be non-null, while a null id simply never matches.
        for (int i = 0; i < mediaInfoList.size(); i++) {
            if (mediaInfoList.get(i).getFilePath().equals(getIntent().getStringExtra("aics_current_media_unique_id"))) {
                this.currentIndex = i;
                break;
            }
        }

        ViewPager viewPager = (ViewPager) findViewByName("tgs_aics_image_video_viewpager");
        viewPager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager(), mediaInfoList));
        // Keeps one page on each side of the current one alive, so neighbouring fragments and
        // their players are built before they are swiped to.
        viewPager.setOffscreenPageLimit(1);
        // Passing false jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(this.currentIndex, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {}
        });

    }

    /**
     * Delegates to onBackPressed, so this handler and the back key leave the screen the same way.
     */
    public void finish(View view) {
        onBackPressed();
    }


    /**
     * Supplies one PreviewFragment per list entry; FragmentStatePagerAdapter destroys fragments
     * that leave the offscreen window and recreates them through getItem.
     */
    static class MediaPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList mediaList;

        public MediaPagerAdapter(FragmentManager fm, ArrayList mediaList) {
            // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the visible page reaches
            // the resumed state, so swiping away from a video runs its onPause, which pauses
            // playback.
            super(fm, 1);
            this.mediaList = mediaList;
            if (this.mediaList == null) {
                this.mediaList = new ArrayList();
            }
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Entries are cast back to MediaInfo, so the raw list must hold only that type.
            return PreviewFragment.newInstance((MediaInfo) mediaList.get(position));
        }

    }

    /**
     * One pager page. onCreateView builds the video layout when the item's isSelected() is true
     * and the photo layout otherwise. Only the video path fills the control fields that the other
     * methods rely on, and those methods wrap their work in try blocks that swallow any exception.
     */
    public static class PreviewFragment extends Fragment {
        private MediaInfo mediaInfo;
        private View errorLayout;
        private FrameLayout topLayout;
        private LinearLayout backLayout, bottomLayout;
        private ImageView rotateButton, centerPlayButton, bottomPlayButton, backButton, previewImage;
        private TextView currentTimeView, totalTimeView;
        private SeekBar seekBar;
        private PlayerView playerView;
        private VideoLoadingView loadingView;

        private VideoView videoView;
        /**
         * Schedules hideRunnable 5000 ms after playback shows the bars; callers cancel it when
         * playback pauses or ends.
         */
        private final Handler hideHandler = new Handler();

        /**
         * Hides only the top and bottom bars; the center play button keeps its current visibility.
         */
        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                bottomLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
            }
        };

        private final Handler progressHandler = new Handler();
        /**
         * Re-posts itself every 200 ms, so once started it keeps running until removeCallbacks in
         * onPlaybackCompleted or onDestroy stops it.
         */
        private final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads ExoPlayer through playerView when isStateUnset() is true and videoView
                // otherwise, matching the branch that created the player.
                if (ScreenUtils.isStateUnset()) {
                    if (playerView != null && playerView.getPlayer() != null) {
                        updateProgress(playerView.getPlayer().getCurrentPosition(), playerView.getPlayer().getDuration());
                    }
                }
                else {
                    if (videoView != null) {
                        updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
                    }
                }
                progressHandler.postDelayed(this, 200);
            }
        };

        /**
         * Passes the item through the arguments Bundle so it survives fragment recreation;
         * onCreate reads it back under the same key.
         */
        static PreviewFragment newInstance(MediaInfo mediaInfo) {
            PreviewFragment fragment = new PreviewFragment();
            Bundle args = new Bundle();
            args.putSerializable("key_media_info", mediaInfo);
            fragment.setArguments(args);
            return fragment;
        }
        /**
         * End-of-playback handler shared by both players: it shows the bars and the center button,
         * cancels the hide timer so they stay visible, stops the progress loop and pins the seek
         * bar at 100 instead of the last sampled value.
         */
        private void onPlaybackCompleted() {
            try {
                centerPlayButton.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                // The play icon is resolved by name from the mipmap resources of the hosting
                // package.
                bottomPlayButton.setImageResource(this.getResources().getIdentifier("tgs_aics_video_play", "mipmap", getContext().getPackageName()));
                hideHandler.removeCallbacks(hideRunnable);
                progressHandler.removeCallbacks(progressRunnable);
                seekBar.setProgress(100);
            } catch (Exception e) {}
        }

        /**
         * Photo page setup; Glide loads getDisplayName() as the image source, and the progress bar
         * follows the request's start, success and failure.
         */
        private void initPhotoView(View view) {
            LinearLayout backLayout = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_photo_preview_back_layout"));
            // Uses bottomInset once insetsReady is set, and otherwise keeps the layout's own
            // bottom padding; the video bars follow the same rule.
            ScreenUtils.applyDisplayCutoutPadding(backLayout, AicsState.landscape, insetsReady ? bottomInset : backLayout.getPaddingBottom());
            ProgressBar progressBar = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_photo_preview_progress_bar"));
            CropImageView photoView = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_photo_preview"));
            photoView.setBounceEnable(true);
            photoView.r0();
            photoView.setShowImageRectLine(false);
            photoView.setCanShowTouchLine(false);
            // Allows zooming up to seven times the fitted size.
            photoView.setMaxScale(7);
            Glide.with(this)
                    .load(mediaInfo.getDisplayName())
                    .into(new ImageViewTarget<Drawable>(photoView) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            showResource(resource, transition);
                        }

                        // Routing the base class's setResource to an empty showPlaceholder means
                        // the target never writes the drawable itself; showResource sets it
                        // explicitly instead.
                        @Override
                        protected void setResource(Drawable resource) {
                            showPlaceholder(resource);
                        }

                        protected void showPlaceholder(Drawable placeholder) {

                        }

                        // Calls super first so ImageViewTarget finishes its own handling before
                        // the drawable is put on the view and the spinner is hidden.
                        public void showResource(final Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            progressBar.setVisibility(View.GONE);
                            photoView.setImageDrawable(resource);
                        }
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // On failure only the spinner is hidden, and the page is left without
                            // an image.
                            super.onLoadFailed(errorDrawable);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        /**
         * Finds the overlay's views in the inflated controls layout and wires their listeners.
         * This must run before any player callback, because those callbacks use these fields.
         */
        private void initVideoControls(View view) {
            previewImage = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_preview_img"));
            topLayout = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_top_layout"));
            ScreenUtils.applyDisplayCutoutPadding(topLayout, AicsState.landscape, insetsReady ? bottomInset : topLayout.getPaddingBottom());

            backLayout = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_back_layout"));
            backLayout.setOnClickListener(v -> {
                if (getActivity() != null) getActivity().onBackPressed();
            });

            rotateButton = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_screen_rotate"));
            rotateButton.setOnClickListener(v -> {
                // Flips between landscape and portrait; any other requested orientation, such as
                // unspecified, switches to landscape.
                if (getActivity() != null)
                    getActivity().setRequestedOrientation((getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            });

            centerPlayButton = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_start_center"));
            // The center and bottom buttons both go through togglePlayPause, which updates both of
            // their states together.
            centerPlayButton.setOnClickListener(v -> {
                togglePlayPause();
            });

            bottomLayout = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_bottom_layout"));
            ScreenUtils.applyDisplayCutoutPadding(bottomLayout, AicsState.landscape, insetsReady ? bottomInset : bottomLayout.getPaddingBottom());
            backButton = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_back"));
            backButton.setOnClickListener(v -> {
                if (getActivity() != null) getActivity().onBackPressed();
            });
            bottomPlayButton = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_start_bottom"));
            bottomPlayButton.setOnClickListener(v -> {
                togglePlayPause();
            });
            currentTimeView = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_current_time"));
            seekBar = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_bottom_seek_progress"));

            // Only the end of a drag seeks, so the player is not asked to seek on every
            // intermediate progress change.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        if (ScreenUtils.isStateUnset()) {
                            if (playerView != null && playerView.getPlayer() != null) {
                                // Progress is a percentage of the duration: progress 40 on a
                                // 120000 ms video seeks to 120000 * 40 / 100 = 48000 ms, and
                                // playback then resumes.
                                playerView.getPlayer().seekTo(playerView.getPlayer().getDuration() * seekBar.getProgress() / 100);
                                playerView.getPlayer().play();
                                updateProgress(playerView.getPlayer().getCurrentPosition(), playerView.getPlayer().getDuration());
                            }
                        }
                        else {
                            if (videoView != null) {
                                // Same percentage seek for VideoView; the multiplication happens
                                // before the division, so the result is truncated only once.
                                videoView.seekTo(videoView.getDuration() * seekBar.getProgress() / 100);
                                videoView.start();
                                updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
                            }
                        }
                    } catch (Exception ex) {}
                }
            });
            totalTimeView = view.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_total_time"));
        }

        /**
         * Before VideoView plays anything, shows a Glide-loaded image from the same URL together
         * with the center play button; togglePlayPause hides the image on the first tap.
         */
        private void showPreviewImage() {
            previewImage.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(mediaInfo.getDisplayName())
                    .into(previewImage);
            // Passing null makes showControls read its state from videoView.
            showControls(null);
            centerPlayButton.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }

        /**
         * Builds the video page: it inflates the controls, creates the loading spinner and error
         * layout, creates one of the two players and stacks the views in rootLayout.
         */
        private void initVideoPlayer(View root) {
            FrameLayout rootLayout = root.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_root_layout"));
            // Inflate video controls
            View videoControlsView  = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "tgs_aics_video_player_layout"), null);
            initVideoControls(videoControlsView );
            // Add loading view
            loadingView = new VideoLoadingView(getContext());
            // The spinner is 50 dp square and centered in rootLayout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AicsUtils.dpToPx(50.0F), AicsUtils.dpToPx(50.0F));
            layoutParams.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(layoutParams);

            // Init video error view
            errorLayout  = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "tgs_aics_video_player_error_layout"), null);
            ImageView errorBackButton = errorLayout.findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_video_player_error_back"));
            errorBackButton.setOnClickListener(v -> {
                if (getActivity() != null) getActivity().onBackPressed();
            });

            // This is the same check the rest of the fragment uses to decide which player field is
            // filled.
            if (ScreenUtils.isStateUnset()) {
                playerView = new PlayerView(getContext());
                // The built-in ExoPlayer controller is turned off; the inflated controls view is
                // added as a child instead.
                playerView.setUseController(false);
                playerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                playerView.setBackgroundColor(Color.parseColor("#000000"));
                // Tapping the video toggles the overlay unless the error layout is showing.
                playerView.setOnClickListener(v -> {
                    try {
                        if (!errorLayout.isShown()) {
                            // The bottom bar's visibility stands for the whole overlay: if it is
                            // visible, a tap hides all three elements, and otherwise the tap shows
                            // the bars.
                            if (bottomLayout.getVisibility() == View.VISIBLE) {
                                topLayout.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                                centerPlayButton.setVisibility(View.GONE);
                                // 取消自动隐藏
                                hideHandler.removeCallbacks(hideRunnable);
                            } else {
                                // 显示控制面板
                                topLayout.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.VISIBLE);
                                // 如果视频正在播放，启动自动隐藏
                                if (playerView.getPlayer() != null && playerView.getPlayer().isPlaying()) {
                                    hideHandler.postDelayed(hideRunnable, 5000);
                                } else {
                                    centerPlayButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                });
                rootLayout.addView(playerView);
                playerView.addView(videoControlsView);

                // A newly built SimpleExoPlayer has playWhenReady set to false, so prepare() below
                // only loads the media, and playback starts once togglePlayPause sets
                // playWhenReady.
                SimpleExoPlayer player = new SimpleExoPlayer.Builder(getContext()).build();
                player.addListener(new Player.Listener() {
                    // Idle after prepare means the source failed to load.
                    // The ended branch writes the full duration into the current-time label before
                    // switching to the completed state.
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        switch (state) {
                            case Player.STATE_IDLE:
                                loadingView.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                break;
                            case Player.STATE_BUFFERING:
                                loadingView.setVisibility(View.VISIBLE);
                                centerPlayButton.setVisibility(View.GONE);
                                break;
                            // READY is also reached whenever buffering finishes, so showControls
                            // runs again at that point and refreshes the icon, the labels and the
                            // timers.
                            case Player.STATE_READY:
                                loadingView.setVisibility(View.GONE);
                                showControls(player);
                                break;
                            case Player.STATE_ENDED:
                                loadingView.setVisibility(View.GONE);
                                currentTimeView.setText(AicsUtils.formatDuration(player.getDuration()));
                                onPlaybackCompleted();
                                break;
                        }
                    }
                });
                // 设置播放器到视图
                playerView.setPlayer(player);
                // 准备播放视频
                player.setMediaItem(MediaItem.fromUri(mediaInfo.getDisplayName()));
                player.prepare();
            }
            else {
                // Second player path; the URL is set here, but nothing starts playback until
                // togglePlayPause calls start().
                videoView = new VideoView(getContext());
                videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                videoView.setUrl(mediaInfo.getDisplayName());
                videoView.addOnStateChangeListener(new BaseVideoView.SimpleOnStateChangeListener() {
                    @Override
                    public void onPlayStateChanged(int playState) {
                        switch (playState) {
                            // An error hides the spinner and reveals the error layout, and while
                            // that layout is showing the tap handler below does nothing.
                            case VideoView.STATE_ERROR:
                                loadingView.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                break;
                            case VideoView.STATE_PREPARING:
                            case VideoView.STATE_BUFFERING:
                                loadingView.setVisibility(View.VISIBLE);
                                break;
                            case VideoView.STATE_PREPARED:
                            case VideoView.STATE_BUFFERED:
                                loadingView.setVisibility(View.GONE);
                                break;
                            // Controls are refreshed only on entering the playing state, not when
                            // the player is prepared or buffered.
                            case VideoView.STATE_PLAYING:
                                showControls(null);
                                break;
                            case VideoView.STATE_PLAYBACK_COMPLETED:
                                onPlaybackCompleted();
                                break;
                        }
                    }
                });
                videoView.setOnClickListener(v -> {
                    try {
                        if (!errorLayout.isShown()) {
                            // Ignore clicks while preparing
                            if (videoView.getCurrentPlayState() == VideoView.STATE_PREPARING)
                                return;

                            if (bottomLayout.getVisibility() == View.VISIBLE) {
                                // 隐藏控制条
                                bottomLayout.setVisibility(View.GONE);
                                topLayout.setVisibility(View.GONE);
                                centerPlayButton.setVisibility(View.GONE);
                                // 取消自动隐藏
                                hideHandler.removeCallbacks(hideRunnable);
                            } else {
                                // 显示控制面板
                                bottomLayout.setVisibility(View.VISIBLE);
                                topLayout.setVisibility(View.VISIBLE);
                                // 如果视频正在播放，启动自动隐藏
                                if (videoView != null && videoView.isPlaying()) {
                                    hideHandler.postDelayed(hideRunnable, 5000);
                                } else {
                                    centerPlayButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                });
                // The image and the center button stay on screen until the first tap starts
                // playback.
                showPreviewImage();
                // The controls are nested inside videoView so they overlay the video surface.
                videoView.addView(videoControlsView);
                rootLayout.addView(videoView);
            }
            // Added after the player, so as later FrameLayout children the spinner and error
            // layout draw above the video and its controls.
            rootLayout.addView(loadingView);
            rootLayout.addView(errorLayout);
            // The error layout stays attached but hidden until a player reports a failure. The
            // click handlers check isShown() on it to suppress control toggling while it is
            // visible.
            errorLayout.setVisibility(View.GONE);
        }

        /**
         * Shows the control bar items and sets the bottom button's icon from the current playing
         * state; a non-null player selects ExoPlayer, while null selects videoView. It then
         * schedules the 5000 ms hide and starts the progress loop.
         */
        private void showControls(SimpleExoPlayer player) {
            try {
                backLayout.setVisibility(View.VISIBLE);
                rotateButton.setVisibility(View.VISIBLE);
                centerPlayButton.setVisibility(View.GONE);
                bottomPlayButton.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                if (player != null) {
                    if (player.isPlaying()) {
                        bottomPlayButton.setImageResource(this.getResources().getIdentifier("tgs_aics_video_pause", "mipmap", getContext().getPackageName()));
                    } else {
                        bottomPlayButton.setImageResource(this.getResources().getIdentifier("tgs_aics_video_play", "mipmap", getContext().getPackageName()));
                    }
                    updateProgress(player.getCurrentPosition(), player.getDuration());
                }
                else {
                    if (videoView.isPlaying()) {
                        bottomPlayButton.setImageResource(this.getResources().getIdentifier("tgs_aics_video_pause", "mipmap", getContext().getPackageName()));
                    } else {
                        bottomPlayButton.setImageResource(this.getResources().getIdentifier("tgs_aics_video_play", "mipmap", getContext().getPackageName()));
                    }
                    updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
                }
                hideHandler.postDelayed(hideRunnable, 5000);
                progressHandler.post(progressRunnable);
            } catch (Exception ignored) {}
        }

        /**
         * Handles both play buttons. Pausing shows the center button and cancels the auto-hide,
         * while playing hides the center button and schedules the auto-hide.
         */
        private void togglePlayPause() {
            try {
                if (ScreenUtils.isStateUnset()) {
                    if (playerView.getPlayer() != null) {
                        if (playerView.getPlayer().isPlaying()) {
                            playerView.getPlayer().pause();
                            bottomPlayButton.setImageResource(this.getResources().getIdentifier("tgs_aics_video_play", "mipmap", getContext().getPackageName()));
                            centerPlayButton.setVisibility(View.VISIBLE);
                            hideHandler.removeCallbacks(hideRunnable);
                        }
                        else {
                            // Restart from the beginning once playback has ended
                            if (playerView.getPlayer().getPlaybackState() == Player.STATE_ENDED) {
                                playerView.getPlayer().seekTo(0);
                            }
                            // With playWhenReady set, ExoPlayer plays as soon as it is ready,
                            // including straight after the seek to 0.
                            playerView.getPlayer().setPlayWhenReady(true);
                            bottomPlayButton.setImageResource(this.getResources().getIdentifier("tgs_aics_video_pause", "mipmap", getContext().getPackageName()));
                            centerPlayButton.setVisibility(View.GONE);
                            // 播放时5秒后自动隐藏控制面板
                            hideHandler.postDelayed(hideRunnable, 5000);
                        }
                    }
                } else {
                    // The image is hidden on every tap, pause included, because it is only shown
                    // before the first start.
                    previewImage.setVisibility(View.GONE);
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            bottomPlayButton.setImageResource(this.getResources().getIdentifier("tgs_aics_video_play", "mipmap", getContext().getPackageName()));
                            centerPlayButton.setVisibility(View.VISIBLE);
                            hideHandler.removeCallbacks(hideRunnable);
                        } else {
                            // Reset the player once playback has completed
                            if (videoView.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED) {
                                videoView.release();
                            }
                            videoView.start();
                            bottomPlayButton.setImageResource(this.getResources().getIdentifier("tgs_aics_video_pause", "mipmap", getContext().getPackageName()));
                            centerPlayButton.setVisibility(View.GONE);
                            // 播放时5秒后自动隐藏控制面板
                            hideHandler.postDelayed(hideRunnable, 5000);
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        /**
         * Writes both time labels and turns the position into a 0 to 100 seek bar value: 30000 ms
         * of a 120000 ms total gives 30000 * 100 / 120000 = 25.
         */
        private void updateProgress(long current, long total) {
            try {
                currentTimeView.setVisibility(View.VISIBLE);
                currentTimeView.setText(AicsUtils.formatDuration(current));
                totalTimeView.setVisibility(View.VISIBLE);
                totalTimeView.setText(AicsUtils.formatDuration(total));
                // 进度条更新
                int progress = (int) (current * 100 / total);
                seekBar.setProgress(progress);
            } catch (Exception ignored) {}
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Leaves mediaInfo null when there are no arguments; newInstance always supplies them.
            Bundle args = getArguments();
            if (args == null) {
                return;
            }
            mediaInfo = (MediaInfo) args.getSerializable("key_media_info");
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // isSelected() picks the page type: true builds the video player page and false builds
            // the photo page.
            if (mediaInfo.isSelected()) {
                View view = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "tgs_aics_activity_video_player"), null);
                initVideoPlayer(view);
                return view;

            } else {
                View view = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "tgs_aics_activity_photo_preview"), null);
                initPhotoView(view);
                return view;
            }
        }

        @Override
        public void onDestroy() {
            // Releases whichever player was created and removes both pending runnables, so neither
            // fires after the fragment is gone.
            super.onDestroy();
            try {
                if (ScreenUtils.isStateUnset()) {
                    if (playerView != null && playerView.getPlayer() != null) {
                        playerView.getPlayer().release();
                        playerView.setPlayer(null);
                    }
                }
                else {
                    if (videoView != null) {
                        videoView.pause();
                        videoView.release();
                    }
                }

                // Both handlers are final fields set at construction, so these null checks always
                // pass.
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hideRunnable);
                }
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            try {
                // Because only the current page is resumed, this runs when a video page is swiped
                // away or the activity pauses, and it resets both play buttons to their paused
                // look.
                if (mediaInfo.isSelected()) {
                    if (ScreenUtils.isStateUnset()) {
                        if (playerView != null && playerView.getPlayer() != null) {
                            playerView.getPlayer().pause();
                        }
                    }
                    else {
                        // VideoView is paused only while it is playing, whereas ExoPlayer's pause
                        // above is called in any state.
                        if (videoView != null && videoView.isPlaying()) {
                            videoView.pause();
                        }
                    }
                    bottomPlayButton.setImageResource(this.getResources().getIdentifier("tgs_aics_video_play", "mipmap", getContext().getPackageName()));
                    centerPlayButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {}
        }

        @Override
        public void onResume() {
            super.onResume();
            try {
                // When a video page is resumed, the bars are shown again without scheduling the
                // hide, so they stay until a tap or a playback change hides them.
                if (mediaInfo.isSelected()) {
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {}
        }

    }

}
