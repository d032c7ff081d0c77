/*
 * Attaches InAppPurchaseActivity to the purchase service when binding completes. It stores the
 * service, sets started and registers the activity as a listener. It asks for an inventory refresh
 * only when the service reports it has no inventory yet.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanvemex.temposlowmo.service.InAppPurchaseBinder;

class InAppPurchaseServiceConnection implements ServiceConnection {
    final InAppPurchaseActivity activity;

    InAppPurchaseServiceConnection(final InAppPurchaseActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(final ComponentName componentName, final IBinder service) {
        activity.service = ((InAppPurchaseBinder)service).getService();
        activity.started = true;
        activity.service.addListener(activity);

        if (activity.service != null) {
            // Purchases are queried only when the inventory is not complete yet.
            if (!activity.service.hasInventory()) {
                activity.service.refreshInventory(activity, false);
            }
        }
    }

    public void onServiceDisconnected(final ComponentName componentName) {
        // Only the started flag is reset; the service reference and the listener registration
        // remain.
        activity.started = false;
    }
}
