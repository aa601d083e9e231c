// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the answer of the
// getCityInfo call.
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class TTCityInfo extends TTResult {

    /** name of the city the device is in */
    public String a;

    /** id of the city the device is in */
    public String b;

    /** name of the city the app is set to */
    public String c;

    /** id of the city the app is set to */
    public String d;

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("locCityName", a);
            json.put("locCityId", b);
            json.put("cityName", c);
            json.put("cityId", d);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
