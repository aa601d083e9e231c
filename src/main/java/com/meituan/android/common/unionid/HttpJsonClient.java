/*
 * Sends a JSON string as the body of an HTTP POST and returns the response body as text, and
 * separately turns a Map into a JSONObject. post picks a plain or HTTPS connection by URL prefix
 * through openConnection2, writes the UTF-8 bytes and stores the status code in the caller's
 * HttpResult. It then reads the body line by line. Failures during the exchange are logged rather
 * than thrown, so the caller gets the status code and a possibly empty string; opening or
 * configuring the connection and closing the streams can still throw.
 */
package com.meituan.android.common.unionid;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonClient {
    private static final String LOG_TAG = HttpJsonClient.class.getSimpleName();
    private static String CHARSET = "UTF-8";
    /**
     * 300000 ms is five minutes, and it is applied only as the connect timeout; no read timeout is
     * set here.
     */
    private static Integer TIMEOUT_MS = 300000;
    private static String CONTENT_TYPE = "application/json;charset=UTF-8";

    /**
     * httpResult must be non-null, because statusCode is written into it before the success check,
     * so callers can read the code even when an empty string comes back.
     */
    public static String post(String strUrl, String jsonStr, HttpResult httpResult) throws Exception {
        HttpURLConnection httpConn = openConnection2(strUrl);
        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Accept-Charset", CHARSET);
        httpConn.setRequestProperty("Content-Type", CONTENT_TYPE);
        httpConn.setConnectTimeout(TIMEOUT_MS);

        StringBuilder sb = new StringBuilder();
        OutputStream out = null;
        BufferedOutputStream bout = null;
        InputStream is = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;

        try {
            out = httpConn.getOutputStream();
            bout = new BufferedOutputStream(out);
            bout.write(jsonStr.getBytes("UTF-8"));
            bout.flush();
            httpResult.statusCode = httpConn.getResponseCode();
            // Any code of 300 or higher, redirects included, throws here; the catch below logs it,
            // so the method returns "" with statusCode already set, for example 404.
            if (httpConn.getResponseCode() >= 300) {
                throw new Exception("HTTP Request is not success, Response code is "
                        + httpConn.getResponseCode());
            }
            is = httpConn.getInputStream();
            reader = new InputStreamReader(is);
            bufferedReader = new BufferedReader(reader);
            String line;
            // readLine drops line terminators, so a multi-line body is returned joined without
            // newlines.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            // on failure whatever was read so far is returned
            Log.e(LOG_TAG, "httpPost is error:" + e.getMessage(), e);
        } finally {
            if (bout != null) {
                bout.close();
            }
            if (out != null) {
                out.close();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (reader != null) {
                reader.close();
            }
            if (is != null) {
                is.close();
            }
            // Runs after the streams are closed, so the connection is released whether the
            // exchange succeeded or failed.
            httpConn.disconnect();
        }

        return sb.toString();
    }


    /**
     * The "https" test ignores case; every other URL, including "http", goes through the plain
     * openConnection path.
     */
    private static HttpURLConnection openConnection2(String strUrl) throws KeyManagementException, NoSuchAlgorithmException, IOException {
        return strUrl.toLowerCase().startsWith("https") ? openHttpsConnection(strUrl) : openHttpConnection(strUrl);
    }

    private static HttpURLConnection openHttpConnection(String strUrl) throws IOException {
        URL url = new URL(strUrl);
        return (HttpURLConnection) url.openConnection();
    }

    private static HttpsURLConnection openHttpsConnection(String strUrl) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        URL url = new URL(strUrl);
        // uses the platform's default certificate and hostname verification
        HttpsURLConnection https_con = (HttpsURLConnection) url.openConnection();
        return https_con;
    }

    /**
     * Mutable holder that lets post report the status code alongside the body string it returns.
     */
    public static class HttpResult {
        public int statusCode;

        public HttpResult() {
        }
    }

    /**
     * A null map gives null, not an empty object. If put rejects a value (for example a non-finite
     * double), the error is logged and the object is returned with only the entries added before
     * it.
     */
    public static JSONObject mapToJsonObject(Map<String, ?> map) {
        if (map == null) {
            return null;
        } else {
            JSONObject jsonObject = new JSONObject();

            try {
                Iterator<String> keyIterator = map.keySet().iterator();

                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    jsonObject.put(key, map.get(key));
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "mapToJSONObject is error:" + e.getMessage(), e);
            }

            return jsonObject;
        }
    }
}
