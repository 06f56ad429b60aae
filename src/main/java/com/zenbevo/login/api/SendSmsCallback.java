/*
 * Handles the reply to a verification SMS. It starts the loading indicator on start. Every later
 * outcome ends the loading indicator before it reports success with the number, an error code or a
 * network error.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.OinKeyResult;

final class SendSmsCallback extends ApiListener<OinKeyResult> {
	final AccountApi accountApi;
	final String accountNumber;

	SendSmsCallback(AccountApi accountApi, String accountNumber) {
		this.accountApi = accountApi;
		this.accountNumber = accountNumber;
	}

	@Override
	public final void onSuccess(OinKeyResult oinKeyResult) {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onVerifyCodeSent(accountNumber);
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
