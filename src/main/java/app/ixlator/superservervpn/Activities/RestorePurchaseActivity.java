/*
 * Restores a subscription by sending the device's purchase history to the server and acknowledging
 * the token the server returns. onCreate connects a BillingClient behind a non-cancelable dialog.
 * Clicking the restore row runs the whole chain. First queryPurchaseHistoryAsync collects each
 * record's original JSON, then volleyPost sends it to the restore endpoint, and a non-empty
 * active_token leads to acknowledgePurchase. After acknowledgement the token and SKU are saved
 * through SubscriptionHandler and the app restarts at SplashActivity. With the AUTO_CHECK extra,
 * the click is performed automatically once billing is ready.
 */
package app.ixlator.superservervpn.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ixlator.superservervpn.Constant;
import app.ixlator.superservervpn.R;
import app.ixlator.superservervpn.SplashActivity;
import app.ixlator.superservervpn.Util.SubscriptionHandler;
import app.ixlator.superservervpn.Util.TST;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestorePurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    String postUrl = Constant.domain+"/subscriptions/restore";
    JSONObject postData;
    ProgressDialog pd;
    /**
     * Read from the AUTO_CHECK extra, and stays false when the intent has no extras.
     */
    boolean auto_check;
    LinearLayout ll_activity_restore_purchase_restore;
    TextView tv_activity_restore_purchase_status;

    /**
     * These three hold what the restore server answered. Each is overwritten only when a response
     * contains that key, so the values persist across checks.
     */
    String status="error";
    String active_token="";
    String active_sku="";
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_purchase);
        postData = new JSONObject();
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Getting Ready...");
        // The dialog blocks the screen until the billing setup callback cancels it, whether setup
        // succeeded or not.
        pd.show();

        ll_activity_restore_purchase_restore = findViewById(R.id.ll_activity_restore_purchase_restore);
        tv_activity_restore_purchase_status = findViewById(R.id.tv_activity_restore_purchase_status);

        ll_activity_restore_purchase_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_activity_restore_purchase_status.setText("Checking...");
                getPurchaseItemList();

            }
        });

        // The billing library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(pd.isShowing())
                    pd.cancel();

                // Only a successful setup can trigger the automatic check; any other response code
                // just reports that billing is not ready.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.

                    if(auto_check && billingClient.isReady()){
                        ll_activity_restore_purchase_restore.performClick();
                    }

                }
                else{
                    TST.normal("Not Ready");
                }
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // start the restore right away when the caller asks for it
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            auto_check = extras.getBoolean("AUTO_CHECK", false);
            // The click fires only when the client is ready, both here and in
            // onBillingSetupFinished. Whichever of the two points sees a ready client with
            // auto_check set starts the restore.
            if(auto_check && billingClient.isReady()){
                ll_activity_restore_purchase_restore.performClick();
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    private void getPurchaseItemList() {

        if(!billingClient.isReady()){
            TST.normal("Try after few seconds...");
        }

        final JSONArray jsonArray = new JSONArray();


        // The history listener runs asynchronously, and the status text and the POST are both
        // driven from inside it.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse( BillingResult billingResult,  List<PurchaseHistoryRecord> purchaseHistoryRecords) {
                // purchaseHistoryRecords will be null if there's no purchase history

                if(purchaseHistoryRecords==null){
                    tv_activity_restore_purchase_status.setText("Nothing Subscribed, Try Again!");
                    return;
                }
                // An empty but non-null list still posts, with an empty data array, and the
                // server's answer decides which message is shown.
                for ( PurchaseHistoryRecord purchase : purchaseHistoryRecords) {
                    // Process the result.
                    Log.e("RestorePurchase","Time : "+purchase.getPurchaseTime());
                    Log.e("RestorePurchase","Sku : "+purchase.getSku());
                    Log.e("RestorePurchase","DeveloperPayload : "+purchase.getDeveloperPayload());

                        // getOriginalJson is the record as the store returned it. It goes into the
                        // array as a string, not as a parsed object.
                        jsonArray.put(purchase.getOriginalJson());

                }

                try {
                    tv_activity_restore_purchase_status.setText("Checking subscriptions...");
                    // postData is reused, so each check overwrites the data and key entries.
                    postData.put("data",jsonArray);
                    postData.put("key","superservervpn");
                    volleyPost();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    private void acknowledgePurchase(String purchaseToken){
        AcknowledgePurchaseParams acknowledgePurchaseParams =AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // The response code is only logged. The token and SKU stored next come from the
                // server's answer, not from billingResult.
                TST.log(billingResult.getResponseCode()+" : billing result");
                SubscriptionHandler.setPurchaseToken(active_token);
                SubscriptionHandler.setSku(active_sku);
                startActivity(new Intent(RestorePurchaseActivity.this,SplashActivity.class));
                // finishAffinity closes this activity and the ones below it in the task, so the
                // SplashActivity started just before becomes the app's fresh starting screen.
                finishAffinity();
            }
        });
    }

    public void volleyPost(){
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest =  new JsonObjectRequest(Request.Method.POST, postUrl,
                postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);
                try {


                    // Only keys present in this response overwrite the fields.
                    if(response.has("status")) status = response.getString("status");
                    if(response.has("active_token")) active_token = response.getString("active_token");
                    if(response.has("active_sku")) active_sku = response.getString("active_sku");

                    // An empty active_token, whether sent that way or still the initial empty
                    // value, means there is nothing to restore.
                    if(!active_token.equals("")){
                        tv_activity_restore_purchase_status.setText("Checking Purchase...");
                        acknowledgePurchase(active_token);
                    }
                    else{
                        tv_activity_restore_purchase_status.setText("No active subscriptions found.");
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network or server errors only change the status text, and the user can tap the
                // restore row again.
                tv_activity_restore_purchase_status.setText("Something went wrong");
            }

        });
        queue.add(jsonObjectRequest);
    }
}
