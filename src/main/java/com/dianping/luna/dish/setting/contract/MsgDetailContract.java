/*
 * Declares the roles for one message's detail screen: fill the view with an item or show an error.
 */
package com.dianping.luna.dish.setting.contract;

import com.dianping.luna.app.mvp.presenter.Lifecycle;
import com.dianping.luna.dish.order.bean.ODMsgItem;

public class MsgDetailContract {

    public interface View {

        void fillView(ODMsgItem item);

        void showError();
    }

    public interface Presenter extends Lifecycle {


    }
}
