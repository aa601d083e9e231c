// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the params of the
// previewImage call.
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.protocol.Parsable;

import org.json.JSONObject;

public class PreviewImageParam implements Parsable {

    /** JSON array of the image urls or keys to show */
    public String a;

    /** the one shown first */
    public String b;

    @Override
    public void parse(JSONObject params) {
        a = params.optString("photos");
        b = params.optString("current");
    }
}
