package com.dianping.holybase.util;

import com.dianping.apache.http.NameValuePair;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.service.RequestHeaderProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The union id: fetched once on a fresh install, kept, and sent again on the next start. */
@RunWith(RobolectricTestRunner.class)
public class UnionIdManagerTest extends StandInTest {

    @Test
    public void freshInstallFetchesTheIdOnceAndKeepsIt() throws Exception {
        List<String> sent = StandIn.server().accounts.unionIdsSent;
        // getUnionId stays empty until the fetch answers, so its value marks the end of the first
        // sync.
        StandIn.waitFor(() -> !UnionIdManager.getInstance().getUnionId().isEmpty());
        String unionId = UnionIdManager.getInstance().getUnionId();
        assertEquals(1, Collections.frequency(sent, ""));

        // later requests carry it
        boolean carried = false;
        for (NameValuePair header : new RequestHeaderProvider(RuntimeEnvironment.getApplication()).getHeaders()) {
            // The flag is ORed, so a single matching header anywhere in the list is enough.
            carried |= header.getName().equals("pragma-unionid") && header.getValue().equals(unionId);
        }
        assertTrue(carried);

        // the next start's sync sends the stored id, not an empty one
        com.meituan.android.common.unionid.UnionIdManager.getInstance(RuntimeEnvironment.getApplication())
                .addListener(id -> { });
        StandIn.waitFor(() -> sent.contains(unionId));
        // waitFor returns quietly on timeout, so the condition is asserted again here.
        assertTrue(sent.contains(unionId));
        assertEquals(1, Collections.frequency(sent, ""));
    }
}
