/*
 * Handles Firebase Cloud Messaging callbacks. A new token triggers a subscription to the global
 * topic and is saved in Hawk under FCM_TOKEN. Each incoming message takes two independent paths. A
 * notification payload becomes a local notification that opens MainActivity. A data payload is
 * parsed as JSON and dispatched by its notification_type, either to show and count a notification
 * or to set RegionActivity.REFRESH_VPN_LIST. Displays go through showNotificationMessage, which
 * drops them while App.connection_status is 2.
 */
package app.ixlator.superservervpn.Services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import app.ixlator.superservervpn.Activities.RegionActivity;
import app.ixlator.superservervpn.App;
import app.ixlator.superservervpn.MainActivity;
import app.ixlator.superservervpn.Util.NotificationUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private NotificationUtils notificationUtils;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The subscription is requested again each time a token is issued, not only once.
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        storeRegIdInPref(token);
    }

    private void storeRegIdInPref(String token) {
        Hawk.put("FCM_TOKEN", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "Notification From: " + remoteMessage.getFrom());
        Log.e(TAG, "Notification Body: " + remoteMessage.getData().toString());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                // Any parse or handling failure is only logged, so a malformed data message is
                // dropped without a crash.
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleNotification(String message) {

        // The bundle is empty, so the opened activity gets no extras. The title is fixed, the body
        // is reduced from HTML to plain text, and the timestamp is empty.
        Bundle bundle = new Bundle();
        final Intent intent = new Intent(App.getAppContext(), MainActivity.class);
        intent.putExtras(bundle);
        showNotificationMessage(App.getAppContext(),
                Html.fromHtml("Super Secure VPN").toString(), Html.fromHtml(message).toString(), "", intent);
    }

    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());

        try {
            // The payload must contain a data object with a notification_type string; if either is
            // missing, the call throws and the outer catch logs it.
            JSONObject data = json.getJSONObject("data");
            String notification_type = data.getString("notification_type");

            if (notification_type.equals("local")) {
                try {
                    // All five keys are required, since getString and getBoolean throw on a
                    // missing key. A local message lacking image or timestamp shows nothing.
                    String title = data.getString("title");
                    String message = data.getString("description");
                    boolean isBackground = data.getBoolean("is_background");
                    String imageUrl = data.getString("image");
                    String timestamp = data.getString("timestamp");
                    Log.e(TAG, "title: " + title);
                    Log.e(TAG, "message: " + message);
                    Log.e(TAG, "isBackground: " + isBackground);
                    Log.e(TAG, "imageUrl: " + imageUrl);
                    Log.e(TAG, "timestamp: " + timestamp);

                    final Intent intent = new Intent(App.getInstance().getApplicationContext(), MainActivity.class);
                    showNotificationMessage(App.getAppContext(), title, message, timestamp, intent);

                } catch (JSONException e) {
                    Log.e(TAG, "Json Exception: " + e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }

                // This runs after the inner catch, so the stored count grows by one for every
                // local message, even when its notification was not shown. The count starts from 0
                // when the key is absent.
                int notificationCount = Hawk.get("MAIN_ACTIVITY_NOTIFICATION_COUNT", 0);
                Hawk.put("MAIN_ACTIVITY_NOTIFICATION_COUNT", notificationCount + 1);

            } else if (notification_type.equals("signal")) {
                String key = data.getString("key");

                Log.e(TAG, "key: " + key);

                // Any other key is only logged; the flag is only ever set to true here.
                if (key.equals("refresh_vpn_list")) {
                    RegionActivity.REFRESH_VPN_LIST = true;
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {

        if(App.connection_status == 2)
            return;

        notificationUtils = new NotificationUtils(context);
        // NEW_TASK together with CLEAR_TASK makes the activity open in a fresh task, replacing the
        // existing one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }
}
