/*
 * Builds cloud profile requests, for fetching profiles and uploading an avatar or a nickname, plus
 * the phone-code and platform lookups. Every result goes to a callback object that holds this
 * ProfileApi and reports through its listener field. Some callbacks send the result to Unity when
 * upType is "g". Profile forms share the base fields cn, gn and cmd, and single-profile forms add
 * mid and upType.
 */
package com.zenbevo.login.api;

import android.support.annotation.NonNull;

import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.api.oinkey.types.CloudType;
import com.zenbevo.serializables.PhoneCodeResult;
import com.zenbevo.serializables.PlatformResult;
import com.zenbevo.serializables.ProfileListResult;
import com.zenbevo.serializables.ProfileResult;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public final class ProfileApi {
	LoginApiListener listener;

	public ProfileApi(@NonNull LoginApiListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds mid and upType on top of the base form. Fetches use cmd "get" and uploads use "set".
	 */
	private static FormBody.Builder buildProfileForm(String appId, String channel, String cmd, String mid, String upType) {
		FormBody.Builder builder = buildBaseForm(appId, channel, cmd);
		builder.add("mid", mid);
		builder.add("upType", upType);
		return builder;
	}

	/**
	 * Sends appId as cn and channel as gn.
	 */
	private static FormBody.Builder buildBaseForm(String appId, String channel, String cmd) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("cn", appId);
		builder.add("gn", channel);
		builder.add("cmd", cmd);
		return builder;
	}

	/**
	 * 取得個人資料
	 */
	public final void getProfile(@NonNull String appId, @NonNull String channel, @NonNull String upType,
								 @NonNull String mid) {
		OinKeyApi.request(ProfileResult.class, CloudType.GET_PROFILE)
				.form(buildProfileForm(appId, channel, "get", mid, upType))
				.callback(new ProfileGetCallback(this, mid, upType))
				.send();
	}

	/**
	 * 取得多筆個人資料
	 */
	public final void getProfiles(@NonNull String appId, @NonNull String channel, @NonNull String upType,
								  @NonNull List<String> midArray) {
		// Sends upType as a separate parameter because the base form has no mid.
		OinKeyApi.request(ProfileListResult.class, CloudType.GET_PROFILES)
				.form(buildBaseForm(appId, channel, "get"))
				.param("upType", upType)
				.param("midArray", toMidArrayJson(midArray))
				.callback(new ProfileListGetCallback(this, upType))
				.send();
	}

	/**
	 * midArray.toString() gives the list's bracketed text, and that text is stored as a string
	 * value. For example, [a, b] becomes {"midArray":"[a, b]"}.
	 */
	private static String toMidArrayJson(List<String> midArray) {
		String s = "";

		try {
			JSONObject obj = new JSONObject();
			obj.put("midArray", midArray.toString());
			s = obj.toString();
		} catch (Exception e) {}

		return s;
	}

	/**
	 * 上傳個人頭像
	 */
	public final void uploadAvatar(@NonNull String appId, @NonNull String channel, @NonNull String mid,
										   @NonNull String base64Image, @NonNull String upType) {
		// The avatar and nickname uploads use the same CloudType and are told apart by the
		// dataType value.
		OinKeyApi.request(ProfileResult.class, CloudType.UPLOAD_PROFILE)
				.form(buildProfileForm(appId, channel, "set", mid, upType))
				.param("dataType", "頭貼")
				.param("data", base64Image)
				.callback(new AvatarUploadCallback(this, mid, upType))
				.send();
	}

	/**
	 * 上傳暱稱
	 */
	public final void uploadNickname(@NonNull String appId, @NonNull String channel, @NonNull String mid,
											 @NonNull String data, @NonNull String upType) {
		OinKeyApi.request(ProfileResult.class, CloudType.UPLOAD_PROFILE)
				.form(buildProfileForm(appId, channel, "set", mid, upType))
				.param("dataType", "暱稱")
				.param("data", data)
				.callback(new NicknameUploadCallback(this, mid, upType))
				.send();
	}

	/**
	 * 取電話國碼清單
	 */
	public final void getPhoneCode(String channel, String lan) {
		// Sends only gn and lan, with no common form.
		OinKeyApi.request(PhoneCodeResult.class, CloudType.GET_CODE)
				.param("gn", channel)
				.param("lan", lan)
				.callback(new PhoneCodeCallback(this))
				.send();
	}

	/**
	 * 取平台資訊
	 */
	public final void getPlatformData(String lan) {
		// Sends only lan. The result goes to onPlatformResult.
		OinKeyApi.request(PlatformResult.class, CloudType.GET_PLATFORM_DATA)
				.param("lan", lan)
				.callback(new PlatformDataCallback(this))
				.send();
	}
}
