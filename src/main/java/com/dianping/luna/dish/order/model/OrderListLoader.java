/*
 * Loads and pages the live order list over the network and pushes changes from the shared order
 * cache to an OrderListCallback. The constructor registers with the OrderManager singleton and
 * reset unregisters, so reset is what stops callbacks and drops the singleton's reference to this
 * loader. Request results go to each caller's ResultListener. List data is read back through
 * getOrders, which returns OrderManager's snapshot, and onOrdersChanged forwards that snapshot to
 * the callback.
 */
package com.dianping.luna.dish.order.model;

import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.presenter.RequestPresenter;
import com.dianping.luna.dish.order.bean.ODMGetPrintResponse;
import com.dianping.luna.dish.order.bean.ODMOrderListResponse;
import com.dianping.luna.dish.order.bean.ODMRefreshOrderListResponse;
import com.dianping.luna.dish.order.bean.ODMResponse;
import com.dianping.luna.dish.order.contract.OrderListContract;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;
import com.dianping.luna.dish.order.presenter.OrderListCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListLoader extends RequestPresenter implements OrderListContract.OrderListPresenter, OrderCache.OrderChangeListener {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Receives the order snapshot each time the cache notifies.
     */
    private final OrderListCallback presenter;

    public OrderListLoader(OrderListCallback presenter) {
        this.presenter = presenter;
        // Registration happens in the constructor, so this loader is already listening before its
        // first request.
        OrderManager.getInstance().addListener(this);
    }

    @Override
    public void loadOrderList(ResultListener listener, boolean realFetch) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{listener, realFetch}, this, quickRedirect, false, 1523)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener, realFetch}, this, quickRedirect, false, 1523);
            return;
        }
        String url;
        // true selects the main refresh list and false selects the reserve-order list. Both send
        // an empty query and decode the same response type.
        if (realFetch) {
            url = "https://orders.example/orderdish/refreshorderlist.odm";
        } else {
            url = "https://orders.example/orderdish/refreshreserveorderlist.odm";
        }
        HashMap<String, String> query = new HashMap<>();
        execWithModel(listener,
                buildRequest(url, query, "GET", ODMRefreshOrderListResponse.ARCHIVE_CREATOR));
    }

    @Override
    public void refreshOrderList(ResultListener listener, boolean loadDelay) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{listener, loadDelay}, this, quickRedirect, false, 1524)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener, loadDelay}, this, quickRedirect, false, 1524);
            return;
        }
        String url;
        HashMap<String, String> query = new HashMap<>();
        // The paging cursor comes from the tail of the cached list and is 0 when the cache is
        // empty.
        long sequence = OrderManager.getInstance().getLastSequence();
        // true sends only lastordertime. false also sends orderid set to the last order's view id,
        // which is null when the cache is empty.
        if (loadDelay) {
            url = "https://orders.example/orderdish/loadmoreorders.odm";
            query.put("lastordertime", Long.toString(sequence));
        } else {
            url = "https://orders.example/orderdish/loadmorereserveorders.odm";
            query.put("orderid", OrderManager.getInstance().getLastKey());
            query.put("lastordertime", Long.toString(sequence));
        }
        execWithModel(listener, buildRequest(url, query, "GET", ODMOrderListResponse.DECODER));
    }

    @Override
    public void reportOrderTaking(ResultListener listener, OrderPrintRequest request) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{listener, request}, this, quickRedirect, false, 1525)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener, request}, this, quickRedirect, false, 1525);
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        // The query is filled from the request: printerid from getUnit, type from getDishCount,
        // printstatus from getSkuCount and orderviewid from getDishName. It is sent as a POST.
        query.put("printerid", request.getUnit());
        query.put("type", Long.toString(request.getDishCount()));
        query.put("printstatus", Long.toString(request.getSkuCount()));
        query.put("orderviewid", request.getDishName());
        execWithModel(listener, buildRequest("https://orders.example/orderdish/reportordertaking.odm", query, "POST", ODMResponse.ARCHIVE_CREATOR));
    }

    public ArrayList<OrderInfo> getOrders() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1526)) {
            return (ArrayList<OrderInfo>) PatchProxy.accessDispatch(new Object[]{}, this, quickRedirect, false, 1526);
        }
        // The list returned is OrderManager's shared snapshot, so its contents change on the next
        // notify.
        return OrderManager.getInstance().getOrderCopies();
    }

    @Override
    public void queryOrders(String orderViewId, boolean recalc, ResultListener listener) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId, recalc, listener}, this, quickRedirect, false, 1527)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId, recalc, listener}, this, quickRedirect, false, 1527);
            return;
        }
        // Only orderViewId goes into the query; this hits the same print-info endpoint as
        // OrderRemoteModel.loadPrintInfo.
        HashMap<String, String> query = new HashMap<>();
        query.put("orderviewid", orderViewId);
        execWithModel(listener, buildRequest("https://orders.example/orderdish/getorderprintinfo.odm", query, "GET", ODMGetPrintResponse.archiveCreator));
    }

    @Override
    public String getOrderKey() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1528)) {
            return (String) PatchProxy.accessDispatch(new Object[]{}, this, quickRedirect, false, 1528);
        }
        // Returns OrderManager's stored id, which is "" until setOrderId is called.
        return OrderManager.getInstance().getOrderId();
    }

    @Override
    public void reset() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1529)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, quickRedirect, false, 1529);
            return;
        }
        // After this, cache changes no longer reach onOrdersChanged.
        super.reset();
        OrderManager.getInstance().removeListener(this);
    }

    @Override
    public void onOrdersChanged() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1530)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, quickRedirect, false, 1530);
            return;
        }
        // The flag is true only when OrderManager's order type is 1; the initial type 0 passes
        // false.
        presenter.onOrderListResult(getOrders(), OrderManager.getInstance().getOrderType() == 1);
    }
}
