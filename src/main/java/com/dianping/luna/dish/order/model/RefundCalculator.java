/*
 * Flattens a refund order into cart rows, totals the selected rows, and serializes them into a
 * refund request. buildRefundItems turns an order's dishes, discounts and fees into DishCartItem
 * rows and records each row's source entity in refundItemMap under the row's key. The totals,
 * counts and buildRefundJson then read the static refundItems list, so the rows must be in that
 * list and their keys in the map before a request is built. buildRefundJson writes the chosen
 * counts back into the mapped entities before serializing them. All state is static, so every
 * caller shares and changes the same map and list.
 */
package com.dianping.luna.dish.order.model;

import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.dish.order.bean.RefundDishCartDiscnt;
import com.dianping.luna.dish.order.bean.RefundOrder;
import com.dianping.luna.dish.order.bean.RefundOrderSku;
import com.dianping.luna.dish.order.bean.RefundableExtraFee;
import com.dianping.luna.dish.order.model.entity.DishCartItem;
import com.dianping.luna.dish.order.model.entity.RefundDiscountEntry;
import com.dianping.luna.dish.order.model.entity.RefundFeeEntry;
import com.dianping.luna.dish.order.model.entity.RefundSkuEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static refund state shared by all callers. refundItemMap ties each cart key to the server entity
 * it came from. The totals and counts read refundItems, not the list that buildRefundItems
 * returns.
 */
public class RefundCalculator {
    /**
     * Maps DishCartItem.buildKey() to the RefundOrderSku, RefundDishCartDiscnt or
     * RefundableExtraFee that the row came from. buildRefundJson looks rows up here to find both
     * the request section and the entity to serialize. Nothing in the class clears it, so entries
     * from earlier orders stay until a row with the same key replaces them.
     */
    public static HashMap<String, Object> refundItemMap = new HashMap();
    /**
     * Rows read by every total, count and buildRefundJson. This class never adds to it;
     * buildRefundItems returns its own list, held in a local variable that shadows this field.
     */
    public static ArrayList<DishCartItem> refundItems = new ArrayList();
    /**
     * When this is set and PatchProxy.isSupport accepts a call, each method returns the result of
     * PatchProxy.accessDispatch instead of running its own body. While it is null, the bodies
     * always run.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Every member is static, so an instance carries no state of its own.
     */
    public RefundCalculator() {
    }

