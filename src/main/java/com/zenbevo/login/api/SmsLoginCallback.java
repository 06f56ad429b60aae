package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;

/**
 * Callback for the SMS login (the lock). Loading is shown on start and hidden before success or
 * error is reported.
 */
final class SmsLoginCallback extends ApiListener {
    final AccountApi owner;

    SmsLoginCallback(AccountApi accountApi) {
        this.owner = accountApi;
    }

    @Override
    public final void onSuccess(Object object) {
        this.owner.dialog.onLoadingEnd();
        this.owner.dialog.onSmsLockSuccess();
    }

    @Override
    public final void onRetry() {
        this.owner.dialog.onLoadingEnd();
        // A retry has no server code, so it is reported as error -1.
        this.owner.dialog.onSmsLockFailed(-1);
    }

    @Override
    public final void onErrorCode(int errorCode) {
        this.owner.dialog.onLoadingEnd();
        this.owner.dialog.onSmsLockFailed(errorCode);
    }

    @Override
    public final void onStart() {
        this.owner.dialog.onLoadingStart();
    }
}
