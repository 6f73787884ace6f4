/*
 * Stand-in for Google Play Billing (the 3.x API that the app calls; the registry serves no 3.x).
 * No store is reached and nothing is paid: setup finishes OK, and the products, the purchase
 * history and the purchase that a billing flow delivers are only what a test's (or the start's)
 * own call put here with addProduct, addPurchaseHistory and offerPurchase. Without an offered
 * purchase a billing flow reports USER_CANCELED. Answers arrive on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    private static Purchase offeredPurchase;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void addProduct(SkuDetails skuDetails) {
        products.add(skuDetails);
    }

    public static void addPurchaseHistory(PurchaseHistoryRecord record) {
        history.add(record);
    }

    /** The purchase that the next billing flow for its product delivers. */
    public static void offerPurchase(Purchase purchase) {
        offeredPurchase = purchase;
    }

    public static void reset() {
        products.clear();
        history.clear();
        offeredPurchase = null;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Nothing is owned through the store itself. */
    public List<Purchase> queryPurchases(String skuType) {
        return Collections.emptyList();
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : products) {
            if (params.skus.contains(product.getSku())) found.add(product);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    /** Gives null, as the store does, when there is no history. */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> records = history.isEmpty() ? null : new ArrayList<>(history);
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        final Purchase purchase = offeredPurchase;
        final boolean bought = purchase != null && purchase.getSku().equals(params.skuDetails.getSku());
        if (bought) offeredPurchase = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bought) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
    }
}
