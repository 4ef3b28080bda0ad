package com.minelor.kings_empire.net.request.callback;

/**
 * Another name of ActivityCallbackA.
 */
public interface ActivityCallbackC extends ActivityCallbackA {
}
