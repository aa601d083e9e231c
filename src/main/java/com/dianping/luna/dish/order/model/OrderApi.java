/*
 * Contract for the remote order operations. Each method starts one request and reports the outcome
 * to the given ResultListener instead of returning a value. OrderRemoteModel in this package
 * implements it.
 */
package com.dianping.luna.dish.order.model;

import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.presenter.RequestController;

public interface OrderApi extends RequestController {
    void loadOrderDetail(String orderViewId, int orderType, ResultListener result);

    void loadRefundOrderView(String orderViewId, ResultListener result);

    void loadRefundHackOrder(String orderId, ResultListener result);

    void refundHackOrder(String orderId, String refundAmount, ResultListener result);

    void refundOrder(String refundParams, ResultListener result);

    void loadPrintInfo(String od, ResultListener result);

    /**
     * In OrderRemoteModel, a lastOrderTime of 0 and an empty keyword are left out of the query,
     * while beginTime is always sent.
     */
    void loadHistoryOrders(long lastOrderTime, String keyword, String beginTime, ResultListener result);
}
