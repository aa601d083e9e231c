/*
 * Shows the signed-in account name and current shop, and offers shop switching, password change
 * and logout. onCreate wires the three controls and shows profile data. It enables the shop
 * chooser only when the profile lists more than one shop. A chosen shop comes back through
 * onActivityResult, which closes the screen. Logout runs as a chain: a confirmation dialog, then
 * EPassportSDK logout, then bizAccountLogout on DishSettingModelImpl. Local services are torn down
 * only after that last call succeeds, and then the guide screen opens in a cleared task.
 */
package com.dianping.luna.dish.setting.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAType;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.framework.services.account.AccountListener;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.model.UserProfile;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;
import com.meituan.epassport.EPassportSDK;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AccountActivity extends LunaActivity implements View.OnClickListener, AccountListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View changeAccountLayout;
    private View changePwdLayout;
    private Button logoutBtn;
    private TextView shopNameTV;
    private TextView accountTV;
    private View changeShopArrow;
    /**
     * Read in onCreate and written back in onSaveInstanceState under the key "modifypwdurl", so it
     * survives activity recreation.
     */
    private String modifyPwdUrl;
    /**
     * Request code used when the shop chooser is started for a result.
     */
    private final int REQUEST_CODE_FOR_SHOP = 134;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2219)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2219);
        } else {
            super.onCreate(savedInstanceState);
            super.setTitle("门店信息");
            super.setContentView(R.layout.activity_shop_account);
            // A recreated activity takes the value from its saved state. A fresh launch reads it
            // from the launch parameters through getStringParam.
            if (savedInstanceState != null) {
                modifyPwdUrl = savedInstanceState.getString("modifypwdurl");
            } else {
                modifyPwdUrl = getStringParam("modifypwdurl");
            }
            changeAccountLayout = findViewById(R.id.change_account);
            changeShopArrow = findViewById(R.id.change_account_right_arrow);
            shopNameTV = (TextView) findViewById(R.id.change_account_shopname);
            accountTV = (TextView) findViewById(R.id.account_detail);
            changePwdLayout = findViewById(R.id.account_modify_pwd);
            logoutBtn = (Button) findViewById(R.id.account_logout_btn);
            // This activity is the row's first click handler. When there is more than one shop,
            // the row gets its own listener below.
            changeAccountLayout.setOnClickListener(this);
            changePwdLayout.setOnClickListener(this);
            logoutBtn.setOnClickListener(this);
            UserProfile userProfile = getAccount();
            if (userProfile != null) {
                accountTV.setText(userProfile.userName);
                shopNameTV.setText(userProfile.curShopName);
            }
            // Two or more shops show the arrow and give the row a listener that opens the chooser.
            // A null profile, or zero or one shop, hides the arrow. The row then keeps this
            // activity's onClick, whose switch has no case for that id, so taps on it do nothing.
            if (userProfile == null || CollectionUtils.isEmpty(userProfile.shopInfos) || userProfile.shopInfos.length <= 1) {
                changeShopArrow.setVisibility(View.GONE);
            } else {
                changeShopArrow.setVisibility(View.VISIBLE);
                changeAccountLayout.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2356)) {
                            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2356);
                        } else {
                            Intent intent = new AppUrl.IntentUrlBuilder("chooseshop").build();
                            // Started for a result so that onActivityResult receives the chosen
                            // shop name.
                            startActivityForResult(intent, REQUEST_CODE_FOR_SHOP);
                            GAHelper.trackEvent(EventNames.CHANGE_SHOP, GAType.TAP);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{outState}, this, changeQuickRedirect, false, 2220)) {
            PatchProxy.accessDispatchVoid(new Object[]{outState}, this, changeQuickRedirect, false, 2220);
        } else {
            outState.putString("modifypwdurl", modifyPwdUrl);
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onClick(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2221)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2221);
        } else {
            switch (view.getId()) {
                case R.id.account_modify_pwd:
                    // Password change is handed entirely to EPassportSDK, with this activity as
                    // the starting context.
                    EPassportSDK.getInstance().modifyPassword(this);
                    GAHelper.trackEvent(EventNames.MODIFY_PASSWORD, GAType.TAP);
                    break;
                case R.id.account_logout_btn:
                    // Logout asks first. The confirm button dismisses the dialog and calls
                    // logoutAccount, and the cancel button only dismisses.
                    showMessageDialog("提示", "您确定要退出登录吗？", "确定", new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (changeQuickRedirect != null &&
                                    PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2211)) {
                                PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2211);
                            } else {
                                dismissDialog();
                                logoutAccount();
                            }
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (changeQuickRedirect != null &&
                                    PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2376)) {
                                PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2376);
                            } else {
                                dismissDialog();
                            }
                        }
                    });
                    // The LOGOUT event is tracked as soon as the dialog is shown, before the user
                    // picks either button.
                    GAHelper.trackEvent(EventNames.LOGOUT, GAType.TAP);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null &&
                PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2222)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2222);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // A RESULT_OK result sets the shop name from the "shopname" extra and closes this
            // screen. data is read without a null check, so such a result must carry an intent.
            // Other result codes leave the screen open.
            if (resultCode == RESULT_OK) {
                shopNameTV.setText(data.getStringExtra("shopname"));
                finish();
            }
        }
    }

    /**
     * Logout has two steps. EPassportSDK comes first, and only if it succeeds does
     * bizAccountLogout run. Local teardown waits for a SUCCESS status from that second call.
     */
    private void logoutAccount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2223)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2223);
        } else {
            EPassportSDK.getInstance().logout(this.getApplicationContext(), new EPassportSDK.ILogoutCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onLogoutSuccess() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2296)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2296);
                    } else {
                        DishSettingModelImpl.getInstance().bizAccountLogout(new ResultListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onResult(RequestResult result) {
                                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 2373)) {
                                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 2373);
                                } else {
                                    // Only SUCCESS and FAILED are handled, and any other status
                                    // leaves the screen as it is. On SUCCESS, the business service
                                    // is stopped and the account service logged out before the
                                    // guide screen starts.
                                    switch (result.getStatus()) {
                                        case SUCCESS:
                                            HolyApplication.instance().stopBizService();
                                            ServiceLocator.getInstance().getAccountService().logout();
                                            Intent intent = new AppUrl.IntentUrlBuilder("guide").build();
                                            // NEW_TASK with CLEAR_TASK removes every activity
                                            // already in the task, so Back from the guide screen
                                            // cannot return to a signed-in screen. The finish call
                                            // also closes this one.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                            break;
                                        case FAILED:
                                            showToast("网络错误，请稍后重试");
                                            break;
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onLogoutFailure(String s) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 2297)) {
                        PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 2297);
                    } else {
                        // The failure text s is not shown, and the user sees the same constant
                        // message for every failure.
                        showToast("登出失败");
                    }
                }
            });
        }
    }
}
