/*
 * Holds one process-wide AppleLoginManager whose shared Gson parses sign-in results, and launches
 * the Apple sign-in activity for a game number, with the result returning under request code 1999.
 */
package com.zenbevo.sdks.login.platform.apple;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

/**
 * Apple SignIn Manager.
 */

class AppleLoginManager {
  Gson gson;
  private static volatile AppleLoginManager instance;
  final int requestCode = 1999;
  final String appKey = "APP_KEY_PLACEHOLDER";

  AppleLoginManager() {
    gson = new Gson();
  }

  /**
   * Get instance.
   *
   * @return the singleton.
   */
  public static synchronized AppleLoginManager getInstance() {
    if (instance == null) {
      synchronized (AppleLoginManager.class) {
        if (instance == null) {
          instance = new AppleLoginManager();
        }
      }
    }
    return instance;
  }

  /**
   * Start login.
   *
   * @param activity start login activity.
   * @param gameNo   game no.
   */
  static void startLogin(@NonNull Activity activity, @NonNull String gameNo) {
    Intent intent = new Intent(activity, AppleSigInActivity.class);
    intent.putExtra("gameNo", gameNo);
    activity.startActivityForResult(intent, 1999);
  }
}
