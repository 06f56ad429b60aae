/*
 * Asks the server for the current privacy version and sends screen and action events for analysis.
 * The privacy reply goes to PrivacyCallback, which reports through this object's listener. The
 * analysis methods send only when a saved token exists and otherwise just make sure a device UUID
 * is set.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.api.oinkey.types.WebServiceType;
import com.zenbevo.singletons.DeviceInfoHolder;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.util.LoginStateChecker;

import java.util.UUID;

public final class PrivacyApi {
	PrivacyCheckListener listener;

	public PrivacyApi(PrivacyCheckListener listener) {
		this.listener = listener;
	}

	/**
	 * 取當前隱私權版本號以對照儲存在本地端的版本號
	 */
	public final void requestPrivacy() {
		OinKeyApi.requestString(WebServiceType.GETPRIVACY)
				.action("getPrivacy")
				.callback(new PrivacyCallback(this))
				.send();
	}

	/**
	 * Replaces the device UUID with a new random one on every call made while no token is saved.
	 */
	public static void ensureDeviceUuid() {
		// 沒有已存的登入資料時, 產生一組 UUID
		if (!LoginStateChecker.hasSavedToken()) {
			DeviceInfoHolder deviceInfo = DeviceInfoHolder.getInstance();
			deviceInfo.setUuid(UUID.randomUUID().toString());
		}
	}

	public static void sendAnalysisScreen(String message) {
		// Without a saved token the event is dropped, and only the UUID is ensured.
		if (!LoginStateChecker.hasSavedToken()) {
			ensureDeviceUuid();
			return;
		}

		DeviceInfoHolder deviceInfo = DeviceInfoHolder.getInstance();
		// The analysis request is sent without a callback, so its outcome is not reported.
		OinKeyApi.requestString(WebServiceType.ANALYSIS_SCREEN)
				.param("uuid", String.valueOf(deviceInfo.getUuid()))
				.param("deviceType", "1")
				.param("gameType", String.valueOf(OinKeyConfig.getInstance().getChannel()))
				.param("message", message)
				.send();
	}

	public static void sendAnalysisAction(String message) {
		if (!LoginStateChecker.hasSavedToken()) {
			ensureDeviceUuid();
			return;
		}

		DeviceInfoHolder deviceInfo = DeviceInfoHolder.getInstance();
		OinKeyApi.requestString(WebServiceType.ANALYSIS_ACTION)
				.param("uuid", String.valueOf(deviceInfo.getUuid()))
				.param("deviceType", "1")
				.param("gameType", String.valueOf(OinKeyConfig.getInstance().getChannel()))
				.param("message", message)
				.send();
	}
}
