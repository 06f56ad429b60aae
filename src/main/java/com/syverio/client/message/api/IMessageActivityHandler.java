package com.syverio.client.message.api;

import android.app.Activity;

/**
 * The push module's activity side, loaded by MessageHandler.init.
 */
public interface IMessageActivityHandler {
    void configActivity(Activity activity);

    boolean isEnabled();

    boolean isRegistered();

    String getDevicetoken();
}
