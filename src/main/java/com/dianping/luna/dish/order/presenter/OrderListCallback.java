/*
 * Callback interface that delivers an order list together with a hasMore flag.
 */
package com.dianping.luna.dish.order.presenter;

import com.dianping.luna.dish.order.model.entity.OrderInfo;

import java.util.ArrayList;

public interface OrderListCallback {

    void onOrderListResult(ArrayList<OrderInfo> orders, boolean hasMore);
}
