/*
 * Checks RestorePurchaseActivity against purchase history added to the billing double. The cases
 * are no history, history without a purchase token, and automatic restore of the newer of two
 * entries when AUTO_CHECK is set. A manual check starts when the restore row is tapped, and the
 * status line reports the result later, so the tests poll it.
 */
package app.ixlator.superservervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.ixlator.superservervpn.Activities.RestorePurchaseActivity;
import app.ixlator.superservervpn.Util.SubscriptionHandler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchaseHistoryRecord;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RestorePurchaseActivityTest extends AppTestCase {

    private TextView restore() throws Exception {
        RestorePurchaseActivity restore = Robolectric.buildActivity(RestorePurchaseActivity.class).setup().get();
        idleUntil(() -> true);
        restore.findViewById(R.id.ll_activity_restore_purchase_restore).performClick();
        // Returns the status view rather than its text, because the text changes only after the
        // check completes.
        return restore.findViewById(R.id.tv_activity_restore_purchase_status);
    }

    @Test
    public void nothingSubscribed() throws Exception {
        TextView status = restore();
        idleUntil(() -> status.getText().toString().equals("Nothing Subscribed, Try Again!"));
    }

    @Test
    public void noActiveSubscription() throws Exception {
        // The entry has no purchaseToken, so a purchase exists but none counts as active, and the
        // user stays unsubscribed.
        BillingClient.addPurchaseHistory(new PurchaseHistoryRecord("{\"productId\":\"superservervpn4\",\"purchaseTime\":5}", "s"));
        TextView status = restore();
        idleUntil(() -> status.getText().toString().equals("No active subscriptions found."));
        assertFalse(SubscriptionHandler.isSubscribed());
    }

    @Test
    public void theNewestPurchaseIsRestoredAutomatically() throws Exception {
        // Purchase times 1 and 9: the entry with time 9 wins, so token "new" and superservervpn7
        // are saved. AUTO_CHECK does this without a tap, and the screen finishes into the splash.
        BillingClient.addPurchaseHistory(new PurchaseHistoryRecord("{\"productId\":\"superservervpn4\",\"purchaseToken\":\"old\",\"purchaseTime\":1}", "s"));
        BillingClient.addPurchaseHistory(new PurchaseHistoryRecord("{\"productId\":\"superservervpn7\",\"purchaseToken\":\"new\",\"purchaseTime\":9}", "s"));
        Intent intent = new Intent().putExtra("AUTO_CHECK", true);
        RestorePurchaseActivity restore = Robolectric.buildActivity(RestorePurchaseActivity.class, intent).setup().get();
        assertTrue(openNextScreen() instanceof SplashActivity);
        assertTrue(restore.isFinishing());
        assertEquals("new", SubscriptionHandler.getPurchaseToken());
        assertEquals("superservervpn7", SubscriptionHandler.getSku());
    }
}
