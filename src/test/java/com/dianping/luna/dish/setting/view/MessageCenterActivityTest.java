/*
 * Drives the message centre end to end under Robolectric: the shop's merchant signs in, the
 * settings tab's bell is tapped, the newest message is opened, and the test checks that reading it
 * changes the list, the server's count and the bell badge. Robolectric records started activities
 * but never runs them, so each intent is taken from the shadow of the activity that fired it and
 * launched through StandIn.launch. Results are handed back by hand with receiveResult. unreadCount
 * asks the server directly through the settings model, so the count is checked apart from any
 * screen.
 */
package com.dianping.luna.dish.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.order.bean.ODMAlertMsgResp;
import com.dianping.luna.dish.order.bean.ODMsgItem;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message centre of the merchant with one shop (1001: seed.json gives it three messages, the
 * two newest unread), opened from the bell on the settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest extends StandInTest {

    @Test
    public void listsTheShopsMessagesAndReadingOneLowersTheUnreadCount() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                StandIn.signIn("lakeside", "lake2026")).setup();
        MainActivity main = home.get();
        StandIn.openTab(main, "我的");
        View bell = main.findViewById(R.id.toolbar_right);
        // The badge is looked for among the bell's siblings. The count loads asynchronously, so
        // the test waits for "2", the two unread messages, before tapping.
        StandIn.waitFor(() -> StandIn.withText((View) bell.getParent(), "2") != null);

        // the bell opens the message centre
        bell.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("luna://messagecenter", open.getDataString());
        // Resolving through the package manager checks that the manifest maps this URL to
        // MessageCenterActivity, which launching the class directly would not prove.
        assertEquals(MessageCenterActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // Pausing here pairs with home.resume() below, so the last badge check covers the main
        // screen coming back to the foreground.
        home.pause();
        MessageCenterActivity centre = StandIn.launch(MessageCenterActivity.class, open);
        StandIn.waitFor(() -> StandIn.find(centre.getWindow().getDecorView(), ListView.class) != null);
        ListView list = StandIn.find(centre.getWindow().getDecorView(), ListView.class);
        // The rows load asynchronously. Counting the wrapped adapter leaves header views out of
        // the count.
        StandIn.waitFor(() -> messages(list).getCount() == 3);
        assertEquals(3, messages(list).getCount());
        String[] titles = {"年末对账提醒", "新版打印模板上线", "欢迎使用"};
        // Messages come newest first; isNew is 1 for unread and 0 for read.
        int[] isNew = {1, 1, 0};
        for (int i = 0; i < 3; i++) {
            ODMsgItem message = (ODMsgItem) messages(list).getItem(i);
            assertEquals(titles[i], message.title);
            assertEquals(isNew[i], message.isNew);
            assertNotNull(StandIn.withText(list, titles[i]));
        }

        // the newest, unread, opens in its page, which marks it read
        int first = list.getHeaderViewsCount();
        // getChildAt counts only visible children, while list positions include headers. The
        // adapter index is therefore turned into a child index, e.g. one header and no scrolling
        // gives child 1.
        View row = list.getChildAt(first - list.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread_dot).getVisibility());
        // The position passed here counts headers, the same as `first`, so it selects message 0 of
        // the wrapped adapter.
        list.performItemClick(row, first, 0);
        ShadowActivity.IntentForResult started = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals("luna://messagedetail", started.intent.getDataString());
        assertEquals(MsgDetailActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);
        MsgDetailActivity detail = StandIn.launch(MsgDetailActivity.class, new Intent(started.intent));
        assertEquals("年末对账提醒", text(detail, R.id.tv_msg_title));
        assertEquals("请在月底前核对本月账单。", text(detail, R.id.tv_content));
        // The expected time is formatted with the JVM's default zone, the same way the screen
        // formats it, so the check holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1765846800000L)), text(detail, R.id.tv_msg_time));

        // Opening the detail page marks the message read on the server. That request is
        // asynchronous, so the test polls until the count drops from 2 to 1.
        StandIn.waitFor(() -> unreadCount() == 1);
        assertEquals(1, unreadCount());

        // back in the list the message shows read, and back on the tab the bell counts one
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The centre's onActivityResult gets the detail page's result here; without it the row
        // would keep its unread state.
        shadowOf(centre).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // The item is read as unread=0 straight from the same adapter, so the list was updated in
        // place and not reloaded.
        assertEquals(0, ((ODMsgItem) messages(list).getItem(0)).isNew);
        home.resume();
        StandIn.waitFor(() -> StandIn.withText((View) bell.getParent(), "1") != null);
        assertNotNull(StandIn.withText((View) bell.getParent(), "1"));
    }

    /** The shop's unread count as the server gives it now. */
    private static int unreadCount() throws Exception {
        // A one-element array lets the callback lambda store the result.
        RequestResult[] answer = new RequestResult[1];
        DishSettingModelImpl.getInstance().loadAlertMsg(result -> {
            // The callback first reports STARTED. Every later status, success or not, ends the
            // wait below.
            if (result.getStatus() != RequestStatus.STARTED) {
                answer[0] = result;
            }
        });
        StandIn.waitFor(() -> answer[0] != null);
        return ((ODMAlertMsgResp) answer[0].response).unreadCount.count;
    }

    private static android.widget.ListAdapter messages(ListView list) {
        // The list has header views, so its adapter is a HeaderViewListAdapter. The wrapped
        // adapter's position 0 is the first message.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
