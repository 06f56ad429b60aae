/*
 * Holds one process-wide TwitterLoginManager whose Gson parses login results, and launches the
 * Twitter sign-in activity for a game number under request code 1999.
 */
package com.zenbevo.sdks.login.platform.twitter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

/**
 * Twitter SignIn Manager.
 */

class TwitterLoginManager {
  Gson gson;
  final String appKey = "APP_KEY_PLACEHOLDER";
  final int requestCode = 1999;

  TwitterLoginManager() {
    gson = new Gson();
  }

  private static volatile TwitterLoginManager instance;

  /**
   * Get instance.
   */
  static synchronized TwitterLoginManager getInstance() {
    if (instance == null) {
      synchronized (TwitterLoginManager.class) {
        if (instance == null) {
          instance = new TwitterLoginManager();
        }
      }
    }
    return instance;
  }

  /**
   * start login activity.
   */
  static void startLogin(@NonNull Activity activity, @NonNull String gameNo) {
    Intent intent = new Intent(activity, TwitterActivity.class);
    intent.putExtra("gameNo", gameNo);
    activity.startActivityForResult(intent, 1999);
  }
}
