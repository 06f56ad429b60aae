/*
 * Wraps Facebook login. startLogin first drops a token whose stored expiry is less than one whole
 * day away. It then either reuses the SDK's current access token or opens the read-permission
 * login for public_profile and email. The result comes back through onActivityResult into the
 * callback manager, which calls onSuccess, onCancel or onError. onSuccess saves the token expiry
 * in preferences and posts the token as a FACEBOOK account request. startLogin does nothing while
 * the Facebook SDK is not initialized.
 */
package com.zenbevo.login.platform;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.login.controller.LoginController;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.sdks.storage.PreferenceStorage;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.util.Logger;
import com.zenbevo.util.TextHelper;

import java.util.Arrays;
import java.util.Date;

public final class FacebookLoginPlatform extends LoginPlatform implements FacebookCallback {
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Preference key holding the token expiry in epoch milliseconds; onSuccess writes it and
     * startLogin reads it, where 0 means nothing is saved.
     */
    private final String expiresDateKey = "FACEBOOK_TOKEN_EXPIRES_DATE_KEY";

    @Override
    public final void onSuccess(Object loginResult) {
        // Reads the SDK's current token instead of the loginResult argument, so this relies on the
        // SDK having set it before calling back.
        Date tokenExpires = AccessToken.getCurrentAccessToken().getExpires();
        PreferenceStorage preferenceStorage = PreferenceStorage.getInstance(OinKeyApi.getContext());
        preferenceStorage.putLong(expiresDateKey, tokenExpires.getTime());
        LoginClientHolder.getInstance().postGetAccountData(AccessToken.getCurrentAccessToken().getToken(), LoginType.FACEBOOK);
    }

    @Override
    public final LoginType getLoginType() {
        return LoginType.FACEBOOK;
    }

    @Override
    public final void startLogin() {
        if (FacebookSdk.isInitialized()) {
            PrivacyApi.sendAnalysisAction(TextHelper.getLocalizedString(R.string.action_btn_login_facebook));

            long savedDate = PreferenceStorage.getInstance(OinKeyApi.getContext()).getLong(expiresDateKey);
            if (savedDate != 0L) {
                long diff = savedDate - new Date().getTime();
                // Integer division truncates. With 36 hours left, days is 1 and the token is kept;
                // with 20 hours left, days is 0 and logout runs, as it does for any past expiry.
                long days = diff / (24 * 60 * 60 * 1000);
                Logger.log("Expires Day : " + days);

                if (days <= 0) {
                    logout();
                }
            }

            // Read after the possible logout above, so the lookup sees the logged-out state.
            String lastToken = getCachedToken();
            if (!TextUtils.isEmpty(lastToken)) {
                LoginClientHolder.getInstance().postGetAccountData(lastToken, LoginType.FACEBOOK);
            } else {
                // Registering before the login call makes this instance the callback for the
                // result that onActivityResult routes in.
                LoginManager.getInstance().registerCallback(callbackManager, this);
                LoginManager.getInstance().logInWithReadPermissions(ActivityStack.getInstance().getCurrentActivity(),
                    Arrays.asList("public_profile", "email"));
            }
        }
    }

    @Override
    public final void share(String quote, String contentUrl) {
        ShareLinkContent content = new ShareLinkContent.Builder().setQuote(quote).setContentUrl(Uri.parse(contentUrl)).build();
        new ShareDialog(ActivityStack.getInstance().getCurrentActivity()).show(content);
    }

    @Override
    public final void logout() {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public final String getTokenJson() {
        return getCachedToken();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Facebook login request code is forwarded to the callback manager; every other
        // result is ignored.
        if (CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() == requestCode) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static String getCachedToken() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Returns an empty string, never null, when there is no current token or its string is
        // empty.
        return (accessToken != null && !TextUtils.isEmpty(accessToken.getToken())) ? accessToken.getToken() : "";
    }

    @Override
    public final void onCancel() {
        LoginController.showToast(TextHelper.getLocalizedString(R.string.ErrorNumber1));
    }

    @Override
    public final void onError(FacebookException error) {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
        LoginController.showToast(error.toString());
        Logger.log("Facebook Login Error " + error);
    }
}
