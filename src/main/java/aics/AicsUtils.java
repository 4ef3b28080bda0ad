/*
 * Static helpers shared by the SDK's screens and network code: the server clock, saved
 * preferences, input checks, unit conversion, picked files, image compression, log zipping, and
 * styled text with emoji and links. They read AicsState for the server time and account token, and
 * use two preference files: one for the saved language and one for unfinished questionnaire
 * answers. The file helpers write into the app's cache directory. On failure they return "" or the
 * original file, log the error through ExceptionLogger, and do not throw. The text helpers turn
 * HTML and "[name]" tokens into spans, and send taps on links and images to a questionnaire
 * listener.
 */
package aics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import app.questionnaire.QuestionnaireAdapter;
import app.ui.util.TimeFormatUtils;

public final class AicsUtils {
    /**
     * The preference file that holds the saved language; questionnaire answers live in a separate
     * file.
     */
    private static final String PREFERENCES = "aics";

    /** The server's clock: the time of the session reply plus the time since, else the device clock. */
    public static long getServerTimeMillis() {
        // A serverTime of 0 or less means no session reply has set it yet, so the device clock is
        // used instead.
        if (AicsState.serverTime <= 0) {
            return System.currentTimeMillis();
        }
        // elapsedRealtime does not move when the device clock is changed. For example, serverTime
        // 1,000,000 received at elapsed 5,000 and read at elapsed 8,000 gives 1,003,000.
        return AicsState.serverTime + (SystemClock.elapsedRealtime() - AicsState.serverTimeReceivedAt);
    }

    /** The language init saved, for screens restored after the process was gone. */
    public static String getSavedLanguage(Context context) {
        // Returns "" when init never saved a language.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("language", "");
    }

