/*
 * Checks that tracked events reach the report host by reading the batches the test server
 * received. Each batch holds payloads whose "evs" arrays carry events, and elements flattens their
 * element_id values into one list. batchWith looks for a single batch holding all the wanted ids,
 * so the second check proves that the account tap and the next page view were flushed together.
 */
package com.dianping.atlas.judas;

import android.content.Intent;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.setting.view.AccountActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tracked events reach the report host in gzip batches, page views at once. */
@RunWith(RobolectricTestRunner.class)
public class GAHelperTest extends StandInTest {

    /**
     * Ids are listed in payload order, then in event order within each payload.
     */
    private static List<String> elements(JsonArray batch) {
        List<String> elements = new ArrayList<String>();
        for (JsonElement payload : batch) {
            for (JsonElement event : payload.getAsJsonObject().getAsJsonArray("evs")) {
                elements.add(event.getAsJsonObject().get("element_id").getAsString());
            }
        }
        return elements;
    }

    private static boolean batchWith(String... wanted) throws Exception {
        for (JsonArray batch : StandIn.server().reports.eventBatches) {
            // containsAll ignores order and repeats; for example,
            // ["pageview","account","pageview"] matches ("account","pageview").
            if (elements(batch).containsAll(Arrays.asList(wanted))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageViewAndAccountTapReachTheReportHost() throws Exception {
        MainActivity main = StandIn.launch(MainActivity.class, StandIn.signIn("lakeside", "lake2026"));
        // the home screen's page view goes up at once
        StandIn.waitFor(() -> batchWith("pageview"));
        assertTrue(batchWith("pageview"));

        StandIn.openTab(main, "我的");
        main.findViewById(R.id.setting_account).performClick();
        // The tap only records an intent, so the test launches AccountActivity itself from that
        // intent.
        Intent account = shadowOf(main).getNextStartedActivity();
        // the tap waits for the next flush, which the account screen's page view starts
        StandIn.launch(AccountActivity.class, account);
        StandIn.waitFor(() -> batchWith("account", "pageview"));
        assertTrue(batchWith("account", "pageview"));
    }
}
