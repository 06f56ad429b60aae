/*
 * Relays the device list request to the AccountApi's dialog: loading starts in onStart and ends
 * before each outcome, a server code goes to onError and a retry goes to onNetworkError.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.serializables.DeviceResult;

/**
 * Handles the list of logged-in devices.
 */
final class DeviceListCallback extends ApiListener<DeviceResult> {
	final AccountApi accountApi;

	DeviceListCallback(AccountApi accountApi) {
		this.accountApi = accountApi;
	}

	@Override
	public final void onSuccess(DeviceResult result) {
		accountApi.dialog.onLoadingEnd();
		// The DeviceResult is passed to onDeviceList as received.
		accountApi.dialog.onDeviceList(result);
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
