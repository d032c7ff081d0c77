package com.lanvemex.temposlowmo.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A Google Play billing service for tests only, registered by a test's own call to install(). It
 * sells the products in {@link #prices}, reports those in {@link #owned} as purchases signed with
 * its own RSA key, and answers the purchase screen (answerPurchase) as Play would. The app's key is
 * a placeholder that verifies nothing; useKey() gives an InAppPurchaseService's IabHelper this
 * service's public key, through the field the helper reads.
 */
public class TestBilling extends IInAppBillingService.Stub {
    static final String P = "com.lanvemex.temposlowmo.";
    static KeyPair keys;

    /** sku → price text; only these are sold. */
    public final Map<String, String> prices = new LinkedHashMap<String, String>();
    /** skus the user owns at Play. */
    public final List<String> owned = new CopyOnWriteArrayList<String>();
    String buySku, buyPayload;
    final CountDownLatch keyGiven = new CountDownLatch(1);

    /** Registers a billing service that owns the given skus, for the intent IabHelper binds. */
    public static TestBilling install(String... owned) {
        TestBilling billing = new TestBilling();
        billing.owned.addAll(Arrays.asList(owned));
        String[] skus = {"pitch_control", "remove_ad_1", "remove_ad_2", "remove_ad_3", "bpm_tapper", "equaliser", "playlist"};
        for (int i = 0; i < skus.length; i++) billing.prices.put(P + skus[i], "$" + (i + 1) + ".99");

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName("com.android.vending", "InAppBillingService"), billing);
        return billing;
    }

    /**
     * Gives the service's IabHelper this billing service's public key in place of the app's
     * placeholder. Until then the owned purchases are held back, so the service may be created
     * (and its looper run) first.
     */
    public void useKey(InAppPurchaseService service) {
        try {
            Object helper = field(field(service, "billing"), "helper");
            Field key = helper.getClass().getDeclaredField("signatureBase64");
            key.setAccessible(true);
            key.set(helper, Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        keyGiven.countDown();
    }

    /**
     * Ends the purchase screen the activity started, as Play would: RESULT_OK with the purchase
     * (signed by this service's key or not, carrying the app's payload or another), or another
     * result code such as RESULT_CANCELED.
     */
    public void answerPurchase(Activity activity, int resultCode, boolean signed, boolean samePayload) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent data = new Intent().putExtra("RESPONSE_CODE", resultCode == Activity.RESULT_OK ? 0 : 1);
        if (resultCode == Activity.RESULT_OK) {
            String json = purchase(buySku, samePayload ? buyPayload : "another payload");
            data.putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", sign(signed ? json : json + " "));
            if (signed) owned.add(buySku);
        }
        shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, data);
    }

    /** Runs the main looper until the condition holds; replies come from IabHelper's threads. */
    public static void idleUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    static synchronized KeyPair keys() {
        try {
            if (keys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keys = generator.generateKeyPair();
            }
            return keys;
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    static String sign(String data) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(keys().getPrivate());
            s.update(data.getBytes());
            return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    static String purchase(String sku, String payload) {
        try {
            return new JSONObject().put("packageName", RuntimeEnvironment.getApplication().getPackageName())
                    .put("productId", sku).put("purchaseState", 0).put("developerPayload", payload)
                    .put("purchaseToken", "token:" + sku).toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (prices.containsKey(sku)) {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", prices.get(sku)).toString());
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        buySku = sku;
        buyPayload = developerPayload;
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        try {
            // IabHelper asks on its own thread; its answer is verified with the key it has then.
            if (!owned.isEmpty()) keyGiven.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String sku : owned) {
            data.add(purchase(sku, ""));
            signatures.add(sign(data.get(data.size() - 1)));
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken.substring("token:".length())) ? 0 : 8;
    }
}
