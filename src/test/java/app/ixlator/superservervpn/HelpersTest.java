/*
 * Checks helper classes against real LitePal and Hawk storage. It covers server picks by
 * subscription, lookups by key, session counters, the EncryptData round trip, duplicates in the
 * block list, the first-launch flag and the run-once start work. Each expectation is read from
 * what earlier lines in the same test stored.
 */
package app.ixlator.superservervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ixlator.superservervpn.Database.LitepalHelper;
import app.ixlator.superservervpn.Model.Ad;
import app.ixlator.superservervpn.Model.ConfigData;
import app.ixlator.superservervpn.POJO.SettingPOJO;
import app.ixlator.superservervpn.Util.AppHistory;
import app.ixlator.superservervpn.Util.ConfData;
import app.ixlator.superservervpn.Util.ConfDataProvider;
import app.ixlator.superservervpn.Util.MrLauncher;
import app.ixlator.superservervpn.Util.SubscriptionHandler;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class HelpersTest extends AppTestCase {

    @Test
    public void randomServerFollowsTheSubscription() {
        // With no server rows, the helper returns null.
        assertNull(LitepalHelper.getRandomServer());
        server("203.0.113.50", "France", true, false, false);
        server("203.0.113.60", "Sweden", false, true, false);
        // Without a purchase token, only the demo row is picked: France is the demo row and Sweden
        // is the premium one.
        assertEquals("203.0.113.50", LitepalHelper.getRandomServer().getIp());
        SubscriptionHandler.setPurchaseToken("token");
        // Storing a non-empty token switches the pick to the premium row.
        assertEquals("203.0.113.60", LitepalHelper.getRandomServer().getIp());
        server("203.0.113.70", "Norway", false, true, true);
        // A premium row that is also marked fastest is preferred over the other premium row.
        assertEquals("203.0.113.70", LitepalHelper.getRandomServer().getIp());
        // An IP with no stored row gives null.
        assertNull(LitepalHelper.getServerByIPAddress("198.51.100.1"));
    }

    @Test
    public void configDataAndAdsAreReadByKey() {
        ConfigData data = new ConfigData();
        data.setKey("show_rating");
        data.setValue("1");
        data.save();
        Ad ad = new Ad();
        ad.setKey("banner");
        ad.setValue("unit-1");
        ad.save();
        // A stored key returns its value, and a missing key returns the default passed in.
        assertEquals("1", ConfDataProvider.get("show_rating", "0"));
        assertEquals("0", ConfDataProvider.get("missing", "0"));
        // check is true only when the stored value equals the given one, and a missing key gives
        // false.
        assertTrue(ConfDataProvider.check("show_rating", "1"));
        assertFalse(ConfDataProvider.check("show_rating", "2"));
        assertFalse(ConfDataProvider.check("missing", "1"));
        assertEquals("unit-1", ConfData.getAdValue("banner"));
    }

    @Test
    public void appHistoryCounts() {
        // getSession(false) only reads, while getSession(true) adds one and returns the new count:
        // 0, then 1 and 2, and a read after that is still 2.
        assertEquals(0, AppHistory.getSession(false));
        assertEquals(1, AppHistory.getSession(true));
        assertEquals(2, AppHistory.getSession(true));
        assertEquals(2, AppHistory.getSession(false));
        // The connection count is kept apart from the session count, so it is still 0.
        assertEquals(0, AppHistory.getConnectedCount(false));
    }

    @Test
    public void encryptDataRoundTrips() {
        EncryptData encryptData = new EncryptData();
        // Checks a fixed encrypted form, newline included, and that decrypt reverses encrypt.
        assertEquals("dnBu\n", encryptData.encrypt("vpn"));
        assertEquals("vpn", encryptData.decrypt(encryptData.encrypt("vpn")));
    }

    @Test
    public void theBlockListKeepsEachAppOnce() {
        SettingPOJO settings = new SettingPOJO();
        settings.addToBlockListApps("com.example.a");
        // Adding the same package a second time is ignored, so the size stays 1.
        settings.addToBlockListApps("com.example.a");
        assertEquals(1, settings.getBlockListApps().size());
        // Removing a package that is not listed changes nothing and does not throw.
        settings.removeFromBlockListApps("com.example.b");
        settings.removeFromBlockListApps("com.example.a");
        assertTrue(settings.getBlockListApps().isEmpty());
    }

    @Test
    public void theFirstLaunchIsRememberedFalseOnceStored() {
        Constant constant = new Constant(RuntimeEnvironment.getApplication());
        // A fresh install reports a first launch, and a new Constant still reads the false that
        // was written, so the flag is stored rather than held in the object.
        assertTrue(constant.isFirstTimeLaunch());
        constant.setFirstTimeLaunch(false);
        assertFalse(new Constant(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
    }

    @Test
    public void theInitialProcessesRunOnce() {
        // The app's start already ran them.
        assertEquals("done", Hawk.get("initial_process"));
        // Clears the captured logs so that only the next call's logs are counted.
        ShadowLog.clear();
        MrLauncher.runInitialProcesses(RuntimeEnvironment.getApplication());
        // While the "initial_process" marker reads "done", running again logs nothing under
        // FirebaseMessaging.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").isEmpty());
        Hawk.delete("initial_process");
        // Once the marker is deleted, the work runs again and logs exactly once.
        MrLauncher.runInitialProcesses(RuntimeEnvironment.getApplication());
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseMessaging").size());
    }
}
