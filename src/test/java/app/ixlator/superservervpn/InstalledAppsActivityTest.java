/*
 * Installs one app package into Robolectric's package manager and follows a bypass choice through
 * two openings of InstalledAppsActivity. Unchecking stores a BypassApp row and leaves the package
 * out of the returned list. The next opening shows the app unchecked, and checking it again
 * deletes the row and lists the package once.
 */
package app.ixlator.superservervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ixlator.superservervpn.Activities.InstalledAppsActivity;
import app.ixlator.superservervpn.Model.BypassApp;

import java.util.ArrayList;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InstalledAppsActivityTest extends AppTestCase {

    private static final String PACKAGE = "com.example.mail";

    private static CheckBox rowOf(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.rv_installed_apps);
        // Measuring and laying out the list makes RecyclerView attach its rows as children, which
        // the loop below then searches.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Only attached rows are searched, so the wanted app must fit within this 1080 by 1920
        // area.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_custom_row_installed_app_name);
            if (label.getText().toString().equals(name)) return list.getChildAt(i).findViewById(R.id.cb_custom_row_installed_app_selected);
        }
        // Fails the test when no attached row shows the name.
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void aBypassChoiceSurvivesReopeningAndIsReturned() {
        PackageInfo mail = new PackageInfo();
        mail.packageName = PACKAGE;
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = PACKAGE;
        // nonLocalizedLabel gives the app the label "Mail" that its row shows.
        mail.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mail);

        InstalledAppsActivity first = Robolectric.buildActivity(InstalledAppsActivity.class).setup().get();
        // An app with no BypassApp row starts checked and is in the shared list.
        assertTrue(rowOf(first, "Mail").isChecked());
        assertTrue(InstalledAppsActivity.selectedAppsList.contains(PACKAGE));
        // performClick toggles the checkbox, which fires the adapter's listener and saves a bypass
        // row.
        rowOf(first, "Mail").performClick();
        assertNotNull(LitePal.where("packagename = ?", PACKAGE).findFirst(BypassApp.class));
        // Pressing back returns the selection under "SELECTED_VALUES", and the unchecked app is
        // absent from it.
        first.onBackPressed();
        @SuppressWarnings("unchecked")
        ArrayList<String> returned = (ArrayList<String>) shadowOf(first).getResultIntent().getSerializableExtra("SELECTED_VALUES");
        assertFalse(returned.contains(PACKAGE));

        InstalledAppsActivity second = Robolectric.buildActivity(InstalledAppsActivity.class).setup().get();
        // The stored row makes the app open unchecked on the second visit.
        assertFalse(rowOf(second, "Mail").isChecked());
        rowOf(second, "Mail").performClick();
        // Checking the app again deletes its bypass row.
        assertNull(LitePal.where("packagename = ?", PACKAGE).findFirst(BypassApp.class));
        // The package appears exactly once in the shared list, because keepSelection removes it
        // before adding it.
        assertEquals(1, java.util.Collections.frequency(InstalledAppsActivity.selectedAppsList, PACKAGE));
    }
}
