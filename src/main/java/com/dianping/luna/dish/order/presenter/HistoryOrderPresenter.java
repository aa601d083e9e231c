/*
 * Loads the history order list for a shop and a start and end time through the OrderRemoteModel
 * singleton and passes the outcome to the list view given at construction. On success the
 * response's content goes to showList; on failure the view shows its failure state. Any other
 * status is ignored.
 */
package com.dianping.luna.dish.order.presenter;

import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.dish.main.model.bean.TabType;
import com.dianping.luna.dish.order.contract.HistoryOrderContract;
import com.dianping.luna.dish.order.bean.ODMHistoryOrderResponse;
import com.dianping.luna.dish.order.model.OrderRemoteModel;

import java.util.ArrayList;

public class HistoryOrderPresenter implements HistoryOrderContract.HistoryOrderView {
    private final HistoryOrderContract.HistoryListView view;
    private ArrayList<TabType> items = new ArrayList<>();

    public HistoryOrderPresenter(HistoryOrderContract.HistoryListView v) {
        this.view = v;
    }

    /**
     * Has nothing to release, because the request keeps no handle that could be cancelled here.
     */
    @Override
    public void onDestroy() {

    }

    public void loadHistoryOrders(long shopId, String startTime, String endTime) {
        OrderRemoteModel.getInstance().loadHistoryOrders(shopId, startTime, endTime, new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                switch (result.getStatus()){
                    case SUCCESS:
                        // A success with a null response calls neither showList nor showFailed, so
                        // the view is left as it was.
                        if(result.response != null){
                            ODMHistoryOrderResponse orderResponse = (ODMHistoryOrderResponse) result.response;
                            view.showList(orderResponse.content);
                        }
                        break;
                    case FAILED:
                        view.showFailed();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
