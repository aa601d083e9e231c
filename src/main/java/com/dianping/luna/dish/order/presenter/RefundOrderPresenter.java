/*
 * Loads the refund view for an order and submits refunds, passing each request's started, failed
 * and successful states to the view. requestRefund stores refundTip, refundable and refundReason
 * from a successful response before showing its orders, and queryRefundResult hands the refund
 * result content to the view. Both requests go through the shared OrderRemoteModel and drive a
 * progress dialog that each final state dismisses.
 */
package com.dianping.luna.dish.order.presenter;

import com.dianping.archive.DPObject;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.dish.main.model.bean.TabType;
import com.dianping.luna.dish.order.contract.RefundOrderContract;
import com.dianping.luna.dish.order.bean.ODMRefundOrderResponse;
import com.dianping.luna.dish.order.bean.RefundOrderResultResponse;
import com.dianping.luna.dish.order.model.OrderRemoteModel;
import com.dianping.model.SimpleMsg;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class RefundOrderPresenter implements RefundOrderContract.RefundOrderPresenter {

    /**
     * When this is set and PatchProxy supports a method's index, the method hands its arguments to
     * PatchProxy and returns without running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * These three public fields are filled only by a successful requestRefund that carries a
     * response; until then they keep the defaults false, null and null.
     */
    public boolean refundable;
    public String refundTip;
    public String refundReason;
    private final RefundOrderContract.RefundOrderView view;

    private ArrayList<TabType> tabTypes = new ArrayList<>();
    private int refundCount = 0;

    public RefundOrderPresenter(RefundOrderContract.RefundOrderView view) {
        this.view = view;
    }

    /**
     * The listener may run several times for one request, once per status it reports.
     */
    public void requestRefund(String orderViewId) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId}, this, patchRedirect, false, 1445)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId}, this, patchRedirect, false, 1445);
            return;
        }
        OrderRemoteModel.getInstance().loadRefundOrderView(orderViewId, new ResultListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onResult(RequestResult result) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 1504)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, patchRedirect, false, 1504);
                    return;
                }
                // A FAILED result is expected to carry a SimpleMsg in getData, and its message is
                // toasted after the fail layout is shown.
                switch (result.getStatus()) {
                    case FAILED:
                        view.dismissDialog();
                        view.popFailLayout();
                        SimpleMsg msg = (SimpleMsg) result.getData();
                        view.showToastMsg(msg.getMessage());
                        break;
                    case STARTED:
                        view.showProgressDialog("加载中");
                        break;
                    case SUCCESS:
                        view.dismissDialog();
                        DPObject data = (DPObject) result.getData();
                        // The success layout is shown only when a typed response exists; a success
                        // without one just closes the dialog.
                        if (result.response != null) {
                            ODMRefundOrderResponse response = (ODMRefundOrderResponse) result.response;
                            refundTip = response.detail.refundDesc;
                            refundable = response.detail.canRefundAll;
                            refundReason = response.detail.totalPrice;

                            view.popSuccessLayout(response.detail.orders);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Submits the refund for refundId through refundOrder. STARTED shows a progress dialog with
     * empty text.
     */
    public void queryRefundResult(String refundId) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{refundId}, this, patchRedirect, false, 1446)) {
            PatchProxy.accessDispatchVoid(new Object[]{refundId}, this, patchRedirect, false, 1446);
            return;
        }
        OrderRemoteModel.getInstance().refundOrder(refundId, new ResultListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onResult(RequestResult result) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 1493)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, patchRedirect, false, 1493);
                    return;
                }
                switch (result.getStatus()) {
                    case FAILED:
                        view.dismissDialog();
                        SimpleMsg msg = (SimpleMsg) result.getData();
                        view.showToastMsg(msg.getMessage());
                        break;
                    case STARTED:
                        view.showProgressDialog("");
                        break;
                    case SUCCESS:
                        view.dismissDialog();

                        // A successful result with error code 10000 skips the callback; any other
                        // code passes the response content to the view when a response is present.
                        if (result.getErrorCode() != 10000) {
                            if (result.response != null) {
                                RefundOrderResultResponse useResponse = (RefundOrderResultResponse) result.response;
                                view.onRefundCallback(useResponse.content);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
