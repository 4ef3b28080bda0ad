/*
 * Shows a swipeable full-screen preview of a list of media items, where each page is either a
 * zoomable image or a video with its own control overlay. The activity reads a MediaInfo list and
 * the current item's id from its intent, picks the starting index, and hands the list to
 * MediaPagerAdapter, which builds one MediaPreviewFragment per item. Each fragment chooses its
 * layout from isChecked(): image pages load into a CropImageView through Glide, and video pages
 * use either an ExoPlayer PlayerView or a VideoView, depending on
 * DeviceUtils.isExoPlayerEnabled(). Video pages share two handlers: one hides the top and bottom
 * bars five seconds after they appear, and the other polls the playback position every 200 ms to
 * drive the time labels and the seek bar.
 */
package com.t4f.aics.ui.activity;

import device.DeviceUtils;

import common.ResourceUtil;
import common.AppUtils;
import common.AppState;

import screen.DensityUtil;

import base.BaseActivity;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.y_2;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.D0_2;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.Player;
import com.t4f.aics.bean.MediaInfo;
import com.t4f.aics.widget.VideoLoadingView;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

import java.util.ArrayList;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Hosts only the pager; all per-item loading and playback live in MediaPreviewFragment.
 */
public class ImageAndVideoPreviewActivity extends BaseActivity {

    @Override
    protected String getLayoutName() {
        return "t4f_aics_activity_image_video_preview";
    }

    /**
     * Index of the page shown first. It keeps the field default of 0 when no item matches, so the
     * pager then opens at the first item.
     */
    private int currentIndex;

