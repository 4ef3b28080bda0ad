package com.facebook;

/** Facebook SDK (old, 3.x API) stand-in: the states a session is told in. */
public enum SessionState {
    OPENED, CLOSED_LOGIN_FAILED
}
