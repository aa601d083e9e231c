/*
 * Keeps one cart line for a dish and SKU: a count held between 0 and max, a total that moves by
 * step on each change, and a key built from the ids, the mode's attribute, the suffix and the
 * price. The constructor stores attr into attr0, attr1 or attr2 for mode 0, 1 or 2; any other mode
 * stores it nowhere.
 */
package com.dianping.luna.dish.order.model.entity;

import com.dianping.luna.dish.order.bean.ODMOrderHintLabel;

import java.math.BigDecimal;

public class DishCartItem {
    public int dishId, skuId, attr0, attr1, attr2;
    public BigDecimal price;//价格
    public BigDecimal step;//加一个
    public int count;
    public BigDecimal total = new BigDecimal(0);
    /**
     * 后缀，拼接在key中
     */
    public String suffix;
    public int max;

    public String[] labels;
    public String[] tags;
    public ODMOrderHintLabel hintLabel;

    public int mode;

    public DishCartItem(int mode, int dishId, int skuId, int attr, String suffix, BigDecimal price, BigDecimal step, int max, String[] labels, String[] tags, ODMOrderHintLabel label) {
        this.price = price;
        this.step = step;
        this.suffix = suffix;
        this.max = max;
        this.labels = labels;
        this.tags = tags;
        this.hintLabel = label;
        this.dishId = dishId;
        this.skuId = skuId;
        this.mode = mode;

        if (mode == 0) {
            this.attr0 = attr;
        } else if (mode == 1) {
            this.attr1 = attr;
        } else if (mode == 2) {
            this.attr2 = attr;
        }

    }

    /**
     * Adds step, not price, so total equals count times step only while step is left unchanged;
     * once count reaches max it returns false and changes nothing.
     */
    public boolean increase() {
        if (count < max) {
            count++;
            total = total.add(step);
            return true;
        }
        return false;
    }

    public boolean decrease() {
        if (count > 0) {
            count--;
            total = total.subtract(step);
            return true;
        }
        return false;
    }

    /**
     * Example: dishId 5, skuId 7, mode 1 with attr1 3, suffix "a" and price 12.5 give
     * "dishkey5_73a12.5"; a null suffix adds the text "null".
     */
    public String buildKey() {
        String key = "dishkey" + dishId;
        key = key + "_" + skuId;
        if (mode == 0) {
            key += attr0;
        } else if (mode == 1) {
            key += attr1;
        } else if (mode == 2) {
            key += attr2;
        }
        key += this.suffix;
        return key+price;
    }
}
