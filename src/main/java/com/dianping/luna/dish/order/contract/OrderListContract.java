/*
 * Declares the order list contract. Its RequestController presenter loads, refreshes and queries
 * orders and reports order taking with an OrderPrintRequest, each through a ResultListener.
 * Results come back through OrderListCallback: print outcomes by key, OrderInfo list updates
 * carrying an add flag, load-more and refresh failures, and the RequestStatus of a reported
 * request.
 */
package com.dianping.luna.dish.order.contract;

import com.dianping.luna.app.mvp.presenter.Lifecycle;
import com.dianping.luna.app.mvp.presenter.RequestController;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;

import java.util.ArrayList;

public class OrderListContract {

    public interface OrderListView extends Lifecycle {

    }

    public interface OrderListPresenter extends RequestController {

        void loadOrderList(ResultListener callback, boolean triggerByAotu);

        void refreshOrderList(ResultListener callback, boolean triggerByAotu);

        String getOrderKey();

        /**
         * loadMore separates a follow-up query from a first one for the same orderKey, and the
         * outcome arrives on the given callback.
         */
        void queryOrders(String orderKey, boolean loadMore, ResultListener callback);

        void reportOrderTaking(ResultListener callback, OrderPrintRequest orderPrintRequest);
    }

    public interface OrderListCallback {
        void onOrderPrintFinish(String key);

        // 订单打印失败回调
        void onOrderPrintFailed(String key);

        // 更新订单
        void updateOrderListItems(ArrayList<OrderInfo> listItems, boolean add);

        void loadMoreFailed();

        void refreshFailed();

        void responseReportOrderTaking(OrderPrintRequest orderPrintRequest, RequestStatus status);
    }
}
