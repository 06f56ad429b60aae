/*
 * Passes the platform reply to the ProfileApi listener. A retry is reported as onNetworkError, and
 * a server error code goes to onResultError.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.PlatformResult;

final class PlatformDataCallback extends ApiListener<PlatformResult> {

	final ProfileApi api;

	PlatformDataCallback(ProfileApi api) {
		this.api = api;
	}

	@Override
	public final void onSuccess(PlatformResult platformResult) {
		api.listener.onPlatformResult(platformResult);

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
