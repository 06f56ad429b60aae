package com.zenbevo.login.controller.listener;

/**
 * A page that shows account profiles: told when a profile list has been stored.
 */
public interface ProfileListListener {
    void onProfileListUpdated();
}
