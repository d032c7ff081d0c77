/*
 * Drives the chooser path end to end. A Music Library pick on the main screen starts a picker,
 * whose Files entry hands an explorer intent on. The explorer starts the chooser for a result, and
 * the chosen file travels back until the main screen loads it as its current track. The helpers
 * lay out the chooser's list so its rows exist as child views, read their titles and tap rows by
 * title. The test builds a folder tree in a temporary folder and walks it with those taps.
 */
package com.lanvemex.temposlowmo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.temposlowmo.Launch;
import com.lanvemex.temposlowmo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards, so trees built in it do not
     * carry over between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void touch(File file) throws Exception {
        // mkdirs creates any missing parents and does nothing when they already exist, so files
        // can be touched in any order.
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
    }

    /** The texts of view textId in the rows the list shows, laid out as on screen. */
    static List<String> titles(ListView list, int textId) {
        // Runs work queued on the main looper first, so a listing posted to the adapter is in
        // place before layout. A ListView makes child views only when it is laid out; the 4000 px
        // height leaves room for every row of these small listings, so the children are the rows,
        // in screen order.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            result.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return result;
    }

    /** Taps the view as a finger would and lets the posted work run. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(ListView list, int textId, String text) {
        // If no row shows the text, indexOf gives -1 and getChildAt returns null.
        return list.getChildAt(titles(list, textId).indexOf(text));
    }

    private static void tap(ListView list, String title) {
        tap(row(list, R.id.track_title, title));
    }

    @Test
    public void anAudioFilePickedInTheChooserFromTheMainScreenLoadsAsItsCurrentTrack() throws Exception {
        File root = tmp.newFolder("Songs");
        touch(new File(root, "b_dir/song.mp3"));
        // The empty folder and the .txt file are made so the listing below can show that they are
        // left out, while b_dir holds an mp3 and is kept.
        new File(root, "empty_dir").mkdirs();
        touch(new File(root, "c.mp3"));
        touch(new File(root, "notes.txt"));
        File encore = new File(root, "Live/encore.wav");
        encore.getParentFile().mkdirs();
        // Unlike the empty .mp3 files, encore.wav is a real one-second WAV, since the main screen
        // loads it at the end.
        Files.copy(MainActivityTest.wav("encore", 1).toPath(), encore.toPath());

        // Menu, Music Library, Files: the picker hands the explorer on and closes.
        MainActivity main = Launch.start(MainActivity.class, null, Launch.hostServices());
        Intent started = WiFiImportActivityTest.openFromMenu(main, "Music Library");
        MusicLibraryTrackPickerActivity picker = Robolectric.buildActivity(MusicLibraryTrackPickerActivity.class, started).setup().get();
        tap(WiFiImportActivityTest.findText(picker.getWindow().getDecorView(), "Files"));
        Intent explorerIntent = shadowOf(picker).getNextStartedActivity();
        assertTrue(picker.isFinishing());
        // With FORWARD_RESULT the explorer's own result answers the main screen's request, so the
        // test passes started when it replays that result below.
        assertTrue((explorerIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        // The explorer opens the chooser at once.
        Activity explorer = Robolectric.buildActivity(FileExplorerActivity.class, explorerIntent).setup().get();
        Intent chooserIntent = shadowOf(explorer).getNextStartedActivityForResult().intent;
        assertEquals(FileChooser.class.getName(), chooserIntent.getComponent().getClassName());
        // Backing out of the chooser gives nothing back.
        shadowOf(explorer).receiveResult(chooserIntent, Activity.RESULT_CANCELED, null);
        assertFalse(explorer.isFinishing());
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, chooserIntent).setup().get();

        // It starts in /sdcard/, which this machine lacks; the test's folder stands in for it.
        Method listDirectory = FileChooser.class.getDeclaredMethod("listDirectory", File.class);
        // setAccessible lets reflection call the method even if it is not public.
        listDirectory.setAccessible(true);
        listDirectory.invoke(chooser, root);
        ListView list = chooser.getListView();
        // The parent entry comes first, then folders, then audio files. b_dir before Live means
        // names compare without regard to case, and notes.txt and empty_dir are not listed.
        assertEquals(Arrays.asList("..", "b_dir", "Live", "c.mp3"), titles(list, R.id.track_title));
        tap(list, "b_dir");
        assertEquals(Arrays.asList("..", "song.mp3"), titles(list, R.id.track_title));
        // .. returns to the root listing, where Live is found.
        tap(list, "..");
        tap(list, "Live");
        tap(list, "encore.wav");
        // Picking a file sets RESULT_OK on the chooser; its result intent is then handed to the
        // explorer.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        shadowOf(explorer).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertTrue(explorer.isFinishing());
        // Android forwards the explorer's result to the main screen's request.
        shadowOf(main).receiveResult(started, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
        MainActivityTest.idle();
        // The loaded track keeps the file's path and shows the file name as its title.
        assertEquals(encore.getPath(), main.currentTrack.getPath());
        assertEquals("encore.wav", main.currentTrack.getDisplayTitle());
    }
}
