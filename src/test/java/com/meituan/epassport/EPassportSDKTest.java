/*
 * Checks logout from the shop account screen: after sign-in the SDK holds a token, and tapping
 * logout and confirming the dialog must open the guide screen and clear the token. Both the SDK
 * and the app's account service must end up with no token.
 */
package com.meituan.epassport;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.setting.view.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class EPassportSDKTest extends StandInTest {

    @Test
    public void logoutFromTheShopAccountScreenClearsTheTokenAndOpensTheGuide() throws Exception {
        StandIn.signIn("lakeside", "lake2026");
        AccountActivity account = StandIn.launch(AccountActivity.class, new AppUrl.IntentUrlBuilder("shopaccount").build());
        // Sign-in gives the SDK a token before logout.
        assertNotNull(EPassportSDK.getInstance().getToken(account));

        Passport.tap(account, com.dianping.luna.R.id.account_logout_btn);
        // Logout asks for confirmation first; the confirm button in the latest dialog finishes it.
        ShadowDialog.getLatestDialog().findViewById(com.dianping.luna.R.id.dialog_confirm_button).performClick();

        assertEquals("luna://guide", Passport.nextScreen(account).getDataString());
        // The SDK answers an empty string after logout, while the app's account service answers
        // null.
        assertEquals("", EPassportSDK.getInstance().getToken(account));
        assertNull(ServiceLocator.getInstance().getAccountService().getToken());
    }
}
