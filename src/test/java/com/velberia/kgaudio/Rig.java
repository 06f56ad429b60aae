package com.velberia.kgaudio;

import android.media.AudioRecord;
import android.media.AudioTrack;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test rig: the engine's activity, a microphone fed with made PCM, a speaker that keeps what it plays. */
public class Rig {
    /** Robolectric's AudioTrack, keeping the 16-bit samples written to it, at about the pace of 16 kHz. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        public static final List<Short> played = new ArrayList<>();

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            synchronized (played) {
                for (int i = offset; i < offset + size; i++) played.add(data[i]);
            }
            try {
                Thread.sleep(size / 16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    public static UnityPlayerActivity activity() {
        UnityPlayer.messages.clear();
        synchronized (Speaker.played) {
            Speaker.played.clear();
        }
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** A tone of the given length: 16-bit little-endian PCM. */
    public static byte[] tone(int rate, int millis, int hz) {
        int n = rate * millis / 1000;
        ByteBuffer b = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    /** The microphone hears pcm once, then silence that yields no bytes. */
    public static ByteBuffer mic(byte[] pcm) {
        ByteBuffer left = ByteBuffer.wrap(pcm);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                synchronized (left) {
                    int n = Math.min(size, left.remaining());
                    left.get(data, offset, n);
                    if (n > 0) return n;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
        });
        return left;
    }

    /** A microphone that fails every read, as one without the record permission does. */
    public static void deniedMic() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; engine got " + messages());
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    public static List<String> messages() {
        synchronized (UnityPlayer.messages) {
            return new ArrayList<>(UnityPlayer.messages);
        }
    }

    /** The texts the Unity object got for one key, in order. */
    public static List<String> values(String key) {
        List<String> out = new ArrayList<>();
        for (String m : messages()) {
            String text = m.substring(m.indexOf('|', m.indexOf('|') + 1) + 1);
            if (text.startsWith(key + ":")) out.add(text.substring(key.length() + 1));
        }
        return out;
    }

    public static int played() {
        synchronized (Speaker.played) {
            return Speaker.played.size();
        }
    }
}
