/*
 * Builds the controls layered over a media preview: a number badge that toggles selection of the
 * shown item, a send button with a count, a horizontal strip of selected thumbnails that supports
 * dragging, and inline play controls for video items. f() stores the config, presenter and
 * selected list, then wires the strip and the click handlers. e() builds one player view per video
 * item, choosing ExoPlayer or DKVideoPlayer by ScreenUtils.isStateUnset(), and records it in one
 * of two lists. g() runs on each page change: it updates the current item, badge and strip, then
 * resets every player view created so far. The selected list is mutated by the badge click and
 * read by every refresh.
 */
package com.renrovan.aics.imageselector;

import theme.Drawables;

import app.ui.swipe.DragSwipeCallback;
import app.ui.util.DrawableUtils;
import app.ui.util.ScreenUtils;
import app.ui.util.StatusBarHelper;

import aics.ResourceUtils;

import metrics.DensityUtils;

import picker.Ids;
import picker.Layouts;

import adapter.SelectedThumbnailAdapter;
import config.MultiSelectConfig;
import config.SelectConfig;
import presenter.PickerPresenter;
import uiconfig.UiConfig;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.D0_2;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.views.base.PreviewControllerView;

import java.util.ArrayList;

import xyz.doikki.videoplayer.player.VideoView;

public class MediaPreviewView extends PreviewControllerView {
    private LinearLayout originalLayout;
    private TextView selectNumberView;
    private Button sendButton;
    private LinearLayout checkBar;
    private FrameLayout bottomLayout;
    private RecyclerView thumbnailList;
    private SelectedThumbnailAdapter thumbnailAdapter;
    /**
     * Chosen items in selection order. An item's index plus one is its badge number, and the list
     * size drives the send button label. The same reference is handed to the thumbnail adapter.
     */
    private ArrayList<ImageItem> selectedItems;
    private ImageItem currentItem;
    /**
     * Position of the shown item, set by g() and passed to e0 when the badge adds the item.
     */
    private int currentPosition;
    private SelectConfig selectConfig;
    private PickerPresenter exceedListener;
    /**
     * Every ExoPlayer view built by e(), in creation order. This class never removes entries, so
     * g() resets all of them on each page change.
     */
    private ArrayList<PlayerView> exoPlayerViews = new ArrayList<>();
    /**
     * Every VideoView built by e(), kept for the same reset in g() as the ExoPlayer list.
     */
    private ArrayList<VideoView> ijkPlayerViews = new ArrayList<>();

