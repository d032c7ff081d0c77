/*
 * Bound service that keeps the in-app product catalogue and runs purchases through InAppBilling.
 * onCreate creates a random developer payload, fills the fixed SKU list and starts billing setup
 * with an InAppSetupListener. Inventory refreshes go through queryInventoryWithRetry, which stops
 * after three attempts and refuses to overlap a running query. When billing is missing or not
 * available, queries and purchases first rebuild it, passing a listener that carries the pending
 * request. Current SKU details and purchases are pushed to InAppPurchaseListener objects through
 * reflection, while ownership checks read a preference store instead of billing.
 */
package com.lanvemex.temposlowmo.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.dalrevo.framework.InAppBilling;
import com.dalrevo.framework.iabutil.IabHelper;
import com.lanvemex.temposlowmo.PreferenceStore;
import com.lanvemex.temposlowmo.RandomString;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppPurchaseService extends Service {
    /**
     * The product ids sent with every inventory query. hasInventory compares the size of
     * skuDetails with the size of this list.
     */
    List skus;
    private InAppBilling billing;
    /**
     * Created once for each service instance and sent with every launchPurchase call.
     */
    String developerPayload;
    /**
     * hasInventory treats the inventory as complete only when this map holds as many entries as
     * skus holds.
     */
    volatile Map skuDetails;
    volatile List purchases;
    private final IBinder binder;
    /**
     * Set at the start of every query and cleared in this class only on IllegalStateException.
     * While it stays true, queryInventoryWithRetry just logs a warning, so whatever handles the
     * query result must clear it.
     */
    volatile boolean queryRunning;
    /**
     * Set just before a purchase launches; nothing in this class reads it.
     */
    volatile boolean purchasing;
    ArrayList listeners;

    public InAppPurchaseService(){
        skus = new ArrayList();
        skuDetails = new HashMap();
        purchases = new ArrayList();
        binder = new InAppPurchaseBinder(this);
        queryRunning = false;
        purchasing = false;
        listeners = new ArrayList();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("IN_APP_PURCHASE_SERVICE", "onCreate");
        // A 20-character random string, created again each time the service is created.
        developerPayload = new RandomString(20).next();

        skus.add("com.lanvemex.temposlowmo.pitch_control");

        skus.add("com.lanvemex.temposlowmo.remove_ad_1");
        skus.add("com.lanvemex.temposlowmo.remove_ad_2");
        skus.add("com.lanvemex.temposlowmo.remove_ad_3");

        skus.add("com.lanvemex.temposlowmo.bpm_tapper");
        skus.add("com.lanvemex.temposlowmo.equaliser");
        skus.add("com.lanvemex.temposlowmo.playlist");

        initBilling(new InAppSetupListener(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent){
        return false;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.i("IN_APP_PURCHASE_SERVICE", "onRebind");
    }

    // -----------------------------------------------------------------------
    // ------------                    In App product handling             -----
    // -----------------------------------------------------------------------

    private void initBilling(IabHelper.OnIabSetupFinishedListener listener) {
        Log.i("IN_APP_PURCHASE_SERVICE", "initialiseInAppBilling");

        // There are three outcomes. If billing is missing or not available, a new InAppBilling is
        // built and the given listener carries on once setup ends. If billing is ready but the
        // inventory is incomplete, a silent query starts at retry 0. If billing is ready and the
        // inventory is complete, nothing happens and the listener is never called.
        if (billing == null || !billing.isAvailable()) {

            Log.i("IN_APP_PURCHASE_SERVICE", "initialiseInAppBilling - m_inAppBilling is: " + (billing == null ? "NULL" : "NOT READY"));

            billing = new InAppBilling(this.getApplicationContext(), "YOUR_LICENSE_PUBLIC_KEY", listener);

        } else if (!hasInventory()){
            Log.i("IN_APP_PURCHASE_SERVICE", "initialiseInAppBilling - m_inAppBilling is ready");
            queryInventoryWithRetry(true, getApplicationContext(), 0);
        }
    }

    private void queryInventory(final boolean silent, final Context context, final int retryCount) {
        // This is set before billing is checked, so it stays true for the whole re-initialisation
        // path through InventoryRetryListener.
        queryRunning = true;
        Log.i("IN_APP_PURCHASE_SERVICE", "queryInventory: " +retryCount);
        if (billing == null || !billing.isAvailable()) {
            Log.i("IN_APP_PURCHASE_SERVICE", "queryInventory: m_inAppBilling is " + (billing == null ? "NULL" : "NOT READY"));
            // The retry listener keeps silent, context and retryCount, so the query can resume
            // after setup with the same attempt count.
            initBilling(new InventoryRetryListener(this, silent, context, retryCount));
        } else{
            try {
                billing.queryInventory(new InventoryQueryListener(this, context, retryCount, silent), skus, context);
            }catch(IllegalStateException e){
                queryRunning = false;
                Log.e("IN_APP_PURCHASE_SERVICE", "Failed to fetch inventory", e);
            }
        }
    }

    /**
     * Only retryCount values 0, 1 and 2 start a query. refreshInventory passes 0, and a value of 3
     * or more shows a Toast with the given context instead of querying. A call made while
     * queryRunning is true is dropped, not queued.
     */
    final void queryInventoryWithRetry(final boolean silent, final Context context, final int retryCount) {

        Log.i("IN_APP_PURCHASE_SERVICE", "queryInventoryWithRetry silent: "+silent+", retryCount: "+ retryCount);

        if (retryCount < 3){
            if (!queryRunning){
                queryInventory(silent, context, retryCount);
            }else {
                Log.w("IN_APP_PURCHASE_SERVICE", "tried to call queryInventory while query is still running");
            }
        } else {
            Toast.makeText(context, "Failed to fetch In-App purchase options after 3 attempts, please check your network connection and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean hasInventory() {
        // For example, with the 7 SKUs from onCreate, a map of 6 entries gives false. An empty map
        // is false even if skus is empty.
        return !skuDetails.isEmpty() && skuDetails.size() == skus.size();
    }

    public Map getSkuDetails() {
        return skuDetails;
    }

    public boolean isPurchased(Context context, String sku){
        // This does not ask billing. It is true only when the stored value for this SKU is exactly
        // "purchased", and a missing entry gives null and so false.
        return "purchased".equals(new PreferenceStore(context).getString("IN_APP_PURCHASES", sku, null));
    }

    public void refreshInventory(Context context, boolean silent){
        queryInventoryWithRetry(silent, context, 0);
    }

    public void purchase(String product, int requestCode, Activity activity) {

        if (billing == null || !billing.isAvailable()) {

            Log.i("IN_APP_PURCHASE_SERVICE", "purchase: m_inAppBilling is " + (billing == null ? "NULL" : "NOT READY"));

            // PurchaseRetryTask keeps the product, request code and activity, so the purchase can
            // go ahead once setup finishes.
            initBilling(new PurchaseRetryTask(this, product, requestCode, activity));
        }else{
            Log.i("IN_APP_PURCHASE_SERVICE", "purchasing");
            purchasing = true;
            billing.launchPurchase(product, requestCode, new PurchaseListener(this, activity), developerPayload, activity);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("IN_APP_PURCHASE_SERVICE", "handleActivityResult m_inAppBilling is "+ (billing == null ? "NULL" : ""));
        // Needs billing to have been created in onCreate, because it is used without a null check.
        billing.onActivityResult(requestCode, resultCode, data);
    }

    // -----------------------------------------------------------------------
    // ------------ Notification helper functions ------------------------------
    // -----------------------------------------------------------------------


    public void addListener(InAppPurchaseListener listener) {
        // The new listener is added before the notifications, so it gets the current details and
        // purchases at once. Listeners that were already registered get the same callbacks again,
        // possibly with an empty map or list.
        listeners.add(listener);
        notifyListeners(findListenerMethod("onGetInventory", Map.class), skuDetails);
        notifyListeners(findListenerMethod("onGetOwnedItems", List.class), purchases);
    }

    public void removeListener(InAppPurchaseListener listener){
        // Removing a listener that was never added does nothing.
        if (listeners.contains(listener)) listeners.remove(listener);
    }

    Method findListenerMethod(String name, Class... params) {
        Method m = null;
        try {
            m = InAppPurchaseListener.class.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * If findListenerMethod returned null, each invoke throws inside the try, so the error is only
     * printed. An exception from one listener doesn't stop the others.
     */
    void notifyListeners(Method m, Object... params) {
        for (InAppPurchaseListener l : (ArrayList<InAppPurchaseListener>) listeners) {
            try {
                m.invoke(l, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
