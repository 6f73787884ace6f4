/*
 * Static LitePal queries over the locally stored servers, ads, config data and blocked apps.
 * Servers are filtered by their demo, premium or fastest column equal to "1" or looked up by IP,
 * and each table can be wiped. getRandomServer picks a connection target from demo servers for
 * non-subscribers and from the fastest, then premium, servers for subscribers.
 */
package app.ixlator.superservervpn.Database;

import android.util.Log;

import app.ixlator.superservervpn.Model.Ad;
import app.ixlator.superservervpn.Model.BlockApp;
import app.ixlator.superservervpn.Model.ConfigData;
import app.ixlator.superservervpn.Model.Server;
import app.ixlator.superservervpn.Util.SubscriptionHandler;
import app.ixlator.superservervpn.Util.TST;

import java.util.List;
import java.util.Random;

import org.litepal.LitePal;

public class LitepalHelper {
    public static List<Server> allServers() {
        return LitePal.findAll(Server.class);
    }

    public static List<Server> demoServers() {
        List<Server> servers = LitePal.where("demo = ?", "1").find(Server.class);

        TST.log("Demo Server Count : " + servers.size());

        return servers;
    }

    public static List<Server> premiumServers() {

        List<Server> servers = LitePal.where("premium = ?", "1").find(Server.class);

        TST.log("Premium Server Count : " + servers.size());

        return servers;
    }

    public static void clearServers() {
        LitePal.deleteAll(Server.class);
    }

    public static void clearAds() {
        LitePal.deleteAll(Ad.class);
    }

    public static void clearConfigDatas() {
        LitePal.deleteAll(ConfigData.class);
    }

    public static Server getServerByIPAddress(String ip) {
        // Returns the first row with that exact IP, so duplicate IPs resolve to whichever row
        // LitePal finds first.
        return LitePal.where("ip = ?", ip).findFirst(Server.class);
    }

    public static Server getRandomServer() {
        // Demo servers are the default pool and are replaced below when a subscription is active.
        List<Server> servers = demoServers();

        if (SubscriptionHandler.isSubscribed()) {
            servers = LitePal.where("fastest = ?", "1").find(Server.class);
            if (servers.size() ==0){
                servers = premiumServers();
            }
        }

        // For example, a subscriber with no fastest rows and three premium rows gets one of
        // indices 0 to 2. Null means the chosen pool was empty.
        if (servers.size() > 0) {
            Log.e("LITEPAL_HELPER", "" + servers.size());
            return servers.get(new Random().nextInt(servers.size()));
        }

        return null;
    }

    public static void clearBlockedApps() {
        LitePal.deleteAll(BlockApp.class);
    }

}
