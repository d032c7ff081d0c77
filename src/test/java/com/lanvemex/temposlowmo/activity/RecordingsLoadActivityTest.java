package com.lanvemex.temposlowmo.activity;

import static com.lanvemex.temposlowmo.activity.FileChooserTest.row;
import static com.lanvemex.temposlowmo.activity.FileChooserTest.tap;
import static com.lanvemex.temposlowmo.activity.FileChooserTest.titles;
import static com.lanvemex.temposlowmo.activity.MainActivityTest.tapDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordingsLoadActivityTest {

    /** The recordings folder the app uses: external storage, else the cache. */
    static File recordings() {
        File dir = AndroidUtils.getExternalDir("TempoSlowMo/Recordings");
        return dir != null ? dir : AndroidUtils.getCacheDir(RuntimeEnvironment.getApplication(), "TempoSlowMo/Recordings");
    }

    @Test
    public void listsRecordingsDeletesOneAfterAskingAndReturnsThePickedOne() throws Exception {
        for (String name : new String[] {"Rec_1.wav", "Take 2.WAV", "notes.txt", "Take 3.mp3"})
            new FileOutputStream(new File(recordings(), name)).close();
        RecordingsLoadActivity activity = Robolectric.buildActivity(RecordingsLoadActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.recorded_track_list);
        List<String> shown = titles(list, R.id.recording_file_name);
        shown.sort(null);
        assertEquals(Arrays.asList("Rec_1.wav", "Take 2.WAV", "Take 3.mp3"), shown);

        // Cancel keeps the file; OK deletes it and the list shows the rest.
        tap(row(list, R.id.recording_file_name, "Rec_1.wav").findViewById(R.id.recording_file_delete));
        tapDialogButton("Cancel");
        assertTrue(new File(recordings(), "Rec_1.wav").exists());
        tap(row(list, R.id.recording_file_name, "Rec_1.wav").findViewById(R.id.recording_file_delete));
        tapDialogButton("OK");
        assertFalse(new File(recordings(), "Rec_1.wav").exists());
        shown = titles(list, R.id.recording_file_name);
        shown.sort(null);
        assertEquals(Arrays.asList("Take 2.WAV", "Take 3.mp3"), shown);

        tap(row(list, R.id.recording_file_name, "Take 2.WAV"));
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        Track track = (Track) ((List) shadowOf(activity).getResultIntent().getSerializableExtra("selectedTracks")).get(0);
        assertEquals(new File(recordings(), "Take 2.WAV").getPath(), track.getPath());
        assertEquals("Take 2.WAV", track.getDisplayTitle());
    }
}
