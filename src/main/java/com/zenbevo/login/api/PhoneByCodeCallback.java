/*
 * Relays the lookup of a phone number by machine code: loading starts in onStart and ends before
 * each outcome, and a retry goes to onNetworkError.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.PhoneNumberResult;

/**
 * Handles the phone number found for the machine code; mid and mKey ride along to the binding question.
 */
final class PhoneByCodeCallback extends ApiListener<PhoneNumberResult> {
	final AccountApi accountApi;
	final String mid;
	final String mKey;

	PhoneByCodeCallback(AccountApi accountApi, String mid, String mKey) {
		this.accountApi = accountApi;
		this.mid = mid;
		this.mKey = mKey;
	}

	@Override
	public final void onSuccess(PhoneNumberResult result) {
		accountApi.dialog.onLoadingEnd();
		// The phone number comes only from the server reply, not from the request.
		accountApi.dialog.onAskBindPhone(mid, mKey, result.phoneNumber);
	}

	@Override
	public final void onStart() {
		accountApi.dialog.onLoadingStart();
	}

	@Override
	public final void onErrorCode(int errorCode) {
		accountApi.dialog.onLoadingEnd();
		// Failures go to onPhoneLoginError rather than the general onError that
		// BindPhoneByCodeCallback uses.
		accountApi.dialog.onPhoneLoginError(errorCode);
	}

	@Override
	public final void onRetry() {
		accountApi.dialog.onLoadingEnd();
		accountApi.dialog.onNetworkError();
	}
}
