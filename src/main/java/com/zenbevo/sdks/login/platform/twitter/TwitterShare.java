package com.zenbevo.sdks.login.platform.twitter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Use tweet to share website.
 * This twwet web url can put text argument,URL argument.
 */

public final class TwitterShare {
  public static final class Builder {

    private String url;
    private Context context;
    private String text;

    /**
     * constructs this object.
     */
    public Builder(@NonNull Context context) {
      this.context = context;
    }

    /**
     * Set share text.
     *
     * @param text the text.
     *
     * @return this.
     */
    public final Builder setText(String text) {
      this.text = text;
      return this;
    }

    /**
     * Set website url.
     *
     * @param url the url.
     *
     * @return this.
     */
    public final Builder setUrl(String url) {
      this.url = url;
      return this;
    }

    /**
     * Start share.
     */
    public final void share() {
      // A null url or text becomes an empty parameter.
      String shareUrl = this.url == null ? "" : this.url;
      String shareText = this.text == null ? "" : this.text;

      String encodedContent;
      try {
        // Both values are form-encoded, so a space becomes "+", e.g. "hi there" becomes
        // "hi+there".
        encodedContent = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
            URLEncoder.encode(shareText, "UTF8"), URLEncoder.encode(shareUrl, "UTF8"));
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e.getMessage(), e);
      }
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(encodedContent));
      // The flag is added only for an Application context, which has no activity task of its own.
      if (this.context instanceof Application) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      this.context.startActivity(intent);
    }
  }
}
