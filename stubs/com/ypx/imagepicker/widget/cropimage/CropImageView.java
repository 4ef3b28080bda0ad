/*
 * Stand-in for the ypx ImagePicker library (not served by Maven Central): the zoomable image view
 * of the photo previews. Pinching scales the picture between 1x and the maximum scale.
 */
package com.ypx.imagepicker.widget.cropimage;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private float maxScale = 4f;
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                setScale(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getScale() {
        return scale;
    }

    /** Scales the picture about the point (x, y), within 1x and the maximum scale. */
    public void setScale(float newScale, float x, float y) {
        scale = Math.max(1f, Math.min(maxScale, newScale));
        setScaleType(ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, x, y);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    /** Cropping controls and their guide lines: a preview shows none. */
    public void setBounceEnable(boolean enable) {
    }

    public void setShowImageRectLine(boolean show) {
    }

    public void setCanShowTouchLine(boolean show) {
    }

    /** Called by the previews between the settings above; nothing to do for a plain zoom view. */
    public void r0() {
    }
}
