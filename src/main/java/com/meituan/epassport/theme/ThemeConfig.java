/*
 * Static slot for the installed theme; while it is null, the config class falls back to defaults.
 */
package com.meituan.epassport.theme;

/**
 * Holds the theme given to EPassportSDK.install. The screens read it through
 * {@link com.meituan.epassport.theme.config.ThemeConfig}.
 */
public class ThemeConfig {
    public static EPassportTheme ThemeConfig;
}
