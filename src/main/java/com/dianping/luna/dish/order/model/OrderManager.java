/*
 * Process-wide singleton that adds settings to OrderCache: refresh interval, order type, selected
 * order id, source index, and a map of order details keyed by view id. The details map has its own
 * lock2, separate from the order list lock in OrderCache. Loaders in this package reach the shared
 * order list and these settings through getInstance.
 */
package com.dianping.luna.dish.order.model;

import com.dianping.luna.dish.order.bean.ODMOrderDetail;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class OrderManager extends OrderCache {
    /**
     * Redirect hook for the method declared here, kept separate from OrderCache's quickRedirect.
     */
    public static ChangeQuickRedirect quickRedirect3;
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static OrderManager instance = new OrderManager();

    private final Object lock2 = new Object();
    private HashMap<String, ODMOrderDetail> details = new HashMap<String, ODMOrderDetail>();
    /**
     * Milliseconds, so the default is 10 seconds.
     */
    private long refreshInterval = 10000; //10s
    private int orderType = 0;
    private String orderId = "";

    public void setSourceIndex(int setSourceIndex) {
        this.sourceIndex = setSourceIndex;

    }

    public int getSourceIndex() {
        return sourceIndex;

    }

    private int sourceIndex = 0;

    public static OrderManager getInstance() {
        return instance;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * Returns true only when the value actually changes; setting 10000 on a fresh instance returns
     * false.
     */
    public boolean setRefreshInterval(long rate) {
        boolean result = false;
        if (refreshInterval != rate) {
            refreshInterval = rate;
            result = true;
        }
        return result;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int type) {
        orderType = type;
    }

    public void putDetail(String orderViewId, ODMOrderDetail detail) {
        if (quickRedirect3 != null && PatchProxy.isSupport(new Object[]{orderViewId, detail}, this, quickRedirect3, false, 1520)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId, detail}, this, quickRedirect3, false, 1520);
            return;
        }
        synchronized (lock2) {
            // A later detail for the same view id replaces the earlier one.
            details.put(orderViewId, detail);
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
