// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the params of the
// playVoice call.
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.protocol.Parsable;

import org.json.JSONObject;

public class PlayVoiceParam implements Parsable {

    /** name of the sound */
    public String a;

    @Override
    public void parse(JSONObject params) {
        a = params.optString("name");
    }
}
