/*
 * Appends the rows of a refund view to a vertical container. Each refund order gets a header with
 * its title and time, then one RefundDishItemView per dish that RefundCalculator.buildRefundItems
 * derives from that order. Every dish placed on screen is also added to the static
 * RefundCalculator.refundItems list, so the list and the container grow together. createDivider
 * supplies the thin separators between dishes of one order.
 */
package com.dianping.luna.dish.order.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.luna.R;
import com.dianping.luna.dish.order.bean.RefundOrder;
import com.dianping.luna.dish.order.model.RefundCalculator;
import com.dianping.luna.dish.order.model.entity.DishCartItem;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class RefundOrderListBuilder {
	public static ChangeQuickRedirect changeQuickRedirect;
	
    /**
     * refundOrders must be non-null because its length is read first; an empty array adds nothing.
     * Views are only appended, never cleared, so calling this twice on the same container
     * duplicates both the rows and the refundItems entries.
     */
    public static void fillRefundOrders(Context context, LinearLayout llContainer, RefundOrder[] refundOrders){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, llContainer, refundOrders}, null, changeQuickRedirect, true, 1584)){
            PatchProxy.accessDispatchVoid(new Object[]{context, llContainer, refundOrders}, null, changeQuickRedirect, true, 1584);
        }else{
            final int firstNum = refundOrders.length;
            for (int index = 0; index < firstNum; index++) {
                RelativeLayout subOrderHeader = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_detail_dish_header, null);
                TextView orderType = (TextView) subOrderHeader.findViewById(R.id.tv_order_type);
                TextView orderTime = (TextView) subOrderHeader.findViewById(R.id.tv_order_time);

                RefundOrder subOrder = refundOrders[index];
                String orderTypeStr = refundOrders[index].orderTitle;
                String orderTimeStr = refundOrders[index].subOrderTime;
                // A null or empty title or time is turned into an empty string before setText.
                orderType.setText(TextUtils.isEmpty(orderTypeStr) ? "" : orderTypeStr);
                orderTime.setText(TextUtils.isEmpty(orderTimeStr) ? "" : orderTimeStr);
                llContainer.addView(subOrderHeader);

                // RefundCalculator receives both the order's position and the order itself when
                // building the dish list.
                ArrayList<DishCartItem> dishesList = RefundCalculator.buildRefundItems(index, refundOrders[index]);
                final int secondNum = dishesList.size();
                for (int j = 0; j < secondNum; j++) {
                    RefundDishItemView dishView = (RefundDishItemView) LayoutInflater.from(context).inflate(R.layout.layout_order_dish_refund_item, null);
                    dishView.setGravity(15);
                    dishView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    DishCartItem dishItem = dishesList.get(j);
                    dishView.bindDish(dishItem, j == refundOrders.length - 1);
                    // Adds the bound dish to the shared refund list in the same order the views
                    // are added to the container.
                    RefundCalculator.refundItems.add(dishItem);
                    llContainer.addView(dishView);

                    // Between dishes a 1px divider is added. After the last dish of an order, a
                    // zero-height view with the same left and top margins plus a bottom margin is
                    // added instead. Example: an order with three dishes gives dish, divider,
                    // dish, divider, dish, spacer.
                    if(j != secondNum - 1){
                        llContainer.addView(createDivider(context));
                    }else{
                        View divider = new View(context, null);
                        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                        divider.setBackgroundColor(context.getResources().getColor(R.color.divider));
                        // The left and top margins are converted from 15dp, but the bottom margin
                        // of 15 is applied as raw pixels.
                        dp.setMargins(DisplayUtil.dpToPx(context, 15.0F), DisplayUtil.dpToPx(context, 15.0F), 0, 15);
                        divider.setLayoutParams(dp);
                        llContainer.addView(divider);
                    }
                }
            }		
        }
    }
    
    /**
     * Builds a full-width, 1px-high view in the divider colour, inset 15dp on the left and 15dp
     * from the row above.
     */
    private static View createDivider(Context context){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 1585)){
            return (View)PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 1585);
        }else{
            View divider = new View(context, null);
            LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            divider.setBackgroundColor(context.getResources().getColor(R.color.divider));
            dp.setMargins(DisplayUtil.dpToPx(context, 15.0F), DisplayUtil.dpToPx(context, 15.0F), 0, 0);
            divider.setLayoutParams(dp);
            return divider;
        }
    }
}
