// Stands in for the maker's web bridge model library (com.dianping.titansmodel): one picked image
// in the answer of the chooseImage call.
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class TTImageInfo {

    /** height in pixels, as stored */
    public int a;

    /** width in pixels, as stored */
    public int b;

    /** EXIF rotation: 0, 90, 180 or 270 */
    public int c;

    /** the key the page names the image by (dplocalresource://...) */
    public String d;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("height", a);
            json.put("width", b);
            json.put("rotation", c);
            json.put("key", d);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
