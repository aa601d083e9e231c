/*
 * Shared login constants: the selectable country-code labels, and the key strings for a phone
 * number and its international code.
 */
package com.meituan.epassport.constants;

/**
 * 登录相关常量
 */
public class LoginConstants {

    public static String[] COUNTRY_CODES = {"+86(中国)", "+65(新加坡)", "+852(香港)", "+853(澳门)"};

    public static String KEY_PHONE_NUM = "phone_num";

    public static String KEY_INTER_CODE = "inter_code";

}
