/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): a request under its short
 * names, a = url, b = method, c = params, f = decoder.
 */
package com.dianping.dataservice.mapi;

import com.dianping.archive.Decoder;

import java.util.List;

public interface c extends MapiRequest, com.dianping.dataservice.d {

    default String a() {
        return url();
    }

    default String b() {
        return method();
    }

    default List<String> c() {
        return params();
    }

    default Decoder<?> f() {
        return decoder();
    }
}
