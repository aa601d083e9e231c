/*
 * Checks the "我的" settings tab for the chain account's second shop. It covers the account name,
 * the entry labels, the printer status, the app version with its update dot, the shop contact
 * dialog, and the update dialog that starts the download. The order of steps matters: choose the
 * shop, wait until the config service has set UpdateInfo.versionCode to 2, launch the home screen,
 * and then open the tab.
 */
package com.dianping.luna.dish.setting.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.service.UpdateInfo;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.setting.view.ChooseShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends StandInTest {

    @Test
    public void settingsTabShowsTheAccountShopVersionAndEntries() throws Exception {
        // the chain's account works on its second shop, where release 1.1 is already out
        ChooseShopActivity choose = StandIn.launch(ChooseShopActivity.class, StandIn.signIn("lakeside_hq", "chain2026"));
        ListView shops = choose.findViewById(R.id.shop_list);
        shops.performItemClick(shops.getChildAt(1), 1, 1);
        StandIn.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        // The home intent is taken here so that MainActivity is launched only after the config
        // wait below.
        Intent home = shadowOf(choose).getNextStartedActivity();
        // the app asks for its config each time it comes to the foreground
        StandIn.waitFor(() -> {
            // finish() is called on every poll, and the loop stops once UpdateInfo.versionCode
            // reads 2, before the version row is checked.
            ServiceLocator.getInstance().getConfigService().finish();
            return UpdateInfo.versionCode == 2;
        });

        MainActivity main = StandIn.launch(MainActivity.class, home);
        StandIn.openTab(main, "我的");
        View settings = main.findViewById(R.id.setting_content);

        // The account name appears once the tab has loaded, so the entry checks that follow do not
        // race the load.
        StandIn.waitFor(() -> StandIn.withText(settings, "lakeside_hq") != null);
        assertNotNull(StandIn.withText(settings, "lakeside_hq"));
        for (String entry : new String[]{"账号", "消息通知", "打印机", "帮助中心", "意见反馈", "联系业务经理", "联系门店", "版本"}) {
            assertNotNull(entry, StandIn.withText(settings, entry));
        }
        assertEquals("未连接", ((TextView) settings.findViewById(R.id.setting_print_status)).getText().toString());
        // The installed version reads 1.0 while the config reports version code 2, and the red dot
        // is asserted against that state.
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.setting_version_app)).getText().toString());
        assertTrue(settings.findViewById(R.id.setting_version_redDot).isShown());

        // the shop's contact, once the settings are in (a tap before that opens nothing)
        StandIn.waitFor(() -> {
            // The tap is repeated on every poll, because a tap before the settings load opens
            // nothing; the wait ends when the latest dialog shows the manager's line.
            settings.findViewById(R.id.setting_shop).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && StandIn.withText(shown.getWindow().getDecorView(), "店长 陈刚") != null;
        });
        Dialog contact = ShadowDialog.getLatestDialog();
        assertNotNull(StandIn.withText(contact.getWindow().getDecorView(), "店长 陈刚"));
        assertNotNull(StandIn.withText(contact.getWindow().getDecorView(), "057187651002"));
        // The contact dialog is dismissed so that it is no longer showing when the version row is
        // tapped.
        contact.dismiss();

        // the version offers the update, which opens its download
        settings.findViewById(R.id.setting_version).performClick();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("点菜宝 1.1", shadowOf(update).getTitle().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the download intent has been
        // started before it is read.
        ShadowLooper.idleMainLooper();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals("https://download.example/luna/luna-1.1.apk", download.getDataString());
    }
}
