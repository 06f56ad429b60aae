package com.zenbevo.login.controller.callback;

import com.zenbevo.oinkey.enums.LoginType;

/**
 * The login page: told which login type the user tapped.
 */
public interface LoginTypeCallback {
    void onLoginTypeSelected(LoginType loginType);

    void onLoginCancelled();
}
