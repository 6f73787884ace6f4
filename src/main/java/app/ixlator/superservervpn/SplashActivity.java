/*
 * Runs at app launch to load the server list and related settings before opening the main screen.
 * Devices below Android 7.0 get a blocking dialog, users without a subscription are sent to the
 * premium screen, and an existing VPN connection skips loading entirely. Otherwise downloadData
 * fetches a JSON file into the cache directory, making up to five attempts before falling back to
 * getAppDetails, which fetches a JSON reply through Volley and keeps it in memory. Both paths end
 * in parseJSONData, which rewrites the stored servers and, when present, the ads, config data and
 * blocked apps; then MainActivity starts and the splash finishes.
 */
package app.ixlator.superservervpn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ixlator.superservervpn.Database.LitepalHelper;
import app.ixlator.superservervpn.Model.Ad;
import app.ixlator.superservervpn.Model.BlockApp;
import app.ixlator.superservervpn.Model.ConfigData;
import app.ixlator.superservervpn.Model.Server;
import app.ixlator.superservervpn.Util.AppHistory;
import app.ixlator.superservervpn.Util.NetworkState;
import app.ixlator.superservervpn.Util.SubscriptionHandler;
import app.ixlator.superservervpn.Util.TST;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private String TAG = "SplashActivity";
    /**
     * Base address for the in-memory request; onCreate appends the purchase token, sku and
     * version_code query to it.
     */
    String StringGetAppURL = Constant.domain + "/api/singleapi/superservervpn";
    String StringGetConnectionURL;
    String AppDetails;
    String FileDetails;
    SharedPreferences SharedAppDetails;
    TextView tv_welcome_status;
    TextView tv_welcome_app;
    int Random;
    /**
     * Address of the JSON file download; onCreate gives it the same query string as
     * StringGetAppURL, so both requests carry the subscription details.
     */
    private String BASE_URL = Constant.domain + "/uploads/superservervpn";
    /**
     * Name of the downloaded file inside getCacheDir(); parseJSONData reads it back from there.
     */
    private final String BASE_FILE_NAME = "own_generated.json";
    private ProgressBar progressBar;
    /**
     * Last computed download percentage shown in the progress bar.
     */
    private int percentDownload = 0;
    private BillingClient billingClient;
    /**
     * Counts calls to downloadJSONFile over the activity's life; onError uses it to stop retrying
     * the download after the fifth attempt.
     */
    private int requestCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Below API 24 the activity only shows a non-cancelable dialog; no data is loaded, and OK
        // closes the activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Not Supported");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Currently we do not support Android Version less than 7.0 (Android Naught)");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    return;
                }
            });
            alertDialog.show();
        }else{
            // Without a subscription the user goes to PremiumActivity, and this activity ends
            // before any network work.
            if (!SubscriptionHandler.isSubscribed()) {
                startActivity(new Intent(this, PremiumActivity.class));
                finish();
                return;
            }else if(SubscriptionHandler.isSubscribed()){
                // Both URLs take the token and sku from SubscriptionHandler here, after the
                // subscription check and before downloadData runs.
                BASE_URL += "?purchase_token="+SubscriptionHandler.getPurchaseToken()+"&version_code=30&sku="+SubscriptionHandler.getSku();
                StringGetAppURL += "?purchase_token="+SubscriptionHandler.getPurchaseToken()+"&version_code=30&sku="+SubscriptionHandler.getSku();
            }

            AppHistory.getSession(true);
            Log.e(TAG, OpenVPNService.connectionDetails.getServer()+"");
            // A non-null server means a VPN session is already set up, so the data reload is
            // skipped and the main screen opens directly.
            if(OpenVPNService.connectionDetails.getServer()!=null){
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return;
            }

            tv_welcome_status = findViewById(R.id.tv_welcome_status);

            // Determinate bar with a 0 to 100 range, matching the percentages set during download
            // and parsing.
            progressBar = findViewById(R.id.number_progress_bar);
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);

            downloadData();
        }
    }

    private void getPurchaseItemList() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                for (PurchaseHistoryRecord purchase : list) {
                    Log.e("SplashPurchase", "Time : " + purchase.getPurchaseTime());
                    Log.e("SplashPurchase", "Sku : " + purchase.getSku());
                    Log.e("SplashPurchase", "DeveloperPayload : " + purchase.getDeveloperPayload());
                }
            }
        });
    }

    private void downloadData() {
        // When offline, no attempt is made and requestCount does not grow; the dialog's Retry
        // button calls this method again.
        if (NetworkState.isOnline()) {
            downloadJSONFile(BASE_URL, BASE_FILE_NAME);
        } else {
            showInternetConnectionDialog();
        }
        // Runs right after the asynchronous download starts, so each new attempt restarts the bar
        // from zero.
        progressBar.setProgress(0);
    }

    /**
     * Required by PurchasesUpdatedListener; this activity does nothing with purchase updates.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    /**
     * This dialog starts when the activity has no internet connection
     */
    private void showInternetConnectionDialog() {
        try {
            // The dialog is not cancelable, so the user must pick Exit, which finishes the
            // activity, or Retry, which goes back through downloadData and checks the connection
            // again.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("No Internet")
                    .setMessage("No internet connection, please connect to internet and retry.")
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    downloadData();
                }
            }).show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * Left empty so the back key cannot leave the splash while data is loading.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button is routed to the empty onBackPressed, so it does not close the
        // splash either.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fallback loader, reached once the file download has failed five times; it keeps the reply in
     * AppDetails instead of writing a file.
     */
    void getAppDetails() {
        tv_welcome_status.setText("GETTING APP DETAILS");
        // Each attempt builds a fresh queue and clears its cache, so a retry never gets a cached
        // earlier reply. The queue is stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, StringGetAppURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The bar jumps to 50 once a reply arrives, whatever the download had shown
                // before.
                progressBar.setProgress(50);
                Log.e(TAG, "GetAPPDetails : " + response);
                AppDetails = response;
                // The finished listener receives only the request, so this static flag is how it
                // learns whether the success or the error listener ran.
                Data.isAppDetails = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "VolleyError : " + error.getMessage());
                // the retry is done by the request finished listener
                Data.isAppDetails = false;
            }
        });

        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                // Runs after either the success or the error listener; stopping here ends this
                // attempt's queue before the next attempt creates another.
                requestQueue.stop();
                if (Data.isAppDetails) {
                    progressBar.setProgress(80);
                    // An empty file name makes parseJSONData skip the file and parse the
                    // AppDetails string set in onResponse.
                    parseJSONData("");

                    progressBar.setProgress(100);
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                } else {
                    tv_welcome_status.setText("CONNECTION INTERRUPTED");
                    // On failure a new attempt starts at once on a new queue; this path keeps no
                    // attempt count.
                    getAppDetails();
                }
            }
        });
        requestQueue.add(stringRequest);
    }

    public void downloadJSONFile(String url, String BaseFileName) {

        // Counted before the download starts, so the first attempt makes it 1, and after the fifth
        // failure it is 5 and onError switches to getAppDetails.
        requestCount++;
        // The file is saved as getCacheDir()/own_generated.json, the same path parseJSONData
        // builds when given BASE_FILE_NAME.
        PRDownloader.download(url, getCacheDir().getPath(), BaseFileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        long totalSize = progress.totalBytes;
                        // assumed size when the server sends no length
                        if (totalSize <= 0) {
                            // Example: with no length sent and 6000 bytes received, 6000 * 100 /
                            // 12000 gives 50 percent. A larger file can give more than 100, which
                            // the ProgressBar holds at its max of 100.
                            totalSize = 12000;
                        }
                        percentDownload = (int) ((progress.currentBytes * 100) / totalSize);
                        progressBar.setProgress(percentDownload);
                        Log.e(TAG, "File download progress " + progress);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Parsing finishes before the main screen starts, so MainActivity reads
                        // the freshly saved rows.
                        parseJSONData(BASE_FILE_NAME);
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.e(TAG, "Error Body: " + error.getResponseCode());
                        Log.e(TAG, "Error Details: " + error.getConnectionException());
                        TST.normal("File download error");
                        // Attempts 1 to 4 retry through downloadData, which checks the network
                        // again; once requestCount reaches 5 the Volley request is used instead.
                        if (requestCount < 5) {
                            downloadData();
                        } else {
                            getAppDetails();
                        }
                    }
                });

    }

    private void parseJSONData(String baseFileName) {
        // A non-empty name reads the cached file; the empty string means AppDetails already holds
        // the reply from getAppDetails.
        if (!baseFileName.equals("")) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(getCacheDir().getPath().concat("/").concat(baseFileName)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // BufferedReader.lines needs API 24, which onCreate has already required before any
            // loading starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (br != null) {
                    // The lines are joined with no separator, so the line breaks are dropped.
                    AppDetails = br.lines().collect(Collectors.joining());
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else downloadData();
            }
        }
        try {
            // Both "servers" and "file_type" are read before anything is cleared, so if either is
            // missing a JSONException is thrown and the stored server list stays as it was.
            JSONObject jsonObject = new JSONObject(AppDetails);
            JSONArray jsonArray = jsonObject.getJSONArray("servers");
            String file_type = jsonObject.getString("file_type");
            // A demo file clears the saved purchase token and sku for a subscribed user.
            if (file_type != null && file_type.equals("demo")) {
                if (SubscriptionHandler.isSubscribed()) {
                    SubscriptionHandler.setPurchaseToken("");
                    SubscriptionHandler.setSku("");
                }
            }
            // Old servers are removed before the loop, so if an entry lacks a field, getString or
            // getBoolean throws and only the servers before it stay saved.
            LitepalHelper.clearServers();
            Log.e(TAG, "DemoArray " + jsonArray.length());
            TST.log("DemoArray " + jsonArray.length());
            // Every server entry must have all the listed fields; the four flags are read with
            // getBoolean.
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject jsonServer = jsonArray.getJSONObject(x);
                Server server = new Server();
                server.setFile(jsonServer.getString("file"));
                server.setActive(jsonServer.getString("active"));
                server.setCity(jsonServer.getString("city"));
                server.setCountry(jsonServer.getString("country"));
                server.setCountryCode(jsonServer.getString("country_code"));
                server.setIp(jsonServer.getString("ip"));
                server.setSignal(jsonServer.getString("signal"));
                server.setVip(jsonServer.getBoolean("vip"));

                server.setDemo(jsonServer.getBoolean("demo"));
                server.setPremium(jsonServer.getBoolean("premium"));
                server.setFastest(jsonServer.getBoolean("fastest"));
                server.save();
            }

            // Ads, config data and blocked apps are each optional: when a key is absent its stored
            // rows are kept, and when it is present that table is cleared and refilled.
            if (jsonObject.has("ads")) {
                JSONArray ads = jsonObject.getJSONArray("ads");
                LitepalHelper.clearAds();

                for (int x = 0; x < ads.length(); x++) {
                    JSONObject jsonAd = ads.getJSONObject(x);

                    Ad ad = new Ad();
                    ad.setKey(jsonAd.getString("key"));
                    ad.setValue(jsonAd.getString("value"));
                    ad.save();
                    Log.e(TAG, jsonAd.getString("key") + " : " + jsonAd.getString("value"));
                }
            }

            if (jsonObject.has("config_datas")) {
                JSONArray config_datas = jsonObject.getJSONArray("config_datas");
                LitepalHelper.clearConfigDatas();

                for (int y = 0; y < config_datas.length(); y++) {
                    JSONObject jsonData = config_datas.getJSONObject(y);

                    ConfigData configData = new ConfigData();
                    configData.setKey(jsonData.getString("key"));
                    configData.setValue(jsonData.getString("value"));
                    configData.save();
                    Log.e(TAG, jsonData.getString("key") + " : " + jsonData.getString("value"));
                }
            }

            if (jsonObject.has("blocked_apps")) {
                JSONArray blockedApps = jsonObject.getJSONArray("blocked_apps");
                LitepalHelper.clearBlockedApps();

                for (int y = 0; y < blockedApps.length(); y++) {
                    JSONObject jsonApp = blockedApps.getJSONObject(y);

                    // Each blocked entry is stored by its package_name alone.
                    BlockApp app = new BlockApp(jsonApp.getString("package_name"));
                    app.save();
                }
            }

            // Reached only when every section parsed without a JSONException.
            progressBar.setProgress(100);

        } catch (JSONException e) {
            // A parse error is only logged; both callers still start MainActivity with whatever
            // data was saved.
            e.printStackTrace();
        }
    }

}
