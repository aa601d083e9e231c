/*
 * Exercises the home screen after a signed-in launch: the server-described tab bar, a web tab's
 * page, the unread badge and the back-key confirmation. Tabs are found by walking the tab layout's
 * view tree for TabItemView instances. The helpers therefore don't depend on how deeply the tabs
 * are nested, and tab order is the depth-first order of that walk.
 */
package com.dianping.luna.dish.main.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.widget.tab.TabItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInTest {

    private MainActivity openHome(Intent home) throws Exception {
        MainActivity main = StandIn.launch(MainActivity.class, home);
        // The tabs come from a server answer, so the home screen counts as open only once at least
        // one tab is in the view tree.
        StandIn.waitFor(() -> tabs(main).size() > 0);
        return main;
    }

    private static List<TabItemView> tabs(MainActivity main) {
        List<TabItemView> tabs = new ArrayList<TabItemView>();
        collectTabs(main.findViewById(R.id.tabLayout), tabs);
        return tabs;
    }

    /**
     * A depth-first walk. A TabItemView is taken whole without looking inside it, any other view
     * group is searched child by child in index order, and plain views are skipped.
     */
    private static void collectTabs(View view, List<TabItemView> tabs) {
        if (view instanceof TabItemView) {
            tabs.add((TabItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTabs(((ViewGroup) view).getChildAt(i), tabs);
            }
        }
    }

    private static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<String>();
        for (TabItemView tab : tabs(main)) {
            titles.add(tab.getTabItem().title);
        }
        return titles;
    }

    @Test
    public void homeShowsTheTabsTheServerNamesInItsOrder() throws Exception {
        MainActivity main = openHome(StandIn.signIn("lakeside", "lake2026"));

        // The list comparison is order-sensitive. The collected view order must equal the server's
        // order.
        assertEquals(Arrays.asList("订单管理", "桌台", "门店管理", "我的"), titles(main));
    }

    @Test
    public void aWebTabLoadsItsUrl() throws Exception {
        MainActivity main = openHome(StandIn.signIn("lakeside", "lake2026"));

        // Index 1 is the second tab. Its web view appears some time after the click, so the lookup
        // is polled rather than done once.
        tabs(main).get(1).performClick();
        StandIn.waitFor(() -> StandIn.find(main.getWindow().getDecorView(), WebView.class) != null);
        assertEquals("https://m.reviews.example/orderdish/m/desk.page?product=dpapp",
                shadowOf(StandIn.find(main.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void unreadMessagesShowAsARedDotOnTheSettingsTab() throws Exception {
        MainActivity main = openHome(StandIn.signIn("lakeside", "lake2026"));

        // The badge text is the unread count, 2, the same count the alert message load returns. It
        // appears only after that load finishes, hence the wait.
        StandIn.waitFor(() -> StandIn.withText(main.findViewById(R.id.tabLayout), "2") != null);
        View badge = StandIn.withText(main.findViewById(R.id.tabLayout), "2");
        assertTrue(badge.isShown());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity main = openHome(StandIn.signIn("lakeside", "lake2026"));

        // Sends back straight to onKeyDown, so the activity's own key handling runs instead of a
        // plain finish.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(main.isFinishing());

        ask.findViewById(R.id.dialog_confirm_button).performClick();
        // Only the dialog's confirm button ends the activity. Right after back, isFinishing was
        // still false.
        assertTrue(main.isFinishing());
    }
}
