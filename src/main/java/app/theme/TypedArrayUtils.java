/*
 * Reads styled attribute values from TypedArray objects. For colors and drawables, a resource id
 * is first loaded through ResourceLoader, and the array's own getter is used when that yields
 * nothing. Dimensions follow theme attribute references, and text sizes are read from a text
 * appearance style and converted to pixels. Font scale is checked against two thresholds.
 */
package app.theme;

import app.resources.ResourceIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TintTypedArray;

import compat.ResourceLoader;

public abstract class TypedArrayUtils {
    @Nullable
    public static ColorStateList getColorStateList(
            @NonNull Context context, @NonNull TypedArray typedArray, int index) {
        // A reference is loaded through ResourceLoader. A literal color gives resource id 0, and a
        // null load also falls through, so in both cases the array's own getColorStateList
        // decides.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = ResourceLoader.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return typedArray.getColorStateList(index);
    }

    @Nullable
    public static ColorStateList getColorStateListCompat(
            @NonNull Context context, @NonNull TintTypedArray typedArray, int index) {
        // Same lookup order as getColorStateList, for a TintTypedArray.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = ResourceLoader.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return typedArray.getColorStateList(index);
    }

    private static int getComplexUnit(TypedValue typedValue) {
        return typedValue.getComplexUnit();
    }

    public static int getDimensionPixelSize(
            @NonNull Context context, @NonNull TypedArray attributes, int index, int defaultValue) {
        TypedValue value = new TypedValue();
        // A theme attribute reference is resolved against the current theme first.
        if (attributes.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            // A one-entry array holds the referenced attribute at index 0. If the theme does not
            // set it, the caller's default is returned. It is recycled before returning.
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{value.data});
            defaultValue = a.getDimensionPixelSize(0, defaultValue);
            a.recycle();
            return defaultValue;
        }

        // Plain dimensions and direct dimension resources are read straight from the array.
        return attributes.getDimensionPixelSize(index, defaultValue);
    }

    @Nullable
    public static android.graphics.drawable.Drawable getDrawable(
            @NonNull Context context, @NonNull TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                android.graphics.drawable.Drawable value =
                        ResourceLoader.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getDrawable(index);
    }

    /**
     * Returns index when it has a value, otherwise fallbackIndex. For example, (a, 3, 7) gives 7
     * if index 3 is unset.
     */
    static int getIndexIfPresent(
            @NonNull TypedArray typedArray, int index, int fallbackIndex) {
        return typedArray.hasValue(index) ? index : fallbackIndex;
    }

    @Nullable
    public static ThemeTextAppearance
    getTextAppearance(
            @NonNull Context context, @NonNull TypedArray typedArray, int index) {
        // The result is null when the index is unset or holds no resource reference.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return new ThemeTextAppearance(context, resourceId);
            }
        }
        return null;
    }

    public static int getThemeDimensionPixelSize(
            @NonNull Context context, int textAppearance, int fallbackValue) {
        // Zero means no text appearance, so fallbackValue is returned.
        if (textAppearance != 0) {
            TypedArray attributes =
                    context.obtainStyledAttributes(
                            textAppearance, ResourceIds.textAppearanceStyleable);
            TypedValue value = new TypedValue();
            // The value is copied into a TypedValue, so recycling right after is safe before it is
            // read.
            boolean hasValue = attributes.getValue(ResourceIds.textSizeAttr, value);
            attributes.recycle();
            if (hasValue) {
                // Sp sizes are multiplied by density, not by the font scale. For example, 14sp at
                // density 2.0 gives 28 px at any fontScale. Other units are converted by
                // complexToDimensionPixelSize.
                if (getComplexUnit(value) == TypedValue.COMPLEX_UNIT_SP) {
                    float spValue =
                            TypedValue.complexToFloat(value.data)
                                    * context.getResources().getDisplayMetrics().density;
                    return Math.round(spValue);
                } else {
                    return TypedValue.complexToDimensionPixelSize(
                            value.data, context.getResources().getDisplayMetrics());
                }
            }
        }

        return fallbackValue;
    }

    public static boolean isLargeFont(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        // True at 1.3 and above; for example, 1.15 is false and 1.3 is true.
        return fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFont(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        // True at 2.0 and above, so every extra-large scale also counts as large.
        return fontScale >= 2f;
    }
}
