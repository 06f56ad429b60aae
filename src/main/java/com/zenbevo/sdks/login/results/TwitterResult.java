package com.zenbevo.sdks.login.results;

/**
 * The Twitter sign-in page's result (Gson; the field names are the page's JSON keys).
 */
public final class TwitterResult {
  private boolean success;
  private String token = "";
  private String secretToken = "";
  private String errorMessage = "";

  public final boolean isSuccess() {
    return success;
  }

  public final String getToken() {
    return token;
  }

  public final String getSecretToken() {
    return secretToken;
  }

  public final String getErrorMessage() {
    return errorMessage;
  }
}
