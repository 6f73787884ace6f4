/*
 * Opens RegionActivity over two stored servers and checks the rows, what tapping a free or premium
 * row does, refreshing from the backend, and how VPNListAdapter handles replaced lists. Under
 * Robolectric a RecyclerView binds no rows until it is measured and laid out, so every row is
 * reached through list().
 */
package app.ixlator.superservervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ixlator.superservervpn.Activities.RegionActivity;
import app.ixlator.superservervpn.Adapter.VPNListAdapter;
import app.ixlator.superservervpn.Database.LitepalHelper;
import app.ixlator.superservervpn.Model.Server;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class RegionActivityTest extends AppTestCase {

    private RegionActivity open() {
        // France at position 0 is free and Sweden at position 1 is premium, as the two tap tests
        // rely on.
        server("203.0.113.50", "France", true, false, false);
        server("203.0.113.60", "Sweden", false, true, true);
        return Robolectric.buildActivity(RegionActivity.class).setup().get();
    }

    private static RecyclerView list(Activity region) {
        RecyclerView list = region.findViewById(R.id.rv_activity_vpn_list_servers);
        // Lays the list out over 1080x1920 so the adapter binds rows. Without this step
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void tapRow(Activity region, int position) {
        // A position with no bound row makes this throw a NullPointerException.
        list(region).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsTheStoredServers() {
        RecyclerView list = list(open());
        assertEquals(2, list.getAdapter().getItemCount());
        // The view under this id shows the country name, as the assertion shows.
        TextView country = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_custom_row_download_item_ip_address);
        assertEquals("Sweden", country.getText().toString());
    }

    @Test
    public void aFreeServerIsReturnedToTheCaller() {
        RegionActivity region = open();
        // A free server finishes the screen with RESULT_OK and its address in SERVER_IP_ADDRESS,
        // the extra MainActivity reads.
        tapRow(region, 0);
        assertTrue(region.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(region).getResultCode());
        assertEquals("203.0.113.50", shadowOf(region).getResultIntent().getStringExtra("SERVER_IP_ADDRESS"));
    }

    @Test
    public void aPremiumServerSendsANonSubscriberToPremium() {
        RegionActivity region = open();
        // A premium row with no subscription leaves the region screen open and starts
        // PremiumActivity. That start appears on the application's queue, not the activity's.
        tapRow(region, 1);
        assertFalse(region.isFinishing());
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshReplacesTheListFromTheApi() throws Exception {
        RegionActivity region = open();
        region.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        idleUntil(() -> LitepalHelper.getServerByIPAddress("203.0.113.10") != null);
        assertNull(LitepalHelper.getServerByIPAddress("203.0.113.50"));
        TextView country = list(region).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_custom_row_download_item_ip_address);
        assertEquals("United States", country.getText().toString());
    }

    @Test
    public void aRefreshSignalRefreshesTheNextList() throws Exception {
        RegionActivity.REFRESH_VPN_LIST = true;
        open();
        assertFalse(RegionActivity.REFRESH_VPN_LIST);
        idleUntil(() -> LitepalHelper.getServerByIPAddress("203.0.113.11") != null);
    }

    @Test
    public void aReplacedListOfAnotherSizeShowsItsRowsAndALoadingRow() {
        RegionActivity region = open();
        RecyclerView list = list(region);
        VPNListAdapter adapter = (VPNListAdapter) list.getAdapter();
        // Replaces the two-row list with a one-server copy. A new ArrayList is passed each time,
        // so the adapter sees a list of a different size.
        ArrayList<Server> servers = new ArrayList<>(LitepalHelper.allServers().subList(0, 1));
        adapter.setFeedList(servers, region);
        // One child after laying out again shows the adapter reacted to the shorter list.
        assertEquals(1, list(region).getChildCount());
        servers = new ArrayList<>(servers);
        // A null entry is bound as a ProgressViewHolder loading row.
        servers.add(null);
        adapter.setFeedList(servers, region);
        assertTrue(list(region).findViewHolderForAdapterPosition(1) instanceof VPNListAdapter.ProgressViewHolder);
    }
}
