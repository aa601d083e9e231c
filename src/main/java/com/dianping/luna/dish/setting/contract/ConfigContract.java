/*
 * Declares the settings screen roles: refreshing the view, short toast messages and an
 * unread-alert count.
 */
package com.dianping.luna.dish.setting.contract;

import com.dianping.luna.app.mvp.presenter.Lifecycle;

public class ConfigContract {

    public interface View {
        void updateView();
        void showToast(String tip);
        void updateAlertView(int count);
    }

    public interface Presenter extends Lifecycle {


    }
}
