package com.dianping.luna.app.mvp.handler;

import android.content.Intent;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.framework.services.account.AccountData;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;
import com.dianping.model.SimpleMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How the app's requests treat the service's status codes: a failure reaches the caller with its
 * message, and a login the server no longer knows logs the app out to the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class MapiResponsePresenterTest extends StandInTest {

    @Test
    public void failureAnswerReachesTheCallerWithItsMessage() throws Exception {
        List<RequestResult> results = new ArrayList<RequestResult>();
        // A token the server does not know makes the call fail; the list collects every
        // RequestResult in order.
        DishSettingModelImpl.getInstance().bizAccountLogin("no-such-token", "", results::add);

        // Exactly two results are expected: the start, then the failure.
        StandIn.waitFor(() -> results.size() == 2);
        assertEquals(RequestStatus.STARTED, results.get(0).getStatus());
        assertEquals(RequestStatus.FAILED, results.get(1).getStatus());
        assertEquals("登录已失效，请重新登录", ((SimpleMsg) results.get(1).getData()).getMessage());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginTheServerNoLongerKnowsLogsOutToTheGuide() throws Exception {
        MainActivity main = StandIn.launch(MainActivity.class, StandIn.signIn("lakeside", "lake2026"));
        // the home screen's own alert check, sent once its tabs show, would replace this test's
        StandIn.waitFor(() -> StandIn.withText(main.getWindow().getDecorView(), "我的") != null);
        // Idling once more lets that check's work run before the token is swapped.
        ShadowLooper.idleMainLooper();
        AccountData expired = new AccountData();
        expired.token = "expired-token";
        // Replaces the signed-in account with one holding only this token, so the next request
        // carries a token the server rejects.
        ServiceLocator.getInstance().getAccountService().setAccountData(expired);

        List<RequestResult> results = new ArrayList<RequestResult>();
        DishSettingModelImpl.getInstance().loadAlertMsg(results::add);

        StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals("luna://guide", guide.getDataString());
        assertTrue(main.isFinishing());
        // Logging out both finishes the home screen and clears the stored token.
        assertNull(ServiceLocator.getInstance().getAccountService().getToken());
        // the caller hears nothing beyond the start
        assertEquals(1, results.size());
    }
}
