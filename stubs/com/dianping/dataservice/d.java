/*
 * Stand-in for the maker's data-service library (com.dianping.dataservice): DataRequest under its
 * short name, as the short-named listeners take it.
 */
package com.dianping.dataservice;

public interface d extends DataRequest {
}
