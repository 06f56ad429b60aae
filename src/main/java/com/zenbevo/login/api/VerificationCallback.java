/*
 * Relays the phone verification result: loading starts in onStart and ends before each outcome, a
 * server code goes to onError and a retry goes to onNetworkError.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.AccountsResult;

/**
 * Handles the phone number verification: the phone's accounts are kept and the login mode decided.
 */
final class VerificationCallback extends ApiListener<AccountsResult> {
	final AccountApi accountApi;

	VerificationCallback(AccountApi accountApi) {
		this.accountApi = accountApi;
	}

	@Override
	public final void onSuccess(AccountsResult result) {
		accountApi.dialog.onLoadingEnd();
		// Shares AccountApi.onAccountsReceived with GetAccountCallback, so both login paths
		// continue through the same step from here.
		AccountApi.onAccountsReceived(accountApi, result);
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
