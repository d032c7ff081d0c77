/*
 * Records from a scripted microphone through AudioRecorderService and checks the resulting WAV
 * file. It also covers a refused second start, an unbind mid-recording, and a file the recorder
 * can't open. Microphone feeds Robolectric's ShadowAudioRecord. bindRecorder registers
 * TrackSettingsService, starts the recorder and waits for its binding. record starts a timestamped
 * recording, waits for the microphone to drain, then stops it.
 */
package com.lanvemex.temposlowmo.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderServiceTest {

    /**
     * A microphone that gives a 440 Hz tone of this many 16-bit samples, then nothing more.
     */
    public static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Little-endian 16-bit samples, read from the current position; flip in the constructor
         * moves that position back to the start.
         */
        final ByteBuffer samples;

        public Microphone(int count) {
            samples = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < count; i++)
                samples.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100)));
            samples.flip();
        }

        @Override
        public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // Hands over at most the requested size and 0 once empty; the blocking flag is
            // ignored.
            int n = Math.min(size, samples.remaining());
            samples.get(data, offset, n);
            return n;
        }

        /**
         * Synchronized with reads, since the test polls this from its own thread while the
         * recorder reads.
         */
        public synchronized boolean drained() {
            return !samples.hasRemaining();
        }
    }

    /** Binds the recorder service as MainActivity does; TrackSettingsService answers its own bind. */
    static AudioRecorderService bindRecorder() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TrackSettingsService.class),
                new ComponentName(app, TrackSettingsService.class),
                Robolectric.buildService(TrackSettingsService.class).create().get().onBind(new Intent()));
        // Started and then idled so the recorder's binding to TrackSettingsService completes
        // before use.
        AudioRecorderService service = Robolectric.buildService(AudioRecorderService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(service.trackSettings);
        return ((AudioRecorderBinder) service.onBind(new Intent())).getService();
    }

    /** Records what the microphone gives, then stops; returns the recording's path. */
    static String record(AudioRecorderService recorder, Microphone microphone) throws InterruptedException {
        ShadowAudioRecord.setSource(microphone);
        String path = recorder.startTimestampedRecording();
        // Waits up to 1000 × 10 ms, about ten seconds, for the recorder to take every sample.
        for (int i = 0; i < 1000 && !microphone.drained(); i++)
            Thread.sleep(10);
        // a second start while recording starts nothing
        assertNull(recorder.startRecording("again"));
        // Stopping only after the drain lets the file hold every sample the microphone gave.
        recorder.stopRecording();
        return path;
    }

    @Test
    public void recordingIsAPlayableWavOfWhatTheMicrophoneGave() throws Exception {
        // 22050 samples are half a second at 44100 Hz mono, or 44100 bytes of audio.
        Microphone microphone = new Microphone(22050);
        String path = record(bindRecorder(), microphone);

        File file = new File(path);
        assertTrue(path, file.getParent().endsWith("/TempoSlowMo/Recordings"));
        // Rec_, then fourteen digits, then .wav.
        assertTrue(file.getName(), file.getName().matches("Rec_\\d{14}\\.wav"));
        AudioInputStream wav = AudioSystem.getAudioInputStream(file);
        AudioFormat format = wav.getFormat();
        assertEquals(AudioFormat.Encoding.PCM_SIGNED, format.getEncoding());
        assertEquals(44100f, format.getSampleRate(), 0f);
        assertEquals(1, format.getChannels());
        assertEquals(16, format.getSampleSizeInBits());
        assertEquals(22050, wav.getFrameLength());
        byte[] data = new byte[44100];
        assertEquals(44100, wav.read(data));
        // The audio bytes equal the microphone's buffer byte for byte.
        assertArrayEquals(microphone.samples.array(), data);
        // A 44-byte header plus the 44100 data bytes, so the file holds nothing else.
        assertEquals(44 + 44100, Files.size(file.toPath()));
    }

    @Test
    public void failedStartGivesNoPathAndUnbindingWhileRecordingLetsTheNextStartRecord() throws Exception {
        AudioRecorderService recorder = bindRecorder();
        // An empty microphone: the recording starts but receives no audio.
        ShadowAudioRecord.setSource(new Microphone(0));
        File first = new File(recorder.startRecording("First"));
        // Every client unbinds while recording; a client binding again can record.
        recorder.onUnbind(new Intent());
        // A folder stands where the file should go, so the recorder can't open it.
        assertTrue(new File(first.getParent(), "Take.wav").mkdir());
        // A failed start returns null instead of a path.
        assertNull(recorder.startRecording("Take"));
        // The failure leaves the recorder able to start again under another name.
        assertNotNull(recorder.startRecording("Second"));
        recorder.stopRecording();
    }
}
