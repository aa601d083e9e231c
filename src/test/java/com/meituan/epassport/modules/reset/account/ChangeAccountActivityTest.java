/*
 * Renames the signed-in account lakeside through modifyAccount. The host account screen gets
 * ChangeAccountActivity, which shows the old login, takes a new one and finishes. Afterwards the
 * SDK reports the new login, and the new name signs in with the unchanged password.
 */
package com.meituan.epassport.modules.reset.account;

import android.widget.TextView;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.setting.view.AccountActivity;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.meituan.epassport.Passport.nextScreen;
import static com.meituan.epassport.Passport.tap;
import static com.meituan.epassport.Passport.type;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChangeAccountActivityTest extends StandInTest {

    @Test
    public void modifyAccountRenamesAndTheNewNameLogsIn() throws Exception {
        StandIn.signIn("lakeside", "lake2026");
        AccountActivity host = StandIn.launch(AccountActivity.class, new AppUrl.IntentUrlBuilder("shopaccount").build());
        EPassportSDK.getInstance().modifyAccount(host);
        ChangeAccountActivity rename = StandIn.launch(ChangeAccountActivity.class, nextScreen(host));
        // The label joins a fixed prefix with the current login, so it must be exactly the prefix
        // followed by lakeside.
        assertEquals("原账号: lakeside", ((TextView) rename.findViewById(R.id.origin_account)).getText().toString());

        type(rename, R.id.user_account, "lakeside_west");
        tap(rename, R.id.complete_button);
        // Finishing is the only sign waited for; the checks below rely on the rename being saved
        // by then.
        StandIn.waitFor(rename::isFinishing);

        // Read after finishing: the SDK's stored login must already be the new name.
        assertEquals("lakeside_west", EPassportSDK.getInstance().getLogin(rename));
        // The password is not touched by a rename, so the original one still works under the new
        // name.
        assertEquals("luna://home", StandIn.signIn("lakeside_west", "lake2026").getDataString());
    }
}
