// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the params of the
// pay call. The fields it reads come with the bridge API's implementation.
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.protocol.Parsable;

import org.json.JSONObject;

public class PayParam implements Parsable {

    @Override
    public void parse(JSONObject params) {
    }
}
