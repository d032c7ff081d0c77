package com.dalrevo.framework.iabutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as reported by the billing service: its signed JSON, read into the fields used here.
 */
public class Purchase {
    String sku;
    String developerPayload;
    String token;

    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getSku() { return sku; }
    public String getDeveloperPayload() { return developerPayload; }
    String getToken() { return token; }
}
