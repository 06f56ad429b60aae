/*
 * Handles the reply to a single-profile fetch. It sets the requested mid on the result, then sends
 * it to Unity through sendCloudProfileGson when upType is "g" and to onProfileResult otherwise. A
 * retry becomes error 5 and server codes pass through.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.ProfileResult;
import com.zenbevo.util.UnityMessenger;

final class ProfileGetCallback extends ApiListener<ProfileResult> {
	final ProfileApi api;
	final String mid;
	final String upType;

	ProfileGetCallback(ProfileApi api, String mid, String upType) {
		this.api = api;
		this.mid = mid;
		this.upType = upType;
	}

	@Override
	public final void onSuccess(ProfileResult profileResult) {
		profileResult.setMid(mid);
		if (upType.equals("g")){
			UnityMessenger.sendCloudProfileGson(profileResult);
		}else{
			api.listener.onProfileResult(profileResult);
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
