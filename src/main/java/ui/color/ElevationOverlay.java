/*
 * Tints colors to show elevation when the overlay is enabled. A color whose opaque value equals
 * the configured background is mixed with the surface color, by an amount that grows
 * logarithmically with elevation, and then with a faint overlay color. The Context constructor
 * reads the flag and three colors from preferences along with the display density; the other
 * constructor takes them directly.
 */
package ui.color;

import app.resources.PrefKeys;
import ui.blend.ColorMixer;
import ui.theme.PreferenceStore;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class ElevationOverlay {

    /**
     * Two percent of 255, rounded: round(5.1) = 5.
     */
    private static final int COMPOSITE_ALPHA = (int) Math.round(
            2 * 2.55);
    private final boolean enabled;
    private final int overlayColor;
    private final int surfaceColor;
    private final int backgroundColor;
    private final float density;

    public ElevationOverlay(Context context) {
        this(
                PreferenceStore.getBoolean(context, PrefKeys.overlayEnabled, false),
                ColorMixer.resolveColor(context, PrefKeys.surfaceColor, 0),
                ColorMixer.resolveColor(context, PrefKeys.overlayColor, 0),
                ColorMixer.resolveColor(context, PrefKeys.backgroundColor, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlay(
            boolean enabled,
            int surfaceColor,
            int overlayColor,
            int backgroundColor,
            float density) {
        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = overlayColor;
        this.backgroundColor = backgroundColor;
        this.density = density;
    }

    private boolean isBackgroundColor(int color) {
        // Alpha is forced to 255 before comparing, so a color matches only if its RGB equals
        // backgroundColor and backgroundColor is itself fully opaque.
        return ColorUtils.setAlphaComponent(color, 255) == backgroundColor;
    }

    /** 根據高度計算疊加層的不透明度. */
    public float elevationToAlpha(float elevation) {
        // Elevation is given in pixels and converted to dp; e.g. 8 px at density 2 is 4 dp, giving
        // (4.5·ln 5 + 2)/100 ≈ 0.092. The result is capped at 1, and zero or negative input gives
        // 0.
        if (density <= 0 || elevation <= 0) {
            return 0;
        }
        final float dp = elevation / density;
        float alpha = (4.5f * (float) Math.log1p(dp) + 2f) / 100f;
        return Math.min(alpha, 1f);
    }

    /** 計算帶高度的表面疊加顏色,並保留基色的 Alpha. */
    public int compositeOverlay(int baseColor, float elevation) {
        float elevationOverlayAlpha = elevationToAlpha(elevation);
        int alpha = Color.alpha(baseColor);

        // Mixing works on the opaque color, and the original alpha is put back at the end.
        baseColor = ColorUtils.setAlphaComponent(baseColor, 255);
        int elevatedSurfaceColor = ColorMixer.layer(baseColor, surfaceColor, elevationOverlayAlpha);
        // 疊加色不為 0 且疊加 Alpha > 0 時,再混合疊加色
        if (overlayColor != Color.TRANSPARENT && elevationOverlayAlpha > 0) {

            elevatedSurfaceColor =
                    ColorMixer.composite(
                            elevatedSurfaceColor,
                            ColorUtils.setAlphaComponent(overlayColor, COMPOSITE_ALPHA));
        }
        return ColorUtils.setAlphaComponent(elevatedSurfaceColor, alpha);
    }

    /**  疊加色(如果需要) */
    public int overlayIfNeeded(int color, float elevation) {
        if (enabled && isBackgroundColor(color)) {
            return compositeOverlay(color, elevation);
        }
        return color;
    }

    public int backgroundOverlay(float elevation) {
        return overlayIfNeeded(backgroundColor, elevation);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
