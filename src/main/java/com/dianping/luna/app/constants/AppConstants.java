/*
 * Fixed tab ids paired by index with their tab names, two mode codes, and the order-service base
 * URLs for test and live use.
 */
package com.dianping.luna.app.constants;

public class AppConstants {

    public static final int[] TAB_IDS = new int[]{1, 2, 3, 4};

    public static final String[] TAB_NAMES = new String[]{"订单管理", "桌台", "门店管理", "我的"};

    public static int MODE_NORMAL = 1;
    public static int MODE_DEBUG = 2;
    public static String ODM_URL_TEST = "http://orders-test.example/";
    public static String ODM_URL_ONLINE = "https://orders.example/";
}
