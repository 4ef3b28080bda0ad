package com.minelor.kings_empire.net.api.callback;

import org.json.JSONObject;

/**
 * Follows a map action (march, heal...) from start to end; its other names are RequestListener, ResponseCallback, ResponseListener, ResultCallback and ResultListener.
 */
public interface RequestCallback {
    /**
     * Healing ends in onComplete or onFailure, a march start in onResult or onFailure, and a march
     * action in onResult or onError.
     */
    void onStart();
    void onStop();
    void onResult(JSONObject result);
    void onComplete();
    void onFailure();
    void onError();
    void onTimeout();
    void onCancelled();
    void onRetry();
    void onClose();
    void onDismiss();
    void onBack();
}
