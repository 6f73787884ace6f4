/*
 * Shows a message with two buttons, and both set RESULT_OK. OK finishes this screen. The feedback
 * button opens FeedbackActivity on top and leaves this screen in place, so the caller receives the
 * result only once this screen is closed later.
 */
package app.ixlator.superservervpn.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ixlator.superservervpn.R;

public class MessageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        findViewById(R.id.btn_act_message_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_act_message_send_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                startActivity(new Intent(MessageActivity.this,FeedbackActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
