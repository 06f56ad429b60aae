/*
 * Persists one Twitter token pair in private SharedPreferences as a JSON string under a single
 * key, for TwitterSession to save, restore and clear. The preferences are opened when the store is
 * constructed, through TwitterSdk.getContext, so the SDK context has to be set before the first
 * store exists.
 */
package com.zenbevo.sdks.login.platform.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token store,saving to shared preferences.
 */

final class TwitterTokenStore {
  private static final String PREF_KEY_ACCESS_TOKEN = "com.twitter.AccessTokenManager.CachedAccessToken";
  private SharedPreferences prefs = TwitterSdk.getContext()
      .getSharedPreferences("com.twitter.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE);

  /**
   * Save token.
   *
   * @param token the token object.
   */
  final void saveToken(TwitterAccessToken token) {
    try {
      JSONObject json = token.toJson();
      // The stored form is a JSON object with "token" and "secretToken" fields; apply writes
      // asynchronously, and a JSONException leaves any earlier value in place.
      this.prefs.edit().putString(PREF_KEY_ACCESS_TOKEN, json.toString()).apply();
    } catch (JSONException e) {
    }
  }

  /**
   * Load token.
   *
   * @return the token object.
   */
  final TwitterAccessToken loadToken() {
    return this.prefs.contains(PREF_KEY_ACCESS_TOKEN) ? this.readCachedToken() : null;
  }

  /**
   * Remove the token from SharedPreferences.
   */
  final void clearToken() {
    this.prefs.edit().remove(PREF_KEY_ACCESS_TOKEN).apply();
  }

  /**
   * Gives null when the stored string lacks either field or is not valid JSON.
   */
  private TwitterAccessToken readCachedToken() {
    String jsonString = this.prefs.getString(PREF_KEY_ACCESS_TOKEN, null);
    TwitterAccessToken accessToken = null;
    if (jsonString != null) {
      try {
        JSONObject json = new JSONObject(jsonString);
        String token = json.getString("token");
        String secret = json.getString("secretToken");
        accessToken = new TwitterAccessToken(token, secret);
      } catch (JSONException e) {
      }
    }
    return accessToken;
  }
}
