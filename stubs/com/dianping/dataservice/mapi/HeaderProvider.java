/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): what the app gives the
 * client to put on every request. The client sends getHeaders(); token and union id are among them.
 */
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;

import java.util.List;

public abstract class HeaderProvider {

    public abstract String getToken();

    public abstract String getUnionId();

    public abstract List<NameValuePair> getHeaders();
}
