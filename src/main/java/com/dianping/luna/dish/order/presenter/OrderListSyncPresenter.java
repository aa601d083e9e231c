/*
 * Polls the server for order changes, applies them to the shared order and dish lists, and starts
 * printing and sound or local-push alerts. refreshOrderList sends one request at a time through an
 * AutoRefreshLoader, guarded by a key in SelectedKeys, and passes a successful response to
 * handleRefreshResponse. That method prints and announces accepted orders in auto mode, stores
 * details and auto-prints the ones not yet printed, and prints each reserve entry. Only when the
 * response's update time is newer than OrderManager's does it remove deleted orders, merge list
 * items in reverse and notify listeners. Print outcomes come back through the two callback fields,
 * which raise their own alerts.
 */
package com.dianping.luna.dish.order.presenter;

import com.dianping.argus.CodeArgus;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.DateUtils;
import com.dianping.luna.app.utils.LocalPushUtils;
import com.dianping.luna.app.utils.NotificationHelper;
import com.dianping.luna.dish.order.cache.PrintOrderCache;
import com.dianping.luna.dish.order.contract.OrderActionContract;
import com.dianping.luna.dish.order.bean.ODMOrderDetail;
import com.dianping.luna.dish.order.bean.ODMOrderHintLabel;
import com.dianping.luna.dish.order.bean.ODMOrderListItem;
import com.dianping.luna.dish.order.bean.ODMOrderReserve;
import com.dianping.luna.dish.order.bean.ODMPrintInfo;
import com.dianping.luna.dish.order.bean.ODMRefreshOrderListResponse;
import com.dianping.luna.dish.order.model.AutoRefreshLoader;
import com.dianping.luna.dish.order.model.OrderDishManager;
import com.dianping.luna.dish.order.model.OrderManager;
import com.dianping.luna.dish.order.model.OrderModeManager;
import com.dianping.luna.dish.order.model.SelectedKeys;
import com.dianping.luna.dish.order.model.entity.HintLabel;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;
import com.dianping.luna.dish.order.presenter.print.OrderPrintPresenter;
import com.dianping.luna.dish.order.presenter.print.ReservePrinter;
import com.dianping.luna.log.LogHelper;
import com.dianping.luna.printer.BluetoothHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

/**
 * Serves as the view for its AutoRefreshLoader, but the list and destroy callbacks do nothing, so
 * all results are handled in the listener that refreshOrderList passes in.
 */
public class OrderListSyncPresenter implements OrderActionContract.OrderActionView, OrderListCallback {

    /**
     * When this is set and PatchProxy supports a method's index, the method hands its arguments to
     * PatchProxy and returns without running its own body; the anonymous callbacks below follow
     * the same rule with their own field.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Order status 4: pending, waiting to be taken. A known order turning back to it means its
     * taking failed, which raises the take-order-failed alert.
     */
    private static int pendingStatus = 4;

    /**
     * Created in the constructor with this presenter as its view; submitOrderAction on it issues
     * each refresh request.
     */
    private OrderActionContract.OrderActionPresenter orderListModel;

