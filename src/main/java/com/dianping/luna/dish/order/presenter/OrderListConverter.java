/*
 * Maps server order-list items into OrderInfo entities, one per item and in input order, copying
 * the scalar fields and rebuilding the hint labels as HintLabel objects. It keeps no state of its
 * own, and OrderSearchPresenterImpl.updateOrderList feeds it the items from a list response.
 */
package com.dianping.luna.dish.order.presenter;

import com.dianping.luna.dish.order.bean.ODMOrderHintLabel;
import com.dianping.luna.dish.order.bean.ODMOrderListItem;
import com.dianping.luna.dish.order.model.entity.HintLabel;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class OrderListConverter {
    /**
     * While this static hook is null, every method runs its own body. When it is set and
     * PatchProxy reports support, the call is dispatched through PatchProxy instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Builds a fresh list each call, so an empty array yields an empty list, while the array
     * itself must be non-null because the for-each dereferences it. Two input items give two
     * OrderInfo objects in the same order.
     */
    public static ArrayList<OrderInfo> convertItems(ODMOrderListItem[] orderListItems) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderListItems}, null, changeQuickRedirect, true, 1433)) {
            return (ArrayList) PatchProxy.accessDispatch(new Object[]{orderListItems}, null, changeQuickRedirect, true, 1433);
        }
        ArrayList<OrderInfo> orderInfos = new ArrayList<>();
        for (ODMOrderListItem orderListItem : orderListItems) {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setRedDot(orderListItem.redDot);
            orderInfo.setAddTime(orderListItem.addTime);
            // The item's sortTime, not a separate pay field, is what lands in the pay time.
            orderInfo.setPayTime(orderListItem.sortTime);
            orderInfo.setButtonType(orderListItem.buttonType);
            orderInfo.setOrderType(orderListItem.orderType);
            orderInfo.setODMOrderType(orderListItem.oDMOrderType);
            orderInfo.setOrderStatus(orderListItem.orderStatus);

            ODMOrderHintLabel[] tagList = orderListItem.hintLabels;
            // A null hintLabels leaves the OrderInfo labels unset, while an empty array sets an
            // empty list.
            if (tagList != null) {
                ArrayList<HintLabel> tmpList = new ArrayList<HintLabel>();
                for (ODMOrderHintLabel itemLabel : tagList) {
                    HintLabel hintLabel = new HintLabel();
                    hintLabel.setText(itemLabel.title);
                    hintLabel.setColor(itemLabel.color);
                    tmpList.add(hintLabel);
                }
                orderInfo.setHintLabels(tmpList);
            }
            orderInfo.setOrderViewId(orderListItem.orderViewId);
            orderInfo.setOrderSummary(orderListItem.orderSummary);
            orderInfo.setStatusMsg(orderListItem.statusMsg);
            orderInfo.setTableNo(orderListItem.tableNo);
            orderInfo.setBarcode(orderListItem.barCode);

            orderInfos.add(orderInfo);
        }
        return orderInfos;
    }
}
