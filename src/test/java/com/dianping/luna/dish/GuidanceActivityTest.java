package com.dianping.luna.dish;

import android.content.Intent;
import android.widget.ListView;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.model.UserProfile;
import com.dianping.luna.app.service.AccountService;
import com.dianping.luna.dish.setting.view.ChooseShopActivity;
import com.meituan.epassport.modules.login.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuidanceActivityTest extends StandInTest {

    private GuidanceActivity guide;

    @Before
    public void openGuide() throws Exception {
        // Builds a fresh guide for each test. setup() runs the activity up to resumed and visible,
        // so the helpers below submit the login from a live screen.
        guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
    }

    private LoginActivity logIn(String login, String password) {
        // Returns the login screen the credentials were entered on, so a test can still inspect it
        // after a failed attempt.
        return StandIn.submitLogin(guide, login, password);
    }

    private Intent waitForNextScreen() throws Exception {
        // The login answer arrives asynchronously, so this polls with peek, which leaves the
        // intent queued, and then takes it with get. A second get would return null.
        StandIn.waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void merchantWithOneShopLogsInAndGoesHome() throws Exception {
        logIn("lakeside", "lake2026");

        assertEquals("luna://home", waitForNextScreen().getDataString());
        AccountService account = (AccountService) ServiceLocator.getInstance().getAccountService();
        UserProfile profile = account.getUserProfile();
        assertEquals(1001, account.getUserId());
        assertEquals("湖畔小馆(西湖店)", profile.curShopName);
        assertEquals("lakeside", profile.userName);

        // a new start now goes from the splash straight home
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Moves the main looper one second ahead, which covers the splash delay, so the splash has
        // already started its next screen when it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("luna://home", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void chainAccountChoosesItsShopThenGoesHome() throws Exception {
        logIn("lakeside_hq", "chain2026");

        Intent next = waitForNextScreen();
        assertEquals("luna://chooseshop", next.getDataString());
        // no shop is chosen yet, so nothing is stored
        assertNull(ServiceLocator.getInstance().getAccountService().getToken());

        // Launches the chooser from the exact intent the guide started, as the system would, so it
        // gets whatever the login passed in it.
        ChooseShopActivity choose = StandIn.launch(ChooseShopActivity.class, next);
        ListView shops = choose.findViewById(R.id.shop_list);
        assertEquals(2, shops.getAdapter().getCount());
        // Clicks the second of the two shops (position 1). That shop's user id, 1002, and its
        // branch name are what the account holds afterwards.
        shops.performItemClick(shops.getChildAt(1), 1, 1);

        StandIn.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        assertEquals("luna://home", shadowOf(choose).getNextStartedActivity().getDataString());
        AccountService account = (AccountService) ServiceLocator.getInstance().getAccountService();
        assertEquals(1002, account.getUserId());
        assertEquals("湖畔小馆(滨江店)", account.getUserProfile().curShopName);
    }

    @Test
    public void wrongPasswordShowsTheSdkErrorAndStays() throws Exception {
        LoginActivity screen = logIn("lakeside", "wrong-password");

        StandIn.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A null next intent shows the guide started no screen after the failed login.
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertNull(ServiceLocator.getInstance().getAccountService().getToken());
    }

    @Test
    public void emptyPasswordIsRefusedByTheScreen() throws Exception {
        LoginActivity screen = logIn("lakeside", "");

        // The disabled state is read right away with no wait, because the screen refuses an empty
        // password on the view itself.
        assertFalse(screen.findViewById(com.meituan.epassport.R.id.biz_login_btn_account).isEnabled());
    }
}
