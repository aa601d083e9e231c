// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the params of the
// chooseImage call.
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.protocol.Parsable;

import org.json.JSONObject;

public class ChooseImageParam implements Parsable {

    /** how many images may be picked */
    public int a;

    /** JSON array of the keys already picked */
    public String b;

    @Override
    public void parse(JSONObject params) {
        a = params.optInt("count");
        b = params.optString("photos");
    }
}