    public static void saveLanguage(Context context, String language) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("language", language).apply();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static void openUrlInBrowser(Context context, String url) {
        try {
            // When no app can handle the URL, the error is logged rather than thrown, so the tap
            // simply does nothing.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ExceptionLogger.logException(e);
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String getAuthorizationHeader() {
        // A null token reads as "", so the header value is never null.
        return AicsState.UserInfo.accountToken == null ? "" : AicsState.UserInfo.accountToken;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "" so that callers can concatenate the result safely.
            return "";
        }
    }

    /** UTF-8 URL encoding; "" for null. */
    public static String urlEncode(String text) {
        try {
            // URLEncoder writes a space as "+" and escapes reserved characters, so "a b&c" becomes
            // "a+b%26c".
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static int dpToPxSystem(float dp) {
        // Uses the system density and needs no Context; 10 dp at density 1.5 gives 15 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** A mobile number: an optional +, then 6 to 15 digits. */
    public static boolean isValidPhone(String text) {
        // The whole string must match: "+12345678" passes, and "123-4567" fails because of the
        // dash.
        return text != null && text.matches("\\+?\\d{6,15}");
    }

    /** A landline number: digits with an optional area code in brackets or before a dash. */
    public static boolean isValidPhoneStrict(String text) {
        // "(010)12345678" and "0755-1234567-12" both pass; the trailing part is an extension of 1
        // to 6 digits.
        return text != null && text.matches("(\\(\\d{2,5}\\)|\\d{2,5}-)?\\d{5,10}(-\\d{1,6})?");
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds the same way as dpToPxSystem but uses the context's density, which can differ
        // from the system's.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no input manager is available, the keyboard is left as it is.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True when the system navigates by gestures rather than by buttons. */
    public static boolean isGestureNavigation(Context context) {
        // A missing setting reads as 0, so a device that lacks it counts as using buttons.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    public static void showStoragePermissionDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(ResourceUtils.getStringRes(activity, "tgs_aics_storage_permission_tip"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The unfinished answers of a questionnaire distribution, "" when none were kept. */
    public static String getSavedQuestionnaireData(Context context, String questionnaireId, String distributeId) {
        // The key joins the questionnaire id and the distribution id with "_", so each
        // distribution of the same questionnaire keeps its own draft.
        return questionnairePrefs(context).getString(questionnaireId + "_" + distributeId, "");
    }

    public static void saveQuestionnaireData(Context context, String data, String questionnaireId, String distributeId) {
        questionnairePrefs(context).edit().putString(questionnaireId + "_" + distributeId, data).apply();
    }

    private static SharedPreferences questionnairePrefs(Context context) {
        return context.getSharedPreferences("tgs_aics_questionnaire", Context.MODE_PRIVATE);
    }

    /** 12.50 gives "12.5", 30.0 gives "30". */
    public static String formatNumber(float value) {
        // Going through Float.toString avoids the long binary expansion of the float.
        // toPlainString is needed because stripping 30.0 gives 3E+1, which toPlainString prints as
        // "30".
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }

    /** The text with the characters from start to end in the given colour. */
    public static CharSequence highlight(String text, int start, int end, int color) {
        SpannableString result = new SpannableString(text);
        // An empty or out-of-range span is skipped, and the text comes back unstyled.
        if (start >= 0 && start < end && end <= text.length()) {
            result.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /** A round seek-bar thumb of the given size. */
    public static Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff3478f6);
        // The circle's diameter is the shorter side and it is centred; 40 by 30 gives a radius of
        // 15.
        new Canvas(bitmap).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        return bitmap;
    }

    /** True when the path ends with one of the extensions, in any case. */
    public static boolean endsWithAny(String path, String[] extensions) {
        if (path == null || extensions == null) {
            return false;
        }
        for (String extension : extensions) {
            // Both sides are lowercased, so "PHOTO.JPG" matches ".jpg".
            if (path.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** The MIME type of a file by its extension, else "type/extension" from the allowed types it is listed under. */
    public static String getMimeType(String path, HashMap allowedTypes) {
        // A path with no dot uses the whole lowercased path as the extension, because lastIndexOf
        // gives -1 and the substring starts at 0.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type != null) {
            return type;
        }
        // Each key is a top-level type and each value is a String[] of extensions. For example, a
        // key "image" listing ".heic" gives "image/heic" when the MIME map has no type for heic.
        for (Object key : allowedTypes.keySet()) {
            if (endsWithAny(path, (String[]) allowedTypes.get(key))) {
                return key + "/" + extension;
            }
        }
        // The result when neither the MIME map nor allowedTypes names the file.
        return "application/octet-stream";
    }

    /** An image scaled down to at most 1920 pixels a side, as a JPEG in the cache; the file itself when it is no image. */
    public static File compressImage(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size; outWidth stays at 0 or below when the file is not a
        // decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return new File(path);
        }
        options.inJustDecodeBounds = false;
        // The sample size starts at 0, read as 1, and doubles until the longer side fits. A
        // 4000-pixel side goes 4000, then 2000, then 1000 at inSampleSize 4.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize == 0 ? 1 : options.inSampleSize) > 1920) {
            options.inSampleSize = options.inSampleSize == 0 ? 2 : options.inSampleSize * 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The output keeps the original name plus ".jpg", so compressing the same file again
        // overwrites the earlier copy.
        File out = new File(context.getCacheDir(), "aics_" + new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // If decoding failed, bitmap is null and this line throws; the catch then returns the
            // original file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return new File(path);
        }
    }

    public static long getFileSize(Context context, File file) {
        return file.length();
    }

    public static String getFileName(Context context, Uri uri) {
        // Asks the content provider for the display name; try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Reached when the provider returned no row or the query failed.
        return uri.getLastPathSegment();
    }

    public static HashMap<String, String> jsonToMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns every value, including numbers and nested objects, into its string
            // form.
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static int dpToPx(float dp) {
        return dpToPxSystem(dp);
    }

    /** A video time as "mm:ss". */
    public static String formatDuration(long millis) {
        return TimeFormatUtils.formatElapsed(millis);
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatShortFileSize(context, size);
    }

    public static boolean isOverMb(long size, int mb) {
        // Multiplying by 1024L makes the arithmetic long, so large values do not overflow an int;
        // 100 gives 104,857,600 bytes.
        return size > mb * 1024L * 1024L;
    }

    public static boolean isOverHundredMb(long size) {
        return isOverMb(size, 100);
    }

    /** A picked file's path: a content URI is copied into the cache first. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        // A URI with no scheme is treated as a plain file path.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        // getName strips any folders from the last segment, so the copy sits directly under
        // aics_picked.
        String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        // The extension comes from the provider's MIME type: "image:42" of type image/jpeg becomes
        // "image:42.jpg". When the type is unknown the extension is null and the name stays as it
        // is.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (extension != null && !name.endsWith("." + extension)) {
            name = name + "." + extension;
        }
        // A later copy with the same name replaces the earlier one.
        File copy = new File(context.getCacheDir(), "aics_picked/" + name);
        copy.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            copyStream(in, out);
            return copy.getPath();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Returns "" on any read or write failure.
            return "";
        }
    }

    public static boolean isVideoUri(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        // When the provider gives no type, the type is guessed from the extension in the URI
        // string.
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        return type != null && type.startsWith("video/");
    }

    /** Zips the files that exist into dir; the zip's path, or "" when there was nothing to zip. */
    public static String compressFilesToZip(String[] paths, String dir) {
        // The millisecond timestamp in the name keeps successive zips apart.
        File zip = new File(dir, "aics_client_logs_" + System.currentTimeMillis() + ".zip");
        zip.getParentFile().mkdirs();
        int count = 0;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String path : paths) {
                File file = new File(path);
                // Empty paths and paths that are not regular files are skipped without failing the
                // zip.
                if (path.isEmpty() || !file.isFile()) {
                    continue;
                }
                // Each entry is named by the file name only, without its folder.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copyStream(in, out);
                }
                out.closeEntry();
                count++;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Any failure counts as nothing zipped, so the partial zip is deleted below.
            count = 0;
        }
        if (count == 0) {
            zip.delete();
            return "";
        }
        return zip.getPath();
    }

    public static void cleanupFiles(String dir, String zipPath) {
        new File(zipPath).delete();
        // File.delete removes a directory only when it is empty, so dir stays if other files
        // remain in it.
        new File(dir).delete();
    }

    private static void copyStream(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Stops at the end of the stream, where read returns -1.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** The names of the PNG files in an assets folder, without ".png". */
    public static ArrayList<String> listFileNamesInFolder(Context context, String assetDir) {
        ArrayList<String> names = new ArrayList<>();
        try {
            for (String name : context.getAssets().list(assetDir)) {
                if (name.endsWith(".png")) {
                    // Removes the four characters of ".png", so "smile.png" gives "smile".
                    names.add(name.substring(0, name.length() - 4));
                }
            }
        } catch (Exception e) {
            // A failed listing returns whatever names were gathered so far, possibly none.
            ExceptionLogger.logException(e);
        }
        return names;
    }

    /** Text with each "[name]" of an emoji in assets/tgsemoji shown as its picture, at the editor's text size. */
    public static CharSequence replaceEmojiWithImages(Context context, EditText editText, String text) {
        SpannableString spannable = new SpannableString(text);
        // getTextSize is in pixels, so the emoji match the editor's text height.
        addEmojiSpans(context, spannable, Math.round(editText.getTextSize()));
        return spannable;
    }

    private static void addEmojiSpans(Context context, Spannable text, int size) {
        // Matches a bracketed name that has no brackets inside it; in "hi [smile]", group 1 is
        // "smile".
        Matcher matcher = Pattern.compile("\\[([^\\[\\]]+)\\]").matcher(text);
        while (matcher.find()) {
            // The name becomes the asset path tgsemoji/smile.png. A missing asset throws, and that
            // error is swallowed below.
            try (InputStream in = context.getAssets().open("tgsemoji/" + matcher.group(1) + ".png")) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                drawable.setBounds(0, 0, size, size);
                // The image span covers the whole "[smile]" token, so the text keeps the token
                // while the picture is shown.
                text.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception ignored) {
                // not an emoji name: the text stays
            }
        }
    }

    /**
     * HTML as styled text with its emoji ("[name]") as pictures. A link or an image calls the
     * listener: onClear for the clear-all link, onPreview otherwise. Emoji are drawn at textSize,
     * or at emojiDp when textSize is 0.
     */
    public static CharSequence buildLinkedEmojiText(String html, Context context, QuestionnaireAdapter.AnswerListener listener, float textSize, int emojiDp) {
        if (html == null) {
            return "";
        }
        // With textSize 0 and emojiDp 20 at density 2, the size is 40 px.
        int size = textSize > 0 ? Math.round(textSize) : dpToPx(context, emojiDp);
        // Every <img> is drawn as the gray placeholder, 4 by 3 times the emoji size (160 by 120 at
        // 40 px). The real source stays on the ImageSpan.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, source -> {
            Drawable placeholder = ResourceUtils.getMipmapDrawable(context, "tgs_aics_gray_image_placeholder");
            placeholder.setBounds(0, 0, size * 4, size * 3);
            return placeholder;
        }, null));
        // Each link span is replaced by a clickable span, so a tap reaches the listener instead of
        // opening the URL.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            linkSpan(text, span, span.getURL(), listener);
        }
        // Images keep their ImageSpan and gain a clickable span over the same range, which passes
        // on the image source.
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            linkSpan(text, span, span.getSource(), listener);
        }
        // Emoji are added last, so "[name]" tokens inside link text also get pictures.
        addEmojiSpans(context, text, size);
        return text;
    }

    private static void linkSpan(SpannableStringBuilder text, Object span, String url, QuestionnaireAdapter.AnswerListener listener) {
        // The positions are read before the span is removed, because a removed span no longer has
        // a start or end.
        int start = text.getSpanStart(span), end = text.getSpanEnd(span);
        if (span instanceof URLSpan) {
            text.removeSpan(span);
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Only this exact URL counts as clear-all; with a null listener the tap does
                // nothing.
                if (listener != null && "aics://questionnaire_clear_all_selections".equals(url)) {
                    listener.onClear(url);
                } else if (listener != null) {
                    listener.onPreview(url);
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
