package com.facebook.internal;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

/** Facebook SDK stand-in: a dialog that answers its callback on the main thread. */
public abstract class FacebookDialogBase<CONTENT, RESULT> {
    protected FacebookCallback<RESULT> callback;

    /**
     * The manager is ignored; results come straight from show, not through onActivityResult.
     */
    public void registerCallback(CallbackManager manager, FacebookCallback<RESULT> resultCallback) {
        callback = resultCallback;
    }

    public abstract void show(CONTENT content);
}
