/*
 * Supplies the picker's single-crop controller view: getLayoutId names its layout, c looks up the
 * back and complete views and routes back taps to d(), e sets the crop image's bottom margin, and
 * f paints the status bar black.
 */
package com.renrovan.aics.imageselector;

import app.ui.util.StatusBarHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

import y5.f_2;
import y5.g_2;

public class ImageSelectorCropView extends SingleCropControllerView {
    private ImageView backView;
    /**
     * Stays null until c has run, so getCompleteView returns null before then.
     */
    private ImageView completeView;

    public ImageSelectorCropView(Context context) {
        super(context);
    }

    @Override
    public void e(CropImageView cropImageView, ViewGroup.MarginLayoutParams marginLayoutParams) {
        marginLayoutParams.bottomMargin = a(60.0f);
    }

    @Override
    protected int getLayoutId() {
        return g_2.h;
    }

    @Override
    public View getCompleteView() {
        return completeView;
    }

    @Override
    protected void c(View view) {
        backView = view.findViewById(f_2.f);
        completeView = view.findViewById(f_2.g);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageSelectorCropView.this.d();
            }
        });
    }

    @Override
    public void f() {
        // The context must be an Activity, or the cast throws ClassCastException.
        StatusBarHelper.setStatusBarColor((Activity) getContext(), Color.BLACK);
    }
}
