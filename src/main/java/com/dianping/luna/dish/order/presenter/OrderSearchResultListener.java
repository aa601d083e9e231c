/*
 * Listener receiving a searched order list; OrderSearchPresenterImpl implements it to reach its
 * view.
 */
package com.dianping.luna.dish.order.presenter;

import com.dianping.luna.dish.order.model.entity.OrderInfo;

import java.util.ArrayList;

public interface OrderSearchResultListener {
    void onSearchResult(ArrayList<OrderInfo> result);
}
