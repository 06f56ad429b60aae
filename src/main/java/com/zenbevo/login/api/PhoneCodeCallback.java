/*
 * Passes the phone-code reply to the ProfileApi listener. A retry is reported as onNetworkError,
 * and a server error code goes to onResultError.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.PhoneCodeResult;

final class PhoneCodeCallback extends ApiListener<PhoneCodeResult> {
	final ProfileApi api;

	PhoneCodeCallback(ProfileApi api) {
		this.api = api;
	}

	@Override
	public final void onSuccess(PhoneCodeResult phoneCodeResult) {
		api.listener.onPhoneCodeResult(phoneCodeResult);

	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onRetry() {
		api.listener.onNetworkError();
	}

	@Override
	public final void onErrorCode(int errorCode) {
		api.listener.onResultError(errorCode);
	}
}
