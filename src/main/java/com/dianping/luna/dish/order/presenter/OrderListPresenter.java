/*
 * Presents the order list and manual printing. Refresh and load-more requests go through an
 * OrderListLoader model, tracked by SelectedKeys markers so that only one of them runs at a time
 * for each list (ordinary or reserve, picked by a boolean). A successful refresh replaces the
 * orders in the OrderManager singleton, but only when the server's latest update time compares as
 * newer than the stored one. A successful load-more appends only when the page's lastOrderTime
 * matches the stored last sequence, and both paths end by notifying OrderManager listeners.
 * printOrder queries print info and hands it to the OrderPrintPresenter singleton with a callback
 * that raises sound alerts and local pushes. Every method except the constructor first checks a
 * PatchProxy guard that can take over the call.
 */
package com.dianping.luna.dish.order.presenter;

import com.dianping.archive.DPObject;
import com.dianping.argus.CodeArgus;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.AppConstants;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.DateUtils;
import com.dianping.luna.app.utils.LocalPushUtils;
import com.dianping.luna.app.utils.NotificationHelper;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.dish.order.bean.ODMGetPrintResponse;
import com.dianping.luna.dish.order.bean.ODMOrderHintLabel;
import com.dianping.luna.dish.order.bean.ODMOrderListItem;
import com.dianping.luna.dish.order.bean.ODMOrderListResponse;
import com.dianping.luna.dish.order.bean.ODMPrintInfo;
import com.dianping.luna.dish.order.bean.ODMRefreshOrderListResponse;
import com.dianping.luna.dish.order.contract.OrderListContract;
import com.dianping.luna.dish.order.model.OrderListLoader;
import com.dianping.luna.dish.order.model.OrderManager;
import com.dianping.luna.dish.order.model.SelectedKeys;
import com.dianping.luna.dish.order.model.entity.HintLabel;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;
import com.dianping.luna.dish.order.presenter.print.OrderPrintPresenter;
import com.dianping.luna.log.LogHelper;
import com.dianping.luna.printer.BluetoothHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

/**
 * The presenter passes itself to OrderListLoader as that model's result callback, so the model
 * reports back through onOrderListResult, which forwards to the view held in view.
 */
public class OrderListPresenter implements OrderListContract.OrderListView, OrderListCallback {

    /**
     * A static field shared by all instances and by the anonymous listeners. While it is null,
     * every guard falls through to the normal method body. When it is set and PatchProxy.isSupport
     * accepts the method index, the body is skipped and PatchProxy.accessDispatch runs instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Receives the results. It may be null, so the refresh, load-more, report and print-query
     * listeners test it before use.
     */
    private OrderListContract.OrderListCallback view;
    /**
     * Created in the constructor with this as its callback, and reset in onDestroy.
     */
    private OrderListContract.OrderListPresenter orderListModel;

    public OrderListPresenter(OrderListContract.OrderListCallback view) {
        this.view = view;
        orderListModel = new OrderListLoader(this);
    }

