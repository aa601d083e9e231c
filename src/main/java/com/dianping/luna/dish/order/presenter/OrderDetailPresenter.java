/*
 * Drives the order detail screen. It loads an order's detail, polls while the order is in status
 * 1, and sends manual print requests. The first polling response with status 1 starts a 20-second
 * countdown timer, and each tick repeats the last request. A response with any other status
 * cancels the timer and shows the success layout. A 4006 response stops everything, starts an
 * order sync and closes the screen. requestPrint fetches print info and passes it to the
 * OrderPrintPresenter singleton, and printCallback reports each finished print back to the view.
 */
package com.dianping.luna.dish.order.presenter;

import android.content.DialogInterface;
import android.os.CountDownTimer;

import com.dianping.luna.R;
import com.dianping.luna.app.constants.AppConstants;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.dish.main.model.bean.TabType;
import com.dianping.luna.dish.order.contract.OrderDetailContract;
import com.dianping.luna.dish.order.bean.ODMGetPrintResponse;
import com.dianping.luna.dish.order.bean.ODMOrderDetail;
import com.dianping.luna.dish.order.bean.ODMOrderDetailHeadInfo;
import com.dianping.luna.dish.order.bean.ODMOrderDetailResponse;
import com.dianping.luna.dish.order.bean.ODMPrintInfo;
import com.dianping.luna.dish.order.model.OrderRemoteModel;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;
import com.dianping.luna.dish.order.presenter.print.OrderPrintPresenter;
import com.dianping.luna.log.LogHelper;
import com.dianping.model.SimpleMsg;

import java.util.ArrayList;

public class OrderDetailPresenter implements OrderDetailContract.OrderDetailPresenter {
    private final OrderDetailContract.OrderDetailView view;

    private int shopId;
    /**
     * Set by the first status-1 polling response and never reset. It stops STARTED from reopening
     * the progress dialog on every poll, and it stops later status-1 responses from restarting the
     * timer.
     */
    private boolean loadingShown = false;
    private ArrayList<TabType> cartItems = new ArrayList<>();
    /**
     * Replaced by every 2000 response; onFinish and getPageName read whatever value was stored
     * last.
     */
    private ODMOrderDetailHeadInfo headInfo;
    /**
     * Kept from the most recent loadOrderDetail call so that timer ticks can repeat the same
     * request.
     */
    private String orderNo;
    private boolean timeout = false;
    /**
     * Runs for 20000 ms with a tick about every 2000 ms, so a status that stays 1 is requested
     * roughly ten more times.
     */
    private CountDownTimer pollTimer = new CountDownTimer(20000, 2000) {

        @Override
        public void onTick(long millisUntilFinished) {
            loadOrderDetail(orderNo, shopId, true);
        }

        @Override
        public void onFinish() {
            timeout = true;
            if(headInfo != null){
                String statusStr = headInfo.orderDisplayStatus;
                view.updateOrderStatus(statusStr);
            }
        }
    };

    public OrderDetailPresenter(OrderDetailContract.OrderDetailView v) {
        this.view = v;
    }

    @Override
    public void onDestroy() {
        // Stops further ticks so that no new polling requests start after the view is gone.
        pollTimer.cancel();
    }

