/*
 * Posts the parameter map as JSON to url, retrying when the status is not 200, and passes the
 * server's union id to the callback when the JSON response has status 0. Runs synchronously,
 * including its sleeps, so it must be called off the main thread. Every failure, including JSON
 * errors and interruption, is logged and swallowed, and the callback is then never called.
 */
package com.meituan.android.common.unionid;

import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class UnionIdRequest extends RequestTask {

    private final String logTag = UnionIdRequest.class.getSimpleName();

    @Override
    public void send(final String url,
                     final Map<String, ? extends Object> paramMap,
                     final Callback callback) {
        try {
            String paramJson = HttpJsonClient.mapToJsonObject(paramMap).toString();
            HttpJsonClient.HttpResult httpResult = new HttpJsonClient.HttpResult();
            int numRetries = 1;
            String result = null;
            // Up to three posts: after failures it sleeps 2 s, then 4 s, then 8 s. After the third
            // sleep numRetries reaches 4 and the loop ends, so the worst case adds 14 s of
            // waiting.
            while (true) {
                result = HttpJsonClient.post(url, paramJson, httpResult);
                if (httpResult.statusCode == HttpURLConnection.HTTP_OK) {
                    break;
                }
                Thread.sleep(backoffDelay(numRetries));
                if (httpResult.statusCode == HttpURLConnection.HTTP_OK) {
                    break;
                }
                if (++numRetries > 3) {
                    break;
                }
            }
            // Parses the last response whatever its HTTP status, so a non-200 body that is valid
            // JSON with status 0 still reaches the callback.
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                int status = json.optInt("status", -1);
                if (status == 0) {
                    callback.onResult(json.optString("unionid", ""));
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "sendRequest is error:" + e.getMessage(), e);
        }
    }

    private static long backoffDelay(int numRetries) {
        // Doubles per attempt: 1 gives 2000 ms, 2 gives 4000 ms and 3 gives 8000 ms.
        return (long) Math.pow(2, numRetries) * 1000;
    }
}
