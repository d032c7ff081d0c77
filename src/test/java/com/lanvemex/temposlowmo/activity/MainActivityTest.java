/*
 * Tests the main screen through the activity that Launch starts with its host services. It covers
 * controls and fragments on opening, loading picked tracks, playback and seeking, the tempo and
 * progress rings, markers, each bought gadget, volume, the gadget and page scrollers, the storage
 * permission and the menu. start can install TestBilling with one owned sku and waits until that
 * gadget's tab shows; pick hands the activity WAV files made by wav, as a picker would return
 * them. The static helpers drive touches and dialogs and are also used by the other screen tests.
 */
package com.lanvemex.temposlowmo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvemex.temposlowmo.Launch;
import com.lanvemex.temposlowmo.PreferenceStore;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.InAppPurchaseService;
import com.lanvemex.temposlowmo.service.TestBilling;
import com.lanvemex.temposlowmo.service.TrackSettingsService;
import com.lanvemex.temposlowmo.view.NonScrollingHorizontalScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's jobs, through MainActivity as the start (Launch) creates it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String SKU = "com.lanvemex.temposlowmo.";
    /**
     * Kept from start so a test can unbind one of the services later.
     */
    Map<String, ServiceController<? extends Service>> services;
    MainActivity activity;

    /** Starts the main screen; with a sku, a billing service of the test's own reports it owned. */
    MainActivity start(String... owned) {
        // Only the first sku is used; with none, no billing is installed and the wait loop below
        // never runs.
        TestBilling billing = owned.length > 0 ? TestBilling.install(SKU + owned[0]) : null;
        services = Launch.hostServices();
        if (billing != null)
            billing.useKey((InAppPurchaseService) services.get(InAppPurchaseService.class.getName()).get());
        activity = Launch.start(MainActivity.class, null, services);
        // The billing service answers on IabHelper's threads; the purchase unlocks the gadget's tab.
        for (long end = System.currentTimeMillis() + 60000; billing != null && !shown(tab(owned[0])); idle())
            assertTrue("purchase not reported", System.currentTimeMillis() < end);
        return activity;
    }

    View tab(String sku) {
        // Maps a sku's name to its gadget tab; any other name, playlist included, gives the
        // playlist tab.
        switch (sku) {
        case "pitch_control": return activity.pitchGadgetButton;
        case "bpm_tapper": return activity.bpmTapperGadgetButton;
        case "equaliser": return activity.equaliserGadgetButton;
        default: return activity.playlistGadgetButton;
        }
    }

    static boolean shown(View v) {
        // Looks only at the view's own visibility, unlike isShown, which also needs every ancestor
        // visible and attached, so a tab inside a hidden parent still counts as shown.
        return v.getVisibility() == View.VISIBLE;
    }

    static void idle() {
        // Runs the main looper's tasks that are due now without moving its clock; tests use
        // idleFor where time must pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A mono 16-bit PCM WAV file of a 440 Hz tone. */
    static File wav(String name, int seconds) throws Exception {
        // 8000 samples a second, each 2 bytes, after a 44-byte header: 20 seconds give 160000
        // samples and 320044 bytes.
        int rate = 8000, n = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        // Standard WAV header: the RIFF size is the file size less 8, then a 16-byte fmt chunk
        // with PCM format 1, one channel, the rate, a byte rate of 2 × rate, 2-byte frames of 16
        // bits, and a data chunk of 2n bytes.
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++)
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        // The file goes into the app's files dir under the given name; a second call with the same
        // name overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** Returns tracks the way a picker screen does (request and result code 100). */
    void pick(String... titles) throws Exception {
        ArrayList<Track> tracks = new ArrayList<>();
        for (String title : titles)
            tracks.add(new Track(0L, wav(title.replace(' ', '_'), 20).getPath(), title, null, null, null));
        // Request and result code 100 with the list under selectedTracks, then idle so the work
        // the load posts runs.
        shadowOf(activity).callOnActivityResult(100, 100, new Intent().putExtra("selectedTracks", tracks));
        idle();
    }

    View fragmentView(int id) {
        return activity.getSupportFragmentManager().findFragmentById(id).getView();
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses on the handle of a ring and drags it; each step moves the finger by (dx, dy). */
    static void drag(View ring, View handle, float[]... steps) {
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        // The press starts at the centre of the handle, taken in window coordinates.
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each step's offset is added to the press point, not to the previous step, so the steps
        // are positions relative to where the finger went down.
        for (float[] d : steps)
            ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + d[0], y + d[1], 0));
        // The finger lifts where the last step left it, so at least one step is needed; an empty
        // steps array would throw here.
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + steps[steps.length - 1][0], y + steps[steps.length - 1][1], 0));
        idle();
    }

    /** Taps a button of the dialog on top. */
    static void tapDialogButton(String label) {
        // Takes the newest dialog, which must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button is found by its exact text anywhere in the dialog's views.
        findButton(dialog.getWindow().getDecorView(), label).performClick();
        idle();
    }

    static View find(View view, Class<?> type) {
        // Depth-first search, parent before children and children in order; the first view of the
        // type wins, and null means there is none.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), type);
                if (v != null) return v;
            }
        return null;
    }

    static Button findButton(View view, String label) {
        // The same depth-first order as find, matching a Button by its exact text.
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), label);
                if (b != null) return b;
            }
        return null;
    }

    @Test
    public void mainScreenOpensWithItsControlsAndLockedGadgetsHidden() {
        start();
        // All four services must be bound by the time Launch.start returns.
        assertNotNull(activity.audioPlayerService);
        assertNotNull(activity.trackSettingsService);
        assertNotNull(activity.playlistSettingsService);
        assertNotNull(activity.inAppPurchaseService);
        for (int id : new int[] {R.id.prev_track, R.id.seek_back, R.id.play, R.id.seek_forward, R.id.next_track, R.id.menuButton})
            assertTrue(activity.findViewById(id).isShown());
        for (int id : new int[] {R.id.tempo_control_fragment, R.id.progress_control_fragment, R.id.volume_gadget_control_fragment,
                R.id.markers_gadget_control_fragment, R.id.ad_fragment})
            assertNotNull(fragmentView(id));
        // Volume and markers need no purchase, so their tabs show from the start.
        assertTrue(shown(activity.volumeGadgetButton) && shown(activity.markersGadgetButton));
        // No billing service answers here: nothing is owned, so the locked gadgets stay hidden.
        for (View tab : new View[] {activity.pitchGadgetButton, activity.bpmTapperGadgetButton, activity.equaliserGadgetButton,
                activity.playlistGadgetButton})
            assertFalse(shown(tab));
        assertFalse(activity.audioPlayerService.isPlaylistActive());
        assertFalse(shown(activity.findViewById(R.id.basketButton)));
    }

    @Test
    public void pickedWavTrackLoadsShowsItsTitleAndComesBackAtNextStart() throws Exception {
        start();
        pick("First Song");
        // The title shows in the tempo display, and the 20-second WAV gives a duration of 20 s
        // within 0.1.
        assertEquals("First Song", activity.tempoDisplay.getText().toString());
        assertEquals("First Song", activity.audioPlayerService.getCurrentTrack().getDisplayTitle());
        assertEquals(20.0, activity.audioPlayerService.getDuration(), 0.1);
        // An empty pick (a track unticked in the picker) or a cancelled picker changes nothing.
        shadowOf(activity).callOnActivityResult(100, 100, new Intent().putExtra("selectedTracks", new ArrayList<Track>()));
        shadowOf(activity).callOnActivityResult(100, 0, null);
        assertEquals("First Song", activity.audioPlayerService.getCurrentTrack().getDisplayTitle());

        // The settings service saves its tracks when unbound; the next start reloads the last track.
        services.get(TrackSettingsService.class.getName()).unbind();
        // Fresh services for the second start, so the track can only come from what was saved.
        MainActivity next = Launch.start(MainActivity.class, null, Launch.hostServices());
        assertEquals("First Song", next.tempoDisplay.getText().toString());
    }

    @Test
    public void playPauseSeekAndSkip() throws Exception {
        start();
        pick("Song");
        View controls = activity.findViewById(R.id.audioControlsView);
        // Play starts playback; idleFor then moves the looper clock 2 s, and the position must
        // follow within 0.3 s.
        controls.findViewById(R.id.play).performClick();
        assertTrue(activity.audioPlayerService.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2.0, activity.audioPlayerService.getCurrentPosition(), 0.3);
        controls.findViewById(R.id.seek_forward).performClick();
        // Seek forward adds 10 s (2 → 12), and seek back takes them off again.
        assertEquals(12.0, activity.audioPlayerService.getCurrentPosition(), 0.3);
        controls.findViewById(R.id.seek_back).performClick();
        assertEquals(2.0, activity.audioPlayerService.getCurrentPosition(), 0.3);
        controls.findViewById(R.id.play).performClick();
        idle();
        // Pressing play again pauses, and the button goes back to the play icon.
        assertFalse(activity.audioPlayerService.isPlaying());
        assertEquals(activity.getString(R.string.fa_play), text(controls, R.id.play));
    }

    @Test
    public void tempoRingChangesTempoAndBpmShown() throws Exception {
        start();
        pick("Song");
        // A BPM of 100 makes the shown BPM equal the tempo percentage: 1.09 × 100 = 109.
        activity.audioPlayerService.setBpm(100);
        idle();
        View tempo = fragmentView(R.id.tempo_control_fragment);
        assertEquals("100%", text(tempo, R.id.tempo_control_tempo_value));
        // r is a quarter of the fragment's width, so the drag steps scale with the ring's size.
        float r = tempo.getWidth() / 4f;
        View tick = tempo.findViewById(R.id.tempoControlRingHighlight);
        // Clearing the flag means the later check sees only redraws caused by the drag.
        shadowOf(tick).clearWasInvalidated();
        // From the top of the ring (tempo 1.0) a quarter then a half turn clockwise: 180 degrees more.
        drag(tempo, tempo.findViewById(R.id.tempoControlRingHandle), new float[] {r, r}, new float[] {0, 2 * r});
        assertEquals(1.09f, activity.audioPlayerService.getCurrentTrack().getTempo(), 0.001f);
        assertEquals("109%", text(tempo, R.id.tempo_control_tempo_value));
        assertEquals("109 BPM", text(tempo, R.id.tempo_control_bpm_value));
        // the tick on the ring is redrawn at the new angle
        assertTrue(shadowOf(tick).wasInvalidated());
    }

    @Test
    public void progressRingSeeksAndMarkerButtonsAddMarkersShownOnIt() throws Exception {
        start();
        pick("Song");
        View progress = fragmentView(R.id.progress_control_fragment);
        float r = progress.getWidth() / 4f;
        View tick = progress.findViewById(R.id.progressControlRingHighlight);
        shadowOf(tick).clearWasInvalidated();
        // The same half-turn drag from the top is expected to seek to 10 s, half of the 20-second
        // track.
        drag(progress, progress.findViewById(R.id.progressControlRingHandle), new float[] {r, r}, new float[] {0, 2 * r});
        assertEquals(10.0, activity.audioPlayerService.getCurrentPosition(), 0.5);
        assertTrue(shadowOf(tick).wasInvalidated());

        View markers = fragmentView(R.id.markers_gadget_control_fragment);
        int[] buttons = {R.id.markerGadgetPositionMarkerButton, R.id.markerGadgetLoopStartMarkerButton,
                R.id.markerGadgetLoopEndMarkerButton, R.id.markerGadgetTrackStartMarkerButton, R.id.markerGadgetTrackEndMarkerButton};
        // Positions pair with buttons: a marker at 10 s, loop start at 4, loop end at 6, track
        // start at 1 and track end at 18.
        double[] at = {10, 4, 6, 1, 18};
        for (int i = 0; i < buttons.length; i++) {
            // Seeking before each click gives each marker its own position.
            activity.audioPlayerService.seek(at[i]);
            markers.findViewById(buttons[i]).performClick();
        }
        idle();
        assertEquals(5, activity.audioPlayerService.getCurrentTrack().getMarkers().size());
        ViewGroup ring = (ViewGroup) progress.findViewById(R.id.progressControlMarkerContainer);
        // The ring holds one marker view per marker, and deleting all of them empties both.
        assertEquals(5, ring.getChildCount());
        markers.findViewById(R.id.markerGadgetDeleteAllMarkersButton).performClick();
        idle();
        assertEquals(0, activity.audioPlayerService.getCurrentTrack().getMarkers().size());
        assertEquals(0, ring.getChildCount());
    }

    @Test
    public void pitchButtonsShiftPitchOnceBought() throws Exception {
        start("pitch_control");
        pick("Song");
        activity.pitchGadgetButton.performClick();
        View pitch = fragmentView(R.id.pitch_gadget_control_fragment);
        pitch.findViewById(R.id.pitch_up_button).performClick();
        pitch.findViewById(R.id.pitch_up_button).performClick();
        pitch.findViewById(R.id.pitch_down_button).performClick();
        idle();
        // Up, up, down nets one step up, and the result of 0.5 shows that each press moves half a
        // semitone.
        assertEquals(0.5f, activity.audioPlayerService.getCurrentTrack().getPitch(), 0.001f);
        assertEquals("0.5 Semitones", text(pitch, R.id.pitch_text_view));
        // Only the bought gadget shows.
        assertFalse(shown(activity.bpmTapperGadgetButton) || shown(activity.equaliserGadgetButton) || shown(activity.playlistGadgetButton));
    }

    @Test
    public void bpmTapperMeasuresTapsOnceBought() throws Exception {
        start("bpm_tapper");
        pick("Song");
        View tapper = fragmentView(R.id.bpm_tapper_gadget_control_fragment);
        Button tap = (Button) tapper.findViewById(R.id.bpmTapperStartTapButton);
        // The first tap starts playback and turns the button into TAP; the later taps are timed.
        tap.performClick();
        assertTrue(activity.audioPlayerService.isPlaying());
        assertEquals("TAP", tap.getText().toString());
        long first = 0, last = 0;
        for (int i = 0; i < 12; i++) {
            // Real sleeps spread the taps in wall-clock time; because the expected value uses the
            // recorded times, any sleep overshoot does not matter.
            Thread.sleep(200);
            last = System.currentTimeMillis();
            if (i == 0) first = last;
            tap.performClick();
        }
        // 11 intervals of about 200 ms: about 300 BPM, measured against the taps' own times.
        int bpm = Integer.parseInt(text(tapper, R.id.bpmTapperBPMText));
        // The measured BPM must be within 5 of the value from the taps' own times.
        assertEquals(60000.0 * 11 / (last - first), bpm, 5);
        // After 4 s of looper time with no taps, playback must have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.audioPlayerService.isPlaying());
        // YES copies the measured BPM to the current track.
        tapper.findViewById(R.id.bpmTapperUseBPMYESButton).performClick();
        idle();
        assertEquals(bpm, activity.audioPlayerService.getCurrentTrack().getBpm());
    }

    @Test
    public void equaliserBandsAndPreAmpChangeThePlayersEqualiserOnceBought() throws Exception {
        start("equaliser");
        pick("Song");
        activity.equaliserGadgetButton.performClick();
        View gadget = fragmentView(R.id.equaliser_gadget_control_fragment);
        gadget.findViewById(R.id.showEqualiserButton).performClick();
        assertTrue(activity.findViewById(R.id.equaliserPanel).isShown());
        // The 1000 Hz slider is band index 5 in the track's equaliser.
        SeekBar band = (SeekBar) fragmentView(R.id.equaliser_fragment).findViewById(R.id.equaliserView1000HzSlider);
        // The band slider at its top must give +15, and the pre-amp at 0 must give -15, as
        // asserted below.
        band.setProgress(band.getMax());
        SeekBar preAmp = (SeekBar) gadget.findViewById(R.id.equaliserPreAmpSlider);
        preAmp.setProgress(0);
        idle();
        assertEquals(15f, activity.audioPlayerService.getCurrentTrack().getEqualiser().getBand(5), 0.01f);
        assertEquals(-15f, activity.audioPlayerService.getCurrentTrack().getEqualiser().getPreAmp(), 0.01f);
        // Reset must return the band to 0.
        gadget.findViewById(R.id.resetEqualiserButton).performClick();
        idle();
        assertEquals(0f, activity.audioPlayerService.getCurrentTrack().getEqualiser().getBand(5), 0.01f);
    }

    @Test
    public void playlistGadgetTurnsOnSavesLoadsClearsAndDeletesPlaylistsOnceBought() throws Exception {
        start("playlist");
        // Owning playlist makes the playlist active from the start.
        assertTrue(activity.audioPlayerService.isPlaylistActive());
        pick("One", "Two");
        ListView page = (ListView) activity.findViewById(R.id.playlist_track_list);
        assertEquals(2, page.getAdapter().getCount());
        // getView builds a fresh row from the adapter rather than reading the child on screen; the
        // later clicks on such rows rely on the listeners the adapter sets.
        assertEquals("Two", text(page.getAdapter().getView(1, null, page), R.id.playlist_track_name));
        activity.findViewById(R.id.next_track).performClick();
        idle();
        assertEquals("Two", activity.tempoDisplay.getText().toString());
        activity.findViewById(R.id.prev_track).performClick();
        idle();
        assertEquals("One", activity.tempoDisplay.getText().toString());

        View gadget = fragmentView(R.id.playlist_gadget_control_fragment);
        gadget.findViewById(R.id.playlistGadgetSaveButton).performClick();
        idle();
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).setText("Practice");
        // Saving stores the list under the name typed into the dialog's EditText.
        tapDialogButton("Save");
        assertEquals(Arrays.asList("Practice"), activity.playlistSettingsService.getPlaylistNames());
        gadget.findViewById(R.id.playlistGadgetDeleteButton).performClick();
        idle();
        // Clear empties the list on the page but keeps the saved Practice playlist, which is
        // loaded again below.
        tapDialogButton("Clear");
        assertEquals(0, ((ListView) activity.findViewById(R.id.playlist_track_list)).getAdapter().getCount());

        gadget.findViewById(R.id.playlistGadgetLoadButton).performClick();
        idle();
        ListView names = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Tapping the first name loads Practice back with both tracks.
        names.performItemClick(null, 0, 0);
        idle();
        assertEquals(2, activity.audioPlayerService.getPlaylist().size());
        page = (ListView) activity.findViewById(R.id.playlist_track_list);
        page.getAdapter().getView(1, null, page).performClick();
        idle();
        assertEquals("Two", activity.tempoDisplay.getText().toString());
        // The delete button of row 0 drops one track, leaving one.
        page.getAdapter().getView(0, null, page).findViewById(R.id.playlist_track_delete_button).performClick();
        idle();
        assertEquals(1, activity.audioPlayerService.getPlaylist().size());
        gadget.findViewById(R.id.playlistGadgetLoadButton).performClick();
        idle();
        names = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The delete button on a name row asks for confirmation before the saved playlist is
        // removed.
        names.getAdapter().getView(0, null, names).findViewById(R.id.custom_dialog_list_delete).performClick();
        idle();
        tapDialogButton("Delete");
        assertTrue(activity.playlistSettingsService.getPlaylistNames().isEmpty());

        // The on/off button turns the playlist off.
        gadget.findViewById(R.id.playlistGadgetOnOffButton).performClick();
        idle();
        assertFalse(activity.audioPlayerService.isPlaylistActive());
    }

    @Test
    public void volumeSliderMovesMusicVolume() {
        start();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = (SeekBar) fragmentView(R.id.volume_gadget_control_fragment).findViewById(R.id.volume_bar);
        long t = SystemClock.uptimeMillis();
        // x is the middle of the track between the paddings, so a press and release there should
        // set about half volume.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Half of the music stream's maximum, within 1 for rounding.
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC), 1);
    }

    @Test
    public void gadgetTabsScrollToTheirControl() {
        start();
        activity.markersGadgetButton.performClick();
        // The tab starts a smooth scroll; idleFor lets its posted steps run, and computeScroll
        // settles the scroller before the offset is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.gadgetControlsScrollView.computeScroll();
        // The markers control must be scrolled to its left edge, while the volume control sits at
        // 0.
        assertEquals(fragmentView(R.id.markers_gadget_control_fragment).getLeft(), activity.gadgetControlsScrollView.getScrollX());
        activity.volumeGadgetButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.gadgetControlsScrollView.computeScroll();
        assertEquals(0, activity.gadgetControlsScrollView.getScrollX());
    }

    Button pagerButton(View pager, int icon) {
        // The pager's arrows are buttons beside it, found in its parent by their icon's text.
        return findButton((View) pager.getParent(), activity.getString(icon));
    }

    /**
     * A screen 800 dp high leaves room below the playlist for a touch that no child takes.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void mainPagerFlingsFromBelowThePlaylistWhereNoChildTakesTheTouch() {
        start("playlist");
        NonScrollingHorizontalScrollView pager = (NonScrollingHorizontalScrollView) activity.findViewById(R.id.mainPager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Index 2 is the last page, so the next arrow must be hidden.
        pager.scrollToViewAtIndex(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        assertFalse(shown(pagerButton(pager, R.string.fa_angle_right)));
        // left to right: back to page 1
        long t = SystemClock.uptimeMillis();
        // Five events 20 ms apart, 2 px above the bottom, moving the finger from 10% to 90% of the
        // width: down, three moves, then up.
        for (int i = 0; i < 5; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i < 4 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, pager.getWidth() * (0.1f + 0.2f * i), pager.getHeight() - 2, 0));
        assertTrue(shown(pagerButton(pager, R.string.fa_angle_right)));
    }

    @Test
    public void mainPagerKeepsNextWhileAPartPageIsLeft() {
        start();
        View pager = activity.findViewById(R.id.mainPager);
        // two screen-wide pages in a pager 4/5 of the screen wide: 2.5 pages
        pager.getLayoutParams().width = pager.getWidth() * 4 / 5;
        pager.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one step part of a page is still to the right, so next must stay shown.
        pagerButton(pager, R.string.fa_angle_right).performClick();
        assertTrue(shown(pagerButton(pager, R.string.fa_angle_right)));
    }

    @Test
    public void storagePermissionIsAskedAndADenialStopsTheAction() {
        start();
        activity.findViewById(R.id.menuButton).performClick();
        idle();
        tapDialogButton("Wi-Fi Import");
        // OK on the first prompt must lead to a request for both storage permissions.
        tapDialogButton("OK");
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(201, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Denied: the next try asks again and starts nothing.
        activity.findViewById(R.id.menuButton).performClick();
        idle();
        tapDialogButton("Wi-Fi Import");
        tapDialogButton("Cancel");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Once both permissions are granted, Wi-Fi Import shows no prompt and starts
        // WiFiImportActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.menuButton).performClick();
        idle();
        tapDialogButton("Wi-Fi Import");
        assertEquals(WiFiImportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void menuItemTogglesLoop() {
        start();
        activity.findViewById(R.id.menuButton).performClick();
        idle();
        // Loop On must enable looping in the player and show the loop indicator.
        tapDialogButton("Loop On");
        assertTrue(activity.audioPlayerService.isLoopEnabled());
        assertTrue(activity.findViewById(R.id.loopIndicator).isShown());
    }
}
