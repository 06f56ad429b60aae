/*
 * Drives speech recognition and text to speech through KGXFAPI's static calls under Robolectric.
 * Rig stands in for the microphone, the speaker and the Unity message channel. Each test feeds a
 * made tone to the microphone, starts and finishes recognition, and then checks what came back:
 * either the engine's messages, read by key through Rig.values, or the lines logged under the
 * KXFSdk tag. The recognizer's words and audio, KGXFAPI's setup and Rig's message and speaker
 * lists are all static, so each test starts with Rig.activity, which clears Rig's lists, and ends
 * with UnInit. Waits poll and idle the main looper, because answers come from other threads.
 */
package com.velberia.kgaudio;

import static org.junit.Assert.*;

import com.iflytek.cloud.SpeechRecognizer;
import com.unity3d.player.UnityPlayerActivity;
import com.velberia.KGSpeakerEx.KGAudioEngin;
import com.velberia.KGSpeakerEx.KGXFAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Speech recognition and text to speech, called as the engine calls KGXFAPI. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rig.Speaker.class)
public class SpeechJobsTest {
    /**
     * The tone is 1100 ms of 300 Hz at 16 kHz: 16000 * 1100 / 1000 = 17600 samples, or 35200 bytes
     * of 16-bit PCM. The replay tests expect exactly those 17600 samples at the speaker.
     */
    static final byte[] PCM = Rig.tone(16000, 1100, 300);

    @After
    public void unInit() {
        // Recognition is turned back on before UnInit so that a test which switched it off cannot
        // leave it off for the next test.
        KGXFAPI.SetRecognize(true);
        KGXFAPI.UnInit();
    }

    /**
     * Mode 2, unlike the mode 1 used in errorsReachTheEngine, passes the recorded audio on to the
     * recognizer. The lexicon is one word per line, as the first test shows with two words.
     */
    static void initUnity(UnityPlayerActivity a, String lexicon) {
        KGXFAPI.InitXFForUnity(a, 2, "app", "Voice", "OnVoice", lexicon, false);
    }

    /** Says the tone into the microphone while recognising, then finishes. */
    static SpeechRecognizer say(byte[] pcm, boolean toRecognizer) throws Exception {
        // The source is set before recognition starts, so the recorder's reads take the tone first
        // and then get 0 bytes once it is used up.
        ByteBuffer mic = Rig.mic(pcm);
        KGXFAPI.DoSpeechRecognize();
        // getRecognizer is only read after the engine has reported that recording started.
        Rig.until("the recording's start", () -> !Rig.values("MODULE_RECORD_AUDIO_START").isEmpty());
        SpeechRecognizer r = SpeechRecognizer.getRecognizer();
        // The tone counts as heard once the microphone buffer is drained and, when toRecognizer is
        // set, the recognizer holds all 35200 bytes. With recognition off none of the audio
        // reaches it, so that check is skipped.
        Rig.until("the tone heard", () -> !mic.hasRemaining() && (!toRecognizer || r.audio.size() == pcm.length));
        KGXFAPI.SpeechFinish();
        // SpeechFinish ends the recording; say returns only after the end message, so callers can
        // read the recognizer's state straight away.
        Rig.until("the recording's end", () -> !Rig.values("MODULE_RECORD_AUDIO_END").isEmpty());
        return r;
    }

    /**
     * The recognised text is the recognizer's words run together, and the recorded audio is the
     * tone byte for byte.
     */
    @Test
    public void recognisesSpeechForUnityAndReplaysIt() throws Exception {
        UnityPlayerActivity a = Rig.activity();
        initUnity(a, "星辰\n剑侠");
        Rig.until("the lexicon", () -> !Rig.values("MODULE_ON_LEXICON_UPDATE_RESULT").isEmpty());
        // A successful lexicon update answers with code 0 followed by a text.
        assertEquals(Arrays.asList("0:更新词条成功"), Rig.values("MODULE_ON_LEXICON_UPDATE_RESULT"));

        SpeechRecognizer.words = new String[] {"剑侠", "你好"};
        SpeechRecognizer r = say(PCM, true);
        Rig.until("the text", () -> !Rig.values("MODULE_XF_GET_TEXT").isEmpty());
        assertEquals(Arrays.asList("剑侠你好"), Rig.values("MODULE_XF_GET_TEXT"));
        assertArrayEquals(PCM, r.audio.toByteArray());

        KGXFAPI.playAudioBuffer();
        Rig.until("the replay's end", () -> !Rig.values("MODULE_END_PLAY_AUDIO").isEmpty());
        // playAudioBuffer sends the recording to AudioTrack, and the speaker shadow keeps one
        // entry per 16-bit sample: 35200 bytes / 2 = 17600.
        assertEquals(17600, Rig.played());
        KGXFAPI.StopPlayAudioBuffer();
    }

    @Test
    public void recognisesSpeechForCocos2d() throws Exception {
        UnityPlayerActivity a = Rig.activity();
        // a new process: no audio engine made yet
        java.lang.reflect.Field engine = KGAudioEngin.class.getDeclaredField("m_instance");
        // The field is static, so set takes null for the object. setAccessible lets the test write
        // it whatever its access.
        engine.setAccessible(true);
        engine.set(null, null);
        // Cocos2d gets its messages through this callback as key:text, without the two
        // '|'-separated parts that Unity messages carry. The list is synchronized because the
        // callback and the polling may run on different threads.
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        KGXFAPI.InitXFForCocos2d(a, 2, "app", got::add, "星辰");
        SpeechRecognizer.words = new String[] {"星辰"};
        ByteBuffer mic = Rig.mic(PCM);
        KGXFAPI.DoSpeechRecognize();
        Rig.until("the tone heard", () -> !mic.hasRemaining() && SpeechRecognizer.getRecognizer().audio.size() == PCM.length);
        KGXFAPI.SpeechFinish();
        Rig.until("the text", () -> got.contains("MODULE_XF_GET_TEXT:星辰"));
        assertTrue(got.contains("MODULE_ON_LEXICON_UPDATE_RESULT:0:更新词条成功"));

        KGXFAPI.playAudioBuffer();
        // For Cocos2d the end-of-replay message carries the value 1.
        Rig.until("the replay's end", () -> got.contains("MODULE_END_PLAY_AUDIO:1"));
        assertEquals(17600, Rig.played());
    }

