/*
 * Runs one-time setup: it subscribes to the global topic, then stores an initial_process marker in
 * Hawk so later calls return immediately.
 */
package app.ixlator.superservervpn.Util;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.orhanobut.hawk.Hawk;

public class MrLauncher {
    public static void runInitialProcesses(Context context) {
        boolean result = Hawk.get("initial_process") != null;

        if (result) return;

        FirebaseMessaging.getInstance().subscribeToTopic("global");
        Hawk.put("initial_process", "done");
    }
}
