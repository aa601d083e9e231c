// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the answer of the
// getLocation call.
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class TTLocation extends TTResult {

    /** the coordinate system */
    public String a;

    /** longitude */
    public double b;

    /** latitude */
    public double c;

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("type", a);
            json.put("lng", b);
            json.put("lat", c);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
