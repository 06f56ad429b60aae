package com.velberia.KGSpeakerEx.CallBack;

/** Implemented by the Cocos2d engine: receives each "KEY:value" message. */
public interface IKGSpeechCallBack
{
    void SpeechCallback(String msg);
}
