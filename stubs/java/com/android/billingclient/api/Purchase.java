/*
 * Stand-in for Google Play Billing (the 3.x API that the app calls; the registry serves no 3.x).
 * A purchase, read from its JSON: orderId, productId, purchaseToken, purchaseState (one of
 * PurchaseState, PURCHASED when absent) and acknowledged.
 */
package com.android.billingclient.api;

import org.json.JSONException;

public class Purchase extends JsonRecord {

    public Purchase(String originalJson, String signature) throws JSONException {
        super(originalJson);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.PURCHASED);
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
