package com.zenbevo.sdks.login.platform.twitter;

import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Twitter Session Manager.
 */

class TwitterSession {
  /**
   * Created on first use; its token store reads TwitterSdk's context at that moment, so init must
   * have set it.
   */
  private static volatile TwitterSession instance;
  private TwitterAccessToken accessToken;
  private TwitterTokenStore tokenStore = new TwitterTokenStore();

  /**
   * Get instance.
   *
   * @return the singleton.
   */
  static TwitterSession getInstance() {
    if (instance == null) {
      synchronized (TwitterSession.class) {
        if (instance == null) {
          instance = new TwitterSession();
        }
      }
    }
    return instance;
  }

  /**
   * Get access token.
   *
   * @return token
   */
  final TwitterAccessToken getAccessToken() {
    return this.accessToken;
  }

  /**
   * Restore the session from the saved token.
   *
   * @return whether a saved token was found.
   */
  final boolean restoreSession() {
    // saveSession writes the restored token back to prefs as well as into memory.
    TwitterAccessToken token = this.tokenStore.loadToken();
    if (token != null) {
      this.saveSession(token.getToken(), token.getSecretToken());
      return true;
    } else {
      return false;
    }
  }

  /**
   * Clear the session and the web cookies.
   */
  final void clearSession() {
    // The sync manager instance is created before getInstance is called on it. Below API 21
    // cookies are removed, then synced; from 21 CookieManager flushes, then removes all cookies.
    CookieSyncManager.createInstance(TwitterSdk.getContext());
    if (Build.VERSION.SDK_INT < 21) {
      CookieManager.getInstance().removeAllCookie();
      CookieSyncManager.getInstance().sync();
    } else {
      CookieManager.getInstance().flush();
      CookieManager.getInstance().removeAllCookie();
    }
    this.tokenStore.clearToken();
    this.accessToken = null;
  }

  final void saveSession(@NonNull String token, @NonNull String secretToken) {
    this.accessToken = new TwitterAccessToken(token, secretToken);
    this.tokenStore.saveToken(this.accessToken);
  }
}
