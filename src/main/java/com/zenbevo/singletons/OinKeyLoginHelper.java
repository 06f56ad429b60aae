/*
 * Keeps the login session of the running app in one shared object: the account list sorted newest
 * login first, the selected account, the access and refresh tokens, the session id, the device
 * result, the login type and mode, and three stored times. selectAccount only finds accounts after
 * setAccountsResult has stored a list; later changes come through replaceAccount, updateProfile or
 * updateProfiles, and clear wipes the in-memory session. The static methods read and write small
 * values through PreferenceStorage, using the app context from OinKeyApi: the last login mid and
 * type, privacy consent and version, sign-in keys and the guest warning time. These stored values
 * survive clear.
 */
package com.zenbevo.singletons;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.login.photo.AvatarUrlListener;
import com.zenbevo.login.photo.AvatarUrlLoader;
import com.zenbevo.login.photo.DefaultAvatarLoader;
import com.zenbevo.login.photo.FacebookAvatarLoader;
import com.zenbevo.login.photo.GoogleAvatarLoader;
import com.zenbevo.login.photo.TwitterAvatarLoader;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.sdks.storage.PreferenceStorage;
import com.zenbevo.serializables.AccountData;
import com.zenbevo.serializables.AccountsResult;
import com.zenbevo.serializables.DeviceResult;
import com.zenbevo.serializables.ProfileResult;
import com.zenbevo.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 启动app之后获得的登录数据存放
 * 包括token，accountData
 */
public class OinKeyLoginHelper {

    private long loginTime;

    private long guestWarringTime;

    private long privacyTime;

    private static volatile OinKeyLoginHelper instance;

