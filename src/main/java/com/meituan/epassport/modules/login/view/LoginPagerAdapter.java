/*
 * Supplies the login fragments for the ViewPager according to ThemeConfig.getLoginType(): one page
 * for ACCOUNT or MOBILE, and two pages in the configured order for ACCOUNT_MOBILE and
 * MOBILE_ACCOUNT. The page count, each page's fragment and the titles are all derived from that
 * same login type, so they match only while the type stays fixed for the adapter's lifetime. It
 * also remembers the fragment the pager last made primary, which lets the activity reach the
 * visible page. It keeps a list of the fragments that have been instantiated and not yet
 * destroyed.
 */
package com.meituan.epassport.modules.login.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableString;
import android.view.ViewGroup;

import com.meituan.epassport.theme.EPassportTheme;
import com.meituan.epassport.theme.config.ThemeConfig;

import java.util.ArrayList;

public class LoginPagerAdapter extends FragmentPagerAdapter {

    /**
     * 缓存当前加载的fragment
     */
    private ArrayList<Fragment> fragments;
    private Context context;
    /**
     * Static, so it is shared by every adapter instance. It is assigned only for the two combined
     * login types.
     */
    private static String[] pageTitles;
    private String loginBtnTxt;

    private Fragment primaryFragment;

    public LoginPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // The initial capacity comes from the page count, which reads the login type just like the
        // constructor does.
        this.fragments = new ArrayList<>(getCount());
        EPassportTheme.LoginType type = ThemeConfig.getLoginType();
        if(type == EPassportTheme.LoginType.ACCOUNT_MOBILE) {
            // The order of the titles matches the order in which getItem creates the fragments for
            // the same type.
            pageTitles = new String[]{"账号密码登录", "手机验证登录"};
        }
        else if(type == EPassportTheme.LoginType.MOBILE_ACCOUNT) {
            pageTitles = new String[]{"手机验证登录", "账号密码登录"};
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter returns a fragment already held by the fragment manager, or creates
        // one through getItem. The result is recorded here until destroyItem removes it.
        Object item = super.instantiateItem(container, position);
        this.fragments.add((Fragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        this.fragments.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this for the current page on each update, so the field always holds the
        // page most recently made current.
        this.primaryFragment = (Fragment) object;
    }

    /**
     * 获取当前正在显示的fragment
     */
    public Fragment getPrimaryFragment() {
        return this.primaryFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null if the type matches none of the cases below.
        BaseLoginFragment fragment = null;
        EPassportTheme.LoginType type = ThemeConfig.getLoginType();
        switch (type) {
            case ACCOUNT:
                // loginBtnTxt is whatever setLoginBtnTxt last stored, or null if it was never
                // called before the page was created. In that case the fragment falls back to its
                // default label.
                fragment = AccountLoginFragment.newInstance(loginBtnTxt);
                break;
            case MOBILE:
                fragment = MobileLoginFragment.newInstance(loginBtnTxt);
                break;
            case ACCOUNT_MOBILE:
                // For example, ACCOUNT_MOBILE gives position 0 the account fragment and position 1
                // the mobile fragment.
                fragment = position == 0 ? AccountLoginFragment.newInstance(loginBtnTxt) : MobileLoginFragment.newInstance(loginBtnTxt);
                break;
            case MOBILE_ACCOUNT:
                fragment = position == 0 ? MobileLoginFragment.newInstance(loginBtnTxt) : AccountLoginFragment.newInstance(loginBtnTxt);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        int count = 0;
        EPassportTheme.LoginType type = ThemeConfig.getLoginType();
        switch (type) {
            case ACCOUNT:
            case MOBILE:
                count = 1; break;
            case ACCOUNT_MOBILE:
            case MOBILE_ACCOUNT:
                count = 2; break;
            // Any other login type produces no pages.
            default:
                count = 0;
        }

        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes straight into the static title array filled in by the constructor.
        SpannableString spanStr = new SpannableString(pageTitles[position]);
        return spanStr;
    }

    /**
     * Affects only fragments created after this call; pages that already exist keep their text.
     */
    public void setLoginBtnTxt(String loginBtnTxt) {
        this.loginBtnTxt = loginBtnTxt;
    }
}
