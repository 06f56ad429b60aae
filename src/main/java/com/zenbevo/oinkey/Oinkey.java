/*
 * Static entry point for the host game. initial records the host activity, installs crash
 * reporting and marks the SDK initialized, and many other calls first run
 * LoginStateChecker.checkSdkInitialized. Setters store configuration such as app id, channel,
 * language, login platforms and callbacks in the OinKeyConfig singleton, while session calls read
 * or clear OinKeyLoginHelper state. show starts login through the privacy check, account screens
 * open on the tracked current activity, and token, profile, nickname and avatar requests go to
 * platform handlers or LoginClientHolder.
 */
package com.zenbevo.oinkey;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.login.pages.accountinfopage.AccountInfoActivity;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.LoginHandlerFactory;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.ErrorReporter;
import com.zenbevo.util.LoginStateChecker;
import com.zenbevo.util.Logger;
import com.zenbevo.util.UnityMessenger;

import java.util.Arrays;
import java.util.List;

/**
 * This is oinKey SDK class, that open the method of function.
 */
public class Oinkey {
	/**
	 * Becomes true only at the end of initial, after the crash handler, API and activity stack are
	 * set up.
	 */
	private static boolean sdkInitialized = false;

	public static boolean isSdkInitialized() {
		return sdkInitialized;
	}

	/**
	 * Logged in means tokens are present; otherwise it logs a hint and returns false so callers
	 * quietly skip their work.
	 */
	private static boolean isOnLine(){
		// Checking if you have already logined ,otherwise it should printed error log
		if(!OinKeyLoginHelper.getInstance().hasTokens()){
			Logger.log("If you want to make it run successful,call this method after login");
			return false;
		}
		return true;
	}

	// initialize the SDK with the host activity
	public static void initial(Activity activity){
		ErrorReporter.installCrashHandler();
		OinKeyApi.init(activity);
		ActivityStack.getInstance().setCurrentActivity(activity);
		Logger.log("initial");
		sdkInitialized = true;
	}

	public static void show(int loginType){
		LoginStateChecker.checkSdkInitialized();

		// setLoginPlatform must be called before show, or this throws.
		if(OinKeyConfig.getInstance().getLoginTypes() == null){
			throw new IllegalArgumentException("The platforms shouldn't have been null");
		}
		// The login type is stored before checkPrivacy runs.
		OinKeyConfig.getInstance().setLoginType(loginType);
		LoginClientHolder.getInstance().checkPrivacy();

		PrivacyApi.ensureDeviceUuid();
	}

	private static void close() {
		LoginStateChecker. checkSdkInitialized();

		// Pending API requests are cancelled before the activities are finished.
		OinKeyApi.cancelAll();
		ActivityStack.finishAll(true);
	}

	// opent the method of setting
	public static void showSettingAccount(){
		LoginStateChecker.checkSdkInitialized();
		if(isOnLine()){
			// If no current activity is tracked, the request is silently dropped.
			Activity activity = ActivityStack.getInstance().getCurrentActivity();
			if(activity != null){
				Intent intent = new Intent(activity, AccountInfoActivity.class);
				intent.putExtra("FromGame",true);
				// Same launch as showSettingAccountAutoBind except that autoBind is false here.
				intent.putExtra("autoBind", false);
				activity.startActivity(intent);
				// Zero for both animation resources turns off the open transition.
				activity.overridePendingTransition(0, 0);
			}
		}
	}

	// Open the method of setting but have automatic bind process
	public static void showSettingAccountAutoBind(){
		LoginStateChecker.checkSdkInitialized();
		if(isOnLine()){
			Activity activity = ActivityStack.getInstance().getCurrentActivity();
			if(activity != null){
				Intent intent = new Intent(activity, AccountInfoActivity.class);
				intent.putExtra("FromGame",true);
				intent.putExtra("autoBind", true);
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
			}
		}
	}

	// set manufacturer
	public static void setManufacturerId(String manufacturer){
		OinKeyConfig.getInstance().setAppId(manufacturer);
	}

	// set game id
	public static void setGameId(String gameId){
		OinKeyConfig.getInstance().setChannel(gameId);
	}

	// set guess id
	public static void setGuestId(String guestId){
		LoginStateChecker.checkSdkInitialized();
		OinKeyLoginHelper.saveGuestSignIn(guestId);
	}

