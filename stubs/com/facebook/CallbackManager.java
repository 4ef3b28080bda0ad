package com.facebook;

import android.content.Intent;

/** Facebook SDK stand-in: the stand-in answers its dialogs directly, so no activity result is its own. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
