/*
 * Eager singleton with no state of its own. Each isAutoMode call reads ShopConfigManager afresh,
 * so a config change applies from the next check on.
 */
package com.dianping.luna.dish.order.model;

/**
 * Tells which way new orders are taken. In auto mode the shop does not check the printer
 * (ShopConfig.notCheckPrinter): the sync reports each new order as taken on arrival and announces
 * it, and a print only reports its status. Otherwise an order is taken through its print, and the
 * print outcome plays the alert.
 */
public class OrderModeManager {
    private static OrderModeManager instance = new OrderModeManager();

    public static OrderModeManager getInstance() {
        return instance;
    }

    /**
     * Follows the current shop config, so it reads false until a config is set.
     */
    public boolean isAutoMode() {
        return ShopConfigManager.getInstance().getNotCheckPrinter();
    }
}
