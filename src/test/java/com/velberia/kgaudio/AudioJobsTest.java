/*
 * Runs the recording and playback jobs as the engine calls them through KGAudioAPI, with Rig
 * providing a microphone that plays back PCM, the activity, and the reports sent to the engine.
 * Recording runs in Speex file mode, MP3 mode and buffer-only mode, and every recording is checked
 * by frame count or by the MP3 frame layout. Playback is checked by the number of samples Rig
 * counts as played. Because the engine is a singleton, stop() ends any playback and recording
 * after each test. Other tests cover refusals, a denied or stuck microphone, replay, and UnInit
 * stopping the jobs that are running.
 */
package com.velberia.kgaudio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;
import android.os.Parcel;

import com.unity3d.player.UnityPlayerActivity;
import com.velberia.KGSpeakerEx.KGAudioAPI;
import com.velberia.KGSpeakerEx.KGAudioEngin;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGSpeexDecoder;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGSpeexFrameReader;
import com.velberia.KGSpeakerEx.Module.XF.KGXF;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The recording and playback jobs, called as the engine calls KGAudioAPI. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rig.Speaker.class)
public class AudioJobsTest {
    // 1.1 s at 16 kHz: 17600 samples, four whole reads of the recorder's 8000 bytes and a short one
    static final byte[] PCM = Rig.tone(16000, 1100, 440);

    @After
    public void stop() {
        // Stops both jobs, so a test that fails partway through does not leave a thread that
        // reports into the next test.
        KGAudioAPI.stopAudio();
        KGAudioAPI.stopRecording();
    }

    /** Records the tone through the microphone, as long as the tone lasts. */
    static void record(String dir, String name) throws Exception {
        ByteBuffer mic = Rig.mic(PCM);
        KGAudioAPI.startRecording(dir, name);
        // Waits until the microphone buffer has been read to the end, meaning the whole tone has
        // gone to the recorder.
        Rig.until("the tone recorded", () -> !mic.hasRemaining());
        // Moves the main-looper clock forward by the tone's length, 1100 ms, which is the value
        // the end report is later expected to carry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        KGAudioAPI.stopRecording();
        // Stopping finishes in the background, so the helper returns only after the end report has
        // arrived.
        Rig.until("the recording's end", () -> !Rig.values("MODULE_RECORD_AUDIO_END").isEmpty());
    }

    /**
     * Counts the frames that the frame reader takes out of the data before it returns null.
     */
    static int frames(byte[] data) {
        KGSpeexFrameReader reader = KGSpeexFrameReader.wrap(data);
        int n = 0;
        while (reader.nextFrame() != null) n++;
        return n;
    }

    @Test
    public void settings() {
        KGAudioAPI.setSpeexCompression(6);
        // Setting 5 after 6 leaves the compression at 6.
        KGAudioAPI.setSpeexCompression(5);
        assertEquals(6, KGAudioAPI.getSpeexCompression());
        KGAudioAPI.setSpeexCompression(4);
        assertEquals(16000, KGAudioAPI.getSamplingRate());
        assertEquals(8000, KGAudioAPI.getMinBufferSize());
    }

    @Test
    public void recordsSpeexFilesAndPlaysThem() throws Exception {
        // Modes 1 and 3 each write a .spx file and must give the same reports, frame count and
        // playback length.
        for (int mode : new int[] {1, 3}) {
            UnityPlayerActivity a = Rig.activity();
            KGAudioAPI.InitAudioForUnity(a, mode, "Voice", "OnVoice");
            File file = new File(a.getFilesDir(), "talk" + mode + ".spx");
            record(a.getFilesDir().getPath(), file.getName());

            assertEquals(file.getPath(), KGAudioAPI.getRecordFileName());
            assertEquals(Arrays.asList("1"), Rig.values("MODULE_RECORD_AUDIO_START"));
            assertEquals(Arrays.asList("1100"), Rig.values("MODULE_RECORD_AUDIO_END"));
            // Five volume reports, one for each microphone read: four reads of 8000 bytes and the
            // short last one.
            assertEquals(5, Rig.values("MODULE_ON_RECORD_CHANGED_VOLUME").size());
            assertEquals(55, frames(Files.readAllBytes(file.toPath()))); // 20 ms frames of 320 samples

            KGAudioAPI.playAudio(file.getPath());
            Rig.until("the playback's end", () -> !Rig.values("MODULE_END_PLAY_AUDIO").isEmpty());
            assertEquals(Arrays.asList("1"), Rig.values("MODULE_START_PLAY_AUDIO"));
            assertFalse(Rig.values("MODULE_ON_PLAY_CHANGED_VOLUME").isEmpty());
            // All 17600 samples are played, which is the 55 frames of 320 samples.
            assertEquals(17600, Rig.played());
        }
    }

