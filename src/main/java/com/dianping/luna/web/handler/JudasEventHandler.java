/*
 * Turns a page analytics request into a GAHelper call. Fields are read with defaults of 0 for ints
 * and "" for strings. The optional "custom" JSON is copied into a GAParams, and the fixed fields
 * are put after it. eventname then picks the path: "mge" tracks an element event, "mpt" tracks a
 * page view, and anything else records nothing. No reply is sent.
 */
package com.dianping.luna.web.handler;

import android.text.TextUtils;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.titans.bridge.handler.BaseHandler;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class JudasEventHandler extends BaseHandler {
    @Override
    public void handle() {
        JSONObject obj = getRequest().params;
        String pagename = obj.optString("val_cid");
        String pageId = obj.optString("val_ref");
        String elementId = obj.optString("element_id");
        // request_id is read here but stored later under the "page_id" key.
        String execId = obj.optString("request_id");
        int elementIndex = obj.optInt("index");
        int orderID = obj.optInt("order_id");
        String event_type = obj.optString("event_type");
        String valBid = obj.optString("val_bid");
        String eventname = obj.optString("eventname");

        String queryId = obj.optString("query_id");
        String poiId = obj.optString("poi_id");
        String abtest = obj.optString("abtest");
        String val_act = obj.optString("val_act");
        int ordergroupId = obj.optInt("ordergroup_id");
        String biz_id = obj.optString("biz_id");
        String bu_id = obj.optString("bu_id");
        String custom = obj.optString("custom");
        String tag = obj.optString("tag");

        GAParams params = new GAParams();
        try {
            // custom is a JSON object carried as a string. For example, "{\"k\":1}" adds k=1. Each
            // top-level key is copied with its value as parsed.
            if (!TextUtils.isEmpty(custom)) {
                JSONObject customObject = new JSONObject(custom);
                Iterator<?> rs = customObject.keys();
                while (rs.hasNext()) {
                    String key = (String) rs.next();
                    params.put(key, customObject.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // These puts follow the custom entries, so a custom key that shares a name with a fixed
        // field is written first and then followed by the fixed value.
        params.put("val_bid", valBid);
        params.put("element_id", elementId);
        params.put("index", Integer.valueOf(elementIndex));
        params.put("val_act", val_act);
        params.put("event_type", event_type);
        params.put("page_id", execId);
        params.put("order_id", Integer.valueOf(orderID));

        params.put("query_id", queryId);
        params.put("bu_id", bu_id);
        params.put("biz_id", biz_id);
        // Missing index, order_id and ordergroup_id are sent as 0.
        params.put("ordergroup_id", Integer.valueOf(ordergroupId));

        // eventname is matched ignoring case, but event_type must match exactly. "Click", an empty
        // type or any unknown type all stay at the default TAP.
        if ("mge".equalsIgnoreCase(eventname)) {
            GAType type = GAType.TAP;
            if ("click".equals(event_type)) {
                type = GAType.TAP;
            } else if ("view".equals(event_type)) {
                type = GAType.VIEW;
            } else if ("slide".equals(event_type)) {
                type = GAType.SLIDE;
            }
            GAHelper.trackEvent(elementId, elementIndex, params, type);
        } else if ("mpt".equalsIgnoreCase(eventname)) {
            // page_name is added only for page views; mge events don't carry it.
            params.put("page_name", pagename);
            // A new random UUID is passed on every page view, so no two calls share that value.
            GAHelper.trackPage(UUID.randomUUID().toString(), pagename, params, true);
        }
    }
}
