package com.zenbevo.sdks.login.platform.twitter;

import android.content.Intent;

import com.zenbevo.sdks.login.callback.CallbackManagerImpl;
import com.zenbevo.sdks.login.callback.LoginCallback;

import tgio.rncryptor.RNCryptorNative;

/**
 * Decrypts TwitterActivity's result with the manager's app key and reports it to the callback.
 * A result without data (the page was left) is dropped.
 */
final class TwitterActivityResultListener implements CallbackManagerImpl.ActivityResultListener {
  final TwitterLoginManager manager;
  final LoginCallback callback;

  TwitterActivityResultListener(TwitterLoginManager manager, LoginCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public boolean onActivityResult(int requestCode, Intent data) {
    if (requestCode != manager.requestCode || data == null || !data.hasExtra("result")) {
      return false;
    }
    RNCryptorNative.decryptAsync(data.getStringExtra("result"), manager.appKey,
        new TwitterLoginCallback(manager, callback));
    return true;
  }
}
