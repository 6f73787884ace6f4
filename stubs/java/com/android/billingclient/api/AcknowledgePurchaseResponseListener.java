/*
 * Stand-in for Google Play Billing (the 3.x API that the app calls; the registry serves no 3.x).
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
