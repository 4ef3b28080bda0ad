/*
 * Holds two separate things: a static emoji map that EmojiParser reads, and a copy popup for one
 * TextView. The constructor installs a long-press listener; each long press builds a copy button,
 * closes any earlier popup, and shows a new one below the view.
 */
package text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import aics.ResourceUtils;

/**
 * A chat bubble's text: a long press offers to copy it in a small popup. Also holds the emoji
 * pictures, keyed by the pattern of their "[name]" text.
 */
public class MessageTextHelper {
    /**
     * Starts empty, so parse adds no images until setEmojiMap is called.
     */
    private static Map<String, Bitmap> emojiMap = new HashMap<>();
    private PopupWindow popup;

    public static void setEmojiMap(Map<String, Bitmap> map) {
        // Keeps the caller's map itself, so later changes to it show up here.
        emojiMap = map;
    }

    public static Map<String, Bitmap> getEmojiMap() {
        // A read-only view: callers can't change the map, but they still see changes made to the
        // stored one.
        return Collections.unmodifiableMap(emojiMap);
    }

    public MessageTextHelper(TextView textView) {
        textView.setOnLongClickListener(v -> {
            Context context = v.getContext();
            Button copy = new Button(context);
            copy.setText(ResourceUtils.getStringRes(context, "tgs_aics_copy"));
            copy.setOnClickListener(b -> {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the plain string, so the text under emoji pictures is copied rather than
                // the pictures.
                clipboard.setPrimaryClip(ClipData.newPlainText("message", textView.getText().toString()));
                dismissPopup();
            });
            // Closes the popup of an earlier long press before the field is replaced; otherwise it
            // would stay open with nothing left to dismiss it.
            dismissPopup();
            popup = new PopupWindow(copy, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.showAsDropDown(v);
            // True marks the long press as handled.
            return true;
        });
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // Cleared even when the popup was not showing, so the next call finds nothing to dismiss.
        popup = null;
    }
}
