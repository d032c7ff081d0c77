/*
 * Robolectric tests of InAppPurchaseService against the in-process TestBilling service, or against
 * no billing service at all. The first test installs TestBilling owning one sku and creates the
 * service. It then releases the held-back purchase list and runs the main looper until inventory
 * arrives. The second test creates the service with nothing registered and checks the toast left
 * once refreshing gives up.
 */
package com.lanvemex.temposlowmo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseServiceTest {
    static final String PITCH = "com.lanvemex.temposlowmo.pitch_control";
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePlaceholderKeyVerifiesNoPurchase() {
        TestBilling billing = TestBilling.install(PITCH);
        InAppPurchaseService service = Robolectric.buildService(InAppPurchaseService.class).create().get();
        // Counting the latch down directly, instead of calling useKey, lets getPurchases return
        // the owned purchase signed with the test key while the helper keeps the app's placeholder
        // key, so the purchase is not accepted.
        billing.keyGiven.countDown();
        TestBilling.idleUntil(service::hasInventory);
        // Seven is the number of skus that TestBilling.install prices.
        assertEquals(7, service.getSkuDetails().size());
        assertTrue(service.purchases.isEmpty());
        assertFalse(service.isPurchased(app, PITCH));
    }

    @Test
    public void withoutBillingServiceTheQueryGivesUpAfterThreeAttempts() {
        InAppPurchaseService service = Robolectric.buildService(InAppPurchaseService.class).create().get();
        service.refreshInventory(app, false);
        assertEquals("Failed to fetch In-App purchase options after 3 attempts, please check your network connection and try again.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(service.hasInventory());
        assertFalse(service.isPurchased(app, PITCH));
    }
}
