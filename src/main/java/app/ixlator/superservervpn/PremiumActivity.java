/*
 * Runs a subscription paywall on Google Play Billing. onCreate binds the views and click handlers,
 * then connects a BillingClient; once setup succeeds, getSkuList fills the three plan rows and the
 * trial texts from the subscription periods and prices that Play returns. Tapping a plan row
 * launches the billing flow with the SkuDetails cached for that period. Play reports the outcome
 * to onPurchasesUpdated, which passes each purchase through handlePurchase, acknowledgePurchase
 * and finally volleyPost. The shared postData object carries the purchase JSON from handlePurchase
 * to the server request, and one ProgressDialog is shown and cancelled across these asynchronous
 * steps.
 */
package app.ixlator.superservervpn;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.ixlator.superservervpn.Activities.RestorePurchaseActivity;
import app.ixlator.superservervpn.Activities.SubscriptionsActivity;
import app.ixlator.superservervpn.Util.SubscriptionHandler;
import app.ixlator.superservervpn.Util.TST;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the BillingClient's purchase listener, so every result of a
 * billing flow started here arrives in this class's onPurchasesUpdated.
 */
public class PremiumActivity extends AppCompatActivity implements PurchasesUpdatedListener{
    LinearLayout ll_activity_premium_s1, ll_activity_premium_s2, ll_activity_premium_s3, ll_activity_premium_close, ll_activity_premium_start_trial, ll_activity_premium_pricing;
    TextView tv_activity_premium_pricing_description, tv_activity_premium_pricing_notice, tv_activity_premium_s1_title, tv_activity_premium_s2_title, tv_activity_premium_s3_title,
            tv_activity_premium_s1_description, tv_activity_premium_s2_description, tv_activity_premium_s3_description;
    TextView tv_activity_premium_restore_purchase;

    private LinearLayout ll_activity_premium_trial_info;

    /**
     * The BillingClient is built with the activity itself as listener, not with this field, so
     * purchase results reach the activity's own onPurchasesUpdated rather than the empty callback
     * assigned to this field.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient billingClient;

    /**
     * Filled by getSkuList from the Play query; the three fields below hold the SKUs picked out of
     * it by subscription period and stay null until the query returns a SKU with that period.
     */
    private List<SkuDetails> mSkuDetailsList;
    SkuDetails p1mSkuDetail = null;
    SkuDetails p1ySkuDetail = null;
    SkuDetails p6mSkuDetail = null;

    TextView tv_activity_premium_trial_info;
    TextView tv_activity_premium_view_subscriptions;

    /**
     * Built by handlePurchase with the purchase JSON and a key, then sent as the request body by
     * volleyPost; as a field it carries that data across the asynchronous acknowledge callback.
     */
    private JSONObject postData = new JSONObject();
    String postUrl = Constant.domain + "/subscriptions/restore";
    /**
     * One dialog is reused for every purchase step, and only its message changes; it is closed
     * only in volleyPost's callbacks.
     */
    ProgressDialog pd;
    private TextView tv_activity_premium_trial_info2;

    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * onCreate binds all views before attaching listeners, builds the BillingClient before
     * connecting it, and queries SKUs only once billing setup reports OK.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        // Logs the open event with the app version name and code, the same bundle shape used by
        // the three plan-row events.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(PremiumActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString("VERSION", BuildConfig.VERSION_NAME);
        bundle.putInt("VERSION_CODE", BuildConfig.VERSION_CODE);
        mFirebaseAnalytics.logEvent("premium_activity_opened", bundle);

        pd = new ProgressDialog(this);
        // The user cannot dismiss the dialog while a purchase is being acknowledged and saved.
        pd.setCancelable(false);

