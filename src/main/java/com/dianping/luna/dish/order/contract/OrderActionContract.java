/*
 * Pairs a Lifecycle-bound view with a RequestController presenter that submits an order action and
 * reports the outcome through the given ResultListener.
 */
package com.dianping.luna.dish.order.contract;

import com.dianping.luna.app.mvp.presenter.Lifecycle;
import com.dianping.luna.app.mvp.presenter.RequestController;
import com.dianping.luna.app.mvp.model.ResultListener;

public class OrderActionContract {

    public interface OrderActionView extends Lifecycle {

    }

    public interface OrderActionPresenter extends RequestController {

        void submitOrderAction(ResultListener callback);
    }
}
