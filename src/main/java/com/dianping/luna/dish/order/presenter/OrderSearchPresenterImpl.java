/*
 * Drives order search and reprinting for a search screen by forwarding requests to a
 * PrintOrderModel and turning each asynchronous RequestResult into calls on the
 * SearchOrderCallback view or on the shared OrderDishManager. A search response is converted by
 * OrderListConverter, replaces the manager's orders and then notifies its listeners. A reprint
 * first loads print info, then hands it to the OrderPrintPresenter singleton, whose outcome comes
 * back through printCallback. The model and view are set once in the constructor and shared by
 * every callback, and onDestroy resets the model.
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
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.dish.order.bean.ODMGetPrintResponse;
import com.dianping.luna.dish.order.bean.ODMOrderListItem;
import com.dianping.luna.dish.order.bean.ODMOrderListResponse;
import com.dianping.luna.dish.order.bean.ODMPrintInfo;
import com.dianping.luna.dish.order.contract.SearchOrderContract;
import com.dianping.luna.dish.order.model.OrderDishManager;
import com.dianping.luna.dish.order.model.PrintOrderModel;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;
import com.dianping.luna.dish.order.presenter.print.OrderPrintPresenter;
import com.dianping.luna.printer.BluetoothHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class OrderSearchPresenterImpl implements SearchOrderContract.SearchOrderView, OrderSearchResultListener {
    /**
     * Same PatchProxy dispatch hook as in the converter; each method and each anonymous listener
     * checks its own static copy before running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private PrintOrderModel model;

    /**
     * Receives every outcome; several callbacks check it for null first and drop the result when
     * it is absent.
     */
    private SearchOrderContract.SearchOrderCallback view;

    public OrderSearchPresenterImpl(SearchOrderContract.SearchOrderCallback callback) {
        // The presenter passes itself to the model, and as an OrderSearchResultListener its
        // onSearchResult forwards lists to the view.
        model = new PrintOrderModel(this);
        view = callback;
    }

    @Override
    public void printOrder(String info) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, 1482)) {
            PatchProxy.accessDispatchVoid(new Object[]{info}, this, changeQuickRedirect, false, 1482);
        } else {
            model.searchOrders(info, new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1453)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1453);
                    } else {
                        // Only SUCCESS and FAILED are handled; any other status, and a SUCCESS
                        // without a response, changes nothing.
                        switch (result.getStatus()) {
                            case SUCCESS:
                                if (result.response != null) {
                                    // The response is cast without a type check, so the model must
                                    // deliver an ODMOrderListResponse for this request.
                                    ODMOrderListResponse odmOrderListResponse = (ODMOrderListResponse) result.response;
                                    updateOrderList(odmOrderListResponse);
                                }
                                break;
                            case FAILED:
                                if (view != null) {
                                    view.showFailed();
                                }
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies a search response to shared state: a null response is only logged, otherwise the
     * items are converted and replace the orders held by OrderDishManager.
     */
    public void updateOrderList(ODMOrderListResponse orderListResponse) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderListResponse}, this, changeQuickRedirect, false, 1483)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderListResponse}, this, changeQuickRedirect, false, 1483);
            return;
        }
        if (orderListResponse == null) {
            CodeArgus.e("OrderSearchModeImpl", "updateOrderList ODMOrderListResponse is null");
            return;
        }

        ODMOrderListItem[] odmOrderListItems = orderListResponse.content.orderListItems;
        ArrayList<OrderInfo> result = OrderListConverter.convertItems(odmOrderListItems);

        // Replacing comes before notifyListeners so that listeners read the new list rather than
        // the previous one.
        OrderDishManager.getInstance().replaceOrders(result);
        OrderDishManager.getInstance().notifyListeners();
    }

    @Override
    public void reportOrderTaking(OrderPrintRequest request) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, 1484)) {
            PatchProxy.accessDispatchVoid(new Object[]{request}, this, changeQuickRedirect, false, 1484);
        } else {
            model.reportOrderTaking(new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1502)){
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1502);
                        return;
                    }
                    if (result == null) {
                        return;
                    }
                    // SUCCESS and FAILED both reach the view, carrying their status so it can tell
                    // them apart; other statuses and a null result are dropped.
                    switch (result.getStatus()) {
                        case SUCCESS:
                        case FAILED:
                            view.responseReportOrderTaking(request, result.getStatus());
                            break;
                        default:
                            break;
                    }
                }
            }, request);
        }
    }

    @Override
    public void reprintOrder(final String orderId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderId}, this, changeQuickRedirect, false, 1485)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderId}, this, changeQuickRedirect, false, 1485);
        } else {
            model.loadPrintInfo(orderId, new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1488)){
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1488);
                        return;
                    }
                    // With no view or no result there is nobody to inform, so the callback ends
                    // early.
                    if (view == null || result == null) {
                        return;
                    }
                    if (result.getStatus() == RequestStatus.SUCCESS) {
                        final Object data = result.getData();
                        if (data instanceof DPObject) {
                            ((DPObject) data).f("Content");
                            // The print payload is read from result.response, not from data; data
                            // being a DPObject only decides whether this branch runs.
                            ODMGetPrintResponse printResponse = (ODMGetPrintResponse) result.response;
                            ODMPrintInfo printInfo = printResponse.printInfo;
                            // Only the normal print status leads to a manual print (type 2).
                            // Any other status just shows a toast.
                            if (printInfo.printStatus == AppConstants.MODE_NORMAL) {
                                // The request carries the order view id, the print request id and
                                // the Bluetooth device address saved on this device, read through
                                // the application context.
                                OrderPrintRequest request = new OrderPrintRequest();
                                request.setDishName(printInfo.orderDetail.headInfo.orderViewId);
                                request.setDishCount(2);
                                request.setRemark(printInfo.requestId);
                                request.setUnit(BluetoothHelper.getSavedDeviceAddress(HolyApplication.instance().getBaseContext()));
                                OrderPrintPresenter.getInstance().print(printInfo, request, printCallback);
                            } else {
                                ToastUtils.showToastRes(R.string.print_status_failed);
                            }
                        }
                    } else if (result.getStatus() == RequestStatus.FAILED) {
                        // A failed load reports an empty id, whereas printCallback passes the
                        // order view id.
                        view.onOrderPrintFailed("");
                    }
                }

            });
        }
    }

    /**
     * Hands the print outcome of a reprint to the view.
     */
    private OrderPrintPresenter.ReportCallback printCallback = new OrderPrintPresenter.ReportCallback() {

        // Both outcomes ignore message and reportSucceeded and identify the order to the view by
        // its order view id.
        @Override
        public void onPrintSucceeded(String message, boolean reportSucceeded, ODMPrintInfo printInfo) {
            if (view != null) {
                view.onOrderPrintFinish(printInfo.orderDetail.headInfo.orderViewId);
            }
        }

        @Override
        public void onPrintFailed(String message, boolean reportSucceeded, ODMPrintInfo printInfo) {
            if (view != null) {
                view.onOrderPrintFailed(printInfo.orderDetail.headInfo.orderViewId);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 1486)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 1486);
        } else {
            // Teardown is delegated to model.reset(); the view reference stays, so later callbacks
            // still rely on their own null checks.
            model.reset();
        }
    }

    @Override
    public void onSearchResult(ArrayList<OrderInfo> result) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1487)) {
            PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1487);
        } else {
            // Forwards the list the model delivers straight to view.showSearchResult, with no
            // conversion or filtering.
            view.showSearchResult(result);
        }
    }

}