    /**
     * Flattens an order into cart rows: type 0 for dishes, 1 for discounts, 2 for extra fees, in
     * that order. Empty arrays add no rows.
     */
    public static ArrayList<DishCartItem> buildRefundItems(int orderGroupId, RefundOrder order) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{orderGroupId, order}, (Object)null, patchRedirect, true, 1539)) {
            return (ArrayList)PatchProxy.accessDispatch(new Object[]{orderGroupId, order}, (Object)null, patchRedirect, true, 1539);
        } else {
            RefundOrderSku[] skuList = order.refundOrderSkus;
            RefundableExtraFee[] feeList = order.refundableExtraFees;
            RefundDishCartDiscnt[] discntList = order.refundableDishCartDiscnts;
            // This local list shadows the static refundItems field, so building rows leaves alone
            // the rows that the totals read; only refundItemMap is shared.
            ArrayList<DishCartItem> refundItems = new ArrayList();
            int orderId = order.orderId;
            if (!CollectionUtils.isEmpty(skuList)) {
                RefundOrderSku[] skus = skuList;
                int skuCount = skuList.length;

                for(int index = 0; index < skuCount; ++index) {
                    RefundOrderSku sku = skus[index];
                    // The row's id is the sku's skuId and its count is the sku's current count;
                    // the two BigDecimal prices are built fresh from the entity's price fields on
                    // each call.
                    DishCartItem skuItem = new DishCartItem(0, orderGroupId, orderId, sku.skuId, sku.skuName, new BigDecimal(sku.currentPrice), new BigDecimal(sku.refundPrice), sku.count, sku.specAttr, sku.setMealSkus, sku.hintLabel);
                    refundItems.add(skuItem);
                    // A row whose key matches an earlier one replaces that map entry. Entries are
                    // only added here, never removed.
                    refundItemMap.put(skuItem.buildKey(), sku);
                }
            }

            if (!CollectionUtils.isEmpty(discntList)) {
                RefundDishCartDiscnt[] discnts = discntList;
                int discntCount = discntList.length;

                for(int index = 0; index < discntCount; ++index) {
                    RefundDishCartDiscnt dtEntity = discnts[index];
                    RefundOrderSku dtSku = dtEntity.sku;
                    // A discount row takes its id from the discount but its price and count fields
                    // from the nested sku, so that sku must be present.
                    DishCartItem discntItem = new DishCartItem(1, orderGroupId, orderId, dtEntity.spuId, dtSku.skuName, new BigDecimal(dtSku.currentPrice), new BigDecimal(dtSku.refundPrice), dtSku.count, dtSku.specAttr, dtSku.setMealSkus, dtSku.hintLabel);
                    refundItems.add(discntItem);
                    refundItemMap.put(discntItem.buildKey(), dtEntity);
                }
            }

            if (!CollectionUtils.isEmpty(feeList)) {
                RefundableExtraFee[] fees = feeList;
                int feeCount = feeList.length;

                for(int index = 0; index < feeCount; ++index) {
                    RefundableExtraFee feeEntity = fees[index];
                    // Fees carry no values for the last three fields, so null is passed.
                    DishCartItem feeItem = new DishCartItem(2, orderGroupId, orderId, feeEntity.feeId, feeEntity.feeName, new BigDecimal(feeEntity.currentPrice), new BigDecimal(feeEntity.refundPrice), feeEntity.count, null, null, null);
                    refundItems.add(feeItem);
                    refundItemMap.put(feeItem.buildKey(), feeEntity);
                }
            }

            // For example, an order with two dishes, one discount and one fee gives four rows with
            // types 0, 0, 1, 2 in that order, and four puts into refundItemMap.
            return refundItems;
        }
    }

    /**
     * Sums step times count over rows with a positive count. For example, 2.50 × 3 = 7.50.
     */
    public static double getCurrentPriceTotal() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], (Object)null, patchRedirect, true, 1540)) {
            return ((Double)PatchProxy.accessDispatch(new Object[0], (Object)null, patchRedirect, true, 1540)).doubleValue();
        } else {
            // Starting from a BigDecimal zero keeps the sum exact until the final conversion. An
            // empty list, or one where no row has a positive count, returns 0.0.
            BigDecimal total = new BigDecimal(0);
            Iterator iterator = refundItems.iterator();

            while(iterator.hasNext()) {
                DishCartItem item = (DishCartItem)iterator.next();
                int count = item.count;
                if (count > 0) {
                    try {
                        total = total.add(item.step.multiply(new BigDecimal(count)));
                    } catch (Exception e) {
                        // Any exception while multiplying, such as a NullPointerException from a
                        // null step, adds zero. That row is left out and the rest of the total is
                        // kept.
                        total = total.add(new BigDecimal(0));
                    }
                }
            }

            // two decimals, rounded down
            return total.setScale(2, 1).doubleValue();
        }
    }

    public static double getRefundPriceTotal() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], (Object)null, patchRedirect, true, 1541)) {
            return ((Double)PatchProxy.accessDispatch(new Object[0], (Object)null, patchRedirect, true, 1541)).doubleValue();
        } else {
            // Same loop as getCurrentPriceTotal, but it multiplies price instead of step. For
            // example, price 4.00 with count 2 and price 1.25 with count -1 give 8.00, because the
            // second row is skipped.
            BigDecimal total = new BigDecimal(0);
            Iterator iterator = refundItems.iterator();

            while(iterator.hasNext()) {
                DishCartItem item = (DishCartItem)iterator.next();
                int count = item.count;
                if (count > 0) {
                    try {
                        total = total.add(item.price.multiply(new BigDecimal(count)));
                    } catch (Exception e) {
                        // As in the other total, a failing row counts as zero and does not abort
                        // the sum.
                        total = total.add(new BigDecimal(0));
                    }
                }
            }

            // Same rounding as the current-price total, toward zero. For example, 7.499 becomes
            // 7.49.
            return total.setScale(2, 1).doubleValue();
        }
    }

    /**
     * True as soon as one row has a positive count. An empty list gives false.
     */
    public static boolean hasRefundItems() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], (Object)null, patchRedirect, true, 1542)) {
            return ((Boolean)PatchProxy.accessDispatch(new Object[0], (Object)null, patchRedirect, true, 1542)).booleanValue();
        } else {
            // The do-while skips rows whose count is zero or below and returns at the first
            // positive one. For example, counts 0, -1, 3 return true on the third row.
            Iterator iterator = refundItems.iterator();

            DishCartItem item;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                item = (DishCartItem)iterator.next();
            } while(item.count <= 0);

            return true;
        }
    }

    /**
     * Adds every row's count with no positive-count filter, unlike the totals and hasRefundItems.
     */
    public static int getRefundCount() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], (Object)null, patchRedirect, true, 1543)) {
            return ((Integer)PatchProxy.accessDispatch(new Object[0], (Object)null, patchRedirect, true, 1543)).intValue();
        } else {
            // For example, counts 2, 0 and -1 give 1, so negative counts lower the result.
            int count = 0;

            DishCartItem item;
            for(Iterator iterator = refundItems.iterator(); iterator.hasNext(); count += item.count) {
                item = (DishCartItem)iterator.next();
            }

            return count;
        }
    }

    /**
     * Builds the refund request body from refundItems. openId is sent under the key
     * "orderGroupId".
     */
    public static String buildRefundJson(int refundType, double refundAmount, int openId, boolean refundAll) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{refundType, refundAmount, openId, new Boolean(refundAll)}, (Object)null, patchRedirect, true, 1544)) {
            return (String)PatchProxy.accessDispatch(new Object[]{refundType, refundAmount, openId, new Boolean(refundAll)}, (Object)null, patchRedirect, true, 1544);
        } else {
            // Three buckets, one per section of the request. Each entry pairs the cart row's skuId
            // with the entity found in refundItemMap.
            ArrayList<RefundSkuEntry> skuList = new ArrayList();
            ArrayList<RefundDiscountEntry> discntList = new ArrayList();
            ArrayList<RefundFeeEntry> feeList = new ArrayList();
            Iterator iterator = refundItems.iterator();

            // The nested loops walk refundItems once. The inner do-while skips rows whose chosen
            // count is zero or below. Only after the iterator runs out is the JSON built and
            // returned, so the returned body reflects every qualifying row.
            while(true) {
                while(true) {
                    DishCartItem cartItem;
                    int count;
                    int orderId;
                    do {
                        if (!iterator.hasNext()) {
                            JSONObject returnJson = new JSONObject();

                            try {
                                // refundType is written as a number, while refundAmount below is
                                // written as text.
                                returnJson.put("orderGroupId", openId);
                                // The amount is sent as the double's string form, so 12.5 becomes
                                // "12.5".
                                returnJson.put("refundAmount", refundAmount + "");
                                returnJson.put("refundType", refundType);
                                JSONArray jsonArray;
                                JSONObject itJson;
                                // A section whose list is empty is left out of the JSON entirely.
                                if (!CollectionUtils.isEmpty(skuList)) {
                                    jsonArray = new JSONArray();

                                    for(int i = 0; i < skuList.size(); ++i) {
                                        itJson = new JSONObject();
                                        RefundSkuEntry e = (RefundSkuEntry)skuList.get(i);
                                        RefundOrderSku sku = e.sku;
                                        itJson.put("skuId", sku.skuId);
                                        itJson.put("count", sku.count);
                                        // Prices are rebuilt from the entity and cut to two
                                        // decimals toward zero, so 3.456 becomes 3.45. The count
                                        // is the value written back into the entity while the rows
                                        // were walked.
                                        itJson.put("currentPrice", (new BigDecimal(sku.currentPrice)).setScale(2, 1));
                                        itJson.put("refundPrice", (new BigDecimal(sku.refundPrice)).setScale(2, 1));
                                        // The index holds the cart row's skuId, taken when the row
                                        // was selected, and is sent under the key "orderId".
                                        itJson.put("orderId", e.index);
                                        jsonArray.put(itJson);
                                    }

                                    returnJson.put("refundSkuVOs", jsonArray);
                                }

                                if (!CollectionUtils.isEmpty(discntList)) {
                                    jsonArray = new JSONArray();

                                    for(int i = 0; i < discntList.size(); ++i) {
                                        JSONObject jo = new JSONObject();
                                        RefundDiscountEntry de = (RefundDiscountEntry)discntList.get(i);
                                        // The discount's sku goes in as a nested "skuVO" object
                                        // beside the discount's actId and spuId, while sku and fee
                                        // entries are written flat.
                                        RefundDishCartDiscnt discnt = de.discount;
                                        RefundOrderSku rs = de.discount.sku;
                                        JSONObject so = new JSONObject();
                                        so.put("skuId", rs.skuId);
                                        so.put("count", rs.count);
                                        so.put("currentPrice", (new BigDecimal(rs.currentPrice)).setScale(2, 1));
                                        so.put("refundPrice", (new BigDecimal(rs.refundPrice)).setScale(2, 1));
                                        so.put("orderId", de.index);
                                        jo.put("actId", discnt.actId);
                                        jo.put("spuId", discnt.spuId);
                                        jo.put("skuVO", so);
                                        jsonArray.put(jo);
                                    }

                                    returnJson.put("refundDishCartDiscntVOs", jsonArray);
                                }

                                if (!CollectionUtils.isEmpty(feeList)) {
                                    jsonArray = new JSONArray();

                                    for(int i = 0; i < feeList.size(); ++i) {
                                        itJson = new JSONObject();
                                        RefundFeeEntry e = (RefundFeeEntry)feeList.get(i);
                                        RefundableExtraFee fee = e.fee;
                                        // Fee entries use the key "id" where sku entries use
                                        // "skuId"; their other four fields match.
                                        itJson.put("id", fee.feeId);
                                        itJson.put("count", fee.count);
                                        itJson.put("currentPrice", (new BigDecimal(fee.currentPrice)).setScale(2, 1));
                                        itJson.put("refundPrice", (new BigDecimal(fee.refundPrice)).setScale(2, 1));
                                        itJson.put("orderId", e.index);
                                        jsonArray.put(itJson);
                                    }

                                    returnJson.put("refundExtraFeeVOs", jsonArray);
                                }
                            } catch (JSONException e) {
                                // If a JSONException occurs, the fields written before it are
                                // still returned.
                                e.printStackTrace();
                            }

                            return returnJson.toString();
                        }

                        cartItem = (DishCartItem)iterator.next();
                        // a full refund takes every item's maximum count instead of the selected one
                        if (refundAll) {
                            // For example, a row with count 1 and max 3 sends 3 when refundAll is
                            // true and 1 otherwise. A row whose max is 0 is skipped on a full
                            // refund even if its count is positive.
                            count = cartItem.max;
                        } else {
                            count = cartItem.count;
                        }

                        // The row's skuId is kept here and becomes each entry's index, which is
                        // later serialized as "orderId".
                        orderId = cartItem.skuId;
                    } while(count <= 0);

                    // Rows with no matching map entry are dropped from the request without notice.
                    Object skuEntity = refundItemMap.get(cartItem.buildKey());
                    if (skuEntity != null) {
                        // The class of the mapped entity, not the row's type number, picks the
                        // section, so a row whose key maps to a fee goes into the fee list.
                        if (skuEntity instanceof RefundOrderSku) {
                            RefundOrderSku s = (RefundOrderSku)skuEntity;
                            // The chosen count is written into the shared entity because
                            // serialization reads it from there. The new count stays in
                            // refundItemMap after this call.
                            s.count = count;
                            skuList.add(new RefundSkuEntry(orderId, s));
                        } else if (skuEntity instanceof RefundDishCartDiscnt) {
                            RefundDishCartDiscnt d = (RefundDishCartDiscnt)skuEntity;
                            // For a discount the count goes into its nested sku, which is the
                            // object serialized as "skuVO".
                            d.sku.count = count;
                            discntList.add(new RefundDiscountEntry(orderId, d));
                        } else if (skuEntity instanceof RefundableExtraFee) {
                            RefundableExtraFee f = (RefundableExtraFee)skuEntity;
                            // As with skus, the count stays on the shared fee entity after the
                            // call, so a later read of that entity sees it.
                            f.count = count;
                            feeList.add(new RefundFeeEntry(orderId, f));
                        }
                    }
                }
            }
        }
    }
}
