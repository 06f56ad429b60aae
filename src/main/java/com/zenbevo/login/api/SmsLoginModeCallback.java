package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.OinKeyResult;

/**
 * Handles the SMS login-mode request and routes to auto or manual mode as chosen when the request
 * was made.
 */
final class SmsLoginModeCallback extends ApiListener<OinKeyResult> {
	final AccountApi accountApi;
	final boolean autoMode;
	final String mid;
	final String mKey;
	final String code;

	/**
	 * mid, mKey and code are held here because the response carries none of them and the dialog
	 * needs all three.
	 */
	SmsLoginModeCallback(AccountApi accountApi, boolean autoMode, String mid, String mKey, String code) {
		this.accountApi = accountApi;
		this.autoMode = autoMode;
		this.mid = mid;
		this.mKey = mKey;
		this.code = code;
	}

	@Override
	public final void onSuccess(OinKeyResult oinKeyResult) {
		accountApi.dialog.onLoadingEnd();
		if (autoMode) {
			accountApi.dialog.onSmsLockVerify(mid, mKey, code);
		} else {
			accountApi.dialog.onSmsUnlockVerify(mid, mKey, code);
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
