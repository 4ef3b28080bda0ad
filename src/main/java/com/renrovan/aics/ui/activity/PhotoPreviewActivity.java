/*
 * Shows one image, whose URL comes from the intent, in a zoomable crop view, with a progress bar
 * visible while Glide loads it. initViews finds the views and sets up the crop view for viewing
 * only: bounce on, guide lines off, zoom capped at 7x. It then gives Glide a custom
 * ImageViewTarget. That target's lifecycle callbacks show or hide the progress bar, and on success
 * they put the drawable into the view.
 */
package com.renrovan.aics.ui.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import app.ui.BaseActivity;

import com.ypx.imagepicker.widget.cropimage.CropImageView;

public class PhotoPreviewActivity extends BaseActivity {

    /**
     * Shared between initViews and the anonymous Glide target, which toggles it as loading starts,
     * fails or completes.
     */
    private ProgressBar progressBar;

    @Override
    protected String getLayoutName() {
        return "tgs_aics_activity_photo_preview";
    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewByName("tgs_aics_photo_preview_progress_bar");
        final String imageUrl = getIntent().getStringExtra("image_url");
        final CropImageView photoView = (CropImageView) findViewByName("tgs_aics_photo_preview");
        photoView.setBounceEnable(true);
        photoView.r0();
        photoView.setShowImageRectLine(false);
        photoView.setCanShowTouchLine(false);
        // Caps pinch zoom at seven times the fitted size.
        photoView.setMaxScale(7f);
        Glide.with(this).load(imageUrl).into(new ImageViewTarget<Drawable>(photoView) {
            @Override
            protected void setResource(@Nullable Drawable resource) {
                // Forwards to an empty method, so the base target's own image setting does nothing
                // and the drawable reaches the view only through showImage.
                setDrawableResource(resource);
            }

            protected void setDrawableResource(final Drawable resource) {
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                showImage(resource, transition);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure only the progress bar is hidden; the view keeps whatever it showed
                // before.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                progressBar.setVisibility(View.VISIBLE);
            }

            public void showImage(final Drawable resource, final Transition<? super Drawable> transition) {
                // Runs the base target's ready handling first; because setResource is empty, the
                // image still has to be set explicitly two lines below.
                super.onResourceReady(resource, transition);
                progressBar.setVisibility(View.GONE);
                photoView.setImageDrawable(resource);
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler, and behaves like the back button.
     */
    public void finish(final View view) {
        this.onBackPressed();
    }
}
