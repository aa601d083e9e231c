/*
 * OkHttp interceptor that rewrites each outgoing request by putting common parameters and a SHA-1
 * signature into the URL query. Form bodies are first rebuilt with an added fingerprint field. The
 * code then merges fixed client values, account values from AccountGlobal, an optional login token
 * and the existing query parameters into one map. It sorts that map by key, hashes the app secret
 * followed by the non-empty pairs, and writes every entry plus sign back into the query.
 */
package com.meituan.epassport.network.signing;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
    private Context context;

    /**
     * URL fragments matched by substring in isSkipPath; a request whose URL contains any of them
     * gets the bizlogintoken parameter.
     */
    private List<String> skipPaths;

    public SignInterceptor(Context context) {
        this.context = context;
        this.skipPaths = new ArrayList<>();
        this.skipPaths.add("/bizapi/logout");
        this.skipPaths.add("/bizapi/resetlogin");
        this.skipPaths.add("/bizapi/resetpassword");
        this.skipPaths.add("/bizapi/bizinfo");
        this.skipPaths.add("/bizverify/verifyLoggedInAccountSmsCode");
        this.skipPaths.add("/bizverify/sendLoggedInAccountSmsCode");
        this.skipPaths.add("/bizapi/bindmobile");
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Signing runs before proceed, so later interceptors and the network see only the signed
        // request. A SecurityException from signing or from the rest of the chain is rethrown as
        // an IOException that keeps only its message.
        try {
            return chain.proceed(this.signRequest(chain));
        } catch (SecurityException e) {
            throw new IOException(e.getMessage());
        }
    }

    private Request signRequest(Interceptor.Chain chain) {
        Request request = chain.request();
        Request.Builder newReuqestBuilder = request.newBuilder();
        AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
        RequestBody requestBody = chain.request().body();
        // Only form-encoded bodies get the fingerprint field; other bodies, and requests without a
        // body, keep their body. Names and values are copied in their encoded form so that
        // addEncoded does not encode them a second time.
        if (requestBody instanceof FormBody) {
            FormBody.Builder fb = new FormBody.Builder();
            FormBody form = (FormBody) requestBody;
            for (int i = 0; i < form.size(); i++) {
                fb.addEncoded(form.encodedName(i), form.encodedValue(i));
            }
            //指纹信息注入
            fb.addEncoded("fingerprint", params.getPhoneNum());
            // The original HTTP method is kept, and request is replaced so that the URL rewrite
            // below starts from this rebuilt request.
            newReuqestBuilder.method(request.method(), fb.build());
            request = newReuqestBuilder.build();
        }

        // reqtime below is whole seconds by integer division, so for example 5999 ms gives "5".
        Map<String, String> map = new HashMap<>();
        //client
        map.put("utm_medium", "android");
        //uuid
        map.put("uuid", params.getInterCode());
        //utmCampaign
        map.put("utm_campaign", "");
        //appkey
        map.put("appkey", params.getAppKey());
        //appversion
        map.put("appversion", params.getAppVersion());
        //reqtime
        map.put("reqtime", String.valueOf((System.currentTimeMillis() / 1000)));

        map.put("bg_source", String.valueOf(params.getBgSource()));

        String token = EPassportSDK.getInstance().getToken(this.context);
        // The token is added only when one is stored and the URL contains one of the skipPaths
        // fragments. The check uses chain.request(), whose URL matches the rebuilt request.
        if (!TextUtils.isEmpty(token) && this.isSkipPath(chain.request())) {
            map.put("bizlogintoken", token);
        }

        HttpUrl headers = request.url();
        // Existing query parameters are put last, so a name already in the URL replaces the
        // default set above; for a repeated name only its first value is kept.
        for (String name : headers.queryParameterNames()) {
            map.put(name, headers.queryParameter(name));
        }
        // Sorting into a TreeMap fixes the concatenation order. Several keys are always put above,
        // so the map is never empty here and sortParams never returns null on this path.
        map = this.sortParams(map);

        // The hash input is the app secret followed by each key and its value, with no separators:
        // secret S with a=1 and b=2 gives "Sa1b2". Entries whose value is null, empty or exactly
        // "0" are left out of the hash but are still written to the URL below.
        String data = params.getAppSecret();
        //签名封装请求参数（所有参数按照字典序排序（已完成），拼装在一起）
        for (Map.Entry<String, String> paramsEntry : map.entrySet()) {
            if (paramsEntry.getValue() != null
                && paramsEntry.getValue().length() != 0
                && !paramsEntry.getValue().equals("0")) {
                data += paramsEntry.getKey() + paramsEntry.getValue();
            }
        }

        try {
            // SHA-1 yields 20 bytes, which toHex renders as 40 hex characters.
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(data.getBytes());
            data = toHex(digest.digest());
        } catch (NoSuchAlgorithmException ignored) {
        }
        //增加自定义签名
        map.put("sign", data);

        // 将参数及签名写入URL的query参数
        HttpUrl.Builder signHeadersBuilder = request.url().newBuilder();
        // Each key's old values are removed before its new value is added. Every parameter
        // therefore appears exactly once, in sorted order after the unchanged path, and
        // addQueryParameter encodes the values.
        for (Map.Entry<String, String> param : map.entrySet()) {
            signHeadersBuilder.removeAllQueryParameters(param.getKey());
            signHeadersBuilder.addQueryParameter(param.getKey(), param.getValue());
        }

        return request.newBuilder().url(signHeadersBuilder.build()).build();
    }

    /**
     * Writes the high nibble and then the low nibble of each byte; the do-while runs twice because
     * twoHalf is tested as 0 and then 1. Masking with 0x0F keeps negative bytes in range, so byte
     * 0xA3 gives "a3" and byte -1 gives "ff".
     */
    private String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            int halfByte = (b >>> 4) & 0x0F;
            int twoHalf = 0;
            do {
                builder.append(halfByte >= 0 && halfByte <= 9 ? (char) ('0' + halfByte)
                        : (char) ('a' + (halfByte - 10)));
                halfByte = b & 0x0F;
            } while (twoHalf++ < 1);
        }
        return builder.toString().toLowerCase(Locale.getDefault());
    }

    /**
     * Matches against the full URL string, including host and query, so a fragment found anywhere
     * in the URL counts.
     */
    private boolean isSkipPath(Request request) {
        String path = request.url().toString();
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            for (String ignorePath : this.skipPaths) {
                if (path.contains(ignorePath)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Orders keys by String.compareTo, which compares UTF-16 code units, so uppercase keys sort
     * before lowercase ones. Null or empty input returns null.
     */
    private Map<String, String> sortParams(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Map<String, String> treeMap = new TreeMap(new ParamKeyComparator());
            treeMap.putAll(params);
            return treeMap;
        } else {
            return null;
        }
    }

    /**
     * Gives the same order as a TreeMap with no comparator.
     */
    private class ParamKeyComparator implements Comparator<String> {
        public ParamKeyComparator() {
        }

        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }
}
