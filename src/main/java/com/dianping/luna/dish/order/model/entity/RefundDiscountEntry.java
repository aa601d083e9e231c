/*
 * Pairs a refund discount with an int index, both public fields set by the constructor.
 */
package com.dianping.luna.dish.order.model.entity;

import com.dianping.luna.dish.order.bean.RefundDishCartDiscnt;

public class RefundDiscountEntry {
    public int index;
    public RefundDishCartDiscnt discount;

    public RefundDiscountEntry(int index, RefundDishCartDiscnt discount) {
        this.index = index;
        this.discount = discount;
    }
}
