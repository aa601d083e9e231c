/*
 * Declares the view and presenter roles for showing a shop's basic configuration or an error.
 */
package com.dianping.luna.dish.setting.contract;

import com.dianping.luna.app.mvp.presenter.Lifecycle;
import com.dianping.luna.dish.setting.bean.ShopBasicConfig;

public class BasicConfigContract {

    public interface View {
        void updateView(ShopBasicConfig shopBasicConfig);
        void showError();
    }

    public interface Presenter extends Lifecycle {


    }
}
