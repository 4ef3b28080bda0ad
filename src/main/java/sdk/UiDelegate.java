package sdk;

import android.app.Activity;
import android.content.Intent;

/** A store or platform SDK that the game activity drives (created by CustomGameActivity.createSdkHelper). */
public interface UiDelegate {
    boolean isEnabled();

    void onCreate(Activity activity);

    boolean onActivityResult(int requestCode, int resultCode, Intent intent);

    void initialize(Activity activity);

    void release();

    /** True when the SDK shows its own exit flow instead of the game's quit dialog. */
    default boolean handleExit() {
        // An implementation that does not override this keeps the game's own quit dialog.
        return false;
    }
}
