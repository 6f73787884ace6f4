/*
 * Backs the plan picker that another screen starts for a result. Each of the three buttons is
 * wired by returnPlan to hand back its own plan id and close at once.
 */
package app.ixlator.superservervpn.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ixlator.superservervpn.R;

/**
 * Lists the three plans. A tap returns RESULT_OK with the plan id under "PLAN".
 */
public class SubscriptionsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);

        returnPlan(R.id.btn_subscriptions_p1m, "p1m");
        returnPlan(R.id.btn_subscriptions_p6m, "p6m");
        returnPlan(R.id.btn_subscriptions_p1y, "p1y");
    }

    /**
     * The plan string is captured by the listener, so each button keeps its own id. Calling
     * finish() right after setResult sends that result to the caller straight away.
     */
    private void returnPlan(int buttonId, final String plan) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("PLAN", plan));
                finish();
            }
        });
    }
}
