/*
 * Static entry point for Twitter login: init stores the application context and restores any saved
 * token, login binds a result listener to a CallbackManagerImpl, startLogin opens the sign-in
 * activity, and getAccessToken and logout read or clear the shared TwitterSession. All state lives
 * in static fields, and every public call except init, getContext, isInitialized and logout throws
 * IllegalArgumentException until init has run.
 */
package com.zenbevo.sdks.login.platform.twitter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zenbevo.sdks.login.callback.CallbackManager;
import com.zenbevo.sdks.login.callback.CallbackManagerImpl;
import com.zenbevo.sdks.login.callback.LoginCallback;
import com.zenbevo.sdks.login.results.TwitterResult;

/**
 * TWITTER SDK.
 */

public final class TwitterSdk {
  private static Context appContext;
  private static boolean initialized = false;

  public static Context getContext() {
    return appContext;
  }

  public static boolean isInitialized() {
    return initialized;
  }

  private static void checkInitialized() {
    if (!initialized) {
      throw new IllegalArgumentException("Twriter sdk doesn't initialize");
    }
  }

  /**
   * Init Twitter sdk.
   */
  public static synchronized void init(@NonNull Context context, InitCallback initCallback) {
    if (initialized) {
      initCallback.onInitialized();
    } else {
      // The context must be stored before the session is touched, because creating the
      // TwitterSession builds a TwitterTokenStore that opens its preferences through getContext;
      // restoring here makes a previously saved token available right after init.
      appContext = context.getApplicationContext();
      TwitterSession.getInstance().restoreSession();
      initialized = true;
      initCallback.onInitialized();
    }
  }

  /**
   * Login.
   */
  public static void login(CallbackManager callbackManager,
                           LoginCallback<TwitterResult> loginCallback) {
    checkInitialized();
    TwitterLoginManager manager = TwitterLoginManager.getInstance();
    // Only CallbackManagerImpl can hold the listener; any other manager is rejected.
    if (callbackManager instanceof CallbackManagerImpl) {
      ((CallbackManagerImpl) callbackManager).setListener(
          new TwitterActivityResultListener(manager, loginCallback));
    } else {
      throw new IllegalArgumentException(
          "Unexpected CallbackManager, please use the provided Factory.");
    }
  }

  /**
   * Get current access token.
   *
   * @return twitter's access token object.
   */
  public static TwitterAccessToken getAccessToken() {
    // Returns null when no token was saved or restored.
    checkInitialized();
    return TwitterSession.getInstance().getAccessToken();
  }

  /**
   * Logout.
   */
  public static void logout() {
    TwitterSession.getInstance().clearSession();
  }

  public static void startLogin(Activity activity, String gameNo) {
    checkInitialized();
    TwitterLoginManager manager = TwitterLoginManager.getInstance();
    manager.startLogin(activity, gameNo);
  }

  public interface InitCallback {
    void onInitialized();
  }
}
