/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): whether an answer may come
 * from the client's HTTP cache. DISABLED always asks the server; NORMAL lets the cache answer a GET
 * as far as the server's Cache-Control allows.
 */
package com.dianping.dataservice.mapi;

public enum CacheType {
    DISABLED,
    NORMAL
}
