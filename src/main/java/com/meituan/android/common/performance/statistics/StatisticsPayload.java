/*
 * A payload type whose JSON form is null here.
 */
package com.meituan.android.common.performance.statistics;

import org.json.JSONObject;

public class StatisticsPayload {

    public JSONObject toJson() {
        return null;
    }
}