    /**
     * Handed to ReservePrinter for every reserve entry. Both outcomes play the same prepare sound
     * and push the same notice; success passes 0 to the alert and 1 to the push, failure passes 1
     * and 2.
     */
    private ReservePrinter.PrintCallback reserveListener = new ReservePrinter.PrintCallback() {
        public static ChangeQuickRedirect patchRedirect;
        String reserveNotice = "您有一笔预约订单需要立即备餐，请尽快处理";

        @Override
        public void onPrintReported(String taskId, boolean isSuccess, ODMOrderReserve mReserve) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{taskId, isSuccess, mReserve}, this, patchRedirect, false, 1491)) {
                PatchProxy.accessDispatchVoid(new Object[]{taskId, isSuccess, mReserve}, this, patchRedirect, false, 1491);
                return;
            }
            NotificationHelper.sendAlert(HolyApplication.instance(), 0,
                    R.raw.reserve_order_to_prepare);
            LocalPushUtils.sendLocalPush(reserveNotice, 1);
        }

        @Override
        public void onPrintFailureReported(String taskId, boolean isSuccess, ODMOrderReserve mReserve) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{taskId, isSuccess, mReserve}, this, patchRedirect, false, 1492)) {
                PatchProxy.accessDispatchVoid(new Object[]{taskId, isSuccess, mReserve}, this, patchRedirect, false, 1492);
                return;
            }
            NotificationHelper.sendAlert(HolyApplication.instance(), 1,
                    R.raw.reserve_order_to_prepare);
            LocalPushUtils.sendLocalPush(reserveNotice, 2);
        }
    };

    public OrderListSyncPresenter() {
        orderListModel = new AutoRefreshLoader(this);
    }

    @Override
    public void onOrderListResult(ArrayList<OrderInfo> orderList, boolean hasMoreOrder) {
        // DO NOTHING
    }

    @Override
    public void onDestroy() {
        // DO NOTHING
    }

    /**
     * Starts one refresh request; the response is handled asynchronously in the listener below.
     */
    public void refreshOrderList() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1437)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1437);
            return;
        }

        // Only one refresh is in flight at a time: while an earlier request's key is still
        // selected, a new call returns at once without sending anything.
        if (SelectedKeys.isSelected("http://odm.dianping.com/orderdish/autorefreshorderlist.odm")) {
            return;
        }
        SelectedKeys.select("http://odm.dianping.com/orderdish/autorefreshorderlist.odm");
        orderListModel.submitOrderAction(new ResultListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onResult(RequestResult result) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 1452)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, patchRedirect, false, 1452);
                    return;
                }
                // The key is released before the status check, so a failed or empty result does
                // not block the next refresh.
                SelectedKeys.deselect("http://odm.dianping.com/orderdish/autorefreshorderlist.odm");
                // Only a SUCCESS result with a response object reaches handleRefreshResponse;
                // anything else ends here.
                if (result == null || result.getStatus() != RequestStatus.SUCCESS) {
                    return;
                }
                if (result.response != null) {
                    // The cast expects the loader to put an ODMRefreshOrderListResponse in
                    // response.
                    ODMRefreshOrderListResponse response = (ODMRefreshOrderListResponse) result.response;
                    handleRefreshResponse(response);
                } else {
                    CodeArgus.e("OderListSyncModeImpl", "syncOrderList result.getResult() is not DPObject");
                }
            }
        });
    }

    /**
     * Applies one refresh response in a fixed order: accepted ids, then details, then reserves,
     * then the time-guarded deletion and merge. The first three steps run on every non-null
     * response and do not depend on latestUpdateTime.
     */
    public void handleRefreshResponse(ODMRefreshOrderListResponse response) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, 1438)) {
            PatchProxy.accessDispatchVoid(new Object[]{response}, this, patchRedirect, false, 1438);
            return;
        }

        // Each flag is set when a deletion or merge touches its manager, so each list's listeners
        // are notified at most once, after all the work is done.
        boolean orderListChanged = false;
        boolean dishListChanged = false;

        if (response == null) {
            CodeArgus.e("OderListSyncModeImpl", "updateSyncItems ODMRefreshOrderListResponse is null");
        } else {
            String[] newOrderIds = response.content.acceptList;
            if (newOrderIds != null && newOrderIds.length > 0) {//出新餐单后打印一次
                // Accepted ids are printed and announced only in auto mode; in other modes this
                // step does nothing.
                if (OrderModeManager.getInstance().isAutoMode()) {
                    printOrderIds(newOrderIds);
                    notifyNewOrders(newOrderIds);
                }
            }
            ODMOrderDetail[] orderDetails = response.content.printList;
            if (orderDetails != null) {
                for (ODMOrderDetail orderDetail : orderDetails) {
                    // Every detail with a view id is stored in OrderManager, whether or not it is
                    // printed below.
                    if (null != orderDetail.headInfo && null != orderDetail.headInfo.orderViewId) {
                        OrderManager.getInstance().putDetail(orderDetail.headInfo.orderViewId, orderDetail);
                    }
                    // printAutoOrder marks each id in PrintOrderCache after handing it to the
                    // printer; ids the cache reports as printed are not sent again when later
                    // responses repeat them.
                    if (null != orderDetail.headInfo && null != orderDetail.headInfo.orderViewId && !PrintOrderCache.getInstance().isPrinted(orderDetail.headInfo.orderViewId)) {
                        ODMPrintInfo detailPrintInfo = new ODMPrintInfo();
                        detailPrintInfo.orderDetail = orderDetail;

                        printAutoOrder(detailPrintInfo);
                    }
                }
            }
            ODMOrderReserve[] orderReserves = response.content.reserveList;
            if (orderReserves != null) {
                // Each reserve entry is sent to the printer on every response that contains it;
                // the outcome arrives at reserveListener.
                for (ODMOrderReserve reserves : orderReserves) {
                    printReserveOrder(reserves);
                }
            }
            // Deletions, the interval update and the merge run only when compareLongs of the
            // response's latestUpdateTime against the stored time is positive; otherwise the
            // stored time is also left unchanged.
            if (DateUtils.compareLongs(response.content.latestUpdateTime, OrderManager.getInstance().getUpdateTime()) > 0) {
                String orderKeys[] = response.content.deleteList;

                if (orderKeys != null && orderKeys.length > 0) {
                    // Each id is removed from both managers, and a flag is set only when that
                    // manager returned a non-null removed order.
                    for (String orderViewId : orderKeys) {
                        if (OrderManager.getInstance().removeOrderByKey(orderViewId) != null) {
                            orderListChanged = true;
                        }
                        if (OrderDishManager.getInstance().removeOrderByKey(orderViewId) != null) {
                            dishListChanged = true;
                        }
                    }
                }
                ODMOrderListItem[] listItems = response.content.orderList;
                // The interval is converted from seconds, so a value of 30 becomes 30000 ms.
                // OrderSyncService is told only when setRefreshInterval returns true.
                long intervalMillis = response.content.interval * 1000L; // to mills
                if (OrderManager.getInstance().setRefreshInterval(intervalMillis)) {
                    OrderSyncService.sendIntervalChanged(intervalMillis);
                }

                // With no list items, the deletions above still notify listeners, under the same
                // source-0 rule as the merge branch, before the new time is stored.
                if (listItems == null || listItems.length < 1) {
                    if (dishListChanged) {
                        OrderDishManager.getInstance().notifyListeners();
                    }
                    if (orderListChanged && OrderManager.getInstance().getSourceIndex() == 0) {
                        OrderManager.getInstance().notifyListeners();
                    }
                    // Storing the response's time means a later response carrying the same time
                    // fails the positive-compare check above.
                    OrderManager.getInstance().setUpdateTime(response.content.latestUpdateTime);
                } else {
                    // 倒序处理列表项
                    int i = listItems.length - 1;

                    // The countdown from length - 1 to 0 handles each item exactly once; i is
                    // decremented at the end of the body.
                    while (i >= 0) {

                        // Reset for each item. Only an order the list held before, not pending
                        // then, raises the take-failed alert: a new order that arrives pending is
                        // one waiting to be taken.
                        boolean oldIsPending = false;
                        boolean known = false;

                        ODMOrderListItem orderListItem = listItems[i];
                        // Each item becomes a new OrderInfo. Its sortTime is stored as the pay
                        // time, and hint labels are set only when the item has any.
                        OrderInfo order = new OrderInfo();
                        order.setRedDot(orderListItem.redDot);
                        order.setAddTime(orderListItem.addTime);
                        order.setPayTime(orderListItem.sortTime);
                        order.setOrderType(orderListItem.orderType);
                        order.setButtonType(orderListItem.buttonType);
                        order.setOrderSummary(orderListItem.orderSummary);
                        ODMOrderHintLabel[] hintLabels = orderListItem.hintLabels;
                        if (hintLabels != null) {
                            ArrayList<HintLabel> labels = new ArrayList<>();
                            // Each label's title becomes the HintLabel text; colors and order are
                            // carried over as they are.
                            for (ODMOrderHintLabel odmOrderHintLabel : hintLabels) {
                                HintLabel hintLabel = new HintLabel();
                                hintLabel.setColor(odmOrderHintLabel.color);
                                hintLabel.setText(odmOrderHintLabel.title);
                                labels.add(hintLabel);
                            }
                            order.setHintLabels(labels);
                        }
                        order.setOrderViewId(orderListItem.orderViewId);
                        order.setStatusMsg(orderListItem.statusMsg);
                        order.setTableNo(orderListItem.tableNo);
                        order.setBarcode(orderListItem.barCode);
                        order.setOrderStatus(orderListItem.orderStatus);

                        // Items not newer than lastTime never touch OrderManager, but they still
                        // update OrderDishManager.
                        if (order.getAddTime() > OrderManager.getInstance().getLastTime()) {
                            // indexOfKey returns a negative index for an id the list does not
                            // hold, which leads to the plain insert below.
                            int orderIndex = OrderManager.getInstance().indexOfKey(order.getOrderViewId());
                            if (orderIndex >= 0) {//如果之前有这个订单
                                known = true;
                                // 记忆旧数据的状态
                                OrderInfo oldOrder = OrderManager.getInstance().getOrder(orderIndex);
                                // 设置标志位
                                if (oldOrder.getOrderStatus() == pendingStatus) {
                                    oldIsPending = true;
                                }
                                // Both branches set orderListChanged, so any known order newer
                                // than lastTime causes one notification after the loop.
                                if (DateUtils.compareLongs(order.getAddTime(), oldOrder.getAddTime()) == 0) {//如果服务器时间和之前订单时间一样，则更新
                                    orderListChanged = true;
                                    OrderManager.getInstance().updateOrder(order, false);
                                } else {//时间不同则重建订单
                                    orderListChanged = true;
                                    OrderManager.getInstance().removeOrder(orderIndex);
                                    OrderManager.getInstance().insertOrder(order);
                                }
                            } else {//如果之前没有这个订单，则添加
                                orderListChanged = true;
                                OrderManager.getInstance().insertOrder(order);
                            }
                        }
                        // The dish list only updates orders it already holds; orders are never
                        // added to it here.
                        int dishOrderIndex = OrderDishManager.getInstance().indexOfKey(order.getOrderViewId());
                        if (dishOrderIndex >= 0) {
                            dishListChanged = true;
                            OrderDishManager.getInstance().updateOrder(order, false);
                        }

                        // 如果原订单的状态不为待处理，现在变成待处理，则推送点餐接单失败通知消息。
                        if (known && !oldIsPending && orderListItem.orderStatus == pendingStatus) {
                            // oDMOrderType 1 selects the beforehand sound and notice, any other
                            // type the general take-failed ones. For example, an order stored with
                            // status 2 that arrives with status 4 and type 1 plays the beforehand
                            // sound; both paths pass 3 to the alert and the push.
                            if (orderListItem.oDMOrderType == 1) {
                                NotificationHelper.sendAlert(HolyApplication.instance(), 3,
                                        R.raw.beforehand_takeorderfail);
                                LocalPushUtils.sendLocalPush("您有新的预约点餐订单接单失败", 3);
                            } else {
                                NotificationHelper.sendAlert(HolyApplication.instance(), 3,
                                        R.raw.takeorderfail);
                                LocalPushUtils.sendLocalPush("您有新的点餐订单接单失败", 3);
                            }
                        }
                        i--;
                    }
                    // Dish listeners are notified whichever tab is shown.
                    if (dishListChanged) {
                        OrderDishManager.getInstance().notifyListeners();
                    }
                    if (orderListChanged) {
                        // Order listeners are notified only while the all-orders tab (source 0)
                        // is shown. Changes made in another state wait for a later notification.
                        if (OrderManager.getInstance().getSourceIndex() == 0) {
                            OrderManager.getInstance().notifyListeners();
                        }
                    }
                    // Stored after the loop even when no item changed, so the next response must
                    // carry a newer time to be merged.
                    OrderManager.getInstance().setUpdateTime(response.content.latestUpdateTime);

                }
            }
        }
    }

    /**
     * Sends one order-taking report per accepted id to OrderPrintPresenter. The id travels in the
     * dish-name field and the saved Bluetooth device address in the unit field; the listener does
     * nothing with the result.
     */
    private void printOrderIds(String[] orderIds) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{orderIds}, this, patchRedirect, false, 1439)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderIds}, this, patchRedirect, false, 1439);
            return;
        }

        for (String orderId : orderIds) {
            OrderPrintRequest request = new OrderPrintRequest();
            request.setDishName(orderId);
            request.setUnit(BluetoothHelper.getSavedDeviceAddress(HolyApplication.instance().getBaseContext()));
            request.setDishCount(1);
            request.setSkuCount(3);  //品周打印次数
            OrderPrintPresenter.getInstance().reportOrderTaking(new ResultListener() {
                @Override
                public void onResult(RequestResult result) {
                }
            }, request);
        }

    }

    /**
     * Prints one order detail through OrderPrintPresenter with printListener as callback. The log
     * uses orderDetail's own view id, while the request and cache use headInfo's, which the
     * details loop has already checked for null.
     */
    public void printAutoOrder(ODMPrintInfo printInfo) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{printInfo}, this, patchRedirect, false, 1440)) {
            PatchProxy.accessDispatchVoid(new Object[]{printInfo}, this, patchRedirect, false, 1440);
            return;
        }

        LogHelper.getInstance().insertLog(printInfo.orderDetail.orderViewId, "1", "auto_print_order");
        OrderPrintRequest request = new OrderPrintRequest();

        request.setDishCount(1);
        request.setDishName(printInfo.orderDetail.headInfo.orderViewId);
        request.setUnit(BluetoothHelper.getSavedDeviceAddress(HolyApplication.instance().getBaseContext()));

        OrderPrintPresenter.getInstance().print(printInfo, request, printListener);
        // The id is marked as printing after the print call, so the details loop can skip this
        // order when a later response repeats it.
        PrintOrderCache.getInstance().markPrinting(printInfo.orderDetail.headInfo.orderViewId);
    }

    /**
     * Alerts only outside auto mode. orderType 1 plays the reserve-look sound whatever isSuccess
     * is; otherwise isSuccess picks the print-success sound (alert 0, push 1) or the pending sound
     * (alert 1, push 2).
     */
    private OrderPrintPresenter.ReportCallback printListener = new OrderPrintPresenter.ReportCallback() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onPrintSucceeded(String taskId, boolean isSuccess, ODMPrintInfo followReport) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{taskId, isSuccess, followReport}, this, patchRedirect, false, 1495)) {
                PatchProxy.accessDispatchVoid(new Object[]{taskId, isSuccess, followReport}, this, patchRedirect, false, 1495);
                return;
            }
            if (!OrderModeManager.getInstance().isAutoMode()) {
                if (followReport.orderDetail.orderType == 1) {
                    NotificationHelper.sendAlert(HolyApplication.instance(), 0, R.raw.reserve_order_to_look);
                    LocalPushUtils.sendLocalPush("您有一笔点评预约订单，请及时查看", 1);
                } else if (isSuccess) {
                    NotificationHelper.sendAlert(HolyApplication.instance(), 0, R.raw.printsuccess);
                    LocalPushUtils.sendLocalPush("你有新的点餐订单打印成功", 1);
                } else {
                    NotificationHelper.sendAlert(HolyApplication.instance(), 1, R.raw.pending);
                    LocalPushUtils.sendLocalPush("您有新的点餐订单待处理", 2);
                }
            }
        }

        @Override
        public void onPrintFailed(String taskId, boolean isSuccess, ODMPrintInfo msg) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{taskId, isSuccess, msg}, this, patchRedirect, false, 1496)) {
                PatchProxy.accessDispatchVoid(new Object[]{taskId, isSuccess, msg}, this, patchRedirect, false, 1496);
                return;
            }
            if (!OrderModeManager.getInstance().isAutoMode()) {
            }
        }
    };

    /**
     * Builds a request with the reserve's order id as dish name and its reserveNotifyId as status,
     * then hands it to ReservePrinter; reserveListener receives the outcome.
     */
    public void printReserveOrder(ODMOrderReserve reserve) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{reserve}, this, patchRedirect, false, 1441)) {
            PatchProxy.accessDispatchVoid(new Object[]{reserve}, this, patchRedirect, false, 1441);
            return;
        }

        OrderPrintRequest request = new OrderPrintRequest();

        request.setDishCount(1);
        request.setDishName(reserve.orderId);
        request.setStatus(reserve.reserveNotifyId);
        request.setUnit(BluetoothHelper.getSavedDeviceAddress(HolyApplication.instance().getBaseContext()));

        ReservePrinter.getInstance().printReserve(reserve, request, reserveListener);
    }

    /**
     * Picks the notice and sound from the number of ids. For example, two ids give the multi-order
     * pair; exactly one gives the single-order pair. The only caller here passes non-empty arrays.
     */
    public void notifyNewOrders(String[] orderIds) {

        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{orderIds}, this, patchRedirect, false, 1442)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderIds}, this, patchRedirect, false, 1442);
            return;
        }
        String notice;
        int resID;

        // 编辑推送提示语
        if (orderIds.length > 1) {
            notice = "你有多个点餐订单，请及时处理";
            resID = R.raw.more_than_one_orders;
        } else {
            notice = "您有新的点餐订单, 请及时处理";
            resID = R.raw.only_one_order;
        }
        // 发送系统推送
        NotificationHelper.sendAlert(HolyApplication.instance(), 0,
                resID);

        LocalPushUtils.sendLocalPush(notice, 1);
    }


}
