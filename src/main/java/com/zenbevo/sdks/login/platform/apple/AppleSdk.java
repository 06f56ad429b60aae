/*
 * Static entry point for Apple sign-in: init records the application context and sets a flag,
 * login attaches a result listener to the caller's CallbackManagerImpl, and startLogin launches
 * the sign-in activity through the singleton manager. login and startLogin throw
 * IllegalArgumentException until init has run, so init must come first.
 */
package com.zenbevo.sdks.login.platform.apple;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zenbevo.sdks.login.callback.CallbackManager;
import com.zenbevo.sdks.login.callback.CallbackManagerImpl;
import com.zenbevo.sdks.login.callback.LoginCallback;
import com.zenbevo.sdks.login.results.AppleResult;

/**
 * APPLE SignIn SDK.
 */

public final class AppleSdk {
  private static Context appContext;
  private static boolean initialized = false;

  private static void checkInitialized() {
    if (!initialized) {
      throw new IllegalArgumentException("Apple sdk doesn't initialize");
    }
  }

  /**
   * Init apple sdk.
   */
  public static synchronized void init(@NonNull Context context, InitCallback initCallback) {
    // A repeated init only invokes the callback again; the first call keeps the application
    // context rather than the given one, and initCallback is dereferenced in both branches.
    if (initialized) {
      initCallback.onInitialized();
    } else {
      appContext = context.getApplicationContext();
      initialized = true;
      initCallback.onInitialized();
    }
  }

  /**
   * Login.
   */
  public static void login(CallbackManager callbackManager,
                           LoginCallback<AppleResult> loginCallback) {
    checkInitialized();
    AppleLoginManager manager = AppleLoginManager.getInstance();
    ((CallbackManagerImpl) callbackManager).setListener(
        new AppleActivityResultListener(manager, loginCallback));
  }

  public static void startLogin(Activity activity, String gameNo) {
    checkInitialized();
    AppleLoginManager manager = AppleLoginManager.getInstance();
    manager.startLogin(activity, gameNo);
  }

  public interface InitCallback {
    void onInitialized();
  }
}
