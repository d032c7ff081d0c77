/*
 * Tests the music library picker against a fake media store: an in-memory SQLite "audio" table
 * served by a content provider registered under the "media" authority and filled row by row
 * through add(). setUp rebuilds that table and binds a real TrackSettingsService before every
 * test, so each picker opens on a fresh library. The helpers read the titles the picker's list
 * shows, tap a row by its title, read the current folder label and unpack the finished picker's
 * result into file paths. The tests cover folder and album browsing, an empty library, and folders
 * whose names are prefixes of their siblings' names. They also cover how picked tracks reach the
 * main screen, either as its current track or as its playlist.
 */
package com.lanvemex.temposlowmo.activity;

import static com.lanvemex.temposlowmo.activity.FileChooserTest.row;
import static com.lanvemex.temposlowmo.activity.FileChooserTest.tap;
import static com.lanvemex.temposlowmo.activity.FileChooserTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.temposlowmo.Launch;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.InAppPurchaseService;
import com.lanvemex.temposlowmo.service.TestBilling;
import com.lanvemex.temposlowmo.service.TrackSettingsService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTrackPickerActivityTest {

    /** The device's media store: the audio table, queried as MediaStore answers. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the test code share one
         * database; setUp replaces it before each test, and query reads it, so it must be set
         * before any picker starts.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, so every query under the authority reads the same table; the
            // picker's projection, selection, arguments and sort order go straight to SQLite,
            // which then does its filtering and ordering.
            return db.query("audio", projection, selection, args, null, null, order);
        }

        /**
         * Only query is backed by the table; the other operations return null or 0 and change
         * nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Read when the test instance is built; add() prefixes every stored path with it, so rows
     * point under external storage where the copied audio files are written.
     */
    private final String storage = Environment.getExternalStorageDirectory().getPath();

    @Before
    public void setUp() {
        // A null path gives an in-memory database, so rows from one test never reach the next.
        MediaProvider.db = SQLiteDatabase.create(null);
        // The track column is text and nullable, so a row can have no track number, as the Top row
        // in addLibrary does.
        MediaProvider.db.execSQL("create table audio (_id integer, title text, artist text, album text, _data text,"
                + " track text, mime_type text)");
        // MediaStore content URIs use the "media" authority, so the picker's media queries resolve
        // to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // A real settings service is created and its binder registered for its component, so when
        // the app binds TrackSettingsService it gets this instance.
        TrackSettingsService settings = Robolectric.buildService(TrackSettingsService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TrackSettingsService.class), settings.onBind(null));
    }

    /**
     * Inserts one audio row; path is relative to external storage, and track and mime may be null.
     */
    private void add(long id, String path, String title, String artist, String album, String track, String mime) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", storage + path);
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("track", track);
        values.put("mime_type", mime);
        MediaProvider.db.insert("audio", null, values);
    }

    private void addLibrary() {
        // MIME types come from the platform's extension map, so the rows carry whatever type it
        // gives for mp3 and wav.
        String mp3 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
        // Beta is inserted before Alpha but has track number 2, so sorting by track number and
        // sorting by insertion give different orders.
        add(1, "/Music/Rock/b.mp3", "Beta", "Band", "Rock", "2", mp3);
        add(2, "/Music/Rock/a.mp3", "Alpha", "Band", "Rock", "1", mp3);
        // Top lies directly in /Music with an empty album and no track number; in album view the
        // list shows NULL next to Rock.
        add(3, "/Music/top.wav", "Top", "<unknown>", "", null, MimeTypeMap.getSingleton().getMimeTypeFromExtension("wav"));
        // An ogg file under /Notes; no Notes folder and no Memos album appear in any listing these
        // tests check.
        add(4, "/Notes/memo.ogg", "Memo", "Me", "Memos", "1", "audio/ogg");
    }

    /**
     * The intent carries no extras, so the picker opens outside playlist mode and finishes as soon
     * as one track is tapped.
     */
    private MusicLibraryTrackPickerActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicLibraryTrackPickerActivity.class);
        MusicLibraryTrackPickerActivity activity = Robolectric.buildActivity(MusicLibraryTrackPickerActivity.class, intent).setup().get();
        FileChooserTest.titles(list(activity), R.id.track_title);
        return activity;
    }

    private static ListView list(MusicLibraryTrackPickerActivity activity) {
        return (ListView) activity.findViewById(R.id.music_library_track_list);
    }

    private static List<String> shown(MusicLibraryTrackPickerActivity activity) {
        return titles(list(activity), R.id.track_title);
    }

    private static void tap(MusicLibraryTrackPickerActivity activity, String title) {
        FileChooserTest.tap(row(list(activity), R.id.track_title, title));
    }

    private static String level(MusicLibraryTrackPickerActivity activity) {
        return ((TextView) activity.findViewById(R.id.current_folder_level)).getText().toString();
    }

    /**
     * Asserts the picker finished with result code 100, then maps the "selectedTracks" extra, a
     * list of Track objects, to their paths in list order.
     */
    private static List<String> selected(MusicLibraryTrackPickerActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        List<String> paths = new ArrayList<>();
        for (Object track : (ArrayList) shadowOf(activity).getResultIntent().getSerializableExtra("selectedTracks")) {
            paths.add(((Track) track).getPath());
        }
        return paths;
    }

    @Test
    public void inPlaylistModeThePicksByAlbumAreConfirmedAndAllJoinThePlaylist() throws Exception {
        addLibrary();
        // Real one-second WAV files are copied to the paths the Rock rows name, so the main screen
        // can load the picked tracks.
        for (String name : new String[] {"a", "b"}) {
            File file = new File(storage + "/Music/Rock/" + name + ".mp3");
            file.getParentFile().mkdirs();
            Files.copy(MainActivityTest.wav(name, 1).toPath(), file.toPath());
        }
        // The playlist is bought: the test's own billing service reports it.
        TestBilling billing = TestBilling.install("com.lanvemex.temposlowmo.playlist");
        Map<String, ServiceController<? extends Service>> services = Launch.hostServices();
        // The billing key is the InAppPurchaseService instance from the same host services the
        // main screen starts with.
        billing.useKey((InAppPurchaseService) services.get(InAppPurchaseService.class.getName()).get());
        MainActivity main = Launch.start(MainActivity.class, null, services);
        // Waits until the playlist is active, so the picker intent opened from the menu carries
        // playlistEnabled set to true.
        TestBilling.idleUntil(() -> main.audioPlayerService.isPlaylistActive());
        Intent started = WiFiImportActivityTest.openFromMenu(main, "Music Library");
        assertTrue(started.getBooleanExtra("playlistEnabled", false));
        MusicLibraryTrackPickerActivity activity = Robolectric.buildActivity(MusicLibraryTrackPickerActivity.class, started).setup().get();
        activity.albumButton.performClick();
        // In album view the Rock album is listed along with a NULL entry for the rows that have no
        // album name.
        assertEquals(Arrays.asList("NULL", "Rock"), shown(activity));
        tap(activity, "Rock");
        assertEquals("Rock", level(activity));
        // Album order is by track number.
        assertEquals(Arrays.asList("..", "Alpha", "Beta"), shown(activity));
        // In playlist mode a tap adds the track and toasts instead of finishing; tapping Beta
        // again toasts a refusal and leaves the picks unchanged.
        tap(activity, "Beta");
        assertEquals("Beta added to playlist.", ShadowToast.getTextOfLatestToast());
        tap(activity, "Alpha");
        tap(activity, "Beta");
        assertEquals("Track already added to playlist.", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        activity.findViewById(R.id.close_button).performClick();
        // Close returns the picks in tap order, Beta then Alpha, with the repeated Beta left out.
        List<String> picked = Arrays.asList(storage + "/Music/Rock/b.mp3", storage + "/Music/Rock/a.mp3");
        assertEquals(picked, selected(activity));
        // Hands the picker's result to the main screen as if the picker had returned; idling lets
        // the player service build the playlist, and the first pick becomes the current track.
        shadowOf(main).receiveResult(started, 100, shadowOf(activity).getResultIntent());
        MainActivityTest.idle();
        List<String> playlist = new ArrayList<>();
        for (Object track : main.audioPlayerService.getPlaylist())
            playlist.add(((Track) track).getPath());
        assertEquals(picked, playlist);
        assertEquals(picked.get(0), main.audioPlayerService.getCurrentTrack().getPath());
    }

    @Test
    public void aFolderDoesNotListTracksOfSiblingsWhoseNamesStartWithItsName() {
        String mp3 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
        // All three paths start with "/Music"; matching folders by a plain string prefix would
        // pull Beta from /Music2 and the Musical.mp3 file into Music.
        add(1, "/Music/a.mp3", "Alpha", "Band", "Rock", "1", mp3);
        add(2, "/Music2/x/b.mp3", "Beta", "Band", "Rock", "2", mp3);
        add(3, "/Musical.mp3", "Gamma", "Band", "Rock", "3", mp3);
        MusicLibraryTrackPickerActivity picker = start();
        // The root lists the folders Music and Music2 and, separately, the file Gamma, which lies
        // directly under storage.
        assertEquals(Arrays.asList("Music", "Music2", "Gamma"), shown(picker));
        tap(picker, "Music");
        assertEquals(Arrays.asList("..", "Alpha"), shown(picker));
    }

    @Test
    public void anEmptyLibraryShowsAnEmptyList() {
        // With no rows, the list is empty and a toast names the supported formats.
        MusicLibraryTrackPickerActivity activity = start();
        assertEquals(Collections.emptyList(), shown(activity));
        assertEquals("Unable to find any supported audio files (mp3, mp4, m4a, 3gpp or wav)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsByFolderAndATrackPickedFromTheMainScreenLoadsAsItsCurrentTrack() throws Exception {
        addLibrary();
        // Only Top is copied to disk, because it is the one track this test loads.
        File file = new File(storage + "/Music/top.wav");
        file.getParentFile().mkdirs();
        Files.copy(MainActivityTest.wav("top", 1).toPath(), file.toPath());
        MainActivity main = Launch.start(MainActivity.class, null, Launch.hostServices());
        Intent started = WiFiImportActivityTest.openFromMenu(main, "Music Library");
        MusicLibraryTrackPickerActivity picker = Robolectric.buildActivity(MusicLibraryTrackPickerActivity.class, started).setup().get();
        assertTrue(picker.loaded);
        assertEquals(Arrays.asList("Music"), shown(picker));
        tap(picker, "Music");
        // The level label shows the folder path relative to storage, and each lower level starts
        // with a ".." row that climbs one level.
        assertEquals("/Music", level(picker));
        assertEquals(Arrays.asList("..", "Rock", "Top"), shown(picker));
        tap(picker, "Rock");
        assertEquals(Arrays.asList("..", "Alpha", "Beta"), shown(picker));
        tap(picker, "..");
        tap(picker, "..");
        assertEquals(Arrays.asList("Music"), shown(picker));
        tap(picker, "Music");
        // Outside playlist mode a single tap finishes the picker with just that track's path,
        // which the main screen then loads as its current track.
        tap(picker, "Top");
        assertEquals(Arrays.asList(file.getPath()), selected(picker));
        shadowOf(main).receiveResult(started, 100, shadowOf(picker).getResultIntent());
        MainActivityTest.idle();
        assertEquals(file.getPath(), main.currentTrack.getPath());
    }
}
