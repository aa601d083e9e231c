/*
 * Checks shop switching for a chain account. After choosing its first shop at sign-in, the account
 * switches to the second shop from a plain chooseshop URL. Afterwards the account service must
 * keep its token, user name and two-shop list, and only the current shop changes. The account
 * service comes from the ServiceLocator singleton, so both launches act on the same account state.
 */
package com.dianping.luna.dish.setting.view;

import android.content.Intent;
import android.widget.ListView;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.model.UserProfile;
import com.dianping.luna.app.service.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChooseShopActivityTest extends StandInTest {

    private static void choose(ChooseShopActivity screen, int index) throws Exception {
        ListView shops = screen.findViewById(R.id.shop_list);
        // Passes index as view position and id; getChildAt counts only laid-out rows, so the row
        // must be on screen.
        shops.performItemClick(shops.getChildAt(index), index, index);
        // Choosing a shop finishes the screen, so the wait ends once the choice has been applied.
        StandIn.waitFor(screen::isFinishing);
    }

    @Test
    public void switchingShopKeepsTheLoginAndTheRestOfTheProfile() throws Exception {
        Intent chooseAtLogin = StandIn.signIn("lakeside_hq", "chain2026");
        choose(StandIn.launch(ChooseShopActivity.class, chooseAtLogin), 0);
        AccountService account = (AccountService) ServiceLocator.getInstance().getAccountService();
        String token = account.getToken();
        // After the first choice, the user id equals the first shop's id, 1001; after the switch
        // it is 1002.
        assertEquals(1001, account.getUserId());

        // the account page switches shops with no login info: only the shop changes
        ChooseShopActivity switcher = StandIn.launch(ChooseShopActivity.class, new AppUrl.IntentUrlBuilder("chooseshop").build());
        choose(switcher, 1);

        assertTrue(switcher.isFinishing());
        UserProfile profile = account.getUserProfile();
        assertEquals(1002, account.getUserId());
        assertEquals("湖畔小馆(滨江店)", profile.curShopName);
        // The token captured before the switch must be unchanged.
        assertEquals(token, account.getToken());
        assertEquals("lakeside_hq", profile.userName);
        assertEquals(2, profile.shopInfos.length);
    }
}
