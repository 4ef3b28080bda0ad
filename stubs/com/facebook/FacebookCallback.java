package com.facebook;

/** Facebook SDK stand-in: the outcome of a login or dialog. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
