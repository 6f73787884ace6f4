/*
 * Stand-in for Google Play Billing (the 3.x API that the app calls; the registry serves no 3.x).
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
