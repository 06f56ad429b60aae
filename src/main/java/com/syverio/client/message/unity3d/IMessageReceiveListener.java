package com.syverio.client.message.unity3d;

/**
 * The game's listener for push messages, handed to the push module through MessageHandler.setCallback.
 */
public interface IMessageReceiveListener {
}
