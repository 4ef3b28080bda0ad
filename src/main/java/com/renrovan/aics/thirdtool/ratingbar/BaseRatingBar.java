package com.renrovan.aics.thirdtool.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Five stars; a touch rates up to the touched star, never below the minimum. */
public class BaseRatingBar extends View {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rating;
    private float minimumStars;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float value, boolean fromUser) {
        // The rating is kept between minimumStars and 5. The listener is told on every set, even
        // when the value is unchanged.
        rating = Math.max(minimumStars, Math.min(STARS, value));
        invalidate();
        if (listener != null) {
            listener.onRatingChange(this, rating, fromUser);
        }
    }

    public float getRating() {
        return rating;
    }

    public void setMinimumStars(float minimumStars) {
        this.minimumStars = minimumStars;
        if (rating < minimumStars) {
            // Raising the minimum above the rating lifts the rating, and the listener hears it as
            // not from the user.
            setRating(minimumStars);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting rates. Returning true keeps the gesture coming, so ACTION_UP
        // arrives.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // For example, width 500 and x 230 give ceil(2.3) = 3 stars. A touch at x 0 gives 0,
            // which is then raised to the minimum.
            setRating((float) Math.ceil(event.getX() * STARS / getWidth()), true);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star takes a 40dp square, so the wanted width is five times that.
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) STARS;
        paint.setTextSize(getHeight() * 0.8f);
        for (int i = 0; i < STARS; i++) {
            // A fractional rating colours its partial star whole: 2.5 colours three.
            paint.setColor(i < rating ? Color.rgb(255, 180, 0) : Color.LTGRAY);
            canvas.drawText("\u2605", w * i + w / 2, getHeight() * 0.8f, paint);
        }
    }
}
