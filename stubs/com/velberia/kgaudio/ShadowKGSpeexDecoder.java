// Stand-in for the speex decoder natives of library "KGAudio" (declared in KGSpeexDecoder): a
// Robolectric shadow that hands on to org.xiph.speex (javasound-speex). GetDecoderData() returns
// what ShadowKGSpeexEncoder encoded since its reset().
package com.velberia.kgaudio;

import com.velberia.KGSpeakerEx.Module.KGAudio.KGSpeexDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xiph.speex.SpeexDecoder;

import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

@Implements(KGSpeexDecoder.class)
public class ShadowKGSpeexDecoder {
    private static final List<SpeexDecoder> slots = new ArrayList<>();

    @Implementation
    protected static int allocate(int sampleRate) {
        SpeexDecoder decoder = new SpeexDecoder();
        decoder.init(ShadowKGSpeexEncoder.mode(sampleRate), sampleRate, 1, false);
        synchronized (slots) {
            slots.add(decoder);
            return slots.size() - 1;
        }
    }

    @Implementation
    protected static void deallocate(int slot) {
        synchronized (slots) {
            slots.set(slot, null);
        }
    }

    private static SpeexDecoder slot(int slot) {
        synchronized (slots) {
            return slots.get(slot);
        }
    }

    /** Decodes one encoded frame; null when there is none or it does not decode. */
    @Implementation
    protected static short[] decode(int slot, byte[] encoded) {
        SpeexDecoder decoder = slot(slot);
        if (encoded == null || encoded.length == 0) {
            return null;
        }
        synchronized (decoder) {
            try {
                decoder.processData(encoded, 0, encoded.length);
            } catch (StreamCorruptedException e) {
                return null;
            }
            short[] pcm = new short[decoder.getProcessedDataByteSize() / 2];
            decoder.getProcessedData(pcm, 0);
            return pcm;
        }
    }

    /** Samples per frame: speex frames are 20 ms. */
    @Implementation
    protected static int getFrameSize(int slot) {
        return slot(slot).getSampleRate() / 50;
    }

    @Implementation
    protected static byte[] GetDecoderData() {
        synchronized (ShadowKGSpeexEncoder.encoded) {
            return ShadowKGSpeexEncoder.encoded.toByteArray();
        }
    }
}
