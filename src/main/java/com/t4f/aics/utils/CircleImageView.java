/*
 * Draws the view's bitmap cropped to a circle. onMeasure forces a square view whose side is the
 * smaller measured dimension. onDraw scales the bitmap to cover that square, then composites it
 * with SRC_IN over a filled circle on an offscreen layer. Drawables that are not a BitmapDrawable
 * are drawn normally.
 */
package com.t4f.aics.utils;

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

public class CircleImageView extends AppCompatImageView {
    private Paint paint;
    private Xfermode xfermode;
    /**
     * Side of the square set in onMeasure; the circle is centred at diameter / 2 with that radius,
     * so it fills the view.
     */
    private int diameter;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * 画圆形图片
     */
    private void drawCircularBitmap(Canvas canvas, Bitmap bitmap) {
        // An offscreen layer makes SRC_IN blend only against the circle drawn below, not against
        // whatever the parent already drew on the canvas.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Cleared so the next draw's circle is painted normally; with SRC_IN still set, the circle
        // would blend against an empty layer and show nothing.
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        // 只保留新画的图形与原有图形重叠的部分
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured 200 x 120 becomes 120 x 120.
        diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(diameter, diameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!(getDrawable() instanceof BitmapDrawable)) {
            // A vector, color or other non-bitmap drawable is drawn as a plain image view would.
            super.onDraw(canvas);
            return;
        }
        Bitmap bmp = ((BitmapDrawable) getDrawable()).getBitmap();
        if (bmp != null) {
            bmp = scaleBitmap(bmp, getWidth(), getHeight());
            drawCircularBitmap(canvas, bmp);
        }
    }

    private Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        int width = src.getWidth();
        int height = src.getHeight();

        // 计算缩放比例
        final float scale = Math.max((float) dstWidth / width, (float) dstHeight / height);
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }
}
