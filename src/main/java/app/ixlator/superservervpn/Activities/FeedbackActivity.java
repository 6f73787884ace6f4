/*
 * Collects a name, an optional email and feedback text, and posts them as a JSON object to the
 * feedback endpoint under Constant.domain. The send button checks the fields, fills the shared
 * postData object and calls volleyPost. volleyPost shows a non-cancelable progress dialog until
 * Volley calls back. On either outcome the callback stops the queue, dismisses the dialog, shows
 * the same thank-you message and closes the screen.
 */
package app.ixlator.superservervpn.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ixlator.superservervpn.Constant;
import app.ixlator.superservervpn.R;
import app.ixlator.superservervpn.Util.TST;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    String postUrl = Constant.domain+"/feedback/speedboostervpn";
    /**
     * Reused for every send. Each put overwrites the previous name, email and body keys, so
     * nothing from an earlier attempt is left behind.
     */
    JSONObject postData;
    /**
     * Made non-cancelable in onCreate so the user cannot dismiss it while the request is in
     * flight; only the Volley callbacks cancel it.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        postData = new JSONObject();
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        setUpToolbar();
        final EditText et_name = findViewById(R.id.et_act_feedback_name);
        final EditText et_email = findViewById(R.id.et_act_feedback_email);
        final EditText et_body = findViewById(R.id.et_act_feedback_body);

        findViewById(R.id.btn_act_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name= et_name.getText().toString();
                String email= et_email.getText().toString();
                String body= et_body.getText().toString();

                // Name and body must contain a non-whitespace character: "   " trims to length 0
                // and is rejected. Email is not checked and may be sent empty.
                if(name.trim().length()==0){
                    TST.normal("Please Enter Name");
                }
                else if(body.trim().length()==0){
                    TST.normal("Please Enter Feedback");
                }
                else {
                    try {
                        postData.put("name",name);
                        postData.put("email",email);
                        postData.put("body",body);
                        volleyPost();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Uses the shared toolbar layout as the action bar with a back arrow. getSupportActionBar
     * returns this toolbar's bar only because setSupportActionBar runs first.
     */
    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.arrow_left);
        actionBar.setTitle("Send Feedback");
    }

    public void volleyPost(){
        pd.show();
        // A fresh queue is created for each send, and each callback stops it once the single
        // request has completed.
        RequestQueue queue = Volley.newRequestQueue(this);
        Log.e("postdata",postData.toString());
        JsonObjectRequest jsonObjectRequest =  new JsonObjectRequest(Request.Method.POST, postUrl,
                postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);
                queue.stop();
                if(pd.isShowing()) pd.cancel();

                TST.normal("Thank you for submitting feedback");
                FeedbackActivity.this.finish();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // From the user's side a failure is handled like a success: the same thanks
                // message is shown and the screen closes.
                error.printStackTrace();
                queue.stop();
                if(pd.isShowing()) pd.cancel();
                TST.normal("Thank you for submitting feedback");
                FeedbackActivity.this.finish();
            }

        });
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
