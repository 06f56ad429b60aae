package com.zenbevo.sdks.login.callback;

import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Provides an implementation for CallbackManager.
 */
public final class CallbackManagerImpl implements CallbackManager {
  /**
   * Holds at most one listener; each setListener call replaces the previous one.
   */
  private ActivityResultListener listener;

  /**
   * Sets callback.
   *
   * @param listen the listener that receives activity results.
   */
  public final void setListener(@NonNull ActivityResultListener listen) {
    listener = listen;
  }

  /**
   * The callback interface for callback manager.
   */
  public interface ActivityResultListener {
    boolean onActivityResult(int requestCode, Intent data);
  }

  /**
   * Forwards an activity result to the listener.
   *
   * @return whether the result was handled.
   */
  @Override
  public final boolean onActivityResult(int requestCode, Intent data) {
    // With no listener set, the result is reported as unhandled (false).
    return listener != null ? listener.onActivityResult(requestCode, data) : false;
  }
}
