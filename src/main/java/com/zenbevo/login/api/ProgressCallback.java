package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;

/**
 * Progress variant of the dialog callbacks. Loading is shown on start and hidden before success or
 * error is reported.
 */
final class ProgressCallback extends ApiListener {
    final AccountApi owner;

    ProgressCallback(AccountApi accountApi) {
        this.owner = accountApi;
    }

    @Override
    public final void onSuccess(Object object) {
        this.owner.dialog.hideLoading();
        this.owner.dialog.onProgressSuccess();
    }

    @Override
    public final void onRetry() {
        this.owner.dialog.hideLoading();
        // A retry has no server code, so it is reported as error -1.
        this.owner.dialog.onProgressError(-1);
    }

    @Override
    public final void onErrorCode(int errorCode) {
        this.owner.dialog.hideLoading();
        this.owner.dialog.onProgressError(errorCode);
    }

    @Override
    public final void onStart() {
        this.owner.dialog.showLoading();
    }
}