    @Override
    public void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1424)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1424);
            return;
        }
        // Resets the model so that it releases whatever state it holds once the screen goes away.
        orderListModel.reset();
    }

    /**
     * When appending is true, the ordinary list's refresh and load-more URLs are used; when false,
     * the reserve list's pair is used. These URLs are the keys checked in SelectedKeys. For
     * example, refreshOrders(true) while loadMoreOrders(true) is still pending returns at once,
     * but refreshOrders(false) still runs because the reserve keys differ.
     */
    public void refreshOrders(boolean appending) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Boolean.valueOf(appending)}, this, changeQuickRedirect, false, 1425)) {
            PatchProxy.accessDispatchVoid(new Object[]{Boolean.valueOf(appending)}, this, changeQuickRedirect, false, 1425);
            return;
        }
        String requestUrl;
        if (appending) {
            requestUrl = "http://api.example/orderdish/refreshorderlist.odm";
        } else {
            requestUrl = "http://api.example/orderdish/refreshreserveorderlist.odm";
        }
        String loadMoreUrl = appending ? "http://api.example/orderdish/loadmoreorders.odm" : "http://api.example/orderdish/loadmorereserveorders.odm";

        // 同一列表的刷新或加载更多请求进行中时不再发起
        if (SelectedKeys.isSelected(requestUrl) || SelectedKeys.isSelected(loadMoreUrl)) {
            return;
        }

        // The key is selected before the request is issued, and only the listener deselects it. If
        // loadOrderList never calls back, the key stays selected and every later refresh or
        // load-more of this list returns early.
        SelectedKeys.select(requestUrl);
        orderListModel.loadOrderList(new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1503)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1503);
                    return;
                }
                // The key is cleared before the view and result checks, so a null result or a
                // missing view still frees the list for the next request.
                SelectedKeys.deselect(requestUrl);
                if (view != null && result != null) {
                    // A status other than SUCCESS or FAILED leaves the view untouched; the key has
                    // already been cleared either way.
                    if (result.getStatus() == RequestStatus.SUCCESS) {
                        // A SUCCESS with no response body neither updates orders nor reports a
                        // failure.
                        if (result.response != null) {
                            ODMRefreshOrderListResponse odmRefreshResponse = ((ODMRefreshOrderListResponse) result.response);
                            handleRefreshResponse(odmRefreshResponse);
                        }
                    } else if (result.getStatus() == RequestStatus.FAILED) {
                        view.refreshFailed();
                    }
                }
            }
        }, appending);
    }

    /**
     * Also callable directly with a response. A null response is only logged.
     */
    public void handleRefreshResponse(ODMRefreshOrderListResponse response) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 1426)) {
            PatchProxy.accessDispatchVoid(new Object[]{response}, this, changeQuickRedirect, false, 1426);
            return;
        }
        if (response == null) {
            CodeArgus.i("OrderListModeImpl", "refreshOrderListItem ODMRefreshOrderListResponse is null");
            return;
        }
        long localLastModified = OrderManager.getInstance().getUpdateTime();
        long serviceLastModified = response.content.latestUpdateTime;
        //如果服务器没有更新数据，则该数据不用更新
        if (DateUtils.compareLongs(serviceLastModified, localLastModified) <= 0) {
            OrderManager.getInstance().notifyListeners();
            return;
        }
        // The server interval is multiplied by 1000L, so it is treated as seconds and the product
        // is computed as a long. For example, an interval of 30 becomes 30000 ms.
        long interval = response.content.interval * 1000L;
        // OrderSyncService is told about the interval only when setRefreshInterval returns true.
        if (OrderManager.getInstance().setRefreshInterval(interval)) {
            OrderSyncService.sendIntervalChanged(interval);
        }

        // The list's url is kept as the filter key only when the list says it is the last page;
        // getFilterKey reads it back.
        if (response.content.isLastOrder == 1) {
            OrderManager.getInstance().setOrderId(response.content.url);
        }

        // Items are converted before the store is cleared, so the conversion runs on the response
        // alone.
        ArrayList<OrderInfo> orders = OrderListConverter.convertItems(response.content.orderList);
        // The steps run in this order: clear, then set the type from isLastOrder, then replace the
        // orders, then store the update time, then notify. Because the update time is stored only
        // after the orders are replaced, the next refresh compares against the time of the data
        // actually held.
        OrderManager.getInstance().clearOrders();
        OrderManager.getInstance().setOrderType(response.content.isLastOrder);
        OrderManager.getInstance().replaceOrders(orders);
        OrderManager.getInstance().setUpdateTime(response.content.latestUpdateTime);
        OrderManager.getInstance().notifyListeners();
    }

    /**
     * Uses the same URL pairing and busy check as refreshOrders, but selects the load-more URL. It
     * calls the model's refreshOrderList and passes appending on to it.
     */
    public void loadMoreOrders(boolean appending) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Boolean.valueOf(appending)}, this, changeQuickRedirect, false, 1427)) {
            PatchProxy.accessDispatchVoid(new Object[]{Boolean.valueOf(appending)}, this, changeQuickRedirect, false, 1427);
            return;
        }
        String requestUrl = appending ? "http://api.example/orderdish/refreshorderlist.odm" : "http://api.example/orderdish/refreshreserveorderlist.odm";
        String loadMoreUrl = appending ? "http://api.example/orderdish/loadmoreorders.odm" : "http://api.example/orderdish/loadmorereserveorders.odm";

        if (SelectedKeys.isSelected(requestUrl) || SelectedKeys.isSelected(loadMoreUrl)) {
            return;
        }

        SelectedKeys.select(loadMoreUrl);
        orderListModel.refreshOrderList(new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1444)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1444);
                    return;
                }
                // Cleared before any check, for the same reason as on refresh.
                SelectedKeys.deselect(loadMoreUrl);
                if (view != null) {
                    if (result == null) {
                        return;
                    }

                    // As on refresh, only SUCCESS with a response body reaches the handler, and
                    // only FAILED reaches the view.
                    if (result.getStatus() == RequestStatus.SUCCESS) {
                        result.getData();
                        if (result.response != null) {
                            ODMOrderListResponse responseVo = (ODMOrderListResponse) result.response;
                            handleLoadMoreResponse(responseVo);
                        }
                    } else if (result.getStatus() == RequestStatus.FAILED) {
                        if (view != null) {
                            view.loadMoreFailed();
                        }
                    }
                }
            }
        }, appending);
    }

    /**
     * Also callable directly. A null response is only logged.
     */
    public void handleLoadMoreResponse(ODMOrderListResponse response) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 1428)) {
            PatchProxy.accessDispatchVoid(new Object[]{response}, this, changeQuickRedirect, false, 1428);
            return;
        }
        if (response == null) {
            CodeArgus.i("OrderListModeImpl", "loadMoreOrderListItem ODMOrderListResponse is null");
            return;
        }
        // A page is accepted only when compareLongs returns 0 for its lastOrderTime against
        // OrderManager's last sequence, meaning it continues from the tail currently held. On any
        // mismatch, both values are logged and listeners are notified without appending.
        int compareResult = DateUtils.compareLongs(response.content.lastOrderTime, OrderManager.getInstance().getLastSequence());
        if (compareResult != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("loadMoreOrderListItem").append(" getLastOrderTime=").append(response.content.lastOrderTime);
            sb.append(" getLastItemSortTime=").append(OrderManager.getInstance().getLastSequence());
            CodeArgus.i("OrderListModeImpl", sb.toString());
            OrderManager.getInstance().notifyListeners();
            return;
        }

        // Same filter key as on refresh, from this page.
        if (response.content.isLastOrder == 1) {
            OrderManager.getInstance().setOrderId(response.content.url);
        }

        // orderListItems is iterated without a null check. hintLabels, by contrast, may be null,
        // and the order is then left without labels.
        ODMOrderListItem[] odmItems = response.content.orderListItems;
        ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
        // Each item is copied field by field into a new OrderInfo. Note that payTime is filled
        // from sortTime, not from a pay time.
        for (ODMOrderListItem odmItem : odmItems) {
            OrderInfo order = new OrderInfo();
            order.setRedDot(odmItem.redDot);
            order.setAddTime(odmItem.addTime);
            order.setPayTime(odmItem.sortTime);
            order.setButtonType(odmItem.buttonType);
            order.setOrderType(odmItem.orderType);
            order.setOrderStatus(odmItem.orderStatus);
            ODMOrderHintLabel[] labels = odmItem.hintLabels;
            if (labels != null) {
                ArrayList<HintLabel> hintlabels = new ArrayList<HintLabel>();
                // Each server label's color and title become a HintLabel's color and text, kept in
                // the server's order.
                for (ODMOrderHintLabel label : labels) {
                    HintLabel hintlabel = new HintLabel();
                    hintlabel.setColor(label.color);
                    hintlabel.setText(label.title);
                    hintlabels.add(hintlabel);
                }
                order.setHintLabels(hintlabels);
            }
            order.setOrderViewId(odmItem.orderViewId);
            order.setOrderSummary(odmItem.orderSummary);
            order.setStatusMsg(odmItem.statusMsg);
            order.setTableNo(odmItem.tableNo);
            order.setBarcode(odmItem.barCode);
            orders.add(order);
        }
        // Unlike refresh, this path neither clears the orders nor changes the stored update time,
        // so the next refresh still compares against the last full refresh.
        OrderManager.getInstance().setOrderType(response.content.isLastOrder);
        OrderManager.getInstance().appendOrders(orders);
        OrderManager.getInstance().notifyListeners();
    }

    /**
     * request is final so that the listener can hand the same object back to the view along with
     * the outcome.
     */
    public void reportOrderTaking(final OrderPrintRequest request) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, 1429)) {
            PatchProxy.accessDispatchVoid(new Object[]{request}, this, changeQuickRedirect, false, 1429);
            return;
        }
        orderListModel.reportOrderTaking(new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1497)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1497);
                    return;
                }
                if (result == null || view == null) {
                    return;
                }
                // Only the two final statuses are forwarded; any other status is dropped.
                if (result.getStatus() == RequestStatus.SUCCESS || result.getStatus() == RequestStatus.FAILED) {
                    view.responseReportOrderTaking(request, result.getStatus());
                }
            }
        }, request);
    }

    /**
     * A log entry keyed by orderId is inserted before the query. The listener later updates it
     * with a success or failure step.
     */
    public void printOrder(final String orderId, boolean isAppending) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderId, Boolean.valueOf(isAppending)}, this, changeQuickRedirect, false, 1430)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderId, Boolean.valueOf(isAppending)}, this, changeQuickRedirect, false, 1430);
            return;
        }
        LogHelper.getInstance().insertLog(orderId, "2", "list_manual_print_req");
        orderListModel.queryOrders(orderId, isAppending, new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1448)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1448);
                    return;
                }
                if (view == null) {
                    return;
                }
                if (result == null) {
                    return;
                }

                // A STARTED status is handled the same way as SUCCESS, so printing can begin on
                // either one.
                if (result.getStatus() == RequestStatus.SUCCESS || result.getStatus() == RequestStatus.STARTED) {
                    LogHelper.getInstance().updateLog(orderId, "list_manual_print_req_success", "call_print_order");
                    Object data = result.getData();
                    // Data that is not a DPObject ends the call silently, with no toast and no
                    // view callback.
                    if (!(data instanceof DPObject)) {
                        return;
                    }

                    DPObject odmResponse = (DPObject) data;
                    odmResponse.f("Content");

                    // The print info is read from result.response cast to ODMGetPrintResponse, not
                    // from the DPObject above.
                    ODMPrintInfo odmPrintInfo = ((ODMGetPrintResponse) result.response).printInfo;
                    int printStatus = odmPrintInfo.printStatus;
                    // Only a printStatus equal to AppConstants.MODE_NORMAL leads to printing. Any
                    // other value shows the print-failed toast.
                    if (printStatus == AppConstants.MODE_NORMAL) {
                        OrderPrintRequest request = new OrderPrintRequest();
                        request.setDishName(odmPrintInfo.orderDetail.headInfo.orderViewId);
                        request.setDishCount(2);
                        request.setRemark(odmPrintInfo.requestId);
                        // The saved Bluetooth device address is read through the application's
                        // base context and travels with the print request.
                        request.setUnit(BluetoothHelper.getSavedDeviceAddress(HolyApplication.instance().getBaseContext()));
                        // printResultNotifier, not printCallback, receives the outcome of this
                        // print.
                        OrderPrintPresenter.getInstance().print(odmPrintInfo, request, printResultNotifier);
                    } else {
                        ToastUtils.showToastRes(R.string.print_status_failed);
                    }
                } else if (result.getStatus() == RequestStatus.FAILED) {
                    LogHelper.getInstance().updateLog(orderId, "list_manual_print_req_fail", "error");
                    if (view != null) {
                        view.onOrderPrintFailed("");
                    }
                }
            }
        });
    }

    /**
     * Passes print outcomes straight to the view's finish and failure methods, along with the
     * printer's status string.
     */
    private OrderPrintPresenter.ReportCallback printCallback = new OrderPrintPresenter.ReportCallback() {

        @Override
        public void onPrintSucceeded(String printStatus, boolean silence, ODMPrintInfo printInfo) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{printStatus, Boolean.valueOf(silence), printInfo}, this, changeQuickRedirect, false, 1498)) {
                PatchProxy.accessDispatchVoid(new Object[]{printStatus, Boolean.valueOf(silence), printInfo}, this, changeQuickRedirect, false, 1498);
                return;
            }

            view.onOrderPrintFinish(printStatus);
        }

        @Override
        public void onPrintFailed(String printStatus, boolean silence, ODMPrintInfo printInfo) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{printStatus, Boolean.valueOf(silence), printInfo}, this, changeQuickRedirect, false, 1499)) {
                PatchProxy.accessDispatchVoid(new Object[]{printStatus, Boolean.valueOf(silence), printInfo}, this, changeQuickRedirect, false, 1499);
                return;
            }
            view.onOrderPrintFailed(printStatus);
        }

    };

    /**
     * Chooses the alert and push text from orderDetail.orderType and the boolean argument. A type
     * of 1 uses the "beforehand" sounds and every other type uses the plain ones. When the boolean
     * is true, the alert uses code 0 with a success sound and the push uses 1; when it is false,
     * the alert uses code 1 with a pending sound and the push uses 2.
     */
    private OrderPrintPresenter.ReportCallback printResultNotifier = new OrderPrintPresenter.ReportCallback() {

        @Override
        public void onPrintSucceeded(String printStatus, boolean success, ODMPrintInfo printInfo) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{printStatus, Boolean.valueOf(success), printInfo}, this, changeQuickRedirect, false, 1450)) {
                PatchProxy.accessDispatchVoid(new Object[]{printStatus, Boolean.valueOf(success), printInfo}, this, changeQuickRedirect, false, 1450);
                return;
            }
            if (printInfo.orderDetail.orderType == 1) {
                if (success) {
                    NotificationHelper.sendAlert(HolyApplication.instance(), 0, R.raw.beforehand_printsuccess);
                    String stringres = "你有新的预约点餐订单打印成功";
                    LocalPushUtils.sendLocalPush(stringres, 1);
                } else {
                    NotificationHelper.sendAlert(HolyApplication.instance(), 1, R.raw.beforehand_pending);
                    String stringres = "您有新的预约点餐订单待处理";
                    LocalPushUtils.sendLocalPush(stringres, 2);
                }

            } else {
                if (success) {
                    NotificationHelper.sendAlert(HolyApplication.instance(), 0, R.raw.printsuccess);
                    String stringres = "你有新的点餐订单打印成功";
                    LocalPushUtils.sendLocalPush(stringres, 1);
                } else {
                    NotificationHelper.sendAlert(HolyApplication.instance(), 1, R.raw.pending);
                    String stringres = "您有新的点餐订单待处理";
                    LocalPushUtils.sendLocalPush(stringres, 2);
                }
            }
        }

        @Override
        public void onPrintFailed(String printStatus, boolean silence, ODMPrintInfo printInfo) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{printStatus, Boolean.valueOf(silence), printInfo}, this, changeQuickRedirect, false, 1451)) {
                PatchProxy.accessDispatchVoid(new Object[]{printStatus, Boolean.valueOf(silence), printInfo}, this, changeQuickRedirect, false, 1451);
                return;
            }
            if (printInfo.orderDetail.orderType == 1) {
                NotificationHelper.sendAlert(HolyApplication.instance(), 1, R.raw.beforehand_pending);
                String stringres = "您有新的预约点餐订单待处理";
                LocalPushUtils.sendLocalPush(stringres, 2);
            } else {
                NotificationHelper.sendAlert(HolyApplication.instance(), 1, R.raw.pending);
                String stringres = "您有新的点餐订单待处理";
                LocalPushUtils.sendLocalPush(stringres, 2);
            }
        }
    };

    /**
     * The PatchProxy guard is written here as a ternary. Without a redirect, the method returns
     * the model's getOrderKey.
     */
    public String getFilterKey() {
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1431)
                ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1431) : orderListModel.getOrderKey();
    }

    /**
     * Runs when the model delivers a list. The list and its isOrder flag are passed to the view
     * unchanged, or dropped if no view is attached.
     */
    @Override
    public void onOrderListResult(ArrayList<OrderInfo> orders, boolean isOrder) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orders, Boolean.valueOf(isOrder)}, this, changeQuickRedirect, false, 1432)) {
            PatchProxy.accessDispatchVoid(new Object[]{orders, Boolean.valueOf(isOrder)}, this, changeQuickRedirect, false, 1432);
            return;
        }

        if (view != null) {
            view.updateOrderListItems(orders, isOrder);
        }
    }
}
