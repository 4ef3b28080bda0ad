/*
 * Holds a component's server-sent style as raw strings and turns them into Android values on
 * demand: CSS rgba colors become packed ARGB ints, sizes and corner radii become floats, and font
 * weight becomes a typeface. Each getter catches its own parse failure and falls back to a fixed
 * value, so one malformed field spoils only that attribute and not the whole theme. StyleSet
 * groups the label, button, input box and text styles, and the header style sits beside it.
 */
package app.api;

import aics.AicsUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import app.ui.util.DrawableUtils;

/** 组件的风格定义 */
public class ComponentTheme extends ApiResponse2 {
    public HintStyle headerStyle;
    public StyleSet styles;

    /**
     * 解析色码，颜色格式为：rgba(r,g,b,a)<br>
     * 例如：<ul>
     * <li>白色：rgba(255,255,255,1)</li>
     * <li>黑色：rgba(0,0,0,1)</li>
     * <li>绿色：rgba(0,255,0,0.5)（50%透明）</li>
     * <li>蓝紫色：rgba(190,0,150,0.6)（40%透明）</li>
     * </ul>
     * @param css 色码（CSS格式）
     * @return 颜色值（可用于Android的UI代码）
     */
    private static int parseColor(String css) {
        // Only the exact rgba(...) wrapper is accepted, so rgb(...) or hex text is rejected. A
        // null argument throws even before this check. The callers catch both cases.
        if (!css.startsWith("rgba(") || !css.endsWith(")")) {
            throw new IllegalArgumentException("Invalid color format: " + css);
        }
        // Strips the five-character prefix and the closing parenthesis, then splits on commas.
        // Fewer than four parts make the indexing below throw.
        String[] colorList = css.substring(5, css.length() - 1).split(",");
        int red = Integer.parseInt(colorList[0].trim());
        int green = Integer.parseInt(colorList[1].trim());
        int blue = Integer.parseInt(colorList[2].trim());
        // The alpha fraction is scaled to 0..255 and truncated. For example, 0.5 gives 127.5,
        // stored as 127, and 1 gives 255.
        int opacity = (int) (Float.parseFloat(colorList[3].trim()) * 255);
        return Color.argb(opacity, red, green, blue);
    }

    /** 文字标签风格 */
    public static class TextStyle {
        public String color;
        public String text;
        public String fontWeight;
        public String size;

        public float getSize() {
            try {
                return Float.parseFloat(size);
            } catch (Exception e) {
                e.printStackTrace();
                // An absent or non-numeric size yields 0.
                return 0;
            }
        }

        public int getColor() {
            try {
                return ComponentTheme.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
                // A missing or malformed color falls back to opaque black.
                return 0xff000000;
            }
        }

        public Typeface getTypeface() {
            // Only the exact lowercase value bold selects the bold typeface. Any other weight, or
            // null, uses the default.
            if ("bold".equals(fontWeight)) {
                return Typeface.DEFAULT_BOLD;
            }
            return Typeface.DEFAULT;
        }
    }

    /** 标题栏风格：文字、背景图和关闭按钮 */
    public static class HintStyle extends TextStyle {
        public String backgroundImage;
        public String closeButtonImage;
        public String closeButtonPosition;
    }

    /** 按钮风格：文字和背景图 */
    public static class ShadowStyle extends TextStyle {
        public String backgroundImage;
    }

    /** 输入框风格：背景色、圆角和提示文字 */
    public static class BoxStyle extends TextStyle {
        public String fillColor;
        public String cornerRadius;
        public String placeholderColor;
        public String placeholderText;

        public Drawable createDrawable() {
            int backgroundColor = 0xffcccccc;
            float borderRadius = 0;
            // The color is parsed before the radius. A bad fillColor therefore skips both steps
            // and keeps the light gray and radius 0 defaults. A bad cornerRadius alone keeps the
            // parsed color with radius 0. A valid radius is converted from dp to pixels only after
            // it parses.
            try {
                backgroundColor = ComponentTheme.parseColor(fillColor);
                borderRadius = Float.parseFloat(cornerRadius);
                borderRadius = AicsUtils.dpToPxSystem(borderRadius);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return DrawableUtils.createRoundedDrawable(backgroundColor, borderRadius);
        }

        public int getPlaceholderColor() {
            try {
                return ComponentTheme.parseColor(placeholderColor);
            } catch (Exception e) {
                e.printStackTrace();
                return 0xff000000;
            }
        }
    }

    /** 组件风格 */
    public static class StyleSet {
        public String backgroundImage;

        public TextStyle labelStyle;

        public ShadowStyle shadowStyle;

        public BoxStyle boxStyle;

        public TextStyle textStyle;
    }
}
