package com.zenbevo.login.platform2;

import android.content.Intent;

import com.zenbevo.oinkey.enums.LoginType;

/**
 * Base class for one login provider. share and onActivityResult do nothing unless a
 * subclass overrides them.
 */
public abstract class LoginPlatform {
    public abstract LoginType getLoginType();

    public abstract void startLogin();

    public void share(String text, String url) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public abstract void logout();

    public abstract String getTokenJson();
}
