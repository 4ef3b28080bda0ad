/*
 * Builds GradientDrawable shapes with a fill, corner radius and optional stroke. It also gives a
 * CheckBox a left compound drawable that switches between a checked image and a default image,
 * built either from resource ids or from ready drawables.
 */
package app.ui.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

public abstract class DrawableUtils {
    public static Drawable createRoundedDrawable(int fillColor, float cornerRadius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(cornerRadius);
        shape.setColor(fillColor);
        return shape;
    }
    public static Drawable createStrokedDrawable(int fillColor, float cornerRadius, int strokeWidth, int strokeColor ) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
    /**
     * States are matched in the order they are added, so selected or checked is tried first. The
     * empty state set matches every state, so it must stay last as the fallback. The result goes
     * in the left slot with its intrinsic bounds.
     */
    public static void setCheckBoxDrawableResources(CheckBox item, int checkedDrawableId, int defaultDrawableId) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, item.getResources().getDrawable(checkedDrawableId));
        states.addState(new int[]{android.R.attr.state_checked}, item.getResources().getDrawable(checkedDrawableId));
        states.addState(new int[]{}, item.getResources().getDrawable(defaultDrawableId));
        item.setCompoundDrawablesWithIntrinsicBounds(states, null,null,null);
    }
    /**
     * Uses the same state order as the resource-id variant, with the one checkedDrawable object
     * serving both the selected and the checked entries.
     */
    public static void setCheckBoxDrawables(CheckBox item, Drawable checkedDrawable, Drawable defaultDrawable) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, checkedDrawable);
        states.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        states.addState(new int[]{}, defaultDrawable);
        item.setCompoundDrawablesWithIntrinsicBounds(states, null, null, null);
    }
}
