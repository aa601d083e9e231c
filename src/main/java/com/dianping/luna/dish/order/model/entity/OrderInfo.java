/*
 * Holds one order's list-level data: status and type codes, times, view id, table number, barcode,
 * a summary item array, hint labels and a red-dot value. copyFrom, copy and clone all copy the
 * same fields. copy and clone build a new object and fill it through copyFrom. toJson writes the
 * fields into a caller's JSONObject, nesting the summary items and hint labels as arrays, but it
 * leaves out payTime. The nested labels and items are shared by copies rather than duplicated.
 */
package com.dianping.luna.dish.order.model.entity;

import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.dish.order.bean.ODMSingleItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
    /**
     * copyFrom clears and refills this list in place, so it must not be null when copyFrom runs on
     * this object.
     */
    private ArrayList<HintLabel> hintLabels = new ArrayList<HintLabel>();
    private int buttonType;
    private int orderStatus;
    private int orderType;
    private String statusMsg;
    private long addTime;
    private long payTime;
    private String orderViewId;
    private String tableNo;
    private String barcode;
    /**
     * Starts as an empty array, so toJson writes no "orderSummary" key until items are set.
     */
    private ODMSingleItem[] orderSummary = new ODMSingleItem[0];
    private int redDot;
    private int oDMOrderType;

    /**
     * Returns copy() instead of calling super.clone(), so it works without the class implementing
     * Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public int getRedDot() {
        return redDot;
    }

    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getODMOrderType() {
        return oDMOrderType;
    }

    public void setODMOrderType(int oDMOrderType) {
        this.oDMOrderType = oDMOrderType;
    }

    public ArrayList<HintLabel> getHintLabels() {
        return hintLabels;
    }

    public void setHintLabels(ArrayList<HintLabel> hintLabels) {
        this.hintLabels = hintLabels;
    }

    public String getOrderViewId() {
        return orderViewId;
    }

    public void setOrderViewId(String orderViewId) {
        this.orderViewId = orderViewId;
    }

    public ODMSingleItem[] getOrderSummary() {
        return orderSummary;
    }

    public void setOrderSummary(ODMSingleItem[] orderSummary) {
        this.orderSummary = orderSummary;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    /**
     * Copies every field of info; info must not be null. This object keeps its own label list but
     * holds the same HintLabel objects, and orderSummary points at the same array as info. Because
     * the list is cleared before addAll, copying an object onto itself leaves its labels empty.
     */
    public void copyFrom(OrderInfo info) {
        hintLabels.clear();
        hintLabels.addAll(info.getHintLabels());
        buttonType = info.getButtonType();
        statusMsg = info.getStatusMsg();
        addTime = info.getAddTime();
        payTime = info.getPayTime();
        orderViewId = info.getOrderViewId();
        tableNo = info.getTableNo();
        barcode = info.getBarcode();
        orderType = info.getOrderType();
        orderSummary = info.getOrderSummary();
        redDot = info.getRedDot();
        orderStatus = info.getOrderStatus();
        oDMOrderType = info.getODMOrderType();
    }

    /**
     * The new object's label list is separate from this one, so adding or removing labels on
     * either list does not affect the other.
     */
    public OrderInfo copy() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.copyFrom(this);
        return orderInfo;
    }

    /**
     * jsonObject must not be null, since the first put is made on it directly. Scalar fields go
     * under keys matching the field names, except that payTime is not written.
     */
    public JSONObject toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("redDot", redDot);
            jsonObject.put("buttonType", buttonType);
            jsonObject.put("statusMsg", statusMsg);
            jsonObject.put("addTime", addTime);
            jsonObject.put("orderViewId", orderViewId);
            jsonObject.put("tableNo", tableNo);
            jsonObject.put("barcode", barcode);
            jsonObject.put("orderType", orderType);
            jsonObject.put("orderStatus", orderStatus);
            jsonObject.put("oDMOrderType", oDMOrderType);
            // The summary is written only when CollectionUtils reports the array non-empty, and
            // each element is built from that item's own toJson result.
            if (!CollectionUtils.isEmpty(orderSummary)) {
                JSONArray array = new JSONArray();
                for (ODMSingleItem orderSummaryItem: orderSummary) {
                    JSONObject item = new JSONObject();
                    item = new JSONObject(orderSummaryItem.toJson());
                    array.put(item);
                }
                jsonObject.put("orderSummary", array);
            }
            // Labels go under the singular key "hintLabel" as an array; an empty list still writes
            // an empty array.
            if (hintLabels != null) {
                JSONArray jsonArray = new JSONArray();
                for (HintLabel hintLabel: hintLabels) {
                    JSONObject labelObject = new JSONObject();
                    hintLabel.toJson(labelObject);
                    jsonArray.put(labelObject);
                }
                jsonObject.put("hintLabel", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
