/*
 * Keeps the shop's ShopBasicConfig in two places: the static field shopConfig, and a LocalCache
 * entry stored under "luna_shop_setting" in the "shop_setting" group. The is*Changed methods
 * compare an edited section against the in-memory shopConfig and return true at the first
 * difference. The section save methods read the cached config, replace one section, write the
 * whole config back and then point shopConfig at it. The getters read from the cache, not from the
 * field. As a result, shopConfig must be set (by setShopConfig or any save) before a comparison
 * runs, and a config must already be cached before a section save runs.
 */
package com.dianping.luna.dish.setting.model;

import com.dianping.cache.LocalCache;
import com.dianping.luna.dish.setting.bean.AuditAndExtraFee;
import com.dianping.luna.dish.setting.bean.DishConfig;
import com.dianping.luna.dish.setting.bean.MoreDetails;
import com.dianping.luna.dish.setting.bean.OrderRemarkConfig;
import com.dianping.luna.dish.setting.bean.ShopBasicConfig;
import com.dianping.luna.dish.setting.bean.ShopBusinessConfig;
import com.dianping.luna.dish.setting.bean.ShopConfigContact;
import com.dianping.luna.dish.setting.bean.TakeOrderInfo;
import com.dianping.luna.dish.setting.bean.TakeawayRemark;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShopConfigHolder {
    /**
     * When this is non-null and PatchProxy.isSupport accepts a call, PatchProxy.accessDispatch
     * handles that call and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeRedirect;
    /**
     * The baseline for every is*Changed method. While it is null, those methods throw a
     * NullPointerException unless a redirect takes the call.
     */
    public static ShopBasicConfig shopConfig;

    /**
     * Sets only the in-memory field and writes nothing to the cache, so getShopConfig can
     * afterwards return a config that differs from this one.
     */
    public static void setShopConfig(ShopBasicConfig shopBasicConfig) {
        shopConfig = shopBasicConfig;
    }

    /**
     * Compares the flags first, then the period counts, then each opening period's end and start,
     * then each reserve period's start and end, with String.equals. Periods are matched by
     * position, so the same periods in a different order count as changed. For example, stored
     * 09:00-14:00 against edited 09:00-15:00 has equal counts but a different end, so it returns
     * true.
     */
    public static boolean isBusinessConfigChanged(ShopBusinessConfig shopBusinessConfig) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{shopBusinessConfig}, null, changeRedirect, true, 2003)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{shopBusinessConfig}, null, changeRedirect, true, 2003)).booleanValue();
        } else if (shopBusinessConfig.open != shopConfig.businessConfig.open) {
            return true;
        } else {
            if (shopBusinessConfig.showDishNo != shopConfig.businessConfig.showDishNo) {
                return true;
            }
            if (shopBusinessConfig.closeDpAppointment != shopConfig.businessConfig.closeDpAppointment) {
                return true;
            }
            if (shopBusinessConfig.isTakeaway != shopConfig.businessConfig.isTakeaway) {
                return true;
            }
            // Both length checks run before the loops, so an index that is valid for the edited
            // arrays is also valid for the stored ones.
            if (shopBusinessConfig.openingPeriods.length != shopConfig.businessConfig.openingPeriods.length) {
                return true;
            }
            if (shopBusinessConfig.reservePeriods.length != shopConfig.businessConfig.reservePeriods.length) {
                return true;
            }
            int i = 0;
            while (i < shopBusinessConfig.openingPeriods.length) {
                if (!shopBusinessConfig.openingPeriods[i].openingTimeEnd.equals(shopConfig.businessConfig.openingPeriods[i].openingTimeEnd)) {
                    return true;
                }
                if (!shopBusinessConfig.openingPeriods[i].openingTimeStart.equals(shopConfig.businessConfig.openingPeriods[i].openingTimeStart)) {
                    return true;
                }
                i++;
            }
            // Reserve periods are compared start first, then end, the reverse of the
            // opening-period loop; either way the result is the same.
            int length = shopBusinessConfig.reservePeriods.length;
            for (int j = 0; j < length; j++) {
                if (!shopBusinessConfig.reservePeriods[j].reserveTimeStart.equals(shopConfig.businessConfig.reservePeriods[j].reserveTimeStart)) {
                    return true;
                }
                if (!shopBusinessConfig.reservePeriods[j].reserveTimeEnd.equals(shopConfig.businessConfig.reservePeriods[j].reserveTimeEnd)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A null stored list counts as changed only when the edited list is non-empty, and the edited
     * selectedRemarks must be non-null. Otherwise the lengths must match and then each element
     * must be equal at the same index, so stored ["a","b"] against edited ["b","a"] returns true.
     */
    public static boolean isOrderRemarkChanged(OrderRemarkConfig orderRemarkConfig) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{orderRemarkConfig}, null, changeRedirect, true, 2004)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{orderRemarkConfig}, null, changeRedirect, true, 2004)).booleanValue();
        } else if (shopConfig.moreDetails.orderRemarkConfig.selectedRemarks == null) {
            return orderRemarkConfig.selectedRemarks.length > 0;
        } else if (shopConfig.moreDetails.orderRemarkConfig.selectedRemarks.length != orderRemarkConfig.selectedRemarks.length) {
            return true;
        } else {
            for (int i = 0; i < orderRemarkConfig.selectedRemarks.length; i++) {
                if (!orderRemarkConfig.selectedRemarks[i].equals(shopConfig.moreDetails.orderRemarkConfig.selectedRemarks[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Has no redirect check, unlike the other comparisons here.
     */
    public static boolean isDishConfigChanged(DishConfig dishConfig) {
        // Returns unchanged only when all five dish flags match; any single difference returns
        // true.
        if (shopConfig.moreDetails.dishConfig.isAutoClearEnable == dishConfig.isAutoClearEnable && shopConfig.moreDetails.dishConfig.isAutoClearDishBindWithMeal == dishConfig.isAutoClearDishBindWithMeal && shopConfig.moreDetails.dishConfig.isDisplayDishInSaleTime == dishConfig.isDisplayDishInSaleTime && shopConfig.moreDetails.dishConfig.isNotShowDishPrice == dishConfig.isNotShowDishPrice && shopConfig.moreDetails.dishConfig.isNotSyncSellerCategory == dishConfig.isNotSyncSellerCategory) {
            return false;
        }
        return true;
    }

    /**
     * The order of checks matters. Equal needAuditPersonCount flags that are both false mean
     * unchanged, whatever the fee says. An unsupported stored fee also means unchanged.
     */
    public static boolean isAuditFeeChanged(AuditAndExtraFee auditAndExtraFee) {
        // Starts as true, and only the typed-price branch can clear it.
        boolean changed = true;
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{auditAndExtraFee}, null, changeRedirect, true, 2005)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{auditAndExtraFee}, null, changeRedirect, true, 2005)).booleanValue();
        } else if (shopConfig.moreDetails.orderConfig.auditAndExtraFee.needAuditPersonCount != auditAndExtraFee.needAuditPersonCount) {
            return true;
        } else {
            if (!auditAndExtraFee.needAuditPersonCount) {
                return false;
            }
            if (!shopConfig.moreDetails.orderConfig.auditAndExtraFee.extraFee.isSupport) {
                return false;
            }
            // From here both sides need the audit and the stored fee is supported. A mismatch in
            // extraFeeOpen is a change, and two fees that are both closed are equal.
            if (shopConfig.moreDetails.orderConfig.auditAndExtraFee.extraFee.extraFeeOpen != auditAndExtraFee.extraFee.extraFeeOpen) {
                return true;
            }
            if (!auditAndExtraFee.extraFee.extraFeeOpen) {
                return false;
            }
            // The name is compared before the needSelect branch, so a renamed fee counts as
            // changed whichever branch would follow.
            if (!shopConfig.moreDetails.orderConfig.auditAndExtraFee.extraFee.extraFeeInfo.name.equals(auditAndExtraFee.extraFee.extraFeeInfo.name)) {
                return true;
            }
            // The stored config's needSelect picks the branch: without it only typed prices are
            // compared, with it only linked sku ids. A null stored sku always counts as changed;
            // otherwise the argument's sku must be non-null.
            if (!shopConfig.moreDetails.orderConfig.auditAndExtraFee.extraFee.needSelect) {
                if (shopConfig.moreDetails.orderConfig.auditAndExtraFee.extraFee.extraFeeInfo.price.equals(auditAndExtraFee.extraFee.extraFeeInfo.price)) {
                    changed = false;
                }
                return changed;
            } else if (shopConfig.moreDetails.orderConfig.auditAndExtraFee.extraFee.selectedSku == null || shopConfig.moreDetails.orderConfig.auditAndExtraFee.extraFee.selectedSku.skuId != auditAndExtraFee.extraFee.selectedSku.skuId) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Unchanged when the isTakeaway flags match and either takeaway is off or the texts are equal.
     * For example, both flags false with different texts returns false, because the text is
     * ignored while takeaway is off.
     */
    public static boolean isTakeawayRemarkChanged(TakeawayRemark takeawayRemark) {
        boolean changed = true;
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{takeawayRemark}, null, changeRedirect, true, 2006)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{takeawayRemark}, null, changeRedirect, true, 2006)).booleanValue();
        } else if (shopConfig.moreDetails.orderConfig.takeawayRemark.isTakeaway == takeawayRemark.isTakeaway && (!takeawayRemark.isTakeaway || shopConfig.moreDetails.orderConfig.takeawayRemark.takeawayText.equals(takeawayRemark.takeawayText))) {
            return false;
        } else {
            return changed;
        }
    }

    /**
     * Writes the whole config to the cache first and then replaces the in-memory copy, so the two
     * hold the same object afterwards.
     */
    public static void saveShopConfig(ShopBasicConfig shopBasicConfig) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{shopBasicConfig}, null, changeRedirect, true, 2007)) {
            PatchProxy.accessDispatchVoid(new Object[]{shopBasicConfig}, null, changeRedirect, true, 2007);
            return;
        }
        // The group name, key and numeric argument here match those passed by getShopConfig and
        // every other save, and must stay the same for reads to find this entry.
        LocalCache.getInstance().put("shop_setting", "luna_shop_setting", shopBasicConfig, 31539600000L, false);
        shopConfig = shopBasicConfig;
    }

    /**
     * Reads the cache on every call instead of returning shopConfig; getContact treats a null
     * result as meaning no config is stored.
     */
    public static ShopBasicConfig getShopConfig() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 2008)) {
            return (ShopBasicConfig) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 2008);
        }
        return LocalCache.getInstance().get("shop_setting", "luna_shop_setting", 31539600000L, false, ShopBasicConfig.CREATOR);
    }

    /**
     * Replaces only the contact section. If nothing is cached, config is null and the assignment
     * on the next line throws.
     */
    public static void saveContact(ShopConfigContact shopConfigContact) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{shopConfigContact}, null, changeRedirect, true, 2009)) {
            PatchProxy.accessDispatchVoid(new Object[]{shopConfigContact}, null, changeRedirect, true, 2009);
            return;
        }
        ShopBasicConfig config = getShopConfig();
        config.contact = shopConfigContact;
        LocalCache.getInstance().put("shop_setting", "luna_shop_setting", config, 31539600000L, false);
        shopConfig = config;
    }

    public static ShopConfigContact getContact() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 2010)) {
            return (ShopConfigContact) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 2010);
        }
        // Calls getShopConfig twice, once for the null check and once to read the contact, so the
        // cache is read two times.
        if (getShopConfig() != null) {
            return getShopConfig().contact;
        }
        return null;
    }

    /**
     * Follows the same read, replace, write, assign sequence as saveContact, for the business
     * section.
     */
    public static void saveBusinessConfig(ShopBusinessConfig shopBusinessConfig) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{shopBusinessConfig}, null, changeRedirect, true, 2011)) {
            PatchProxy.accessDispatchVoid(new Object[]{shopBusinessConfig}, null, changeRedirect, true, 2011);
            return;
        }
        ShopBasicConfig config = getShopConfig();
        config.businessConfig = shopBusinessConfig;
        LocalCache.getInstance().put("shop_setting", "luna_shop_setting", config, 31539600000L, false);
        shopConfig = config;
    }

    /**
     * Unlike getContact, there is no null check, so this throws when no config is cached.
     */
    public static ShopBusinessConfig getBusinessConfig() {
        return (changeRedirect == null || !PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 2012)) ? getShopConfig().businessConfig : (ShopBusinessConfig) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 2012);
    }

    /**
     * Follows the same read, replace, write, assign sequence, for the moreDetails section.
     */
    public static void saveMoreDetails(MoreDetails moreDetails) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{moreDetails}, null, changeRedirect, true, 2013)) {
            PatchProxy.accessDispatchVoid(new Object[]{moreDetails}, null, changeRedirect, true, 2013);
            return;
        }
        ShopBasicConfig config = getShopConfig();
        config.moreDetails = moreDetails;
        LocalCache.getInstance().put("shop_setting", "luna_shop_setting", config, 31539600000L, false);
        shopConfig = config;
    }

    public static MoreDetails getMoreDetails() {
        return (changeRedirect == null || !PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 2014)) ? getShopConfig().moreDetails : (MoreDetails) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 2014);
    }

    /**
     * Goes through getMoreDetails, so it also reads from the cache and needs a stored config.
     */
    public static DishConfig getDishConfig() {
        return (changeRedirect == null || !PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 2015)) ? getMoreDetails().dishConfig : (DishConfig) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 2015);
    }

    /**
     * Returns the takeOrder section of the cached config, with no null check.
     */
    public static TakeOrderInfo getTakeOrderInfo() {
        return (changeRedirect == null || !PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 2016)) ? getShopConfig().takeOrder : (TakeOrderInfo) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 2016);
    }

    public static void clearShopConfig() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 2017)) {
            PatchProxy.accessDispatchVoid(new Object[0], null, changeRedirect, true, 2017);
            return;
        }
        // remove is given only the key, not the "shop_setting" group used by put and get. Once the
        // field is nulled, every is*Changed call throws until a config is set again.
        LocalCache.getInstance().remove("luna_shop_setting");
        shopConfig = null;
    }
}
