/*
 * Stores a first-launch flag in a private SharedPreferences file, and holds a static backend
 * address and label. The constructor opens that file and one editor, which the setter reuses for
 * every write.
 */
package app.ixlator.superservervpn;

import android.content.Context;
import android.content.SharedPreferences;

public class Constant {
    // Shared preferences file name
    private static final String PREF_NAME = "snow-intro-slider";

    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public static String domain = "http://backend.example";
    public static final String UpgradePro = "VPN";

    Context _context;
    // shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public Constant(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes to storage synchronously before the method returns.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install with no stored value counts as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
