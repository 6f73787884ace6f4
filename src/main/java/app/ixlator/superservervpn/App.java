/*
 * Sets up process-wide state once before any activity runs. It keeps itself in a static field for
 * code with no Context, then initialises Hawk, the LitePal database and MrLauncher's first-run
 * work, in that order. Hawk comes before MrLauncher, whose run-once marker is read from Hawk.
 */
package app.ixlator.superservervpn;

import android.app.Application;
import android.content.Context;

import app.ixlator.superservervpn.Util.MrLauncher;

import com.orhanobut.hawk.Hawk;

import org.litepal.LitePal;

public class App extends Application {

    /**
     * 2 while the VPN is connected, 0 otherwise.
     */
    public static int connection_status = 0;

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * Throws a NullPointerException if called before onCreate has set instance.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Hawk.init(this).build();
        LitePal.initialize(this);
        MrLauncher.runInitialProcesses(this);
    }
}
