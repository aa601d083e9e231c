/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): BasicMApiRequest under the
 * spelling the home page model uses, with its GET that names the answer's bean factory.
 */
package com.dianping.dataservice.mapi;

import com.dianping.archive.Decoder;

public class BasicMapiRequest<T> extends BasicMApiRequest<T> {

    private BasicMapiRequest(String url, CacheType cacheType, Decoder<T> decoder) {
        super(url, "GET", null, cacheType, false, null, decoder);
    }

    public static <T> BasicMapiRequest<T> mapiGet(String url, CacheType cacheType, Decoder<T> decoder) {
        return new BasicMapiRequest<T>(url, cacheType, decoder);
    }
}
