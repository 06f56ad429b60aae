package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;

/**
 * Handles the bind SMS request; mid, mKey and the phone number given to bindPhoneSms go to the
 * dialog's onBindPhoneVerify unchanged on success.
 */
final class BindPhoneSmsCallback extends ApiListener {
    final AccountApi owner;
    final String mid;
    final String mKey;
    final String phoneNumber;

    BindPhoneSmsCallback(AccountApi accountApi, String mid, String mKey, String phoneNumber) {
        this.owner = accountApi;
        this.mid = mid;
        this.mKey = mKey;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onSuccess(Object object) {
        this.owner.dialog.onLoadingEnd();
        this.owner.dialog.onBindPhoneVerify(mid, mKey, phoneNumber);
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
