package com.minelor.kings_empire.net.api.callback;

/**
 * Another name of RequestCallback.
 */
public interface RequestListener extends RequestCallback {
}
