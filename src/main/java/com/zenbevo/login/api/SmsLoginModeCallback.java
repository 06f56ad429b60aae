package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.OinKeyResult;

/**
 * Handles the SMS login-mode request and routes to the lock or unlock verification as chosen when
 * the request was made.
 */
final class SmsLoginModeCallback extends ApiListener<OinKeyResult> {
	final AccountApi accountApi;
	final boolean lock;
	final String mid;
	final String mKey;
	final String phoneNumber;

	/**
	 * mid, mKey and the phone number are held here because the response carries none of them and
	 * the dialog needs all three.
	 */
	SmsLoginModeCallback(AccountApi accountApi, boolean lock, String mid, String mKey, String phoneNumber) {
		this.accountApi = accountApi;
		this.lock = lock;
		this.mid = mid;
		this.mKey = mKey;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final void onSuccess(OinKeyResult oinKeyResult) {
		accountApi.dialog.onLoadingEnd();
		if (lock) {
			accountApi.dialog.onSmsLockVerify(mid, mKey, phoneNumber);
		} else {
			accountApi.dialog.onSmsUnlockVerify(mid, mKey, phoneNumber);
		}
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
