// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the params of the
// uploadPhoto call.
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.protocol.Parsable;

import org.json.JSONObject;

public class UploadPhotoParam implements Parsable {

    /** JSON array of the keys of the images to upload */
    public String a;

    @Override
    public void parse(JSONObject params) {
        a = params.optString("photos");
    }
}
