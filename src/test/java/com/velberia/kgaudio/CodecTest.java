/*
 * Checks the Speex codec as the engine uses it: wideband 16 kHz round trips, narrowband frame
 * sizes for each compression setting, and the volume helper. samples reads the PCM bytes as
 * little-endian 16-bit values, and volume measures a whole array. Encoders add frames to the
 * buffer that GetDecoderData returns, and KGSpeexFrameReader splits that buffer back into single
 * frames for decoding.
 */
package com.velberia.kgaudio;

import static org.junit.Assert.*;

import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioSpeex;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGSpeexDecoder;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGSpeexEncoder;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGSpeexFrameReader;
import com.velberia.KGSpeakerEx.Util.KGVolumeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The speex codec as the engine uses it, through the KGAudio shadows. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {
    static short[] samples(byte[] pcm) {
        short[] s = new short[pcm.length / 2];
        // Every two bytes become one short, low byte first; an odd last byte would be dropped by
        // the division.
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    static int volume(short[] s) {
        return KGVolumeUtil.computeVolume(s, 0, s.length);
    }

    @Test
    public void widebandRoundTrip() {
        KGAudioSpeex speex = KGAudioSpeex.getInstance();
        // The codec is a singleton, so its quality and buffer are reset first to keep frames from
        // an earlier test out of the data.
        speex.ResetQuality();
        speex.ResetBuffer();
        short[] pcm = samples(Rig.tone(16000, 1000, 440));
        // 1000 ms at 16 kHz is 16000 samples, or 50 frames of 320; the first call encodes one
        // frame and holds back 180 samples, and the second call encodes them together with the
        // rest.
        int bytes = speex.EncodeEx(java.util.Arrays.copyOf(pcm, 500)) // one frame; 180 samples wait
                + speex.EncodeEx(java.util.Arrays.copyOfRange(pcm, 500, pcm.length));
        byte[] data = KGSpeexDecoder.GetDecoderData();
        // The decoder buffer holds 2 more bytes per frame than EncodeEx reports, so 100 extra
        // bytes for 50 frames.
        assertEquals(bytes + 2 * 50, data.length);

        KGSpeexFrameReader reader = KGSpeexFrameReader.wrap(data);
        ByteArrayOutputStream bare = new ByteArrayOutputStream();
        int decoded = 0, frames = 0;
        for (byte[] f = reader.nextFrame(); f != null; f = reader.nextFrame(), frames++) {
            assertEquals(speex.GetDecodeFrameSize(), f.length);
            decoded += speex.Decode(f).length;
            // The frames are also written back to back without those extra bytes, so DecodeEx can
            // be tested on the bare stream.
            bare.write(f, 0, f.length);
        }
        assertEquals(50, frames);
        assertEquals(pcm.length, decoded);

        short[] all = speex.DecodeEx(bare.toByteArray());
        assertEquals(pcm.length, all.length);
        // The decoded audio is not identical to the input, but its volume must be within 3 of the
        // original's.
        assertEquals(volume(pcm), volume(all), 3);
        // a frame that does not decode is skipped, the frames after it still play
        byte[] broken = bare.toByteArray();
        // Bytes 320 to 351 are the eleventh 32-byte frame; when it fails to decode, only its 320
        // samples are missing from the output.
        java.util.Arrays.fill(broken, 32 * 10, 32 * 11, (byte) 0xFF);
        assertEquals(pcm.length - 320, speex.DecodeEx(broken).length);
    }

    @Test
    public void narrowbandFramesHaveTheSizesOfEachCompression() {
        short[] pcm = samples(Rig.tone(8000, 20, 440));
        int[] sizes = {20, 28, 38};
        for (int i = 0; i < 3; i++) {
            // Compression 4, 6 and 8 each encode one 20 ms frame of 160 samples at 8 kHz, and the
            // expected encoded sizes are 20, 28 and 38 bytes.
            KGSpeexEncoder encoder = new KGSpeexEncoder(8000, 4 + 2 * i);
            KGSpeexDecoder decoder = new KGSpeexDecoder(8000);
            assertEquals(160, encoder.getFrameSize());
            encoder.ResetBuffer();
            assertEquals(sizes[i], encoder.encode(pcm));
            byte[] frame = KGSpeexFrameReader.wrap(KGSpeexDecoder.GetDecoderData()).nextFrame();
            assertEquals(160, decoder.decode(frame).length);
        }
    }

    @Test
    public void volumeReadsOnlyWhatIsThere() {
        // 100 ms at 16 kHz gives 1600 samples, or 3200 bytes.
        byte[] bytes = Rig.tone(16000, 100, 440);
        short[] pcm = samples(bytes);
        // the last chunk is shorter than asked for
        assertEquals(volume(pcm), KGVolumeUtil.computeVolume(pcm, 1024, 1024), 1);
        // The byte variant's length counts bytes, so 100 bytes are the same 50 samples as the
        // short variant.
        assertEquals(KGVolumeUtil.computeVolume(pcm, 0, 50), KGVolumeUtil.computeVolume(bytes, 100));
        // A length past the end is cut to the data that is there, so asking for 10 extra bytes
        // changes nothing.
        assertEquals(KGVolumeUtil.computeVolume(bytes, bytes.length), KGVolumeUtil.computeVolume(bytes, bytes.length + 10));
        assertTrue(volume(pcm) > 60);
        // Silence measures 0.
        assertEquals(0, KGVolumeUtil.computeVolume(new short[10], 0, 10));
    }
}
