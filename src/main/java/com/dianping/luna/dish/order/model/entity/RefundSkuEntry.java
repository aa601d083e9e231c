/*
 * Pairs a refund order SKU with an int index, both public fields set by the constructor.
 */
package com.dianping.luna.dish.order.model.entity;

import com.dianping.luna.dish.order.bean.RefundOrderSku;

public class RefundSkuEntry {
    public int index;
    public RefundOrderSku sku;

    public RefundSkuEntry(int index, RefundOrderSku sku) {
        this.index = index;
        this.sku = sku;
    }
}
