/*
 * Drives FeedbackActivity and MessageActivity through their buttons. Feedback is refused with a
 * toast when the name is blank or only spaces, or when the body is empty. A valid send is read
 * back from what the backend received. The message screen either opens feedback or closes with
 * RESULT_OK.
 */
package app.ixlator.superservervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import app.ixlator.superservervpn.Activities.FeedbackActivity;
import app.ixlator.superservervpn.Activities.MessageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackAndMessageTest extends AppTestCase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void feedbackNeedsANameAndABody() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.et_act_feedback_body, "Fast servers");
        // A name made only of spaces must be refused just like an empty one.
        type(feedback, R.id.et_act_feedback_name, "  ");
        feedback.findViewById(R.id.btn_act_feedback_send).performClick();
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_act_feedback_name, "Ann");
        // With a valid name in place, an empty body produces the second message, which becomes the
        // latest toast.
        type(feedback, R.id.et_act_feedback_body, "");
        feedback.findViewById(R.id.btn_act_feedback_send).performClick();
        assertEquals("Please Enter Feedback", ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aSentFeedbackReachesTheBackend() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.et_act_feedback_name, "Ann");
        type(feedback, R.id.et_act_feedback_body, "Fast servers");
        feedback.findViewById(R.id.btn_act_feedback_send).performClick();
        // The activity finishes only after the send completes, so the test waits on isFinishing
        // while the looper runs.
        idleUntil(feedback::isFinishing);
        // The backend starts empty in each test, so index 0 is the feedback sent here.
        JSONObject sent = backend.feedback().get(0);
        assertEquals("Ann", sent.getString("name"));
        // No email field is filled, and the empty string is what arrives at the backend.
        assertEquals("", sent.getString("email"));
        assertEquals("Fast servers", sent.getString("body"));
        assertEquals("Thank you for submitting feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMessageScreenLeadsToFeedbackOrCloses() {
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
        message.findViewById(R.id.btn_act_message_send_feedback).performClick();
        // getNextStartedActivity reports the intent without launching it, and the message screen
        // stays open, as the next assertion checks.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(message).getNextStartedActivity().getComponent().getClassName());
        assertFalse(message.isFinishing());
        message.findViewById(R.id.btn_act_message_ok).performClick();
        assertTrue(message.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(message).getResultCode());
    }
}
