/*
 * Checks when MyRatingBar.show puts up its prompt, based on the session count and permission flag
 * kept in Hawk. Also checks how CustomDialog lays out the text and buttons it is given. A
 * MessageActivity serves only as the host for both.
 */
package app.ixlator.superservervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ixlator.superservervpn.Activities.MessageActivity;
import app.ixlator.superservervpn.Util.AppHistory;
import app.ixlator.superservervpn.Util.CustomDialog;
import app.ixlator.superservervpn.Util.MyRatingBar;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class RatingAndDialogTest extends AppTestCase {

    /**
     * A field initializer, so each test gets its own host activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();

    /**
     * Stores the session count that the rating rules read.
     */
    private static void sessions(int count) {
        Hawk.put("AH_NEW_SESSIONS", count);
    }

    @Test
    public void theRatingPromptRules() throws Exception {
        // With 7 sessions, passing true is refused until AppHistory.getConnectedCount(true) has
        // run. Passing false is still refused. With the permission flag false, true is refused;
        // with the flag true the prompt shows.
        sessions(7);
        assertFalse(MyRatingBar.show(activity, true));
        AppHistory.getConnectedCount(true);
        assertFalse(MyRatingBar.show(activity, false));
        Hawk.put("AH_CAN_SHOW_RATING_BAR", false);
        assertFalse(MyRatingBar.show(activity, true));
        Hawk.put("AH_CAN_SHOW_RATING_BAR", true);
        assertTrue(MyRatingBar.show(activity, true));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Once a process.
        assertFalse(MyRatingBar.show(activity, true));
    }

    @Test
    public void everyFifthSessionPrompts() {
        // With false passed, 10 sessions prompt, whereas 7 did not in the test above.
        sessions(10);
        assertTrue(MyRatingBar.show(activity, false));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * A one-element array, so the anonymous dialog subclass can write into it.
     */
    private final boolean[] clicked = new boolean[1];

    private CustomDialog dialog(String yes, String no, boolean cancelable) {
        // The icon argument is null, and the override records whether the pressed button was
        // btn_cd_yes.
        CustomDialog dialog = new CustomDialog(activity, "Disconnect?", yes, no, null, cancelable) {
            @Override
            protected void onButtonClickListener(View v) {
                clicked[0] = v.getId() == R.id.btn_cd_yes;
            }
        };
        dialog.show();
        return dialog;
    }

    @Test
    public void theCustomDialogShowsWhatItIsGiven() {
        CustomDialog dialog = dialog("Yes", null, true);
        assertEquals("Disconnect?", ((TextView) dialog.findViewById(R.id.tv_custom_dialog_text)).getText().toString());
        // A null "no" label hides that button, and the null icon hides the icon view.
        assertEquals(View.GONE, dialog.btn_no.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_custom_dialog_main_icon).getVisibility());
        dialog.btn_yes.performClick();
        assertTrue(clicked[0]);
        // A cancelable dialog shows a dismiss button that closes it.
        dialog.btn_dismiss.performClick();
        assertFalse(dialog.isShowing());

        CustomDialog fixed = dialog("Yes", "No", false);
        assertEquals(View.VISIBLE, fixed.btn_no.getVisibility());
        // With cancelable false both buttons show and the dismiss button is gone.
        assertEquals(View.GONE, fixed.btn_dismiss.getVisibility());
    }
}
