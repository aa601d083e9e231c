/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): MApiService under the
 * spelling the service locator uses.
 */
package com.dianping.dataservice.mapi;

public interface MapiService extends MApiService {
}
