// Stand-in for the Facebook SDK's ShareDialog (sign-in service; see README): opens the share
// screen (action "com.facebook.share.SHARE") with the extras "quote" and "link".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.share.SHARE");
        intent.putExtra("quote", content.getQuote());
        intent.putExtra("link", String.valueOf(content.getContentUrl()));
        activity.startActivity(intent);
    }
}
