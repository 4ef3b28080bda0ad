package emojiutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.device.DeviceInfo;

/**
 * Turns the "[e]code[/e]" tokens of a text into images (data2/&lt;code&gt;.png of the game data);
 * the text keeps the tokens, so what is read back is the codes.
 */
public final class EmojiSpanBuilder {
    /**
     * A code is at least one character and holds no '['. Because the match ignores case,
     * "[E]201[/E]" is also replaced.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[e\\](.[^\\[]*)\\[/e\\]", Pattern.CASE_INSENSITIVE);

    /** Null for a null text; a token whose image is missing stays plain text. */
    public static SpannableStringBuilder build(String text, Context context) {
        if (text == null)
            return null;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = TOKEN.matcher(text);
        // No game data before the host has set up DeviceInfo (the Java-UI game screens run without it): no image to find
        boolean prepared = !"NULL".equals(DeviceInfo.getUdid());
        while (prepared && matcher.find()) {
            // For a code of 201 the path ends in "/data2/201.png". The file is decoded again for
            // every token.
            String path = DeviceInfo.getDataPath() + DeviceInfo.appOriginalSubPath + "/data2/" + matcher.group(1) + ".png";
            Bitmap image = BitmapFactory.decodeFile(path);
            if (image != null)
                builder.setSpan(new ImageSpan(context, image), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
