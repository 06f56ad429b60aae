/*
 * Callbacks for one API call, each empty by default so a subclass overrides only the ones it
 * needs.
 */
package com.zenbevo.api.oinkey;

public abstract class ApiListener<T> {
    public ApiListener() {
    }

    public void onSuccess(T message) {
    }

    public void onRetry() {
    }

    public void onErrorCode(int errorCode) {
    }

    public void onStart() {
    }
}
