/*
 * Handles the reply to a multi-profile fetch. It sends the list to Unity when upType is "g" and to
 * onProfileListResult otherwise, without setting any mid. A retry becomes error 5 and server codes
 * pass through.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.ProfileListResult;
import com.zenbevo.util.UnityMessenger;

final class ProfileListGetCallback extends ApiListener<ProfileListResult> {
	final ProfileApi api;
	final String upType;

	ProfileListGetCallback(ProfileApi api, String upType) {
		this.api = api;
		this.upType = upType;
	}

	@Override
	public final void onSuccess(ProfileListResult profileResult) {
		if (upType.equals("g")) {
			UnityMessenger.sendCloudProfileListGson(profileResult);
		}else{
			api.listener.onProfileListResult(profileResult);
		}
	}

	@Override
	public final void onStart() {}

	@Override
	public final void onRetry() {
		api.listener.onError(5);
	}

	@Override
	public final void onErrorCode(int errorCode) {
		api.listener.onError(errorCode);
	}
}
