/*
 * Relays the selected account's login: loading starts in onStart and ends before each outcome,
 * success goes through AccountApi.onLoginResult and a retry goes to onNetworkError.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.OinKeyResult;

/**
 * Handles the login of the selected account; session error codes clear the saved login first.
 */
final class LoginCallback extends ApiListener<OinKeyResult> {
	final AccountApi accountApi;

	LoginCallback(AccountApi accountApi) {
		this.accountApi = accountApi;
	}

	@Override
	public final void onSuccess(OinKeyResult result) {
		accountApi.dialog.onLoadingEnd();
		AccountApi.onLoginResult(accountApi, result);
	}

	@Override
	public final void onStart() {
		accountApi.dialog.onLoadingStart();
	}

	@Override
	public final void onErrorCode(int errorCode) {
		accountApi.dialog.onLoadingEnd();
		// Called after loading ends and before onLoginFailed, so any session clearing comes before
		// the failure report; GetAccountCallback skips this step.
		AccountApi.checkSessionError(accountApi, errorCode);
		accountApi.dialog.onLoginFailed(errorCode);
	}

	@Override
	public final void onRetry() {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onNetworkError();
	}
}
