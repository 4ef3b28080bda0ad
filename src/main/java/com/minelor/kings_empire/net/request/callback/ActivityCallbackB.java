package com.minelor.kings_empire.net.request.callback;

/**
 * Another name of ActivityCallbackA.
 */
public interface ActivityCallbackB extends ActivityCallbackA {
}
