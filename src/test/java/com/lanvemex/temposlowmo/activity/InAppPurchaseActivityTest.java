/*
 * Checks the purchase screen in two settings. With no billing service nothing has a price or is
 * owned; under TestBilling prices show, owned skus read installed, and the test answers each
 * purchase. open builds the services, sets up billing before the main screen starts and waits for
 * prices; buy taps a button and feeds TestBilling's answer back. Each test then compares the
 * store's buttons with what InAppPurchaseService reports and with the gadget tabs the main screen
 * shows.
 */
package com.lanvemex.temposlowmo.activity;

import static com.lanvemex.temposlowmo.activity.MainActivityTest.idle;
import static com.lanvemex.temposlowmo.activity.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.widget.Button;
import android.widget.TextView;

import com.lanvemex.temposlowmo.Launch;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.service.InAppPurchaseService;
import com.lanvemex.temposlowmo.service.TestBilling;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The purchase screen, opened over the main screen by its basket button, with no billing
 * service or with the test's own (TestBilling).
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseActivityTest {
    /**
     * Prefix shared by the skus; tests append the feature's name, as in SKU + "equaliser".
     */
    static final String SKU = "com.lanvemex.temposlowmo.";
    /**
     * Every buy button, three of them for ad removal, for checks that must hold for all of them.
     */
    static final int[] BUY = {R.id.pitch_changer_purchase_button, R.id.advert1_purchase_button, R.id.advert2_purchase_button,
            R.id.advert3_purchase_button, R.id.bpm_tapper_purchase_button, R.id.equaliser_purchase_button, R.id.playlist_purchase_button};
    TestBilling billing;
    InAppPurchaseService service;
    MainActivity main;
    InAppPurchaseActivity store;

    /** Starts the main screen, then the purchase screen; with owned skus, under a billing service. */
    void open(boolean withBilling, String... owned) {
        // Billing is installed and given to the service before Launch.start, so the main screen
        // starts with both in place. Without billing both steps are skipped and billing stays
        // null.
        if (withBilling) billing = TestBilling.install(owned);
        Map<String, ServiceController<? extends Service>> services = Launch.hostServices();
        service = (InAppPurchaseService) services.get(InAppPurchaseService.class.getName()).get();
        if (withBilling) billing.useKey(service);
        main = Launch.start(MainActivity.class, null, services);
        if (withBilling) {
            // Billing answers asynchronously, so the main looper is idled until the basket button
            // shows; only then is it tapped, and the tap must start InAppPurchaseActivity.
            TestBilling.idleUntil(() -> shown(main.findViewById(R.id.basketButton)));
            main.findViewById(R.id.basketButton).performClick();
            assertEquals(InAppPurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The store is built directly with the same services, whether or not the basket was
        // tapped.
        store = Launch.start(InAppPurchaseActivity.class, null, services);
        // Prices also arrive later; the playlist button's text starting with $ is the sign that
        // they have loaded.
        if (withBilling) TestBilling.idleUntil(() -> text(R.id.playlist_purchase_button).startsWith("$"));
    }

    String text(int id) {
        // A buy button's text is its price, unknown or installed.
        return ((Button) store.findViewById(id)).getText().toString();
    }

    /** Taps a buy button; the billing service answers the purchase screen it opens. */
    void buy(int button, int resultCode, boolean signed, boolean samePayload) {
        // The first idle posts the purchase request the tap starts before TestBilling answers it,
        // and the second lets the answer reach both screens. signed and samePayload choose whether
        // the answer is signed and carries a matching payload. billing must be set, so open(true)
        // comes first.
        store.findViewById(button).performClick();
        idle();
        billing.answerPurchase(store, resultCode, signed, samePayload);
        idle();
    }

    @Test
    public void withoutBillingServiceFeaturesShowNoPricesAndNothingIsOwned() {
        open(false);
        idle();
        // Without billing every buy button reads unknown and cannot be tapped, yet the info
        // buttons still show.
        for (int id : BUY) {
            assertEquals("unknown", text(id));
            assertFalse(store.findViewById(id).isClickable());
        }
        for (int id : new int[] {R.id.pitch_changer_info_button, R.id.playlist_info_button, R.id.bpm_tapper_info_button,
                R.id.balance_info_button, R.id.equaliser_info_button, R.id.advert_info_button})
            assertTrue(store.findViewById(id).isShown());
        for (String sku : new String[] {"pitch_control", "remove_ad_1", "bpm_tapper", "equaliser", "playlist"})
            assertFalse(service.isPurchased(store, SKU + sku));
        // With billing absent, no gadget tab and no basket shows on the main screen.
        assertFalse(shown(main.pitchGadgetButton) || shown(main.bpmTapperGadgetButton) || shown(main.equaliserGadgetButton)
                || shown(main.playlistGadgetButton) || shown(main.findViewById(R.id.basketButton)));
    }

    @Test
    public void eachInfoButtonTellsOfItsFeatureUntilOk() {
        open(false);
        // titles and ids are parallel arrays: entry i of one belongs to entry i of the other.
        String[] titles = {"Pitch Control", "Playlist", "BPM Tapper", "Balance Control", "Equaliser", "Remove Ad"};
        int[] ids = {R.id.pitch_changer_info_button, R.id.playlist_info_button, R.id.bpm_tapper_info_button,
                R.id.balance_info_button, R.id.equaliser_info_button, R.id.advert_info_button};
        for (int i = 0; i < ids.length; i++) {
            store.findViewById(ids[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(titles[i] + " In App Purchase", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            // OK closes each dialog before the next info button is tapped.
            MainActivityTest.tapDialogButton("OK");
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void pricesShowOwnedItemsAreInstalledAndBuyingPitchControlUnlocksItsGadget() {
        // Only the equaliser is owned at the start: its button reads installed and its tab shows,
        // while pitch control still has a price.
        open(true, SKU + "equaliser");
        assertEquals("$1.99", text(R.id.pitch_changer_purchase_button));
        assertEquals("$4.99", text(R.id.advert3_purchase_button));
        assertEquals("installed", text(R.id.equaliser_purchase_button));
        assertTrue(shown(main.equaliserGadgetButton));
        assertFalse(shown(main.pitchGadgetButton));

        // A good answer: RESULT_OK, signed, with the same payload.
        buy(R.id.pitch_changer_purchase_button, Activity.RESULT_OK, true, true);
        assertEquals("installed", text(R.id.pitch_changer_purchase_button));
        assertFalse(store.findViewById(R.id.pitch_changer_purchase_button).isClickable());
        // The purchase makes the button read installed and stop taking taps, records the sku in
        // the service and shows only its own tab.
        assertTrue(service.isPurchased(main, SKU + "pitch_control"));
        assertTrue(shown(main.pitchGadgetButton));
        assertFalse(shown(main.bpmTapperGadgetButton));
    }

    @Test
    public void aCancelledPurchaseOrOneWithABadSignatureOrPayloadUnlocksNothing() {
        open(true);
        // One failure of each kind: a cancel, an unsigned answer and a payload that differs. Each
        // shows a toast, three in all, and the price stays.
        buy(R.id.pitch_changer_purchase_button, Activity.RESULT_CANCELED, true, true);
        assertEquals("Purchase failed: User canceled.", ShadowToast.getTextOfLatestToast());
        buy(R.id.pitch_changer_purchase_button, Activity.RESULT_OK, false, true);
        buy(R.id.pitch_changer_purchase_button, Activity.RESULT_OK, true, false);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("$1.99", text(R.id.pitch_changer_purchase_button));
        assertFalse(service.isPurchased(main, SKU + "pitch_control"));
        assertFalse(shown(main.pitchGadgetButton));
    }

    @Test
    public void buyingOneAdRemovalInstallsAllThreeAndHidesTheAds() {
        open(true);
        assertTrue(main.findViewById(R.id.adView).isShown());
        // Buying the second ad removal alone marks all three installed and hides the ad view, but
        // unlocks no gadget.
        buy(R.id.advert2_purchase_button, Activity.RESULT_OK, true, true);
        for (int id : new int[] {R.id.advert1_purchase_button, R.id.advert2_purchase_button, R.id.advert3_purchase_button})
            assertEquals("installed", text(id));
        assertFalse(main.findViewById(R.id.adView).isShown());
        assertFalse(shown(main.pitchGadgetButton));
    }
}
