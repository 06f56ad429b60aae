/*
 * Connects the game's channel interface to the Oinkey SDK for init, login, logout, account
 * switching, user center and sharing. onCreate initialises Oinkey and reports init success. login
 * applies the manufacturer and game ids from XGInfo, registers oinkeySubscriber and opens the
 * login page with the offered platforms. Logout and switchAccount turn auto and fast login off and
 * reopen the page, and the subscriber turns them back on when a login message succeeds. The
 * inherited mUserCallBack must be set before onCreate or any Oinkey message, since it is called
 * here without a null check.
 */
package com.syverio.client.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenbevo.oinkey.OinKeySubscribe;
import com.zenbevo.oinkey.Oinkey;
import com.zenbevo.oinkey.enums.LoginType;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGChannelUtil;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.service.AuthService;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.result.Account;
import com.syverio.client.result.Response;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Oinkey-backed channel. Login results arrive through oinkeySubscriber, not from login(), and are
 * passed on through the inherited mUserCallBack.
 */
public class XGChannelImpl extends XGChannel {

	private Activity mActivity;
	private String uid = "";
	private String userToken = "";
	private String userName = "";
	private int index = 0;
	/**
	 * These are the keys that sdkInit looks up in XGInfo, not the ids themselves; the values read
	 * under them are what reach Oinkey.
	 */
	private static final String gameId = "gameId";
	private static final String manufacturerId = "manufacturerId";
	/**
	 * Login types offered on the page that login opens; login hands this array to
	 * Oinkey.setLoginPlatform before each show.
	 */
	int[] arrLoginPlatform = { LoginType.FACEBOOK.getValue(), LoginType.IMMEDIATELY.getValue(),
			LoginType.GOOGLE.getValue(), LoginType.PHONE_NUMBER.getValue(),LoginType.APPLE.getValue()};

	/**
	 * Registered in sdkInit. subsInfo is JSON parsed into Response, and for a login its result is
	 * parsed again into Account.
	 */
	private OinKeySubscribe oinkeySubscriber = new OinKeySubscribe() {
		@Override
		public void onMessage(String subsId, String subsInfo) {
			Gson gson = new Gson();
			Response response = gson.fromJson(subsInfo, Response.class);

			// Null or failed messages end here. A failed login (type 0 or 1) is reported with its
			// error code as the code and an empty auth info; other failures without any callback.
			if (response == null || response.getErrorCode() != 0) {
				if (response != null && (response.getType() == 0 || response.getType() == 1)) {
					mUserCallBack.onLoginSuccess(response.getErrorCode(), "");
				}
				return;
			}

			// Only types 0 and 1 are handled, as a login; any other type is ignored.
			switch (response.getType()) {
			case 0:
			case 1:
				// Turns auto and fast login back on, since logout and switchAccount switch both
				// off before reopening the page.
				Oinkey.setAutoLogin(true);
				Oinkey.setFastLogin(true);
				Account account = gson.fromJson(response.getResult(),
						Account.class);
				// A page closed with nobody logged in sends type 0 with an empty result: no login.
				if (TextUtils.isEmpty(account.getMid())) {
					break;
				}
				// Auth info combines the channel id, which getChannelId fixes as "oinkey", the
				// login plan id, the account's number and mid, and an empty last field.
				String authInfo = AuthService.authInfo(getChannelId(),
						XGChannelUtil.getLoginPlanId(), account.getNo()
								,							 account.getMid(),
								""
				);
				// Code 200 marks success here, while a failed login sends the SDK's nonzero error
				// code to this same callback.
				mUserCallBack.onLoginSuccess(200, authInfo);
				break;
			}
		}
	};