    @Test
    public void recordsToBufferForCocos2dAndPlaysIt() throws Exception {
        UnityPlayerActivity a = Rig.activity();
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        // In Cocos2d mode, reports reach this callback as "NAME:value" strings instead of Unity
        // messages; the check below confirms no Unity message was sent.
        KGAudioAPI.InitAudioForCocos2d(a, 2, got::add);
        ByteBuffer mic = Rig.mic(PCM);
        // A null directory means no file is written, so the file name below is null and the
        // encoded speech is read from the decoder buffer.
        KGAudioAPI.startRecording(null, "ignored.spx");
        Rig.until("the tone recorded", () -> !mic.hasRemaining());
        KGAudioAPI.stopRecording();
        assertNull(KGAudioAPI.getRecordFileName());
        byte[] speech = KGSpeexDecoder.GetDecoderData();
        assertEquals(55, frames(speech));

        KGAudioAPI.playAudioBuffer(speech);
        Rig.until("the playback's end", () -> got.contains("MODULE_END_PLAY_AUDIO:1"));
        assertEquals(17600, Rig.played());
        assertEquals("MODULE_RECORD_AUDIO_START:1", got.get(0));
        assertTrue(got.stream().anyMatch(m -> m.startsWith("MODULE_RECORD_AUDIO_END:")));
        assertTrue(got.contains("MODULE_START_PLAY_AUDIO:1"));
        assertTrue(Rig.messages().isEmpty());
    }

    @Test
    public void stopAudioEndsPlayback() throws Exception {
        UnityPlayerActivity a = Rig.activity();
        KGAudioAPI.InitAudioForUnity(a, 2, "Voice", "OnVoice");
        record(null, null);
        KGAudioAPI.playAudioBuffer(KGSpeexDecoder.GetDecoderData());
        Rig.until("sound", () -> Rig.played() > 0);
        KGAudioAPI.stopAudio();
        Rig.until("the playback's end", () -> !Rig.values("MODULE_END_PLAY_AUDIO").isEmpty());
        // Fewer than 17600 samples played shows that stopAudio ended playback before the buffer
        // was finished.
        assertTrue(Rig.played() < 17600);
    }

    @Test
    public void unInitEndsARecordingAndAPlayback() throws Exception {
        UnityPlayerActivity a = Rig.activity();
        KGAudioAPI.InitAudioForUnity(a, 2, "Voice", "OnVoice");
        record(null, null);
        byte[] speech = KGSpeexDecoder.GetDecoderData();
        // The microphone is loaded with the tone again so a second recording can run while the
        // first one's speech is playing.
        Rig.mic(PCM);
        KGAudioAPI.startRecording(null, null);
        KGAudioAPI.playAudioBuffer(speech);
        Rig.until("sound", () -> Rig.played() > 0);
        KGAudioAPI.UnInitAudio();
        // Two end reports: one from the recording made by record() and one from the recording that
        // UnInitAudio ended.
        Rig.until("the recording's end", () -> Rig.values("MODULE_RECORD_AUDIO_END").size() == 2);
        Rig.until("the playback's end", () -> !Rig.values("MODULE_END_PLAY_AUDIO").isEmpty());
        assertTrue(Rig.played() < 17600);
    }

    @Test
    public void recordsPlayableMp3() throws Exception {
        UnityPlayerActivity a = Rig.activity();
        KGAudioAPI.InitAudioForUnity(a, 4, "Voice", "OnVoice");
        File file = new File(a.getFilesDir(), "talk.mp3");
        record(a.getFilesDir().getPath(), file.getName());
        byte[] mp3 = Files.readAllBytes(file.toPath());
        // MPEG-2 layer III frames, 16000 Hz mono, 32 kbps: 576 samples in 72000 * 32 / 16000 bytes
        int pos = 0, frames = 0;
        while (pos + 4 <= mp3.length) {
            assertEquals("frame sync at " + pos, 0xFFF3, ((mp3[pos] & 0xFF) << 8) | (mp3[pos + 1] & 0xF3));
            assertEquals(0x48, mp3[pos + 2] & 0xFC);          // 32 kbps, 16000 Hz
            assertEquals(0xC0, mp3[pos + 3] & 0xC0);          // mono
            // Each frame is 72000 * 32 / 16000 = 144 bytes, plus one byte when the padding bit
            // (bit 1 of the third header byte) is set.
            pos += 144 + ((mp3[pos + 2] >> 1) & 1);
            frames++;
        }
        // The frames must fill the file exactly, with no trailing bytes or partial frame.
        assertEquals(mp3.length, pos);
        // 17600 samples need at least 31 frames of 576 samples, since 30 frames hold only 17280.
        assertTrue(frames * 576 >= 17600);
    }

