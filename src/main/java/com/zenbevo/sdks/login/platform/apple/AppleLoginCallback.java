/*
 * Turns a decrypted Apple sign-in payload into a LoginCallback outcome: done parses the JSON text
 * into an AppleResult with the manager's Gson, then reports success, an error, or nothing, and
 * does nothing at all when no callback was given.
 */
package com.zenbevo.sdks.login.platform.apple;

import android.text.TextUtils;

import com.zenbevo.sdks.login.callback.LoginCallback;
import com.zenbevo.sdks.login.results.AppleResult;
import com.zenbevo.util.Logger;

import tgio.rncryptor.RNCryptorNative;

final class AppleLoginCallback implements RNCryptorNative.RNCryptorNativeCallback {
  final AppleLoginManager manager;
  final LoginCallback callback;

  AppleLoginCallback(AppleLoginManager manager, LoginCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public void done(String result, Exception exception) {
    if (callback != null) {
      AppleResult loginResult = null;
      String errorMessage = "";
      try {
        if (!TextUtils.isEmpty(result)) {
          loginResult = manager.gson.fromJson(result, AppleResult.class);
          errorMessage = loginResult.getErrorMessage();
        }
      } catch (Exception e) {
        Logger.log(e.getMessage());
      }
      // Success needs a parsed result flagged successful; an empty or unparseable payload leaves
      // loginResult null and errorMessage empty, so it reaches onError, while the message "user
      // cancel" ends the flow with no callback.
      if (loginResult != null && loginResult.isSuccess()) {
        callback.onSuccess(loginResult);
      } else if (!errorMessage.equals("user cancel")) {
        callback.onError();
      }
    }
  }
}