	// set language
	public static void setLanguage(int languageValue){
		// Phone codes are dropped when the language changes or none was set: stored 3 and new 3
		// keeps them, stored 3 and new 4 clears them, and stored -1 always clears them.
		if(OinKeyConfig.getInstance().getLanguage() == -1 || OinKeyConfig.getInstance().getLanguage() != languageValue){
			OinKeyConfig.getInstance().setPhoneCodes(null);
		}
		OinKeyConfig.getInstance().setLanguage(languageValue);

	}

	// set login platform
	public static void setLoginPlatform(int[] loginTypes){
		OinKeyConfig.getInstance().setLoginTypes(loginTypes);
	}

	public static void setMoneyEnable(boolean rememberId){
		// The flag is stored as the remember-account setting.
		OinKeyConfig.getInstance().setRememberAccount(rememberId);
	}

	public static void clear(){
		LoginStateChecker.checkSdkInitialized();
		// Clears in-memory tokens and the saved login, sets the privacy agreement flag back to
		// false, then resets the platform handlers with NONE.
		OinKeyLoginHelper.getInstance().clear();
		OinKeyLoginHelper.clearSavedLogin();
		OinKeyLoginHelper.saveAgreePrivacy(false);
		LoginHandlerFactory.getInstance().resetOtherHandlers(LoginType.NONE);
	}

	public static boolean isAutoLogin(){
		return OinKeyConfig.getInstance().isAutoLoginEnabled();
	}

	public static boolean isLogin(){
		return OinKeyLoginHelper.getInstance().hasTokens();
	}

	public static void getCloudDataList(String[] cloudTypeArray){
		LoginStateChecker.checkSdkInitialized();
		// Arrays.asList wraps the array without copying; a null array throws NullPointerException
		// here.
		List<String> cloudTypeList= Arrays.asList(cloudTypeArray);
		LoginClientHolder.getInstance().requestProfiles(cloudTypeList,true);
	}

	public static void getCloudData(){
		LoginStateChecker.checkSdkInitialized();
		// Uses getMid, so while no mid is selected the access token is passed instead.
		LoginClientHolder.getInstance().requestProfile(Oinkey.getMid(),true);
	}

	public static void updateName(String name){
		LoginStateChecker.checkSdkInitialized();
		LoginClientHolder.getInstance().uploadNickname(Oinkey.getMid(), name, "g");
	}

	public static void updateAvatar(String avatar){
		LoginStateChecker.checkSdkInitialized();
		LoginClientHolder.getInstance().uploadAvatar(Oinkey.getMid(), avatar, "g");
	}

	public static void setAutoLogin(boolean autoLogin){
		OinKeyConfig.getInstance().setAutoLoginEnabled(autoLogin);
	}

	public static void setFastLogin(boolean fastLogin){
		OinKeyConfig.getInstance().setSingleAccountEnabled(fastLogin);
	}

	public static String getMid(){
		String mid = OinKeyLoginHelper.getInstance().getSelectedMid();

		// TextUtils.isEmpty is true for both null and "", so either one falls back to the access
		// token.
		if(TextUtils.isEmpty(mid)){
			mid = OinKeyLoginHelper.getInstance().getAccessToken();
		}
		return mid;
	}

	public static void obtainToken(int loginType){
		// Unknown integers map to NONE, e.g. 5 gives NONE.
		LoginType type = LoginType.getLoginType(loginType);
		LoginPlatform loginPlatform = LoginHandlerFactory.getInstance().getHandler(type);
		if(loginPlatform != null){
			// Twitter tokens use a dedicated message without the type; other platforms send the
			// numeric type with the JSON.
			if(type == LoginType.TWITTER){
				UnityMessenger.sendTwitterTokenJson(loginPlatform.getTokenJson());
			} else {
				UnityMessenger.sendThirdPartyTokenJson(loginType,loginPlatform.getTokenJson());
			}
		} else {
			// With no handler the host still gets a reply, carrying an empty token string.
			UnityMessenger.sendThirdPartyTokenJson(loginType,"");
		}
	}

	public static void share(int loginType, String token, String secret){
		LoginStateChecker.checkSdkInitialized();
		LoginType type = LoginType.getLoginType(loginType);
		LoginPlatform loginPlatform = LoginHandlerFactory.getInstance().getHandler(type);
		// With no handler the share is dropped without notice.
		if(loginPlatform != null){
			loginPlatform.share(token, secret);
		}
	}

	public static int getLoginPlatformType(){
		// Returns the stored type's integer, e.g. 6 for GOOGLE or -1 for NONE.
		return OinKeyLoginHelper.getInstance().getLoginType().getValue();
	}

	public static void addSubscriber(OinKeySubscribe cb){
		OinKeyConfig.getInstance().setCallback(cb);
	}
}
