/*
 * Loads the shop's basic configuration through the OrderDishSettingModel singleton and passes the
 * result to both the view and ShopConfigHolder. On a successful reply, the config is shown first,
 * then set and saved in the holder. On failure the view shows its error, and any other status is
 * ignored.
 */
package com.dianping.luna.dish.setting.presenter;

import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.dish.setting.bean.ShopBasicConfig;
import com.dianping.luna.dish.setting.bean.ShopBasicConfigResponse;
import com.dianping.luna.dish.setting.contract.BasicConfigContract;
import com.dianping.luna.dish.setting.model.OrderDishSettingModel;
import com.dianping.luna.dish.setting.model.ShopConfigHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BasicConfigPresenter implements BasicConfigContract.Presenter{
    public static ChangeQuickRedirect changeQuickRedirect;
    private final BasicConfigContract.View view;

    public BasicConfigPresenter(BasicConfigContract.View view){
        this.view = view;
    }

    public void loadBasicConfig(){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1993)){
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1993);
        }else {
            OrderDishSettingModel.getInstance().loadShopBasicConfig(new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1983)){
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1983);
                    }else {
                        // A SUCCESS without a response object does nothing: neither the view nor
                        // the holder is touched.
                        if (result.getStatus() == RequestStatus.SUCCESS) {
                            if (result.response != null) {
                                ShopBasicConfigResponse resp = (ShopBasicConfigResponse)result.response;
                                ShopBasicConfig config = resp.shopBasicConfig;
                                // resp.shopBasicConfig is not checked, so a null config reaches
                                // the view and the holder unchanged.
                                view.updateView(config);
                                ShopConfigHolder.setShopConfig(config);
                                ShopConfigHolder.saveShopConfig(config);
                            }
                        } else if (result.getStatus() == RequestStatus.FAILED) {
                            view.showError();
                        }
                    }
                }
            });	
        }
    }

    /**
     * Empty, because this presenter keeps no state beyond the view reference.
     */
    @Override
    public void onDestroy() {

    }
}
