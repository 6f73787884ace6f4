/*
 * Gives every Robolectric test a running Backend whose URL replaces Constant.domain. Afterwards it
 * stops that Backend and puts the app's static fields back. Helpers seed billing products and
 * server rows, post a purchase to the restore endpoint and drive the main looper. idleUntil is the
 * polling loop that openNextScreen and the tests' own waits are built on.
 */
package app.ixlator.superservervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.ixlator.superservervpn.Activities.InstalledAppsActivity;
import app.ixlator.superservervpn.Activities.RegionActivity;
import app.ixlator.superservervpn.Model.Server;
import app.ixlator.superservervpn.Util.ConnectionDetails;
import app.ixlator.superservervpn.Util.MyRatingBar;

import backend.Backend;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in for each test, points the app at it and resets the static state
 * that outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // Set before any app code makes requests, so every call made during the test goes to this
        // backend.
        Constant.domain = backend.url();
    }

    @After
    public void resetState() throws Exception {
        backend.stop();
        BillingClient.reset();
        // Each static below would otherwise keep its value into the next test, carrying over a
        // connection, a picked server or an app selection.
        App.connection_status = 0;
        Data.isAppDetails = false;
        OpenVPNService.connectionDetails = new ConnectionDetails();
        RegionActivity.REFRESH_VPN_LIST = false;
        InstalledAppsActivity.selectedAppsList = new ArrayList<>();
        // isRatingBarShown is private, so it is cleared through reflection, and passing null as
        // the target works because the field is static.
        java.lang.reflect.Field shown = MyRatingBar.class.getDeclaredField("isRatingBarShown");
        shown.setAccessible(true);
        shown.setBoolean(null, false);
    }

    /** The three products that PremiumActivity asks for, with a 7-day trial. */
    public static void addProducts() throws Exception {
        // Each row holds a product id, a price and an ISO 8601 billing period; the P1W added below
        // is the trial period.
        String[][] products = {{"superservervpn4", "$4.99", "P1M"}, {"superservervpn5", "$19.99", "P6M"}, {"superservervpn7", "$29.99", "P1Y"}};
        for (String[] product : products) {
            // SkuDetails is built from its JSON form; for example, the first row gives
            // {"productId":"superservervpn4","price":"$4.99","subscriptionPeriod":"P1M","freeTrialPeriod":"P1W"}.
            BillingClient.addProduct(new SkuDetails("{\"productId\":\"" + product[0] + "\",\"price\":\"" + product[1]
                    + "\",\"subscriptionPeriod\":\"" + product[2] + "\",\"freeTrialPeriod\":\"P1W\"}"));
        }
    }

    /** Confirms a purchase token with the backend through its restore endpoint, as the app does. */
    protected void confirmWithBackend(String token) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST once a body is written.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(backend.url() + "/subscriptions/restore").openConnection();
        connection.setDoOutput(true);
        // The purchase is a JSON string inside the "data" array, not a nested object, so the body
        // reads {"data":["{\"productId\":...}"]}.
        String purchase = "{\"productId\":\"superservervpn4\",\"purchaseToken\":\"" + token + "\",\"purchaseTime\":1}";
        connection.getOutputStream().write(new org.json.JSONObject().put("data", new org.json.JSONArray().put(purchase)).toString().getBytes());
        // Reading the response code sends the request, and any code other than 200 fails the test.
        assertEquals(200, connection.getResponseCode());
    }

    /** Stores a server row as the splash does. */
    public static Server server(String ip, String country, boolean demo, boolean premium, boolean fastest) {
        Server server = new Server();
        server.setIp(ip);
        server.setCountry(country);
        server.setCity(country + " city");
        // The code is the first two letters of the country; for example, "France" gives "Fr", and
        // a name shorter than two characters throws.
        server.setCountryCode(country.substring(0, 2));
        server.setDemo(demo);
        server.setPremium(premium);
        server.setFastest(fastest);
        // save() writes the row to LitePal, so LitepalHelper queries later in the same test see
        // it.
        server.save();
        return server;
    }

    /** Runs the main looper, with short sleeps for the network threads, until done holds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 seconds of wall time with an AssertionError, so a condition that never
        // holds cannot hang the run.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs the tasks queued on the main looper, including ones posted from other threads
            // since the previous pass.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time to finish work between passes.
            Thread.sleep(10);
        }
    }

    /** Waits for the next screen that the app starts, and opens it. */
    @SuppressWarnings("unchecked")
    public static Activity openNextScreen() throws Exception {
        final Intent[] next = new Intent[1];
        // The lambda stores each polled intent in the array, because a lambda can only capture
        // effectively final locals. Polling stops at the first activity started.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        // The class named by the intent's component is loaded by reflection, hence the unchecked
        // cast.
        Class<Activity> screen = (Class<Activity>) Class.forName(next[0].getComponent().getClassName());
        // Passing the intent to buildActivity gives the new screen the same extras, and setup
        // takes it through to resumed and visible.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }
}
