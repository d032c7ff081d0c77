package com.lanvemex.temposlowmo.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.lanvemex.temposlowmo.markers.Marker;
import com.lanvemex.temposlowmo.markers.MarkerPair;
import com.lanvemex.temposlowmo.markers.MarkerType;
import com.lanvemex.temposlowmo.markers.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerServiceTest {
    Application app;
    ServiceController<TrackSettingsService> trackSettings;
    AudioPlayerService player;

    /** A stereo 16-bit 44.1 kHz WAV of a 440 Hz tone. */
    static File wav(String name, double seconds) throws IOException {
        int frames = (int) (seconds * 44100);
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x46464952).putInt(36 + frames * 4).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4).putShort((short) 4)
                .putShort((short) 16).putInt(0x61746164).putInt(frames * 4);
        for (int i = 0; i < frames; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
            b.putShort(s).putShort(s);
        }
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    static Track track(String name, double seconds) throws IOException {
        return new Track(name.hashCode(), wav(name, seconds).getPath(), name, null, null, null);
    }

    /** Builds a service and lets bindService hand its binder to whoever binds it. */
    <T extends Service> ServiceController<T> serve(Class<T> cls) {
        ServiceController<T> c = Robolectric.buildService(cls).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), c.get().onBind(new Intent()));
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass in small steps, as the app's position display polls the player. */
    void play(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            player.getCurrentPosition();
            idle();
        }
    }

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        trackSettings = serve(TrackSettingsService.class);
        serve(DropboxService.class);
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().startCommand(0, 1).get();
        player = ((AudioPlayerBinder) service.onBind(new Intent())).getService();
        idle();
        assertNotNull(player.trackSettingsService);
    }

    void load(Track... tracks) {
        player.setPlaylist(new ArrayList<>(Arrays.asList(tracks)));
        player.playTrack(true);
        idle();
    }

    @Test
    public void playsPausesAndSeeksAWavTrack() throws IOException {
        load(track("a.wav", 5));
        assertTrue(player.isPlaying());
        assertEquals("a.wav", player.getCurrentTrack().getDisplayTitle());
        assertEquals(5.0, player.getDuration(), 0.01);
        play(1000);
        assertEquals(1.0, player.getCurrentPosition(), 0.06);
        player.pause();
        play(1000);
        assertFalse(player.isPlaying());
        assertEquals(1.0, player.getCurrentPosition(), 0.06);
        player.seek(3.5);
        assertEquals(3.5, player.getCurrentPosition(), 0.01);
        player.play();
        play(500);
        assertEquals(4.0, player.getCurrentPosition(), 0.06);
    }
}
