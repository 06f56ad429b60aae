package com.velberia.KGSpeakerEx.Module.KGAudio;

/** Hands out encoded frames one at a time; null when none is left. */
public interface IKGFrameReader
{
    byte[] nextFrame();
}
