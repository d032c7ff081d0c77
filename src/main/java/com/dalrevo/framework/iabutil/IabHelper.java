/*
 * Wraps the billing service's binder so callers get IabResult codes and listener callbacks instead
 * of Bundles and RemoteExceptions. startSetup binds the service, and its connection callback
 * stores the binder in service and sets setupDone, which every later call checks first. Each
 * inventory query and consume runs on a new thread and posts its result through handler.
 * queryPurchases fills an Inventory with the verified purchases, and querySkuDetails then asks for
 * details of those skus plus any extra ones. launchPurchaseFlow records requestCode and
 * purchaseListener, and handleActivityResult matches the returned result against them and clears
 * them.
 */
package com.dalrevo.framework.iabutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3): binds it by its intent, queries product
 * details and purchases, launches a purchase and reads its result, and consumes. Every purchase's
 * signature is checked against the public key given to the constructor; a purchase that does not
 * verify is never reported. Methods other than startSetup throw IllegalStateException before setup
 * has succeeded. Results of the async calls are delivered on the main thread.
 */
public class IabHelper {
    /**
     * Codes 0 and 3 are the service's response values; the negative -100x codes are made by this
     * class to report its own failures in an IabResult.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_MISSING_TOKEN = -1007;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String TAG = "IabHelper";

    Context context;
    String signatureBase64;
    /**
     * volatile because it is written in the connection callback and read by isSetupDone and
     * checkSetupDone on whatever thread calls them.
     */
    volatile boolean setupDone = false;
    /**
     * Null until the connection callback runs, and set to null again in onServiceDisconnected.
     */
    IInAppBillingService service;
    ServiceConnection serviceConnection;
    /**
     * Bound to the main looper, so results posted from the worker threads run on the main thread
     * whichever thread built the helper.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The single pending purchase: launchPurchaseFlow sets this field and purchaseListener, and
     * handleActivityResult checks and clears them, so a second launch replaces the first one's
     * listener.
     */
    int requestCode;
    OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context keeps the binding and the package lookups independent of the
        // activity passed in.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /**
     * Binds the billing service when the device has one; otherwise the listener is told at once
     * that billing is unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    // A null binder is reported as BILLING_UNAVAILABLE (3); otherwise the service
                    // is asked about API version 3 for "inapp" items.
                    int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                    // Only response 0 marks setup done; any other code, such as 3, leaves
                    // setupDone false, so every later call throws IllegalStateException.
                    setupDone = response == BILLING_RESPONSE_RESULT_OK;
                    result = new IabResult(response, setupDone ? "Setup successful." : "Billing v3 not supported.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                // The listener is called in every case: success, unsupported billing or
                // RemoteException.
                listener.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Without a matching service, bindService would never call onServiceConnected, so the
        // listener is answered here at once instead.
        if (!context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            // The result reaches the listener later, from onServiceConnected.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    void checkSetupDone() {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up.");
    }

    /**
     * Details of the owned items only.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(listener, null);
    }

    /**
     * Queries the verified purchases and the details of the owned items plus moreSkus, on a
     * background thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener, final List moreSkus) {
        // Checked on the caller's thread, so the IllegalStateException reaches the caller rather
        // than the worker thread.
        checkSetupDone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One Inventory is filled by both steps and is handed to the listener even on
                // failure, holding whatever was added before the error.
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    int response = queryPurchases(inv);
                    // Details are asked for only after the purchases succeed, because the sku list
                    // is built from the owned purchases.
                    if (response == BILLING_RESPONSE_RESULT_OK) response = querySkuDetails(inv, moreSkus);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult res = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(res, inv);
                    }
                });
            }
        }).start();
    }

    int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        // A null token asks for the first page; the loop follows each continuation token until a
        // page returns none or an empty one.
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(owned);
            // A failing page returns its code at once; purchases from earlier pages stay in inv.
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A page without both lists counts as a malformed reply.
            if (data == null || signatures == null) return IABHELPER_BAD_RESPONSE;
            for (int i = 0; i < data.size(); i++) {
                // A purchase that fails verification is logged and skipped, and the query
                // continues with the next one.
                if (verifyPurchase(signatureBase64, data.get(i), signatures.get(i))) {
                    // Purchases are keyed by sku, so a later purchase of the same sku replaces an
                    // earlier one.
                    inv.addPurchase(new Purchase(data.get(i)));
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED, not adding item: " + data.get(i));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    int querySkuDetails(Inventory inv, List moreSkus) throws RemoteException, JSONException {
        // Owned skus come first, then the extra ones not yet listed: owned [a] with moreSkus [a,
        // b] gives [a, b].
        ArrayList<String> skuList = new ArrayList<String>(inv.getAllOwnedSkus());
        if (moreSkus != null) {
            for (Object sku : moreSkus) {
                // moreSkus is a raw List; each element must be a String for the cast.
                if (!skuList.contains(sku)) skuList.add((String) sku);
            }
        }
        // With no skus the service is not called, and the inventory simply has no details.
        if (skuList.isEmpty()) return BILLING_RESPONSE_RESULT_OK;

        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle details = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, query);
        int response = getResponseCode(details);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
        if (list == null) return IABHELPER_BAD_RESPONSE;
        for (String json : list) {
            // Each JSON entry becomes one SkuDetails keyed by its productId.
            inv.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Starts Google Play's purchase screen for sku; its result comes back through the activity's
     * onActivityResult, which must pass it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone();
        IabResult result;
        try {
            // extraData goes to the service as the developer payload, which Purchase later reads
            // back as developerPayload.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Recorded only once the buy intent is obtained, just before the screen starts, so
                // handleActivityResult can match its result.
                this.requestCode = requestCode;
                purchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response, "Unable to buy item.");
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // Failures to start are reported at once on the caller's thread, with a null purchase.
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Reads the purchase screen's result. Returns false if it is not the result of the pending
     * purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for another request code or when nothing is pending, so the activity can
        // handle the result itself; a repeated delivery also returns false because the listener
        // has been cleared.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the callback, so each launch is reported at most once.
        purchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // Missing extras or a missing RESPONSE_CODE count as 0 (OK), through getResponseCode.
        int response = getResponseCode(data == null ? null : data.getExtras());
        // The order matters: a cancel wins even when data is null, and only RESULT_OK together
        // with code 0 reaches the verification branch.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result.");
        } else if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // verifyPurchase also returns false when the data or the signature is null or empty.
            if (!verifyPurchase(signatureBase64, purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else {
            // For example, RESULT_OK with code 7 reports 7, while another result code with code 0
            // reports -1006 (unknown purchase response).
            result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_UNKNOWN_PURCHASE_RESPONSE : response, "Problem purchasing item.");
        }
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
        // True means the result was taken over, whether or not the purchase succeeded.
        return true;
    }

    /**
     * Consumes a purchase on a background thread, so the item can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // An empty token gives -1007 without calling the service; Purchase reads a
                    // missing purchaseToken as "" through optString.
                    int response = TextUtils.isEmpty(purchase.getToken()) ? IABHELPER_MISSING_TOKEN
                            : service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                    result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
                }
                final IabResult res = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onConsumeFinished(purchase, res);
                    }
                });
            }
        }).start();
    }

    /** A missing response code means OK. */
    static int getResponseCode(Bundle b) {
        // The code is read as a plain Object because the service may store it as an Integer or a
        // Long.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        // A missing code counts as 0; a Long 7 or an Integer 7 both give 7 through
        // Number.intValue.
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    /**
     * True only if signature is the RSA/SHA1 signature of signedData by the key whose X.509 form
     * base64PublicKey holds. A key that is no such key verifies nothing.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // An empty key, payload or signature is rejected before any crypto work.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // Bad base64 makes Base64.decode throw IllegalArgumentException, and an invalid key
            // spec throws a GeneralSecurityException; both are caught below.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            // String.getBytes uses the platform default charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