    @Override
    protected void initView() {
        // The list is read untyped and each element is cast to MediaInfo below. A missing extra
        // becomes an empty list, so both the loop and the adapter see zero items.
        ArrayList paths = getIntent().getParcelableArrayListExtra("aics_media_info_list");
        if (paths == null) paths = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // Compares each item's getPath() with the id extra and stops at the first match, so
            // duplicate paths open at the earliest one. If the extra is absent, equals(null) is
            // false for every item and the index stays 0.
            if (((MediaInfo) paths.get(i)).getPath().equals(getIntent().getStringExtra("aics_current_media_unique_id"))) {
                currentIndex = i;
                break;
            }
        }
        ViewPager viewPager = (ViewPager) findViewByName("t4f_aics_image_video_viewpager");
        viewPager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager(), paths));
        viewPager.setOffscreenPageLimit(1); // Keep current + 1 page each side in memory
        // Passing false skips the scroll animation, so the pager appears directly on the chosen
        // item.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.c(new ViewPager.j_2() {
            @Override
            public void a(int i, float v, int i1) {

            }

            @Override
            public void b(int position) {

            }

            @Override
            public void c(int state) {
            }
        });
    }

    /**
     * Routes a tap on this view through onBackPressed, so it behaves like the system back key.
     */
    public void finish(View view) {
        onBackPressed();
    }

    /**
     * Creates pages from the same list the activity passed in. Because of the constructor's null
     * check, a null list yields zero pages instead of failing in the count method.
     */
    static class MediaPagerAdapter extends y_2 {
        private ArrayList mediaList;


        public MediaPagerAdapter(FragmentManager fm, ArrayList views) {
            super(fm, 1);
            this.mediaList = views;
            if (this.mediaList == null) this.mediaList = new ArrayList();
        }

        @Override
        public int c() {
            // The page count is the list size, so an empty list shows no pages.
            return mediaList.size();
        }

        @Override
        public Fragment p(int position) {
            // Each call builds a new fragment for the item at that position, and the item travels
            // through the fragment's arguments bundle.
            return MediaPreviewFragment.newInstance((MediaInfo) mediaList.get(position));
        }
    }


    /**
     * One pager page. Only video pages fill the view and player fields below, which is why onPause
     * and onResume check isChecked() before touching them.
     */
    public static class MediaPreviewFragment extends Fragment {
        /**
         * Set from the arguments in onCreate and read without a null check in onCreateView, so
         * pages must be built through newInstance.
         */
        private MediaInfo mediaInfo;
        private ImageView startCenterButton;

        /**
         * Only one of exoPlayerView and videoView is created in initPlayer, chosen by
         * isExoPlayerEnabled(). Every playback method checks the same flag again to decide which
         * of the two to use.
         */
        private PlayerView exoPlayerView;
        private VideoView videoView;

        private ImageView previewImage;
        private VideoLoadingView loadingView;

        private View errorLayout;

        private FrameLayout topLayout;

        private LinearLayout backLayout;
        private ImageView screenRotateButton;
        private LinearLayout bottomLayout;
        private ImageView backButton;
        private ImageView startBottomButton;

        private TextView currentTimeText;
        private SeekBar progressSeekBar;
        private TextView totalTimeText;

        /**
         * Created with the no-argument constructor, so it posts to the looper of the thread that
         * builds the fragment.
         */
        private final Handler hideHandler = new Handler();
        /**
         * Hides both control bars. It is scheduled 5000 ms after the controls appear or playback
         * resumes, and it is removed when playback pauses or ends or when a tap hides the bars.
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
         * Reads position and duration from whichever player is active, refreshes the labels and
         * seek bar, then reposts itself every 200 ms. The chain is started by showControls and
         * stops only when onPlaybackEnded or onDestroy removes it.
         */
        private final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (DeviceUtils.isExoPlayerEnabled()) {
                    if (exoPlayerView != null && exoPlayerView.getPlayer() != null) {
                        updateProgress(exoPlayerView.getPlayer().getCurrentPosition(), exoPlayerView.getPlayer().getDuration());
                    }
                } else {
                    if (videoView != null) {
                        updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
                    }
                }
                // Reposts even when no player exists yet, so polling keeps running until the
                // runnable is explicitly removed.
                progressHandler.postDelayed(this, 200);
            }
        };

        /**
         * Stores the item as a Serializable argument so that a recreated fragment can restore it
         * in onCreate.
         */
        static MediaPreviewFragment newInstance(MediaInfo mediaInfo) {
            MediaPreviewFragment fragment = new MediaPreviewFragment();
            Bundle args = new Bundle();
            args.putSerializable("key_media_info", mediaInfo);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            if (args == null) {
                return;
            }
            // Without arguments, mediaInfo stays null.
            mediaInfo = (MediaInfo) args.getSerializable("key_media_info");
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v;
            // isChecked() true selects the video layout and initPlayer; anything else selects the
            // photo layout and initPhotoView.
            if (mediaInfo.isChecked()){
                v = inflater.inflate(ResourceUtil.getLayoutId(getContext(),"t4f_aics_activity_video_player"), null);
                initPlayer(v);
            }else {
                v = inflater.inflate(ResourceUtil.getLayoutId(getContext(),"t4f_aics_activity_photo_preview"), null);
                initPhotoView(v);
            }
            return v;
        }

        /**
         * Pads the back bar by the top inset, sets the CropImageView to bounce with no crop or
         * touch lines and at most 7x zoom, and loads the image from getTitle() into a custom Glide
         * target that shows or hides the spinner.
         */
        private void initPhotoView(View v){
            LinearLayout backFrameLayout = (LinearLayout) v.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_photo_preview_back_layout"));
            DeviceUtils.applyTopInset(backFrameLayout,AppState.TOP_INSET_MODE);
            final ProgressBar progressBar = (ProgressBar) v.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_photo_preview_progress_bar"));
            final CropImageView cropImageView = (CropImageView) v.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_photo_preview"));
            cropImageView.setBounceEnable(true);
            cropImageView.r0();
            cropImageView.setShowImageRectLine(false);
            cropImageView.setCanShowTouchLine(false);
            cropImageView.setMaxScale(7);
            Glide.with(this)
                .load(mediaInfo.getTitle())
                .into(new B0.e_2(cropImageView){

                    @Override
                    public void d(@NonNull Object o, @Nullable C0.b_2 transition) {
                        // Forwards to showDrawable, which also hides the spinner.
                        showDrawable((Drawable) o, transition);
                    }

                    @Override
                    public void g(@Nullable Drawable errorDrawable) {
                        super.g(errorDrawable);
                        // Hides the spinner after the base handling so that it does not stay on
                        // screen.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void i(@Nullable Drawable placeholder) {
                        super.i(placeholder);
                        // Shows the spinner while this callback's drawable is in place.
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void r(@Nullable Object o) {
                        // Routes to clearDrawable, which is empty, so this override changes
                        // nothing on the view.
                        clearDrawable((Drawable) o);
                    }

                    protected void clearDrawable(@NonNull Drawable resource) {}


                    // Runs the base handling, hides the spinner, and then sets the drawable
                    // directly on cropImageView.
                    public void showDrawable(Drawable resource, C0.b_2 transition) {
                        super.d(resource, transition);
                        progressBar.setVisibility(View.GONE);
                        cropImageView.setImageDrawable(resource);
                    }
                });

        }


        /**
         * Looks up every control in the overlay layout and wires its click handler. This must run
         * before either player is created, because the player callbacks and both handlers use
         * these fields.
         */
        private void initVideoViews(View playerView) {
            previewImage = (ImageView) playerView.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_preview_img"));
            topLayout = (FrameLayout) playerView.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_top_layout"));
            DeviceUtils.applyTopInset(topLayout,AppState.TOP_INSET_MODE);
            backLayout = (LinearLayout) playerView.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_back_layout"));
            backLayout.setOnClickListener(v -> onBackClick(v));
            screenRotateButton = (ImageView) playerView.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_screen_rotate"));
            screenRotateButton.setOnClickListener(v -> toggleOrientation(v));
            startCenterButton = (ImageView) playerView.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_start_center"));
            startCenterButton.setOnClickListener(v -> onStartCenterClick(v));
            bottomLayout = (LinearLayout) playerView.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_bottom_layout"));
            DeviceUtils.applyTopInset(bottomLayout,AppState.TOP_INSET_MODE);
            backButton = (ImageView) playerView.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_back"));
            backButton.setOnClickListener(v -> onVideoBackClick(v));
            startBottomButton = (ImageView) playerView.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_start_bottom"));
            startBottomButton.setOnClickListener(v -> onStartBottomClick(v));
            currentTimeText = (TextView) playerView.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_current_time"));
            progressSeekBar = (SeekBar) playerView.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_bottom_seek_progress"));
            // Seeking happens only in onStopTrackingTouch, when the user releases the thumb. The
            // other two callbacks are empty.
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        if (DeviceUtils.isExoPlayerEnabled()) {
                            if (exoPlayerView != null && exoPlayerView.getPlayer() != null) {
                                // The seek bar is a percentage. For example, progress 40 on a
                                // 90000 ms duration seeks to 40 * 90000 / 100 = 36000 ms.
                                // Multiplying before dividing in long arithmetic keeps the
                                // whole-percent precision.
                                exoPlayerView.getPlayer().seekTo(seekBar.getProgress() * exoPlayerView.getPlayer().getDuration() / 100L);
                                exoPlayerView.getPlayer().h();
                                updateProgress(exoPlayerView.getPlayer().getCurrentPosition(), exoPlayerView.getPlayer().getDuration());
                            }
                        } else {
                            if (videoView != null) {
                                // Uses the same percentage formula for the VideoView and then
                                // calls start(). Any exception from either branch is swallowed, so
                                // a failed seek leaves playback as it was.
                                videoView.d((seekBar.getProgress() * videoView.getDuration() / 100L));
                                videoView.start();
                                updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
                            }
                        }
                    } catch (Exception ignore) {

                    }
                }
            });
            totalTimeText = (TextView) playerView.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_total_time"));
        }

        /**
         * Builds the overlay, a spinner, and an error page, then exactly one player. Children go
         * into rootLayout in the order player, spinner, error page, so the error page draws on top
         * in the FrameLayout.
         */
        @SuppressLint("WrongConstant")
        private void initPlayer(View v) {
            FrameLayout rootLayout = (FrameLayout) v.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_root_layout"));
            //显示控制视图
            View playerView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(),"t4f_aics_video_player_layout"), null);
            initVideoViews(playerView);
            //加载动画
            loadingView = new VideoLoadingView(getContext());
            // The spinner is a 50 dp square centred in the root.
            loadingView.setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.dpToPx(50f), DensityUtil.dpToPx(50f), Gravity.CENTER));
            //错误页面
            errorLayout = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(),"t4f_aics_video_player_error_layout"), null);
            ImageView errorBackButton = (ImageView) errorLayout.findViewById(ResourceUtil.getViewId(getContext(),"t4f_aics_video_player_error_back"));
            errorBackButton.setOnClickListener(v1 -> onErrorBackClick(v1));
            if (DeviceUtils.isExoPlayerEnabled()) {
                //加载播放器
                exoPlayerView = new PlayerView(getContext());
                // The built-in controller is turned off, and the custom overlay is added as a
                // child instead.
                exoPlayerView.setUseController(false);
                // -1 is MATCH_PARENT for both dimensions, so the video fills the root.
                exoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                exoPlayerView.setBackgroundColor(Color.parseColor("#000000"));
                exoPlayerView.setOnClickListener(v12 -> onPlayerClick(v12));
                rootLayout.addView(exoPlayerView);
                //添加播放控制视图
                exoPlayerView.addView(playerView);
                D0_2 player = new D0_2.a_2(getContext()).a();
                player.E(new Player.Listener() {
                    // Reacts to playback state changes: buffering, ready, ended
                    @Override
                    public void L(int playbackState) {
                        // Each playback state sets the spinner and the overlay. STATE_IDLE is
                        // treated as a failure and shows the error page.
                        switch (playbackState) {
                            case Player.STATE_BUFFERING:
                                loadingView.setVisibility(View.VISIBLE);
                                startCenterButton.setVisibility(View.GONE);
                                break;
                            case Player.STATE_IDLE:
                                loadingView.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                break;
                            case Player.STATE_READY:
                                loadingView.setVisibility(View.GONE);
                                showControls(player);
                                break;
                            case Player.STATE_ENDED:
                                loadingView.setVisibility(View.GONE);
                                // Sets the current-time label to the full duration, because
                                // onPlaybackEnded stops polling and would otherwise leave the last
                                // polled value.
                                currentTimeText.setText(AppUtils.formatTime(player.getDuration()));
                                onPlaybackEnded();
                                break;
                        }
                    }
                });
                exoPlayerView.setPlayer(player);
                // The media URI is taken from getTitle(), the same string that photo pages and the
                // preview image load.
                player.o0(MediaItem.fromUri(mediaInfo.getTitle()));
                player.b();
            } else {
                videoView = new VideoView(getContext());
                videoView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                videoView.setUrl(mediaInfo.getTitle());
                videoView.l(new BaseVideoView.b_2() {
                    // Reacts to the VideoView's play state codes
                    @Override
                    public void a(int playState) {
                        // Each integer play state sets the spinner, the error page or the
                        // controls. Codes 0 and 4 do nothing, -1 shows the error page, and 5 runs
                        // the end-of-playback reset.
                        switch (playState) {
                            case 0:
                                break;
                            case 3:
                                showControls(null);
                                break;
                            case 4:
                                break;
                            case 1:
                            case 6:
                                loadingView.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                            case 7:
                                loadingView.setVisibility(View.GONE);
                                break;
                            case -1:
                                loadingView.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                onPlaybackEnded();
                                break;
                        }
                    }
                });
                videoView.setOnClickListener(v1 -> onVideoViewClick(v1));
                //显示预览图片
                showPreviewImage();
                // The overlay goes inside the VideoView and the VideoView goes into the root, so
                // the controls sit over the video surface.
                videoView.addView(playerView);
                rootLayout.addView(videoView);
            }
            //添加加载动画
            rootLayout.addView(loadingView);
            //添加错误页面
            rootLayout.addView(errorLayout);
            // The error page stays hidden until a player reports a failure.
            errorLayout.setVisibility(View.GONE);
        }

        /**
         * Used only on the VideoView path. showControls(null) hides the centre button and starts
         * polling, so the centre button must be made visible after that call for the page to open
         * with a play prompt.
         */
        private void showPreviewImage() {
            previewImage.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(mediaInfo.getTitle())
                    .into(previewImage);
            showControls(null);
            startCenterButton.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }

        private void onBackClick(View v) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

        private void toggleOrientation(View v) {
            if (getActivity() != null) {
                // Any requested orientation other than landscape, including unspecified, switches
                // to landscape. Only landscape switches back to portrait.
                getActivity().setRequestedOrientation(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        private void onStartCenterClick(View v) {
            togglePlayback();
        }

        private void onVideoBackClick(View v) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

        private void onStartBottomClick(View v) {
            togglePlayback();
        }

        private void onErrorBackClick(View v) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

        /**
         * Handles taps on the ExoPlayer view. Taps are ignored while the error page is visible;
         * otherwise both bars toggle based on whether the bottom bar is visible. When the bars are
         * shown, the auto-hide is scheduled only if the player's g() check is true; otherwise the
         * centre button appears and the bars stay until the next tap.
         */
        private void onPlayerClick(View v) {
            try {
                if (errorLayout.isShown()) return;
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    startCenterButton.setVisibility(View.GONE);
                    // Removes any pending hide so that an older scheduled hide cannot cut short
                    // the next time the bars are shown.
                    hideHandler.removeCallbacks(hideRunnable);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (exoPlayerView.getPlayer() != null && exoPlayerView.getPlayer().g()) {
                        hideHandler.postDelayed(hideRunnable, 5000);
                    } else {
                        startCenterButton.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ignore) {
            }
        }

        private void onVideoViewClick(View v) {
            try {
                if (errorLayout.isShown()) return;
                // Besides the error-page check, taps are also ignored while the VideoView reports
                // play state 1.
                if (videoView.getCurrentPlayState() == 1) return;
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    startCenterButton.setVisibility(View.GONE);
                    hideHandler.removeCallbacks(hideRunnable);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    if (videoView != null && videoView.g()) {
                        hideHandler.postDelayed(hideRunnable, 5000);
                    } else {
                        startCenterButton.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * Resets the overlay to its idle look: controls visible, play icon shown, auto-hide and
         * polling stopped. The bar is forced to 100 because the last poll may have landed just
         * short of the end.
         */
        private void onPlaybackEnded() {
            try {
                startCenterButton.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                // Icons are looked up by name in the app package's mipmap resources at runtime.
                startBottomButton.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                hideHandler.removeCallbacks(hideRunnable);
                progressHandler.removeCallbacks(progressRunnable);
                progressSeekBar.setProgress(100);
            } catch (Exception ignore) {
            }
        }

        /**
         * Shared by both players, where a null player means use videoView. It shows the controls,
         * picks the pause or play icon from the g() check, and refreshes the progress once right
         * away. It then schedules the auto-hide and starts the polling chain.
         */
        private void showControls(D0_2 player) {
            try {
                backLayout.setVisibility(View.VISIBLE);
                screenRotateButton.setVisibility(View.VISIBLE);
                startCenterButton.setVisibility(View.GONE);
                startBottomButton.setVisibility(View.VISIBLE);
                progressSeekBar.setVisibility(View.VISIBLE);
                if (player != null){
                    if (player.g()) {
                        startBottomButton.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getContext().getPackageName()));
                    } else {
                        startBottomButton.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                    }
                    updateProgress(player.getCurrentPosition(), player.getDuration());
                } else {
                    if (videoView.g()) {
                        startBottomButton.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getContext().getPackageName()));
                    } else {
                        startBottomButton.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                    }
                    updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
                }
                hideHandler.postDelayed(hideRunnable, 5000);
                // Posts immediately; the runnable then reposts itself every 200 ms.
                progressHandler.post(progressRunnable);
            } catch (Exception ignore) {
            }
        }

        /**
         * Serves both play buttons. Pausing shows the centre button and cancels the auto-hide;
         * resuming hides the centre button and schedules the hide for 5000 ms later.
         */
        private void togglePlayback() {
            try {
                if (DeviceUtils.isExoPlayerEnabled()) {
                    if (exoPlayerView.getPlayer() != null) {
                        if (exoPlayerView.getPlayer().g()) {
                            exoPlayerView.getPlayer().a();
                            startBottomButton.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                            startCenterButton.setVisibility(View.VISIBLE);
                            hideHandler.removeCallbacks(hideRunnable);
                        } else {
                            // After playback has ended, seeking to 0 makes the next play start
                            // from the beginning instead of staying at the end.
                            if (exoPlayerView.getPlayer().G() == Player.STATE_ENDED) {
                                exoPlayerView.getPlayer().seekTo(0);
                            }
                            exoPlayerView.getPlayer().B(true);
                            startBottomButton.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getContext().getPackageName()));
                            startCenterButton.setVisibility(View.GONE);
                            hideHandler.postDelayed(hideRunnable, 5000);
                        }
                    }
                } else {
                    // Hides the preview image on every toggle in the VideoView branch, so it stops
                    // covering the video once the user interacts.
                    previewImage.setVisibility(View.GONE);
                    if (videoView != null) {
                        if (videoView.g()) {
                            videoView.a();
                            startBottomButton.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                            startCenterButton.setVisibility(View.VISIBLE);
                            hideHandler.removeCallbacks(hideRunnable);
                        } else {
                            // State 5, the same code that makes the listener run onPlaybackEnded,
                            // gets a w() call before start().
                            if (videoView.getCurrentPlayState() == 5) {
                                videoView.w();
                            }
                            videoView.start();
                            startBottomButton.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getContext().getPackageName()));
                            startCenterButton.setVisibility(View.GONE);
                            hideHandler.postDelayed(hideRunnable, 5000);
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * Writes both time labels, then the position as a percentage: 36000 of 90000 sets the bar
         * to 36000 * 100 / 90000 = 40. A duration of 0 makes the long division throw
         * ArithmeticException after the labels are set; the catch swallows it, and the bar keeps
         * its previous value.
         */
        private void updateProgress(long position, long duration) {
            try {
                currentTimeText.setVisibility(View.VISIBLE);
                currentTimeText.setText(AppUtils.formatTime(position));
                totalTimeText.setVisibility(View.VISIBLE);
                totalTimeText.setText(AppUtils.formatTime(duration));
                progressSeekBar.setProgress((int) (position * 100 / duration));
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onDestroy() {
            // For ExoPlayer, releases the player and detaches it from the view; for VideoView,
            // calls a() and then w(). Both handler chains are then removed, so neither runnable
            // touches views after the fragment is destroyed.
            super.onDestroy();
            try {
                if (DeviceUtils.isExoPlayerEnabled()) {
                    if (exoPlayerView != null && exoPlayerView.getPlayer() != null) {
                        exoPlayerView.getPlayer().release();
                        exoPlayerView.setPlayer(null);
                    }
                } else {
                    if (videoView != null) {
                        videoView.a();
                        videoView.w();
                    }
                }
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hideRunnable);
                }
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                }
            } catch (Exception ignore) {
            }
        }


        @Override
        public void onPause() {
            super.onPause();
            try {
                // Only video pages have player views, so photo pages skip this block. The active
                // player is paused and the icons are reset, so that returning to the page shows a
                // play prompt.
                if (mediaInfo.isChecked()) {
                    if (DeviceUtils.isExoPlayerEnabled()) {
                        if (exoPlayerView != null && exoPlayerView.getPlayer() != null) {
                            exoPlayerView.getPlayer().a();
                        }
                    } else {
                        // The VideoView is paused only when its g() check is true.
                        if (videoView != null && videoView.g()) {
                            videoView.a();
                        }
                    }
                    startBottomButton.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                    startCenterButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            try {
                // Shows both bars again on resume. No auto-hide is scheduled here, so they stay
                // until a tap or a playback toggle.
                if (mediaInfo.isChecked()) {
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignore) {
            }
        }
    }

}
