/*
 * Reports whether an active network exists and is connected, asking ConnectivityManager through
 * the App context; it returns false when there is no active network.
 */
package app.ixlator.superservervpn.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ixlator.superservervpn.App;

public class NetworkState {

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
