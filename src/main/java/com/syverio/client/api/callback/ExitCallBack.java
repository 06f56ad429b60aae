package com.syverio.client.api.callback;

public interface ExitCallBack {
	/**
	 * The channel has no exit dialog of its own, so the game shows its own.
	 */
	void onNoChannelExiter();
}
