/*
 * Holds the SDK's process-wide settings: app credentials, channel, language, allowed and current
 * login types, phone codes, platform data and the message callback. Callers fill it in through the
 * setters, and the login code reads it back. hasSingleAccount combines a flag held here with the
 * account list held by OinKeyLoginHelper. notifyMessage forwards events to whichever
 * OinKeySubscribe was set last.
 */
package com.zenbevo.singletons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.oinkey.OinKeySubscribe;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.oinkey.enums.OinKeyLanguage;
import com.zenbevo.serializables.PhoneCodeData;
import com.zenbevo.serializables.PlatForm;
import com.zenbevo.serializables.PlatformResult;

import java.util.List;

public class OinKeyConfig {

    private static volatile OinKeyConfig instance;

    public static synchronized OinKeyConfig getInstance() {
        if (instance == null) {
            synchronized (OinKeyConfig.class) {
                if (instance == null) {
                    instance = new OinKeyConfig();
                }
            }
        }
        return instance;
    }

    private PlatformResult platformResult;
    private String appId = "";
    private String channel = "1";
    private String appSecret = "";
    private String region = "";
    private boolean showPolicy = true;
    private boolean autoLoginEnabled = false;
    private boolean singleAccountEnabled = false;
    private boolean rememberAccount = false;
    private boolean autoLogin = false;
    /**
     * Defaults to the numeric value of OinKeyLanguage.ENGLISH; getLanguageCode maps this number to
     * a short code.
     */
    private int language = OinKeyLanguage.ENGLISH.getValue();
    /**
     * Null until setLoginTypes receives a non-empty array.
     */
    private int[] loginTypes;
    private LoginType loginType;
    private List<PhoneCodeData> phoneCodes = null;
    private OinKeySubscribe callback;

    private OinKeyConfig() {
    }


    public final void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public final void setLoginType(int loginType) {
        // The int is converted through LoginType.getLoginType, so getLoginType returns the enum
        // rather than the raw number.
        this.loginType = LoginType.getLoginType(loginType);
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public final void setLanguage(int language) {
        this.language = language;
    }

    public static String getSdkVersion() {
        return "3.0.2";
    }

    public final void setAutoLoginEnabled(boolean autoLoginEnabled) {
        this.autoLoginEnabled = autoLoginEnabled;
    }

    public final boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public final void setSingleAccountEnabled(boolean isSingleAccountEnabled) {
        this.singleAccountEnabled = isSingleAccountEnabled;
    }

    public final boolean hasSingleAccount() {
        // True only when the flag is set and the helper currently holds exactly one account; zero
        // accounts or several accounts give false even with the flag on.
        return singleAccountEnabled && OinKeyLoginHelper.getInstance().getAccounts().size() == 1;
    }

    public final void setRememberAccount(boolean rememberAccount) {
        this.rememberAccount = rememberAccount;
    }

    public final void setPhoneCodes(List<PhoneCodeData> phoneCodes) {
        this.phoneCodes = phoneCodes;
    }

    public final void setPlatformResult(PlatformResult platformResult) {
        this.platformResult = platformResult;
    }

    public final PlatForm getPlatForm(int platformId) {
        // Returns null before any platform result is set; otherwise it returns whatever the result
        // gives for that id.
        return platformResult != null ? platformResult.getPlatForm(platformId) : null;
    }

    public final boolean isPlatformNull() {
        return null == platformResult;
    }

    public final List<PhoneCodeData> getPhoneCodes() {
        return phoneCodes;
    }

    public final void setLoginTypes(int[] loginTypes) {
        // A null or empty array is ignored, which leaves the previous list in place rather than
        // clearing it.
        if (null != loginTypes && loginTypes.length != 0) {
            this.loginTypes = loginTypes;
        }
    }

    public final int[] getLoginTypes() {
        return loginTypes;
    }

    public final boolean isAutoLogin() {
        return autoLogin;
    }

    public final boolean isShowPolicy() {
        return showPolicy;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getChannel() {
        return channel;
    }

    public final String getAppSecret() {
        return appSecret;
    }

    public final int getLanguage() {
        return language;
    }

    public final String getLanguageCode() {
        String lang;
        // Values 1, 2 and 4 map to their own codes, and every other value, including the English
        // default, falls back to "en". For example, language 4 gives "jp".
        switch (language) {
            case 2:
                lang = "cn";
                break;
            case 4:
                lang = "jp";
                break;
            case 1:
                lang = "zh";
                break;
            default:
                lang = "en";
                break;
        }
        return lang;
    }

    public final LoginType getLoginType() {
        return loginType;
    }

    public static Drawable getAppIcon() {
        Context context = OinKeyApi.getContext();
        // Without a context from OinKeyApi the icon is null, and the name below is an empty
        // string.
        return (context != null) ? context.getApplicationInfo().loadIcon(
                context.getPackageManager()) : null;
    }

    public static String getAppName() {
        Context context = OinKeyApi.getContext();
        return (context != null) ? context.getApplicationInfo().loadLabel(
                context.getPackageManager()).toString()
                : "";
    }

    /**
     * Replaces any earlier subscriber, so only one callback receives messages.
     */
    public final void setCallback(OinKeySubscribe callback_) {
        this.callback = callback_;
    }

    public final void notifyMessage(String action_, String msg_) {
        // Messages sent before a callback is set are dropped.
        if (null != callback) {
            callback.onMessage(action_, msg_);
        }
    }
}
