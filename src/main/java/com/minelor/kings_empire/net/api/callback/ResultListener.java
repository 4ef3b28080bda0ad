package com.minelor.kings_empire.net.api.callback;

/**
 * Another name of RequestCallback.
 */
public interface ResultListener extends RequestCallback {
}
