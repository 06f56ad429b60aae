package com.zenbevo.sdks.login.callback;

/**
 * The outcome of a sign-in.
 */
public interface LoginCallback<T> {
  void onSuccess(T result);

  void onError();
}
