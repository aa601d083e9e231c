/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): an answer under its short
 * names, a = result, b = the error's message text, e = error.
 */
package com.dianping.dataservice.mapi;

import com.dianping.model.SimpleMsg;

public interface d extends MapiResponse, com.dianping.dataservice.f {

    default Object a() {
        return result();
    }

    default String b() {
        Object error = error();
        return error instanceof SimpleMsg ? ((SimpleMsg) error).getMessage() : null;
    }

    default Object e() {
        return error();
    }
}
