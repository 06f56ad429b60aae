package com.syverio.client.message.api;

import android.app.Application;

import com.syverio.client.message.unity3d.IMessageReceiveListener;

/**
 * The push module's application side, loaded by MessageHandler.init.
 */
public interface IMessageApplicationHandler {
    void configApplication(Application application);

    void setMessageListener(IMessageReceiveListener listener);
}
