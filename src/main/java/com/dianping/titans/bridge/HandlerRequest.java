/*
 * Plain holder for one bridge call's fields and JSON params.
 */
package com.dianping.titans.bridge;

import org.json.JSONObject;

public class HandlerRequest {

    public String type;

    public String url;

    public String id;

    public String name;

    public JSONObject params;
}
