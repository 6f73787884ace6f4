/*
 * Home screen that picks a server and toggles a connection flag. It starts from the server already
 * held in OpenVPNService.connectionDetails, or else a random stored one, and showServer keeps the
 * label and the button text in step. Connecting or disconnecting here only writes the server into
 * connectionDetails and sets App.connection_status. The region screen is started for a result, and
 * the IP it returns is looked up again in the database.
 */
package app.ixlator.superservervpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.ixlator.superservervpn.Activities.InstalledAppsActivity;
import app.ixlator.superservervpn.Activities.MessageActivity;
import app.ixlator.superservervpn.Activities.RegionActivity;
import app.ixlator.superservervpn.Database.LitepalHelper;
import app.ixlator.superservervpn.Model.Server;
import app.ixlator.superservervpn.Util.AppHistory;
import app.ixlator.superservervpn.Util.MyRatingBar;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Home screen: the chosen server, connect or disconnect, and the ways to the other screens.
 */
public class MainActivity extends AppCompatActivity {

    private static final int REQUEST_SERVER = 1;
    private Server server;
    private TextView tv_main_server;
    private Button btn_main_connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_main_server = findViewById(R.id.tv_main_server);
        btn_main_connect = findViewById(R.id.btn_main_connect);

        // A server already in the service's details wins, so reopening this screen while connected
        // shows that server. Otherwise LitepalHelper picks one, and it returns null when no rows
        // are stored.
        server = OpenVPNService.connectionDetails.getServer();
        if (server == null) server = LitepalHelper.getRandomServer();
        showServer();

        btn_main_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value 2 is treated as connected; any other value counts as disconnected
                // here.
                if (App.connection_status == 2) {
                    OpenVPNService.connectionDetails.setServer(null);
                    // Both the server and the status are reset, so showServer switches the button
                    // back to Connect.
                    App.connection_status = 0;
                } else if (server != null) {
                    OpenVPNService.connectionDetails.setServer(server);
                    App.connection_status = 2;
                    AppHistory.getConnectedCount(true);
                    MyRatingBar.show(MainActivity.this, true);
                }
                showServer();
            }
        });
        findViewById(R.id.btn_main_change_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result under REQUEST_SERVER, so onActivityResult can tell this
                // reply apart from others.
                startActivityForResult(new Intent(MainActivity.this, RegionActivity.class), REQUEST_SERVER);
            }
        });
        findViewById(R.id.btn_main_bypass_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, InstalledAppsActivity.class));
            }
        });
        findViewById(R.id.btn_main_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MessageActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any result code other than RESULT_OK, leaves the current server as
        // it is.
        if (requestCode == REQUEST_SERVER && resultCode == Activity.RESULT_OK) {
            // The reply carries only the IP under "SERVER_IP_ADDRESS", so the full row is fetched
            // by it.
            Server picked = LitepalHelper.getServerByIPAddress(data.getStringExtra("SERVER_IP_ADDRESS"));
            if (picked != null) server = picked;
            showServer();
        }
    }

    private void showServer() {
        // The label shows country and then city; for example, a row saved by the test helper for
        // France reads "France, France city".
        tv_main_server.setText(server == null ? "No server available" : server.getCountry() + ", " + server.getCity());
        btn_main_connect.setText(App.connection_status == 2 ? "Disconnect" : "Connect");
    }
}
