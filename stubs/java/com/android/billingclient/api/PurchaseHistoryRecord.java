/*
 * Stand-in for Google Play Billing (the 3.x API that the app calls; the registry serves no 3.x).
 * A past purchase, read from its JSON: productId, purchaseTime, developerPayload.
 */
package com.android.billingclient.api;

import org.json.JSONException;

public class PurchaseHistoryRecord extends JsonRecord {

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        super(originalJson);
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }
}
