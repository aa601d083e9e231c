/*
 * Builds an order's dish list as views appended one after another to a vertical LinearLayout, so
 * the order of calls is the on-screen order. fillOrderDetails uses the current order's single
 * group when present, otherwise the array of change records. For each group it adds a header, one
 * row per dish and one indented line per package entry. The current order then gets a price list
 * and remark through addExtraInfo. Change records instead get a remark and, for type 1, refund
 * details through addRemarkAndRefund. addDivider and createDivider supply the 10dp section gaps
 * and the 1px lines between these blocks.
 */
package com.dianping.luna.dish.order.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.widget.TagsView;
import com.dianping.luna.dish.order.bean.ODMDishItem;
import com.dianping.luna.dish.order.bean.ODMOrderChangeInfo;
import com.dianping.luna.dish.order.bean.ODMOrderDetail;
import com.dianping.luna.dish.order.bean.ODMOrderGroupInfoItem;
import com.dianping.luna.dish.order.bean.ODMOrderHintLabel;
import com.dianping.luna.dish.order.bean.ODMPriceItem;
import com.dianping.luna.dish.order.model.entity.HintLabel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OrderDishViewHelper {
    /**
     * Shared by every method here. When it is set and PatchProxy reports support, the method is
     * handed to PatchProxy and its own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * 填充点餐组件
     *
     * @param container 容器
     * @param current   当前订单数据
     */
    public static void fillOrderDetails(Context context, LinearLayout container, ODMOrderDetail current, ODMOrderChangeInfo[] groupInfoItems) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, container, current, groupInfoItems}, null, patchRedirect, true, 1595)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, container, current, groupInfoItems}, null, patchRedirect, true, 1595);
        } else {
            ODMOrderGroupInfoItem[] visibleItems;
            // Chooses the block added after each group: prices and remark for the current order,
            // or remark and refund for change records.
            boolean isCurrent = false;

            // current.detail takes priority over groupInfoItems. The change-record array is used
            // as an ODMOrderGroupInfoItem[], which the language allows only because
            // ODMOrderChangeInfo is a subtype, and the cast in addRemarkAndRefund depends on that.
            if (current != null && current.detail != null) {
                visibleItems = new ODMOrderGroupInfoItem[1];
                visibleItems[0] = current.detail;
                isCurrent = true;

                OrderDishViewHelper.addDivider(context, container);
            } else {
                if (groupInfoItems != null) {
                    visibleItems = groupInfoItems;
                    // The leading divider is added only when there is at least one record; with an
                    // empty array the loop below runs zero times.
                    if (!CollectionUtils.isEmpty(visibleItems)) {
                        OrderDishViewHelper.addDivider(context, container);
                    }
                } else {
                    visibleItems = null;
                }
            }

            // With neither source, nothing at all is added, not even a divider.
            if (visibleItems == null) {
                return;
            }

            for (ODMOrderGroupInfoItem orderItem : visibleItems) {
                String orderTitle = orderItem.orderTitle;
                String orderCreateTime = orderItem.orderCreateTime;

                //添加头
                final RelativeLayout dishOrderHeader = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_dish_header, null);
                // The header is a fixed 50dp high and spans the container's width.
                dishOrderHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context.getApplicationContext(), 50)));
                dishOrderHeader.setGravity(RelativeLayout.CENTER_VERTICAL);
                TextView tv_order_type = (TextView) dishOrderHeader.findViewById(R.id.tv_order_type);
                TextView tv_order_time = (TextView) dishOrderHeader.findViewById(R.id.tv_order_time);
                // A null or empty title or time is shown as an empty string.
                tv_order_type.setText(TextUtils.isEmpty(orderTitle) ? "" : orderTitle);
                tv_order_time.setText(TextUtils.isEmpty(orderCreateTime) ? "" : orderCreateTime);
                container.addView(dishOrderHeader);

                //添加菜单
                ODMDishItem[] dishes = orderItem.dishes;
                // dishes is iterated directly, so every group must carry a non-null array, though
                // it may be empty.
                for (int i = 0; i < dishes.length; i++) {
                    ODMDishItem dishItem = dishes[i];
                    LinearLayout dishItemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_dish_detail, null);
                    dishItemView.setGravity(RelativeLayout.CENTER_VERTICAL);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dishItemView.setLayoutParams(layoutParams);
                    TextView tv_dish_name = (TextView) dishItemView.findViewById(R.id.tv_dish_name);
                    TextView tv_dish_count = (TextView) dishItemView.findViewById(R.id.tv_dish_count);
                    TextView tv_dish_amount = (TextView) dishItemView.findViewById(R.id.tv_dish_amount);
                    TagsView tagsView = (TagsView) dishItemView.findViewById(R.id.tagview_dish);

                    // The tag appears only when the label has both a color and a title. The
                    // label's own color is not applied: the text is always white ("#ffffffff") at
                    // size 10, on the shared border drawable.
                    if (dishItem.hintLabel != null && !TextUtils.isEmpty(dishItem.hintLabel.color) && !TextUtils.isEmpty(dishItem.hintLabel.title)) {
                        HintLabel newLabel = new HintLabel();
                        newLabel.setColor("#ffffffff");
                        newLabel.setSize(10);
                        newLabel.setText(dishItem.hintLabel.title);
                        newLabel.setIcon((GradientDrawable) context.getResources().getDrawable(R.drawable.tags_rectangle_bg_border));
                        tagsView.setTag(newLabel, 0.0f);
                        tagsView.setVisibility(View.VISIBLE);
                    }

                    String nameWithLabel = dishItem.dishName;
                    String totalPrice = dishItem.totalCurrentPrice;
                    int dishCount = dishItem.dishCount;
                    ODMOrderHintLabel hintLabel = dishItem.hintLabel;
                    int isWeight = dishItem.dishType;
                    int isRefund = dishItem.isRefund;

                    tv_dish_name.setText(nameWithLabel);
                    // A count of 0 or less hides the "×n" text with INVISIBLE, which keeps its
                    // layout space.
                    if (dishCount > 0) {
                        tv_dish_count.setText("×" + dishCount);
                        tv_dish_count.setVisibility(View.VISIBLE);
                    } else {
                        tv_dish_count.setVisibility(View.INVISIBLE);
                    }

                    tv_dish_amount.setText(totalPrice);
                    // Every dish row gets 15/10/15/0 dp padding. The last dish of a group with no
                    // package lines gets 15dp at the bottom instead, which closes the group.
                    dishItemView.setPadding(DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 15), 0);

                    if (i == dishes.length - 1 && CollectionUtils.isEmpty(dishItem.packageDishes)) {
                        dishItemView.setPadding(DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 15));
                    }

                    container.addView(dishItemView);

                    //添加菜单规格
                    String[] packageDishes = dishItem.packageDishes;
                    if (!CollectionUtils.isEmpty(packageDishes)) {
                        for (int j = 0; j < packageDishes.length; j++) {
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            TextView childView = new TextView(context);
                            childView.setTextSize(14);
                            childView.setBackgroundColor(context.getResources().getColor(R.color.white));
                            childView.setTextColor(context.getResources().getColor(R.color.text_999999));
                            childView.setText(packageDishes[j]);
                            // Package lines are indented 25dp, with 18dp bottom padding only on
                            // the last line of the last dish. Example: with two dishes where the
                            // second has three entries, only entry j=2 of dish i=1 gets 18dp.
                            childView.setPadding(DisplayUtil.dpToPx(context, 25), DisplayUtil.dpToPx(context, 10), 0, DisplayUtil.dpToPx(context, isLastItemAndSpec(dishes, i, packageDishes, j) ? 18 : 0));
                            container.addView(childView);
                        }
                    }
                }

                if (!isCurrent) {
                    // The same item fills both parameters: the first is checked for change-record
                    // data, and the remark is read from the second.
                    OrderDishViewHelper.addRemarkAndRefund(context, container, orderItem, orderItem);
                }

                // isCurrent means a one-element array, so this divider and the price/remark block
                // are added exactly once.
                if (isCurrent) {
                    OrderDishViewHelper.addDivider(context, container);
                    OrderDishViewHelper.addExtraInfo(context, container, current, orderItem);
                }
            }
        }
    }

    private static boolean isLastItemAndSpec(ODMDishItem[] dishes, int i, String[] packageDishes, int j) {
        // True only for the final package entry of the final dish in a group.
        return i == dishes.length - 1 && j == packageDishes.length - 1;
    }

    /**
     * 添加其余
     */
    private static void addExtraInfo(Context context, LinearLayout container, ODMOrderDetail orderDetail, ODMOrderGroupInfoItem groupInfoItem) {

        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, container, orderDetail, groupInfoItem}, null, patchRedirect, true, 1596)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, container, orderDetail, groupInfoItem}, null, patchRedirect, true, 1596);
        } else {
            // The extra-info block is added even when there are no prices; in that case its price
            // container simply stays empty.
            View extrainfo = LayoutInflater.from(context).inflate(R.layout.layout_order_detail_extra_info, null);
            ODMPriceItem[] priceList = orderDetail.priceList;

            if (!CollectionUtils.isEmpty(priceList)) {
                LinearLayout priceContainer = (LinearLayout) extrainfo.findViewById(R.id.price_layout_container);
                // One title/amount row per price item, in array order.
                for (ODMPriceItem priceItem : priceList) {
                    LinearLayout priceItemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_detail_price_item, null);
                    TextView priceTitle = (TextView) priceItemLayout.findViewById(R.id.price_title);
                    TextView priceAmount = (TextView) priceItemLayout.findViewById(R.id.price_amount);

                    priceTitle.setText(priceItem.title);
                    priceAmount.setText(priceItem.amount);
                    priceContainer.addView(priceItemLayout);
                }
            }

            container.addView(extrainfo);
            // A 1px line closes the price block before the optional remark.
            container.addView(OrderDishViewHelper.createDivider(context, false));

            // A remark is shown only if it is non-blank after trimming, so "   " is skipped. A
            // short, indented line goes above it.
            if (!TextUtils.isEmpty(groupInfoItem.remark) && !TextUtils.isEmpty(groupInfoItem.remark.trim())) {
                container.addView(OrderDishViewHelper.createDivider(context, true));
                RelativeLayout remarkLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_extrainfo, null);
                TextView tv_remark = (TextView) remarkLayout.findViewById(R.id.tv_remark);
                tv_remark.setText(groupInfoItem.remark);
                container.addView(remarkLayout);
            }
        }
    }

    /**
     * 添加分隔符
     */
    private static void addDivider(Context context, LinearLayout container) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, container}, null, patchRedirect, true, 1597)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, container}, null, patchRedirect, true, 1597);
        } else {
            // A 10dp-high band in divider_bg spanning the width; it separates whole sections,
            // unlike the 1px lines from createDivider.
            View divider = new View(context, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 10));
            divider.setBackgroundColor(context.getResources().getColor(R.color.divider_bg));
            divider.setLayoutParams(layoutParams);
            container.addView(divider);
        }
    }

    /**
     * 备注和退款信息
     */
    private static void addRemarkAndRefund(Context context, LinearLayout container, ODMOrderGroupInfoItem current, ODMOrderGroupInfoItem groupInfoItem) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, container, current, groupInfoItem}, null, patchRedirect, true, 1598)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, container, current, groupInfoItem}, null, patchRedirect, true, 1598);
        } else {
            //添加备注
            if (!TextUtils.isEmpty(groupInfoItem.remark) && !TextUtils.isEmpty(groupInfoItem.remark.trim())) {
                RelativeLayout remarkLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_extrainfo, null);
                TextView tv_remark = (TextView) remarkLayout.findViewById(R.id.tv_remark);
                if (!TextUtils.isEmpty(groupInfoItem.remark)) {
                    tv_remark.setText(groupInfoItem.remark);
                    container.addView(OrderDishViewHelper.createDivider(context, true));
                    container.addView(remarkLayout);
                }
            }

            //添加退单信息
            if (current instanceof ODMOrderChangeInfo && ((ODMOrderChangeInfo) current).type == 1) {
                ODMOrderChangeInfo orderChangeInfo = (ODMOrderChangeInfo) current;
                LinearLayout refundLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_orderdetail_refundinfo, null);
                TextView tv_bottom_right_value = (TextView) refundLayout.findViewById(R.id.tv_bottom_right_value);
                TextView tv_refund_desc = (TextView) refundLayout.findViewById(R.id.tv_refund_desc);
                // The description is shown only when non-empty; otherwise the view keeps the
                // visibility set in its layout.
                if (!TextUtils.isEmpty(orderChangeInfo.refundDesc)) {
                    tv_refund_desc.setText(orderChangeInfo.refundDesc);
                    tv_refund_desc.setVisibility(View.VISIBLE);
                }
                // The refund amount string is appended to the label as-is, without any formatting.
                tv_bottom_right_value.setText("退款金额: " + orderChangeInfo.refundAmount);
                // The closing 1px line goes inside the refund layout, at its end.
                refundLayout.addView(OrderDishViewHelper.createDivider(context,false));
                container.addView(refundLayout);
            }
        }
    }

    /**
     * Creates a 1px line in the divider color. Short lines get width-filling params with a 15dp
     * left margin. For full lines no params are set here, so their size comes from whatever the
     * parent applies on addView.
     */
    public static View createDivider(Context ctx, boolean isShortLine) {

        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{ctx, new Boolean(isShortLine)}, null, patchRedirect, true, 1599)) {
            return (View) PatchProxy.accessDispatch(new Object[]{ctx, new Boolean(isShortLine)}, null, patchRedirect, true, 1599);
        } else {
            View divider = new View(ctx, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            divider.setBackgroundColor(ctx.getResources().getColor(R.color.divider));
            if (isShortLine) {
                layoutParams.setMargins(DisplayUtil.dpToPx(ctx, 15), DisplayUtil.dpToPx(ctx, 0), 0, 0);
                divider.setLayoutParams(layoutParams);
            }
            return divider;
        }
    }

}
