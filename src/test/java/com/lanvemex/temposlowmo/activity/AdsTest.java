/*
 * Checks ad behaviour on the main screen with the app's services hosted through Launch. Normally
 * the banner is visible, and the interstitial is shown on each track pick and then loads again.
 * Once TestBilling reports the remove-ads item as owned, the banner must hide and the interstitial
 * loaded at start must stay unshown.
 */
package com.lanvemex.temposlowmo.activity;

import static com.lanvemex.temposlowmo.activity.MainActivityTest.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.lanvemex.temposlowmo.Launch;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.InAppPurchaseService;
import com.lanvemex.temposlowmo.service.TestBilling;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Ads on the main screen: the banner of AdmobFragment and the interstitial shown when a track is
 * picked.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Reads MainActivity's private interstitialAd field by reflection, so the tests can watch its
     * loaded state across picks.
     */
    static InterstitialAd interstitial(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }

    /**
     * Simulates a return from the track picker: request and result code 100, with a one-track list
     * under selectedTracks built from a generated 5-second WAV.
     */
    static void pick(MainActivity activity, String title) throws Exception {
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.add(new Track(0L, MainActivityTest.wav(title, 5).getPath(), title, null, null, null));
        shadowOf(activity).callOnActivityResult(100, 100, new Intent().putExtra("selectedTracks", tracks));
    }

    @Test
    public void bannerShowsAndAnInterstitialShowsOnEachPickThenReloads() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, null, Launch.hostServices());
        assertTrue(activity.findViewById(R.id.adView).isShown());
        InterstitialAd ad = interstitial(activity);
        assertTrue(ad.isLoaded());
        // Two rounds show the ad is shown and reloaded on every pick, not only on the first one.
        for (String title : new String[] {"One", "Two"}) {
            pick(activity, title);
            // shown and closed: the next one is on its way
            assertFalse(ad.isLoaded());
            idle();
            assertTrue(ad.isLoaded());
        }
    }

    @Test
    public void noBannerAndNoInterstitialOnceRemoveAdsIsOwned() throws Exception {
        // Billing is installed and handed the hosted InAppPurchaseService before MainActivity
        // starts with those same services.
        TestBilling billing = TestBilling.install("com.lanvemex.temposlowmo.remove_ad_2");
        Map<String, ServiceController<? extends Service>> services = Launch.hostServices();
        billing.useKey((InAppPurchaseService) services.get(InAppPurchaseService.class.getName()).get());
        MainActivity activity = Launch.start(MainActivity.class, null, services);
        View banner = activity.findViewById(R.id.adView);
        // The banner hides only after billing answers, so the test idles until it is gone before
        // asserting.
        TestBilling.idleUntil(() -> !banner.isShown());
        assertFalse(banner.isShown());
        InterstitialAd ad = interstitial(activity);
        pick(activity, "One");
        idle();
        // the one loaded at start was not shown
        assertTrue(ad.isLoaded());
    }
}
