/*
 * Backs the settings screen with three independent requests through the DishSettingModelImpl
 * singleton. loadSettings copies links and contact details from the app settings reply into public
 * fields, which the view reads once updateView is called. loadBizAccount rebuilds the account
 * service's stored account from the business account reply. loadAlertMsg passes the unread count
 * to the view. onDestroy resets the shared model, which is the same singleton the message
 * presenters reset.
 */
package com.dianping.luna.dish.setting.presenter;

import com.dianping.archive.DPObject;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.framework.services.account.AccountData;
import com.dianping.luna.app.model.UserProfile;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.dish.order.bean.AppInfo;
import com.dianping.luna.dish.order.bean.AppSettingInfo;
import com.dianping.luna.dish.order.bean.AppSettingResponse;
import com.dianping.luna.dish.order.bean.BizAccountInfo;
import com.dianping.luna.dish.order.bean.BizAccountInfoResp;
import com.dianping.luna.dish.order.bean.ContactMgrInfo;
import com.dianping.luna.dish.order.bean.ODMAlertMsgResp;
import com.dianping.luna.dish.setting.contract.ConfigContract;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ConfigPresenter implements ConfigContract.Presenter{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The contact fields start empty and keep their previous values when the matching manager info
     * is absent. appLogo, appVersion, appKey and appName stay null until the first successful
     * settings load.
     */
    public String contactName = "";
    public String contactPhone = "";
    public String bizContactName = "";
    public String bizContactPhone = "";
    public String appLogo;
    public String appVersion;
    public String appKey;
    public String appName;
    private final ConfigContract.View view;

    public ConfigPresenter(ConfigContract.View view){
        this.view = view;
    }

    public void loadSettings(){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1995)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1995);
        } else {
            DishSettingModelImpl.getInstance().loadAppSetting(new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1985)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1985);
                    } else {
                        switch (result.getStatus()) {
                            // A failed request only shows a toast. Other statuses, and a success
                            // without a response, leave the view unchanged.
                            case FAILED:
                                view.showToast("网络请求失败");
                                break;
                            case SUCCESS:
                                if (result.response != null) {
                                    AppSettingResponse resp = (AppSettingResponse) result.response;
                                    // resp.content is read without a null check, so a success
                                    // response must include it.
                                    AppSettingInfo info = resp.content;
                                    // The reply's three URL values are stored under the fields
                                    // named here, and the view reads them only after updateView.
                                    appLogo = info.feedbackUrl;
                                    appVersion = info.modifyPasswordUrl;
                                    appKey = info.helpcenterUrl;
                                    ContactMgrInfo mgrInfo = info.businessMgrInfo;
                                    // Business manager contact: if it is absent, contactName and
                                    // contactPhone keep whatever they held before.
                                    if (mgrInfo != null) {
                                        contactPhone = mgrInfo.phone;
                                        contactName = mgrInfo.title;
                                    }
                                    ContactMgrInfo commerMgrInfo = info.commerMgrInfo;
                                    if (commerMgrInfo != null) {
                                        bizContactPhone = commerMgrInfo.phone;
                                        bizContactName = commerMgrInfo.title;
                                    }
                                    AppInfo appInfo = info.appInfo;
                                    // Missing app info gives an empty appName instead of null.
                                    appName = appInfo == null ? "" : appInfo.downloadUrl;
                                    // Called only after every field is written, so the view reads
                                    // a complete set of values.
                                    view.updateView();
                                }
                                break;
                        }	
                    }
                }
            });
        }
    }

    public void loadBizAccount(){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1996)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1996);
        } else {
            DishSettingModelImpl.getInstance().loadBizAccountInfo(new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1984)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1984);
                    } else {
                        // Only a success with a response changes the account. Failures are silent,
                        // and this request never notifies the view.
                        if (result.getStatus() == RequestStatus.SUCCESS) {
                            DPObject bizResp = (DPObject) result.getData();

                            if (result.response != null) {
                                BizAccountInfoResp bizAccountInfoResp = (BizAccountInfoResp) result.response;
                                BizAccountInfo bizAccountInfo = bizAccountInfoResp.content;
                                String loginName = bizAccountInfo.loginName;

                                // A new AccountData replaces the stored one. Its expiry is carried
                                // over from the current account, its profile is rebuilt from the
                                // login name and shop info, and other fields keep whatever a new
                                // AccountData holds.
                                AccountData account = new AccountData();

                                account.expiry = ServiceLocator.getInstance().getAccountService().getExpiry();
                                UserProfile userProfile = new UserProfile();
                                userProfile.userName = loginName;

                                userProfile.shopInfos = bizAccountInfo.shopInfo;

                                // The profile is stored in the JSON form produced by
                                // UserProfile.toJSONObject.
                                account.profile = userProfile.toJSONObject();
                                ServiceLocator.getInstance().getAccountService().setAccountData(account);

                            }
                        }
                    }
                }
            });
        }
    }

    public void loadAlertMsg(){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1997)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1997);
        } else {
            DishSettingModelImpl.getInstance().loadAlertMsg(new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1989)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1989);
                    } else {
                        if (result.getStatus() == RequestStatus.SUCCESS) {
                            if (result.response != null) {
                                ODMAlertMsgResp resp = (ODMAlertMsgResp)result.response;
                                // resp.unreadCount is read without a null check, and only a
                                // successful reply updates the alert count.
                                view.updateAlertView(resp.unreadCount.count);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy(){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1998)){
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1998);
        }else {
            // Resets the model singleton that the other setting presenters also reset.
            DishSettingModelImpl.getInstance().reset();
        }
    }
}
