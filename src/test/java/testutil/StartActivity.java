/*
 * Starts one activity chosen by system properties under Robolectric with native graphics. It
 * prints the visible text of the activity and of any showing dialogs, and saves a PNG of its
 * window. start builds the launch intent and its typed extras from the properties, mounts external
 * storage and applies any resource qualifiers. It then calls show in a loop that ends once show
 * returns null.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start command (not part of the test run):
 * mvn -B -q test -Dtest=StartActivity [-Dactivity=class.Name] [-Dextras="key=value;key:i=1;..."]
 *     [-Dqualifiers=w480dp-h800dp] (the device's resource qualifiers) [-Dfollow=N]
 * With -Dfollow=N, the activities it starts are shown in turn, N of them at most.
 * Starts the activity under Robolectric with external storage mounted, runs it to resumed, idles
 * the main looper, prints the text on the screen and writes target/&lt;Activity&gt;.png.
 * Extra types: key=text (String), key:i=1 (int), key:l=1 (long), key:b=true (boolean).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivity {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.minelor.spartanwar.CustomGameActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        String extras = System.getProperty("extras", "");
        // Each pair is split at its first '=' and its key at its first ':'. For example,
        // "level:i=3;name=Bob" gives int level 3 and String name Bob. In a pair with no '=',
        // indexOf returns -1 and substring throws.
        for (String pair : extras.split(";")) {
            if (pair.isEmpty()) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            // A type letter other than i, l or b falls to the default, so the value is put as a
            // String.
            String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "s";
            key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            switch (type) {
                case "i": intent.putExtra(key, Integer.parseInt(value)); break;
                case "l": intent.putExtra(key, Long.parseLong(value)); break;
                case "b": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key, value);
            }
        }
        // Storage is mounted before the first activity is built, so its creation already sees it
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }

        // follow-- > 0 compares before it decrements. With follow=2, the first two calls to show
        // return their next intent and the third returns null, so up to three activities are shown
        // in all.
        int follow = Integer.getInteger("follow", 0);
        while (intent != null) {
            intent = show(intent, follow-- > 0);
        }
    }

    /** Starts and shows one activity; returns the activity it started when asked to follow it. */
    private static Intent show(Intent intent, boolean follow) throws Exception {
        String name = intent.getComponent().getClassName();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs what setup posted to the main looper, so the texts and dialogs printed
        // include its effects.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root, "");
        // ShadowDialog returns the dialogs shown so far, so only those still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView(), "");
            }
        }
        File png = new File("target", type.getSimpleName() + ".png");
        // A decor view with no laid-out size gets no bitmap, so no PNG is written for it.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + png.getAbsolutePath());
        }
        // getNextStartedActivity takes the intent off the shadow's queue, so it is read once and
        // both printed and returned.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== started " + next.getComponent() + " " + next.getExtras());
        }
        return follow ? next : null;
    }

    /**
     * Walks the view tree depth first, adding two spaces of indent per level. A view that is not
     * visible cuts off its whole subtree, and TextViews with empty text print nothing.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
