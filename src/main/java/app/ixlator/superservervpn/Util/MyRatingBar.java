/*
 * Decides from Hawk counters whether to show a rating dialog, and shows it at most once per
 * process. The dialog is due when the session count is a multiple of five or, if showRatings is
 * true, when the connected count is exactly 1 or 5. A stored AH_CAN_SHOW_RATING_BAR of false
 * overrides these. The result tells the caller whether the dialog appeared.
 */
package app.ixlator.superservervpn.Util;

import androidx.appcompat.app.AppCompatActivity;

import app.ixlator.superservervpn.R;

import com.orhanobut.hawk.Hawk;
import com.stepstone.apprating.AppRatingDialog;

import java.util.Arrays;

public class MyRatingBar {

    /**
     * Static and set before the dialog opens, so later calls in the same process return false even
     * after the dialog closes.
     */
    static boolean isRatingBarShown = false;

    public static boolean show(final AppCompatActivity mActivity, boolean showRatings) {

        boolean can_show = Hawk.get("AH_CAN_SHOW_RATING_BAR", true);

        int sessionCount = AppHistory.getSession(false);
        int connectedCount = AppHistory.getConnectedCount(false);

        TST.log("Session " + sessionCount);
        TST.log("Connected Count " + connectedCount);
        TST.log("Session 3rd " + (sessionCount % 3));

        boolean active = false;
        TST.log("Result first " + active);

        // Example: a session count of 0 gives 0 % 5 = 0 and qualifies, as do 5 and 10; 7 gives 2
        // and does not.
        if((sessionCount % 5) == 0)
            active = true;

        TST.log("Result after session%5 " + active);

        if (connectedCount == 1 && showRatings)
            active = true;

        TST.log("Result after connected count 1 " + active);

        if (connectedCount == 5 && showRatings)
            active = true;

        TST.log("Result after connected count 5 " + active);

        // Checked last, so the stored switch wins over every rule above.
        if(!can_show)
            active = false;

        TST.log("Result after can show rating bar " + can_show);

        TST.log("Final Result " + active);

        if (active && !isRatingBarShown) {
            isRatingBarShown = true;
            // The dialog cannot be cancelled by back or an outside touch, so the user must press
            // one of its three buttons.
            new AppRatingDialog.Builder()
                    .setPositiveButtonText("Submit")
                    .setNegativeButtonText("Cancel")
                    .setNeutralButtonText("Later")
                    .setNoteDescriptions(Arrays.asList("Very Bad", "Not good", "Quite ok", "Very Good", "Excellent !!!"))
                    .setDefaultRating(0)
                    .setTitle("Rate This App")
                    .setDescription("Please select some stars and give your feedback")
                    .setCommentInputEnabled(false)
                    .setDefaultComment("This app is pretty cool !")
                    .setStarColor(R.color.yellow)
                    .setNoteDescriptionTextColor(R.color.white)
                    .setTitleTextColor(R.color.white)
                    .setDescriptionTextColor(R.color.white)
                    .setHint("Please write your comment here ...")
                    .setCommentTextColor(R.color.black)
                    .setCommentBackgroundColor(R.color.white)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create(mActivity)
                    .show();

            return true;
        }

        return false;
    }
}
