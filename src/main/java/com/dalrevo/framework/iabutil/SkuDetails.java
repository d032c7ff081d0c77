package com.dalrevo.framework.iabutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one product, read from the billing service's JSON.
 */
public class SkuDetails {
    String sku;
    String price;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    String getSku() { return sku; }

    /** The formatted price, for example "$0.99". */
    public String b() { return price; }
}
