package aics;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies picked content into the app's cache, where uploads read it from, and clears those copies. */
public final class FilePathResolver {

    private static File tempDir(Context context) {
        return new File(context.getCacheDir(), "aics_temp");
    }

    /** Copies the content at uri to cache/aics_temp/folder/fileName and returns that path, or null. */
    public static String copyToTempFile(Context context, Uri uri, String fileName, String folder) {
        // A null folder puts the file directly in aics_temp.
        File dir = new File(tempDir(context), folder == null ? "" : folder);
        // A null name falls back to the current millis, so two copies in the same millisecond
        // share one file.
        File file = new File(dir, fileName == null ? String.valueOf(System.currentTimeMillis()) : fileName);
        dir.mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // A null stream or a failed copy both end here.
            return null;
        }
    }

    public static void clearTempFiles(Context context) {
        delete(tempDir(context));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        // Children go first, because a directory must be empty to delete; aics_temp itself is
        // removed as well.
        file.delete();
    }
}
