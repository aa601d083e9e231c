/*
 * Stand-in for the maker's data-service library (com.dianping.dataservice): hears how a request
 * ended, on the main thread.
 */
package com.dianping.dataservice;

public interface RequestListener<R extends DataRequest, T extends DataResponse> {

    void onRequestFinish(R request, T response);

    void onRequestFailed(R request, T response);
}
