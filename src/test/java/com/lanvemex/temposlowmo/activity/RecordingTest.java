/*
 * Drives recording through the main screen's menu dialogs, with a fake microphone feeding
 * Robolectric's AudioRecord shadow. Before each test the main screen is launched with storage
 * permissions. recordingOptions opens the menu and taps Recording and then the named option.
 * record() plays a tone into the recorder, waits until it is used up and stops, which leaves the
 * name dialog open. texts() and nameField() walk that dialog's views to type a name and read back
 * messages. recordings() resolves the folder the app writes to, so the tests can list, create and
 * check files there directly.
 */
package com.lanvemex.temposlowmo.activity;

import static com.lanvemex.temposlowmo.activity.FileChooserTest.row;
import static com.lanvemex.temposlowmo.activity.FileChooserTest.tap;
import static com.lanvemex.temposlowmo.activity.FileChooserTest.titles;
import static com.lanvemex.temposlowmo.activity.MainActivityTest.tapDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.Launch;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.service.AudioRecorderServiceTest.Microphone;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/**
 * Recording from the main screen's menu: record, name, rename or delete, and load recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Set by start() before each test.
     */
    MainActivity activity;

    @Before
    public void start() {
        // Storage permissions are granted before launch; RECORD_AUDIO is left out so the first
        // test can check that it gets requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Launch.start(MainActivity.class, null, Launch.hostServices());
    }

    /** The recordings folder the app uses: external storage, else the cache. */
    static File recordings() {
        File dir = AndroidUtils.getExternalDir("TempoSlowMo/Recordings");
        return dir != null ? dir : AndroidUtils.getCacheDir(RuntimeEnvironment.getApplication(), "TempoSlowMo/Recordings");
    }

    void recordingOptions(String item) {
        activity.findViewById(R.id.menuButton).performClick();
        MainActivityTest.idle();
        // Two dialogs in turn: the menu's Recording entry opens a second dialog whose button picks
        // the option.
        tapDialogButton("Recording");
        tapDialogButton(item);
    }

    /** Records half a second of a tone and stops; the name dialog opens. */
    void record() throws InterruptedException {
        Microphone microphone = new Microphone(22050);
        // Every AudioRecord read during this test draws its samples from this microphone.
        ShadowAudioRecord.setSource(microphone);
        recordingOptions("New Recording");
        // Polls every 10 ms, at most 1000 times, so it waits up to about ten seconds for the
        // microphone to be used up; if it never is, recording is stopped anyway.
        for (int i = 0; i < 1000 && !microphone.drained(); i++)
            Thread.sleep(10);
        tapDialogButton("Stop Recording");
    }

    /**
     * Collects the text of every TextView depth-first in child order, skipping EditText so the
     * typed name does not show up among the messages; saveAs callers rely on that order.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && !(view instanceof EditText)) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /**
     * Returns the first EditText found depth-first, or null when the view tree has none.
     */
    static EditText nameField(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = nameField(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Types a name in the recording name dialog and saves; returns what that dialog then shows. */
    List<String> saveAs(String name) {
        // After Save the latest dialog is read again, so the caller sees whatever dialog is
        // showing then, such as an error message.
        nameField(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(name);
        tapDialogButton("Save");
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>());
    }

    @Test
    public void recordsNamesRenamesAndDeletesARecordingThatThenPlays() throws Exception {
        // the microphone is asked for first
        activity.findViewById(R.id.menuButton).performClick();
        MainActivityTest.idle();
        tapDialogButton("Recording");
        // The first tap on Recording only asks for RECORD_AUDIO; it is granted here so the next
        // attempt records.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        record();
        File[] recorded = recordings().listFiles();
        assertEquals(1, recorded.length);
        // The name field starts with the recorded file's name without its .wav extension.
        assertEquals(recorded[0].getName(), nameField(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getText() + ".wav");
        // A blank name keeps the dialog open with a prompt.
        assertTrue(saveAs(" ").contains("Please provide a name for this recording."));
        // An existing Taken.wav makes the rename to Taken fail; the second text in the dialog
        // reports this, and the recording keeps its old name.
        new FileOutputStream(new File(recordings(), "Taken.wav")).close();
        assertTrue(saveAs("Taken").get(1).startsWith("Unable to rename recording"));
        assertTrue(recorded[0].exists());
        // A free name renames the file, so the old file is gone, and loads it as the current
        // track; its 0.5 s duration matches the half-second tone.
        saveAs("My Take");
        assertFalse(recorded[0].exists());
        assertEquals(new File(recordings(), "My Take.wav").getPath(), activity.audioPlayerService.getCurrentTrack().getPath());
        assertEquals(0.5, activity.audioPlayerService.getDuration(), 0.001);

        record();
        // Delete in the name dialog removes the second recording, so only the renamed take and the
        // empty Taken.wav remain; names are sorted because directory listing order is not fixed.
        tapDialogButton("Delete");
        assertEquals(Arrays.asList("My Take.wav", "Taken.wav"), Arrays.asList(recordings().list()).stream().sorted().toList());
    }

    @Test
    public void loadRecordingListsRecordingsDeletesOneAndLoadsThePickedOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Two one-second WAVs are moved into the recordings folder, plus a text file that the load
        // screen does not list.
        for (String name : new String[] {"Rec_1", "Take 2"})
            MainActivityTest.wav(name, 1).renameTo(new File(recordings(), name + ".wav"));
        new FileOutputStream(new File(recordings(), "notes.txt")).close();
        recordingOptions("Load Recording");
        // The load screen is built from the very intent the main screen started for a result, so
        // its result can be handed back.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        RecordingsLoadActivity screen = Robolectric.buildActivity(RecordingsLoadActivity.class, started).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.recorded_track_list);
        assertEquals(Arrays.asList("Rec_1.wav", "Take 2.wav"), titles(list, R.id.recording_file_name).stream().sorted().toList());

        // Cancel keeps the file; OK deletes it and the list shows the rest.
        tap(row(list, R.id.recording_file_name, "Rec_1.wav").findViewById(R.id.recording_file_delete));
        // The first delete is cancelled and the file stays; the second is confirmed with OK, the
        // file is removed, and the list keeps only Take 2.wav.
        tapDialogButton("Cancel");
        assertTrue(new File(recordings(), "Rec_1.wav").exists());
        tap(row(list, R.id.recording_file_name, "Rec_1.wav").findViewById(R.id.recording_file_delete));
        tapDialogButton("OK");
        assertFalse(new File(recordings(), "Rec_1.wav").exists());
        assertEquals(Arrays.asList("Take 2.wav"), titles(list, R.id.recording_file_name));

        // Tapping a row finishes the screen; its result code and intent go back to the main
        // screen, which loads the file with its file name as the title and a 1.0 s duration.
        tap(row(list, R.id.recording_file_name, "Take 2.wav"));
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        MainActivityTest.idle();
        assertEquals(new File(recordings(), "Take 2.wav").getPath(), activity.audioPlayerService.getCurrentTrack().getPath());
        assertEquals("Take 2.wav", activity.audioPlayerService.getCurrentTrack().getDisplayTitle());
        assertEquals(1.0, activity.audioPlayerService.getDuration(), 0.001);
    }
}
