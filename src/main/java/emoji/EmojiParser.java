/*
 * Turns message HTML into styled text, then puts an ImageSpan over every match of each emoji
 * pattern from MessageTextHelper; the matched characters stay in the text and are only drawn as
 * pictures.
 */
package emoji;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import text.MessageTextHelper;

/** A chat message's HTML as text: its links kept, and each "[name]" of a known emoji shown as its picture. */
public class EmojiParser {
    public CharSequence parse(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_COMPACT));
        // Removes the line breaks that block tags leave at the end, so the bubble has no empty
        // last line.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        for (Map.Entry<String, Bitmap> emoji : MessageTextHelper.getEmojiMap().entrySet()) {
            // Each map key is compiled as a regular expression on every call.
            Matcher matcher = Pattern.compile(emoji.getKey()).matcher(text);
            while (matcher.find()) {
                text.setSpan(new ImageSpan(emoji.getValue()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
