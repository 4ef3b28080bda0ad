package com.minelor.kings_empire.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A label whose text shrinks until it fits its width.
 */
public class TextViewAutoFit extends TextView {
    public TextViewAutoFit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text at size (sp), smaller if it is too wide. */
    public void setTextAndSize(String text, float size) {
        setTextSize(size);
        setText(text);
        AutoFit.fit(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AutoFit.fit(this);
    }

    /** Shrinks a text view's text until it fits; shared with ButtonAutoFit. */
    static class AutoFit {
        static void fit(TextView view) {
            int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            CharSequence text = view.getText();
            if (width <= 0 || text == null) {
                return;
            }
            float size = view.getTextSize();
            while (size > 8 && view.getPaint().measureText(text, 0, text.length()) > width) {
                size -= 1;
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
