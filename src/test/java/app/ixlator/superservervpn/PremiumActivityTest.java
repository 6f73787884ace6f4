/*
 * Exercises PremiumActivity against the billing library's test doubles. It covers the plan texts
 * built from product details, buying a plan, a pending purchase, an already-owned item and a plan
 * chosen on SubscriptionsActivity. A purchase is queued with BillingClient.offerPurchase before
 * the click or result that starts the purchase flow, and the flow returns it to the screen. A
 * completed purchase saves its token and product id through SubscriptionHandler, finishes the
 * screen and opens SplashActivity.
 */
package app.ixlator.superservervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.ixlator.superservervpn.Activities.RestorePurchaseActivity;
import app.ixlator.superservervpn.Activities.SubscriptionsActivity;
import app.ixlator.superservervpn.Util.SubscriptionHandler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PremiumActivityTest extends AppTestCase {

    /**
     * Adds the products, builds the screen, then waits until p1ySkuDetail is set. That field is
     * still null when setup returns, and the plan texts and buttons depend on it.
     */
    private PremiumActivity open() throws Exception {
        addProducts();
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        idleUntil(() -> premium.p1ySkuDetail != null);
        return premium;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a Purchase from its JSON form with a fixed order id and a placeholder signature.
     * state is a Purchase.PurchaseState constant. sku and token are pasted into the JSON
     * unescaped, so they must not contain quotes.
     */
    private static void offer(String sku, String token, int state) throws Exception {
        BillingClient.offerPurchase(new Purchase("{\"orderId\":\"order-1\",\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":" + state + "}", "signature"));
    }

    @Test
    public void showsThePlansFromTheSkuDetails() throws Exception {
        PremiumActivity premium = open();
        // Each plan row shows its product's price. The description and the trial label show the
        // monthly plan's trial as 7 days, the same text getHumanPeriod gives for P1W.
        assertEquals("Get premium for $4.99", text(premium, R.id.tv_activity_premium_s1_title));
        assertEquals("Get premium for $19.99", text(premium, R.id.tv_activity_premium_s2_title));
        assertEquals("Get premium for $29.99", text(premium, R.id.tv_activity_premium_s3_title));
        assertEquals("7 days free trial then $4.99 / month", text(premium, R.id.tv_activity_premium_pricing_description));
        assertEquals("TRY 7 DAYS FREE", text(premium, R.id.tv_activity_premium_trial_info));
    }

    @Test
    public void aPurchaseIsStoredConfirmedAndRestartsTheSplash() throws Exception {
        PremiumActivity premium = open();
        // The purchase is offered before the s1 row is tapped. The flow returns it as PURCHASED,
        // so the screen finishes and starts the splash.
        offer("superservervpn4", "bought-1", Purchase.PurchaseState.PURCHASED);
        premium.findViewById(R.id.ll_activity_premium_s1).performClick();
        Activity splash = openNextScreen();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(premium.isFinishing());
        assertEquals("bought-1", SubscriptionHandler.getPurchaseToken());
        assertEquals("superservervpn4", SubscriptionHandler.getSku());
        // The backend confirmed the token, so the splash gets the premium file and opens the main screen.
        assertTrue(openNextScreen() instanceof MainActivity);
        // Subscribed is true only after the splash has run; saving the token alone is not checked
        // for it.
        assertTrue(SubscriptionHandler.isSubscribed());
    }

    @Test
    public void nothingBoughtOrPendingKeepsTheUserUnsubscribed() throws Exception {
        PremiumActivity premium = open();
        // Tapping s2 with nothing offered buys nothing. s3 then meets a PENDING purchase, which
        // only shows a toast. Neither click subscribes the user or starts a screen.
        premium.findViewById(R.id.ll_activity_premium_s2).performClick();
        offer("superservervpn7", "pending-1", Purchase.PurchaseState.PENDING);
        premium.findViewById(R.id.ll_activity_premium_s3).performClick();
        idleUntil(() -> "Your purchase is in pending state.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SubscriptionHandler.isSubscribed());
        // Reads the application's queue, so no screen was started by any activity, including a
        // splash restart.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anOwnedItemOpensTheRestoreScreen() throws Exception {
        PremiumActivity premium = open();
        // Calls the purchase listener directly with ITEM_ALREADY_OWNED and a null purchase list.
        // The screen answers by opening RestorePurchaseActivity with AUTO_CHECK true, which makes
        // the restore screen check without a tap, as RestorePurchaseActivityTest shows.
        premium.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        Intent restore = shadowOf(premium).getNextStartedActivity();
        assertEquals(RestorePurchaseActivity.class.getName(), restore.getComponent().getClassName());
        assertTrue(restore.getBooleanExtra("AUTO_CHECK", false));
    }

    @Test
    public void aPlanPickedInSubscriptionsBuysThatPlan() throws Exception {
        PremiumActivity premium = open();
        premium.findViewById(R.id.tv_activity_premium_view_subscriptions).performClick();
        // The subscriptions link starts SubscriptionsActivity for a result. That same request
        // intent is used to build the plans screen, as the system would.
        Intent request = shadowOf(premium).getNextStartedActivityForResult().intent;
        SubscriptionsActivity plans = Robolectric.buildActivity(SubscriptionsActivity.class, request).setup().get();
        // The six-month button finishes the plans screen with PLAN "p6m" in its result.
        plans.findViewById(R.id.btn_subscriptions_p6m).performClick();
        assertTrue(plans.isFinishing());
        assertEquals("p6m", shadowOf(plans).getResultIntent().getStringExtra("PLAN"));
        // The purchase is offered before the result is delivered, because handling the result
        // starts the purchase flow for the chosen plan. The wait ends once superservervpn5 is
        // saved as the product id.
        offer("superservervpn5", "six-months", Purchase.PurchaseState.PURCHASED);
        shadowOf(premium).receiveResult(request, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        idleUntil(() -> SubscriptionHandler.getSku().equals("superservervpn5"));
    }

    @Test
    public void periodsReadAsText() {
        // P1W reads as "7 Days" and P6M as "6 Months". A period the method does not map, such as
        // P2W, comes back unchanged.
        assertEquals("7 Days", PremiumActivity.getHumanPeriod("P1W"));
        assertEquals("6 Months", PremiumActivity.getHumanPeriod("P6M"));
        assertEquals("P2W", PremiumActivity.getHumanPeriod("P2W"));
    }
}
