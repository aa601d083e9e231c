/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): the one request class; the
 * factories (MapiRequestFactory, MApiRequestFactory, MApiRequestBuilder, a_2) all make these, so a
 * request may be cast to any of the request types.
 */
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.Decoder;
import com.dianping.dataservice.BaseDataRequest;

import java.io.InputStream;
import java.util.List;

public class BasicMApiRequest<T> extends BaseDataRequest implements c {

    private final String method;
    private final InputStream input;
    private final CacheType cacheType;
    private final List<NameValuePair> headers;
    private final Decoder<T> decoder;

    /**
     * The client keeps no statistics, so disableStatistics changes nothing here.
     */
    public BasicMApiRequest(String url, String method, InputStream input, CacheType cacheType,
                            boolean disableStatistics, List<NameValuePair> headers) {
        this(url, method, input, cacheType, disableStatistics, headers, null);
    }

    BasicMApiRequest(String url, String method, InputStream input, CacheType cacheType,
                     boolean disableStatistics, List<NameValuePair> headers, Decoder<T> decoder) {
        super(url);
        this.method = method;
        this.input = input;
        this.cacheType = cacheType == null ? CacheType.DISABLED : cacheType;
        this.headers = headers;
        this.decoder = decoder;
    }

    public static <T> BasicMApiRequest<T> mapiGet(String url, CacheType cacheType) {
        return new BasicMApiRequest<T>(url, "GET", null, cacheType, false, null, null);
    }

    static <T> BasicMApiRequest<T> get(String url, CacheType cacheType, Decoder<T> decoder) {
        return new BasicMApiRequest<T>(url, "GET", null, cacheType, false, null, decoder);
    }

    static <T> BasicMApiRequest<T> post(String url, Decoder<T> decoder, String... form) {
        return new BasicMApiRequest<T>(url, "POST", new MApiFormInputStream(form), CacheType.DISABLED, false, null, decoder);
    }

    @Override
    public String url() {
        return getKey();
    }

    @Override
    public String method() {
        return method;
    }

    @Override
    public List<String> params() {
        return input instanceof MApiFormInputStream ? ((MApiFormInputStream) input).form() : null;
    }

    @Override
    public InputStream input() {
        return input;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public CacheType defaultCacheType() {
        return cacheType;
    }

    @Override
    public Decoder<T> decoder() {
        return decoder;
    }

    @Override
    public String toString() {
        return method + " " + url();
    }
}
