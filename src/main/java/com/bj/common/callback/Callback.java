package com.bj.common.callback;

/**
 * The result of an asynchronous call: exactly one of these is called.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(String message);
}
