/*
 * Drives AudioPlayerService against generated WAV tones with a paused main looper, checking play,
 * pause, seek, tempo, pitch, loops, end offset, equaliser and playlists. It also checks that track
 * and playlist settings survive a new service instance. Before each test the track settings and
 * Dropbox services are registered for binding, and the player is started and bound. load hands the
 * player a playlist and starts its first track, and play advances the clock in 50 ms steps.
 * Persistence tests build fresh service instances, so values can only come from files written by
 * earlier ones.
 */
package com.lanvemex.temposlowmo.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lanvemex.temposlowmo.markers.Marker;
import com.lanvemex.temposlowmo.markers.MarkerPair;
import com.lanvemex.temposlowmo.markers.MarkerType;
import com.lanvemex.temposlowmo.markers.Track;

import org.junit.After;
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
    ServiceController<AudioPlayerService> playerService;
    AudioPlayerService player;

    /** A stereo 16-bit 44.1 kHz WAV of a 440 Hz tone. */
    static File wav(String name, double seconds) throws IOException {
        // Fractions of a frame are dropped; 5 seconds gives 220500 frames, 882000 data bytes and,
        // with the 44-byte header, a buffer of 882044.
        int frames = (int) (seconds * 44100);
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian header fields: the second is the file length less eight (36 + data bytes).
        // Then come format 1, 2 channels, 44100 Hz, 44100*4 bytes per second, 4 bytes per frame,
        // 16 bits, and the data length frames*4.
        b.putInt(0x46464952).putInt(36 + frames * 4).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4).putShort((short) 4)
                .putShort((short) 16).putInt(0x61746164).putInt(frames * 4);
        for (int i = 0; i < frames; i++) {
            // Amplitude 8000 within the 16-bit range; the same sample goes to both channels.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
            b.putShort(s).putShort(s);
        }
        // Written under the app's files folder; a second call with the same name overwrites the
        // file.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    static Track track(String name, double seconds) throws IOException {
        // The id is the name's hash, so two tracks built from the same name share an id.
        return new Track(name.hashCode(), wav(name, seconds).getPath(), name, null, null, null);
    }

    /** Builds a service and lets bindService hand its binder to whoever binds it. */
    <T extends Service> ServiceController<T> serve(Class<T> cls) {
        ServiceController<T> c = Robolectric.buildService(cls).create();
        // The binder comes from a created service, and later bindService calls for this class
        // receive it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), c.get().onBind(new Intent()));
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass in small steps, as the app's position display polls the player. */
    void play(long millis) {
        // Time moves in whole 50 ms steps, so play(1000) takes 20 steps and play(1700) takes 34.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            player.getCurrentPosition();
            // Runs any work posted during the step before the next step begins.
            idle();
        }
    }

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        trackSettings = serve(TrackSettingsService.class);
        serve(DropboxService.class);
        // Started with flags 0 and start id 1, and its binder is taken straight from onBind rather
        // than through bindService.
        playerService = Robolectric.buildService(AudioPlayerService.class).create().startCommand(0, 1);
        player = ((AudioPlayerBinder) playerService.get().onBind(new Intent())).getService();
        // Idling lets the player's own binding to TrackSettingsService complete; the assert
        // confirms it did.
        idle();
        assertNotNull(player.trackSettingsService);
    }

    @After
    public void unbind() {
        playerService.unbind();
    }

    void load(Track... tracks) {
        // The tracks are copied into a mutable list, the first one is started, and the looper is
        // idled so playback is running on return.
        player.setPlaylist(new ArrayList<>(Arrays.asList(tracks)));
        player.playTrack(true);
        idle();
    }

    @Test
    public void playsPausesAndSeeksAWavTrack() throws IOException {
        load(track("a.wav", 5));
        assertTrue(player.isPlaying());
        assertEquals("a.wav", player.getCurrentTrack().getDisplayTitle());
        // Duration matches the 5 seconds of the generated file within 10 ms.
        assertEquals(5.0, player.getDuration(), 0.01);
        play(1000);
        // A tolerance of 0.06 s allows about one 50 ms step of timing slack.
        assertEquals(1.0, player.getCurrentPosition(), 0.06);
        player.pause();
        play(1000);
        assertFalse(player.isPlaying());
        // A second of paused time leaves the position where it was.
        assertEquals(1.0, player.getCurrentPosition(), 0.06);
        player.seek(3.5);
        assertEquals(3.5, player.getCurrentPosition(), 0.01);
        player.play();
        play(500);
        // 3.5 plus half a second of playing gives 4.0.
        assertEquals(4.0, player.getCurrentPosition(), 0.06);
    }

    @Test
    public void theLastClientUnbindingReleasesThePlayerAndTheNextTrackPlaysAnew() throws IOException {
        load(track("a.wav", 5));
        // Releases the player as the last client leaving would.
        playerService.unbind();
        // A client binding again finds nothing that claims to play without sound.
        player.play();
        assertFalse(player.isPlaying());
        // A track loaded after the release plays from zero: one second in, it is at 1.0.
        load(track("b.wav", 5));
        play(1000);
        assertEquals(1.0, player.getCurrentPosition(), 0.06);
    }

    @Test
    public void tempoSpeedsPlaybackAndPitchStaysWithinTwentySemitones() throws IOException {
        load(track("a.wav", 5));
        player.setTempo(2f);
        play(1000);
        // At tempo 2 one second of clock moves the track two seconds; at 0.5 the next second adds
        // half, so 2.0 + 0.5 = 2.5.
        assertEquals(2.0, player.getCurrentPosition(), 0.11);
        player.setTempo(0.5f);
        play(1000);
        assertEquals(2.5, player.getCurrentPosition(), 0.11);
        // -3 adjusted by +1 gives -2; the request for 25 lies outside the twenty-semitone range
        // and leaves -2 in place rather than being clamped to 20.
        player.setPitch(-3f);
        player.adjustPitch(1f);
        player.setPitch(25f);
        assertEquals(-2f, player.getCurrentTrack().getPitch(), 0f);
        assertEquals(0.5f, player.getCurrentTrack().getTempo(), 0f);
    }

    @Test
    public void loopsBetweenLoopMarkers() throws IOException {
        load(track("a.wav", 5));
        player.seek(1.0);
        player.addMarker(MarkerType.LOOPSTART);
        player.seek(2.0);
        player.addMarker(MarkerType.LOOPEND);
        List<Marker> markers = player.getCurrentTrack().getMarkers();
        // Index 0 is taken as the loop start and 1 as the loop end, the order in which they were
        // added.
        player.setLoops(Collections.singletonList(new MarkerPair(markers.get(0), markers.get(1))));
        player.seek(1.0);
        double latest = 0;
        // 60 steps of 50 ms make 3 seconds, three times the one-second loop, so playback has to
        // wrap back to 1.0; every sample must stay between 0.99 and 2.1.
        for (int i = 0; i < 60; i++) {
            play(50);
            latest = Math.max(latest, player.getCurrentPosition());
            assertTrue(player.getCurrentPosition() >= 0.99 && player.getCurrentPosition() < 2.1);
        }
        // A peak above 1.9 shows playback reached the loop end before jumping back, rather than
        // stalling near the start.
        assertTrue(latest > 1.9);
        player.removeMarker(markers.get(0));
        assertEquals(1, player.getCurrentTrack().getMarkers().size());
        player.clearMarkers();
        assertTrue(player.getCurrentTrack().getMarkers().isEmpty());
    }

    @Test
    public void endOffsetStopsAndRewindsToTheStartMarker() throws IOException {
        load(track("a.wav", 5));
        player.seek(0.5);
        player.addMarker(MarkerType.STARTTRACK);
        try {
            // A second start marker is refused with IllegalStateException.
            player.addMarker(MarkerType.STARTTRACK);
            fail();
        } catch (IllegalStateException expected) {
        }
        // With an end offset of 2, playing from 0.5 stops within 1.7 s and the position returns to
        // the start marker at 0.5.
        player.setEndOffset(2f);
        play(1700);
        assertFalse(player.isPlaying());
        assertEquals(0.5, player.getCurrentPosition(), 0.01);
        // With the offset reset, 2 s of playing from 0.5 reaches 2.5.
        player.resetEndOffset();
        player.play();
        play(2000);
        assertEquals(2.5, player.getCurrentPosition(), 0.11);
    }

    @Test
    public void equaliserBandsAndPreAmp() throws IOException {
        load(track("a.wav", 5));
        player.setEqBand(3, 6f);
        // setVolume sets the current track's equaliser pre-amp, as the next asserts show.
        player.setVolume(-2f);
        assertEquals(6f, player.getCurrentTrack().getEqualiser().getBand(3), 0f);
        assertEquals(-2f, player.getCurrentTrack().getEqualiser().getPreAmp(), 0f);
        try {
            // Band index 10 is out of range and throws IllegalArgumentException.
            player.setEqBand(10, 1f);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        player.resetEq();
        assertEquals(0f, player.getCurrentTrack().getEqualiser().getBand(3), 0f);
    }

    @Test
    public void playlistPlaysOnAndGoesBackAndForward() throws IOException {
        Track a = track("a.wav", 3), b = track("b.wav", 3), c = track("c.wav", 3);
        // With the playlist installed, a finished track moves on to the next one.
        player.setPlaylistInstalled(true);
        load(a, b, c);
        // Track a is 3 s long, so after 4.2 s b has been playing about 1.2 s and sits at index 1.
        play(4200);
        assertEquals(1, player.getPlaylistIndex());
        assertEquals(b, player.getCurrentTrack());
        assertTrue(player.isPlaying());
        player.skipToPrevious();
        idle();
        assertEquals(a, player.getCurrentTrack());
        // Two steps from a reach c, the last track, which isAtEnd reports.
        player.playNext(false);
        player.playNext(false);
        idle();
        assertEquals(c, player.getCurrentTrack());
        assertTrue(player.isAtEnd());
        // playNext at the end stops playback and leaves the index at 2.
        player.playNext(false);
        assertFalse(player.isPlaying());
        assertEquals(2, player.getPlaylistIndex());
        // After toggling, c plays out its 3 s within the 3.5 s and the player stops on c instead
        // of moving on.
        player.togglePlaylistEnabled();
        player.play();
        play(3500);
        assertFalse(player.isPlaying());
        assertEquals(c, player.getCurrentTrack());
    }

    @Test
    public void playlistsAreSavedListedLoadedAndDeletedByName() throws IOException {
        Track a = track("a.wav", 3), b = track("b.wav", 3);
        // Taken through its binder for saving, then replaced below by fresh instances so each read
        // comes from what was stored.
        PlaylistSettingsService playlists = ((PlaylistSettingsBinder) Robolectric.buildService(PlaylistSettingsService.class)
                .create().get().onBind(new Intent())).getService();
        player.setPlaylistInstalled(true);
        load(a, b);
        // Moves to b before saving, so the later check that a is current shows loading starts from
        // the list's first track.
        player.playNext(false);
        playlists.savePlaylist("Scales", player.getPlaylist());
        playlists = Robolectric.buildService(PlaylistSettingsService.class).create().get();
        assertEquals(Collections.singletonList("Scales"), playlists.getPlaylistNames());
        List<Track> tracks = new ArrayList<>();
        // The stored playlist yields paths, each resolved back to a Track through the bound track
        // settings service.
        for (Object path : playlists.getPlaylist("Scales")) {
            tracks.add(player.trackSettingsService.findTrack((String) path));
        }
        player.clearPlaylist();
        player.loadPlaylist("Scales", tracks);
        idle();
        assertEquals("Scales", player.getLoadedPlaylistName());
        assertEquals(Arrays.asList(a, b), player.getPlaylist());
        assertEquals(a, player.getCurrentTrack());
        playlists.deletePlaylist("Scales");
        // A fresh instance no longer finds the deleted playlist.
        assertNull(Robolectric.buildService(PlaylistSettingsService.class).create().get().getPlaylist("Scales"));
    }

    @Test
    public void trackSettingsAreFoundAgainAfterARestart() throws IOException {
        Track a = track("a.wav", 5);
        load(a);
        // A new track is written when it is added, not only at a later save.
        assertNotNull(Robolectric.buildService(TrackSettingsService.class).create().get().findTrack(a.getPath()));
        player.setTempo(0.75f);
        player.setPitch(2f);
        player.seek(1.5);
        player.addMarker(MarkerType.POSITION);
        player.setEqBand(0, 4f);
        player.setVolume(1f);
        // The track settings file is still on disk after unbinding and destroying the service, and
        // a new instance reads the values back from it.
        trackSettings.unbind().destroy();
        assertTrue(new File(app.getFilesDir(), "trackSettings.json").exists());
        Track found = Robolectric.buildService(TrackSettingsService.class).create().get().findTrack(a.getPath());
        assertEquals(0.75f, found.getTempo(), 0f);
        assertEquals(2f, found.getPitch(), 0f);
        // The marker time is stored as a float; the 1.5 s from the seek is read back within 0.01.
        assertEquals(1.5f, ((Marker) found.getMarkers().get(0)).getTime(), 0.01f);
        assertEquals(MarkerType.POSITION, ((Marker) found.getMarkers().get(0)).getType());
        assertEquals(4f, found.getEqualiser().getBand(0), 0f);
        assertEquals(1f, found.getEqualiser().getPreAmp(), 0f);
    }

    @Test
    public void nonAsciiPathsAreReadBackWhole() {
        List<Track> tracks = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        // Sixty tracks with Cyrillic paths, titles and artist fields, each added to the bound
        // track settings service.
        for (int i = 1; i <= 60; i++) {
            paths.add("/sdcard/Музыка/Песня " + i + ".wav");
            tracks.add(new Track(i, paths.get(i - 1), "Песня " + i, "Кино", "Группа крови", null));
            trackSettings.get().addTrack(tracks.get(i - 1));
        }
        Robolectric.buildService(PlaylistSettingsService.class).create().get().savePlaylist("Русский", tracks);
        List<String> read = Robolectric.buildService(PlaylistSettingsService.class).create().get().getPlaylist("Русский");
        // Each path read back is compared, in order, with the one saved.
        for (int i = 0; i < paths.size(); i++)
            assertEquals(paths.get(i), read.get(i));
        TrackSettingsService reloaded = Robolectric.buildService(TrackSettingsService.class).create().get();
        // The path is the assertion message, naming any track a fresh instance fails to find.
        for (String path : paths)
            assertNotNull(path, reloaded.findTrack(path));
    }
}
