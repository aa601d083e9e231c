/*
 * Sends order-dish search, print-info and order-taking requests and passes order-cache changes on
 * to a search-result listener. The constructor registers the instance with the shared
 * OrderDishManager singleton, and reset() unregisters it, so the instance receives onOrdersChanged
 * callbacks until reset() runs. Each request method fills a string parameter map, builds a request
 * with a response decoder, and hands it to execWithModel together with the caller's
 * ResultListener. Every method first checks patchRedirect3 and may hand the call to PatchProxy
 * instead of running its own body.
 */
package com.dianping.luna.dish.order.model;

import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.presenter.RequestPresenter;
import com.dianping.luna.dish.order.contract.SearchOrderContract;
import com.dianping.luna.dish.order.bean.ODMGetPrintResponse;
import com.dianping.luna.dish.order.bean.ODMOrderListResponse;
import com.dianping.luna.dish.order.bean.ODMResponse;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;
import com.dianping.luna.dish.order.presenter.OrderSearchResultListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;

public class PrintOrderModel extends RequestPresenter implements SearchOrderContract.SearchOrderPresenter, OrderCache.OrderChangeListener {
    /**
     * When this is non-null and PatchProxy.isSupport accepts a method's arguments and index (1545
     * to 1549), that method's body is skipped and PatchProxy.accessDispatchVoid runs in its place.
     */
    public static ChangeQuickRedirect patchRedirect3;
    /**
     * Receives the cached order list on every cache change; it is set once in the constructor.
     */
    private final OrderSearchResultListener presenter;

    public PrintOrderModel(OrderSearchResultListener presenter) {
        this.presenter = presenter;
        // From here on the singleton holds a reference to this instance until reset() removes it.
        OrderDishManager.getInstance().addListener(this);
    }

    /**
     * The decoded order list goes to the listener passed in through execWithModel, not to the
     * presenter field.
     */
    public void searchOrders(String key, ResultListener listener) {
        if (patchRedirect3 != null && PatchProxy.isSupport(new Object[]{key, listener}, this, patchRedirect3, false, 1545)) {
            PatchProxy.accessDispatchVoid(new Object[]{key, listener}, this, patchRedirect3, false, 1545);
        } else {
            HashMap<String, String> params = new HashMap();
            params.put("keyword", key);
            this.execWithModel(listener, this.buildRequest("http://api.ordering.example/orderdish/searchorderlist.odm", params, "GET", ODMOrderListResponse.DECODER));
        }
    }

    public void loadPrintInfo(String orderViewId, ResultListener listener) {
        if (patchRedirect3 != null && PatchProxy.isSupport(new Object[]{orderViewId, listener}, this, patchRedirect3, false, 1546)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId, listener}, this, patchRedirect3, false, 1546);
        } else {
            HashMap<String, String> params = new HashMap();
            params.put("orderviewid", orderViewId);
            this.execWithModel(listener, this.buildRequest("http://api.ordering.example/orderdish/getorderprintinfo.odm", params, "GET", ODMGetPrintResponse.archiveCreator));
        }
    }

    /**
     * The two counts are converted with Long.toString, so a dish count of 3 is posted as the
     * string "3".
     */
    public void reportOrderTaking(ResultListener listener, OrderPrintRequest request) {
        if (patchRedirect3 != null && PatchProxy.isSupport(new Object[]{listener, request}, this, patchRedirect3, false, 1547)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener, request}, this, patchRedirect3, false, 1547);
        } else {
            HashMap<String, String> params = new HashMap();
            params.put("printerid", request.getUnit());
            params.put("type", Long.toString(request.getDishCount()));
            params.put("printstatus", Long.toString(request.getSkuCount()));
            params.put("orderviewid", request.getDishName());
            this.execWithModel(listener, this.buildRequest("http://api.ordering.example/orderdish/reportordertaking.odm", params, "POST", ODMResponse.ARCHIVE_CREATOR));
        }
    }

    @Override
    public void reset() {
        if (patchRedirect3 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect3, false, 1548)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect3, false, 1548);
        } else {
            // Unregistering after super.reset() stops later onOrdersChanged callbacks, so the
            // presenter gets no results once reset has run.
            super.reset();
            OrderDishManager.getInstance().removeListener(this);
        }
    }

    @Override
    public void onOrdersChanged() {
        if (patchRedirect3 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect3, false, 1549)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect3, false, 1549);
        } else {
            // The list from getOrderCopies is passed on unfiltered, whatever keyword was last
            // searched.
            ArrayList<OrderInfo> orders = OrderDishManager.getInstance().getOrderCopies();
            this.presenter.onSearchResult(orders);
        }
    }
}
