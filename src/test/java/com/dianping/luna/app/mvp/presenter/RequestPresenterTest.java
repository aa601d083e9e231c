/*
 * Checks that loading the alert messages twice in a row keeps only the second load alive. The
 * second callback ends with a success whose unread count is 2, while the first never gets past
 * STARTED.
 */
package com.dianping.luna.app.mvp.presenter;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.dish.order.bean.ODMAlertMsgResp;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestPresenterTest extends StandInTest {

    @Test
    public void aRepeatedRequestReplacesThePendingOne() throws Exception {
        StandIn.signIn("lakeside", "lake2026");
        List<RequestResult> first = new ArrayList<RequestResult>();
        List<RequestResult> second = new ArrayList<RequestResult>();

        DishSettingModelImpl.getInstance().loadAlertMsg(first::add);
        DishSettingModelImpl.getInstance().loadAlertMsg(second::add);
        // Waits for two results on the second callback, because the assertions read index 1 as the
        // finished answer.
        StandIn.waitFor(() -> second.size() == 2);

        assertEquals(RequestStatus.SUCCESS, second.get(1).getStatus());
        assertEquals(2, ((ODMAlertMsgResp) second.get(1).response).unreadCount.count);
        // the first was aborted: it never hears an answer
        for (RequestResult result : first) {
            // This also holds when the first callback got nothing, since an empty list lets the
            // loop pass without any assertion.
            assertEquals(RequestStatus.STARTED, result.getStatus());
        }
    }
}
