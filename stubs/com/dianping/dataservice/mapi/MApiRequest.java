/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): a request as the client
 * sends it. A GET carries its query in the URL; a POST carries flat form fields in input().
 */
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.Decoder;
import com.dianping.dataservice.DataRequest;

import java.io.InputStream;
import java.util.List;

public interface MApiRequest extends DataRequest {

    /**
     * "GET" or "POST".
     */
    String method();

    /**
     * The form fields as given, key, value, key, value...; null for a GET.
     */
    List<String> params();

    /**
     * The POST body, null for a GET.
     */
    InputStream input();

    /**
     * Headers sent with this request besides the client's own; may be null.
     */
    List<NameValuePair> headers();

    CacheType defaultCacheType();

    /**
     * The factory of the bean the answer decodes into, null when the caller reads the DPObject.
     */
    Decoder<?> decoder();
}
