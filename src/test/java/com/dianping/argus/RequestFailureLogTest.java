/*
 * Calls bizAccountLogin with an unknown token and waits for the failure's log line to reach the
 * collector, found by the request name. The category pins where the line is written: the request
 * converter's failure handler.
 */
package com.dianping.argus;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A failed request is logged, and the line reaches the collector (a debug build's test host). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CodeArgusTest.DebugBuild.class)
public class RequestFailureLogTest extends StandInTest {

    @Test
    public void failedRequestIsLoggedToTheCollector() throws Exception {
        List<RequestResult> results = new ArrayList<RequestResult>();
        // The callback only collects results; the test checks the collector, not what results
        // receives.
        DishSettingModelImpl.getInstance().bizAccountLogin("no-such-token", "", results::add);

        // Blocks until the collector has a line naming bizaccountlogin, reusing the search from
        // CodeArgusTest.
        StandIn.waitFor(() -> CodeArgusTest.logWith("bizaccountlogin") != null);
        JsonObject entry = CodeArgusTest.logWith("bizaccountlogin");
        assertNotNull(entry);
        assertEquals("DPHandlerConverter_onRequestFailed", entry.get("category").getAsString());
    }
}
