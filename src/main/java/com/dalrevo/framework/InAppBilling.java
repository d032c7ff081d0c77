/*
 * Wraps an IabHelper so callers can set up billing, query owned items, launch purchases and
 * consume purchases. The constructor starts the helper's setup and stores its success in a ready
 * flag. Each request method checks that flag first, so requests made before setup succeeds, or
 * after it fails, do nothing and give no callback. Each accepted request is posted to the main
 * looper of the given context or activity. Any IllegalStateException from the helper is printed
 * rather than passed on. Activity results must be forwarded through onActivityResult.
 */
package com.dalrevo.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.dalrevo.framework.iabutil.IabHelper;
import com.dalrevo.framework.iabutil.IabHelper.OnConsumeFinishedListener;
import com.dalrevo.framework.iabutil.IabHelper.OnIabPurchaseFinishedListener;
import com.dalrevo.framework.iabutil.IabHelper.OnIabSetupFinishedListener;
import com.dalrevo.framework.iabutil.IabHelper.QueryInventoryFinishedListener;
import com.dalrevo.framework.iabutil.IabResult;
import com.dalrevo.framework.iabutil.Purchase;

import java.util.List;

public class InAppBilling {
    IabHelper helper;
    /**
     * The setup callback writes this and the request methods read it; volatile makes a write on
     * one thread visible to reads on another.
     */
    volatile boolean ready = false;

    /**
     * Creates the billing wrapper and starts the helper's setup.
     */
    public InAppBilling(final Context context, String base64PublicKey, final OnIabSetupFinishedListener listener) {
        // Create the helper, passing it our context and the public key
        helper = new IabHelper(context, base64PublicKey);

        // Start setup; the specified listener is told the result once setup completes.
        helper.startSetup(new OnIabSetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                // A failed setup leaves this false, so later requests are skipped rather than sent
                // to a helper that is not set up.
                ready = result.isSuccess();
                Log.i("InAppBiling", result.getMessage());
                // The caller's listener is optional; a null listener still lets the ready flag be
                // recorded.
                if (listener != null) {
                    listener.onSetupFinished(result);
                }
            }
        });
    }

    public boolean isAvailable() {
        // Requires both this wrapper's flag and the helper's own setup state to be true.
        return (ready && helper.isSetupDone());
    }

    public void queryInventory(final QueryInventoryFinishedListener listener, final Context context) {
        // Without a SKU list only the owned items are queried, with their details.
        if (helper != null && ready) {
            // Posting defers the helper call to the main thread, so this method returns before the
            // query starts, even when called on another thread.
            Handler mainHandler = new Handler(context.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    try {
                        // An IllegalStateException here is only printed, so the caller's listener
                        // may never hear about the failed request.
                        helper.queryInventoryAsync(listener);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * The SKU list is passed to the helper unchanged, so its items are queried in addition to
     * owned ones.
     */
    public void queryInventory(final QueryInventoryFinishedListener listener, final List skus, final Context context) {
        if (helper != null && ready) {
            Handler mainHandler = new Handler(context.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    try {
                        helper.queryInventoryAsync(listener, skus);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * The requestCode given here is the one the host activity later passes to onActivityResult for
     * this purchase flow.
     */
    public void launchPurchase(final String SKU, final int requestCode, final OnIabPurchaseFinishedListener listener, final String developerPayload, final Activity activity) {
        if (helper != null && ready) {
            Handler mainHandler = new Handler(activity.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    try {
                        helper.launchPurchaseFlow(activity, SKU, requestCode, listener, developerPayload);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * Hands the purchase to the helper's asynchronous consume on the main thread, under the same
     * ready check as the other requests.
     */
    public void consume(final Purchase purchase, final OnConsumeFinishedListener listener, final Context context) {
        if (helper != null && ready) {
            Handler mainHandler = new Handler(context.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    try {
                        helper.consumeAsync(purchase, listener);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                }
            };
            mainHandler.post(myRunnable);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Unlike the request methods, this does not check the ready flag; it returns whatever the
        // helper's handling of the result reports.
        return helper.handleActivityResult(requestCode, resultCode, intent);
    }
}
