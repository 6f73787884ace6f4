/*
 * Stand-in for Firebase Cloud Messaging's service, which can't be had here: a plain Android
 * service whose two callbacks the app overrides. Nothing delivers messages but the caller.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
