/*
 * Handles the reply to the SMS request that starts unbinding a phone number. On success it ends
 * loading and opens the unbind verify step with the stored mid, mKey and number. Errors end
 * loading and go to the dialog.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.OinKeyResult;

final class UnbindPhoneCallback extends ApiListener<OinKeyResult> {
	final AccountApi accountApi;
	final String mid;
	final String mKey;
	/**
	 * Holds the phone number that unbindPhoneSms passed as accountNumber.
	 */
	final String code;

	UnbindPhoneCallback(AccountApi accountApi, String mid, String mKey, String code) {
		this.accountApi = accountApi;
		this.mid = mid;
		this.mKey = mKey;
		this.code = code;
	}

	@Override
	public final void onSuccess(OinKeyResult oinKeyResult) {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onUnbindPhoneVerify(mid, mKey, code);
	}

	@Override
	public final void onStart() {
		accountApi.dialog.onLoadingStart();
	}

	@Override
	public final void onErrorCode(int errorCode) {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onError(errorCode);
	}

	@Override
	public final void onRetry() {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onNetworkError();
	}
}
