/*
 * Holds a label's text, color, icon and font size, which defaults to 12, and writes text, color
 * and size into a caller's JSONObject. The icon is never written.
 */
package com.dianping.luna.dish.order.model.entity;

import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

public class HintLabel {
    private String text = "";
    private String color = "";
    private Drawable icon;
    private int size = 12;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * True when either text or color is null or empty; size and icon play no part in the check.
     */
    public boolean isInvalid() {
        if (text == null || text.isEmpty() || color == null || color.isEmpty()) {
            return true;
        }
        return false;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Fills and returns the object passed in, and a null argument comes back as null. A
     * JSONException is printed, and keys already put remain in the object.
     */
    public JSONObject toJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                jsonObject.put("text", text);
                jsonObject.put("color", color);
                jsonObject.put("size", size);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
