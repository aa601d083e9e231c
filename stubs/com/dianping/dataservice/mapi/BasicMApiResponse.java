/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): the one answer class the
 * client hands to listeners, so an answer may be cast to any of the response types.
 */
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;

import java.util.Collections;
import java.util.List;

public class BasicMApiResponse implements d {

    private final List<NameValuePair> headers;
    private final Object result;
    private final Object error;

    public BasicMApiResponse(List<NameValuePair> headers, Object result, Object error) {
        this.headers = headers == null ? Collections.<NameValuePair>emptyList() : headers;
        this.result = result;
        this.error = error;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public Object error() {
        return error;
    }
}
