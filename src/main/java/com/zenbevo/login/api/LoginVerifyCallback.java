/*
 * Relays the login verification code: loading starts in onStart and ends before each outcome, a
 * server code goes to onError and a retry goes to onNetworkError.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.OinKeyResult;

/**
 * Handles the login verification code; success ends like a login.
 */
final class LoginVerifyCallback extends ApiListener<OinKeyResult> {
	final AccountApi accountApi;

	LoginVerifyCallback(AccountApi accountApi) {
		this.accountApi = accountApi;
	}

	@Override
	public final void onSuccess(OinKeyResult result) {
		accountApi.dialog.onLoadingEnd();
		// Uses the same AccountApi.onLoginResult as LoginCallback, though errors here skip
		// checkSessionError.
		AccountApi.onLoginResult(accountApi, result);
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
