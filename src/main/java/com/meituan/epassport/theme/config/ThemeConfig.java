/*
 * Answers every theme question the screens ask from one place. Values held by the installed
 * EPassportTheme come through theme(), while fixed values such as the window theme, the logo and
 * the country-code switch are constants. Alias getters just call their main getter, so changing
 * one changes all its names. The static ERP switch set by setEnabled is combined with the theme
 * for the tenant and business-number fields.
 */
package com.meituan.epassport.theme.config;

import android.view.View;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.theme.EPassportTheme;

/**
 * What the SDK screens read of the installed theme. Several getters are other names of one value,
 * as the screens call them. Without an installed theme the Builder's defaults apply. setEnabled is
 * switched on for ERP accounts (part type 1) and turns on their tenant and business number fields.
 */
public class ThemeConfig {

    /**
     * Static and process-wide; it stays false until setEnabled(true), and nothing here resets it.
     */
    private static boolean sEnabled;
    /**
     * Built lazily once and reused whenever no theme is installed.
     */
    private static EPassportTheme sDefaultTheme;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    private static EPassportTheme theme() {
        // An installed theme always wins, even one set after the default was built.
        EPassportTheme theme = com.meituan.epassport.theme.ThemeConfig.ThemeConfig;
        if (theme != null) {
            return theme;
        }
        // Unsynchronized lazy creation: the first call made without an installed theme builds the
        // default.
        if (sDefaultTheme == null) {
            sDefaultTheme = new EPassportTheme.Builder().build();
        }
        return sDefaultTheme;
    }

    // 窗口主题，-1 为沿用清单里的主题
    public static int getThemeResId() {
        return -1;
    }

    public static int getThemeRes() {
        return getThemeResId();
    }

    public static int getBackIcon() {
        return theme().getBackIcon();
    }

    public static int getBackButtonImage() {
        return getBackIcon();
    }

    public static int getBackIconRes() {
        return getBackIcon();
    }

    // 标题栏右侧文字，-1 为不显示
    public static int getRightViewText() {
        return -1;
    }

    public static int getRightViewTextRes() {
        return getRightViewText();
    }

    public static View.OnClickListener getRegisterClickListener() {
        return theme().getRegisterClickListener();
    }

    public static View.OnClickListener getRightClickListener() {
        return getRegisterClickListener();
    }

    // 登录页 logo，0 为不显示
    public static int getLogoRes() {
        return 0;
    }

    public static int getAppLogo() {
        return getLogoRes();
    }

    /**
     * A drawable resource id.
     */
    public static int getButtonBackground() {
        return theme().getButtonBackground();
    }

    public static int getButtonBackgroundRes() {
        return getButtonBackground();
    }

    public static int getCommitButtonBackground() {
        return getButtonBackground();
    }

    public static int getCompleteButtonBackground() {
        return getButtonBackground();
    }

    /**
     * A color resource id, for ContextCompat.getColor.
     */
    public static int getThemeColor() {
        return theme().getThemeColor();
    }

    public static int getThemeColorResId() {
        return getThemeColor();
    }

    public static int getSelectedIconBackground() {
        // The only getter whose theme getter has a different name: it reads getSelectedItemBg.
        return theme().getSelectedItemBg();
    }

    // 国际区号选择，关闭时只用 86
    public static boolean isCountryCodeEnabled() {
        // A constant false, so all three aliases below hide the country-code picker as well.
        return false;
    }

    public static boolean isInternationalEnabled() {
        return isCountryCodeEnabled();
    }

    public static boolean isInterCodeEnabled() {
        return isCountryCodeEnabled();
    }

    public static boolean isInterCodeLayoutVisible() {
        return isCountryCodeEnabled();
    }

    /**
     * The tenant (business number) field of the account login: ERP accounts, once the host called
     * EPassportSDK.showTenantInput(true).
     */
    public static boolean isTenantEnabled() {
        // Both conditions must hold; for example, an ERP account whose theme has tenant input
        // turned off gets no tenant field.
        return sEnabled && theme().isTenantInputVisible();
    }

    // 忘记账号或密码的入口
    public static boolean isWarningEnabled() {
        return true;
    }

    public static boolean isForgotEnabled() {
        return isWarningEnabled();
    }

    public static boolean isBusinessNumberEnabled() {
        // Unlike the tenant field, this ignores the theme and follows the ERP switch alone.
        return sEnabled;
    }

    // 找回密码页的“其他方式”链接，未设置时不显示
    public static String getAnotherWayText() {
        return null;
    }

    /**
     * Both values are null, so the link never shows.
     */
    public static View.OnClickListener getAnotherWayClickListener() {
        return null;
    }

    public static EPassportTheme.LoginType getLoginType() {
        EPassportTheme.LoginType type = theme().getLoginType();
        // A theme built without a login type falls back to ACCOUNT_MOBILE, so callers never get
        // null.
        return type != null ? type : EPassportTheme.LoginType.ACCOUNT_MOBILE;
    }

    public static EPassportSDK.LoginBtnClickListener getLoginBtnClickListener() {
        // Passed through unchanged, including null.
        return theme().getLoginBtnClickListener();
    }
}
