/*
 * Inflates each of the app's fragment classes inside a plain FragmentActivity, as a layout's
 * fragment tags would. The four services the fragments bind are registered with the shadow
 * application beforehand. The @Before method resets HostActivity's tag table and registers each
 * service's binder, so a bindService from a fragment receives the instance built here. The test
 * then checks the views, ids and bound player. It also checks that tearing the activity down
 * detaches the fragments and removes the settings observer.
 */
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
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.lanvemex.temposlowmo.R;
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


@RunWith(RobolectricTestRunner.class)
public class FragmentHostingTest {

    /** Hosts one <fragment> tag per class in a LinearLayout page, as a layout would. */
    public static class HostActivity extends FragmentActivity {
        /**
         * Each row is a fragment class name and an optional view id; only the tempo and progress
         * rows carry ids, and they are the ones the test looks up by id.
         */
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
                // The class attribute tells the fragment inflater which fragment to create; the
                // id, when given, lets findFragmentById find it later.
                org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet().setClassAttribute(tag[0]);
                if (tag[1] != null) builder.addAttribute(android.R.attr.id, tag[1]);
                AttributeSet attrs = builder.build();
                // FragmentActivity's onCreateView handles the fragment tag by creating the
                // fragment and returning its view, which the page gets in row order, so child 0 is
                // the TempoControl view.
                page.addView(onCreateView(page, "fragment", this, attrs));
            }
        }
    }

    private AudioPlayerService player;

    @Before
    public void bindServicesAsAndroidWould() {
        HostActivity.tags = HostActivity.ALL;
        serve(DropboxService.class);
        // Kept so the test can check that fragments received this exact instance through their
        // binding.
        player = (AudioPlayerService) serve(AudioPlayerService.class);
        serve(PlaylistSettingsService.class);
        serve(TrackSettingsService.class);
    }

    private Service serve(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate before onBind is called, so the binder comes from a set-up
        // service.
        Service service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        // Afterwards a bindService with an intent for this class receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    @Test
    public void everyFragmentInflatesBindsAndTearsDownInsideFragmentActivity() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        // Service connections arrive through the main looper, so it is idled before the fragments'
        // bound fields are read.
        ShadowLooper.idleMainLooper();
        HostActivity activity = controller.get();

        // One child per row of ALL, each with LinearLayout parameters, shows every tag produced a
        // view laid out by the page.
        assertEquals(HostActivity.ALL.length, activity.page.getChildCount());
        for (int i = 0; i < activity.page.getChildCount(); i++) {
            assertTrue(activity.page.getChildAt(i).getLayoutParams() instanceof LinearLayout.LayoutParams);
        }
        Fragment tempo = activity.getSupportFragmentManager().findFragmentById(R.id.tempoControlView);
        assertTrue(tempo instanceof TempoControl);
        assertSame(activity.page.getChildAt(0), tempo.getView());
        assertSame(activity, tempo.getActivity());
        // Same instance as the one served in @Before, so the fragment's binding went through the
        // registered binder.
        assertSame(player, ((TempoControl) tempo).audioService);
        Fragment progress = activity.getSupportFragmentManager().findFragmentById(R.id.progressControlView);
        assertSame(player, ((ProgressControl) progress).audioService);
        assertNotNull(progress.getView().findViewById(R.id.progressControlRingHandle));

        // The checks after teardown require that the fragments were detached and every observer on
        // the system settings URI was removed.
        controller.pause().stop().destroy();
        assertTrue(!tempo.isAdded());
        // the volume gadget's observer of the system settings goes with it
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }
}
