package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;

/**
 * Sends each request callback to the owner's dialog. The three strings given to the constructor
 * are passed back unchanged to onRequestSuccess.
 */
final class FirstArgCallback extends ApiListener {
    final AccountApi owner;
    final String firstArg;
    final String secondArg;
    final String thirdArg;

    FirstArgCallback(AccountApi accountApi, String firstArg, String secondArg, String thirdArg) {
        this.owner = accountApi;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void onSuccess(Object object) {
        this.owner.dialog.onLoadingEnd();
        this.owner.dialog.onBindPhoneVerify(firstArg, secondArg, thirdArg);
    }

    @Override
    public final void onStart() {
        this.owner.dialog.onLoadingStart();
    }

    @Override
    public final void onErrorCode(int errorCode) {
        this.owner.dialog.onLoadingEnd();
        this.owner.dialog.onError(errorCode);
    }

    @Override
    public final void onRetry() {
        // Every final callback hides loading before it reports, which balances the showLoading in
        // onStart.
        this.owner.dialog.onLoadingEnd();
        this.owner.dialog.onNetworkError();
    }
}