        // Both fades are loaded once and shared by the close and start-trial handlers, which reset
        // them before each start so a repeated tap replays from the beginning.
        final Animation animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_1000);
        final Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_1000);
        tv_activity_premium_pricing_notice = findViewById(R.id.tv_activity_premium_pricing_notice);
        tv_activity_premium_view_subscriptions = findViewById(R.id.tv_activity_premium_view_subscriptions);
        ll_activity_premium_s1 = findViewById(R.id.ll_activity_premium_s1);
        ll_activity_premium_s2 = findViewById(R.id.ll_activity_premium_s2);
        ll_activity_premium_s3 = findViewById(R.id.ll_activity_premium_s3);
        ll_activity_premium_close = findViewById(R.id.ll_activity_premium_close);
        ll_activity_premium_start_trial = findViewById(R.id.ll_activity_premium_start_trial);
        ll_activity_premium_pricing = findViewById(R.id.ll_activity_premium_pricing);
        tv_activity_premium_pricing_description = findViewById(R.id.tv_activity_premium_pricing_description);
        tv_activity_premium_s1_title = findViewById(R.id.tv_activity_premium_s1_title);
        tv_activity_premium_s2_title = findViewById(R.id.tv_activity_premium_s2_title);
        tv_activity_premium_s3_title = findViewById(R.id.tv_activity_premium_s3_title);
        tv_activity_premium_s1_description = findViewById(R.id.tv_activity_premium_s1_description);
        tv_activity_premium_s2_description = findViewById(R.id.tv_activity_premium_s2_description);
        tv_activity_premium_s3_description = findViewById(R.id.tv_activity_premium_s3_description);

        tv_activity_premium_restore_purchase = findViewById(R.id.tv_activity_premium_restore_purchase);
        tv_activity_premium_trial_info = findViewById(R.id.tv_activity_premium_trial_info);
        tv_activity_premium_trial_info2 = findViewById(R.id.tv_activity_premium_trial_info2);
        ll_activity_premium_trial_info = findViewById(R.id.ll_activity_premium_trial_info);

        // Tapping the trial banner acts exactly like tapping the monthly row, so it launches the
        // same billing flow and logs the same event.
        ll_activity_premium_trial_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_activity_premium_s1.performClick();
            }
        });

        tv_activity_premium_restore_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PremiumActivity.this, RestorePurchaseActivity.class));
            }
        });

        // Rows map to periods as s1 = P1M, s2 = P6M, s3 = P1Y; getSkuList and onActivityResult
        // follow the same mapping.
        ll_activity_premium_s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(p1mSkuDetail)
                        .build();
                // The returned result only tells whether the purchase sheet could be launched; the
                // purchase outcome arrives later in onPurchasesUpdated.
                BillingResult billingResult = billingClient.launchBillingFlow(PremiumActivity.this, billingFlowParams);

                TST.log(billingResult.getResponseCode() + "");


                mFirebaseAnalytics = FirebaseAnalytics.getInstance(PremiumActivity.this);
                Bundle bundle = new Bundle();
                bundle.putString("VERSION", BuildConfig.VERSION_NAME);
                bundle.putInt("VERSION_CODE", BuildConfig.VERSION_CODE);
                mFirebaseAnalytics.logEvent("premium_s1_clicked", bundle);
            }
        });

        // Six-month plan row, backed by the SKU whose period is P6M.
        ll_activity_premium_s2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(p6mSkuDetail)
                        .build();
                BillingResult billingResult = billingClient.launchBillingFlow(PremiumActivity.this, billingFlowParams);

                TST.log(billingResult.getResponseCode() + "");



                mFirebaseAnalytics = FirebaseAnalytics.getInstance(PremiumActivity.this);
                Bundle bundle = new Bundle();
                bundle.putString("VERSION", BuildConfig.VERSION_NAME);
                bundle.putInt("VERSION_CODE", BuildConfig.VERSION_CODE);
                mFirebaseAnalytics.logEvent("premium_s2_clicked", bundle);
            }
        });

        // Yearly plan row, backed by the SKU whose period is P1Y.
        ll_activity_premium_s3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(p1ySkuDetail)
                        .build();
                BillingResult billingResult = billingClient.launchBillingFlow(PremiumActivity.this, billingFlowParams);

                TST.log(billingResult.getResponseCode() + "");

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(PremiumActivity.this);
                Bundle bundle = new Bundle();
                bundle.putString("VERSION", BuildConfig.VERSION_NAME);
                bundle.putInt("VERSION_CODE", BuildConfig.VERSION_CODE);
                mFirebaseAnalytics.logEvent("premium_s3_clicked", bundle);
            }
        });

        ll_activity_premium_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visibility is set to GONE at once, and clearAnimation stops any fade-in still
                // running before the fade-out starts.
                ll_activity_premium_pricing.setVisibility(View.GONE);
                animFadeOut.reset();
                ll_activity_premium_pricing.clearAnimation();
                ll_activity_premium_pricing.startAnimation(animFadeOut);
            }
        });
        ll_activity_premium_start_trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is made visible before the fade-in so the animation is drawn;
                // clearAnimation cancels a fade-out still in progress.
                ll_activity_premium_pricing.setVisibility(View.VISIBLE);
                animFadeIn.reset();
                ll_activity_premium_pricing.clearAnimation();
                ll_activity_premium_pricing.startAnimation(animFadeIn);
            }
        });

        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {

            }
        };

        tv_activity_premium_view_subscriptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1234 is matched in onActivityResult, which turns the returned plan
                // into a tap on the matching row.
                startActivityForResult(new Intent(PremiumActivity.this, SubscriptionsActivity.class), 1234);
            }
        });


        // enablePendingPurchases lets Play deliver purchases in the PENDING state, which
        // handlePurchase reports to the user instead of recording.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();


        // query purchased items
        billingClient.queryPurchases(SkuType.SUBS);


        // get sku details
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup result triggers the SKU query; any other code shows "Not Ready"
                // and the plan rows keep their layout text.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getSkuList();

                } else {
                    TST.normal("Not Ready");

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // LinkBuilder turns each occurrence of "Terms" and "Privacy Policy" in the notice text
        // into a tappable span from getPolicyLinks.
        LinkBuilder.on(tv_activity_premium_pricing_notice)
                .addLinks(getPolicyLinks())
                .build();
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    private void openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Each link is matched by its exact text in the notice and opens its URL from string
     * resources; both use the same orange, turning darker while pressed.
     */
    private List<Link> getPolicyLinks() {
        List<Link> links = new ArrayList<>();

        Link linkTerms = new Link("Terms");
        linkTerms.setTextColor(Color.parseColor("#FF9800"));
        linkTerms.setTextColorOfHighlightedLink(Color.parseColor("#FF6600"));
        // Zero highlight alpha means no background highlight is drawn over the link when tapped.
        linkTerms.setHighlightAlpha(0.0f);
        linkTerms.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                openLink(getResources().getString(R.string.terms_url));
            }
        });

        Link linkPrivacyPolicy = new Link("Privacy Policy");
        linkPrivacyPolicy.setTextColor(Color.parseColor("#FF9800"));
        linkPrivacyPolicy.setTextColorOfHighlightedLink(Color.parseColor("#FF6600"));
        linkPrivacyPolicy.setHighlightAlpha(0.0f);
        linkPrivacyPolicy.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {

                openLink(getResources().getString(R.string.privacy_policy_url));
            }
        });


        links.add(linkTerms);
        links.add(linkPrivacyPolicy);


        return links;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1234 with RESULT_OK are handled, and data is then expected to
        // carry a "PLAN" string; "p1m" taps s1, "p1y" taps s3, "p6m" taps s2, and any other value
        // does nothing.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            String plan = data.getStringExtra("PLAN");
            if (plan.equals("p1m")) {
                // performClick reuses the row's handler, so the billing flow and analytics event
                // are the same as for a direct tap.
                ll_activity_premium_s1.performClick();
            } else if (plan.equals("p1y")) {
                ll_activity_premium_s3.performClick();
            } else if (plan.equals("p6m")) {
                ll_activity_premium_s2.performClick();
            }
        }
    }

    /**
     * Queries the subscription purchase history, logs each record and collects its original JSON
     * in a local array, then opens RestorePurchaseActivity with the AUTO_CHECK extra set to true.
     */
    private void getPurchaseItemList() {


        // When the client is not ready only a message is shown; the history query below still
        // runs.
        if (!billingClient.isReady()) {
            TST.normal("Try after few seconds...");
        }
        final JSONArray jsonArray = new JSONArray();
        billingClient.queryPurchaseHistoryAsync(SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                // A null list returns without opening the restore screen, while an empty list
                // still opens it.
                if (list == null) return;

                for (PurchaseHistoryRecord purchase : list) {
                    Log.e("RestorePurchase", "Time : " + purchase.getPurchaseTime());
                    Log.e("RestorePurchase", "Sku : " + purchase.getSku());
                    Log.e("RestorePurchase", "DeveloperPayload : " + purchase.getDeveloperPayload());

                    jsonArray.put(purchase.getOriginalJson());

                }

                Intent restorePurchaseIntent = new Intent(PremiumActivity.this, RestorePurchaseActivity.class);
                restorePurchaseIntent.putExtra("AUTO_CHECK", true);
                startActivity(restorePurchaseIntent);


            }
        });
    }

    /**
     * Requests details for three subscription ids, but the callback matches each result by its ISO
     * 8601 period, not by id, so the period Play reports decides which row a SKU fills. For
     * example, a SKU with period "P6M" sets the s2 title to "Get premium for " plus its price and
     * the description to "per 6 month".
     */
    private void getSkuList() {

        // When the client is not ready nothing is queried, and the rows keep their layout text.
        if (billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add("superservervpn4");
            skuList.add("superservervpn5");
            skuList.add("superservervpn7");
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {

                            mSkuDetailsList = skuDetailsList;
                            for (SkuDetails skuDetail : mSkuDetailsList) {


                                // A SKU whose period is none of the three is skipped; if two SKUs
                                // share a period, the later one in the list wins.
                                if (skuDetail.getSubscriptionPeriod().equals("P1M")) {
                                    p1mSkuDetail = skuDetail;
                                    tv_activity_premium_s1_title.setText("Get premium for " + p1mSkuDetail.getPrice());
                                    tv_activity_premium_s1_description.setText("per 1 month");

                                } else if (skuDetail.getSubscriptionPeriod().equals("P1Y")) {
                                    p1ySkuDetail = skuDetail;
                                    tv_activity_premium_s3_title.setText("Get premium for " + p1ySkuDetail.getPrice());
                                    tv_activity_premium_s3_description.setText("per 1 year");

                                } else if (skuDetail.getSubscriptionPeriod().equals("P6M")) {
                                    p6mSkuDetail = skuDetail;
                                    tv_activity_premium_s2_title.setText("Get premium for " + p6mSkuDetail.getPrice());
                                    tv_activity_premium_s2_description.setText("per 6 month");
                                }
                            }
                            // Joins the yearly SKU's free-trial period with the monthly price; a
                            // trial of "P1W" and a monthly price of "$4.99" give "7 days free
                            // trial then $4.99 / month".
                            String pricing_description = getHumanPeriod(p1ySkuDetail.getFreeTrialPeriod()).toLowerCase() + " free trial then " + p1mSkuDetail.getPrice() + " / month";
                            tv_activity_premium_pricing_description.setText(pricing_description);


                            // Both banners reuse the yearly trial period in upper case, so "P3D"
                            // gives "TRY 3 DAYS FREE" and "START 3 DAYS TRIAL".
                            tv_activity_premium_trial_info.setText("TRY " + getHumanPeriod(p1ySkuDetail.getFreeTrialPeriod()).toUpperCase() + " FREE");
                            tv_activity_premium_trial_info2.setText("START " + getHumanPeriod(p1ySkuDetail.getFreeTrialPeriod()).toUpperCase() + " TRIAL");


                        }
                    });
        }

    }

    /**
     * Maps five ISO 8601 period codes to readable text; any other code, such as "P2W", is returned
     * unchanged. skup must be non-null, since equals is called on it.
     */
    public static String getHumanPeriod(String skup) {

        if (skup.equals("P1W")) {
            return "7 Days";
        } else if (skup.equals("P1M")) {
            return "1 Month";
        } else if (skup.equals("P6M")) {
            return "6 Months";
        } else if (skup.equals("P1Y")) {
            return "1 Year";
        } else if (skup.equals("P3D")) {
            return "3 Days";
        }

        return skup;
    }


    /**
     * Play's callback for every billing flow: OK with a list shows the dialog and handles each
     * purchase, USER_CANCELED only logs, ITEM_ALREADY_OWNED opens the restore screen with
     * AUTO_CHECK set, and any other code logs an error.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

            // The dialog stays up from here until volleyPost's success or error callback cancels
            // it.
            pd.setMessage("Handling purchase...");
            pd.show();
            Log.e("ONPURCHASEUPDATED", list.size() + "");
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            TST.log("cancelled");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            Intent restorePurchaseIntent = new Intent(PremiumActivity.this, RestorePurchaseActivity.class);
            restorePurchaseIntent.putExtra("AUTO_CHECK", true);
            startActivity(restorePurchaseIntent);
        } else {
            TST.log("Something went wrong");
        }
    }

    /**
     * Only a PURCHASED purchase is recorded: its token and SKU go into SubscriptionHandler before
     * the server confirms them, and its JSON is wrapped in a one-element array under "data" in
     * postData together with a fixed "key". A PENDING purchase only shows a message, and any other
     * state is ignored.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            SubscriptionHandler.setPurchaseToken(purchase.getPurchaseToken());
            SubscriptionHandler.setSku(purchase.getSku());
            Log.e("SUBSCRIPTION", SubscriptionHandler.getSku() + " - " + purchase.getOrderId());

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(purchase.getOriginalJson());
            try {
                // put replaces any earlier "data" entry, so postData holds only the last purchased
                // item handled.
                postData.put("data", jsonArray);
                postData.put("key", "superservervpn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pd.setMessage("Processing purchase...");

            // The server post happens only from the acknowledge callback, so acknowledgement
            // always comes before saving.
            acknowledgePurchase(purchase);
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            TST.normal("Your purchase is in pending state.");
        }

    }

    /**
     * Play refunds subscription purchases that are left unacknowledged, so each new PURCHASED item
     * is acknowledged by its token. A purchase already acknowledged skips both the acknowledgement
     * and the server post.
     */
    private void acknowledgePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                TST.log(billingResult.getResponseCode() + " : billing result");
                                // volleyPost runs whatever response code the acknowledgement
                                // returned.
                                volleyPost();
                            }
                        });
            }

        }
    }


    /**
     * Posts postData as JSON to postUrl and reads "status", "active_token" and "active_sku" from
     * the reply, each left empty when absent. A non-empty token stores the token and SKU and
     * restarts the app at SplashActivity; an empty token shows an error. A network or HTTP error
     * only closes the dialog and prints the stack trace.
     */
    public void volleyPost() {
        pd.setMessage("Saving...");
        pd.show();


        // A new request queue is created on each call and receives just this one request.
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest databaseUpdateRequest = new JsonObjectRequest(Request.Method.POST, postUrl, postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        try {

                            String status = "";
                            if (response.has("status")) {
                                status = response.getString("status");
                            }

                            String token = "";
                            if (response.has("active_token")) {
                                token = response.getString("active_token");
                            }

                            String sku = "";
                            if (response.has("active_sku")) {
                                sku = response.getString("active_sku");
                            }


                            // Success depends on the token alone:
                            // {"active_token":"abc","active_sku":"x"} stores both and restarts,
                            // while {"status":"ok"} with no token shows "Something went wrong."
                            if (!token.equals("")) {

                                // The server's token and SKU replace the values handlePurchase
                                // stored from the Play purchase.
                                SubscriptionHandler.setPurchaseToken(token);
                                SubscriptionHandler.setSku(sku);

                                if (pd.isShowing()) pd.cancel();

                                startActivity(new Intent(PremiumActivity.this, SplashActivity.class));
                                // Finishing removes the paywall from the back stack, so Back from
                                // the splash screen does not return here.
                                finish();

                            } else {

                                if (pd.isShowing()) pd.cancel();
                                TST.normal("Something went wrong.");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed on failure, but postData and the locally stored token are
                // kept as they are.
                if (pd.isShowing()) pd.cancel();

                error.printStackTrace();
            }
        });

        queue.add(databaseUpdateRequest);

    }
}
