/*
 * Handles the reply to a nickname upload in the same way as avatar uploads. It sets the requested
 * mid on the result, then sends it to Unity when upType is "g" and to onProfileSaved otherwise. A
 * retry becomes save error 5.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.ProfileResult;
import com.zenbevo.util.UnityMessenger;

final class NicknameUploadCallback extends ApiListener<ProfileResult> {
	final ProfileApi api;
	final String mid;
	final String upType;

	NicknameUploadCallback(ProfileApi api, String mid, String upType) {
		this.api = api;
		this.mid = mid;
		this.upType = upType;
	}

	@Override
	public final void onSuccess(ProfileResult profileResult) {
		profileResult.setMid(mid);
		if (upType.equals("g")){
			UnityMessenger.sendCloudProfileJson(profileResult);
		} else {
			api.listener.onProfileSaved(profileResult);
		}
	}

	@Override
	public final void onStart() {}

	@Override
	public final void onRetry() {
		api.listener.onSaveError(5);
	}

	@Override
	public final void onErrorCode(int errorCode) {
		api.listener.onSaveError(errorCode);
	}
}
