/*
 * Forwards a log line from the page to CodeArgus, with pageview as the first argument and data as
 * the second. The level is matched ignoring case: "problem" goes to CodeArgus.e and "info" to
 * CodeArgus.i. Any other level, including a missing one, is dropped, and no reply is sent.
 */
package com.dianping.luna.web.handler;

import com.dianping.argus.CodeArgus;
import com.dianping.titans.bridge.handler.BaseHandler;

import org.json.JSONObject;

public class ArgusLogHandler extends BaseHandler {
    @Override
    public void handle() {
        JSONObject data = getRequest().params;
        String pageview = data.optString("pageview");
        String level = data.optString("level");
        String msg = data.optString("data");
        if (level.equalsIgnoreCase("problem")) {
            CodeArgus.e(pageview, msg);
        } else if (level.equalsIgnoreCase("info")) {
            CodeArgus.i(pageview, msg);
        }
    }
}
