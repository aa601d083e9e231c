/*
 * Singleton that holds the current ShopConfig and exposes two boolean switches from it. While no
 * config is set, the getters return false and the setters do nothing. The setters write straight
 * into the held ShopConfig object, so any other holder of that object sees the change.
 */
package com.dianping.luna.dish.order.model;

import com.dianping.luna.dish.order.bean.ShopConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShopConfigManager {
    public static ChangeQuickRedirect quickRedirect;

    private ShopConfig shopConfig;
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static ShopConfigManager instance = new ShopConfigManager();

    public static ShopConfigManager getInstance() {
        return instance;
    }

    public void setShopConfig(ShopConfig shopConfig) {
        this.shopConfig = shopConfig;
    }

    //开关A
    public Boolean getReserved() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1560)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{}, this, quickRedirect, false, 1560);
        }
        // The boolean field is boxed into the Boolean return value.
        return shopConfig != null ? shopConfig.reserved : false;
    }

    public void setReserved(boolean value) {
        if (shopConfig != null) {
            // With no config set, the value is dropped and not kept for later.
            shopConfig.reserved = value;
        }
    }

    //开关B
    public Boolean getNotCheckPrinter() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1561)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{}, this, quickRedirect, false, 1561);
        }
        // Reads ShopConfig.notCheckPrinter; getReserved reads reserved.
        return shopConfig != null ? shopConfig.notCheckPrinter : false;
    }

    public void setNotCheckPrinter(boolean value) {
        if (shopConfig != null) {
            // With no config set, the value is dropped, as in setReserved.
            shopConfig.notCheckPrinter = value;
        }
    }
}
