/*
 * Implements OrderApi over HTTP. Each method fills a query map, picks a URL, method and response
 * decoder, and starts the request with execWithModel, which reports to the given ResultListener.
 * Loads use GET, and the two refund submissions use POST. The instance is created lazily and
 * reused.
 */
package com.dianping.luna.dish.order.model;

import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.presenter.RequestPresenter;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.dish.order.bean.ODMGetPrintResponse;
import com.dianping.luna.dish.order.bean.ODMHistoryOrderResponse;
import com.dianping.luna.dish.order.bean.ODMOrderDetailResponse;
import com.dianping.luna.dish.order.bean.ODMRefundHackOrderResponse;
import com.dianping.luna.dish.order.bean.ODMRefundOrderResponse;
import com.dianping.luna.dish.order.bean.RefundOrderResultResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class OrderRemoteModel extends RequestPresenter implements OrderApi {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Held so that getInstance hands out a single object.
     */
    private static OrderRemoteModel instance;

    public static OrderApi getInstance() {
        // Static redirect check: it passes null as the target and true to mark a static call.
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, null, quickRedirect, true, 1550)) {
            return (OrderApi) PatchProxy.accessDispatch(new Object[]{}, null, quickRedirect, true, 1550);
        }
        // The model is created on the first call and reused after that.
        if (instance == null) {
            instance = new OrderRemoteModel();
        }
        return instance;
    }

    /**
     * These URLs are public, non-final statics, so reassigning one changes the target of every
     * later request that uses it.
     */
    public static String orderDetailUrl = "https://orders.example/orderdish/getorderdetail.odm";
    public static String refundOrderViewUrl = "https://orders.example/orderdish/getrefundorderview.odm";
    public static String refundOrderUrl = "https://orders.example/orderdish/refundorder.odm";
    public static String historyOrdersUrl = "https://orders.example/orderdish/gethistoryorders.odm";
    public static String orderPrintInfoUrl = "https://orders.example/orderdish/getorderprintinfo.odm";
    public static String printOrderUrl = "https://orders.example/orderdish/printorder.odm";
    public static String refundHackQueryUrl = "https://orders.example/orderdish/getrefundhackorder.odm";
    public static String refundHackSubmitUrl = "https://orders.example/orderdish/refundhackorder.odm";

    @Override
    public void loadOrderDetail(String orderViewId, int orderType, ResultListener listener) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId, orderType, listener}, this, quickRedirect, false, 1551)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId, orderType, listener}, this, quickRedirect, false, 1551);
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        query.put("orderviewid", orderViewId);
        // The order type is sent as decimal text, so 2 becomes "2".
        query.put("ordertype", String.valueOf(orderType));
        execWithModel(listener, buildRequest(orderDetailUrl, query, "GET", ODMOrderDetailResponse.archiveCreator));
    }

    @Override
    public void loadRefundOrderView(String orderviewid, ResultListener listener) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{orderviewid, listener}, this, quickRedirect, false, 1552)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderviewid, listener}, this, quickRedirect, false, 1552);
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        query.put("orderviewid", orderviewid);
        // The refund view response is decoded with ARCHIVE_CREATOR7.
        execWithModel(listener, buildRequest(refundOrderViewUrl, query, "GET", ODMRefundOrderResponse.ARCHIVE_CREATOR7));
    }

    @Override
    public void loadRefundHackOrder(String orderId, ResultListener listener) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{orderId, listener}, this, quickRedirect, false, 1553)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderId, listener}, this, quickRedirect, false, 1553);
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        query.put("orderid", orderId);
        // Uses the hack-order query URL and ARCHIVE_CREATOR6.
        execWithModel(listener, buildRequest(refundHackQueryUrl, query, "GET", ODMRefundHackOrderResponse.ARCHIVE_CREATOR6));
    }

    @Override
    public void refundHackOrder(String orderId, String refundAmount, ResultListener listener) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{orderId, refundAmount, listener}, this, quickRedirect, false, 1554)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderId, refundAmount, listener}, this, quickRedirect, false, 1554);
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        query.put("orderid", orderId);
        query.put("refundamount", refundAmount);
        // Both refund submissions decode RefundOrderResultResponse.
        execWithModel(listener, buildRequest(refundHackSubmitUrl, query, "POST", RefundOrderResultResponse.archiveCreator));
    }

    @Override
    public void refundOrder(String refundParams, ResultListener listener) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{refundParams, listener}, this, quickRedirect, false, 1555)) {
            PatchProxy.accessDispatchVoid(new Object[]{refundParams, listener}, this, quickRedirect, false, 1555);
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        // The refund parameters are sent as one string value under refundparams.
        query.put("refundparams", refundParams);
        execWithModel(listener, buildRequest(refundOrderUrl, query, "POST", RefundOrderResultResponse.archiveCreator));
    }

    @Override
    public void loadPrintInfo(String od, ResultListener listener) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{od, listener}, this, quickRedirect, false, 1556)) {
            PatchProxy.accessDispatchVoid(new Object[]{od, listener}, this, quickRedirect, false, 1556);
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        query.put("orderviewid", od);
        execWithModel(listener, buildRequest(orderPrintInfoUrl, query, "GET", ODMGetPrintResponse.archiveCreator));
    }

    @Override
    public void loadHistoryOrders(long lastOrderTime, String status, String beginTime, ResultListener listener) {
        // lastOrderTime is boxed into a Long for the redirect's argument array.
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Long(lastOrderTime), status, beginTime, listener}, this, quickRedirect, false, 1557)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Long(lastOrderTime), status, beginTime, listener}, this, quickRedirect, false, 1557);
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        // 0 leaves lastordertime out, so the first page sends only status and time.
        if (lastOrderTime != 0) {
            query.put("lastordertime", lastOrderTime + "");
        }
        // status is left out whenever TextUtils.isEmpty reports it empty.
        if (!TextUtils.isEmpty(status)) {
            query.put("status", status);
        }
        // time is always put, whatever beginTime holds.
        query.put("time", beginTime);
        execWithModel(listener, buildRequest(historyOrdersUrl, query, "GET", ODMHistoryOrderResponse.ARCHIVE_CREATOR));
    }
}
