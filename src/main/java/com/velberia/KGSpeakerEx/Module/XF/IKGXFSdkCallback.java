package com.velberia.KGSpeakerEx.Module.XF;

/** What KGXF reports to its owner: the recognised text, and an audio-to-text file. */
public interface IKGXFSdkCallback
{
    void OnGetText(String msg);

    void OnRecvFileA2T(String filePath);
}
