/*
 * Groups the order history screen's views: a Lifecycle-bound view, and a list view that is handed
 * an ODMHistoryOrderList or told the load failed.
 */
package com.dianping.luna.dish.order.contract;

import com.dianping.luna.app.mvp.presenter.Lifecycle;
import com.dianping.luna.dish.order.bean.ODMHistoryOrderList;

public class HistoryOrderContract {

    public interface HistoryOrderView extends Lifecycle {

    }

    public interface HistoryListView {

        void showList(ODMHistoryOrderList historyOrderList);

        void showFailed();
    }
}
