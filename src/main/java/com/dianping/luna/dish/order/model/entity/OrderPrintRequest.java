/*
 * Carries the fields of one print request as plain getters and setters with no checks: an int
 * status, a dish name, dish and SKU counts, a unit and a remark.
 */
package com.dianping.luna.dish.order.model.entity;

public class OrderPrintRequest {
    private int status;
    /**
     * OrderDetailPresenter.requestPrint puts the order's view id here, the print info's request id
     * in remark and the value 2 in dishCount. It sets no other field.
     */
    private String dishName;
    private int dishCount;
    private int skuCount;
    private String unit;
    private String remark;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public int getDishCount() {
        return dishCount;
    }

    public void setDishCount(int dishCount) {
        this.dishCount = dishCount;
    }

    public int getSkuCount() {
        return skuCount;
    }

    public void setSkuCount(int skuCount) {
        this.skuCount = skuCount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