    public void loadOrderDetail(String orderNo, int shopId, boolean polling) {
        this.orderNo = orderNo;
        this.shopId = shopId;
        OrderRemoteModel.getInstance().loadOrderDetail(orderNo, shopId, new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                switch (result.getStatus()){
                    case STARTED:
                        // During polling loadingShown is already true, so repeated requests do not
                        // show the dialog again.
                        if(!loadingShown){
                            view.showProgressDialog(null);
                        }
                        break;
                    case SUCCESS:
                        // A null response, or a status code other than 2000 or 4006, leaves the
                        // dialog and the timer as they are.
                        if (null != result.response) {
                            ODMOrderDetailResponse orderDetailResponse = (ODMOrderDetailResponse) result.response;
                            if (orderDetailResponse.statusCode == 2000) {
                                ODMOrderDetail orderDetail = orderDetailResponse.content;
                                headInfo = orderDetail.headInfo;
                                int status = orderDetail.status;
                                // 状态为1时轮询
                                if (polling && 1 == status) {
                                    // Only the first status-1 response starts the timer. Responses
                                    // from later ticks that are still status 1 do nothing here, so
                                    // the timer keeps running.
                                    if (!loadingShown) {
                                        loadingShown = true;
                                        pollTimer.start();
                                    }
                                } else {
                                    // Reached for any status other than 1, or when polling is off.
                                    // Polling ends and the detail is shown; cancel is needed only
                                    // if the timer was started.
                                    if (loadingShown) {
                                        pollTimer.cancel();
                                    }
                                    view.popSuccessLayout(orderDetail);
                                    view.dismissDialog();
                                }
                            } else if (orderDetailResponse.statusCode == 4006) {
                                pollTimer.cancel();
                                view.dismissDialog();
                                // The alert says the order has already been paid. Its button
                                // starts the order sync service so the list refreshes, then closes
                                // this screen.
                                view.showSimpleAlertDialog("订单已支付，请刷新", "刷新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        OrderSyncService.runSync();
                                        dialog.dismiss();
                                        view.finish();
                                    }
                                });
                            }
                        }
                        break;
                    case FAILED:
                        view.dismissDialog();
                        view.popFailLayout();
                        // The failure data must be a non-null SimpleMsg, because its message is
                        // read without a check.
                        SimpleMsg simpleMsg = (SimpleMsg) result.getData();
                        view.showToastMsg(simpleMsg.getMessage());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The full-refund amount. Valid only after a 2000 response has set headInfo. Before that
     * headInfo is null and this throws.
     */
    public String getPageName(){
        return headInfo.totalOrderRefundPrice;
    }

    public void requestPrint(final String orderId){
        // Logs the request before it is sent; the success and failure branches update the same log
        // entry by orderId.
        LogHelper.getInstance().insertLog(orderId,"3","detail_manual_print_req");
        OrderRemoteModel.getInstance().loadPrintInfo(orderId, new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                switch (result.getStatus()) {
                    case SUCCESS:
                        LogHelper.getInstance().updateLog(orderId,"detail_manual_print_req_success","call_print_order");
                        if (result.response != null) {
                            ODMGetPrintResponse response = (ODMGetPrintResponse) result.response;
                            // printInfo is read without a null check. Printing goes ahead only
                            // when printStatus equals AppConstants.MODE_NORMAL; otherwise a
                            // failure toast is shown.
                            ODMPrintInfo info = response.printInfo;
                            if(info.printStatus == AppConstants.MODE_NORMAL){
                                OrderPrintRequest orderPrintRequest = new OrderPrintRequest();
                                orderPrintRequest.setDishName(info.orderDetail.headInfo.orderViewId);
                                orderPrintRequest.setRemark(info.requestId);
                                orderPrintRequest.setDishCount(2);
                                OrderPrintPresenter.getInstance().print(info, orderPrintRequest, printCallback);
                            }else {
                                ToastUtils.showToastRes(R.string.print_status_failed);
                            }
                        }
                        break;
                    case FAILED:
                        LogHelper.getInstance().updateLog(orderId,"detail_manual_print_req_fail","error");
                        if (view != null){
                            view.onOrderPrintFailed("");
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Shared by every print started from this presenter. It only passes requestId to the view and
     * ignores resultSuccess and printInfo.
     */
    private OrderPrintPresenter.ReportCallback printCallback = new OrderPrintPresenter.ReportCallback() {

        @Override
        public void onPrintSucceeded(String requestId, boolean resultSuccess ,ODMPrintInfo printInfo) {
            view.onOrderPrintFinish(requestId);
        }

        @Override
        public void onPrintFailed(String requestId, boolean resultSuccess ,ODMPrintInfo printInfo) {
            view.onOrderPrintFailed(requestId);
        }
    };
}
