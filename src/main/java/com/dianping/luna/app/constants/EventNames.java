/*
 * Analytics event names and short button ids, grouped by screen: home entry sources, order list,
 * order detail, push delivery, settings and printer actions. Many actions have a full event name
 * paired with a bare id for the same element.
 */
package com.dianping.luna.app.constants;

public class EventNames {
    // home opened from a source (1 launcher, 2 push, 3 web page)
    public static String SOURCE_ONE_EVENT = "luna_home_sourceone_click";
    /**
     * Each *_EVENT value follows luna_<page>_<element>_click and is paired with the *_BID holding
     * its element name.
     */
    public static String SOURCE_ONE_BID = "sourceone";
    public static String SOURCE_TWO_EVENT = "luna_home_sourcetwo_click";
    public static String SOURCE_TWO_BID = "sourcetwo";
    public static String SOURCE_THREE_EVENT = "luna_home_sourcethree_click";
    public static String SOURCE_THREE_BID = "sourcethree";

    // order list tabs, list and buttons
    public static String ALL_ORDERS_TAB_CLICK = "luna_orderlist_allorders_click";
    public static String RESERVE_ORDERS_TAB_CLICK = "luna_orderlist_reserveorders_click";
    public static String EMPTY_ORDER_LIST_VIEW = "luna_orderlist_empty_view";
    public static String LOAD_MORE_VIEW = "luna_orderlist_loadmore_view";
    public static String LOAD_MORE_BID = "loadmore";
    public static String ORDER_TAKE_CLICK = "luna_orderlist_takeorder_click";
    public static String ORDER_TAKE_BID = "takeorder";
    public static String ORDER_PRINT_CLICK = "luna_orderlist_print_click";

    // account and printer settings
    public static String CHANGE_SHOP = "changeshop";
    public static String MODIFY_PASSWORD = "modifypassword";
    public static String PRINTER_CONNECT = "printerconnect";
    public static String PRINTER_DISCONNECT = "printerdisconnect";

    // start event
    public static String APP_EXIT_CLICK = "app_exit_click";
    public static String APP_START = "app_start";
    public static String APP_STOP = "app_stop";
    // orderlist event
    public static String MERCHANT_POIID = "merchant_poiid";
    public static String ORDERLIST_VIEWMORE_VIEW = "luna_orderlist_viewmore_view";
    public static String ORDERLIST_VIEWMORE_CLICK = "luna_orderlist_viewmore_click";
    public static String VIEWMORE = "viewmore";

    public static String ORDERLIST_RECEIVEORDER_CLICK = "luna_orderlist_receiveorder_click";
    public static String RECEIVEORDER = "receiveorder";

    // orderdetail regund event
    public static String ORDERDETAIL_REFUND_VIEW = "luna_orderdetail_refund_view";
    public static String ORDERDETAIL_REFUND_CLICK = "luna_orderdetail_refund_click";
    public static String REFUND = "refund";

    // orderdetail Print event
    public static String ORDERDETAIL_PRINT_VIEW = "luna_orderdetail_print_view";
    public static String ORDERDETAIL_PRINT_CLICK = "luna_orderdetail_print_click";
    public static String PRINT = "print";

    // push arrive event
    public static String PUSH_SUCCESS_VIEW = "luna_push_success_view";
    public static String PUSH_SUCCESS_CLICK = "luna_push_success_click";
    public static String PUSH_SUCCESS = "push_success";

    public static String PUSH_WAIT_VIEW = "luna_push_wait_view";
    public static String PUSH_WAIT_CLICK = "luna_push_wait_click";
    public static String PUSH_WAIT = "push_wait";

    public static String PUSH_FAIL_VIEW = "luna_push_fail_view";
    public static String PUSH_FAIL_CLICK = "luna_push_fail_click";
    public static String PUSH_FAIL = "push_fail";

    //推送到达和点击统计
    public static String PUSH_ARRIVE = "push_arrive";
    public static String PUSH_ARRIVE_VIEW = "luna_push_arrive_view";
    public static String PUSH_TAP = "push_tap";
    public static String PUSH_TAP_CLICK = "luna_push_tap_click";

    // 列表Tab切换相关
    public static String TODAY_ALLORDER = "today_allorder";
    public static String ONLY_RESERVATION_ORDER = "only_reservation_order";

    /**
     * Short ids without a page prefix.
     */
    public static String ENTER = "enter";
    public static String LOGIN = "login";
    public static String NAVITAB = "navitab";
    public static String SEARCH = "search";

    public static String ACCOUNT = "account";
    public static String NOTIFICATION = "notification"; // 通知栏
    public static String PRINT_EVENT = "print";

    public static String FEEDBACK = "feedback"; // 意见反馈


    public static String BIZMANAGER_PHONE = "bizmanagerphone";

    public static String SHOP_PHONE = "shopphone";

    public static String APP_VERSION = "appversion"; // 版本升级
    public static String REMIND = "remind"; // 更新提醒
    public static String MSG = "msg";

    public static String REFUND_ORDER = "refundorder";// 退款
    public static String REFUND_CONFIRM = "refundconfirm"; // 确认退款
    public static String REFUND_CANCEL = "refuncancel"; // 取消退款
    public static String TOTAL_REFUND_CANCEL = "totalrefundcancel";// 全部退款
    public static String REFUND_FAIL = "refundfail"; // 退款失败

    // tab 栏目统计
    public static String BRANCH = "branch"; // 门店切换
    //tab 栏目统计
    public static String CHANGE_PASSWORD = "changepassword"; // 修改密码
    public static String CHANGE_BRANCH = "changebranch"; // 门店切换
    public static String LOGOUT = "logout"; // 退出登陆

    public static String OPEN_BLUETOOTH = "openbluetooth"; //打开蓝牙
    public static String CONNECT_BLUETOOTH = "connectbluetooth"; //连接蓝牙
    public static String DISCONNECT_BLUETOOTH = "disconnectbluetooth"; //取消连接蓝牙
    public static String PRINTER = "printer"; //打印机
    public static String PRINT_COUNT = "printcount"; //打印份数
    public static String PRINT_TEST = "printtest"; //打印测试页
    public static String PRINTER_TYPE = "printertype"; //打印机类型
    public static String PUSH = "push"; //推送提醒
    public static String VIBRATE = "vibrate"; //震动

    // order详情页栏目
    public static String RECEIVE_VIEW = "receiveview";
    public static String PRINT_BTN = "printbtn";
    public static String ITEM = "item";
    public static String CANCEL = "cancel";

    // order详情页返回
    public static String EMPTY = "empty";
    /**
     * These carry the exact strings of SEARCH, ITEM, PRINT_BTN and EMPTY, so they compare equal to
     * those by value; PRINT_EVENT likewise equals PRINT.
     */
    public static String SEARCH_ALT = "search";

    public static String ITEM_ALT = "item";
    public static String PRINT_BTN_ALT = "printbtn";
    public static String EMPTY_ALT = "empty";
}
