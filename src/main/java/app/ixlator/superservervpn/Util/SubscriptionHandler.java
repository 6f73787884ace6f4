package app.ixlator.superservervpn.Util;

import com.orhanobut.hawk.Hawk;

/**
 * The purchase token and SKU of the subscription, kept in Hawk. A blank token means none.
 */
public class SubscriptionHandler {

    private static final String PURCHASE_TOKEN = "SUBSCRIPTION_PURCHASE_TOKEN";
    private static final String SKU = "SUBSCRIPTION_SKU";

    public static boolean isSubscribed() {
        return !getPurchaseToken().equals("");
    }

    public static String getPurchaseToken() {
        return Hawk.get(PURCHASE_TOKEN, "");
    }

    public static void setPurchaseToken(String purchaseToken) {
        Hawk.put(PURCHASE_TOKEN, purchaseToken);
    }

    public static String getSku() {
        return Hawk.get(SKU, "");
    }

    public static void setSku(String sku) {
        Hawk.put(SKU, sku);
    }
}
