/*
 * Exercises exporting the loaded track to MP3 from MainActivity's menu, either shared through an
 * e-mail chooser or uploaded to a Dropbox folder set by a system property. A MainActivityTest
 * instance serves as a helper holding the hosted services and the activity. start records the
 * threads alive after startup, so settle waits only for new default-named threads the export
 * spawns, together with their posts to the main looper. Assertions read the chooser intent, the
 * progress dialog and the exported files, and recognise MP3 data by its leading bytes.
 */
package com.lanvemex.temposlowmo.activity;

import static com.lanvemex.temposlowmo.activity.MainActivityTest.findButton;
import static com.lanvemex.temposlowmo.activity.MainActivityTest.idle;
import static com.lanvemex.temposlowmo.activity.MainActivityTest.tapDialogButton;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dropbox.client2.android.AuthActivity;
import com.lanvemex.temposlowmo.Launch;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.BassPlayerService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Export of the loaded track to MP3, shared by e-mail or uploaded to Dropbox, from the main
 * screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Used for its helpers; start fills its services and activity fields, so main.pick acts on
     * this test's screen.
     */
    final MainActivityTest main = new MainActivityTest();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Threads alive once the screen has started; settle treats only threads outside this set as
     * export work.
     */
    Set<Thread> before;

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Services are hosted before the activity is built, so its bindService calls are answered;
        // its startService calls are handed over right after setup.
        main.services = Launch.hostServices();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launch.deliverStarts(main.services);
        activity = main.activity = controller.get();
        // Taken last, so threads started during startup are not counted as export work.
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    @After
    public void defaultDropbox() {
        // Clears the JVM-wide property that the Dropbox tests set, so later tests run without it.
        System.clearProperty("dropbox.folder");
    }

    void export(String item, String name) {
        activity.findViewById(R.id.menuButton).performClick();
        idle();
        tapDialogButton(item);
        // A null name keeps the dialog's suggested name; otherwise the text goes into the first
        // EditText found in the dialog.
        if (name != null)
            ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).setText(name);
    }

    /** Lets the threads the export started, and what they post to the screen, run to their end. */
    void settle() throws InterruptedException {
        // Repeats until a pass finds no new thread and an idle looper. idle runs the pending
        // posts, which may start more threads. Each new thread is joined for up to 60 s, and every
        // thread seen is then added to the baseline.
        for (boolean busy = true; busy; ) {
            idle();
            busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                    t.join(60000);
                    busy = true;
                }
            before.addAll(Thread.getAllStackTraces().keySet());
            // A thread that ended before the list was taken has left its posts on the queue.
            busy |= !shadowOf(Looper.getMainLooper()).isIdle();
        }
    }

    static View find(View view, Class<?> type) {
        // Searches depth-first, including the root itself, and returns the first match or null.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), type);
                if (v != null) return v;
            }
        return null;
    }

    static ProgressBar progress(Dialog dialog) {
        return (ProgressBar) dialog.findViewById(R.id.dialog_activity_progress);
    }

    /** The file a share chooser carries, read through its content:// Uri. */
    byte[] shared(String subject) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The file must arrive as an ACTION_SEND inside a chooser, with read permission granted on
        // a content Uri.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // The bytes are read through the app's ContentResolver, so the Uri's provider must
            // serve the exported file.
            return in.readAllBytes();
        }
    }

    static boolean isMp3(byte[] data) {
        // Accepts either an ID3 tag at the start or an MPEG frame sync: a first byte of 0xFF and
        // the top three bits of the second byte set.
        return data.length > 0 && (new String(data, 0, 3).equals("ID3") || (data[0] == (byte) 0xff && (data[1] & 0xe0) == 0xe0));
    }

    @Test
    public void emailExportSharesTheEncodedMp3() throws Exception {
        // The suggested name is Take 1.wav without its .wav extension.
        main.pick("Take 1.wav");
        export("Export via Email", null);
        assertEquals("Take 1", ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).getText().toString());
        tapDialogButton("Export");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Encoding runs on other threads, so only after settle is the dialog gone and the chooser
        // started.
        settle();
        assertFalse(dialog.isShowing());
        File mp3 = new File(activity.getExportDirectory(), "Take 1.mp3");
        byte[] data = shared("Tempo SlowMo Export: Take 1.mp3");
        assertTrue(isMp3(data));
        // The shared bytes must equal the file written to the export directory.
        assertArrayEquals(Files.readAllBytes(mp3.toPath()), data);

        // An empty name is taken as it is: the file is named ".mp3".
        export("Export via Email", "");
        tapDialogButton("Export");
        settle();
        assertTrue(isMp3(shared("Tempo SlowMo Export: .mp3")));
        assertTrue(new File(activity.getExportDirectory(), ".mp3").length() > 0);
    }

    @Test
    public void cancelStopsTheEncoding() throws Exception {
        ArrayList<Track> tracks = new ArrayList<>();
        // A 900-second WAV keeps the encoding running long enough to cancel it midway.
        tracks.add(new Track(0L, MainActivityTest.wav("Long", 900).getPath(), "Long", null, null, null));
        shadowOf(activity).callOnActivityResult(100, 100, new Intent().putExtra("selectedTracks", tracks));
        idle();
        export("Export via Email", null);
        tapDialogButton("Export");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ProgressBar bar = progress(dialog);
        // Waits up to 60 s for progress to start, then requires it to lie strictly between 0 and
        // 50 before cancelling.
        for (long end = System.currentTimeMillis() + 60000; bar.getProgress() == 0 && System.currentTimeMillis() < end; )
            Thread.sleep(1);
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < 50);
        tapDialogButton("Cancel");
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(bar.getProgress() < 100);
        // After cancelling, the dialog must close short of 100 and no share chooser may be
        // started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dropboxExportSignsInThenUploadsTheMp3WithProgress() throws Exception {
        File dropbox = tmp.newFolder("Dropbox");
        // A new folder per test, cleared again in defaultDropbox.
        System.setProperty("dropbox.folder", dropbox.getPath());
        main.pick("Take 1.wav");
        export("Export via Dropbox", null);
        // Not linked: the sign-in screen opens first; the screen resumes and finishes the sign-in.
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        // AuthActivity finishes as soon as it is set up; replaying the lifecycle then resumes the
        // main screen, which must now report a linked client.
        Robolectric.buildActivity(AuthActivity.class, signIn).setup();
        controller.pause().stop().restart().start().resume();
        assertTrue(activity.dropboxClient.isLinked());

        tapDialogButton("Export");
        // Encoding and upload both run on other threads, so settle covers both before the dialog
        // is read.
        settle();
        Dialog upload = ShadowDialog.getLatestDialog();
        assertEquals("Uploading to Dropbox", ((TextView) upload.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(100, progress(upload).getProgress());
        assertFalse(upload.isShowing());
        // The upload goes under exportedFiles in the Dropbox folder, with the same file name as
        // the local export.
        byte[] uploaded = Files.readAllBytes(new File(dropbox, "exportedFiles/Take 1.mp3").toPath());
        assertTrue(isMp3(uploaded));
        assertArrayEquals(Files.readAllBytes(new File(activity.getExportDirectory(), "Take 1.mp3").toPath()), uploaded);
    }

    @Test
    public void unreachableDropboxShowsTheUploadErrorDialog() throws Exception {
        DropboxActivityTest.linked();
        // The folder path lies beneath a regular file made by newFile, so it cannot exist and the
        // upload must fail.
        System.setProperty("dropbox.folder", new File(tmp.newFile(), "Dropbox").getPath());
        main.pick("Take 1.wav");
        export("Export via Dropbox", null);
        tapDialogButton("Export");
        settle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Upload Failed", ((TextView) error.findViewById(R.id.dialog_title)).getText().toString());
        // The error dialog stays open until OK is tapped.
        findButton(error.getWindow().getDecorView(), "OK").performClick();
        assertFalse(error.isShowing());
    }

    @Test
    public void exportOfATrackLoadedWithPitchShiftReportsFailure() throws Exception {
        Track track = new Track(0L, MainActivityTest.wav("Shifted", 2).getPath(), "Shifted", null, null, null);
        // The track is added to a new BassPlayerService rather than through the screen. As the
        // test's name says, this load uses pitch shift, and encodeTrack with 320 must then return
        // false.
        BassPlayerService player = new BassPlayerService(activity.audioPlayerService, activity);
        player.addStream(track, true, true);
        assertFalse(player.encodeTrack(activity.getExportDirectory().getAbsolutePath() + "/", "Shifted", 320, track, null));
    }
}
