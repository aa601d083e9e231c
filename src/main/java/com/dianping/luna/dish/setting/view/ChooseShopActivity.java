/*
 * Lists the shops of an account and switches the session to the shop the user taps. The list comes
 * from a BizAccountInfo passed in the intent when one is present, otherwise from the current
 * account. That same choice decides which token is sent and which success path runs. A tap sends
 * the push token, shop id and token through DishSettingModelImpl.updateContact. On success with a
 * BizAccountInfo, it stores a new account, opens home in a cleared task and restarts the business
 * service. Without one, it stores the new current shop, broadcasts the change, reloads home
 * navigation to refresh ShopConfigManager and returns the shop name.
 */
package com.dianping.luna.dish.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dianping.archive.DPObject;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAType;
import com.dianping.base.push.pushservice.PushController;
import com.dianping.holy.framework.services.account.AccountData;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.model.UserProfile;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.utils.BroadcastUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.dish.main.model.HomeNaviModelImpl;
import com.dianping.luna.dish.order.bean.BizAccountInfo;
import com.dianping.luna.dish.order.bean.HomeNaviLabel;
import com.dianping.luna.dish.order.bean.ODMShopInfo;
import com.dianping.luna.dish.order.model.ShopConfigManager;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;
import com.dianping.luna.dish.setting.view.adapter.ShopInfoAdapter;
import com.dianping.model.SimpleMsg;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 所属门店
 */
public class ChooseShopActivity extends LunaActivity implements AdapterView.OnItemClickListener {

    /**
     * When a redirect is installed and supported, each guarded method hands its arguments to
     * PatchProxy and returns early; while this is null, the guards do nothing.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 从登录入口进的children信息
     */
    private BizAccountInfo bizAccountInfo;
    private DPObject profile;


    /**
     * Backing array for the list adapter. onItemClick indexes it with the tapped row position, so
     * it must stay the same array the adapter was built from.
     */
    private ODMShopInfo[] shopInfoList = null;
    private DPObject profileObj = null;


    @Override
    protected void onCreate(Bundle bundle) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, 2132)) {
            PatchProxy.accessDispatchVoid(new Object[]{bundle}, this, changeQuickRedirect, false, 2132);
            return;
        }
        super.onCreate(bundle);
        super.setTitle("选择门店");
        super.setContentView(R.layout.activity_choose_shop);
        // Intent and extras are checked for null first, so opening this screen without extras
        // falls back to the logged-in account's shop list.
        if (getIntent() != null && getIntent().getExtras() != null) {
            bizAccountInfo = (BizAccountInfo) getIntent().getExtras().get("BizAccountInfo");
        }
        if (bizAccountInfo != null) {
            shopInfoList=bizAccountInfo.shopInfo;
        } else {
            shopInfoList =getAccount().shopInfos;
        }

        ShopInfoAdapter shopInfoAdapter = new ShopInfoAdapter(this, shopInfoList);
        ListView listView = (ListView) findViewById(R.id.shop_list);
        listView.setAdapter(shopInfoAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{adapterView, view, i, l}, this, changeQuickRedirect, false, 2133)) {
            PatchProxy.accessDispatchVoid(new Object[]{adapterView, view, i, l}, this, changeQuickRedirect, false, 2133);
            return;
        }
        // The row position is used directly as an index into shopInfoList.
        ODMShopInfo shopInfo = shopInfoList[i];
        final int shopId = shopInfo.shopId;
        final String shopName = shopInfo.shopName;
        String pushToken = PushController.getPushToken(this);
        // The token follows the same source as the shop list: the passed-in account when present,
        // otherwise the account service.
        String token = bizAccountInfo != null ? bizAccountInfo.token : accountService().getToken();
        GAHelper.trackEvent(com.dianping.luna.app.constants.EventNames.BRANCH, GAType.TAP);
        // The shop id is sent as a string built by concatenation; for example, 1024 becomes
        // "1024".
        DishSettingModelImpl.getInstance().updateContact(pushToken, "" + shopId, token, new ResultListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onResult(RequestResult result) {

                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 2096)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, patchRedirect, false, 2096);
                    return;
                }
                switch (result.getStatus()) {
                    case SUCCESS:

                        // Passed-in account path: a complete AccountData is built from
                        // BizAccountInfo with the tapped shop as current, so the stored profile
                        // also carries the login name and the full shop list.
                        if (bizAccountInfo != null) {
                            AccountData accountData = new AccountData();
                            accountData.token = bizAccountInfo.token;
                            accountData.expiry = bizAccountInfo.bizAccountId;

                            UserProfile userProfile = new UserProfile();
                            userProfile.curShopId = shopId;
                            userProfile.curShopName = shopName;
                            userProfile.userName = bizAccountInfo.loginName;
                            userProfile.shopInfos = bizAccountInfo.shopInfo;
                            accountData.profile  = userProfile.toJSONObject();

                            accountService().setAccountData(accountData);

                            Intent intent = new AppUrl.IntentUrlBuilder("home").build();
                            // NEW_TASK together with CLEAR_TASK starts home in a task emptied of
                            // earlier activities, so back cannot return to this list or the
                            // screens before it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                            // restartBizService is called after setAccountData, so the new account
                            // data is already stored by then.
                            HolyApplication.instance().restartBizService();
                            finish();

                        } else {
                            // Current-account path: only the expiry from the account service and a
                            // profile with the new shop id and name are filled in on this
                            // AccountData.
                            AccountData accountData = new AccountData();
                            accountData.expiry = accountService().getExpiry();

                            UserProfile userProfile = new UserProfile();
                            userProfile.curShopId = shopId;
                            userProfile.curShopName = shopName;
                            accountData.profile  = userProfile.toJSONObject();

                            accountService().setAccountData(accountData);
                            //更换shopId广播
                            BroadcastUtils.sendActionBroadcast(HolyApplication.instance(),
                                    "com.dianping.luna.SHOP_CHANEG", null);
                            // Home navigation is reloaded for the new shop, and this screen closes
                            // only from inside that callback rather than right after updateContact
                            // succeeds.
                            HomeNaviModelImpl.getInstance().load(new ResultListener() {


                                public static ChangeQuickRedirect patchRedirect;

                                @Override
                                public void onResult(RequestResult result) {


                                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 2209)) {
                                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, patchRedirect, false, 2209);
                                        return;
                                    }
                                    // Only SUCCESS with non-null data and a non-null HomeNaviLabel
                                    // replaces the shop configuration. For any status, the code
                                    // after this switch still returns the shop name and closes.
                                    switch (result.getStatus()) {
                                        case SUCCESS:

                                            DPObject data = (DPObject) result.getData();
                                            if (data != null) {
                                                HomeNaviLabel navi = (HomeNaviLabel) result.response;
                                                if (navi != null) {
                                                    ShopConfigManager.getInstance().setShopConfig(navi.shopConfig);
                                                }
                                            }
                                            break;
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("shopname", shopName);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });

                        }
                        break;

                    case FAILED:
                        // On failure the message carried in the result's data is shown as a toast,
                        // and the screen stays open so another shop can be picked.
                        SimpleMsg simpleMsg = (SimpleMsg) result.getData();
                        showToast(simpleMsg.getMessage());
                        break;
                }
            }
        });

    }

}
