/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): makes a GET request whose
 * answer is read by name from the DPObject.
 */
package com.dianping.dataservice.mapi;

public class MApiRequestBuilder {

    public static MApiRequest build(String url, CacheType cacheType) {
        return BasicMApiRequest.mapiGet(url, cacheType);
    }
}
