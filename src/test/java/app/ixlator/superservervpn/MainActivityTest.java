/*
 * Drives MainActivity under Robolectric with servers stored through the base class's server
 * helper. It covers picking a server through RegionActivity's result, connecting and
 * disconnecting, and how a held connection affects push notifications and the splash screen. Each
 * test stores its servers before calling setup(), so the screen finds them when it is created.
 * Besides views, the assertions read shared app state (App.connection_status,
 * OpenVPNService.connectionDetails and AppHistory's counter), because the button clicks change
 * that state.
 */
package app.ixlator.superservervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.ixlator.superservervpn.Activities.InstalledAppsActivity;
import app.ixlator.superservervpn.Activities.MessageActivity;
import app.ixlator.superservervpn.Activities.RegionActivity;
import app.ixlator.superservervpn.Database.LitepalHelper;
import app.ixlator.superservervpn.Services.MyFirebaseMessagingService;
import app.ixlator.superservervpn.Util.AppHistory;
import app.ixlator.superservervpn.Util.SubscriptionHandler;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestCase {

    /**
     * Returns a TextView's current text as a String; a view of any other type makes the cast
     * throw.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so repeated calls return later starts
     * in order. With nothing started it gives null, and this line then throws a
     * NullPointerException.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void thePickedServerComesBackToTheMainScreen() {
        // Both servers are stored before setup. The assertion below shows France is the one
        // selected at first, so Sweden can only appear by being picked.
        server("203.0.113.50", "France", true, false, false);
        server("203.0.113.60", "Sweden", false, true, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("France, France city", text(main, R.id.tv_main_server));
        main.findViewById(R.id.btn_main_change_server).performClick();
        // The change-server button starts RegionActivity for a result, so the request is read from
        // the for-result queue and not the plain one.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RegionActivity.class.getName(), request.getComponent().getClassName());
        // Delivers the region screen's answer by hand. The main screen looks the server up by the
        // SERVER_IP_ADDRESS extra, here the Sweden address, and relabels itself.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SERVER_IP_ADDRESS", "203.0.113.60"));
        assertEquals("Sweden, Sweden city", text(main, R.id.tv_main_server));
    }

    @Test
    public void connectAndDisconnect() {
        server("203.0.113.50", "France", true, false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_connect).performClick();
        // A single click connects. The VPN service then holds the chosen server, the status
        // becomes 2 and the counter read with false is 1.
        assertEquals("203.0.113.50", OpenVPNService.connectionDetails.getServer().getIp());
        assertEquals(2, App.connection_status);
        assertEquals(1, AppHistory.getConnectedCount(false));
        assertEquals("Disconnect", text(main, R.id.btn_main_connect));
        // Connecting also shows a dialog; the test checks only that it is visible.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The same button now disconnects. The held server becomes null and the status returns to
        // 0.
        main.findViewById(R.id.btn_main_connect).performClick();
        assertNull(OpenVPNService.connectionDetails.getServer());
        assertEquals(0, App.connection_status);
        assertEquals("Connect", text(main, R.id.btn_main_connect));
    }

    @Test
    public void aConnectionIsSeenByTheSplashAndThePushService() throws Exception {
        server("203.0.113.50", "France", true, false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_connect).performClick();
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // While the connection is held, a message with a notification body posts nothing, so the
        // count is 0.
        push.onMessageReceived(new RemoteMessage("/topics/global", Collections.<String, String>emptyMap(), "While connected"));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        // With a stored purchase token the splash screen goes on to MainActivity. While connected
        // it leaves the single stored server as the whole list.
        SubscriptionHandler.setPurchaseToken("token");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(openNextScreen() instanceof MainActivity);
        assertEquals(1, LitepalHelper.allServers().size());

        // This click disconnects, so the next message is posted and the count becomes 1.
        main.findViewById(R.id.btn_main_connect).performClick();
        push.onMessageReceived(new RemoteMessage("/topics/global", Collections.<String, String>emptyMap(), "Disconnected"));
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void withoutServersNothingConnects() {
        // With no stored server the label shows the fallback text, and a connect click leaves the
        // status at 0.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("No server available", text(main, R.id.tv_main_server));
        main.findViewById(R.id.btn_main_connect).performClick();
        assertEquals(0, App.connection_status);
    }

    @Test
    public void leadsToBypassAppsAndFeedback() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both buttons start plain activities, and started() reads them off the queue in the order
        // they were started.
        main.findViewById(R.id.btn_main_bypass_apps).performClick();
        assertEquals(InstalledAppsActivity.class.getName(), started(main));
        main.findViewById(R.id.btn_main_feedback).performClick();
        assertEquals(MessageActivity.class.getName(), started(main));
    }
}
