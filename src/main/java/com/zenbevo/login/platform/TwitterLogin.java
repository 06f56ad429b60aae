/*
 * Runs Twitter sign-in and hands the resulting credentials to the login controller. startLogin
 * records an analytics action and initialises the Twitter SDK with this object as the init
 * callback. In onInitialized, a cached access token is posted straight away; without one, the SDK
 * login screen opens and its result reaches onSuccess through onActivityResult and the callback
 * manager. Both paths post the token and secret joined as "token,secret" with LoginType.TWITTER.
 * getTokenJson, share and logout work on the SDK state independently of a login in progress.
 */
package com.zenbevo.login.platform;

import android.app.Activity;
import android.content.Intent;

import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.login.controller.LoginController;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.sdks.login.callback.CallbackManager;
import com.zenbevo.sdks.login.callback.CallbackManagerImpl;
import com.zenbevo.sdks.login.callback.LoginCallback;
import com.zenbevo.sdks.login.platform.twitter.TwitterAccessToken;
import com.zenbevo.sdks.login.platform.twitter.TwitterSdk;
import com.zenbevo.sdks.login.platform.twitter.TwitterShare;
import com.zenbevo.sdks.login.results.TwitterResult;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.util.ErrorDialogs;
import com.zenbevo.util.Logger;
import com.zenbevo.util.TextHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class TwitterLogin extends LoginPlatform implements LoginCallback, TwitterSdk.InitCallback {

    /**
     * Null until the first onInitialized, so onActivityResult does nothing before then. Once
     * created it is reused by every later login.
     */
    private CallbackManager loginManager;

    @Override
    public LoginType getLoginType() {
        return LoginType.TWITTER;
    }

    @Override
    public void startLogin() {
        PrivacyApi.sendAnalysisAction(TextHelper.getLocalizedString(R.string.action_btn_login_twitter));

        TwitterSdk.init(ActivityStack.getInstance().getCurrentActivity(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not forwarded; the manager gets only the request code and the data.
        if (loginManager != null) {
            loginManager.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void onInitialized() {
        // This callback is registered through TwitterSdk.login only when the manager is created,
        // so later calls to onInitialized do not register it again.
        if (loginManager == null) {
            loginManager = new CallbackManagerImpl();
            TwitterSdk.login(loginManager, this);
        }

        final TwitterAccessToken accessToken = TwitterSdk.getAccessToken();
        // With no cached token, the SDK login UI starts on the current activity with the
        // configured channel, and the outcome arrives later in onSuccess or onError.
        if (accessToken == null) {
            TwitterSdk.startLogin(
                    ActivityStack.getInstance().getCurrentActivity(),
                    OinKeyConfig.getInstance().getChannel()
            );
        } else {
            // The server expects "token,secret"
            final String formatToken = accessToken.getToken() + "," + accessToken.getSecretToken();
            final LoginController loginClient = LoginClientHolder.getInstance();
            final LoginType loginType = LoginType.TWITTER;
            loginClient.postGetAccountData(formatToken, loginType);
        }
    }

    @Override
    public void onSuccess(Object result) {
        final TwitterResult twitterResult;
        twitterResult = (TwitterResult) result;
        // The result must be a TwitterResult or the cast throws. For example, token abc and secret
        // xyz are posted as abc,xyz.
        final String format = twitterResult.getToken() + "," + twitterResult.getSecretToken();
        LoginClientHolder.getInstance().postGetAccountData(format, LoginType.TWITTER);
    }

    @Override
    public void share(String text, String url) {
        final TwitterShare.Builder builder;
        // Built with the context from OinKeyApi rather than the current activity.
        builder = new TwitterShare.Builder(OinKeyApi.getContext());
        builder.setText(text).setUrl(url).share();
    }

    @Override
    public void logout() {
        // Does nothing when the SDK was never initialised.
        if (TwitterSdk.isInitialized()) {
            TwitterSdk.logout();
        }
    }

    @Override
    public void onError() {
        final Activity activity = ActivityStack.getInstance().getCurrentActivity();
        final String message = TextHelper.getLocalizedString(R.string.thirdPartyLoginError);
        ErrorDialogs.showErrorDialog(activity, message);
    }

    @Override
    public String getTokenJson() {
        // Both stay empty when the SDK is not initialised or has no token, and the JSON then
        // carries empty token and tokenSecret values.
        String token = "";
        String secret = "";
        if (TwitterSdk.isInitialized()) {
            final TwitterAccessToken twitterToken = TwitterSdk.getAccessToken();
            if (twitterToken != null) {
                token = twitterToken.getToken();
                secret = twitterToken.getSecretToken();
            }
        }

        // If building the JSON throws, the error is logged and the initial empty string is
        // returned.
        String jsonStr = "";
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("tokenSecret", secret);
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            Logger.log("createTwitterTokenJson JSON ERROR: " + e.toString());
        }
        return jsonStr;
    }
}
