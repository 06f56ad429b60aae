// Stand-in for the Facebook SDK's ShareLinkContent (sign-in service; see README).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Holds only a quote and a link and cannot be written to a Parcel, unlike the SDK's
 * ShareLinkContent, which extends ShareContent.
 */
public final class ShareLinkContent {
    private final String quote;
    private final Uri contentUrl;

    ShareLinkContent(Builder builder) {
        this.quote = builder.quote;
        this.contentUrl = builder.contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        String quote;
        Uri contentUrl;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
