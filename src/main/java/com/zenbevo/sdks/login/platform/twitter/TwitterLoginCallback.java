/*
 * Turns a decrypted Twitter sign-in payload into a LoginCallback outcome, parsing it into a
 * TwitterResult with the manager's Gson and, on success, storing the token pair in the
 * TwitterSession before notifying the caller.
 */
package com.zenbevo.sdks.login.platform.twitter;

import android.text.TextUtils;

import com.zenbevo.sdks.login.callback.LoginCallback;
import com.zenbevo.sdks.login.results.TwitterResult;
import com.zenbevo.util.Logger;

import tgio.rncryptor.RNCryptorNative;

final class TwitterLoginCallback implements RNCryptorNative.RNCryptorNativeCallback {
  final TwitterLoginManager manager;
  final LoginCallback callback;

  TwitterLoginCallback(TwitterLoginManager manager, LoginCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public void done(String result, Exception exception) {
    TwitterResult loginResult = null;
    String errorMessage = "";
    try {
      if (!TextUtils.isEmpty(result)) {
        loginResult = manager.gson.fromJson(result, TwitterResult.class);
        errorMessage = loginResult.getErrorMessage();
      }
    } catch (Exception e) {
      Logger.log(e.getMessage());
    }
    // Saving the session first means TwitterSdk.getAccessToken already returns the new token
    // inside onSuccess; an empty or unparseable payload goes to onError, and the "user cancel"
    // message produces no callback.
    if (loginResult != null && loginResult.isSuccess()) {
      TwitterSession.getInstance()
          .saveSession(loginResult.getToken(), loginResult.getSecretToken());
      callback.onSuccess(loginResult);
    } else if (!errorMessage.equals("user cancel")) {
      callback.onError();
    }
  }
}
