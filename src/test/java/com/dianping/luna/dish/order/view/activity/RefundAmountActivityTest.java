package com.dianping.luna.dish.order.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refunding an amount of D20251216004 (片儿川 18.00 ×2: 36.00 paid), from its page. */
@RunWith(RobolectricTestRunner.class)
public class RefundAmountActivityTest extends StandInTest {

    @Test
    public void refusesMoreThanWasPaidAndRefundsTen() throws Exception {
        OrderDetailActivity detail = OrderDetailActivityTest.openFromList("D20251216004");
        assertEquals("退款", ((TextView) detail.findViewById(R.id.left_btn)).getText().toString());
        detail.findViewById(R.id.left_btn).performClick();
        ShadowActivity.IntentForResult refund = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("luna://refundamount", refund.intent.getDataString());
        // The launch gets a copy, while refund.intent itself is kept unchanged to deliver the
        // result to the page below.
        RefundAmountActivity screen = StandIn.launch(RefundAmountActivity.class, new Intent(refund.intent));
        StandIn.waitFor(() -> screen.findViewById(R.id.refund_amount_input_container).isShown());
        View totals = screen.findViewById(R.id.refund_amount_detail_container);
        // The amount is found through its label: the label's parent row holds the price_amount
        // view, so label and amount must share a parent.
        assertEquals("¥36.00", ((TextView) ((View) StandIn.withText(totals, "实付金额").getParent()).findViewById(R.id.price_amount)).getText().toString());

        // 50.00 is more than was paid: the screen says so and sends nothing
        TextView input = screen.findViewById(R.id.refund_amount_input);
        input.setText("50.00");
        // The tip appears as soon as the text changes, before any save, because 50.00 exceeds
        // 36.00.
        assertTrue(screen.findViewById(R.id.refund_amount_tips).isShown());
        screen.findViewById(R.id.tv_save).performClick();
        assertNotNull(StandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退款金额不能大于实付金额"));
        StandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了").performClick();
        // Dismissing the dialog leaves the screen open, so the same screen and input serve the
        // next tries.
        assertFalse(screen.isFinishing());

        // a lone "." is no amount yet: no tip, and saving asks for more than 0
        input.setText(".");
        // With only a dot the tip stays hidden, yet saving still refuses it, so the live check and
        // the save check treat this input differently.
        assertFalse(screen.findViewById(R.id.refund_amount_tips).isShown());
        screen.findViewById(R.id.tv_save).performClick();
        assertNotNull(StandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退款金额必须大于0"));
        StandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了").performClick();

        input.setText("10.00");
        assertFalse(screen.findViewById(R.id.refund_amount_tips).isShown());
        screen.findViewById(R.id.tv_save).performClick();
        // 10.00 is within the 36.00 paid, so saving goes through and the screen finishes.
        StandIn.waitFor(screen::isFinishing);
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // back on the order's page, which reloads
        shadowOf(detail).receiveResult(refund.intent, Activity.RESULT_OK, null);
        View content = detail.findViewById(R.id.ll_container);
        StandIn.waitFor(() -> StandIn.withText(content, "已退款") != null);
        // 36.00 paid less the 10.00 refunded leaves ¥26.00.
        assertEquals("¥26.00", ((TextView) ((View) StandIn.withText(content, "实付").getParent()).findViewById(R.id.price_amount)).getText().toString());
    }
}
