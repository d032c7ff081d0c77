package com.lanvemex.temposlowmo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.AudioPlayerService;
import com.lanvemex.temposlowmo.service.DropboxService;
import com.lanvemex.temposlowmo.service.PlaylistSettingsService;
import com.lanvemex.temposlowmo.service.TrackSettingsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FragmentHostingTest {

    /** Hosts one <fragment> tag per class in a LinearLayout page, as a layout would. */
    public static class HostActivity extends FragmentActivity {
        static final String[][] ALL = {
                {TempoControl.class.getName(), "@id/tempoControlView"},
                {ProgressControl.class.getName(), "@id/progressControlView"},
                {PlaylistControl.class.getName(), null},
                {EqualiserFragment.class.getName(), null},
                {VolumeGadgetControl.class.getName(), null},
                {MarkersGadgetControl.class.getName(), null},
                {PitchGadgetControl.class.getName(), null},
                {BPMTapperGadgetControl.class.getName(), null},
                {EqualiserGadgetControl.class.getName(), null},
                {PlaylistGadgetControl.class.getName(), null},
                {AdmobFragment.class.getName(), null},
        };
        static String[][] tags = ALL;
        LinearLayout page;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            page = new LinearLayout(this);
            setContentView(page);
            for (String[] tag : tags) {
                org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet().setClassAttribute(tag[0]);
                if (tag[1] != null) builder.addAttribute(android.R.attr.id, tag[1]);
                AttributeSet attrs = builder.build();
                page.addView(onCreateView(page, "fragment", this, attrs));
            }
        }
    }

    private AudioPlayerService player;

    @Before
    public void bindServicesAsAndroidWould() {
        HostActivity.tags = HostActivity.ALL;
        serve(DropboxService.class);
        player = (AudioPlayerService) serve(AudioPlayerService.class);
        serve(PlaylistSettingsService.class);
        serve(TrackSettingsService.class);
    }

    private Service serve(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Service service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    @Test
    public void everyFragmentInflatesBindsAndTearsDownInsideFragmentActivity() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        ShadowLooper.idleMainLooper();
        HostActivity activity = controller.get();

        assertEquals(HostActivity.ALL.length, activity.page.getChildCount());
        for (int i = 0; i < activity.page.getChildCount(); i++) {
            assertTrue(activity.page.getChildAt(i).getLayoutParams() instanceof LinearLayout.LayoutParams);
        }
        Fragment tempo = activity.getSupportFragmentManager().findFragmentById(R.id.tempoControlView);
        assertTrue(tempo instanceof TempoControl);
        assertSame(activity.page.getChildAt(0), tempo.getView());
        assertSame(activity, tempo.getActivity());
        assertSame(player, ((TempoControl) tempo).audioService);
        Fragment progress = activity.getSupportFragmentManager().findFragmentById(R.id.progressControlView);
        assertSame(player, ((ProgressControl) progress).audioService);
        assertNotNull(progress.getView().findViewById(R.id.progressControlRingHandle));

        controller.pause().stop().destroy();
        assertTrue(!tempo.isAdded());
    }

    /** Hosts one ring fragment with a 5 s silent WAV track loaded in the player. */
    private Fragment hostRingWithTrack(String className, String id) throws IOException {
        HostActivity.tags = new String[][] {{className, id}};
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t.wav");
        ByteBuffer b = ByteBuffer.allocate(44 + 5 * 44100 * 4).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x46464952).putInt(36 + 5 * 44100 * 4).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4).putShort((short) 4)
                .putShort((short) 16).putInt(0x61746164).putInt(5 * 44100 * 4);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(b.array());
        }
        player.setPlaylist(new ArrayList<Track>(Collections.singletonList(new Track(1, wav.getPath(), "t.wav", null, null, null))));
        player.playTrack(false);
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(activity.getResources().getIdentifier(id.substring(4), "id", activity.getPackageName()));
    }

    /** Presses the handle's centre and drags it to the bottom of the ring, half a turn on. */
    private static void dragHandleToBottom(View root, View handle, float radius) {
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        int[] rootAt = new int[2];
        root.getLocationInWindow(rootAt);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + handle.getWidth() / 2, at[1] + handle.getHeight() / 2, 0));
        float cx = rootAt[0] + root.getWidth() / 2f, cy = rootAt[1] + root.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx + radius * 0.7f, cy + radius * 0.7f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx, cy + radius, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx, cy + radius, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void draggingTheTempoRingHalfATurnSpeedsTheTrackUpByNinePercent() throws IOException {
        TempoControl tempo = (TempoControl) hostRingWithTrack(TempoControl.class.getName(), "@id/tempoControlView");
        dragHandleToBottom(tempo.getView(), tempo.ringHandle, tempo.handleRadius);
        assertEquals(1.09f, player.getCurrentTrack().getTempo(), 0.002f);
        assertEquals("109%", ((android.widget.TextView) tempo.getView().findViewById(R.id.tempo_control_tempo_value)).getText().toString());
    }

    @Test
    public void draggingTheProgressRingHalfATurnSeeksToHalfTheTrack() throws IOException {
        ProgressControl progress = (ProgressControl) hostRingWithTrack(ProgressControl.class.getName(), "@id/progressControlView");
        dragHandleToBottom(progress.getView(), progress.ringHandle, progress.handleRadius);
        assertEquals(2.5, player.getCurrentPosition(), 0.05);
    }
}
