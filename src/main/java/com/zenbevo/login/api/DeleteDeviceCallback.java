/*
 * Relays the device removal to the AccountApi's dialog: loading starts in onStart and ends before
 * each outcome, a server code goes to onError and a retry goes to onNetworkError.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.DeviceDataResult;

/**
 * Handles the removal of a logged-in device.
 */
final class DeleteDeviceCallback extends ApiListener<DeviceDataResult> {
	final AccountApi accountApi;

	DeleteDeviceCallback(AccountApi accountApi) {
		this.accountApi = accountApi;
	}

	@Override
	public final void onSuccess(DeviceDataResult result) {
		accountApi.dialog.onLoadingEnd();
		// The deletion reply goes to onDeviceData, while DeviceListCallback feeds onDeviceList.
		accountApi.dialog.onDeviceData(result);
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
