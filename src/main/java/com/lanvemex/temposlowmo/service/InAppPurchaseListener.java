/*
 * Callbacks receiving the SKU details map, the owned SKUs and each purchased product id.
 */
package com.lanvemex.temposlowmo.service;

import java.util.List;
import java.util.Map;

public interface InAppPurchaseListener {
    void onGetInventory(Map skuList);
    void onGetOwnedItems(List skuList);
    void onSuccessfulPurchase(String productId);
}
