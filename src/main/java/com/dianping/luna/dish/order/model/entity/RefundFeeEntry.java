/*
 * Pairs a refundable extra fee with an int index, both public fields set by the constructor.
 */
package com.dianping.luna.dish.order.model.entity;

import com.dianping.luna.dish.order.bean.RefundableExtraFee;

public class RefundFeeEntry {
    public int index;
    public RefundableExtraFee fee;

    public RefundFeeEntry(int index, RefundableExtraFee fee) {
        this.index = index;
        this.fee = fee;
    }
}
