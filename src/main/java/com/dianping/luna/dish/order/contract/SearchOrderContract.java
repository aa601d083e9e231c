/*
 * Declares the search screen contract. A Lifecycle-bound view exposes printing, reprinting and
 * order-taking reports. Its callback receives OrderInfo search results or failure, print outcomes
 * by key, and the RequestStatus for an OrderPrintRequest. The presenter is a bare
 * RequestController.
 */
package com.dianping.luna.dish.order.contract;

import com.dianping.luna.app.mvp.presenter.Lifecycle;
import com.dianping.luna.app.mvp.presenter.RequestController;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;

import java.util.ArrayList;

public class SearchOrderContract {

    public interface SearchOrderView extends Lifecycle {

        void printOrder(String order);

        void reprintOrder(String order);

        void reportOrderTaking(OrderPrintRequest orderTakingInfo);
    }

    public interface SearchOrderCallback {

        void showSearchResult(ArrayList<OrderInfo> arrayList);

        void showFailed();

        void onOrderPrintFinish(String key);

        void onOrderPrintFailed(String key);

        void responseReportOrderTaking(OrderPrintRequest orderPrintRequest, RequestStatus status);

    }

    public interface SearchOrderPresenter extends RequestController {

    }
}
