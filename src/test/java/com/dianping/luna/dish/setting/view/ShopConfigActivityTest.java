/*
 * Drives the shop configuration hub through its app route, checks its status texts, and checks
 * which screen each row starts. The static helpers below are shared by the other settings tests.
 * open signs in, picks a shop when asked, launches the home screen and waits for its "我的" label
 * before calling reopen. reopen resolves the "shopconfig" route, asserts it maps to
 * ShopConfigActivity and waits for the container. started takes one started intent off the
 * screen's shadow per call, so every click must be followed by exactly one started, and tap chains
 * click, started and launch.
 */
package com.dianping.luna.dish.setting.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop configuration of the merchant with one shop (1001: seed.json's "shopConfigs" gives it
 * service hours 10:00-14:00 and 17:00-21:00 and one reminder phone), opened by its route.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopConfigActivityTest extends StandInTest {

    @Test
    public void showsTheShopsConfigAndOpensItsScreens() throws Exception {
        // Passing -1 skips the shop chooser, because this account has one shop.
        ShopConfigActivity hub = open("lakeside", "lake2026", -1);
        assertEquals("已开启", text(hub, R.id.tv_servict_switch_status));
        assertEquals("已设置", text(hub, R.id.tv_phone_take_order));

        // Click and started alternate: started pops the next recorded intent, so skipping one call
        // would check an earlier intent against the wrong class.
        hub.findViewById(R.id.rl_service_switch).performClick();
        started(hub, ServiceTimeSettingActivity.class);
        hub.findViewById(R.id.rl_setting_phone).performClick();
        started(hub, PhoneConfigActivity.class);
        hub.findViewById(R.id.rl_more_setting).performClick();
        // MoreSettingActivity is launched from the copied intent so that its own rows can be
        // clicked and checked in turn.
        MoreSettingActivity more = StandIn.launch(MoreSettingActivity.class, started(hub, MoreSettingActivity.class));
        more.findViewById(R.id.rl_order_setting).performClick();
        started(more, OrderSettingActivity.class);
        more.findViewById(R.id.dish_setting_container).performClick();
        started(more, DishShowSettingActivity.class);
    }

    /**
     * Signs a merchant in (choosing the shop at index shop when the account has several, -1 when
     * it has one), opens the home screen, which loads the shop's flags, and then the shop
     * configuration, loaded.
     */
    static ShopConfigActivity open(String login, String password, int shop) throws Exception {
        Intent home = StandIn.signIn(login, password);
        // Only multi-shop accounts pass through the chooser; the item click passes shop as both
        // the position and the id.
        if (shop >= 0) {
            ChooseShopActivity choose = StandIn.launch(ChooseShopActivity.class, home);
            ListView shops = choose.findViewById(R.id.shop_list);
            shops.performItemClick(shops.getChildAt(shop), shop, shop);
            // peekNextStartedActivity leaves the intent queued while waiting, so the
            // getNextStartedActivity call below can still take it as the home intent.
            StandIn.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
            home = shadowOf(choose).getNextStartedActivity();
        }
        MainActivity main = StandIn.launch(MainActivity.class, home);
        // Waiting for the "我的" text means the home screen has built its tabs before the hub is
        // opened.
        StandIn.waitFor(() -> StandIn.withText(main.getWindow().getDecorView(), "我的") != null);
        return reopen();
    }

    /** The shop configuration opened again from its route, loaded from the server. */
    static ShopConfigActivity reopen() throws Exception {
        Intent open = new AppUrl.IntentUrlBuilder("shopconfig").build();
        // Resolving through the package manager checks that the route itself reaches
        // ShopConfigActivity, not only that the class can be launched.
        assertEquals(ShopConfigActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ShopConfigActivity hub = StandIn.launch(ShopConfigActivity.class, open);
        // isShown is true only when the container and all its ancestors are visible and attached,
        // so the wait ends once the screen has revealed it.
        StandIn.waitFor(() -> hub.findViewById(R.id.ll_container).isShown());
        return hub;
    }

    /** The intent the screen started last (a copy), which the app's routes give to cls. */
    static Intent started(Activity from, Class<? extends Activity> cls) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the start after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // a copy: launching sets the component, and a result is matched to the intent as sent
        return new Intent(intent);
    }

    /** Opens the screen the row with id rowId of from leads to. */
    static <T extends Activity> T tap(Activity from, int rowId, Class<T> cls) {
        from.findViewById(rowId).performClick();
        return StandIn.launch(cls, started(from, cls));
    }

    /** Leaves a settings screen by back, which saves, and waits until it closes. */
    static void back(Activity screen) throws Exception {
        // The wait ends once finish has been called, which the save path triggers from
        // onBackPressed.
        screen.onBackPressed();
        StandIn.waitFor(screen::isFinishing);
        assertEquals(true, screen.isFinishing());
    }

    /** Taps the button of the dialog shown last whose text is button (its title may read the same). */
    static void answer(String button) {
        // Requiring a clickable, shown TextView skips a dialog title that reads the same text,
        // because a title is not clickable.
        View view = button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        assertNotNull(button, view);
        view.performClick();
    }

    /**
     * Depth-first search in pre-order: a matching view is returned before its children are
     * searched, the first match in child order wins, and null means no match. contentEquals
     * compares characters, so styled text also matches.
     */
    private static View button(View root, String text) {
        if (root instanceof TextView && root.isClickable() && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = button(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view of the dialog shown last that reads message, or null. */
    static View dialogText(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one in ShadowDialog, so the isShowing check
        // makes a closed dialog count as no match.
        return dialog == null || !dialog.isShowing() ? null : StandIn.withText(dialog.getWindow().getDecorView(), message);
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // The id must name a TextView under root; otherwise the cast or the getText call throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
