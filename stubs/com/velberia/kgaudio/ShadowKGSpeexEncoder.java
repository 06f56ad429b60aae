// Stand-in for the speex encoder natives of library "KGAudio" (declared in KGSpeexEncoder): a
// Robolectric shadow that hands on to org.xiph.speex (javasound-speex), 8000 Hz narrowband and
// 16000 Hz wideband. Each encoded frame is kept, as a 2-byte little-endian length and the frame,
// until reset(); KGSpeexDecoder.GetDecoderData() returns them.
package com.velberia.kgaudio;

import com.velberia.KGSpeakerEx.Module.KGAudio.KGSpeexEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xiph.speex.SpeexEncoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@Implements(KGSpeexEncoder.class)
public class ShadowKGSpeexEncoder {
    private static final List<SpeexEncoder> slots = new ArrayList<>();
    static final ByteArrayOutputStream encoded = new ByteArrayOutputStream();

    /** Speex mode for a rate: 0 narrowband (8000 Hz), 1 wideband (16000 Hz). */
    static int mode(int sampleRate) {
        return sampleRate < 16000 ? 0 : 1;
    }

    @Implementation
    protected static int allocate(int sampleRate, int quality) {
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(mode(sampleRate), quality, sampleRate, 1);
        synchronized (slots) {
            slots.add(encoder);
            return slots.size() - 1;
        }
    }

    @Implementation
    protected static void deallocate(int slot) {
        synchronized (slots) {
            slots.set(slot, null);
        }
    }

    private static SpeexEncoder slot(int slot) {
        synchronized (slots) {
            return slots.get(slot);
        }
    }

    /** Encodes each whole frame in samples; returns the bytes encoded. */
    @Implementation
    protected static int encode(int slot, short[] samples) {
        SpeexEncoder encoder = slot(slot);
        int frameSize = encoder.getFrameSize();
        int bytes = 0;
        synchronized (encoder) {
            for (int off = 0; off + frameSize <= samples.length; off += frameSize) {
                encoder.processData(samples, off, frameSize);
                byte[] frame = new byte[encoder.getProcessedDataByteSize()];
                encoder.getProcessedData(frame, 0);
                synchronized (encoded) {
                    encoded.write(frame.length & 0xFF);
                    encoded.write(frame.length >> 8);
                    encoded.write(frame, 0, frame.length);
                }
                bytes += frame.length;
            }
        }
        return bytes;
    }

    @Implementation
    protected static int getFrameSize(int slot) {
        return slot(slot).getFrameSize();
    }

    @Implementation
    protected static void reset() {
        encoded.reset();
    }
}
