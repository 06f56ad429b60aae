/*
 * Passes each event of the phone-binding verification request to the dialog held by AccountApi.
 * Loading is turned on at start and turned off before every success or failure report.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.AccountsResult;

/**
 * Handles the phone binding verification; a retry has no server code and is reported as -1.
 */
final class BindPhoneVerifyCallback extends ApiListener<AccountsResult> {
	final AccountApi accountApi;

	BindPhoneVerifyCallback(AccountApi accountApi) {
		this.accountApi = accountApi;
	}

	@Override
	public final void onSuccess(AccountsResult result) {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onBindPhoneSuccess(result);
	}

	@Override
	public final void onStart() {
		accountApi.dialog.onLoadingStart();
	}

	@Override
	public final void onErrorCode(int errorCode) {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onBindPhoneFailed(errorCode);
	}

	@Override
	public final void onRetry() {
		// Like the other outcome handlers, this closes the loading overlay that onStart opened
		// before it reports the outcome.
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onBindPhoneFailed(-1);
	}
}
