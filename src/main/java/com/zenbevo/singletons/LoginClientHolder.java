package com.zenbevo.singletons;

import com.zenbevo.login.controller.LoginFlow2;

public class LoginClientHolder {

    private static volatile LoginFlow2 client = null;

    /**
     * Every caller shares this single LoginFlow2, created on first use.
     */
    public static synchronized LoginFlow2 getInstance() {
        if (client == null) {
            synchronized (LoginClientHolder.class) {
                if (client == null) {
                    client = new LoginFlow2();
                }
            }
        }
        return client;
    }
}
