package app.ixlator.superservervpn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (see README): the host's part only. With the backend stand-in running and the three
 * products in the billing stand-in, it launches SplashActivity, runs the main looper until the next
 * screen opens and prints that screen and the texts it shows. Not one of the tests.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        addProducts();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity screen = openNextScreen();
        idleUntil(() -> true);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
