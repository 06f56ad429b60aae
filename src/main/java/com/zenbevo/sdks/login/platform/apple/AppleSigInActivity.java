package com.zenbevo.sdks.login.platform.apple;

import com.zenbevo.sdks.login.platform.twitter.TwitterActivity;

/**
 * The web sign-in of TwitterActivity, on the Apple page.
 */
public final class AppleSigInActivity extends TwitterActivity {
  @Override
  protected String getPage() {
    return "Apple";
  }
}
