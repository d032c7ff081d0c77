package com.lanvemex.temposlowmo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.temposlowmo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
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

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
    }

    /** The texts of view textId in the rows the list shows, laid out as on screen. */
    static List<String> titles(ListView list, int textId) {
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
        return list.getChildAt(titles(list, textId).indexOf(text));
    }

    private static void tap(ListView list, String title) {
        tap(row(list, R.id.track_title, title));
    }

    @Test
    public void browsesFoldersFirstEntersGoesUpAndReturnsThePickedFile() throws Exception {
        File root = tmp.newFolder("music");
        touch(new File(root, "b_dir/song.mp3"));
        touch(new File(root, "A_dir/x.wav"));
        new File(root, "empty_dir").mkdirs();
        touch(new File(root, "c.mp3"));
        touch(new File(root, "a.wav"));
        touch(new File(root, "notes.txt"));

        // The explorer opens the chooser at once.
        Activity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        Intent started = shadowOf(explorer).getNextStartedActivityForResult().intent;
        assertEquals(FileChooser.class.getName(), started.getComponent().getClassName());
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, started).setup().get();

        // It starts in /sdcard/, which this machine lacks; the test's folder stands in for it.
        Method listDirectory = FileChooser.class.getDeclaredMethod("listDirectory", File.class);
        listDirectory.setAccessible(true);
        listDirectory.invoke(chooser, root);
        ListView list = chooser.getListView();
        assertEquals(Arrays.asList("..", "A_dir", "b_dir", "a.wav", "c.mp3"), titles(list, R.id.track_title));

        tap(list, "b_dir");
        assertEquals(Arrays.asList("..", "song.mp3"), titles(list, R.id.track_title));
        tap(list, "..");
        assertEquals(Arrays.asList("..", "A_dir", "b_dir", "a.wav", "c.mp3"), titles(list, R.id.track_title));
        tap(list, "b_dir");
        tap(list, "song.mp3");

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent data = shadowOf(chooser).getResultIntent();
        assertEquals(new File(root, "b_dir").getAbsolutePath(), data.getStringExtra("GetPath"));
        assertEquals("song.mp3", data.getStringExtra("GetFileName"));

        shadowOf(explorer).receiveResult(started, Activity.RESULT_OK, data);
        assertEquals("song.mp3", ((FileExplorerActivity) explorer).selectedFileName);
    }
}
