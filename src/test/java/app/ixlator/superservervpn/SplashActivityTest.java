/*
 * Runs SplashActivity through each state it branches on. These are no purchase token, a token the
 * backend has confirmed, an unconfirmed one, failing downloads, no network and a VPN connection
 * already held. Each test checks which screen follows. Most also check what the server, ad, config
 * and blocked-app tables hold afterwards.
 */
package app.ixlator.superservervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import app.ixlator.superservervpn.Database.LitepalHelper;
import app.ixlator.superservervpn.Model.Ad;
import app.ixlator.superservervpn.Model.BlockApp;
import app.ixlator.superservervpn.Model.ConfigData;
import app.ixlator.superservervpn.Util.SubscriptionHandler;

import com.android.volley.NetworkDispatcher;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void withoutSubscriptionOpensPremiumAndDownloadsNothing() throws Exception {
        // Without a token the splash finishes and opens PremiumActivity, storing no servers. The
        // products are added for that premium screen.
        addProducts();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertTrue(openNextScreen() instanceof PremiumActivity);
        assertTrue(LitepalHelper.allServers().isEmpty());
    }

    @Test
    public void withSubscriptionStoresTheDownloadAndOpensMain() throws Exception {
        // The token is confirmed first, so the download is the premium file: five servers, three
        // of them premium, two ads, two configs and one blocked app.
        confirmWithBackend("token-1");
        SubscriptionHandler.setPurchaseToken("token-1");
        SubscriptionHandler.setSku("superservervpn4");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(openNextScreen() instanceof MainActivity);
        assertEquals(5, LitepalHelper.allServers().size());
        assertEquals(3, LitepalHelper.premiumServers().size());
        assertEquals(2, LitePal.findAll(Ad.class).size());
        assertEquals(2, LitePal.findAll(ConfigData.class).size());
        assertEquals(1, LitePal.findAll(BlockApp.class).size());
        assertTrue(SubscriptionHandler.isSubscribed());
    }

    @Test
    public void demoFileEndsTheSubscription() throws Exception {
        // An unconfirmed token gets the demo file. isSubscribed becomes false, the product id
        // empty, and only the two demo servers are stored.
        SubscriptionHandler.setPurchaseToken("never-confirmed");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(openNextScreen() instanceof MainActivity);
        assertFalse(SubscriptionHandler.isSubscribed());
        assertEquals("", SubscriptionHandler.getSku());
        assertEquals(2, LitepalHelper.allServers().size());
        assertEquals(2, LitepalHelper.demoServers().size());
    }

    @Test
    public void failedDownloadsFallBackToTheApiWhichIsRetriedWithoutLeavingQueues() throws Exception {
        confirmWithBackend("token-2");
        SubscriptionHandler.setPurchaseToken("token-2");
        long queueThreads = volleyThreads();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // BASE_URL is set by reflection on the built but not yet created activity, so the file
        // download asks for a missing path.
        java.lang.reflect.Field baseUrl = SplashActivity.class.getDeclaredField("BASE_URL");
        baseUrl.setAccessible(true);
        baseUrl.set(controller.get(), backend.url() + "/uploads/missing");
        SplashActivity splash = controller.get();
        // Breaks the API address as well, so the fallback also fails.
        splash.StringGetAppURL += "/missing";
        controller.setup();
        // Waits for at least three VolleyError logs under tag SplashActivity, then restores the
        // API address so a later retry can succeed.
        idleUntil(() -> ShadowLog.getLogsForTag("SplashActivity").stream().filter(log -> log.msg.startsWith("VolleyError")).count() >= 3);
        splash.StringGetAppURL = splash.StringGetAppURL.replace("/missing", "");
        assertTrue(openNextScreen() instanceof MainActivity);
        // The number of Volley dispatcher threads must fall back to where it started, so no
        // request queue is left running.
        idleUntil(() -> volleyThreads() <= queueThreads);
        java.lang.reflect.Field attempts = SplashActivity.class.getDeclaredField("requestCount");
        attempts.setAccessible(true);
        // requestCount ends at 5, with the five servers from the API stored.
        assertEquals(5, attempts.getInt(controller.get()));
        assertEquals(5, LitepalHelper.allServers().size());
    }

    private static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads in the process.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void offlineShowsTheNoInternetDialog() throws Exception {
        SubscriptionHandler.setPurchaseToken("token-3");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The dialog shows and no screen is
        // started.
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aHeldConnectionOpensMainOnceWithoutDownloading() throws Exception {
        SubscriptionHandler.setPurchaseToken("token-4");
        // The server is held on connectionDetails before setup, so the splash goes straight to
        // MainActivity without downloading.
        OpenVPNService.connectionDetails.setServer(server("203.0.113.50", "France", true, false, false));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(openNextScreen() instanceof MainActivity);
        // The sleep and idle give any delayed second start time to happen. None comes, and the one
        // stored server remains the only one.
        Thread.sleep(300);
        idleUntil(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, LitepalHelper.allServers().size());
    }
}
