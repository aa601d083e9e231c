// Stands in for the maker's web bridge model library (com.dianping.titansmodel): a bridge call's
// params that read themselves from the call's JSON.
package com.dianping.titansmodel.protocol;

import org.json.JSONObject;

public interface Parsable {

    void parse(JSONObject params);
}
