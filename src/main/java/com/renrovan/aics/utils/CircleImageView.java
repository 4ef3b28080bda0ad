package com.renrovan.aics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Renders its drawable cropped to a circle whose diameter is the smaller measured side, so the
 * view is always square.
 */
public class CircleImageView extends AppCompatImageView {

    private Paint paint;
    private Xfermode xfermode;
    private int diameter;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 200x120 measure becomes 120x120; the circle in onDraw relies on width and height being
        // equal.
        diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(diameter, diameter);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        // SRC_IN keeps source pixels only where the destination already has pixels, so the bitmap
        // survives only inside the circle drawn first.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() instanceof BitmapDrawable) {
            // Only a BitmapDrawable is cropped to a circle; any other drawable, such as a vector
            // or color drawable, is drawn as a plain image view would draw it.
            Bitmap outBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            if (outBitmap != null) {
                outBitmap = scaleBitmap(outBitmap, getWidth(), getHeight());
                drawCircularBitmap(canvas, outBitmap);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleX = (float) targetWidth / bitmapWidth;
        float scaleY = (float) targetHeight / bitmapHeight;
        // The larger factor makes the bitmap cover the whole view, cropping the overflow: a 100x50
        // bitmap in a 120x120 view scales by 2.4 to 240x120. A zero-sized view gives scale 0,
        // which createBitmap rejects.
        float scale = Math.max(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    // Draws the circle as a mask on a separate layer, then keeps only the bitmap pixels inside it
    private void drawCircularBitmap(Canvas canvas, Bitmap bitmap) {
        // The separate layer limits SRC_IN to the circle drawn here; without it the bitmap would
        // be masked against whatever is already on the canvas.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        int d = diameter;
        canvas.drawCircle(d / 2, d / 2, d / 2, paint);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The mask circle must be drawn without the transfer mode on the next pass
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }
}
