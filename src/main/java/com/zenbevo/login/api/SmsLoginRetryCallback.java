/*
 * Handles the reply to a retried SMS login. Success reports onSmsUnlockSuccess. A retry reports
 * onSmsUnlockFailed with -1, and a server error reports it with the server code.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.AccountsResult;

final class SmsLoginRetryCallback extends ApiListener<AccountsResult> {
	final AccountApi accountApi;

	SmsLoginRetryCallback(AccountApi accountApi) {
		this.accountApi = accountApi;
	}

	@Override
	public final void onSuccess(AccountsResult accountsResult) {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onSmsUnlockSuccess();
	}

	@Override
	public final void onRetry() {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onSmsUnlockFailed(-1);
	}

	@Override
	public final void onErrorCode(int errorCode) {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onSmsUnlockFailed(errorCode);
	}

	@Override
	public final void onStart() {
		accountApi.dialog.onLoadingStart();
	}
}
