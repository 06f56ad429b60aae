package com.velberia.KGSpeakerEx.Module.KGAudio.DataHandler;

import com.velberia.KGSpeakerEx.Module.KGAudio.IAudioRecordCallback;

/** Takes the recorder's PCM between Init and UnInit. */
public interface IDataHandler
{
    boolean Init(int nModule, IAudioRecordCallback audioRecordCallback, String strFileFullname);

    void UnInit();

    void PushData(byte[] buffer, int bufferReadResult);
}