    @Test
    public void refusesMissingFilesTakenNamesAndASecondStart() throws Exception {
        UnityPlayerActivity a = Rig.activity();
        KGAudioAPI.InitAudioForUnity(a, 1, "Voice", "OnVoice");
        String dir = a.getFilesDir().getPath();
        assertFalse(KGAudioEngin.getInstance().playAudio(new File(dir, "none.spx").getPath()));
        assertTrue(new File(dir, "taken.spx").createNewFile());
        // A name that already exists in the directory is refused.
        assertFalse(KGAudioEngin.getInstance().startRecording(dir, "taken.spx"));

        ByteBuffer mic = Rig.mic(PCM);
        assertTrue(KGAudioEngin.getInstance().startRecording(dir, "new.spx"));
        // A second start while a recording is running returns false and creates no file.
        assertFalse(KGAudioEngin.getInstance().startRecording(dir, "other.spx"));
        Rig.until("the tone recorded", () -> !mic.hasRemaining());
        KGAudioAPI.stopRecording();
        Rig.until("the recording's end", () -> !Rig.values("MODULE_RECORD_AUDIO_END").isEmpty());
        assertEquals(1, Rig.values("MODULE_RECORD_AUDIO_START").size());
        assertTrue(Rig.values("MODULE_START_PLAY_AUDIO").isEmpty());
        assertFalse(new File(dir, "other.spx").exists());
    }

    @Test
    public void recorderErrorReachesTheEngine() throws Exception {
        UnityPlayerActivity a = Rig.activity();
        KGAudioAPI.InitAudioForUnity(a, 1, "Voice", "OnVoice");
        // Rig makes the microphone refuse, and the error code the engine receives is checked
        // below.
        Rig.deniedMic();
        KGAudioAPI.startRecording(a.getFilesDir().getPath(), "denied.spx");
        Rig.until("the recorder's error", () -> !Rig.values("MODULE_RECORD_AUDIO_ERROR").isEmpty());
        assertEquals(Arrays.asList("1001"), Rig.values("MODULE_RECORD_AUDIO_ERROR"));
    }

    @Test
    public void replayNeedsAPlayedBufferAndPlaysItAll() throws Exception {
        KGAudioAPI.InitAudioForUnity(Rig.activity(), 2, "Voice", "OnVoice");
        // Replay without arguments needs a buffer that has already been played, so it fails before
        // the first playback.
        assertFalse(KGAudioEngin.getInstance().playAudio()); // nothing played yet
        record(null, null);
        KGAudioAPI.playAudioBuffer(KGSpeexDecoder.GetDecoderData());
        Rig.until("the playback's end", () -> Rig.values("MODULE_END_PLAY_AUDIO").size() == 1);
        assertTrue(KGAudioEngin.getInstance().playAudio());
        Rig.until("the replay's end", () -> Rig.values("MODULE_END_PLAY_AUDIO").size() == 2);
        // More than 17600 samples means the replay played the whole buffer again on top of the
        // first playback.
        assertTrue(Rig.played() > 17600);
    }

    /** A microphone whose start blocks for 31 s, or that cannot be set up; counts its releases. */
    @Implements(AudioRecord.class)
    public static class BadMic {
        static boolean setUpFails;
        static int released;

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return 8000;
        }

        @Implementation
        protected int native_setup(Object self, Object attributes, int[] rate, int channelMask, int channelIndexMask,
                int format, int size, int[] session, Parcel source, long nativeRecord, int maxShared, int halFlags) {
            return setUpFails ? AudioRecord.ERROR : AudioRecord.SUCCESS;
        }

        @Implementation
        protected int native_start(int syncEvent, int session) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
            return AudioRecord.SUCCESS;
        }

        @Implementation
        protected void native_release() {
            released++;
        }
    }

    @Test
    @Config(shadows = BadMic.class)
    public void aStuckOrFailedStartReleasesTheRecorder() {
        BadMic.setUpFails = false;
        BadMic.released = 0;
        UnityPlayerActivity a = Rig.activity();
        KGAudioAPI.InitAudioForUnity(a, 1, "Voice", "OnVoice");
        // In this test the stuck start makes startRecording return false.
        try {
            assertFalse(KGAudioEngin.getInstance().startRecording(a.getFilesDir().getPath(), "stuck.spx"));
        } finally {
            // The flag is static, so it is put back to false even when the assertion fails, and
            // later tests do not inherit it.
            KGXF.m_isVPhone = false;
        }
        // One release shows the recorder from the stuck start was released.
        assertEquals(1, BadMic.released);
        BadMic.setUpFails = true;
        assertFalse(KGAudioEngin.getInstance().startRecording(a.getFilesDir().getPath(), "denied.spx"));
        // A failed setup releases its recorder too and reports error "1001" to the engine.
        assertEquals(2, BadMic.released);
        assertEquals(Arrays.asList("1001"), Rig.values("MODULE_RECORD_AUDIO_ERROR"));
    }

    @Test
    public void initWithoutContextWarnsAsTheAudioEngine() {
        KGAudioAPI.InitAudioForUnity(Rig.activity(), 2, "Voice", "OnVoice");
        // Init with a null context returns false, and the first log line under the engine's tag is
        // the warning.
        assertFalse(KGAudioEngin.getInstance().Init(null, 2));
        assertEquals("Context is null!", ShadowLog.getLogsForTag("KGAudioEngin").get(0).msg);
    }
}
