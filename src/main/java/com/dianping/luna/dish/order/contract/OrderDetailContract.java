/*
 * Declares what an order detail view must offer its presenter. It shows a loaded ODMOrderDetail or
 * a failure layout, toasts and status text, progress and alert dialogs, and print results by key,
 * and it can finish the screen. The presenter adds nothing beyond Lifecycle.
 */
package com.dianping.luna.dish.order.contract;

import android.content.DialogInterface;

import com.dianping.luna.app.mvp.presenter.Lifecycle;
import com.dianping.luna.dish.order.bean.ODMOrderDetail;

public class OrderDetailContract {

    public interface OrderDetailView {

        void popSuccessLayout(ODMOrderDetail detail);

        void popFailLayout();

        void showToastMsg(String msg);

        void updateOrderStatus(String status);

        void dismissDialog();

        void showProgressDialog(String msg);

        void showSimpleAlertDialog(String message, String positive, DialogInterface.OnClickListener listener);

        void onOrderPrintFinish(String key);

        void onOrderPrintFailed(String key);

        void finish();

    }

    public interface OrderDetailPresenter extends Lifecycle {

    }
}
