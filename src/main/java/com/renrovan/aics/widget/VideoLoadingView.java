package com.renrovan.aics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import aics.AicsUtils;

/** The spinner over a video while it loads: a turning white arc. */
public class VideoLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public VideoLoadingView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3dp.
        paint.setStrokeWidth(AicsUtils.dpToPx(context, 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc is inset by the stroke width so its edges aren't clipped by the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            // The arc turns 10 degrees per roughly 16ms frame, about one turn each 0.6s. Once the
            // view is not visible, no next frame is posted.
            angle = (angle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
