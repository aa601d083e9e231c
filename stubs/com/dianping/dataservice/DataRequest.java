/*
 * Stand-in for the maker's data-service library (com.dianping.dataservice): a request, known by
 * its key and its URL.
 */
package com.dianping.dataservice;

public interface DataRequest {

    String getKey();

    String url();
}
