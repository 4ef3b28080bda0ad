/*
 * Built with with(activity), the Builder's setters, then build(), which wires the listeners; the
 * panel, content, editor and button views must all be set first. The panel's visibility is the
 * only state: the emoji button toggles it, hiding the keyboard before opening, and a tap in the
 * editor or a back press closes it.
 */
package panel;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import aics.AicsUtils;

/**
 * The emoji panel under the chat input: the emoji button shows it in place of the keyboard, or
 * hides it again; typing in the editor or a back press hides it.
 */
public class EmojiPanelHelper {
    private final Activity activity;
    private View panelView, contentView, emojiButton;
    private EditText editText;
    /**
     * Applied as the panel's bottom padding in bind; stays 0 if never set.
     */
    private int bottomInset;

    private EmojiPanelHelper(Activity activity) {
        this.activity = activity;
    }

    public static Builder with(Activity activity) {
        return new Builder(new EmojiPanelHelper(activity));
    }

    public static class Builder {
        private final EmojiPanelHelper helper;

        Builder(EmojiPanelHelper helper) {
            this.helper = helper;
        }

        public Builder setPanelView(View view) {
            helper.panelView = view;
            return this;
        }

        public Builder bindContentView(View view) {
            helper.contentView = view;
            return this;
        }

        public Builder bindEditText(EditText editText) {
            helper.editText = editText;
            return this;
        }

        public Builder bindEmojiButton(View view) {
            helper.emojiButton = view;
            return this;
        }

        public Builder setBottomInset(int inset) {
            helper.bottomInset = inset;
            return this;
        }

        public EmojiPanelHelper build() {
            helper.bind();
            return helper;
        }
    }

    private void bind() {
        // Keeps the other three paddings and replaces only the bottom one with the inset.
        panelView.setPadding(panelView.getPaddingLeft(), panelView.getPaddingTop(), panelView.getPaddingRight(), bottomInset);
        emojiButton.setOnClickListener(v -> {
            if (panelView.getVisibility() == View.VISIBLE) {
                panelView.setVisibility(View.GONE);
            } else {
                // Keyboard goes first so the panel takes its place instead of showing along with
                // it.
                AicsUtils.hideKeyboard(activity, editText);
                panelView.setVisibility(View.VISIBLE);
            }
            // Makes the content view lay out again after the panel has been shown or hidden.
            contentView.requestLayout();
        });
        // This replaces any click listener the editor already had.
        editText.setOnClickListener(v -> panelView.setVisibility(View.GONE));
    }

    /** Hides an open panel: true when the back press was used for that. */
    public boolean interceptBackPress() {
        if (panelView.getVisibility() == View.VISIBLE) {
            panelView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
