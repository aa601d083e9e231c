// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the answer of a
// bridge call, as the page gets it.
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class TTResult {

    public String status;

    public String nextStep;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("nextStep", nextStep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
