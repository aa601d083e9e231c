/*
 * One cell tower's identifiers and signal strength, with GSM fields and CDMA fields side by side,
 * serialized as a flat JSON object.
 */
package com.meituan.android.common.locate.provider;

import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CellInfo {
    private static final String TAG = "CellInfo ";

    /**
     * Numeric fields default to 0 and radio_type to an empty string, so fields never set still
     * appear in the JSON with those values.
     */
    public int mnc = 0; // 网络运营商id，mobile network code
    public long lac = 0; // 位置区域码，Location Area Code
    public long cid = 0; // gsm的cell id
    public long sid = 0; // cdma系统的id，System ID
    public long nid = 0; // cdma网络id，Network ID
    public long bid = 0; // 基站id，Base Station ID
    public long cdmalon = 0; // cdma基站经度
    public long cdmalat = 0; // cdma基站纬度
    public long rss = 0; // 信号强度，dbm
    public int mcc = 0; // mobile country code
    public String radio_type = ""; // 网络类型

    /**
     * Writes all eleven fields under keys equal to their names. On a JSONException it logs and
     * returns the object holding only the keys put before the failure, never null.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mnc", mnc);
            jsonObj.put("lac", lac);
            jsonObj.put("cid", cid);
            jsonObj.put("sid", sid);
            jsonObj.put("nid", nid);
            jsonObj.put("bid", bid);
            jsonObj.put("cdmalon", cdmalon);
            jsonObj.put("cdmalat", cdmalat);
            jsonObj.put("rss", rss);
            jsonObj.put("mcc", mcc);// mobile country code
            jsonObj.put("radio_type", radio_type);
        } catch (JSONException e) {
            LogUtils.d(TAG + "toJson exception : " + e.getMessage());
        }
        return jsonObj;
    }

}
