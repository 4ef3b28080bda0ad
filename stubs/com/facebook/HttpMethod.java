package com.facebook;

/** Facebook SDK stand-in. */
public enum HttpMethod {
    GET, POST, DELETE
}
