/*
 * Container screen for login that shows an optional app logo and a ViewPager of login pages filled
 * by LoginPagerAdapter. The tab strip appears only when the configured login type is neither
 * ACCOUNT nor MOBILE, and it is coloured from ThemeConfig and bound to the pager. setLoginBtnTxt
 * forwards the label to the adapter, so it only works after onViewCreated has created the adapter.
 */
package com.meituan.epassport.modules.login.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.epassport.R;
import com.meituan.epassport.theme.EPassportTheme;
import com.meituan.epassport.theme.config.ThemeConfig;

public class BizLoginFragment extends Fragment {

    private ViewGroup mVGLogo;
    private ViewGroup mVGMain;
    private ImageView mIvAppLogo;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LoginPagerAdapter mPageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.biz_login_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVGLogo = (ViewGroup) view.findViewById(R.id.biz_container_logo);
        mVGMain = (ViewGroup) view.findViewById(R.id.biz_container_main);
        mIvAppLogo = (ImageView) view.findViewById(R.id.biz_iv_app_logo);

        // A positive resource id means a logo is configured. Otherwise the whole logo container is
        // hidden.
        if (ThemeConfig.getAppLogo() > 0) {
            mVGLogo.setVisibility(View.VISIBLE);
            mIvAppLogo.setBackgroundResource(ThemeConfig.getAppLogo());
        } else {
            mVGLogo.setVisibility(View.GONE);
        }
        mPageAdapter = new LoginPagerAdapter(getChildFragmentManager(), getContext());
        mViewPager = (ViewPager) view.findViewById(R.id.biz_login_viewpager);
        mViewPager.setAdapter(mPageAdapter);
        mTabLayout = (TabLayout) view.findViewById(R.id.biz_login_tab);
        EPassportTheme.LoginType loginType = ThemeConfig.getLoginType();
        // A single login type hides the tabs, but the pager is still set up.
        if (loginType == EPassportTheme.LoginType.ACCOUNT || loginType == EPassportTheme.LoginType.MOBILE) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), ThemeConfig.getThemeColor()));
            // Unselected tabs use the normal tab colour, and the selected tab uses the theme
            // colour, the same as the indicator.
            mTabLayout.setTabTextColors(
                    getResources().getColor(R.color.biz_login_tab_normal),
                    ContextCompat.getColor(getContext(), ThemeConfig.getThemeColor()));
            // Builds the tabs from the adapter's pages and keeps the tab selection and the current
            // page in step.
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

    }

    /**
     * mPageAdapter is created in onViewCreated, so calling this earlier throws a
     * NullPointerException.
     */
    public void setLoginBtnTxt(String loginBtnTxt) {
        mPageAdapter.setLoginBtnTxt(loginBtnTxt);
    }
}
