/*
 * Relays the account data request to the AccountApi's dialog: loading starts in onStart and ends
 * before each outcome, accounts go to onAccountsLoaded and a retry goes to onNetworkError.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.AccountsResult;

/**
 * Handles the account data request; session error codes clear the saved login first.
 */
final class AccountInfoCallback extends ApiListener<AccountsResult> {
	final AccountApi accountApi;

	AccountInfoCallback(AccountApi accountApi) {
		this.accountApi = accountApi;
	}

	@Override
	public final void onSuccess(AccountsResult result) {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onAccountsLoaded(result);
	}

	@Override
	public final void onStart() {
		accountApi.dialog.onLoadingStart();
	}

	@Override
	public final void onErrorCode(int errorCode) {
		accountApi.dialog.onLoadingEnd();
		// Runs after loading ends and before onError, so any session clearing happens before the
		// error is reported.
		AccountApi.checkSessionError(accountApi, errorCode);
		accountApi.dialog.onError(errorCode);
	}

	@Override
	public final void onRetry() {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onNetworkError();
	}
}
