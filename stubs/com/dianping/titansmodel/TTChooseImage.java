// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the answer of the
// chooseImage call.
package com.dianping.titansmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTChooseImage extends TTResult {

    /** the picked images */
    public TTImageInfo[] a;

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        JSONArray photos = new JSONArray();
        if (a != null) {
            for (TTImageInfo image : a) {
                photos.put(image.toJson());
            }
        }
        try {
            json.put("photos", photos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