    public MediaPreviewView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.preview_controller;
    }

    @Override
    protected void c(View view) {
        // These fields must be set before f() runs, because initRecyclerView and bindListeners
        // dereference them without null checks.
        checkBar = view.findViewById(Ids.check_bar);
        originalLayout = view.findViewById(Ids.original_layout);
        bottomLayout = view.findViewById(Ids.bottom_layout);
        sendButton = view.findViewById(Ids.send_button);
        selectNumberView = view.findViewById(Ids.select_number);
        thumbnailList = view.findViewById(Ids.thumbnail_list);
    }

    @Override
    public void i() {

    }

    @Override
    public View getCompleteView() {
        // The send button serves as the completion view.
        return sendButton;
    }

    @Override
    public void f(SelectConfig selectconfig, PickerPresenter listener, UiConfig puiConfig, ArrayList<ImageItem> selected) {
        // These must be stored first: initRecyclerView passes selectedItems and exceedListener to
        // the adapter, and the click handlers read selectConfig.
        this.selectConfig = selectconfig;
        this.exceedListener = listener;
        this.selectedItems = selected;
        initRecyclerView();
        bindListeners();

        // Both bars get cutout padding from ScreenUtils according to immersive mode, with their
        // current bottom padding passed as the base value.
        ScreenUtils.applyDisplayCutoutPadding(checkBar, selectconfig.isImmersive(), checkBar.getPaddingBottom());
        ScreenUtils.applyDisplayCutoutPadding(bottomLayout, selectconfig.isImmersive(), bottomLayout.getPaddingBottom());
    }

    @Override
    public View e(Fragment fragment, ImageItem item, PickerPresenter onExceedListener) {
        // Only items for which U() returns true get a player view here; all others fall through to
        // the base implementation.
        if (item.U()) {
            // Videos are shown either in an ExoPlayer view or in a DKVideoPlayer view
            if (ScreenUtils.isStateUnset()) {
                PlayerView playerView = new PlayerView(getContext());
                // The built-in controller is turned off because setupExoPlayer overlays its own
                // play button. The player is built, given a media item made from the item's k()
                // value, and g() is called on it before the controls are attached.
                playerView.setUseController(false);
                D0_2 exoPlayer = new D0_2.a_2(getContext()).a();
                playerView.setPlayer(exoPlayer);
                exoPlayer.o0(MediaItem.d(item.k()));
                exoPlayer.g();
                setupExoPlayer(playerView);
                // Recorded so that g() can reset this view when the page changes.
                exoPlayerViews.add(playerView);
                return playerView;
            }
            VideoView videoView = new VideoView(getContext());
            // This path uses the item's n field both as the player url and as the preview image
            // source.
            videoView.setUrl(item.n);
            setupIjkPlayer(videoView, item.n);
            ijkPlayerViews.add(videoView);
            return videoView;
        }
        return super.e(fragment, item, onExceedListener);
    }

    /**
     * Overlays a centered 55 dp play button on the player view. Tapping it calls a() when i() is
     * true and shows the play drawable. Otherwise it calls D(true) and shows the pause drawable,
     * first calling h(0) if the state is STATE_ENDED. Tapping the player view toggles the button.
     * Nothing is added when the view has no player.
     */
    private void setupExoPlayer(PlayerView playerView) {
        try {
            Player player = playerView.getPlayer();
            if (player != null) {
                Button playButton = new Button(getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(55.0F), DensityUtils.dpToPx(55.0F));
                params.gravity = Gravity.CENTER;
                playButton.setLayoutParams(params);
                playButton.setBackground(ResourceUtils.getMipmapDrawable(getContext(), "tgs_aics_img_picker_play"));
                playButton.setOnClickListener(v -> {
                    if (player.i()) {
                        player.a();
                        playButton.setBackground(ResourceUtils.getMipmapDrawable(MediaPreviewView.this.getContext(), "tgs_aics_img_picker_play"));
                    } else {
                        if (playerView.getPlayer().I() == Player.STATE_ENDED) {
                            playerView.getPlayer().h(0);
                        }
                        playerView.getPlayer().D(true);
                        playButton.setBackground(ResourceUtils.getMipmapDrawable(MediaPreviewView.this.getContext(), "tgs_aics_img_picker_pause"));
                        // The button is hidden after 3000 ms only if i() still returns true then,
                        // so it stays visible if i() has turned false meanwhile.
                        new Handler().postDelayed(() -> {
                            if (player.i()) {
                                playButton.setVisibility(GONE);
                            }
                        }, 3000);
                    }
                });
                playerView.addView(playButton);
                playerView.setOnClickListener(v -> {
                    if (playButton.getVisibility() == View.VISIBLE) {
                        playButton.setVisibility(View.GONE);
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(() -> {
                            if (player.i()) {
                                playButton.setVisibility(GONE);
                            }
                        }, 3000);
                    }
                });
                // On STATE_ENDED the button returns to the play drawable and is shown, so the next
                // tap takes the h(0) path.
                player.G(new Player.Listener() {
                    @Override
                    public void L(int playbackState) {
                        if (playbackState == Player.STATE_ENDED) {
                            playButton.setBackground(ResourceUtils.getMipmapDrawable(MediaPreviewView.this.getContext(), "tgs_aics_img_picker_play"));
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the same controls for a VideoView. First it adds a full-size FIT_CENTER image, loaded
     * by Glide from videoUrl. The image is added before the button, so the button is drawn on top
     * of it.
     */
    private void setupIjkPlayer(VideoView videoView, String videoUrl) {
        if (videoView != null) {
            try {
                ImageView previewImage = new ImageView(getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.t(getContext()).u(videoUrl).z0(previewImage);
                videoView.addView(previewImage, params);
                Button playButton = new Button(getContext());
                FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(
                        DensityUtils.dpToPx(55.0F),
                        DensityUtils.dpToPx(55.0F)
                );
                btnParams.gravity = Gravity.CENTER;
                playButton.setLayoutParams(btnParams);
                playButton.setBackground(ResourceUtils.getMipmapDrawable(getContext(), "tgs_aics_img_picker_play"));
                playButton.setOnClickListener(v -> {
                        // Every tap, in either branch, hides the preview image 200 ms later. g()
                        // shows it again on the next page change.
                        new Handler().postDelayed(() -> previewImage.setVisibility(View.GONE),200);

                    if (videoView.i()) {
                        videoView.a();
                        playButton.setBackground(ResourceUtils.getMipmapDrawable(MediaPreviewView.this.getContext(), "tgs_aics_img_picker_play"));
                    } else {
                        // w() is called before start() only when the player reports
                        // STATE_PLAYBACK_COMPLETED.
                        if (videoView.getCurrentPlayState() == videoView.STATE_PLAYBACK_COMPLETED) {
                            videoView.w();
                        }
                        videoView.start();
                        playButton.setBackground(ResourceUtils.getMipmapDrawable(MediaPreviewView.this.getContext(), "tgs_aics_img_picker_pause"));
                        new Handler().postDelayed(() -> {
                            if (videoView.i()) {
                                playButton.setVisibility(GONE);
                            }
                        }, 3000);
                    }
                });
                videoView.addView(playButton);
                videoView.setOnClickListener(v -> {
                    if (playButton.getVisibility() == View.VISIBLE) {
                        playButton.setVisibility(View.GONE);
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(() -> {
                            if (videoView.i()) {
                                playButton.setVisibility(GONE);
                            }
                        }, 3000);
                    }
                });
                // Mirrors the ExoPlayer listener: on STATE_PLAYBACK_COMPLETED the play drawable
                // comes back and the button is shown.
                videoView.l(new xyz.doikki.videoplayer.player.BaseVideoView.b_2() {
                    @Override
                    public void a(int playbackState) {
                        if (playbackState == videoView.STATE_PLAYBACK_COMPLETED) {
                            playButton.setBackground(ResourceUtils.getMipmapDrawable(MediaPreviewView.this.getContext(), "tgs_aics_img_picker_play"));
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called with the new page. It stores the position and item, then refreshes the strip
     * highlight before the badge and send button. Finally it resets each stored player view of the
     * kind e() currently creates.
     */
    @Override
    public void g(int position, ImageItem currentItem, int total) {
        this.currentPosition = position;
        this.currentItem = currentItem;
        refreshCurrentItem();
        updateSelectionState();
        try {
            // The same ScreenUtils.isStateUnset() test used in e() picks which list to walk.
            if (ScreenUtils.isStateUnset()) {
                for (PlayerView playerView : getExoPlayerViews()) {
                    if (playerView != null && playerView.getPlayer() != null) {
                        // Each stored player gets h(0) and then a(). Its Button child, added by
                        // setupExoPlayer, is reset to the play drawable and made visible.
                        playerView.getPlayer().h(0);
                        playerView.getPlayer().a();
                        for (int i = 0; i < playerView.getChildCount(); i++) {
                            View child = playerView.getChildAt(i);
                            if (child instanceof Button) {
                                child.setBackground(ResourceUtils.getMipmapDrawable(getContext(), "tgs_aics_img_picker_play"));
                                child.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else {
                for (xyz.doikki.videoplayer.player.VideoView videoView : getIjkPlayerViews()) {
                    if (videoView != null) {
                        // Each VideoView gets w(). Its button is restored the same way, and its
                        // ImageView child, the Glide preview, is shown again.
                        videoView.w();
                        for (int i = 0; i < videoView.getChildCount(); i++) {
                            View child = videoView.getChildAt(i);
                            if (child instanceof Button) {
                                child.setBackground(ResourceUtils.getMipmapDrawable(getContext(), "tgs_aics_img_picker_play"));
                                child.setVisibility(View.VISIBLE);
                            } else if (child instanceof ImageView) {
                                child.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void bindListeners() {
        // Worked example with a max of 9 and 9 items already selected. Tapping an unselected item
        // under a MultiSelectConfig with mode 0 clears the list and adds only this item, so the
        // badge reads 1. Under any other config the presenter shows the over-max tip and the list
        // is unchanged.
        selectNumberView.setOnClickListener(v -> {
            if (selectedItems.contains(currentItem)) {
                selectedItems.remove(currentItem);
            } else {
                if (selectedItems.size() >= selectConfig.getMaxCount()) {
                    // In single-select mode the current item replaces the selection
                    if (selectConfig instanceof MultiSelectConfig && ((MultiSelectConfig) selectConfig).getSelectMode() == 0) {
                        selectedItems.clear();
                        selectedItems.add(currentItem);
                        updateSelectionState();
                        refreshCurrentItem();
                        return;
                    }
                    exceedListener.showOverMaxCountTip(getContext(), selectConfig.getMaxCount());
                    return;
                }
                if (!selectedItems.contains(currentItem)) {
                    selectedItems.add(currentItem);
                    // As the item is added, currentPosition is passed to e0 on it. i() is called
                    // if the check bar is hidden.
                    currentItem.e0(currentPosition);
                    if (checkBar.getVisibility() == GONE) {
                        i();
                    }
                }
            }
            updateSelectionState();
        });
        // Taps on the original layout call d().
        originalLayout.setOnClickListener(v -> d());
    }

    private void initRecyclerView() {
        // The ItemTouchHelper is built with a DragSwipeCallback over the same adapter and attached
        // to the strip through m().
        thumbnailList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        thumbnailAdapter = new SelectedThumbnailAdapter(selectedItems, exceedListener);
        thumbnailList.setAdapter(thumbnailAdapter);
        DragSwipeCallback dragSwipeCallback = new DragSwipeCallback(thumbnailAdapter);
        new ItemTouchHelper(dragSwipeCallback).m(thumbnailList);
    }

    private void refreshCurrentItem() {
        // The adapter is told about the current item in every case. A1 is called with its index
        // only when the item is selected, since indexOf would return -1 otherwise.
        thumbnailAdapter.setCurrentItem(currentItem);
        if (selectedItems.contains(currentItem)) {
            thumbnailList.A1(selectedItems.indexOf(currentItem));
        }
    }

    private void updateSelectionState() {
        // The badge shows the 1-based selection order; for example, an item at index 2 shows "3".
        // The stroked background uses a fixed fill color, the results of a(30) and a(1), and
        // white. r1(index) is then called on the strip. An unselected item gets empty text and the
        // unselected background.
        int index = selectedItems.indexOf(currentItem);
        if (index >= 0) {
            selectNumberView.setText(String.format("%d", index + 1));
            Drawable strokedDrawable = DrawableUtils.createStrokedDrawable(
                    Color.parseColor("#038CF4"), a(30), a(1), Color.WHITE);
            selectNumberView.setBackground(strokedDrawable);
            thumbnailList.r1(index);
        } else {
            selectNumberView.setText("");
            selectNumberView.setBackground(getResources().getDrawable(Drawables.unselected_number_background));
        }
        // Worked example with 3 selected of a max of 9: the button shows the send string followed
        // by "(3/9)" and is enabled. An empty list shows the plain send string and disables the
        // button.
        if (selectedItems == null || selectedItems.size() == 0) {
            sendButton.setText(ResourceUtils.getStringRes(getContext(), "tgs_aics_send"));
            sendButton.setEnabled(false);
        } else {
            String textFormat = String.format("%s(%d/%d)", ResourceUtils.getStringRes(getContext(), "tgs_aics_send"),
                    selectedItems.size(), selectConfig.getMaxCount());
            sendButton.setText(textFormat);
            sendButton.setEnabled(true);
        }
    }

    @Override
    public ArrayList<PlayerView> getExoPlayerViews() {
        // Returns the field itself, so callers see every view e() has added.
        return exoPlayerViews;
    }

    @Override
    public ArrayList<VideoView> getIjkPlayerViews() {
        return ijkPlayerViews;
    }

    @Override
    public void h() {
        // The context is cast to Activity, so this view must be created with an Activity context
        // or a ClassCastException is thrown here.
        StatusBarHelper.setStatusBar((Activity) getContext(), 0, false, true);
    }
}