    public static synchronized OinKeyLoginHelper getInstance() {
        if (instance == null) {
            synchronized (OinKeyLoginHelper.class) {
                if (instance == null) {
                    instance = new OinKeyLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The static storage methods below write these same strings as literals instead of reading
     * these fields, so changing a key means changing both places.
     */
    private final String agreePrivacyKey = "KEY_AGREE_PRIVACY";
    private final String privacyVersionKey = "KEY_PRIVACY_VERSION";
    private final String appleSignInKey = "KEY_SIGN_IN_APPLE";
    private final String guestSignInKey = "KEY_SIGN_IN_GUEST";
    private final String phoneSignInKey = "KEY_SIGN_IN_PHONE";
    private final String loginTypeKey = "KEY_LOGIN_TYPE";
    private final String loginMidKey = "KEY_LOGIN_MID";
    private final String guestWarringKey = "KEY_LOGIN_GUEST_WARRING";

    /**
     * Null until setAccountsResult is called; the account methods below treat a null result or a
     * null arrAccountData as an empty account list.
     */
    private AccountsResult accountsResult = null;
    private DeviceResult deviceResult = null;
    /**
     * Either null or a reference taken from the account list, so profile changes on the list entry
     * show through it; replaceAccount swaps it for the new object when the mids match.
     */
    private AccountData selectedAccount;
    private String sessionId = "";
    private String accessToken ="";
    private String refreshToken = "";
    private LoginType loginType = LoginType.NONE;
    private LoginMode loginMode = LoginMode.NORMAL;

    public enum LoginMode {
        NORMAL(1),
        AUTO(2),
        FAST(3),
        ERROR(-1);
        private int value;
        LoginMode(int value) {
            this.value = value;
        }
    }

    private OinKeyLoginHelper() {}

    /**
     * The list is sorted in place, newest loginTime first, so index 0 is the most recent login; a
     * null list is stored without sorting.
     */
    public final void setAccountsResult(@NonNull AccountsResult accountsResult) {
        this.accountsResult = accountsResult;
        if (this.accountsResult.arrAccountData != null) {
            Collections.sort(this.accountsResult.arrAccountData, new AccountTimeComparator(this));
        }
    }

    public final void setDeviceResult(DeviceResult deviceResult) {
        this.deviceResult = deviceResult;
    }

    /**
     * Attaches to each stored account the first profile whose mid matches it. Accounts with no
     * match keep their old profile, and the selected account sees the change because it is the
     * same list object.
     */
    public final void updateProfiles(List<ProfileResult> profiles) {
        if (null != accountsResult && null != accountsResult.arrAccountData) {
            for (AccountData accountData : accountsResult.arrAccountData) {
                for (ProfileResult profile : profiles) {
                    if (accountData.mid.equals(profile.getMid())) {
                        accountData.profile = profile;
                        break;
                    }
                }
            }
        }
    }
    public final void setLoginMode(LoginMode loginMode) {
        this.loginMode = loginMode;
    }
    /**
     * Written straight to storage; the in-memory guestWarringTime is set separately through
     * setGuestWarringTime.
     */
    public static void saveGuestWarringTime(long value) {
        PreferenceStorage.getInstance(OinKeyApi.getContext())
                .putLong("KEY_LOGIN_GUEST_WARRING", value);
    }
    public final void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
    public final void setGuestWarringTime(long guestWarringTime) {
        this.guestWarringTime = guestWarringTime;
    }
    public final void setPrivacyTime(long privacyTime) {
        this.privacyTime = privacyTime;
    }
    public final void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    public final void setTokens(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
    /**
     * An empty mid, a missing list, or a mid that matches no account all set the selection to null
     * and clear any earlier choice. Accounts with an empty mid never match.
     */
    public final void selectAccount(String mid) {
        AccountData selectedAccount = null;
        if (!TextUtils.isEmpty(mid) && null != accountsResult && null != accountsResult.arrAccountData) {
            for (AccountData accountData : accountsResult.arrAccountData) {
                if (!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(accountData.mid) && accountData.mid.equals(mid)) {
                    selectedAccount = accountData;
                    break;
                }
            }
        }
        this.selectedAccount = selectedAccount;
    }
    public final void replaceAccount(AccountData accountData) {
        if (null != accountsResult && null != accountsResult.arrAccountData) {
            Iterator<AccountData> iterator = accountsResult.arrAccountData.iterator();
            while (iterator.hasNext()) {
                AccountData existing = iterator.next();
                // The position is read before removal so the replacement can go back into the same
                // slot. With [A, B, C] and a new B, the index is 1, removal leaves [A, C], and the
                // insert gives [A, newB, C].
                int index = accountsResult.arrAccountData.indexOf(existing);
                if (existing.mid.equals(accountData.mid)) {
                    iterator.remove();
                    accountsResult.arrAccountData.add(index, accountData);
                    if (this.selectedAccount != null && this.selectedAccount.mid.equals(accountData.mid)) {
                        this.selectedAccount = accountData;
                    }
                    // Leaving the loop right after changing the list stops the iterator from
                    // advancing over a modified list, which would throw
                    // ConcurrentModificationException. An account whose mid is not already present
                    // is not added.
                    break;
                }
            }
        }
    }
    public final void updateProfile(ProfileResult profileResult) {
        if (null != accountsResult && null != accountsResult.arrAccountData) {
            for (AccountData accountData : accountsResult.arrAccountData) {
                // The selected account is patched separately because it may be a different object
                // from the list entry. This check runs inside the loop, so it only happens when
                // the list holds at least one account.
                if (null != selectedAccount && selectedAccount.mid.equals(profileResult.getMid())) {
                    selectedAccount.profile = profileResult;
                }
                if (accountData.mid.equals(profileResult.getMid())) {
                    accountData.profile = profileResult;
                    break;
                }
            }
        }
    }
    public final List<AccountData> getAccounts() {
        // Returns the live list, so changes made by the caller change the stored accounts. When
        // nothing is stored, the result is a new empty list whose changes are not kept.
        return  null == accountsResult || null == accountsResult.arrAccountData ? new ArrayList<AccountData>() : accountsResult.arrAccountData;
    }

    public final List<String> getAccountMids() {
        // Builds a new list of mids in the stored list's order, or an empty list when nothing is
        // stored.
        List<String> mids = new ArrayList<>();
        if (null != accountsResult && null != accountsResult.arrAccountData) {
            for (AccountData accountData : accountsResult.arrAccountData) {
                mids.add(accountData.mid);
            }
        }
        return mids;
    }
    public final String getAccessToken() {
        return accessToken;
    }
    public final String getRefreshToken() {
        return refreshToken;
    }
    /**
     * Each time getter passes its stored value, which is 0 after resetTimes, through
     * TimeUtils.remainingSeconds instead of returning it unchanged.
     */
    public final long getPrivacyTime() {
        return TimeUtils.remainingSeconds(privacyTime);
    }
    public final long getGuestWarringTimeValue() {
        return TimeUtils.remainingSeconds(guestWarringTime);
    }
    public final long getLoginTimeValue() {
        return TimeUtils.remainingSeconds(loginTime);
    }
    public final DeviceResult getDeviceResult() {
        return deviceResult;
    }
    public final LoginType getLoginType() {
        return loginType;
    }
    public static void savePrivacyVersion(long time) {
        PreferenceStorage.getInstance(OinKeyApi.getContext())
                .putLong("KEY_PRIVACY_VERSION", time);
    }
    /**
     * The mid and the login type are stored together and removed together by clearSavedLogin;
     * getSavedLoginMid and getSavedLoginType read them back.
     */
    public static void saveLoginInfo(String mid, int loginType) {
        PreferenceStorage.getInstance(OinKeyApi.getContext())
                .putString("KEY_LOGIN_MID", mid);
        PreferenceStorage.getInstance(OinKeyApi.getContext())
                .putInt("KEY_LOGIN_TYPE", loginType);
    }
    public static String getPhoneSignIn() {
        return PreferenceStorage.getInstance(OinKeyApi.getContext())
                .getString("KEY_SIGN_IN_PHONE", "");
    }
    public static void savePhoneSignIn(String userName) {
        // A null or empty name removes the key instead of storing an empty string, so
        // getPhoneSignIn then falls back to its default "". saveAppleSignIn and saveGuestSignIn
        // follow the same rule.
        if (TextUtils.isEmpty(userName)) {
            PreferenceStorage.getInstance(OinKeyApi.getContext())
                    .remove("KEY_SIGN_IN_PHONE");
        } else {
            PreferenceStorage.getInstance(OinKeyApi.getContext())
                    .putString("KEY_SIGN_IN_PHONE", userName);
        }
    }
    public final AccountData getSelectedAccount() {
        return selectedAccount;
    }
    /**
     * With no selection, these getters return "" instead of null, or -1 in the case of the
     * third-party type.
     */
    public final String getSelectedMid() {
        return selectedAccount != null ? selectedAccount.mid : "";
    }
    public final String getSelectedId() {
        return selectedAccount != null ? selectedAccount.id : "";
    }
    public final String getSelectedKey() {
        return selectedAccount != null ? selectedAccount.mKey : "";
    }
    public final int getSelectedThirdParty() {
        return selectedAccount != null ? selectedAccount.thirdParty : -1;
    }
    public final String getSelectedPhone() {
        return selectedAccount != null ? selectedAccount.bindPhoneNumber : "";
    }
    public static String getAppleSignIn() {
        return PreferenceStorage.getInstance(OinKeyApi.getContext())
                .getString("KEY_SIGN_IN_APPLE", "");
    }
    public static String getGuestSignIn() {
        return PreferenceStorage.getInstance(OinKeyApi.getContext())
                .getString("KEY_SIGN_IN_GUEST", "");
    }
    public static void saveAppleSignIn(String key) {
        if (TextUtils.isEmpty(key)) {
            PreferenceStorage.getInstance(OinKeyApi.getContext())
                    .remove("KEY_SIGN_IN_APPLE");
        } else {
            PreferenceStorage.getInstance(OinKeyApi.getContext())
                    .putString("KEY_SIGN_IN_APPLE", key);
        }
    }
    public static void saveGuestSignIn(String key) {
        if (TextUtils.isEmpty(key)) {
            PreferenceStorage.getInstance(OinKeyApi.getContext())
                    .remove("KEY_SIGN_IN_GUEST");
        } else {
            PreferenceStorage.getInstance(OinKeyApi.getContext())
                    .putString("KEY_SIGN_IN_GUEST", key);
        }
    }
    public static void saveAgreePrivacy(boolean agree) {
        PreferenceStorage.getInstance(OinKeyApi.getContext())
                .putBoolean("KEY_AGREE_PRIVACY", agree);
    }
    public final LoginMode getLoginMode() {
        return loginMode;
    }
    /**
     * Login types other than Twitter, Facebook and Google all use DefaultAvatarLoader.
     */
    public static void loadAvatar(@NonNull AccountData accountData, @NonNull AvatarUrlListener listener) {
        // The account's stored thirdParty number is converted to a LoginType to choose the loader,
        // which is built with the listener and then asked for this account's avatar.
        LoginType loginType = LoginType.getLoginType(accountData.thirdParty);
        AvatarUrlLoader loader;
        switch (loginType) {
            case TWITTER:
                loader = new TwitterAvatarLoader(listener);
                break;
            case FACEBOOK:
                loader = new FacebookAvatarLoader(listener);
                break;
            case GOOGLE:
                loader = new GoogleAvatarLoader(listener);
                break;
            default:
                loader = new DefaultAvatarLoader(listener);
                break;
        }
        loader.requestAvatar(accountData);
    }
    public final boolean hasAccount(@NonNull final String mid) {
        // An empty mid or a missing list gives false without searching.
        if (!TextUtils.isEmpty(mid) && null != accountsResult && null != accountsResult.arrAccountData) {
            for (AccountData accountData : accountsResult.arrAccountData) {
                if (accountData.mid.equals(mid)) {
                    return true;
                }
            }
        }
        return false;
    }
    public static long getGuestWarringTime() {
        return PreferenceStorage.getInstance(OinKeyApi.getContext())
                .getLong("KEY_LOGIN_GUEST_WARRING");
    }
    public static long getPrivacyVersion() {
        return PreferenceStorage.getInstance(OinKeyApi.getContext())
                .getLong("KEY_PRIVACY_VERSION");
    }
    public static int getSavedLoginType() {
        // When nothing was saved, the result is the value of LoginType.NONE.
        return PreferenceStorage.getInstance(OinKeyApi.getContext())
                .getInt("KEY_LOGIN_TYPE", LoginType.NONE.getValue());
    }
    public static String getSavedLoginMid() {
        return PreferenceStorage.getInstance(OinKeyApi.getContext())
                .getString("KEY_LOGIN_MID", "");
    }
    public static boolean isPrivacyAgreed() {
        return PreferenceStorage.getInstance(OinKeyApi.getContext())
                .getBoolean("KEY_AGREE_PRIVACY");
    }
    public final boolean hasTokens() {
        // True only when both tokens are non-empty; one token alone is not enough.
        return !(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken));
    }
    /**
     * Kept apart from clear, which leaves the three times untouched.
     */
    public final void resetTimes() {
        this.loginTime = 0;
        this.guestWarringTime = 0;
        this.privacyTime = 0;
    }
    /**
     * Resets only the in-memory session state. Saved preferences and the three times remain, so
     * clearSavedLogin and resetTimes must be called separately when those have to go too.
     */
    public final void clear() {
        this.accountsResult = null;
        this.selectedAccount = null;
        this.deviceResult = null;
        this.sessionId = "";
        this.accessToken = "";
        this.refreshToken = "";

        this.loginType = LoginType.NONE;
        this.loginMode = LoginMode.NORMAL;
    }
    /**
     * Removes only the saved mid and login type; privacy consent, the privacy version, the sign-in
     * keys and the guest warning time stay stored.
     */
    public static void clearSavedLogin() {
        PreferenceStorage.getInstance(OinKeyApi.getContext()).remove("KEY_LOGIN_MID");
        PreferenceStorage.getInstance(OinKeyApi.getContext()).remove("KEY_LOGIN_TYPE");
    }
}
