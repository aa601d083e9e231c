package com.dianping.luna.dish.main.message;

import android.os.Bundle;
import android.util.SparseArray;

import com.dianping.archive.DPObject;
import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.widget.tab.FragmentPage;
import com.dianping.luna.app.widget.tab.TabItem;
import com.dianping.luna.dish.main.contract.MainContract;
import com.dianping.luna.dish.main.model.HomeNaviModelImpl;
import com.dianping.luna.dish.main.model.bean.TabType;
import com.dianping.luna.dish.order.bean.HomeNaviLabel;
import com.dianping.luna.dish.order.bean.NaviLabelInfo;
import com.dianping.luna.dish.order.bean.ODMAlertMsgResp;
import com.dianping.luna.dish.order.model.ShopConfigManager;
import com.dianping.luna.dish.order.view.fragment.OrderListFragment;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;
import com.dianping.luna.dish.setting.view.fragment.SettingsFragment;
import com.dianping.luna.web.view.LunaTitansFragment;
import com.dianping.model.SimpleMsg;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

/**
 * Loads the home navigation, turns its labels into tab pages for the view, and forwards the unread
 * alert count.
 */
public class MainPresenter implements MainContract.Presenter {

    public static ChangeQuickRedirect patchRedirect;

    private final HomeNaviModelImpl model;
    private final MainContract.MainView view;

    //拿到所有的tabData 包括index code label
    private ArrayList<TabType> tabItems = new ArrayList<>();
    //网络请求失败后的重试次数
    private int retryCount = 0;

    public MainPresenter(MainContract.MainView view) {
        this.view = view;
        model = new HomeNaviModelImpl();
    }

    @Override public void onDestroy() {
        // When patchRedirect supports this method, the call goes through PatchProxy and the body
        // below is skipped. The other methods use the same guard.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2402)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 2402);
            return;
        }
        model.reset();
    }

    public void loadNavi() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2403)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 2403);
            return;
        }
        // At most three requests are made: the first plus two retries, as retryCount rises 0, 1,
        // 2.
        if (retryCount > 2) {
            return;
        }
        model.load(new ResultListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override public void onResult(RequestResult result) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[] { result }, this, patchRedirect, false, 2415)) {
                    PatchProxy.accessDispatchVoid(new Object[] { result }, this, patchRedirect, false, 2415);
                    return;
                }
                switch (result.getStatus()) {
                    case SUCCESS:
                        MainPresenter.this.view.dismissDialog();
                        DPObject data = (DPObject) result.getData();
                        // With no data, neither tabs nor the failure layout are shown. Only
                        // checkSwitchStatus below runs.
                        if (data != null) {
                            HomeNaviLabel bean = (HomeNaviLabel) result.response;
                            if (bean != null) {
                                // The shop config is stored before the tabs are built, so it is
                                // set by the time the pages are shown.
                                ShopConfigManager.getInstance().setShopConfig(bean.shopConfig);
                                ArrayList<FragmentPage> pages = buildTabs(bean.content);
                                view.popTabs(pages);
                            } else {
                                view.popFailLayout();
                            }
                        }
                        // Runs on every success, whether or not tabs were built.
                        view.checkSwitchStatus();
                        break;
                    case FAILED:
                        view.dismissDialog();
                        // Only the third failure reaches this with retryCount 2. That attempt
                        // shows the server message and the failure layout, and no further retry
                        // follows.
                        if (retryCount == 2) {
                            SimpleMsg msg = (SimpleMsg) result.getData();
                            view.showToastMsg(msg.getMessage());
                            view.popFailLayout();
                            view.checkSwitchStatus();
                        }
                        // The counter is raised before the next request. Because of that, the
                        // failure at count 2 is reported above rather than retried.
                        if (retryCount < 2) {
                            retryCount++;
                            loadNavi();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Forwards the unread alert count to the view. A failed request or an empty response leaves
     * the view unchanged.
     */
    public void checkAlertMsg() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2404)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 2404);
            return;
        }
        DishSettingModelImpl.getInstance().loadAlertMsg(new ResultListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override public void onResult(RequestResult result) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[] { result }, this, patchRedirect, false, 2416)) {
                    PatchProxy.accessDispatchVoid(new Object[] { result }, this, patchRedirect, false, 2416);
                    return;
                }
                if (result.getStatus() == RequestStatus.SUCCESS) {
                    if (result.response != null) {
                        ODMAlertMsgResp response = (ODMAlertMsgResp) result.response;
                        view.popTab(response.unreadCount.count);
                    }
                }
            }
        });
    }

    /**
     * Maps each label to a page by naviId: 1 is the order list, 2 and 3 are web pages, and 4 is
     * settings. Any other id produces no page. Pages follow the order of content.
     */
    private ArrayList<FragmentPage> buildTabs(NaviLabelInfo[] content) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] { content }, this, patchRedirect, false, 2405)) {
            return (ArrayList<FragmentPage>) PatchProxy.accessDispatch(new Object[] { content }, this, patchRedirect, false, 2405);
        }
        // Keyed by naviId. A later label with the same id replaces the earlier entry here.
        SparseArray<TabType> mapFragment = new SparseArray<>();
        //解析tab label index code
        for (NaviLabelInfo info : content) {
            TabType type = new TabType(info.naviId, info.label, info.mappingUrl);
            tabItems.add(type);
            mapFragment.put(info.naviId, type);
        }
        ArrayList<FragmentPage> pages = new ArrayList<>();
        for (int i = 0; i < tabItems.size(); i++) {
            TabType tabType = mapFragment.get(tabItems.get(i).index);
            if (tabItems.get(i).index == 1) {
                TabItem item = new TabItem(tabType.label, false, R.drawable.icon_home_order_selected,
                                           R.drawable.icon_home_order_noraml);
                // The label serves as title, subtitle and msgKey. The msgKey also identifies the
                // page in FragmentPage.
                item.subtitle = tabType.label;
                item.msgKey = tabType.label;
                Bundle bundle = new Bundle();
                pages.add(new FragmentPage(OrderListFragment.class.getName(), item, bundle, item.msgKey));
            } else if (tabItems.get(i).index == 2) {
                TabItem item = new TabItem(tabType.label, false, R.drawable.icon_home_desk_selected,
                                           R.drawable.icon_home_desk_normal);
                item.subtitle = tabType.label;
                item.msgKey = tabType.label;
                Bundle bundle = new Bundle();
                bundle.putString("url", tabType.code.split("url=")[1]);
                bundle.putBoolean("showback", false);
                pages.add(new FragmentPage(LunaTitansFragment.class.getName(), item, bundle, item.msgKey));
            } else if (tabItems.get(i).index == 3) {
                TabItem item = new TabItem(tabType.label, false, R.drawable.icon_home_shop_selected,
                                           R.drawable.icon_home_shop_normal);
                item.subtitle = tabType.label;
                item.msgKey = tabType.label;
                Bundle bundle = new Bundle();
                bundle.putString("url", tabType.code.split("url=")[1]);
                bundle.putBoolean("showback", false);
                pages.add(new FragmentPage(LunaTitansFragment.class.getName(), item, bundle, item.msgKey));
            } else if (tabItems.get(i).index == 4) {
                TabItem item = new TabItem(tabType.label, false, R.drawable.icon_home_my_selected,
                                           R.drawable.icon_home_my_normal);
                item.subtitle = tabType.label;
                item.msgKey = tabType.label;
                Bundle bundle = new Bundle();
                pages.add(new FragmentPage(SettingsFragment.class.getName(), item, bundle, item.msgKey));
            }
        }
        return pages;
    }
}
