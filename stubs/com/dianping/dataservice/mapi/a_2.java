/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): the request factory under
 * its short name; a(url, cacheType[, decoder]) is a GET, a(url, form...) a POST.
 */
package com.dianping.dataservice.mapi;

import com.dianping.archive.Decoder;

public class a_2 {

    public static c a(String url, CacheType cacheType) {
        return BasicMApiRequest.mapiGet(url, cacheType);
    }

    public static c a(String url, CacheType cacheType, Decoder<?> decoder) {
        return BasicMApiRequest.get(url, cacheType, decoder);
    }

    public static c a(String url, String... form) {
        return BasicMApiRequest.post(url, null, form);
    }
}
