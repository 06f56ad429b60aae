/*
 * Reports the unbind-phone request to the owning AccountApi's dialog. onStart shows loading.
 * Success, an error code and a retry each hide loading first and then report the outcome, so every
 * finished request closes the loading shown by onStart.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;

final class UnbindPhoneVerifyCallback extends ApiListener {
    final AccountApi owner;

    UnbindPhoneVerifyCallback(AccountApi accountApi) {
        this.owner = accountApi;
    }

    @Override
    public final void onSuccess(Object object) {
        this.owner.dialog.onLoadingEnd();
        this.owner.dialog.onUnbindPhoneSuccess();
    }

    @Override
    public final void onStart() {
        this.owner.dialog.onLoadingStart();
    }

    @Override
    public final void onErrorCode(int errorCode) {
        this.owner.dialog.onLoadingEnd();
        this.owner.dialog.onUnbindPhoneFailed(errorCode);
    }

    @Override
    public final void onRetry() {
        this.owner.dialog.onLoadingEnd();
        // A retry has no server code, so it reaches onUnbindPhoneFailed as -1.
        this.owner.dialog.onUnbindPhoneFailed(-1);
    }
}
