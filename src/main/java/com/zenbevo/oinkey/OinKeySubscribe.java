package com.zenbevo.oinkey;

/**
 * Receives every message the SDK sends to the game, beside the Unity message.
 */
public interface OinKeySubscribe {
	void onMessage(String action, String message);
}
