package com.dianping.luna.dish.main.contract;

import com.dianping.luna.app.mvp.presenter.Lifecycle;
import com.dianping.luna.app.widget.tab.FragmentPage;

import java.util.ArrayList;

public class MainContract {
    /**
     * Screen side of the home page. The presenter drives the tabs, the failure layout, toasts and
     * the loading dialog through it.
     */
    public interface MainView {

        void popTab(int index);

        void popTabs(ArrayList<FragmentPage> pages);

        void popFailLayout();

        void checkSwitchStatus();

        void showToastMsg(String msg);

        void dismissDialog();
    }

    public interface Presenter extends Lifecycle {

    }

}
