/*
 * Connects MainActivity to the purchase service and restores owned features. It stores the
 * service, sets the bound flag, registers the activity as a listener and calls grantPurchase for
 * product ids. It finishes with the same track and playlist auto-loads that the player and
 * settings connections run, so those loads are retried once this binding lands.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.service.InAppPurchaseBinder;

/**
 * Attaches the activity to the purchase service and shows the basket button when the products'
 * details are all in. Then it grants each listed product the service reports as purchased.
 */
class MainInAppPurchaseServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainInAppPurchaseServiceConnection(final MainActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(final ComponentName componentName, final IBinder service) {
        activity.inAppPurchaseService = ((InAppPurchaseBinder)service).getService();
        activity.inAppPurchaseBound = true;
        activity.inAppPurchaseService.addListener(activity);

        // This only ever makes the basket button visible; when the inventory is not ready, the
        // button keeps the visibility it had.
        if (activity.inAppPurchaseService.hasInventory()) {
            activity.findViewById(R.id.basketButton).setVisibility(View.VISIBLE);
        }

        // When ownedItemsLoaded is set, the five listed ids are granted without asking the
        // service; remove_ad_2 and remove_ad_3 are not among them.
        if (activity.ownedItemsLoaded) {
            activity.grantPurchase("com.lanvemex.temposlowmo.playlist");
            activity.grantPurchase("com.lanvemex.temposlowmo.equaliser");
            activity.grantPurchase("com.lanvemex.temposlowmo.bpm_tapper");
            activity.grantPurchase("com.lanvemex.temposlowmo.pitch_control");
            activity.grantPurchase("com.lanvemex.temposlowmo.remove_ad_1");
        }

        // Each isPurchased check is independent of the block above, so with ownedItemsLoaded set,
        // an owned id receives grantPurchase twice.
        if (activity.inAppPurchaseService.isPurchased(activity, "com.lanvemex.temposlowmo.pitch_control")) {
            activity.grantPurchase("com.lanvemex.temposlowmo.pitch_control");
        }

        if (activity.inAppPurchaseService.isPurchased(activity, "com.lanvemex.temposlowmo.bpm_tapper")) {
            activity.grantPurchase("com.lanvemex.temposlowmo.bpm_tapper");
        }

        if (activity.inAppPurchaseService.isPurchased(activity, "com.lanvemex.temposlowmo.equaliser")) {
            activity.grantPurchase("com.lanvemex.temposlowmo.equaliser");
        }

        if (activity.inAppPurchaseService.isPurchased(activity, "com.lanvemex.temposlowmo.playlist")) {
            activity.grantPurchase("com.lanvemex.temposlowmo.playlist");
        }

        if (activity.inAppPurchaseService.isPurchased(activity, "com.lanvemex.temposlowmo.remove_ad_1")) {
            activity.grantPurchase("com.lanvemex.temposlowmo.remove_ad_1");
        }

        if (activity.inAppPurchaseService.isPurchased(activity, "com.lanvemex.temposlowmo.remove_ad_2")) {
            activity.grantPurchase("com.lanvemex.temposlowmo.remove_ad_2");
        }

        if (activity.inAppPurchaseService.isPurchased(activity, "com.lanvemex.temposlowmo.remove_ad_3")) {
            activity.grantPurchase("com.lanvemex.temposlowmo.remove_ad_3");
        }

        // The auto-loads run after the grants, so features unlocked above are already granted when
        // the track and playlist load.
        activity.autoLoadTrack(activity.loadedTrackPath);
        Log.i("MAIN_ACTIVITY", "inAppPurchaseService bound about to auto load playlist");
        activity.autoLoadPlaylist();
    }

    /**
     * Only inAppPurchaseBound is cleared; purchases already granted are not revoked.
     */
    public void onServiceDisconnected(final ComponentName componentName) {
        activity.inAppPurchaseBound = false;
    }
}
