/*
 * Shows the VPN servers stored through LitepalHelper and can replace them, along with the stored
 * ads and blocked apps, from a single GET to the API. The list is filled from the database when
 * the screen is created. A refresh runs when the static REFRESH_VPN_LIST flag is set or when the
 * refresh menu item is picked. The response listener only keeps the raw body and sets
 * Data.isAppDetails. The queue's finished listener, which Volley calls after the response or error
 * listener, parses the body, rewrites the tables and reloads the adapter from the database.
 */
package app.ixlator.superservervpn.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ixlator.superservervpn.Adapter.VPNListAdapter;
import app.ixlator.superservervpn.Constant;
import app.ixlator.superservervpn.Data;
import app.ixlator.superservervpn.Database.LitepalHelper;
import app.ixlator.superservervpn.Model.Ad;
import app.ixlator.superservervpn.Model.BlockApp;
import app.ixlator.superservervpn.Model.Server;
import app.ixlator.superservervpn.R;
import app.ixlator.superservervpn.Util.WrapContentLinearLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionActivity extends AppCompatActivity{

    RecyclerView recyclerView;
    private WrapContentLinearLayoutManager wrapContentLinearLayoutManager;
    private VPNListAdapter regionAdapter;

    /**
     * Set by a push signal; the next RegionActivity refreshes its list from the API.
     */
    public static boolean REFRESH_VPN_LIST = false;

    private String StringGetAppURL = Constant.domain+"/api/singleapi";
    /**
     * Raw body of the last successful response. The finished listener reads it only when
     * Data.isAppDetails is true.
     */
    private String AppDetails;

    private ProgressDialog progressDialog;

    private String TAG = "RegionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_region);

        setUpToolbar();
        setUpRecyclerView();

        progressDialog = new ProgressDialog(this);
        // Only the message is set. The dialog stays cancelable, so the user can dismiss it while a
        // refresh is running.
        progressDialog.setMessage("Refreshing Servers");

        // The flag is cleared before fetching, so one signal causes at most one refresh, in the
        // first activity created after it.
        if (REFRESH_VPN_LIST) {
            REFRESH_VPN_LIST = false;
            getAppDetails();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_region, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here: refresh reloads the servers, home goes back.
        int id = item.getItemId();

        switch (id) {

            case R.id.action_refresh:
                getAppDetails();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.arrow_left_black);
        actionbar.setTitle("Select Country");
    }

    private void setUpRecyclerView() {
        //Setting the adapter
        recyclerView = findViewById(R.id.rv_activity_vpn_list_servers);
        registerForContextMenu(recyclerView);

        wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        regionAdapter = new VPNListAdapter( this, recyclerView);
        recyclerView.setAdapter(regionAdapter);

        // Stored servers are shown at once, so the screen has content even when no refresh runs or
        // a refresh fails. The adapter gets its own ArrayList copy of the query result.
        List<Server> servers = LitepalHelper.allServers();
        regionAdapter.setFeedList(new ArrayList<Server>(servers),this);
        regionAdapter.notifyDataSetChanged();
    }

    /*This function fetches servers, ads and blocked apps from the API, stores them and refreshes the Adapter*/
    void getAppDetails() {
        progressDialog.show();
        // A new queue is created per refresh and stopped once its request has finished. Clearing
        // its cache keeps the GET from being answered with a stored response.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, StringGetAppURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAG, "GetAPPDetails : " + response);

                        AppDetails = response;
                        // Data.isAppDetails is shared state outside this activity. It tells the
                        // finished listener which branch to take.
                        Data.isAppDetails = true;
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Log.e(TAG, "VolleyError : " + volleyError.getMessage());
                        Data.isAppDetails = false;
                        progressDialog.cancel();
                    }
                });

        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                // Stopping the queue here ends the per-refresh queue on both success and error.
                requestQueue.stop();
                if (Data.isAppDetails) {

                    try {
                        JSONObject jsonResponse = new JSONObject(AppDetails);
                        // getJSONArray throws if "free" is missing or is not an array. That
                        // happens before clearServers, so on such a response the stored servers
                        // are kept. Each server entry needs all seven keys, because getString
                        // throws JSONException when one is missing.
                        JSONArray jsonArray = jsonResponse.getJSONArray("free");
                        LitepalHelper.clearServers();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Server server = new Server();
                            server.setFile(object.getString("file"));
                            server.setActive(object.getString("active"));
                            server.setCity(object.getString("city"));
                            server.setCountry(object.getString("country"));
                            server.setCountryCode(object.getString("country_code"));
                            server.setIp(object.getString("ip"));
                            server.setSignal(object.getString("signal"));
                            server.save();
                        }


                        // Ads and blocked apps are optional. A response without the key leaves
                        // that table unchanged, while an empty array clears it.
                        if(jsonResponse.has("ads")){

                            JSONArray adsArray = jsonResponse.getJSONArray("ads");
                            LitepalHelper.clearAds();
                            for (int i = 0; i < adsArray.length(); i++) {
                                JSONObject object = adsArray.getJSONObject(i);
                                Ad ad = new Ad();
                                ad.setKey(object.getString("key"));
                                ad.setValue(object.getString("value"));
                                ad.save();
                            }
                        }


                        if(jsonResponse.has("blocked_apps")){

                            JSONArray block_packages = jsonResponse.getJSONArray("blocked_apps");
                            LitepalHelper.clearBlockedApps();
                            for (int i = 0; i < block_packages.length(); i++) {
                                JSONObject object = block_packages.getJSONObject(i);
                                // Only package_name is read from each blocked-app entry.
                                BlockApp app = new BlockApp(object.getString("package_name"));
                                app.save();

                            }
                        }


                        // The adapter is reloaded from the database rather than from the parsed
                        // JSON, so it shows exactly what was saved.
                        List<Server> servers = LitepalHelper.allServers();
                        regionAdapter.setFeedList(new ArrayList<Server>(servers),RegionActivity.this);
                        regionAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // The dialog is closed here even when parsing threw a JSONException.
                    progressDialog.cancel();
                }

                else {
                    // Reached after an error, when the error listener has already cancelled the
                    // dialog as well.
                    progressDialog.cancel();
                }
            }
        });

        //adding the string request to request queue
        requestQueue.add(stringRequest);
    }




}
