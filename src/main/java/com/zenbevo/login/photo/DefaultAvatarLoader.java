package com.zenbevo.login.photo;

import android.support.annotation.NonNull;

import com.zenbevo.serializables.AccountData;

/**
 * For login types without an avatar source: an empty URL, so the default icon shows.
 */
public final class DefaultAvatarLoader implements AvatarUrlLoader {
    private AvatarUrlListener listener;

    public DefaultAvatarLoader(@NonNull AvatarUrlListener avatarUrlListener) {
        this.listener = avatarUrlListener;
    }

    @Override
    public final void requestAvatar(AccountData accountData) {
        if (this.listener != null) {
            this.listener.onAvatarUrl("");
        }
    }
}
