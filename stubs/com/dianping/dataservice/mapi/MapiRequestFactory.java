/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): makes requests whose answer
 * decodes into a bean through the given factory. A POST takes flat form fields, key, value, ...
 */
package com.dianping.dataservice.mapi;

import com.dianping.archive.Decoder;

public class MapiRequestFactory {

    public static MapiRequest get(String url, CacheType cacheType, Decoder<?> decoder) {
        return BasicMApiRequest.get(url, cacheType, decoder);
    }

    public static MapiRequest post(String url, Decoder<?> decoder, String... form) {
        return BasicMApiRequest.post(url, decoder, form);
    }

    public static MapiRequest createGetRequest(String url, CacheType cacheType, Decoder<?> decoder) {
        return get(url, cacheType, decoder);
    }

    public static MapiRequest createPostRequest(String url, Decoder<?> decoder, String... form) {
        return post(url, decoder, form);
    }

    public static MapiRequest create(String url, CacheType cacheType, Decoder<?> decoder) {
        return get(url, cacheType, decoder);
    }

    /**
     * A POST read by name from the DPObject, without a bean.
     */
    public static MapiRequest create(String url, String... form) {
        return post(url, null, form);
    }
}
