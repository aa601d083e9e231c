/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): makes requests whose answer
 * is read by name from the DPObject. A POST takes flat form fields, key, value, ...
 */
package com.dianping.dataservice.mapi;

public class MApiRequestFactory {

    public static MApiRequest get(String url, CacheType cacheType) {
        return BasicMApiRequest.mapiGet(url, cacheType);
    }

    public static MApiRequest post(String url, String... form) {
        return BasicMApiRequest.post(url, null, form);
    }

    public static MApiRequest create(String url, String... form) {
        return post(url, form);
    }
}
