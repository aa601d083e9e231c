/*
 * Stand-in for the maker's data-service library (com.dianping.dataservice): RequestListener under
 * its short names, b = finished, a = failed. The client calls the readable names, which pass on.
 */
package com.dianping.dataservice;

@SuppressWarnings("rawtypes")
public interface e extends RequestListener {

    void a(d request, f response);

    void b(d request, f response);

    @Override
    default void onRequestFinish(DataRequest request, DataResponse response) {
        b((d) request, (f) response);
    }

    @Override
    default void onRequestFailed(DataRequest request, DataResponse response) {
        a((d) request, (f) response);
    }
}
