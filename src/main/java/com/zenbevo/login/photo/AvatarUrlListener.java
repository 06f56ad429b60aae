package com.zenbevo.login.photo;

/**
 * Receives an avatar's URL; empty when the account has none.
 */
public interface AvatarUrlListener {
    void onAvatarUrl(String url);
}
