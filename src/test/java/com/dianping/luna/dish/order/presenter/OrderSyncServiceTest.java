/*
 * Follows one new order through the sync service: it is added on the server, picked up by the next
 * auto refresh, and taken (status 2), then shown in the order list and announced with a sound and
 * a banner. The media player provider records each data source played, so the newest one can be
 * compared with the single-order sound. The service is created by hand from the intent the login
 * recorded. The clock is then moved one second at a time until the server counts one more sync,
 * and it stops there so the 2 s banner is still up.
 */
package com.dianping.luna.dish.order.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.main.view.adapter.OrderListAdapter;
import com.dianping.luna.dish.order.model.OrderManager;
import com.dianping.luna.dish.order.model.OrderModeManager;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.dish.order.view.fragment.OrderListFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sync service of the merchant with one shop (1001, which takes orders on its own: it does
 * not check the printer), with the home screen's order list open.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSyncServiceTest extends StandInTest {

    @Test
    public void aNewOrderIsListedTakenAndAnnouncedAtTheNextSync() throws Exception {
        List<DataSource> played = new ArrayList<DataSource>();
        // Installed before the activity is built, so every sound the app plays is recorded.
        // MediaInfo(2000, 0) gives each sound a 2 s duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class,
                StandIn.signIn("lakeside", "lake2026")).setup();
        // Both conditions must hold: auto mode is on and a first list load is done (update time
        // above 0). The new order is therefore added after the initial list, and only a later sync
        // can bring it.
        StandIn.waitFor(() -> OrderModeManager.getInstance().isAutoMode() && OrderManager.getInstance().getUpdateTime() > 0);
        // the login started the sync service; the system creates it
        Robolectric.buildService(OrderSyncService.class, startedService(OrderSyncService.class)).create().startCommand(0, 1);
        // Runs what the service posted when it started, including its first refresh.
        ShadowLooper.idleMainLooper();

        JsonObject order = JsonParser.parseString("{\"shopId\": 1001, \"tableNo\": \"A08\", \"orderType\": 10, "
                + "\"dishes\": [{\"name\": \"虾爆鳝面\", \"price\": \"32.00\", \"count\": 1}], \"people\": 1}").getAsJsonObject();
        String id = StandIn.server().orders.addOrder(order);
        // the clock moves on until the next sync asks the server, then stands: the banner shows for 2 s
        int syncs = StandIn.server().hits("/orderdish/autorefreshorderlist.odm");
        for (int i = 0; i < 30 && StandIn.server().hits("/orderdish/autorefreshorderlist.odm") == syncs; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The short real sleep gives work outside the main looper time to reach the server
            // before the clock moves again. This keeps the clock stopped close to the sync.
            Thread.sleep(25);
        }
        // Waits for both the list update and the server's taken status, because they come from
        // separate steps of the sync.
        StandIn.waitFor(() -> listed(host.get(), id) && StandIn.server().orders.status(id) == 2);

        assertTrue(listed(host.get(), id));
        assertEquals(2, StandIn.server().orders.status(id));
        // The sound is addressed by raw resource id under the app package, the same form the
        // recorded data source takes.
        Uri sound = Uri.parse("android.resource://com.dianping.luna/" + R.raw.only_one_order);
        // The last entry in the list is the most recently played sound, so only that one is
        // compared.
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound), played.get(played.size() - 1));
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        assertEquals("您有新的点餐订单, 请及时处理", ((TextView) banner.findViewById(R.id.push_text)).getText().toString());
    }

    /**
     * Returns the first recorded service start whose component names the class, or null. Starts
     * without a component are skipped.
     */
    private static Intent startedService(Class<?> service) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Whether the order list tab shows the order. */
    private static boolean listed(MainActivity home, String orderViewId) {
        // Scans every fragment because the order list is one of the home tabs. Only a fragment
        // that has a view has a list to read.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof OrderListFragment && tab.getView() != null) {
                ListView list = tab.getView().findViewById(R.id.ls_order);
                // The list has header rows, so its adapter is a HeaderViewListAdapter. The orders
                // are read from the wrapped adapter.
                for (OrderInfo order : ((OrderListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems()) {
                    if (order.getOrderViewId().equals(orderViewId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