    @Test
    public void withRecognitionOffNoAudioReachesTheRecognizer() throws Exception {
        initUnity(Rig.activity(), "星辰");
        SpeechRecognizer.words = new String[] {"星辰"};
        // With recognition off the microphone is still drained and the recording still runs from
        // start to end, but the recognizer gets no bytes and no text message comes back.
        KGXFAPI.SetRecognize(false);
        SpeechRecognizer r = say(PCM, false);
        assertEquals(0, r.audio.size());
        assertTrue(Rig.values("MODULE_XF_GET_TEXT").isEmpty());
    }

    /**
     * Collects the messages logged under KXFSdk. Several tests wait on these lines rather than on
     * engine messages.
     */
    static List<String> log() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KXFSdk")) out.add(item.msg);
        return out;
    }

    /** Waits, without running the main looper, until KGXF's worker has logged line. */
    static void logged(String line) throws InterruptedException {
        // Polls up to 2000 times at 10 ms each, about 20 s, without idling the main looper, so
        // callbacks posted there stay queued. It then fails with the line as the message.
        for (int i = 0; i < 2000 && !log().contains(line); i++) Thread.sleep(10);
        assertTrue(line, log().contains(line));
    }

    @Test
    public void errorsReachTheEngine() throws Exception {
        // mode 1 records to a file only, so no audio reaches the recognizer
        KGXFAPI.InitXFForUnity(Rig.activity(), 1, "app", "Voice", "OnVoice", "", false);
        // An empty lexicon answers with code 1 instead of 0.
        Rig.until("the lexicon", () -> !Rig.values("MODULE_ON_LEXICON_UPDATE_RESULT").isEmpty());
        assertEquals(Arrays.asList("1:lexicon is empty"), Rig.values("MODULE_ON_LEXICON_UPDATE_RESULT"));

        // Every read returns AudioRecord.ERROR_INVALID_OPERATION, and the engine is told 1001.
        Rig.deniedMic();
        KGXFAPI.DoSpeechRecognize();
        Rig.until("the recorder's error", () -> !Rig.values("MODULE_RECORD_AUDIO_ERROR").isEmpty());
        assertEquals(Arrays.asList("1001"), Rig.values("MODULE_RECORD_AUDIO_ERROR"));
        KGXFAPI.SpeechFinish();
        logged("stopListening");
        ShadowLooper.idleMainLooper(); // the recognizer's answer to this round comes in, suppressed

        say(PCM, false);
        Rig.until("the recognizer's error", () -> !Rig.values("MODULE_XF_ON_ERROR").isEmpty());
        // The second round writes nothing to the recognizer in mode 1, so it answers with error
        // code 3. A list of exactly one shows that the first round's answer was kept back. The
        // recording-error count staying at 1 shows the working microphone raised no new error.
        assertEquals(Arrays.asList("XunFei Audio->Text:errorcode=3,no audio was written"), Rig.values("MODULE_XF_ON_ERROR"));
        assertEquals(1, Rig.values("MODULE_RECORD_AUDIO_ERROR").size());
    }

    @Test
    public void speaksTextWithPauseResumeAndCancel() throws Exception {
        initUnity(Rig.activity(), "星辰");
        // Pausing is checked through the log: first the pauseSpeaking OK line, then the
        // onSpeakPaused callback, with no onCompleted before resuming.
        KGXFAPI.Play("欢迎来到剑侠世界");
        KGXFAPI.pause();
        logged("pauseSpeaking OK");
        Rig.until("the pause", () -> log().contains("onSpeakPaused"));
        assertTrue(log().contains("onSpeakBegin"));
        assertFalse(log().contains("onCompleted:"));

        KGXFAPI.resume();
        Rig.until("the end of speech", () -> log().contains("onCompleted:"));
        assertTrue(log().contains("onSpeakResumed"));

        KGXFAPI.Play("再见");
        // Cancel comes right after the second Play. The wait ends on that Play's onSpeakBegin,
        // which follows the first onCompleted, and the single onCompleted shows that the cancelled
        // text never completed.
        KGXFAPI.Cancel();
        logged("stopSpeaking OK");
        Rig.until("the second start", () -> log().lastIndexOf("onSpeakBegin") > log().indexOf("onCompleted:"));
        assertEquals(1, log().stream().filter("onCompleted:"::equals).count());
    }

    @Test
    public void unInitEndsSpeechAndAnInitAfterItWorks() throws Exception {
        initUnity(Rig.activity(), "星辰");
        KGXFAPI.Play("欢迎来到剑侠世界");
        logged("startSpeaking OK");
        KGXFAPI.UnInit();
        ShadowLooper.idleMainLooper();
        assertFalse(log().contains("onCompleted:"));
        assertNull(SpeechRecognizer.getRecognizer());

        initUnity(Rig.activity(), "星辰");
        KGXFAPI.Play("再见");
        Rig.until("the end of speech", () -> log().contains("onCompleted:"));
    }
}
