/*
 * Chooses the chain account's second shop, opens the message centre by its route, and checks
 * paging and deletion. The list carries header and footer views, so messages unwraps the
 * HeaderViewListAdapter to count only messages. The first page holds 10; the footer's "加载更多" loads
 * the remaining 2 and then hides. A long press followed by delete drops the newest message, and a
 * fresh open from the server shows the same new first message.
 */
package com.dianping.luna.dish.setting.view.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.order.bean.ODMsgItem;
import com.dianping.luna.dish.setting.view.ChooseShopActivity;
import com.dianping.luna.dish.setting.view.MessageCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message centre of shop 1002 (the chain's second shop), which has 12 messages: two pages. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterFragmentTest extends StandInTest {

    @Test
    public void loadsTheNextPageAndDeletesAMessage() throws Exception {
        ChooseShopActivity choose = StandIn.launch(ChooseShopActivity.class, StandIn.signIn("lakeside_hq", "chain2026"));
        ListView shops = choose.findViewById(R.id.shop_list);
        shops.performItemClick(shops.getChildAt(1), 1, 1);
        // Waiting until the chooser starts its next screen means the shop choice is complete
        // before the centre opens.
        StandIn.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);

        ListView list = open();
        assertEquals(10, messages(list).getCount());
        // the footer, the row after the messages, offers the next page
        TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        assertEquals("加载更多", more.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The second page brings the count from 10 to 12.
        StandIn.waitFor(() -> messages(list).getCount() == 12);
        // Index 11 is the last message on the second page.
        assertEquals("第41周经营周报", ((ODMsgItem) messages(list).getItem(11)).title);
        assertEquals(View.GONE, more.getVisibility());

        // a long press on the newest (the list hands it to its item long-click listener) offers to delete it
        int first = list.getHeaderViewsCount();
        // Positions in the wrapped list include headers, so the first message sits at
        // getHeaderViewsCount(). Subtracting the first visible position gives its child index, and
        // 0 is passed as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(first - list.getFirstVisiblePosition()), first, 0);
        Dialog delete = ShadowDialog.getLatestDialog();
        StandIn.withText(delete.getWindow().getDecorView(), list.getContext().getString(R.string.message_delete)).performClick();
        // Deleting one message leaves 12 - 1 = 11.
        StandIn.waitFor(() -> messages(list).getCount() == 11);
        assertEquals("第51周经营周报", ((ODMsgItem) messages(list).getItem(0)).title);
        // open() launches a new centre that reloads from the server, so this checks that the
        // deletion was stored, not only removed from the list.
        assertEquals("第51周经营周报", ((ODMsgItem) messages(open()).getItem(0)).title);
    }

    /** The message centre opened as the settings bell opens it, with its first page. */
    private static ListView open() throws Exception {
        MessageCenterActivity centre = StandIn.launch(MessageCenterActivity.class, new AppUrl.IntentUrlBuilder("messagecenter").build());
        // find returns null until the list exists, and the wait also needs at least one message
        // loaded.
        StandIn.waitFor(() -> {
            ListView list = StandIn.find(centre.getWindow().getDecorView(), ListView.class);
            return list != null && messages(list).getCount() > 0;
        });
        return StandIn.find(centre.getWindow().getDecorView(), ListView.class);
    }

    private static ListAdapter messages(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
