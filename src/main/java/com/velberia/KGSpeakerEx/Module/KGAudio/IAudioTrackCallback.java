package com.velberia.KGSpeakerEx.Module.KGAudio;

/** Playback events of KGAudioTrack. */
public interface IAudioTrackCallback
{
    void OnStartPlaying();

    void OnEndPlaying();
}
