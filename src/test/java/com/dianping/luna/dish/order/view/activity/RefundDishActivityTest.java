package com.dianping.luna.dish.order.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.order.view.widget.RefundDishItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refunding dishes of D20251216003 (龙井虾仁 92.00, 米饭 2.00 ×3; 98.00), from its page. */
@RunWith(RobolectricTestRunner.class)
public class RefundDishActivityTest extends StandInTest {

    @Test
    public void refundsTwoBowlsOfRiceAndThePageShowsTheNewAmounts() throws Exception {
        OrderDetailActivity detail = OrderDetailActivityTest.openFromList("D20251216003");
        detail.findViewById(R.id.left_btn).performClick();
        ShadowActivity.IntentForResult refund = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("luna://dishrefund", refund.intent.getDataString());
        RefundDishActivity screen = StandIn.launch(RefundDishActivity.class, new Intent(refund.intent));
        View dishes = screen.findViewById(R.id.ll_container);
        // The dish rows arrive after a load, so the test waits for the rice label before touching
        // it.
        StandIn.waitFor(() -> StandIn.withText(dishes, "米饭") != null);

        View rice = StandIn.withText(dishes, "米饭");
        // Climbs from the label to its RefundDishItemView, so the add button and count used are
        // that row's own and not another row's with the same id.
        while (!(rice instanceof RefundDishItemView)) {
            rice = (View) rice.getParent();
        }
        // Two taps raise the rice count from 0 to 2, and the amount field follows: 2 × 2.00 =
        // 4.00.
        rice.findViewById(R.id.add_btn).performClick();
        rice.findViewById(R.id.add_btn).performClick();
        assertEquals("2", ((TextView) rice.findViewById(R.id.tv_refund_count)).getText().toString());
        assertEquals("4.00", ((TextView) screen.findViewById(R.id.et_amount_input)).getText().toString());

        screen.findViewById(R.id.refundorder).performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirmation states both the count and the total: 2 portions, 4.00.
        assertTrue(StandIn.withText(confirm, "退菜2份，共4.00元") != null);
        StandIn.withText(confirm, "确定").performClick();
        StandIn.waitFor(screen::isFinishing);
        assertEquals("退菜成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // back on the order's page, which reloads
        shadowOf(detail).receiveResult(refund.intent, Activity.RESULT_OK, null);
        View content = detail.findViewById(R.id.ll_container);
        StandIn.waitFor(() -> StandIn.withText(content, "已退款") != null);
        assertEquals("¥4.00", amount(content, "已退款"));
        // 98.00 paid less the 4.00 refunded gives ¥94.00 on the paid line.
        assertEquals("¥94.00", amount(content, "实付"));
        assertEquals("退款金额: ¥4.00", ((TextView) content.findViewById(R.id.tv_bottom_right_value)).getText().toString());
    }

    @Test
    public void theServerRefusesAnAmountOverWhatWasPaid() throws Exception {
        OrderDetailActivity detail = OrderDetailActivityTest.openFromList("D20251216003");
        detail.findViewById(R.id.left_btn).performClick();
        // Unlike the first test, the recorded intent is launched directly, without copying.
        RefundDishActivity screen = StandIn.launch(RefundDishActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        View dishes = screen.findViewById(R.id.ll_container);
        StandIn.waitFor(() -> StandIn.withText(dishes, "米饭") != null);
        View rice = StandIn.withText(dishes, "米饭");
        while (!(rice instanceof RefundDishItemView)) {
            rice = (View) rice.getParent();
        }
        // One portion is picked so there is something to refund; the typed amount then replaces
        // the 2.00 the screen filled in.
        rice.findViewById(R.id.add_btn).performClick();

        // the merchant types more than the customer paid (98.00, less what was refunded)
        ((TextView) screen.findViewById(R.id.et_amount_input)).setText("120");
        screen.findViewById(R.id.refundorder).performClick();
        StandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        StandIn.waitFor(() -> StandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退菜失败") != null);
        // The message is searched among all texts of the dialog, so its place in the layout does
        // not matter; the joined texts become the failure message if it is missing.
        String said = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(said, said.contains("退款金额不能大于实付金额"));
        assertTrue(!screen.isFinishing());
    }

    /** The texts a view shows, one a line. */
    private static String texts(View view) {
        // A TextView ends the descent. Other views add text only if they are groups, whose
        // children are visited in order, depth first.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static String amount(View content, String title) {
        // The amount is the price_amount view inside the label's parent; a missing label makes
        // withText return null, and getParent then fails.
        View line = (View) StandIn.withText(content, title).getParent();
        return ((TextView) line.findViewById(R.id.price_amount)).getText().toString();
    }
}
