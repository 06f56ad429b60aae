/*
 * Keeps a single LoginController in a static volatile field, built on the first getInstance call
 * under the class lock, so concurrent first callers still end up sharing one controller.
 */
package com.zenbevo.singletons;

import com.zenbevo.login.controller.LoginController;

public class LoginClientHolder {

    private static volatile LoginController client = null;

    /**
     * Every caller shares this single LoginController, created on first use.
     */
    public static synchronized LoginController getInstance() {
        if (client == null) {
            synchronized (LoginClientHolder.class) {
                if (client == null) {
                    client = new LoginController();
                }
            }
        }
        return client;
    }
}
