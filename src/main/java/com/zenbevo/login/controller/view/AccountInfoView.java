package com.zenbevo.login.controller.view;

import com.zenbevo.serializables.AccountData;

/**
 * The account page, as the login results see it.
 */
public interface AccountInfoView {
    /**
     * The stored phone sign-in was cleared: bind a phone again.
     */
    void requestPhoneBind();

    /**
     * The account changed on the server: load it again.
     */
    void reloadAccount();

    void onAccountUpdated(AccountData accountData);

    /**
     * A profile of the selected account was stored.
     */
    void onAccountRefreshed();
}
