/*
 * Declares the message list roles. The presenter loads by timestamp and requests deletes; the view
 * shows the list or an error and removes messages by id.
 */
package com.dianping.luna.dish.setting.contract;

import com.dianping.luna.app.mvp.presenter.Lifecycle;
import com.dianping.luna.dish.order.bean.ODMsgList;

public class MsgListContract {

    public interface View {

        void showList(ODMsgList odMsgList);

        void showErrorView();

        void deleteMsg(String id);
    }

    public interface Presenter extends Lifecycle {

        void requestDelete(int type, String id);

        void loadMsgList(long timestamp);
    }
}
