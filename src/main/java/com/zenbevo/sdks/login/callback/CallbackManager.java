package com.zenbevo.sdks.login.callback;

import android.content.Intent;

/**
 * Hands a sign-in activity's result on to the SDK that started it.
 */
public interface CallbackManager {
  boolean onActivityResult(int requestCode, Intent data);
}
