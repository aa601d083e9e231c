/*
 * Shows a two-page swipeable intro with a login button and a button that opens a web form. Login
 * goes through EPassportSDK. Its callback holds this activity weakly and passes the returned biz
 * login token to login(), which sends it with the device push token to bizAccountLogin. With
 * exactly one shop, the account data is stored, the task is cleared and home opens. With role 2
 * and several shops, the shop chooser opens instead. Debuggable builds also request a debug
 * window, and its service starts when request 1000 returns with overlay permission granted.
 */
package com.dianping.luna.dish;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.IndicatorConfiguration;
import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.indicator.CircleIndicator;

import com.dianping.atlas.judas.widget.GAButton;
import com.dianping.base.push.pushservice.PushController;
import com.dianping.holy.framework.services.account.AccountData;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.debug.DebugWindowSwitch;
import com.dianping.holybase.debug.view.window.DebugWindowService;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.model.UserProfile;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.view.IndicatorImageLoader;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.dish.order.bean.BizAccountInfo;
import com.dianping.luna.dish.order.bean.BizAccountInfoResp;
import com.dianping.luna.dish.order.bean.ODMShopInfo;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;
import com.dianping.model.SimpleMsg;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.modules.login.model.User;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GuidanceActivity extends LunaActivity {

    /**
     * Caption for each carousel page, read by page position; it must hold at least as many entries
     * as the image list built in initGuideView, or textArr[position] throws.
     */
    private static final String[] textArr = new String[]{"方便快捷的菜品管理", "实时统计经营状况"};
    private InfiniteIndicator mIndicator;
    private GAButton loginBtn;
    private GAButton cancelBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_guide);
        initView();
        initGuideView();
    }

    protected void initView() {
        int flags = getApplicationInfo().flags;
        // The debug window is requested only when the installed app is marked debuggable, so
        // release builds skip it.
        if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            DebugWindowSwitch.setDebugWindowWithPermission(true, this);
        }
        loginBtn = (GAButton) findViewById(R.id.login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginCallback keeps this activity only through a WeakReference, so a callback
                // held by the SDK does not keep a finished screen in memory.
                EPassportSDK.getInstance().login(GuidanceActivity.this, -1, new LoginCallback(GuidanceActivity.this));
            }
        });

        cancelBtn = (GAButton) findViewById(R.id.enter);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the in-app "web" route, passing the form address as its "url" parameter.
                Intent intent = new AppUrl.IntentUrlBuilder("web")
                        .appendParam("url", "https://merchant.example/orderdish/m/overall/settleApplyForm.page")
                        .build();
                startActivity(intent);
            }
        });
    }

    protected void initGuideView() {
        // Two slides, in the same order as the captions in textArr.
        final List<cn.lightsky.infiniteindicator.d> imgList = new ArrayList<cn.lightsky.infiniteindicator.d>();
        imgList.add(new cn.lightsky.infiniteindicator.d("drawable://2130837692"));
        imgList.add(new cn.lightsky.infiniteindicator.d("drawable://2130837693"));

        mIndicator = (InfiniteIndicator) findViewById(R.id.indicator_default_circle);
        // Plugs in the image loader and SliderViewFactory, which builds the view for each page.
        IndicatorConfiguration configuration = new IndicatorConfiguration.a()
                .a(new IndicatorImageLoader())
                .a(new SliderViewFactory())
                .a(false)
                .a();

        // Density turns dp into pixels: radius 3dp and stroke 1dp, so at density 2.0 the dot
        // radius is 6px and the stroke 2px.
        float density = getResources().getDisplayMetrics().density;
        mIndicator.a(configuration);
        mIndicator.a(imgList);
        // The cast is guarded, so styling is skipped when the pager uses another indicator type.
        if (mIndicator.getPagerIndicator() instanceof CircleIndicator) {
            CircleIndicator indicator = (CircleIndicator)mIndicator.getPagerIndicator();
            indicator.setRadius(3*density);
            indicator.setPageColor(getResources().getColor(R.color.white));
            indicator.setFillColor(getResources().getColor(R.color.blue));
            indicator.setStrokeColor(getResources().getColor(R.color.white));
            indicator.setStrokeWidth(density);
        }
    }

    /**
     * Builds each page view, reusing a recycled convertView when one is given and keeping its
     * holder in the view's tag.
     */
    private static class SliderViewFactory implements cn.lightsky.infiniteindicator.recycle.c {
        @Override
        public View a(Context context, int position, cn.lightsky.infiniteindicator.d slider,
                         cn.lightsky.infiniteindicator.b imageLoader, cn.lightsky.infiniteindicator.c callback,
                         View convertView, ViewGroup parent) {
            SliderViewHolder holder = null;

            // A recycled view already carries its holder, which avoids inflating and calling
            // findViewById again; a new view is inflated without a parent and tagged with a fresh
            // holder.
            if (convertView != null) {
                holder = (SliderViewHolder) convertView.getTag();
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_page, null);
                holder = new SliderViewHolder(view);
                view.setTag(holder);
                convertView = view;
            }

            // Position indexes the caption array directly, so page 0 gets the first caption and
            // page 1 the second.
            holder.textView.setText(textArr[position]);

            // Without a loader the caption is still set, but no image is loaded into the view.
            if(imageLoader != null) {
                imageLoader.a(context, holder.imageView, slider.b);
            }

            return convertView;
        }
    }

    /**
     * Caches the image and text views of one page so rebinding does not search the layout again.
     */
    private static class SliderViewHolder {
        final ImageView imageView;
        final TextView textView;

        public SliderViewHolder(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.slider_image);
            textView = (TextView) itemView.findViewById(R.id.slider_text);
        }
    }

    /**
     * This screen shows no action bar and turns off the notification and bluetooth checks and the
     * logout handling of LunaActivity.
     */
    @Override
    public LunaActivity.ActionBarType actionBarType() {
        return LunaActivity.ActionBarType.NONE;
    }

    @Override
    public boolean isNeedCheckNotification() {
        return false;
    }

    @Override
    public boolean isNeedCheckBluetooth() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is handled, and only on M or later when overlay permission is
        // granted; otherwise no service is started.
        if (requestCode == 1000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    HolyApplication.instance().startService(new Intent(HolyApplication.instance(), DebugWindowService.class));
                }
            }
        }
    }

    @Override
    public boolean isNeedLogout() {
        return false;
    }

    /**
     * The activity argument is not used; the token and push token go to bizAccountLogin, and all
     * navigation happens in the listener.
     */
    private void login(FragmentActivity activity, String authanticaion){
        String pushToken = PushController.getPushToken(getApplicationContext());
        DishSettingModelImpl.getInstance().bizAccountLogin("" + authanticaion, pushToken, new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                switch (result.getStatus()) {
                    case SUCCESS:
                        BizAccountInfoResp resp = (BizAccountInfoResp) result.response;

                        // Null content shows the "not yet enabled" message instead of logging in.
                        if(null != resp.content) {
                            BizAccountInfo info = resp.content;
                            ODMShopInfo[] shopInfos = info.shopInfo;
                            int role = info.role;

                            // Cases traced: one shop opens home for any role; role 2 with 3 shops
                            // opens the chooser; role 1 with 3 shops, an empty array or a null
                            // array opens nothing, though the success toast still shows.
                            if(null != shopInfos && 1 == shopInfos.length) {
                                AccountData accountData = new AccountData();
                                accountData.token = info.token;
                                accountData.expiry = info.bizAccountId;
                                UserProfile userProfile = new UserProfile();
                                userProfile.curShopId = shopInfos[0].shopId;
                                userProfile.curShopName = shopInfos[0].shopName;
                                userProfile.userName = info.loginName;
                                userProfile.shopInfos = info.shopInfo;
                                accountData.profile = userProfile.toJSONObject();

                                // The account data is saved before home is started and before the
                                // biz service restarts.
                                accountService().setAccountData(accountData);

                                Intent intent = new AppUrl.IntentUrlBuilder("home").build();
                                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing
                                // back on home cannot return to this screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                finish();
                                startActivity(intent);
                                HolyApplication.instance().restartBizService();

                            } else if (2 == role && null != shopInfos && shopInfos.length > 0) {
                                Intent intent = new AppUrl.IntentUrlBuilder("chooseshop").build();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The whole account info goes to the chooser under the key
                                // "BizAccountInfo", which needs BizAccountInfo to be Serializable
                                // or Parcelable for this putExtra overload.
                                intent.putExtra("BizAccountInfo", info);
                                startActivity(intent);
                            }
                            showToast("登录成功");
                        } else {
                            showToast("当前商家尚未开通点菜");
                        }

                        break;
                    case FAILED:
                        // On FAILED, the result data is cast to SimpleMsg and its message is
                        // shown.
                        SimpleMsg msg = (SimpleMsg) result.getData();
                        showToast(msg.getMessage());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static class LoginCallback implements EPassportSDK.ILoginCallback {
        public WeakReference<GuidanceActivity> activityRef;

        public LoginCallback(GuidanceActivity activity) {
            this.activityRef = new WeakReference<GuidanceActivity>(activity);
        }

        @Override
        public void onLoginSuccess(FragmentActivity activity, User user) {
            user.getBizAcctId();
            String authanticaion = user.getBizLoginToken();

            // If the activity has already been collected, the token is dropped and no account
            // login is sent.
            GuidanceActivity login = activityRef.get();
            if (null != login) {
                login.login(activity, authanticaion);
            }
        }

        @Override
        public void onLoginFailure(FragmentActivity activity, String message) {
            // The failure text is shown on the guidance activity, not on the FragmentActivity
            // passed in by the SDK.
            LunaActivity login = activityRef.get();
            if (null != login) {
                login.showToast(message);
            }
        }
    }
}
