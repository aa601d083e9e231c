/*
 * Holds the look and behaviour settings for the login screens: colors, drawables, text size,
 * title, login mode and click callbacks. Builder starts from resource defaults and hands its
 * values to the constructor once, after which those values have getters only. The login button
 * listener, the loading flag and the tenant input flag are not part of the builder. They stay
 * mutable after construction, so screens can change them while the theme is in use.
 */
package com.meituan.epassport.theme;

import android.view.View;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;

/**
 * ui主题界面
 */
public class EPassportTheme {

    /**
     * Never set by Builder, so it stays null until setLoginBtnClickListener is called.
     */
    private EPassportSDK.LoginBtnClickListener loginBtnClickListener;
    //是否正在执行中
    private boolean loading;
    //是否显示商户编号输入框，由 EPassportSDK.showTenantInput 设置
    private boolean tenantInputVisible;

    /**
     * Hold resource ids for colors and drawables copied from Builder. textColor, navBarColor and
     * textSize start at -1 there, so code reading them must handle -1.
     */
    private int themeColor;
    private int selectedItemBg;
    private int buttonBackground;
    private int textColor;
    private LoginType loginType;
    private boolean enableSwitch;
    private int navBarColor;
    private int backIcon;
    private View.OnClickListener registerClickListener;
    private int textSize;
    private boolean enableLoading;
    private String title;
    private View.OnClickListener forgotClickListener;

    /**
     * Copies each builder value once, so later changes to the Builder do not affect a theme
     * already built. loginBtnClickListener, loading and tenantInputVisible start as null, false
     * and false.
     */
    public EPassportTheme(Builder builder) {
        themeColor = builder.themeColor;
        buttonBackground = builder.buttonBackground;
        textColor = builder.textColor;
        loginType = builder.loginType;
        enableSwitch = builder.enableSwitch;
        navBarColor = builder.navBarColor;
        backIcon = builder.backIcon;
        selectedItemBg = builder.selectedItemBg;
        registerClickListener = builder.registerClickListener;
        textSize = builder.textSize;
        enableLoading = builder.enableLoading;
        title = builder.title;
        forgotClickListener = builder.forgotClickListener;
    }

    public void setLoginBtnClickListener(EPassportSDK.LoginBtnClickListener loginBtnClickListener) {
        this.loginBtnClickListener = loginBtnClickListener;
    }

    public EPassportSDK.LoginBtnClickListener getLoginBtnClickListener() {
        return loginBtnClickListener;
    }

    public void setTenantInputVisible(boolean tenantInputVisible) {
        this.tenantInputVisible = tenantInputVisible;
    }

    public boolean isTenantInputVisible() {
        return tenantInputVisible;
    }

    /**
     * Runtime state, unlike isEnableLoading, which is a fixed builder setting; this flag is
     * expected to be toggled while a request runs.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isEnableLoading() {
        return enableLoading;
    }

    public boolean isEnableSwitch() {
        return enableSwitch;
    }

    public int getThemeColor() {
        return themeColor;
    }

    //点中Item背景
    public int getSelectedItemBg() {
        return selectedItemBg;
    }

    public int getButtonBackground() {
        return buttonBackground;
    }

    public int getTextColor() {
        return textColor;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public int getNavBarColor() {
        return navBarColor;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTitle() {
        return title;
    }

    public View.OnClickListener getForgotClickListener() {
        return forgotClickListener;
    }

    public View.OnClickListener getRegisterClickListener() {
        return registerClickListener;
    }

    /**
     * ACCOUNT and MOBILE name single modes, and the two combined values name both in different
     * orders. Builder defaults to ACCOUNT_MOBILE.
     */
    public enum LoginType {
        ACCOUNT, MOBILE, ACCOUNT_MOBILE, MOBILE_ACCOUNT
    }

    /**
     * Each setter stores one value and returns this, so calls chain and build() comes last. Fields
     * without a setter keep the defaults declared below.
     */
    public static class Builder {
        private int themeColor = R.color.biz_theme_color;
        private int buttonBackground = R.drawable.biz_default_btn_bg;
        private int textColor = -1;
        private LoginType loginType = LoginType.ACCOUNT_MOBILE;
        /**
         * By default the switch between login modes is off and loading is on.
         */
        private boolean enableSwitch = false;
        private boolean enableLoading = true;
        private int navBarColor = -1;
        private int backIcon = R.drawable.biz_back;
        private int selectedItemBg = R.drawable.biz_list_item_selected;
        private View.OnClickListener registerClickListener;
        private int textSize = -1;
        private String title;
        private View.OnClickListener forgotClickListener;
        private int accountLoginText = R.string.biz_account_login;

        /**
         * 设置主题色
         *
         * @param color 色值 int
         */
        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        /**
         * 设置按钮background
         */
        public Builder setButtonBackground(int backGround) {
            this.buttonBackground = backGround;
            return this;
        }

        /**
         * 登录方式
         */
        public Builder setLoginType(LoginType loginType) {
            this.loginType = loginType;
            return this;
        }

        /*设置账密、手机登陆切换开关*/
        public Builder setEnableSwitch(boolean enableSwitch) {
            this.enableSwitch = enableSwitch;
            return this;
        }

        /**
         * 设置登录间内容text大小
         */
        public Builder setTextSize(int textSizeSP) {
            // The value is stored unchanged. The parameter name suggests sp units, but no
            // conversion happens here.
            this.textSize = textSizeSP;
            return this;
        }

        /**
         * 设置返回图标
         */
        public Builder setBackIcon(int backIcon) {
            this.backIcon = backIcon;
            return this;
        }

        /**
         * 创建
         */
        public EPassportTheme build() {
            // Each call makes a new theme from the current values, so one Builder can produce
            // several themes.
            return new EPassportTheme(this);
        }
    }
}
