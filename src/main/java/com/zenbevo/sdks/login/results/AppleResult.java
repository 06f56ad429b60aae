package com.zenbevo.sdks.login.results;

/**
 * The Apple sign-in page's result (Gson; the field names are the page's JSON keys).
 */
public final class AppleResult {
  private boolean success;
  private String id = "";
  private String errorMessage = "";

  public final boolean isSuccess() {
    return success;
  }

  public final String getId() {
    return id;
  }

  public final String getErrorMessage() {
    return errorMessage;
  }
}
