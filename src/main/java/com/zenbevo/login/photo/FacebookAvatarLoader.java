/*
 * Builds the Graph API picture URL for an account without any network call. The account id fills
 * the path, and width and height are fixed at 180. The URL goes to the listener at once on the
 * calling thread.
 */
package com.zenbevo.login.photo;

import android.support.annotation.NonNull;

import com.zenbevo.serializables.AccountData;

public final class FacebookAvatarLoader implements AvatarUrlLoader {
    private AvatarUrlListener listener;
    private String urlFormat;
    private String sizeFormat;

    public FacebookAvatarLoader(@NonNull AvatarUrlListener avatarUrlListener) {
        this.urlFormat = "https://graph.facebook.com/%s/";
        this.sizeFormat = "picture?width=%s&height=%s";
        this.listener = avatarUrlListener;
    }

    @Override
    public final void requestAvatar(AccountData accountData) {
        final String avatarUrl = String.format(this.urlFormat, accountData.id) + String.format(this.sizeFormat, "180", "180");
        if (this.listener != null) {
            this.listener.onAvatarUrl(avatarUrl);
        }
    }
}
