package com.renrovan.aics.thirdtool.ratingbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of star (or heart, thumb) pictures for the questionnaire scales. A touch rates up to the
 * touched picture; on a half-point scale the touch is reported as "ended" so that the caller can
 * offer the half and the full value.
 */
public class NewBaseRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(NewBaseRatingBar ratingBar, float rating, boolean fromUser, boolean isEnd);
    }

    private final List<ImageView> partialViews = new ArrayList<>();
    private Drawable emptyDrawable, filledDrawable;
    private boolean half, clearRatingEnabled = true;
    private int starPadding;
    private float rating, compareRating;
    private OnRatingChangeListener listener;

    public NewBaseRatingBar(Context context) {
        this(context, null);
    }

    public NewBaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
        // Before setNumStars there are no pictures, so this only stores the drawable.
        updateRating(rating);
    }

    public void setFilledDrawable(Drawable drawable) {
        filledDrawable = drawable;
        updateRating(rating);
    }

    public void setHalf(boolean half) {
        this.half = half;
    }

    public void setStarPadding(int padding) {
        starPadding = padding;
        for (ImageView view : partialViews) {
            view.setPadding(padding, padding, padding, padding);
        }
    }

    public void setClearRatingEnabled(boolean enabled) {
        clearRatingEnabled = enabled;
    }

    public void setNumStars(int count) {
        removeAllViews();
        partialViews.clear();
        // Each picture takes a 36dp square.
        int size = Math.round(36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getContext());
            view.setPadding(starPadding, starPadding, starPadding, starPadding);
            addView(view, new LayoutParams(size, size));
            partialViews.add(view);
        }
        // The rating is re-clamped to the new count: a rating of 5 with three pictures becomes 3.
        updateRating(rating);
    }

    /** The pictures, one per star, left to right. */
    public List<ImageView> getPartialViews() {
        // This returns the list the bar itself draws into, not a copy.
        return partialViews;
    }

    public float getRating() {
        return rating;
    }

    /** The settled rating that a touch is compared with: touching it again clears it, when clearing is on. */
    public void setCompareRating(float rating) {
        compareRating = rating;
    }

    /**
     * Set from code, so the listener gets fromUser false and isEnd false.
     */
    public void setRating(float rating) {
        updateRating(rating);
        if (listener != null) {
            listener.onRatingChange(this, this.rating, false, false);
        }
    }

    /** Shows a rating without telling the listener. */
    public void updateRating(float rating) {
        // The rating is kept between 0 and the picture count; with no pictures it is always 0.
        this.rating = Math.max(0, Math.min(partialViews.size(), rating));
        for (int i = 0; i < partialViews.size(); i++) {
            // There is no partial picture; ceil fills 2.5 as three.
            partialViews.get(i).setImageDrawable(i < Math.ceil(this.rating) ? filledDrawable : emptyDrawable);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other events are consumed so that ACTION_UP still arrives. With no pictures, touches do
        // nothing.
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() <= 0 || partialViews.isEmpty()) {
            return true;
        }
        // For example, five pictures, width 500 and x 120 give ceil(1.2) = 2.
        float touched = (float) Math.ceil(event.getX() * partialViews.size() / getWidth());
        // A touch at the left edge would give 0 and one past the right edge too many; both are
        // clamped into 1..count.
        touched = Math.max(1, Math.min(partialViews.size(), touched));
        // Touching the settled rating again clears it to 0. compareRating then becomes 0, so the
        // next touch rates again.
        if (clearRatingEnabled && touched == compareRating) {
            touched = 0;
        }
        compareRating = touched;
        updateRating(touched);
        if (listener != null) {
            // isEnd is simply the half flag, whatever was touched.
            listener.onRatingChange(this, touched, true, half);
        }
        return true;
    }
}
