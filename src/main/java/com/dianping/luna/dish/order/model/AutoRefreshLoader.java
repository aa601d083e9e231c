/*
 * Fetches the automatically refreshed order list from the server and passes the decoded result to
 * the caller's ResultListener through execWithModel. The request carries the shared OrderManager's
 * update time, so the server receives the last known refresh point.
 */
package com.dianping.luna.dish.order.model;

import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.presenter.RequestPresenter;
import com.dianping.luna.dish.order.bean.ODMRefreshOrderListResponse;
import com.dianping.luna.dish.order.contract.OrderActionContract;
import com.dianping.luna.dish.order.presenter.OrderListCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class AutoRefreshLoader extends RequestPresenter implements OrderActionContract.OrderActionPresenter {
    /**
     * Redirect hook checked at the start of the method; while it is null, or PatchProxy.isSupport
     * rejects it, the method's own body runs.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Callback given at construction; the code shown here stores it but never reads it.
     */
    private final OrderListCallback presenter;

    public AutoRefreshLoader(OrderListCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void submitOrderAction(ResultListener listener) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{listener}, this, quickRedirect, false, 1559)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener}, this, quickRedirect, false, 1559);
            return;
        }
        // An update time of 0 or less leaves latestupdatetime out, so a cache that was never
        // stamped sends an empty query. A time of 12345 would be sent as the text "12345".
        long updateTime = OrderManager.getInstance().getUpdateTime();
        HashMap<String, String> query = new HashMap<>();
        if (updateTime > 0) {
            query.put("latestupdatetime", Long.toString(updateTime));
        }
        execWithModel(listener, buildRequest("https://orders.example/orderdish/autorefreshorderlist.odm", query, "GET", ODMRefreshOrderListResponse.ARCHIVE_CREATOR));
    }
}
