/*
 * Builds the profile image URL from the account's name, not its id, and gives it to the listener
 * at once on the calling thread, with no network call. The URL asks for the original image size.
 */
package com.zenbevo.login.photo;

import android.support.annotation.NonNull;

import com.zenbevo.serializables.AccountData;

public final class TwitterAvatarLoader implements AvatarUrlLoader {
    private AvatarUrlListener listener;
    private String urlFormat = "https://twitter.com/%s/profile_image?size=original";

    public TwitterAvatarLoader(@NonNull AvatarUrlListener avatarUrlListener) {
        this.listener = avatarUrlListener;
    }

    @Override
    public final void requestAvatar(AccountData data) {
        final String avatarUrl = String.format(this.urlFormat, data.name);
        if (this.listener != null) {
            this.listener.onAvatarUrl(avatarUrl);
        }
    }
}
