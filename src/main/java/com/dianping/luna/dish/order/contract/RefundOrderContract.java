/*
 * Declares the refund screen contract. The view shows an array of RefundOrder or a failure layout,
 * toasts, progress dialogs and a RefundOrderResult callback. The presenter adds nothing beyond
 * Lifecycle.
 */
package com.dianping.luna.dish.order.contract;

import com.dianping.luna.app.mvp.presenter.Lifecycle;
import com.dianping.luna.dish.order.bean.RefundOrder;
import com.dianping.luna.dish.order.bean.RefundOrderResult;

public class RefundOrderContract {

    public interface RefundOrderView {

        void popSuccessLayout(RefundOrder[] refundOrder);

        void popFailLayout();

        void showToastMsg(String msg);

        void onRefundCallback(RefundOrderResult refundOrderResult);

        void dismissDialog();

        void showProgressDialog(String msg);
    }

    public interface RefundOrderPresenter extends Lifecycle {

    }
}
