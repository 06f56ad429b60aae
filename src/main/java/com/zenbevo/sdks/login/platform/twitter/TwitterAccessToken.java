package com.zenbevo.sdks.login.platform.twitter;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access token object.
 */

public final class TwitterAccessToken {
  /**
   * Fields are only set in the constructor; the class has no setters.
   */
  private String token;
  private String secretToken;

  /**
   * Constructs this object.
   *
   * @param token twitter access token
   * @param secretToken twitter secret token
   */
  TwitterAccessToken(@NonNull String token, @NonNull String secretToken) {
    this.token = token;
    this.secretToken = secretToken;
  }

  /**
   * Get access token.
   *
   * @return the token.
   */
  public final String getToken() {
    return token;
  }

  /**
   * Get secret token.
   *
   * @return the secret token.
   */
  public final String getSecretToken() {
    return secretToken;
  }

  /**
   * To json object.
   *
   * @return object contains token and secret token.
   */
  final JSONObject toJson() throws JSONException {
    // Keys "token" and "secretToken" must match those read back in
    // TwitterTokenStore.readCachedToken.
    JSONObject json = new JSONObject();
    json.put("token", this.token);
    json.put("secretToken", this.secretToken);
    return json;
  }
}
