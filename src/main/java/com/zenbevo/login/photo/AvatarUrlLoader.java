package com.zenbevo.login.photo;

import com.zenbevo.serializables.AccountData;

/**
 * Finds the avatar URL of an account's login platform.
 */
public interface AvatarUrlLoader {
    void requestAvatar(AccountData accountData);
}
