/*
 * Stand-in for Google Play Billing (the 3.x API that the app calls; the registry serves no 3.x).
 * The base of SkuDetails, Purchase and PurchaseHistoryRecord: each reads its fields from its JSON.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

class JsonRecord {

    private final String originalJson;
    final JSONObject json;

    JsonRecord(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSku() {
        return json.optString("productId");
    }
}
