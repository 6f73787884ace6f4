/*
 * Stand-in for Google Play Billing (the 3.x API that the app calls; the registry serves no 3.x).
 * A product, read from its JSON: productId, price, subscriptionPeriod, freeTrialPeriod.
 */
package com.android.billingclient.api;

import org.json.JSONException;

public class SkuDetails extends JsonRecord {

    public SkuDetails(String originalJson) throws JSONException {
        super(originalJson);
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }

    public String getFreeTrialPeriod() {
        return json.optString("freeTrialPeriod");
    }
}
