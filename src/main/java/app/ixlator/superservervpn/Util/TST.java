/*
 * Static helpers: log writes a debug line under the tag "TST", and normal shows a short toast
 * through the App context.
 */
package app.ixlator.superservervpn.Util;

import android.util.Log;
import android.widget.Toast;

import app.ixlator.superservervpn.App;

public class TST {

    public static void log(String message) {
        Log.d("TST", message);
    }

    public static void normal(String message) {
        Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
