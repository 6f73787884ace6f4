/*
 * Sends a new token and various messages straight to MyFirebaseMessagingService and checks the
 * results. These are the token saved in Hawk with a logged topic subscription, posted or withheld
 * notifications, a Hawk counter, and RegionActivity's static refresh flag. Messages with a
 * notification body take one path. Data messages carry JSON under "data", and its
 * notification_type chooses the handling.
 */
package app.ixlator.superservervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.ixlator.superservervpn.Activities.RegionActivity;
import app.ixlator.superservervpn.Services.MyFirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushMessagesTest extends AppTestCase {

    /**
     * A field initializer, so JUnit builds a fresh service for each test method.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    private static RemoteMessage data(String json) {
        // Wraps the JSON as the single "data" entry of a message with no notification body.
        return new RemoteMessage("/topics/global", Collections.singletonMap("data", json), null);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aNewTokenIsStoredAndSubscribed() {
        ShadowLog.clear();
        service.onNewToken("fcm-token");
        assertEquals("fcm-token", Hawk.get("FCM_TOKEN"));
        // Clearing the log first keeps earlier output from taking index 0 under the
        // FirebaseMessaging tag.
        assertEquals("subscribed to topic global", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
    }

    @Test
    public void aNotificationOpensTheMainScreen() throws Exception {
        // The body's HTML tags are gone from the posted text, and the notification's tap intent
        // opens MainActivity.
        service.onMessageReceived(new RemoteMessage("/topics/global", Collections.<String, String>emptyMap(), "<b>New</b> servers"));
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New servers", shadowOf(shown).getContentText().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aLocalDataMessageIsShownAndCounted() {
        // A "local" message is posted with its title and raises the stored count from the default
        // 0 to 1.
        service.onMessageReceived(data("{\"notification_type\":\"local\",\"title\":\"Hello\",\"description\":\"Try Tokyo\","
                + "\"is_background\":false,\"image\":\"\",\"timestamp\":\"1\"}"));
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Hello", shadowOf(shown).getContentTitle().toString());
        assertEquals(1, (int) Hawk.get("MAIN_ACTIVITY_NOTIFICATION_COUNT", 0));
    }

    @Test
    public void aRefreshSignalMarksTheServerList() {
        // A "signal" with key refresh_vpn_list sets the static flag. RegionActivityTest shows the
        // region screen reads and clears this flag when it opens.
        service.onMessageReceived(data("{\"notification_type\":\"signal\",\"key\":\"refresh_vpn_list\"}"));
        assertTrue(RegionActivity.REFRESH_VPN_LIST);
    }

    @Test
    public void nothingIsShownWhileConnected() {
        // 2 is the status MainActivityTest sees after connecting; with it set, nothing is posted.
        App.connection_status = 2;
        service.onMessageReceived(new RemoteMessage("/topics/global", Collections.<String, String>emptyMap(), "Hidden"));
        assertEquals(0, shadowOf(notifications()).size());
    }
}
