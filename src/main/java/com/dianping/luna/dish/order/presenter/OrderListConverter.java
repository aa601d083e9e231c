package com.dianping.luna.dish.order.presenter;

import com.dianping.luna.dish.order.bean.ODMOrderHintLabel;
import com.dianping.luna.dish.order.bean.ODMOrderListItem;
import com.dianping.luna.dish.order.model.entity.OrderHintLabel;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

/**
 * Maps order-list beans into OrderInfo entities, one per item, keeping the input order.
 */
public class OrderListConverter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * orderListItems must not be null, because the loop iterates it directly. An empty array
     * yields an empty list.
     */
    public static ArrayList<OrderInfo> convertItems(ODMOrderListItem[] orderListItems) {
        // When a patch redirect is installed and claims this static method, its result is returned
        // and the body below never runs.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderListItems}, null, changeQuickRedirect, true, 1433)) {
            return (ArrayList) PatchProxy.accessDispatch(new Object[]{orderListItems}, null, changeQuickRedirect, true, 1433);
        }
        ArrayList<OrderInfo> orderInfos = new ArrayList<>();
        for (ODMOrderListItem orderListItem : orderListItems) {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setOrderId(orderListItem.orderId);
            orderInfo.setOrderTime(orderListItem.orderTime);
            orderInfo.setTableName(orderListItem.tableName);
            orderInfo.setStatus(orderListItem.status);
            orderInfo.setPrice(orderListItem.price);
            orderInfo.setDishCount(orderListItem.dishCount);
            orderInfo.setRemark(orderListItem.remark);

            ODMOrderHintLabel[] tagList = orderListItem.hintLabels;
            // A null label array leaves hint labels unset on the entity. An empty array sets an
            // empty list.
            if (tagList != null) {
                ArrayList<OrderHintLabel> tmpList = new ArrayList<OrderHintLabel>();
                for (ODMOrderHintLabel itemLabel : tagList) {
                    OrderHintLabel hintLabel = new OrderHintLabel();
                    hintLabel.setText(itemLabel.text);
                    hintLabel.setType(itemLabel.type);
                    tmpList.add(hintLabel);
                }
                orderInfo.setHintLabels(tmpList);
            }
            orderInfo.setOrderType(orderListItem.orderType);
            orderInfo.setPrinted(orderListItem.printed);
            orderInfo.setPayStatus(orderListItem.payStatus);
            orderInfo.setSerialNumber(orderListItem.serialNumber);
            orderInfo.setShopId(orderListItem.shopId);

            orderInfos.add(orderInfo);
        }
        return orderInfos;
    }
}