	/**
	 * Builds a TLS context with the default key and trust managers and installs its socket factory
	 * as the process-wide default for HttpsURLConnection; any exception is swallowed, leaving the
	 * earlier default in place.
	 */
	public void handleSSLHandshake() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception ignored) {
		}
	}

	/**
	 * Runs at the start of every login, so the ids from XGInfo and the language, auto and fast
	 * login settings are applied again before each page is shown.
	 */
	private void sdkInit() {
		XGLog.e("activity sdkInit");

		XGLog.e("manufacturerId : " + XGInfo.getValue(manufacturerId));
		XGLog.e("gameId : " + XGInfo.getValue(gameId));
		Oinkey.setManufacturerId(XGInfo.getValue(manufacturerId));
		Oinkey.setGameId(XGInfo.getValue(gameId));
		Oinkey.addSubscriber(oinkeySubscriber); // 注册监听器

		Oinkey.setLanguage(1);
		Oinkey.setAutoLogin(true);
		Oinkey.setFastLogin(true);
	}

	@Override
	public void exit(Activity activity, ExitCallBack exitCallBack, String callBackInfo){
		// exitCallBack must not be null here, because this override calls it without the null
		// check the base exit makes.
		exitCallBack.onNoChannelExiter();
	}

	@Override
	public String getChannelId() {
		return "oinkey";
	}

	@Override
	public void login(Activity activity, String callBackInfo) {
		sdkInit();
		XGLog.i("XGChannelImpl---》login");
		// Platforms are set before show, so the page opens with this list.
		Oinkey.setLoginPlatform(arrLoginPlatform);
		Oinkey.show(LoginType.NONE.getValue());
	}

	@Override
	public void logout(Activity activity, String callBackInfo) {
		XGLog.i("XGChannelImpl---》logout");
		// Unlike the base logout, this also reopens the login page; the finish is reported at once
		// with 200, and any new login comes back later through oinkeySubscriber.
		Oinkey.setAutoLogin(false);
		Oinkey.setFastLogin(false);
		Oinkey.show(LoginType.NONE.getValue());
		mUserCallBack.onLogoutFinish(200, "Succes.");
	}

	@Override
	public void onApplicationCreate(Context context) {
		super.onApplicationCreate(context);

	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		XGLog.e("activity onCreate");
		mActivity = activity;
		// Oinkey is initialised with the activity, and init success is reported right after,
		// without waiting for any SDK result.
		Oinkey.initial(mActivity);
		mUserCallBack.onInitSuccess(200, "Succes.", "");
	}

	@Override
	public void onCreateRole(RoleInfo roleinfo) {
		XGLog.i("XGChannelImpl---》onCreateRole");
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		XGLog.d("start to onDestroy...");
		XGLog.d("end to onDestroy...");
	}

	@Override
	public void onEnterGame(RoleInfo roleinfo) {
		XGLog.i("XGChannelImpl---》onEnterGame");
	}

	@Override
	public void onResume(Activity activity) {
		XGLog.d("start to onResume...");
		XGLog.d("end to onResume...");
	}

	@Override
	public void onRoleLevelup(RoleInfo roleinfo) {
		XGLog.i("XGChannelImpl---》onRoleLevelup");

	}

	@Override
	public void onStop(Activity activity) {
		XGLog.d("start to onStop...");
		XGLog.d("end to onStop...");
	}

	@Override
	public void openUserCenter(Activity activity, String userData) {
		super.openUserCenter(activity, userData);
		Oinkey.showSettingAccount();

	}

	@Override
	public void pay(final Activity activity, final PayInfo payInfo, final PayCallBack payCallBack) {
	}

	@Override
	public boolean share(Activity activity, ShareInfo info, ShareCallBack back) {
		// Shares through the platform the current session logged in with; true is returned
		// whatever the share's outcome, and info must not be null.
		Oinkey.share(Oinkey.getLoginPlatformType(), info.getShareContent(), info.getShareLinkUrl());

		return true;
	}

	@Override
	public void switchAccount(Activity activity, String userData) {
		// Repeats logout's steps here rather than calling the base switchAccount, which would
		// route to logout.
		XGLog.d("start to switchAccount...");
		Oinkey.setAutoLogin(false);
		Oinkey.setFastLogin(false);
		Oinkey.show(LoginType.NONE.getValue());
		mUserCallBack.onLogoutFinish(200, "Succes.");
	}
}
